/*
 * Applies the same gate as the plain click listener, but to adapter item clicks: a click reaches
 * onDebouncedItemClick only when more than 1500 ms have passed since the last forwarded one.
 */
package com.welbetec.android.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;

/**
 * Ignores item clicks that follow the last handled one within 1.5 seconds.
 */
public abstract class DebouncedItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * One timestamp covers the whole adapter, so a click on any position blocks clicks on every
     * other position during the window.
     */
    private long lastClickTime = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > 1500L) {
            lastClickTime = now;
            onDebouncedItemClick(adapter, view, position);
        }
    }

    protected abstract void onDebouncedItemClick(BaseQuickAdapter adapter, View view, int position);
}
