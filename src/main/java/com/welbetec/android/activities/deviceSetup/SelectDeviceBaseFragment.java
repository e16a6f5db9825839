/*
 * Drives the device-type selection step of setup. Each click handler either restyles the tapped
 * button and asks the hosting DeviceSetupActivity to swap in the next setup fragment, or opens
 * that activity's exit dialog. The button and API fields are not assigned here; a subclass fills
 * them once the layout is bound, so the handlers assume binding has already happened.
 * addFakeDevice builds a fixed DeviceInForPatch, sends it through deviceApi and reports the
 * outcome through showMessage, which a subclass may route onto another thread.
 */
package com.welbetec.android.activities.deviceSetup;

import android.view.View;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.storm.StormIntroFragment;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.utils.DialogUtils;
import com.welbetec.welbetec.R;

public class SelectDeviceBaseFragment extends BaseDeviceSetupFragment {

    /**
     * Must be assigned before addFakeDevice runs; SelectDeviceTypeFragment sets it in init during
     * onCreate.
     */
    SkyDeviceApi deviceApi;
    TextView firstButton;
    TextView secondButton;
    TextView thirdButton;
    

    public void onViewsBound() {
    }
    

    void onSkyClick(View v) {
        // Marks the tapped button as selected before leaving; the cast below requires the host
        // activity to be a DeviceSetupActivity.
        firstButton.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_blue3_radius5));
        firstButton.setTextColor(getResources().getColor(R.color.white));
        ((DeviceSetupActivity) activity).replaceFragment(new GuideFragment());
    }

    void onStormClick() {
        secondButton.setBackground(getResources().getDrawable(R.drawable.bg_rectangle_blue3_radius5));
        secondButton.setTextColor(getResources().getColor(R.color.white));
        ((DeviceSetupActivity) activity).replaceFragment(new StormIntroFragment());
    }

    void onMountingClick() {
    }

    public void goBack() {
        ((DeviceSetupActivity) activity).showExitDialog();
    }
    
    public void onAddFakeDeviceClick(){
        addFakeDevice();
    }

    public void showMessage(String msg){
        // The empty string is passed as the dialog title, with a single OK button.
        DialogUtils.showAlertDialog(getActivity(),"",msg,"OK");
    }

    protected void addFakeDevice(){
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID("A00000000008");
        patch.setOwner("tester@owner.example");
        patch.setLAT(39.00);
        patch.setLON(117.00);
        patch.setUTC(8);
        patch.setDST(0);
        patch.setRegisterTime("1481684184");
        patch.setCityName("Menlo Park");
        patch.setStreetName("StreetName");
        patch.setFullAddress("FullAddress");
        patch.setDeviceName("New888");
        patch.setSearchable("false");
        patch.setRainNotification("true");
        patch.setBatteryNotification("true");
        patch.setC_or_F("true");
        patch.setAccessoryID(null);
        patch.setAccessoryType(null);
        // A BsApiErrorException is shown through the same dialog path, using its message instead
        // of the success text; any other exception type propagates to the caller.
        try {
            deviceApi.addSky2(patch);
            showMessage("Add Fake device success, deviceid:A00000000008,DeviceName:New888");
        }catch (BsApiErrorException e){
            e.printStackTrace();
            showMessage(e.getMessage());
        }
    }
}
