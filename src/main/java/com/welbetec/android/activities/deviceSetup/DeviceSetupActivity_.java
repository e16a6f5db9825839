/*
 * Wires dependencies and view callbacks into DeviceSetupActivity through AndroidAnnotations.
 * onCreate fills in the Wi-Fi manager, the setup manager and the hard-reset flag before the
 * parent's onCreate runs. Every setContentView overload notifies viewHooks, so onViewChanged
 * advances the setup with goToNextStep. setIntent reads the hard-reset flag again from a new
 * intent.
 */
package com.welbetec.android.activities.deviceSetup;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.welbetec.android.account.ContextSingleton;
import com.welbetec.android.utils.BackgroundSkyBleWifiConfigurator;

import java.util.HashMap;

public final class DeviceSetupActivity_ extends DeviceSetupActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier viewHooks = new org.androidannotations.api.view.OnViewChangedNotifier();

    public DeviceSetupActivity_() {
        new HashMap();
    }

    /**
     * Copies the boolean "hardreset" extra into resetRequired; with no extras or no such key, the
     * field keeps its current value.
     */
    private void dialServiceNumber() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        if (extras.containsKey("hardreset"))
            resetRequired = extras.getBoolean("hardreset");
    }

    public final <T extends View> T internalFindViewById(int i) {
        return (T)findViewById(i);
    }

    /**
     * Called after each setContentView, so every content change moves the flow to its next step.
     */
    public final void onViewChanged(org.androidannotations.api.view.HasViews viewfinder) {
        goToNextStep();
    }

    public void onCreate(Bundle bundle) {
        org.androidannotations.api.view.OnViewChangedNotifier viewinjector;
        // The same notifier swap as in the fragments: the registration in initDependencies goes to
        // viewHooks, and the previous notifier is restored afterwards.
        viewinjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHooks);
        initDependencies(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewinjector);
        return;
    }

    public void setContentView(int i) {
        super.setContentView(i);
        viewHooks.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        viewHooks.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewHooks.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public void setIntent(Intent intent) {
        super.setIntent(intent);
        dialServiceNumber();
    }

    private void initDependencies(Bundle bundle) {
        // Takes the WifiManager from the application context, so it is not tied to this activity
        // instance.
        wifiManager = (WifiManager)getApplicationContext().getSystemService("wifi");
        ContextSingleton.getInstance(this);
        setupManager = BackgroundSkyBleWifiConfigurator.getInstance(this);
        dialServiceNumber();
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }
}
