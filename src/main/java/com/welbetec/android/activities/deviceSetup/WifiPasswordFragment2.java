/*
 * Binds the Wi-Fi password screen to WifiPasswordBaseFragment. During onCreate, init registers
 * this fragment with its own notifier and fetches the WifiManager and the AccountSession
 * presenter. onCreateView inflates the layout into contentView, and onViewCreated fires the
 * notifier. onViewChanged then looks up the SSID label and password field, wires the change and
 * exit buttons, and calls showWifiInfo. That order matters, because showWifiInfo reads the manager
 * and both views.
 */
package com.welbetec.android.activities.deviceSetup;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welbetec.android.account.AccountSession;
import com.welbetec.welbetec.R;

import java.util.HashMap;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WifiPasswordFragment2 extends WifiPasswordBaseFragment
        implements HasViews, OnViewChangedListener {

    private View contentView;
    /**
     * Receives listeners only while it is installed as current during onCreate; notifyViewChanged
     * in onViewCreated then calls them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    public WifiPasswordFragment2() {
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
        // Registration in init goes to whichever notifier is current, so init has to run between
        // the two replaceNotifier calls.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Used only when the base class supplies no view; contentView is the root that
            // internalFindViewById searches.
            contentView = inflater.inflate(R.layout.ds_fragment_wifipassword, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the views releases the old hierarchy; internalFindViewById returns null until
        // the next onCreateView.
        contentView = null;
        ssidView = null;
        passwordEdit = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Taken from the application context, so the manager is not tied to the activity's
        // lifetime.
        this.wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Must be set before showWifiInfo can store a password through it; binding always happens
        // after onCreate.
        presenter = AccountSession.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Either view may be missing from the layout, but showWifiInfo uses both without checking,
        // so both ids need to exist.
        ssidView = (TextView) hasViews.internalFindViewById(R.id.wifi_name);
        passwordEdit = (EditText) hasViews.internalFindViewById(R.id.wifi_fr_password_edt);
        View changeButton = hasViews.internalFindViewById(R.id.btn_change);
        View exitSetupButton = hasViews.internalFindViewById(R.id.exit_setup);
        // The change button opens system settings and the exit button opens the host's exit
        // dialog; each is wired only if found.
        if (changeButton != null) {
            changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startSystemSettings();
                }
            });
        }
        if (exitSetupButton != null) {
            exitSetupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        // Runs last so that ssidView, passwordEdit, wifiManager and presenter are all set when it
        // reads them.
        showWifiInfo();
    }
}
