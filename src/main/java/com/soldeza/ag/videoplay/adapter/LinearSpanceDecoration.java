/*
 * Gives each RecyclerView item fixed left, right and bottom offsets, and a top offset on every
 * item except the one at layout position 0.
 */
package com.soldeza.ag.videoplay.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearSpanceDecoration extends RecyclerView.ItemDecoration {

    // 上下左右边距
    public int topSpace;
    public int bottomSpace;
    public int leftSpace;
    public int rightSpace;

    public LinearSpanceDecoration(int topSpace, int bottomSpace, int leftSpace, int rightSpace) {
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets no top offset; with topSpace 10, item 0 gets top 0 and item 1 gets
        // top 10.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = 0;
        } else {
            outRect.top = topSpace;
        }
        outRect.left = leftSpace;
        outRect.right = rightSpace;
        outRect.bottom = bottomSpace;
    }
}
