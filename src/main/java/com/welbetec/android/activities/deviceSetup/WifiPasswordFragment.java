/*
 * Collects the home Wi-Fi name and password for device setup. Each onResume reads the current
 * connection into the setup store, warns when it is a 5 GHz network, and then asks the
 * configurator to connect. The password field's submit action stores the password and swaps in
 * ConnectionFragment. A subclass such as WifiPasswordPage fills in the fields before these methods
 * run.
 */
package com.welbetec.android.activities.deviceSetup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.account.AccountState;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.utils.NetworkUtils;
import com.welbetec.android.utils.SkyBleWifiConfigurator;
import com.welbetec.welbetec.R;

public class WifiPasswordFragment extends BaseDeviceSetupFragment
{
    EditText passwordInput;
    TextView wifiNameText;
    AccountState setupStore;
    SkyBleWifiConfigurator setupController;
    WifiManager wifiManager;

    @SuppressLint("NewApi")
    private boolean is5GhzConnected()
    {
        if(Build.VERSION.SDK_INT >= 21) {
            WifiInfo info = wifiManager.getConnectionInfo();
            logger.debug("$$$$$$$$$$$$$$$$$$$$$$$$$$" + info.getFrequency());
            // 5 GHz band, in MHz
            return info.getFrequency() > 4900 && info.getFrequency() < 5900;
        }
        return false;
    }

    private void updateWifiInfo()
    {
        // Does nothing unless a network is available and it is Wi-Fi, so the stored SSID and IP
        // stay as they were.
        if(NetworkUtils.isNetworkAvailable(getActivity()) && NetworkUtils.isWifi(getActivity())) {
            WifiInfo info = wifiManager.getConnectionInfo();
            int ipAddress = info.getIpAddress();
            logger.debug("========getWifiSsid" + String.format("ip: 0x%x", new Object[] {
               Integer.valueOf(info.getIpAddress())
            }));
            String ssid = info.getSSID();
            // Strips the surrounding quotes from the SSID: "\"Home\"" has length 6, so
            // substring(1, 5) gives Home.
            if(ssid.startsWith("\""))
                ssid = ssid.substring(1, -1 + ssid.length());
            logger.debug("========ssid:" + ssid);
            wifiNameText.setText(ssid);
            // The IP and SSID go into the shared setup store for later setup steps.
            setupStore.setIpAddress(ipAddress);
            setupStore.setSsid(ssid);
            if(is5GhzConnected())
                showToast(getResources().getString(R.string.device_setup_not_5g_wifi));
        }
    }

    void setupPasswordInput()
    {
        passwordInput.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only editor action id 6 submits; other actions return false so the default
                // handling continues.
                if(actionId == 6)
                {
                    getActivity().getApplication();
                    ((InputMethodManager)v.getContext().getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    String password = passwordInput.getText().toString();
                    // Keeps the typed password in the setup store through setUserId before moving
                    // on.
                    setupStore.setUserId(password);
                    ((DeviceSetupActivity)activity).replaceFragment(new ConnectionFragment());
                    return true;
                } else
                {
                    return false;
                }
            }
        });
        Analytics.sendEvent("DeviceSetupPage", "setupWifi");
    }

    void openWifiSettings()
    {
        // Opens the system settings so the user can join another network; onResume refreshes the
        // shown name on return.
        startActivity(new Intent("android.settings.SETTINGS"));
    }

    public void onExitSetup()
    {
        ((DeviceSetupActivity)activity).exitSetup();
    }

    public void onResume()
    {
        super.onResume();
        // The Wi-Fi info is refreshed before connectToSky, so each resume stores the current
        // network first.
        updateWifiInfo();
        setupController.connectToSky();
    }
}
