/*
 * Binds WifiPasswordFragment to its layout through AndroidAnnotations. onCreate registers this
 * page with viewHooks and fills in the Wi-Fi manager, setup store and configurator, and
 * onCreateView inflates the password layout. onViewCreated fires onViewChanged, which binds the
 * SSID text and password field, attaches the change-network and exit buttons, and installs the
 * password listener. onDestroyView clears the view references.
 */
package com.welbetec.android.activities.deviceSetup;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.android.account.AccountSession;
import com.welbetec.android.utils.BackgroundSkyBleWifiConfigurator;
import com.welbetec.welbetec.R;

import java.util.HashMap;

public final class WifiPasswordPage extends WifiPasswordFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier viewHooks = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View rootView;

    public WifiPasswordPage()
    {
        new HashMap();
    }

    /**
     * Returns null while no view exists, that is before onCreateView or after onDestroyView.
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
        wifiNameText = (TextView)viewfinder.internalFindViewById(R.id.wifi_name);
        passwordInput = (EditText)viewfinder.internalFindViewById(R.id.wifi_fr_password_edt);
        View view = viewfinder.internalFindViewById(R.id.btn_change);
        View view1 = viewfinder.internalFindViewById(R.id.exit_setup);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    openWifiSettings();
                }
            });
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onExitSetup();
                }
            });
        // Runs after passwordInput is bound, because it attaches the editor listener to that
        // field.
        setupPasswordInput();
    }

    public void onCreate(Bundle bundle)
    {
        org.androidannotations.api.view.OnViewChangedNotifier viewinjector;
        // Swaps in viewHooks so the registration in initDependencies reaches it; the prior
        // notifier is restored after super.onCreate.
        viewinjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHooks);
        // Runs before super.onCreate so the fields are set before onResume reads them.
        initDependencies(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewinjector);
        return;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Inflates the Wi-Fi password layout only if the parent returns no view.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.ds_fragment_wifipassword, viewgroup, false);
        return rootView;
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing these stops the destroyed view from being referenced until the next
        // onCreateView.
        rootView = null;
        wifiNameText = null;
        passwordInput = null;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        viewHooks.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    private void initDependencies(Bundle bundle)
    {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // Takes the WifiManager from the application context rather than from the activity.
        wifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService("wifi");
        setupStore = AccountSession.getInstance(getActivity());
        setupController = BackgroundSkyBleWifiConfigurator.getInstance(getActivity());
    }
}
