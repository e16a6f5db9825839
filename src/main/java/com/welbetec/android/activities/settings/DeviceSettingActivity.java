/*
 * Shows and edits the settings of one device whose DeviceInfo arrives in the launching intent's
 * extras. Each change goes to SkyDeviceApi as a DeviceInForPatch that carries the device ID plus
 * only the field being changed. initPage fills the views from that DeviceInfo and sets up the name
 * editor. It also loads the owner device list from UserSessionCache, which the rebind dialog and
 * the already-paired check read. Slow actions open a saving or positioning dialog first, and their
 * success and error handlers close it again.
 */
package com.welbetec.android.activities.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welbetec.android.activities.deviceSetup.DeviceSetupActivity_;
import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.account.AccountState;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.GeoAddress;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DeviceInfo2;
import com.welbetec.android.utils.DialogUtils;
import com.welbetec.android.utils.LocationHelper;
import com.welbetec.welbetec.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceSettingActivity extends BaseActivity {

    TextView backView;
    SwitchButton batterySwitch;
    EditText deviceNameEdit;
    TextView batteryIconText;
    TextView boundedStormText;
    TextView indoorTitleView;
    TextView indoorValueView;
    TextView addressText;
    SwitchButton rainSwitch;
    LinearLayout boundedStormLayout;
    TextView statusText;
    TextView detailText;

    SwitchButton boundedStormSwitch;
    SwitchButton searchableSwitch;

    SkyDeviceApi deviceApi;
    /**
     * Supplies the daylight-saving flag for location patches; the offset in hours comes from a
     * static DeviceInfo2 method instead.
     */
    DeviceInfo2 timeZoneHelper;
    /**
     * Marked dirty just before the hard-reset setup screen is launched.
     */
    AccountState setupFlags;
    /**
     * MessageFormat pattern whose {0} placeholder receives the bounded storm ID in loadDeviceInfo.
     */
    String boundedStormPattern;
    /**
     * Alert text shown instead of the picker when the owner device list is empty.
     */
    String rebindMessage;

    InputMethodManager inputMethodManager;
    Dialog savingDialog;
    Dialog positioningDialog;

    /**
     * ID of the device picked in the rebind dialog. It is set to the first entry when the dialog
     * is built, then updated by the radio group listener and read by the save button.
     */
    String selectedDeviceId = "";
    /**
     * Replaced by the cached owner list in loadDeviceList; until then it is an empty list, which
     * makes showRebindDialog show only rebindMessage.
     */
    List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
    /**
     * Starts as an empty object so the ID getters used by every patch have a target even when the
     * intent carries no device.
     */
    DeviceInfo deviceInfo = new DeviceInfo();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the layout is set here; the views are filled later by initPage.
        setContentView(R.layout.user_setting_device);
    }

    /**
     * Order matters: loadDeviceInfo needs the views, and loadDeviceList must run before the rebind
     * dialog or the paired check is used, or both see the initial empty list.
     */
    public void initPage() {
        setupBackButton();
        loadDeviceInfo();
        setupNameEdit();
        loadDeviceList();
    }

    void setupNameEdit() {
        // KEYCODE_ENTER is passed as the action ID that goes with the custom done label.
        deviceNameEdit.setImeActionLabel(getString(R.string.settings_yourdevice_edit_devicename_done),
                                         KeyEvent.KEYCODE_ENTER);
        deviceNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The cursor is shown only while the name field has focus.
                if (hasFocus) {
                    deviceNameEdit.setCursorVisible(true);
                } else {
                    deviceNameEdit.setCursorVisible(false);
                }
            }

        });
        deviceNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false for a blank name leaves the editor action unconsumed, so the
                // system applies its default handling.
                boolean changed = changeDeviceName(textView.getText().toString());
                return changed;
            }
        });
        // Hides the keyboard so the page opens with the name field shown but not being typed into.
        toggleKeyboard(false);
    }

    public void setupBackButton() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadDeviceInfo() {
        // Reads the serialized DeviceInfo stored under DeviceInfo.KEY.
        DeviceInfo device = (DeviceInfo) getIntent().getExtras().getSerializable(DeviceInfo.KEY);

        if (device != null) {
            // Replaces the empty default so later patches and deletions use this device's IDs.
            deviceInfo = device;

            deviceNameEdit.setText(device.getDeviceName());
            addressText.setText(device.getFullAddress());
            batteryIconText.setText(deviceInfo.getBatterySkyIconfontName());

            if (device.isSearchable()) {
                searchableSwitch.setChecked(true);
            } else {
                searchableSwitch.setChecked(false);
            }

            if (device.isRainNotification()) {
                rainSwitch.setChecked(true);
            } else {
                rainSwitch.setChecked(false);
            }

            if (device.isBatteryNotification()) {
                batterySwitch.setChecked(true);
            } else {
                batterySwitch.setChecked(false);
            }

            // The indoor title and value rows appear only when the device reports an indoor unit.
            if (device.hasIndoor()) {
                setIndoorVisible(true);
            } else {
                setIndoorVisible(false);
            }

            // The storm section is shown only for a non-empty bounded storm ID. Its text formats
            // that ID into boundedStormPattern, and its switch reflects what the API reports for
            // that ID.
            if (TextUtils.isEmpty(device.getBoundedStorm())) {
                setBoundedStormLayoutVisible(false);
            } else {
                setBoundedStormLayoutVisible(true);
                boundedStormText.setText(MessageFormat.format(boundedStormPattern, deviceInfo.getBoundedStorm()));
                updateBoundedStormSwitch(deviceInfo.getBoundedStorm());
            }
        } else {
            // Without a device only the indoor rows are hidden; the storm section keeps the
            // visibility set in the layout.
            setIndoorVisible(false);
        }
    }

    /**
     * True toggles the soft input, so the keyboard's final state depends on whether it was already
     * showing; false always hides it for the name field's window.
     */
    protected void toggleKeyboard(boolean isOpen) {
        if (isOpen) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.hideSoftInputFromWindow(deviceNameEdit.getWindowToken(), 0);
        }
    }

    private boolean changeDeviceName(String text) {
        Analytics.sendEvent("DeviceSettingPage", "changeDeviceName");
        boolean changed = false;
        // A name of only spaces, such as "   ", trims to length 0, so the field shows an error,
        // takes focus, and nothing is sent.
        if (text != null && text.trim().length() == 0) {
            deviceNameEdit.setError(getResources().getString(R.string.validation_error_empty));
            deviceNameEdit.requestFocus();
        } else {
            // The keyboard is hidden and the error cleared before the saving dialog opens.
            // saveDeviceName then sends the request, and onDeviceNameSaved or showError closes the
            // dialog.
            changed = true;
            toggleKeyboard(false);
            deviceNameEdit.setError(null);
            showSaving();
            saveDeviceName(text);
        }
        return changed;
    }

    public void updateBatteryNotification() {
        onBatteryToggle();
    }

    /**
     * Sends the switch's checked state, which the click has already toggled, as does the analytics
     * label. The searchable and rain toggles follow the same rule.
     */
    public
    void onBatteryToggle() {
        // The patch holds only the ID and the flag, written as the string "true" or "false".
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(deviceInfo.getDeviceID());
        boolean currentSearchableVal = batterySwitch.isChecked();
        patch.setBatteryNotification(String.valueOf(currentSearchableVal));

        Analytics.sendLabeledEvent("DeviceSettingPage", "changeBatterySwitcher",
                                   String.valueOf(currentSearchableVal));

        try {
            deviceApi.updateDevice(patch);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    public
    void saveDeviceName(String name) {
        // Only the ID and the new name are sent, and onDeviceNameSaved runs only when updateDevice
        // returns without throwing.
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(deviceInfo.getDeviceID());
        patch.setDeviceName(name);
        try {
            deviceApi.updateDevice(patch);
            onDeviceNameSaved();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    protected
    void onDeviceDeleted(String deviceId) {
        // The saving dialog is closed before finish so it does not outlive the page.
        dismissSavingDialog();
        finish();
    }

    protected
    void showError(Exception e) {
        // Closes this page's saving dialog first, then defers to BaseActivity's error display.
        dismissSavingDialog();
        super.showError(e);
    }

    protected
    void showAlreadyPaired() {
        // The alert has an empty title and a single OK button.
        DialogUtils.showAlertDialog(this, "", this.getResources().getString(
                R.string.dialog_setup_sky_already_paired_storm), this.getResources().getString(R.string.dialog_ok));
    }

    protected
    void showAddress(String fullAddress) {
        // Called after a location patch succeeds; it shows the new address and closes the
        // positioning dialog.
        addressText.setText(fullAddress);
        dismissLocationDialog();
    }

    public void updatePublicSwitch() {
        onSearchableToggle();
    }

    public
    void onSearchableToggle() {
        // Same flow as the battery toggle, but it sets the searchable field.
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(deviceInfo.getDeviceID());
        boolean currentSearchableVal = searchableSwitch.isChecked();
        patch.setSearchable(String.valueOf(currentSearchableVal));

        Analytics.sendLabeledEvent("DeviceSettingPage", "changePublicSwitcher",
                                   String.valueOf(currentSearchableVal));

        try {
            deviceApi.updateDevice(patch);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    public void updateRainNotification() {
        onRainToggle();
    }

    public
    void onRainToggle() {
        // Same flow as the battery toggle, but it sets the rain notification field.
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(deviceInfo.getDeviceID());
        boolean currentSearchableVal = rainSwitch.isChecked();
        patch.setRainNotification(String.valueOf(currentSearchableVal));

        Analytics.sendLabeledEvent("DeviceSettingPage", "changeRainSwitcher",
                                   String.valueOf(currentSearchableVal));

        try {
            deviceApi.updateDevice(patch);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    public void updateBoundedStorm() {
        // The switch state decides the call: checked enables maintenance and unchecked disables
        // it, in both cases for the bounded storm ID held in deviceInfo.
        if (boundedStormSwitch.isChecked()) {
            deviceApi.enableStormMaintenance(deviceInfo.getBoundedStorm());
        } else {
            deviceApi.disableStormMaintenance(deviceInfo.getBoundedStorm());
        }
    }

    public void refreshBoundedStorm() {
        // Re-sends the switch's current state; it does not read the state back from the API.
        updateBoundedStorm();
    }

    public void updateBoundedStormSwitch(String did) {
        // The switch is shown checked when isStormMaintained reports true for this ID.
        setBoundedStormSwitch(deviceApi.isStormMaintained(did));
    }

    public void setBoundedStormSwitch(boolean check) {
        boundedStormSwitch.setChecked(check);
    }

    /**
     * With no location, only an info dialog appears. Otherwise a confirm dialog opens, and Yes
     * shows the positioning dialog and runs updateLocation, whose outcomes all lead to
     * dismissLocationDialog.
     */
    public void recalibrate() {
        Analytics.sendEvent("DeviceSettingPage", "recalibrate");

        if (!LocationHelper.hasLocation()) {
            showNoLocationDialog();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSettingActivity.this);
            View dialogView =
                    getLayoutInflater().inflate(R.layout.dialog_common, null);

            // Not cancelable, so only the Yes and No views close the dialog.
            builder.setView(dialogView).setCancelable(false);
            final AlertDialog dialog = builder.create();

            ((TextView) dialogView.findViewById(R.id.dialog_common_msg_textview))
                    .setText(getString(R.string.dialog_reset_location_text));

            dialogView.findViewById(R.id.dialog_common_no_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });

            dialogView.findViewById(R.id.dialog_common_yes_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                    // positioningDialog must be assigned before updateLocation runs, because each
                    // of its outcomes calls dismissLocationDialog.
                    positioningDialog =
                            DialogUtils.showLoadingDialogWithMessage(DeviceSettingActivity.this, getString(R.string.settings_yourdevice_positioning));
                    updateLocation();
                }
            });

            dialog.show();
        }
    }

    public void resetRouter() {
        Analytics.sendEvent("DeviceSettingPage", "routerReset");
        // Analytics is sent first, then the setup screen is opened in hard-reset mode.
        startHardReset();
    }

    public void showNoLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSettingActivity.this);
        View dialogView =
                getLayoutInflater().inflate(R.layout.dialog_error_message, null);

        // Only the OK view can close this dialog.
        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();

        ((TextView) dialogView.findViewById(R.id.dialog_error_message_view))
                .setText(getString(R.string.dialog_device_setup_no_location_provider_text));

        TextView okButton = (TextView) dialogView.findViewById(R.id.dialog_error_ok_view);
        okButton.setText(R.string.dialog_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    public void showDeleteDeviceDialog() {
        Analytics.sendEvent("DeviceSettingPage", "deleteDevice");

        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSettingActivity.this);
        View dialogView =
                getLayoutInflater().inflate(R.layout.dialog_common, null);

        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();

        ((TextView) dialogView.findViewById(R.id.dialog_common_msg_textview))
                .setText(getString(R.string.dialog_remove_device_text));

        dialogView.findViewById(R.id.dialog_common_no_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialogView.findViewById(R.id.dialog_common_yes_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog closes, then the saving dialog opens; onDeviceDeleted or
                // showError closes it.
                dialog.cancel();
                showSaving();
                removeDevice();
            }
        });

        dialog.show();
    }

    public void showDeleteIndoorDialog() {
        Analytics.sendEvent("DeviceSettingPage", "deleteIndoorDevice");

        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSettingActivity.this);
        View dialogView =
                getLayoutInflater().inflate(R.layout.dialog_common, null);

        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();

        ((TextView) dialogView.findViewById(R.id.dialog_common_msg_textview))
                .setText(getString(R.string.dialog_remove_indoor_device_text));

        dialogView.findViewById(R.id.dialog_common_no_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialogView.findViewById(R.id.dialog_common_yes_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through onIndoorRemoved on success or showError on failure.
                dialog.cancel();
                showSaving();
                removeIndoorDevice();
            }
        });

        dialog.show();
    }

    public void showDeleteStormDialog() {
        Analytics.sendEvent("DeviceSettingPage", "deleteStormDevice");

        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceSettingActivity.this);
        View dialogView =
                getLayoutInflater().inflate(R.layout.dialog_common, null);

        builder.setView(dialogView).setCancelable(false);
        final AlertDialog dialog = builder.create();

        ((TextView) dialogView.findViewById(R.id.dialog_common_msg_textview))
                .setText(getString(R.string.dialog_remove_storm_device_text));

        dialogView.findViewById(R.id.dialog_common_no_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialogView.findViewById(R.id.dialog_common_yes_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes through onStormRemoved on success or showError on failure.
                dialog.cancel();
                showSaving();
                removeStormDevice();
            }
        });

        dialog.show();
    }

    public
    void removeDevice() {
        try {
            // Deletes by this device's ID; the page finishes on success.
            deviceApi.deleteSky2(deviceInfo.getDeviceID());
            onDeviceDeleted(deviceInfo.getDeviceID());
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    public
    void removeStormDevice() {
        try {
            // Deletes the bounded storm by its ID, then hides the storm section.
            deviceApi.deleteStorm(deviceInfo.getBoundedStorm());
            onStormRemoved();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    public
    void removeIndoorDevice() {
        try {
            // Unbinds the device held as the bounded point, then hides the indoor rows.
            deviceApi.unbindPointDevice(deviceInfo.getBoundedPoint());
            onIndoorRemoved();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    protected
    void onDeviceNameSaved() {
        dismissSavingDialog();
        // Closes the dialog, then confirms the save with a toast.
        showToast(getString(R.string.settings_yourcevice_save_devicename_succ));
    }

    protected
    void onStormRemoved() {
        dismissSavingDialog();
        setBoundedStormLayoutVisible(false);
    }

    protected
    void onIndoorRemoved() {
        dismissSavingDialog();
        setIndoorVisible(false);
    }

    /**
     * An empty owner list shows only rebindMessage. Otherwise each owner device becomes a radio
     * button, and the first one is preselected so Save works without any tap.
     */
    public void showRebindDialog() {
        if (DateTimeUtils.isEmptyList(deviceList)) {
            DialogUtils.showAlertDialog(this, "", rebindMessage, this.getResources().getString(R.string.dialog_ok));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView =
                    getLayoutInflater().inflate(R.layout.dialog_select_rebind_sky, null);
            builder.setView(dialogView).setCancelable(false);
            final AlertDialog createDialog = builder.create();
            RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.dialog_select_rebind_sky_radiogroup);
            for (int i = 0; i < deviceList.size(); i++) {
                DeviceInfo deviceInfo = deviceList.get(i);
                RadioButton radioButton = new RadioButton(this);
                // The radio ID is the list index, so three devices get IDs 0, 1 and 2; the device
                // ID is kept in the tag for the listener.
                radioButton.setId(i);
                // Padding values are raw pixels.
                radioButton.setPadding(80, 25, 0, 25);
                radioButton.setButtonDrawable(R.drawable.radiobutton_selector);
                radioButton.setText(deviceInfo.getDeviceName());
                radioButton.setTag(deviceInfo.getDeviceID());
                radioButton.setTextAppearance(this, R.style.fontguide2);
                radioGroup.addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first button is checked before the listener is attached, so selectedDeviceId
                // is set here directly rather than through the listener.
                if (i == 0) {
                    selectedDeviceId = deviceInfo.getDeviceID();
                    radioGroup.check(radioButton.getId());
                }
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Finds the chosen button by its index ID and copies its tagged device ID.
                    RadioButton btn = (RadioButton) group.findViewById(checkedId);
                    selectedDeviceId = (String) btn.getTag();
                }
            });

            dialogView.findViewById(R.id.dialog_common_cancel_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createDialog.cancel();
                }
            });
            dialogView.findViewById(R.id.dialog_common_save_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the chosen owner device already has a storm, an alert appears and the
                    // picker stays open; otherwise the picker closes and the rebind is sent.
                    if (isBoundedToSelectedDevice(selectedDeviceId)) {
                        showAlreadyPaired();
                    } else {
                        createDialog.cancel();
                        rebindStorm(selectedDeviceId);
                    }

                }
            });
            createDialog.show();
        }
    }

    public void showSavingDialog(String msg) {
        // Keeps the dialog in savingDialog so dismissSavingDialog can close it later.
        savingDialog = DialogUtils.showLoadingDialogWithMessage(this, getString(R.string.common_saving));
    }

    public void showSaving() {
        showSavingDialog(getString(R.string.common_saving));
    }

    protected
    void closePage() {
        finish();
    }

    public void dismissSavingDialog() {
        // Closes whatever dialog savingDialog currently holds through DialogUtils.
        DialogUtils.dismissDialog(savingDialog);
    }

    protected
    void dismissLocationDialog() {
        // Expects positioningDialog to have been set by recalibrate's Yes handler.
        positioningDialog.dismiss();
    }

    protected
    void setBoundedStormLayoutVisible(boolean visible) {
        if (visible) {
            boundedStormLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden section takes no space.
            boundedStormLayout.setVisibility(View.GONE);
        }
    }

    protected
    void setIndoorVisible(boolean visible) {
        if (visible) {
            indoorTitleView.setVisibility(View.VISIBLE);
            indoorValueView.setVisibility(View.VISIBLE);
        } else {
            indoorTitleView.setVisibility(View.GONE);
            indoorValueView.setVisibility(View.GONE);
        }
    }

    public void rebindStorm(String stormId) {
        try {
            // Sends this device's ID, the ID picked in the dialog and the currently bounded storm
            // ID, then closes the page on success.
            deviceApi.rebindStorm(deviceInfo.getDeviceID(), stormId, deviceInfo.getBoundedStorm());
            closePage();
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
        }
    }

    public void startHardReset() {
        // The flag is set before the setup screen starts, and this page stays on the back stack.
        setupFlags.setDirty(true);
        Intent intent = new Intent(this, DeviceSetupActivity_.class);
        intent.putExtra("hardreset", true);
        startActivity(intent);
    }

    protected
    void loadDeviceList() {
        // Replaces the list reference with the cached owner list; it is not copied here.
        deviceList = UserSessionCache.getOwnerList();
    }

    protected
    boolean isBoundedToSelectedDevice(String stormId) {
        for (DeviceInfo deviceInfo : deviceList) {
            if (deviceInfo.getDeviceID().equals(stormId)) {
                if (DateTimeUtils.isNotBlank(deviceInfo.getBoundedStorm())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected
    void saveLocation(final GeoAddress currentGeoAddress) {
        final String streetName = currentGeoAddress.getStreetName();
        final String cityName = currentGeoAddress.getCityName();
        final String provinceName = currentGeoAddress.getProvinceName();
        final String countryName = currentGeoAddress.getCountryName();
        DeviceInForPatch patch = new DeviceInForPatch();
        patch.setDeviceID(deviceInfo.getDeviceID());
        // Coordinates come from LocationHelper, not from the GeoAddress; only the name parts come
        // from it.
        patch.setLAT(LocationHelper.getLatitude());
        patch.setLON(LocationHelper.getLongitude());
        patch.setUTC(DeviceInfo2.getTimezoneOffsetHours());
        patch.setDST(timeZoneHelper.getDaylightFlag());

        // For example, "Main St", "Springfield", "IL", "US" gives "Main St, Springfield, IL, US".
        // A missing part is given as "unknown", as in DeviceNameFragment.fillAddress, so the
        // address keeps its four parts. Province and country are sent only inside this string.
        String[] addressParts = {streetName, cityName, provinceName, countryName};
        // Only null parts are replaced; an empty string stays empty and still gets its ", "
        // separators.
        for (int i = 0; i < addressParts.length; i++) {
            if (addressParts[i] == null) {
                addressParts[i] = "unknown";
            }
        }
        String fullAddress = TextUtils.join(", ", addressParts);
        patch.setFullAddress(fullAddress);
        // Street and city are sent with their raw values, which may be null, not with "unknown".
        patch.setStreetName(streetName);
        patch.setCityName(cityName);

        try {
            deviceApi.updateDevice(patch);
            showAddress(fullAddress);
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            showError(e);
            dismissLocationDialog();
        }
    }

    protected
    void updateLocation() {
        // Ends one of three ways, each closing the positioning dialog: no location, a geocode
        // result that is not available, or saveLocation's own success or error handling.
        if (LocationHelper.hasLocation()) {
            GeoAddress geoAddress = deviceApi.getGeoAddress(LocationHelper.getLatitude(), LocationHelper.getLongitude());
            if (geoAddress.isAvailable()) {
                saveLocation(geoAddress);
            } else {
                dismissLocationDialog();
            }
        } else {
            dismissLocationDialog();
        }
    }
}
