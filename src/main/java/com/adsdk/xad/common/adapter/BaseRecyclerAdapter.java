/*
 * RecyclerView adapter base whose item count is the size of the public items list, or zero while
 * that list is null.
 */
package com.adsdk.xad.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List<T> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
