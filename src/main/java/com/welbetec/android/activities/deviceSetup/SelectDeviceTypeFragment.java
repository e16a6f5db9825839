/*
 * Binds the device-type selection screen to SelectDeviceBaseFragment and controls which threads
 * its work runs on. In onCreate, init registers this fragment as a view-change listener while its
 * own notifier is current, and it creates deviceApi. onCreateView inflates the layout into
 * contentView. onViewCreated then fires the notifier, so onViewChanged looks up the buttons
 * through internalFindViewById, wires their clicks to the base handlers, and ends with
 * onViewsBound. showMessage is posted to the UI thread and addFakeDevice is pushed to a background
 * executor, so the network call and the dialog run on different threads.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.welbetec.R;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectDeviceTypeFragment extends SelectDeviceBaseFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    /**
     * Per-instance notifier; only listeners registered while it is installed as current, during
     * onCreate, are called by notifyViewChanged in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public SelectDeviceTypeFragment() {
        new HashMap<>();
    }

    // dialogs must be shown on the UI thread
    @Override
    public void showMessage(String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the base dialog code; an unqualified
                // showMessage here would re-enter this override and post again without end.
                SelectDeviceTypeFragment.super.showMessage(msg);
            }
        }, 0L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap in this fragment's notifier while injecting, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // init must run while this fragment's notifier is current, because
        // registerOnViewChangedListener adds the listener to whichever notifier replaceNotifier
        // last installed.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations by other components off this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null from super means the base supplied no view, so this layout is inflated;
        // contentView is the root that internalFindViewById searches.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.ds_fragment_select_device_type, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the bound views after super.onDestroyView releases the old hierarchy, and
        // internalFindViewById then returns null until the next onCreateView.
        contentView = null;
        firstButton = null;
        secondButton = null;
        thirdButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on each registered listener, here this fragment itself, which binds
        // the views and click handlers.
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    // the API call runs off the UI thread
    @Override
    protected void addFakeDevice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SelectDeviceTypeFragment.super.addFakeDevice();
                } catch (Throwable e) {
                    // Any Throwable from the base addFakeDevice, including errors it does not
                    // catch, goes to the default uncaught-exception handler instead of ending
                    // silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = this.contentView;
        // Returns null before onCreateView or after onDestroyView, so a bind attempt made then
        // skips every listener.
        return view == null ? null : view.findViewById(id);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // getActivity() is already attached when onCreate runs; the fragment itself is passed to
        // the API factory along with the activity.
        this.deviceApi = SkyDeviceApiImpl.create(getActivity(), this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these views may be missing from the layout; a click listener is attached only to
        // views that were found.
        firstButton = (TextView) hasViews.internalFindViewById(R.id.select_device_button_setup_sky);
        secondButton = (TextView) hasViews.internalFindViewById(R.id.select_device_button_setup_storm);
        thirdButton = (TextView) hasViews.internalFindViewById(R.id.add_fake_device);
        View mountingButton = hasViews.internalFindViewById(R.id.select_device_button_mounting_device);
        View cancelButton = hasViews.internalFindViewById(R.id.select_device_button_cancel);
        if (firstButton != null) {
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSkyClick(view);
                }
            });
        }
        if (secondButton != null) {
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStormClick();
                }
            });
        }
        if (mountingButton != null) {
            mountingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMountingClick();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if (thirdButton != null) {
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddFakeDeviceClick();
                }
            });
        }
        // Hook called after every handler is attached; it is empty in SelectDeviceBaseFragment.
        onViewsBound();
    }
}
