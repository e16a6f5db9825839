/*
 * setViewPager links both sides: it sets the pager's page change listener to one that forwards to
 * this bar's listener, and gives each child present at that moment a click handler that jumps to
 * the child's index. Children must therefore be added before setViewPager, since later ones get no
 * handler. The bar's listener can be set before or after, as it is read when each event comes.
 */
package com.welbetec.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab bar of a ViewPager: child i opens page i, and page changes go to the listener.
 */
public class ViewPagerIndicator extends LinearLayout {

    public interface PageChangeListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private PageChangeListener pageChangeListener;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(final ViewPager viewPager, int initialPosition) {
        // setOnPageChangeListener fills the pager's single listener slot, replacing any listener
        // set on it before this call.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The null checks let page events arrive before a listener has been set.
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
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
        for (int i = 0; i < getChildCount(); i++) {
            // Each handler keeps its own copy of the index, so child 2 always opens page 2.
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The false turns off the smooth scroll, so the page changes at once.
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
        // This runs after the pager listener is in place, so a move to a different page is
        // reported to pageChangeListener, if it is set by then.
        viewPager.setCurrentItem(initialPosition, false);
    }
}
