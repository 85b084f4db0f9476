package com.garbenor.rwxchina.basiclib.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the home page's video grids (a {@link GridLayoutManager} whose titles, banners and
 * headers take a whole row): the cells of a row keep {@code edgeSpace} from the grid's left and
 * right edges and {@code itemSpace} between each other, all cells as wide; each cell row has
 * {@code topSpace} above it and {@code itemSpace} below it. Rows that take the whole width, and
 * the header at position 0 when {@code hasHeader}, get no spacing. The gaps are painted in
 * {@code color}.
 */
public class HomeGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpace;
    private final int topSpace;
    private final int itemSpace;
    private final boolean hasHeader;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HomeGridItemDecoration(int edgeSpace, int topSpace, int itemSpace, int color) {
        this(edgeSpace, topSpace, itemSpace, color, false);
    }

    public HomeGridItemDecoration(int edgeSpace, int topSpace, int itemSpace, int color, boolean hasHeader) {
        this.edgeSpace = edgeSpace;
        this.topSpace = topSpace;
        this.itemSpace = itemSpace;
        this.hasHeader = hasHeader;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || (hasHeader && position == 0)
                || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        int spanCount = manager.getSpanCount();
        if (lookup.getSpanSize(position) >= spanCount) {
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        // Every cell takes the same share of both edges and the (spanCount - 1) gaps.
        int share = (2 * edgeSpace + (spanCount - 1) * itemSpace) / spanCount;
        int left = edgeSpace + column * (itemSpace - share);
        outRect.set(left, topSpace, share - left, itemSpace);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            manager.getDecoratedBoundsWithMargins(child, bounds);
            c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            c.drawRect(child.getLeft(), bounds.top, child.getRight(), child.getTop(), paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bounds.bottom, paint);
        }
    }
}
