/*
 * Forwards a click to onDebouncedClick only when more than 1.5 seconds of wall-clock time have
 * passed since the last forwarded click.
 */
package com.welbetec.android.click;

import android.view.View;

import java.util.Calendar;

/**
 * Ignores clicks that follow the last handled one within 1.5 seconds.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long now = Calendar.getInstance().getTimeInMillis();
        // The check is strict: with a click forwarded at 10000 ms, a click at 11500 ms is dropped.
        // Dropped clicks leave lastClickTime unchanged.
        if (now - lastClickTime > 1500L) {
            lastClickTime = now;
            onDebouncedClick(view);
        }


    }

    protected abstract void onDebouncedClick(View view);
}
