package com.welbetec.android.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welbetec.android.aeris.logging.TaggedLogger;

/**
 * Base of the app's fragments (the setup steps, and the tabs through BaseFragment): it keeps the
 * host activity and a logger, and shows dialogs through the host BaseActivity.
 */
public class BaseDeviceSetupFragment extends Fragment {
    public final TaggedLogger logger = new TaggedLogger(15, getClass().getSimpleName());
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    public BaseActivity getDialogHelper() {
        return (BaseActivity) activity;
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
