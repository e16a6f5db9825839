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

/**
 * Final setup screen: binds the ds_fragment_congratulations_new views, shows the HTML success text
 * and calls sendIfReady once the views are bound.
 */
public final class CongratulationsFragment extends DeviceSetupBaseFragment
    implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2
{

    private final f.a.a.e.c_2 viewHooks = new f.a.a.e.c_2();
    private View rootView;

    public CongratulationsFragment()
    {
        new HashMap();
    }

    public final <T extends View> T a(int i)
    {
        if(rootView == null)
            return null;
        else
            return (T)rootView.findViewById(i);
    }

    public final void a(f.a.a.e.a_2 viewfinder)
    {
        weatherLinkText = (TextView)viewfinder.a(R.id.weather_underground_link_text);
        successText = (TextView)viewfinder.a(R.id.setup_succ_text);
        View view = viewfinder.a(R.id.setup_done);
        View view1 = viewfinder.a(R.id.tips_for_device_placement);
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
        // The string resource is parsed as HTML, so its markup renders as formatting instead of
        // literal tags.
        if(successText != null)
            successText.setText(android.text.Html.fromHtml(getActivity().getString(R.string.device_setup_congratulations_content)));
        // Runs each time the view is created, so a recreated view calls sendIfReady again.
        sendIfReady();
    }

    public void onCreate(Bundle bundle)
    {
        f.a.a.e.c_2 viewinjector;
        viewinjector = f.a.a.e.c_2.a(viewHooks);
        initDependencies(bundle);
        super.onCreate(bundle);
        f.a.a.e.c_2.a(viewinjector);
        return;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.ds_fragment_congratulations_new, viewgroup, false);
        return rootView;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        weatherLinkText = null;
        successText = null;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        viewHooks.a((f.a.a.e.a_2) this);
    }

    /**
     * Runs from onCreate, before onViewCreated. discovery, setupStore and setupController are
     * therefore set before binding calls sendIfReady, which reads all three.
     */
    private void initDependencies(Bundle bundle)
    {
        f.a.a.e.c_2.a((f.a.a.e.b_2) this);
        discovery = DevicePatchSingleton.getInstance(getActivity());
        setupStore = AccountSession.getInstance(getActivity());
        setupController = BackgroundSkyBleWifiConfigurator.getInstance(getActivity());
    }

    /**
     * The base implementation is wrapped in an f.a.a.a_2.b_2 and passed to f.a.a.a_2.a rather than
     * called directly.
     */
    protected void sendExitPicture()
    {
        f.a.a.a_2.a(new f.a.a.a_2.b_2("", 0L, "") {

            public void a()
            {
                try
                {
                    CongratulationsFragment.super.sendExitPicture();
                }
                catch(Throwable throwable)
                {
                    // Any Throwable is forwarded to the default uncaught-exception handler rather
                    // than swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });
    }
}
