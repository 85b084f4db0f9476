/*
 * Spaces and colours the cells of a RecyclerView laid out as a grid. getItemOffsets reads each
 * cell's column, span size and row from the GridLayoutManager's span lookup. It splits every
 * column gap across the cells beside it so each cell loses the same width, and it gives a bottom
 * gap to all rows but the last. onDraw then paints whatever lies between each child and its
 * decorated bounds. The Builder resolves dimension and colour resources before build() fixes them;
 * its defaults are zero gaps, white and the last line shown.
 */
package com.garbenor.rwxchina.basiclib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Coloured gaps between the cells of a grid: {@code horizontalSpan} between the columns,
 * {@code verticalSpan} between the rows, and below the last row too when {@code showLastLine}.
 * The column gaps are shared so that every cell keeps the same width.
 * <pre>
 * new GridItemDecoration.Builder(context).setHorizontalSpan(R.dimen.x).setVerticalSpan(R.dimen.y)
 *         .setColorResource(R.color.c).setShowLastLine(false).build()
 * </pre>
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpan;
    private final int verticalSpan;
    private final boolean showLastLine;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GridItemDecoration(Builder builder) {
        horizontalSpan = builder.horizontalSpan;
        verticalSpan = builder.verticalSpan;
        showLastLine = builder.showLastLine;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A view that is being removed or has no adapter position yet gets NO_POSITION; such a
        // view, or a list with no adapter, keeps zero offsets.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        // Without a GridLayoutManager the list is treated as one column with each item in its own
        // row, so only the bottom gap applies.
        int spanCount = 1;
        int spanSize = 1;
        int column = 0;
        int row = position;
        int lastRow = adapter.getItemCount() - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            spanSize = lookup.getSpanSize(position);
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
            // The row index of the last item marks the last row, and every cell in that row counts
            // as last.
            lastRow = lookup.getSpanGroupIndex(adapter.getItemCount() - 1, spanCount);
        }
        // Each cell gives up the same share of the (spanCount - 1) column gaps.
        int left = column * horizontalSpan / spanCount;
        // Example with 3 columns and a 30 px gap: column 0 gets left 0 and right 20, column 1 gets
        // 10 and 10, and column 2 gets 20 and 0. Each cell loses 20 px and each gap between
        // columns adds up to 30. A cell spanning columns 0 and 1 gets left 0 and right 10.
        int right = horizontalSpan - (column + spanSize) * horizontalSpan / spanCount;
        // A cell in the last row gets a bottom gap only when showLastLine is set.
        int bottom = row < lastRow || showLastLine ? verticalSpan : 0;
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Decorated bounds can only be measured through the layout manager.
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager == null) {
            return;
        }
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Fills bounds with the child's area plus its margins and the offsets set in
            // getItemOffsets.
            manager.getDecoratedBoundsWithMargins(child, bounds);
            // The decorated bounds less the child leave exactly the gaps around it.
            c.drawRect(bounds.left, bounds.top, child.getLeft(), bounds.bottom, paint);
            c.drawRect(child.getRight(), bounds.top, bounds.right, bounds.bottom, paint);
            // The strip below spans only the child's width, because the side strips already cover
            // the corners; nothing is drawn above, since no top offset is ever reserved.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), bounds.bottom, paint);
        }
    }

    /**
     * Setters resolve resources against the given context straight away, so the built decoration
     * holds plain pixel sizes and a colour int.
     */
    public static class Builder {
        private final Context context;
        private int horizontalSpan;
        private int verticalSpan;
        private int color;
        /**
         * By default the last row also gets its bottom gap.
         */
        private boolean showLastLine = true;

        public Builder(Context context) {
            this.context = context;
            // The colour stays white until setColorResource is called.
            color = ContextCompat.getColor(context, android.R.color.white);
        }

        public Builder setHorizontalSpan(@DimenRes int dimen) {
            // getDimensionPixelSize rounds to whole pixels, and any non-zero size becomes at least
            // 1 pixel.
            horizontalSpan = context.getResources().getDimensionPixelSize(dimen);
            return this;
        }

        public Builder setVerticalSpan(@DimenRes int dimen) {
            verticalSpan = context.getResources().getDimensionPixelSize(dimen);
            return this;
        }

        public Builder setColorResource(@ColorRes int color) {
            this.color = ContextCompat.getColor(context, color);
            return this;
        }

        public Builder setShowLastLine(boolean showLastLine) {
            this.showLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
