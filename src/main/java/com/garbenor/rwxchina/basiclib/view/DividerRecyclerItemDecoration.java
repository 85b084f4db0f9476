/*
 * Gives each list item a trailing gap of dividerSize pixels and paints that gap in one colour.
 * getItemOffsets reserves the space after every child, at the right or at the bottom depending on
 * orientation. onDraw then fills exactly that strip for each attached child, starting past the
 * child's margin so the paint lands in the reserved space. Any orientation value other than
 * HORIZONTAL_LIST is treated as vertical.
 */
package com.garbenor.rwxchina.basiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A coloured gap after each item of a list: below it in a vertical list ({@link #VERTICAL_LIST}),
 * right of it in a horizontal one ({@link #HORIZONTAL_LIST}).
 */
public class DividerRecyclerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private final int orientation;
    private final int dividerSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param orientation {@link #VERTICAL_LIST} or {@link #HORIZONTAL_LIST}
     * @param dividerSize the gap in pixels
     * @param dividerColor its colour
     */
    public DividerRecyclerItemDecoration(Context context, int orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Every item gets the gap, the last one included; only the side changes with orientation.
        if (orientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no gap there is no strip to fill, so drawing is skipped.
        if (dividerSize <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The cast expects children laid out by a RecyclerView, whose layout params carry the
            // margins used below.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL_LIST) {
                // Example: a child ending at x 200 with a right margin of 8 and dividerSize 4 gets
                // a strip from x 208 to 212, spanning the child's height.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + dividerSize, child.getBottom(), paint);
            } else {
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + dividerSize, paint);
            }
        }
    }
}
