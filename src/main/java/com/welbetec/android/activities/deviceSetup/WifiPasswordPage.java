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

/**
 * Concrete page that inflates ds_fragment_wifipassword and binds its views and clicks onto the
 * WifiPasswordFragment fields.
 */
public final class WifiPasswordPage extends WifiPasswordFragment
    implements f.a.a.c.a_2, f.a.a.e.a_2, f.a.a.e.b_2
{

    private final f.a.a.e.c_2 viewHooks = new f.a.a.e.c_2();
    private View rootView;

    public WifiPasswordPage()
    {
        new HashMap();
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so callers must null-check the
     * result.
     */
    public final <T extends View> T a(int i)
    {
        if(rootView == null)
            return null;
        else
            return (T)rootView.findViewById(i);
    }

    /**
     * Each click listener is attached only if its view exists in the layout. setupPasswordInput
     * comes last because it needs passwordInput already bound.
     */
    public final void a(f.a.a.e.a_2 viewfinder)
    {
        wifiNameText = (TextView)viewfinder.a(R.id.wifi_name);
        passwordInput = (EditText)viewfinder.a(R.id.wifi_fr_password_edt);
        View view = viewfinder.a(R.id.btn_change);
        View view1 = viewfinder.a(R.id.exit_setup);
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
        setupPasswordInput();
    }

    public void onCreate(Bundle bundle)
    {
        f.a.a.e.c_2 viewinjector;
        viewinjector = f.a.a.e.c_2.a(viewHooks);
        // Fields are filled before super.onCreate runs.
        initDependencies(bundle);
        super.onCreate(bundle);
        f.a.a.e.c_2.a(viewinjector);
        return;
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        // The page layout is used only when the base class returns no view.
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.ds_fragment_wifipassword, viewgroup, false);
        return rootView;
    }

    /**
     * Drops the view references so the destroyed hierarchy is not retained; a() returns null until
     * the view is recreated.
     */
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        wifiNameText = null;
        passwordInput = null;
    }

    /**
     * Binding runs after super.onViewCreated, when rootView is already set.
     */
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        viewHooks.a((f.a.a.e.a_2) this);
    }

    private void initDependencies(Bundle bundle)
    {
        f.a.a.e.c_2.a((f.a.a.e.b_2) this);
        wifiManager = (WifiManager)getActivity().getApplicationContext().getSystemService("wifi");
        setupStore = AccountSession.getInstance(getActivity());
        setupController = BackgroundSkyBleWifiConfigurator.getInstance(getActivity());
    }
}
