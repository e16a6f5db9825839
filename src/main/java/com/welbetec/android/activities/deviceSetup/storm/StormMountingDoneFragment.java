/*
 * Binds the Storm mounting-finished screen to the handlers of StormBaseFragment. During onCreate,
 * init registers this fragment with its own notifier. onCreateView inflates the congratulations
 * layout into contentView, and onViewCreated fires the notifier. onViewChanged then wires two
 * buttons: one returns to the mounting guide and one exits setup. No view is kept in a field, so
 * onDestroyView has only the root to release.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welbetec.welbetec.R;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormMountingDoneFragment extends StormBaseFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    /**
     * Only listeners registered while this notifier is current in onCreate are called by
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public StormMountingDoneFragment() {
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
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations by other
        // components do not land on this one.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Inflated only if the base supplied no view; internalFindViewById searches within
            // this root.
            contentView = inflater.inflate(R.layout.ds_fragment_storm_mounting_congratulations, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, lookups return null until onCreateView runs again.
        contentView = null;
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
        // The buttons are local, because after their listeners are attached nothing else refers to
        // them.
        View mountingStormButton = hasViews.internalFindViewById(R.id.storm_setup_mounting_your_storm);
        View doneButton = hasViews.internalFindViewById(R.id.storm_setup_done);
        if (mountingStormButton != null) {
            mountingStormButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replaces this screen with a new StormMountingFragment, restarting the
                    // mounting guide from its first page.
                    onNextClick();
                }
            });
        }
        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves the whole setup flow through exitSetup.
                    onCancelClick();
                }
            });
        }
        // Empty hook in StormBaseFragment; called after both listeners are attached.
        onBindViews();
    }
}
