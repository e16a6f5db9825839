/*
 * Supplies the views, strings and API objects that DeviceSetupStepFragment uses, and moves its
 * methods onto the right threads. Dialog and search methods are posted to the UI thread,
 * loadDevices and bindStorm run on a background executor, and handleBindResult is posted back to
 * the UI thread. Creation runs init_ under a temporary view-change notifier. Once the view exists,
 * onViewChanged binds the pager, indicator and buttons, attaches click handlers and calls
 * initViews.
 */
package com.welbetec.android.activities.deviceSetup.storm;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.api.SkyDeviceApiImpl;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.ui.ViewPagerForMap;
import com.welbetec.android.ui.pagerindicator.CirclePagerIndicatorForSetup;
import com.welbetec.android.utils.AsyncStormSearcher;
import com.welbetec.welbetec.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StormIntroFragment extends DeviceSetupStepFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans = new HashMap<Class<?>, Object>();

    @Override
    protected void showSkyFirstDialog() {
        // Moved to the UI thread because loadDevices, which calls it, runs on a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StormIntroFragment.super.showSkyFirstDialog();
            }
        }, 0);
    }

    @Override
    public void showRebindDialog() {
        // Also reached from the background loadDevices, so the chooser is built on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StormIntroFragment.super.showRebindDialog();
            }
        }, 0);
    }

    @Override
    protected void showAlreadyPairedStormDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StormIntroFragment.super.showAlreadyPairedStormDialog();
            }
        }, 0);
    }

    @Override
    public void searchForStorm() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StormIntroFragment.super.searchForStorm();
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so the registerOnViewChangedListener
        // call inside it attaches to onViewChangedNotifier_. It then restores whichever notifier
        // was active before.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ calls getActivity(), so the fragment must already be attached here.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view if it returns one, otherwise inflates the storm setup layout.
        // The root is kept for internalFindViewById.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ds_fragment_storm_setup_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references when the view goes away. Base methods that touch the pager or
        // buttons must not run between here and the next onViewChanged.
        rootView = null;
        viewPager = null;
        pagerIndicator = null;
        leftButton = null;
        rightButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Triggers onViewChanged, which binds the views and starts initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void loadDevices() {
        // Runs the cache read off the UI thread; the dialogs it opens are moved back to the UI
        // thread by the overrides above. Any throwable is handed to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StormIntroFragment.super.loadDevices();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void bindStorm() {
        // The API call runs in the background. Its result goes to handleBindResult, which this
        // class posts back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StormIntroFragment.super.bindStorm();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks the buttons for null.
        return (rootView == null)?null:(T) rootView.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        Context context_ = getActivity();
        Resources resources_ =  context_.getResources();
        // Registers with the notifier that onCreate installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alreadyBoundMessage = resources_.getString(R.string.device_setup_skydevice_already_bind_to_storm);
        exitButtonText = resources_.getString(R.string.device_setup_exit_button_text);
        unspecifiedErrorText = resources_.getString(R.string.unspecified_error_string);
        stormNotFoundText = resources_.getString(R.string.device_setup_storm_setup_not_found);
        reconnectUsbText = resources_.getString(R.string.device_setup_storm_setup_reconnect_usb_cable);
        continueText = resources_.getString(R.string.device_setup_storm_setup_continue);
        skyDeviceApi = SkyDeviceApiImpl.create(getActivity(), this);
        stormSearcher = AsyncStormSearcher.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        viewPager = (ViewPagerForMap)hasViews.internalFindViewById(R.id.storm_setup_viewpager);
        pagerIndicator = (CirclePagerIndicatorForSetup)hasViews.internalFindViewById(R.id.storm_setup_viewpager_indicator);
        leftButton = (TextView)hasViews.internalFindViewById(R.id.storm_setup_button_left);
        rightButton = (TextView)hasViews.internalFindViewById(R.id.storm_setup_button_right);

        if (leftButton != null) {
            leftButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onBackClick();
                        }
                    });
        }

        if (rightButton != null) {
            rightButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            onNextClick();
                        }
                    });
        }

        // Runs on every view change, so each time the view is recreated the pager is rebuilt and
        // the device chooser reopens.
        initViews();
    }

    @Override
    public void handleBindResult(final HttpResult<String> result) {
        // Posted to the UI thread because bindStorm calls this from the background executor.
        // result is final so the runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StormIntroFragment.super.handleBindResult(result);
            }
        }, 0);
    }
}
