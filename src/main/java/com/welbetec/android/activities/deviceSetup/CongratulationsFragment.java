/*
 * Shows the final device-setup success screen and, once its views exist, either sends the
 * exit-picture request to the discovered device or resets Wi-Fi. AndroidAnnotations wiring links
 * the lifecycle steps: onCreate registers this fragment with viewHooks, onCreateView inflates the
 * layout, and onViewCreated fires onViewChanged, which binds views, attaches click handlers and
 * calls sendIfReady. sendExitPicture is moved onto a background thread because the parent's
 * version does socket I/O.
 */
package com.welbetec.android.activities.deviceSetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welbetec.android.account.AccountSession;
import com.welbetec.android.account.DevicePatchSingleton;
import com.welbetec.android.utils.BackgroundSkyBleWifiConfigurator;
import com.welbetec.welbetec.R;

import java.util.HashMap;

public final class CongratulationsFragment extends DeviceSetupBaseFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate and notifies them once the view is
     * created.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewHooks = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View rootView;

    public CongratulationsFragment()
    {
        new HashMap();
    }

    /**
     * Lookups return null before onCreateView and after onDestroyView, which is why onViewChanged
     * checks each view before using it.
     */
    public final <T extends View> T internalFindViewById(int i)
    {
        if(rootView == null)
            return null;
        else
            return (T)rootView.findViewById(i);
    }

    public final void onViewChanged(org.androidannotations.api.view.HasViews viewfinder)
    {
        weatherLinkText = (TextView)viewfinder.internalFindViewById(R.id.weather_underground_link_text);
        successText = (TextView)viewfinder.internalFindViewById(R.id.setup_succ_text);
        View view = viewfinder.internalFindViewById(R.id.setup_done);
        View view1 = viewfinder.internalFindViewById(R.id.tips_for_device_placement);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onDoneClicked();
                }
            });
        if(weatherLinkText != null)
            weatherLinkText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onWeatherLinkClicked();
                }
            });
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    goToDevicePlacementTips();
                }
            });
        // Renders the HTML markup in the string resource instead of showing the tags as text.
        if(successText != null)
            successText.setText(android.text.Html.fromHtml(getActivity().getString(R.string.device_setup_congratulations_content)));
        // Runs last, so the screen is fully bound before the device request or the Wi-Fi reset
        // starts.
        sendIfReady();
    }

    public void onCreate(Bundle bundle)
    {
        org.androidannotations.api.view.OnViewChangedNotifier viewinjector;
        // Makes viewHooks the current notifier so the registration inside initDependencies lands
        // on it; the previous notifier is restored after super.onCreate.
        viewinjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHooks);
        // Dependencies are set before super.onCreate so they exist by the time a view callback
        // reaches sendIfReady.
        initDependencies(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewinjector);
        return;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A view returned by the parent takes precedence; the congratulations layout is inflated
        // only when the parent returns null.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.ds_fragment_congratulations_new, viewgroup, false);
        return rootView;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping these references stops the destroyed view from being held and makes
        // internalFindViewById return null until a new view exists.
        rootView = null;
        weatherLinkText = null;
        successText = null;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        viewHooks.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    private void initDependencies(Bundle bundle)
    {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        discovery = DevicePatchSingleton.getInstance(getActivity());
        setupStore = AccountSession.getInstance(getActivity());
        setupController = BackgroundSkyBleWifiConfigurator.getInstance(getActivity());
    }

    protected void sendExitPicture()
    {
        // Runs the parent's network sends on the AndroidAnnotations background executor, which
        // keeps socket I/O off the main thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try
                {
                    CongratulationsFragment.super.sendExitPicture();
                }
                catch(Throwable throwable)
                {
                    // Anything thrown in the background task goes to the default
                    // uncaught-exception handler instead of being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }
}
