/*
 * Item decoration that pads RecyclerView grid cells and draws nothing. Left and bottom padding
 * goes on every cell, right padding on last-column cells, and top padding on the first row.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect r, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        // The layout manager must be a GridLayoutManager, or this cast throws.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Marks the last column. Example: with 3 spans, positions 2 and 5 get right padding. A
        // removed view reports -1, which also matches here and in the row check.
        if ((itemPosition + 1) % spanCount == 0) {
            r.right = spacing;
        }
        // Only the first row, positions 0 to spanCount - 1, gets top padding.
        if (itemPosition < spanCount) {
            r.top = spacing;
        }
        // Every cell gets left and bottom padding, so adjacent columns are separated by one
        // spacing.
        r.left = r.bottom = spacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        /* do nothing */
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        /* do nothing */
    }
}
