/*
 * Shows a row of page markers for a ViewPager, either text titles or small circle icons, and keeps
 * the row in step with the pager. setViewPager installs a pager listener that forwards every event
 * to an optional PageChangeListener and, on each selection, rebuilds the row as visibleTabCount
 * dots with the selected one in a different color. setTabItemTitles fills the row instead with
 * equal-width titles that switch the pager when clicked. Child widths come from the screen width
 * divided by visibleTabCount, so that count must be set before children are sized and must not be
 * zero.
 */
package com.welbetec.android.ui.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

/**
 * Dot indicator for a ViewPager
 */
public class CirclePagerIndicatorForSetup extends LinearLayout {
    public interface PageChangeListener {
        public void onPageSelected(int position);
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        public void onPageScrollStateChanged(int state);
    }


    private int visibleTabCount;
    private List<String> tabTitles;
    private PageChangeListener pageChangeListener;

    /**
     * Static, so every indicator in the process shares these two ARGB colors, and no setter
     * changes them.
     */
    private static int selectedColor = 0xFF000000;
    private static int unselectedColor = 0xCC9B9B9B;
    public ViewPager viewPager;

    public CirclePagerIndicatorForSetup(Context context) {
        this(context, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    @Override
    protected void onFinishInflate() {
        Log.e("TAG", "onFinishInflate");
        super.onFinishInflate();
        final int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.weight = 0;
            // Each inflated child gets an equal share of the screen, not of this layout: a
            // 1080-pixel screen with visibleTabCount 3 gives 360 each. The weight is zeroed so
            // that LinearLayout does not stretch the children past that width.
            lp.width = getScreenWidth() / visibleTabCount;

            child.setLayoutParams(lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setTabItemTitles(List<String> titles) {
        // A null or empty list leaves the current children unchanged.
        if ((titles != null) && (titles.size() > 0)) {
            removeAllViews();

            tabTitles = titles;

            for (String title : tabTitles) {
                addView(createTitleView(title));
            }
            // Click listeners go only on these title views; the dots that the pager callbacks add
            // later get none.
            attachClickListeners();
        }
    }

    public void setVisibleTabCount(int count) {
        visibleTabCount = count;
    }

    public CirclePagerIndicatorForSetup(Context context, AttributeSet attrs) {
        super(context, attrs);

        int tabWidth = getScreenWidth() / 3;
        visibleTabCount = 3;
    }


    public void setViewPager(ViewPager view, int initialPosition) {
        this.viewPager = view;

        // setOnPageChangeListener holds a single listener, so a second setViewPager call replaces
        // this one on the pager.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                updateScrollPosition(position, positionOffset);

                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                removeAllViews();
                // Each selection discards the current children and adds visibleTabCount new dots;
                // with count 3 and position 1, only the middle dot gets selectedColor, and a
                // position at or past the count leaves every dot unselected.
                for (int i = 0; i < visibleTabCount; i++) {
                    addView(createDotView(i == position));
                }

                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });

        viewPager.setCurrentItem(initialPosition);

        // The listener is called directly with the initial position, so it must be set before this
        // method to receive it.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(initialPosition);
        }
        // The row is rebuilt here as well, so the dots show the initial position even if the pager
        // sends no selection event.
        removeAllViews();

        for (int i = 0; i < visibleTabCount; i++) {
            addView(createDotView(i == initialPosition));
        }

    }

    /**
     * A click on each child moves the pager to that child's index, so setViewPager must have run
     * before any click reaches these listeners.
     */
    public void attachClickListeners()
    {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final int position = i;
            View v = getChildAt(i);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    private IconTextView createDotView(boolean selectState) {
        IconTextView textView = new IconTextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = 20;
        textView.setGravity(Gravity.CENTER);
        // Both states use the same circle icon markup; only the text color marks the selected dot.
        if (selectState) {
            textView.setTextColor(selectedColor);
            textView.setText("{fa-circle}");
        } else {
            textView.setTextColor(unselectedColor);
            textView.setText("{fa-circle}");
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setLayoutParams(params);
        return textView;
    }

    private TextView createTitleView(String title) {
        TextView textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The screen-based share replaces MATCH_PARENT for the width only; the height still fills
        // the row.
        params.width = getScreenWidth() / visibleTabCount;
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(unselectedColor);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Scroll indicator
     */
    public void updateScrollPosition(final int position, final float positionOffset) {
        final int selectedTabOldWidth = getWidth() / visibleTabCount;
        final int selectedTabNewWidth = getScreenWidth() / visibleTabCount;

        // Scrolls only while moving forward between pages, once position reaches visibleTabCount -
        // 2 and the row has more children than visible slots, which a row of exactly
        // visibleTabCount dots never has. With a 1080 screen, count 3, position 2 and offset 0.5,
        // the scroll is 360 × 1 + 180 = 540.
        if (positionOffset > 0f) {
            int newScrollX = 0;
            if (position >= (visibleTabCount - 2)) {
                if (getChildCount() > visibleTabCount) {
                    if (visibleTabCount == 1) {
                        // With one visible slot, the row scrolls one full width per page: width
                        // 1080, position 2 and offset 0.25 give 2160 + 270 = 2430.
                        newScrollX = selectedTabNewWidth * position +(int) (selectedTabNewWidth * positionOffset);
                    } else {
                        newScrollX = selectedTabNewWidth * (position - (visibleTabCount - 2)) + (int) (selectedTabNewWidth * positionOffset);
                    }
                    scrollTo(newScrollX, 0);
                }
            }
        }

        invalidate();
    }


}
