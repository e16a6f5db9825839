/*
 * Binds the Storm mounting guide screen to StormMountingGuideFragment. During onCreate, init
 * registers this fragment with its own notifier. onCreateView inflates the layout into
 * contentView. onViewCreated fires the notifier, so onViewChanged fills the inherited pager,
 * indicator and button fields, wires the buttons to onLeftClick and onRightClick, and then calls
 * onBindViews, which builds the pager. All four fields must be bound before that final call.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.welbetec.R;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormMountingFragment extends StormMountingGuideFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    /**
     * Only listeners registered while this notifier is current in onCreate are called by
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public StormMountingFragment() {
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap in this fragment's notifier while injecting, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // Registration in init goes to the current notifier, so init must run between the two
        // replaceNotifier calls.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Inflated only if the base supplied no view; internalFindViewById searches within
            // this root.
            contentView = inflater.inflate(R.layout.ds_fragment_storm_mounting_layout, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // The inherited pager, indicator and button fields are cleared with the root, so the old
        // views are released and the next onViewChanged binds fresh ones.
        pager = null;
        pagerIndicator = null;
        leftButton = null;
        rightButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts require these ids to be a ViewPagerForMap, a CirclePagerIndicatorForSetup and
        // TextViews in the layout.
        pager = (ViewPagerForMap) hasViews.internalFindViewById(R.id.storm_setup_viewpager);
        pagerIndicator = (CirclePagerIndicatorForSetup) hasViews.internalFindViewById(R.id.storm_setup_viewpager_indicator);
        leftButton = (TextView) hasViews.internalFindViewById(R.id.storm_setup_button_left);
        rightButton = (TextView) hasViews.internalFindViewById(R.id.storm_setup_button_right);
        // Both buttons drive page movement through the inherited handlers, which use the
        // atFirstPage and atLastPage flags.
        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLeftClick();
                }
            });
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightClick();
                }
            });
        }
        // Must come last, because setupPager dereferences pager, pagerIndicator and leftButton
        // without null checks.
        onBindViews();
    }
}
