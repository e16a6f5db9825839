/*
 * Draws text section headers over a RecyclerView, on top of the space that StickyHeaderDecoration
 * reserves through getItemOffsets, with labels supplied by a LabelProvider. onDrawOver walks the
 * attached children in layout order. At the first child of each run of equal labels it draws a
 * header band and its text, pinned to the top of the list and pushed upward when the next item
 * starts a different label. Other children get a divider when dividerHeight is non-zero. Instances
 * come only from HeaderDecorationBuilder, which holds one decoration and returns that same object
 * from build(), so setters called after build still change it.
 */
package com.welbetec.android.ui.header;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.ui.header.label.LabelProvider;

public class TextHeaderDecoration extends StickyHeaderDecoration {
    private TextPaint textPaint;
    private Paint backgroundPaint;
    private int headerTextColor = Color.WHITE;
    private LabelProvider labelProvider;
    /**
     * Horizontal inset of the text from the list's padded edge; onDrawOver rewrites its sign on
     * every draw, positive when left-aligned and negative when right-aligned.
     */
    private int textOffset = 10;
    private int textSize = 40;

    /**
     * Paint colors are copied from the fields here, so a later field change only takes effect if
     * the paint is set again, which the builder setters do.
     */
    private TextHeaderDecoration(LabelProvider labelProvider) {
        super();
        this.labelProvider = labelProvider;

        this.backgroundPaint = new Paint();
        // At this point headerBackground still holds the inherited transparent default.
        this.backgroundPaint.setColor(headerBackground);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(headerTextColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // count is the adapter-wide item total and is used to tell whether adapterPos + 1 exists;
        // childCount covers only the attached views.
        int count = state.getItemCount();
        int childCount = parent.getChildCount();

        final int left = parent.getLeft() + parent.getPaddingLeft();
        final int right = parent.getRight() - parent.getPaddingRight();

        // Starting from null means the topmost visible child with a label always draws a header,
        // which keeps the current section's header visible after its first item scrolls away.
        String prevLabel = null;
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final int adapterPos = parent.getChildAdapterPosition(child);

            String label = getLabel(adapterPos);
            if (label != null && !TextUtils.equals(label, prevLabel)) {
                // Keep the header pinned to the top while its section is visible
                float top = Math.max(headerHeight, child.getTop());

                // Check if next view is new header, then bottom should be child.getBottom() if it's smaller than bottom
                if ((adapterPos + 1) < count) {
                    final String nextLabel = getLabel(adapterPos + 1);
                    final int bottom = child.getBottom();

                    // When the next item begins another section and this child's bottom has moved
                    // above the pinned position, the header follows that bottom and slides off.
                    // Example: headerHeight 80, child top -50 and bottom 30 give top = max(80,
                    // -50) = 80, then top = 30, so the band spans -50 to 30.
                    if (!label.equals(nextLabel) && bottom < top) {
                        top = bottom;
                    }
                }
                // The band always spans headerHeight pixels and ends at top.
                c.drawRect(left, top - headerHeight, right, top, backgroundPaint);

                // Set the baseline for the text to center on the header
                {
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    // Centers the font box in the band. Example: headerHeight 80, font top -38 and
                    // bottom 10: baseline = top - 32 / 2 - 10 = top - 26, so the glyphs span top -
                    // 64 to top - 16, leaving 16 pixels above and below.
                    float baseline = headerHeight - (fontMetrics.bottom - fontMetrics.top);
                    baseline = top - baseline / 2 - fontMetrics.bottom;

                    //adjust text horizontal aligment
                    float textWidth = textPaint.measureText(label);
                    // When right-aligned, the margin moves the text start so that its end meets
                    // the right edge.
                    float headerMargin = leftAligned ? 0 : (right - left - textWidth);
                    // Taking the absolute value first means a negative offset from the builder
                    // behaves like its positive form.
                    textOffset = Math.abs(textOffset);
                    textOffset = leftAligned ? textOffset : -textOffset;
                    c.drawText(label, textOffset + left + headerMargin, baseline, textPaint);
                }
            } else if (dividerHeight != 0) {
                // Draw the divider above the child unless it lies under the header
                float top = child.getTop();
                // Dividers whose top lies inside the header band are skipped, so none is painted
                // over the pinned header.
                if (!(top < headerHeight)) {
                    c.drawRect(left, top - dividerHeight, right, top, dividerPaint);
                }
            }
            // A null label is stored as well, so an item without a label breaks the run and the
            // next labeled item draws a new header, even when it repeats an earlier label.
            prevLabel = label;
        }
    }

    @Override
    String getLabel(int position) {
        // Without a provider every label is null, so no header space is reserved and nothing is
        // drawn.
        if (this.labelProvider != null) {
            return this.labelProvider.getLabel(position);
        }
        return null;
    }

    public static class HeaderDecorationBuilder {
        private TextHeaderDecoration decoration;

        private HeaderDecorationBuilder(LabelProvider provider) {
            this.decoration = new TextHeaderDecoration(provider);
        }

        public static HeaderDecorationBuilder create(LabelProvider provider) {
            HeaderDecorationBuilder headerDecorationBuilder = new HeaderDecorationBuilder(provider);
            return headerDecorationBuilder;
        }

        /**
         * Only the field changes; getItemOffsets and onDrawOver read it on every pass.
         */
        public HeaderDecorationBuilder setHeaderHeight(int height) {
            this.decoration.headerHeight = height;
            return this;
        }

        public HeaderDecorationBuilder setTextColor(int color) {
            this.decoration.headerTextColor = color;
            this.decoration.textPaint.setColor(this.decoration.headerTextColor);
            return this;
        }

        public HeaderDecorationBuilder setTextSize(int size) {
            this.decoration.textSize = size;
            this.decoration.textPaint.setTextSize(this.decoration.textSize);
            return this;
        }

        /**
         * The sign passed here does not matter because onDrawOver normalises it.
         */
        public HeaderDecorationBuilder setTextOffset(int offset) {
            this.decoration.textOffset = offset;
            return this;
        }

        public HeaderDecorationBuilder setBackgroundColor(int color) {
            this.decoration.headerBackground = color;
            this.decoration.backgroundPaint.setColor(this.decoration.headerBackground);
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy.
         */
        public TextHeaderDecoration build() {
            return this.decoration;
        }
    }
}
