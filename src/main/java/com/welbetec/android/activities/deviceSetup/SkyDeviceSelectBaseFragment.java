/*
 * Lets the user pick one of the cached owner devices for the device found in discovery, and binds
 * the two through the API. loadDevices fills the radio group from the session cache and tracks the
 * checked entry's id. saveSelection pairs that id with the discovered device from deviceStore and
 * calls saveDevice. On success saveDevice hides the progress and goes to the congratulations step;
 * on an API error it returns to the hard-reset step and shows an error. The subclass supplies the
 * radio group, deviceStore and apiClient, and runs saveDevice off the UI thread.
 */
package com.welbetec.android.activities.deviceSetup;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceDiscovered;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.welbetec.R;

import java.util.List;

public class SkyDeviceSelectBaseFragment extends com.welbetec.android.base.BaseDeviceSetupFragment
{
    /**
     * A static tap counter shared by all instances; onRetry explains how it is used.
     */
    private static int retryCount = 0;

    List<DeviceInfo> devices = null;

    com.welbetec.android.api.SkyDeviceApi apiClient;

    /**
     * The device id held in the checked radio button's tag; null until loadDevices runs.
     */
    String selectedDeviceId = null;
    RadioGroup deviceRadioGroup;

    com.welbetec.android.account.DevicePatchFactory deviceStore;

    private DeviceDiscovered getSelectedDevice()
    {
        return deviceStore.getLastDiscovered();
    }

    protected void saveDevice(String deviceId, String ownerId)
    {
        try
        {
            // If bindPointDevice throws BsApiErrorException, the lines after it are skipped and
            // showError hides the progress instead.
            apiClient.bindPointDevice(deviceId, ownerId);
            getDialogHelper().hideProgress();
            goToNext();
        }
        catch (BsApiErrorException e)
        {
            ((DeviceSetupActivity) activity).replaceFragment(new IndoorHardResetFragment());
            e.printStackTrace();
            showError(new java.lang.Exception(getString(R.string.common_save_fail_try_again)));
        }
    }

    protected void onSaveSuccess()
    {
        // Called by the subclass once its views are bound; here it only fills the radio list.
        loadDevices();
    }

    protected void goToNext()
    {
        ((DeviceSetupActivity) activity).replaceFragment(new CongratulationsFragment2());
    }

    protected void resetRetryCount()
    {
        retryCount = 0;
    }

    protected void showError(java.lang.Exception e)
    {
        getDialogHelper().hideProgress();
        getDialogHelper().showError(e, null);
    }

    public void onRetry()
    {
        // Same pattern as advanceStep in discovery: with the subclass's 5 s delayed reset, a
        // seventh tap inside that window goes straight to the congratulations step.
        if (retryCount == 0)
        {
            resetRetryCount();
            retryCount++;
        }
        else if (retryCount > 5)
        {
            onStop();
            ((DeviceSetupActivity) activity).replaceFragment(new CongratulationsFragment2());
        }
        else
        {
            retryCount++;
        }
    }

    public void loadDevices()
    {
        devices = UserSessionCache.getOwnerList();

        int count = devices.size();
        for (int i = 0; i < count; i++)
        {
            DeviceInfo deviceInfo = devices.get(i);
            RadioButton rb = new RadioButton(getActivity());

            // The button id is the list index, so ids run from 0 to count-1, and the checked id
            // maps back to its button.
            rb.setId(i);
            rb.setPadding(80, 25, 0, 25);
            rb.setButtonDrawable(R.drawable.radiobutton_selector);
            rb.setText(deviceInfo.getDeviceName());
            rb.setTag(deviceInfo.getDeviceID());
            rb.setTextAppearance(getActivity(), R.style.fontguide2);

            deviceRadioGroup.addView(rb, RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // The first device is preselected. The listener is attached only after the loop, so
            // this initial check never reaches it, which is why selectedDeviceId is set directly.
            if (i == 0)
            {
                selectedDeviceId = deviceInfo.getDeviceID();
                deviceRadioGroup.check(rb.getId());
            }
        }

        deviceRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // Each tag holds the String device id set in loadDevices.
                selectedDeviceId = (String) rb.getTag();
            }
        });
    }

    protected void saveSelection()
    {
        getDialogHelper().showProgress(getString(R.string.common_saving));

        if (getSelectedDevice() != null)
        {
            // The discovered device's id is passed as deviceId, and the id chosen in the radio
            // group as ownerId.
            saveDevice(getSelectedDevice().getDeviceId(), selectedDeviceId);
        }
        else
        {
            // With no discovered device nothing is bound; showError also hides the progress shown
            // above.
            showError(new java.lang.Exception(getString(R.string.device_setup_select_skydevice_no_indoor)));
        }
    }

    public void onExit()
    {
        ((DeviceSetupActivity) activity).showExitDialog(); // show the close dialog
    }
}
