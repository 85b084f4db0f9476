/*
 * Shows share targets in a RecyclerView, where each ShareItemEntity supplies an icon background
 * resource and a title for one inflated item_share row. Tapping the icon hands the entity to an
 * optional ItemClickListener and then reports the click to the Sensors Data tracking helper. The
 * list passed in is kept and read on every bind and count, so a change to it shows only after a
 * notify call.
 */
package com.soldeza.ag.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldeza.ag.R;
import com.soldeza.ag.share.entity.ShareItemEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ViewHolder> {

    public List<ShareItemEntity> items;
    public LayoutInflater inflater;
    public ShareItemAdapter.ItemClickListener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.share_item_img);
            title = (TextView) itemView.findViewById(R.id.share_item_tv);
        }
    }

    public ShareItemAdapter(Context context, List<ShareItemEntity> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareItemEntity entity = items.get(position);
        holder.icon.setBackgroundResource(entity.getRes());
        holder.title.setText(entity.getTitle());
        // Only the icon takes clicks, not the whole row. The lambda captures this row's entity, so
        // a recycled holder gets a fresh listener on each bind.
        holder.icon.setOnClickListener((view) ->{
            notifyItemClick(entity,view);
        });
    }

    @SensorsDataInstrumented
    private void notifyItemClick(ShareItemEntity entity,View view){
        if (listener != null) {
            listener.onItemClick(entity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while the parent is
        // still passed so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.item_share, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces any earlier listener, and passing null turns click forwarding off.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(ShareItemEntity item);
    }
}
