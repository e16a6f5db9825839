package com.welbetec.android.ui.header;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *
 * A sticky header for items in a {@link RecyclerView}.
 * You must implement {@link #getLabel(int)}, which is a function that gets item position index in the list and should return :<ul><li>
 * 'null' if you don't want the item to display a header.</li><li>
 * The label of the header if you do want the item to display a header.</li></ul>
 *
 */
abstract class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Header and divider values are read on every offset and draw pass, so a change made after
     * attachment shows on the next pass.
     */
    int headerBackground = Color.parseColor("#00000000"); // Transparent by default
    int headerHeight = 80;
    boolean leftAligned = true;
    int dividerColor = Color.parseColor("#CCCCCC");
    int dividerHeight = 0; // No divider by default
    Paint dividerPaint;

    public StickyHeaderDecoration() {
        // The divider paint takes dividerColor only here, so changing dividerColor after
        // construction does not recolor dividers.
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    /**
     * Override this method to create your desired label header.
     *
     * @param position - position in the {@link RecyclerView} list of items.
     * @return the label of the header at this position, or null if it doesn't have a label.
     */
    abstract String getLabel(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        String label = getLabel(position);

        // Items with no label get no top space at all, neither header nor divider.
        if (label == null) {
            return;
        }
        // The first item and each item whose label differs from the previous one reserve
        // headerHeight above them. Later items of a section reserve only dividerHeight, which is 0
        // unless changed.
        if (position == 0 || isNewHeader(position)) {
            outRect.top = headerHeight;
        } else {
            outRect.top = dividerHeight;
        }
    }

    /**
     * Determine if an item in the list should be draw a header.
     *
     * @param position
     *            - position of item in question
     * @return true if item at {@code position} should be preceded by a header, false otherwise
     */
    private boolean isNewHeader(int position) {
        // A null label beside a non-null one counts as different, so a labelled item after an
        // unlabelled one starts a new header.
        if (position == 0) {
            return true; // First item always needs a header
        } else {
            // Get label for previous item
            String prevLabel = getLabel(position - 1);
            // Get label for this item
            String label = getLabel(position);
            // Check if label is different from the previous item, in that case return true, else false
            return !TextUtils.equals(prevLabel, label);
        }
    }
}
