/*
 * Binds the Storm setup-finished screen to StormTextBaseFragment. During onCreate, init registers
 * this fragment with its own notifier. onCreateView inflates the congratulations layout into
 * contentView, and onViewCreated fires the notifier. onViewChanged then binds titleView, sets its
 * formatted text, and wires the mounting button to onNextClick and the done button to
 * onCancelClick. It finishes with the onBindViews hook.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.welbetec.R;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormSetupDoneFragment extends StormTextBaseFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    /**
     * Only listeners registered while this notifier is current in onCreate are called by
     * notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public StormSetupDoneFragment() {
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
            contentView = inflater.inflate(R.layout.ds_fragment_storm_setup_congratulations, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // titleView is inherited from StormTextBaseFragment and is cleared with the root so the
        // old view is released.
        titleView = null;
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
        // The same button ids as the mounting-done screen are looked up here, but in this layout.
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.setup_succ_text);
        View mountingStormButton = hasViews.internalFindViewById(R.id.storm_setup_mounting_your_storm);
        View doneButton = hasViews.internalFindViewById(R.id.storm_setup_done);
        if (mountingStormButton != null) {
            mountingStormButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes on to StormMountingFragment, the mounting guide.
                    onNextClick();
                }
            });
        }
        if (doneButton != null) {
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaves setup through exitSetup.
                    onCancelClick();
                }
            });
        }
        if (this.titleView != null) {
            // Html.fromHtml turns the markup in the string resource into styled text; this runs
            // only if the label exists in the layout.
            this.titleView.setText(Html.fromHtml(getActivity().getString(R.string.device_setup_storm_guide51)));
        }
        // Empty hook in StormTextBaseFragment, called after every view is set up.
        onBindViews();
    }
}
