/*
 * Handles the Wi-Fi password step of device setup. showWifiInfo shows the SSID of the current
 * connection and listens for the keyboard Done action on the password field. On Done it hides the
 * keyboard, passes the typed text to the AccountState presenter and replaces this screen with
 * ConnectionSetupFragment. wifiManager, presenter and both views must be set before showWifiInfo
 * runs; WifiPasswordFragment2 sets them in init and onViewChanged.
 */
package com.welbetec.android.activities.deviceSetup;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.android.account.AccountState;
import com.welbetec.android.base.BaseDeviceSetupFragment;

public class WifiPasswordBaseFragment extends BaseDeviceSetupFragment {

    AccountState presenter;
    WifiManager wifiManager;

    TextView ssidView;
    EditText passwordEdit;

    void showWifiInfo() {
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        // Shows the SSID exactly as getConnectionInfo reports it, with no trimming or
        // reformatting.
        ssidView.setText(wInfo.getSSID());

        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action advances; any other action returns false so the framework
                // handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                            getActivity().getApplication().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    String password = passwordEdit.getText().toString();
                    // The password text is stored through setUserId before the next fragment
                    // replaces this one, so it is saved before the transition.
                    presenter.setUserId(password);
                    ((DeviceSetupActivity) activity).replaceFragment(new ConnectionSetupFragment());
                    return true;
                }
                return false;
            }
        });
    }

    void startSystemSettings() {
        // Opens the general system settings screen rather than a Wi-Fi-specific one.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        startActivity(intent);
    }

    public void goBack() {
        ((DeviceSetupActivity) activity).showExitDialog();
    }

}
