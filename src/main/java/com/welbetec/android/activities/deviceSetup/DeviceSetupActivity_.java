package com.welbetec.android.activities.deviceSetup;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.welbetec.android.utils.BackgroundSkyBleWifiConfigurator;
import com.welbetec.android.utils.ContextHelper;

import java.util.HashMap;

public final class DeviceSetupActivity_ extends DeviceSetupActivity
    implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2
{

    private final f.a.a.e.c_2 viewHooks = new f.a.a.e.c_2();

    public DeviceSetupActivity_() {
        new HashMap();
    }

    /**
     * Copies the "hardreset" boolean extra into resetRequired. It leaves the field unchanged when
     * there are no extras or the key is absent. It runs at creation and on every setIntent, so a
     * new intent overrides the value.
     */
    private void dialServiceNumber() {
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            return;
        if (extras.containsKey("hardreset"))
            resetRequired = extras.getBoolean("hardreset");
    }

    public final <T extends View> T a(int i) {
        return (T)findViewById(i);
    }

    public final void a(f.a.a.e.a_2 viewfinder) {
        goToNextStep();
    }

    /**
     * initDependencies runs before super.onCreate, so wifiManager, setupManager and resetRequired
     * are already set when the base onCreate runs.
     */
    public void onCreate(Bundle bundle) {
        f.a.a.e.c_2 viewinjector;
        viewinjector = f.a.a.e.c_2.a(viewHooks);
        initDependencies(bundle);
        super.onCreate(bundle);
        f.a.a.e.c_2.a(viewinjector);
        return;
    }

    /**
     * Every setContentView overload passes this to viewHooks.a once the layout is in place.
     */
    public void setContentView(int i) {
        super.setContentView(i);
        viewHooks.a((f.a.a.e.a_2) this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams) {
        super.setContentView(view, layoutparams);
        viewHooks.a((f.a.a.e.a_2) this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        viewHooks.a((f.a.a.e.a_2) this);
    }

    public void setIntent(Intent intent) {
        super.setIntent(intent);
        dialServiceNumber();
    }

    private void initDependencies(Bundle bundle) {
        // "wifi" is Context.WIFI_SERVICE, taken from the application context.
        wifiManager = (WifiManager)getApplicationContext().getSystemService("wifi");
        ContextHelper.init(this, null);
        setupManager = BackgroundSkyBleWifiConfigurator.getInstance(this);
        dialServiceNumber();
        f.a.a.e.c_2.a((f.a.a.e.b_2) this);
    }
}
