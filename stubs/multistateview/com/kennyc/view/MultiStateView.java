/* Stand-in for kennyc MultiStateView 1.x (com.kennyc.view, not served here): a frame that shows its content child
 * in the content state, and the layout given by app:msv_loadingView, msv_emptyView or msv_errorView in the other
 * states (an empty frame where none is given). app:msv_viewState sets the first state. The attributes are declared
 * in res/values/attrs_lib.xml. */
package com.kennyc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Arrays;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private final View[] stateViews = new View[4];
    private View contentView;
    private int viewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        String[] names = {"msv_errorView", "msv_emptyView", "msv_loadingView", "msv_viewState"};
        int[] states = {VIEW_STATE_ERROR, VIEW_STATE_EMPTY, VIEW_STATE_LOADING};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = getResources().getIdentifier(names[i], "attr", context.getPackageName());
        }
        int[] sorted = ids.clone();
        Arrays.sort(sorted);
        TypedArray a = context.obtainStyledAttributes(attrs, sorted);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < states.length; i++) {
            int layout = a.getResourceId(Arrays.binarySearch(sorted, ids[i]), 0);
            if (layout != 0) {
                stateViews[states[i]] = inflater.inflate(layout, this, false);
                addView(stateViews[states[i]]);
            }
        }
        viewState = a.getInt(Arrays.binarySearch(sorted, ids[3]), VIEW_STATE_CONTENT);
        a.recycle();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (contentView == null && !Arrays.asList(stateViews).contains(child)) {
            contentView = child;
        }
        show();
    }

    public void setViewState(int state) {
        viewState = state;
        show();
    }

    private void show() {
        stateViews[VIEW_STATE_CONTENT] = contentView;
        for (int i = 0; i < stateViews.length; i++) {
            if (stateViews[i] != null) {
                stateViews[i].setVisibility(i == viewState ? View.VISIBLE : View.GONE);
            }
        }
    }
}
