/*
 * Lets the user name a discovered device, or take a name from an archived device, and then
 * registers the device. initialize sets up the views and the archive list and loads the archived
 * entries. The name is checked by validateName on the keyboard Done action or on submit. A valid
 * name starts a chain: saveName shows progress and builds a patch, loadAddress resolves the
 * location, fillAddress adds coordinates, time zone and address, and saveDevice uploads the patch
 * and moves on to CongratulationsFragment. Each failure point in the chain hides the progress and
 * shows an error dialog.
 */
package com.welbetec.android.activities.deviceSetup;

import android.app.Application;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbetec.android.activities.adapters.ArchiveDeviceListAdapter;
import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.base.BaseDeviceSetupFragment;
import com.welbetec.android.account.DevicePatchFactory;
import com.welbetec.android.model.ArchiveDevice;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.GeoAddress;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.DeviceInfo2;
import com.welbetec.welbetec.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class DeviceNameFragment extends BaseDeviceSetupFragment {
    DevicePatchFactory discoverySession;

    SkyDeviceApi deviceApi;
    DeviceInfo2 timeZoneHelper;

    TextView deviceNameText;
    /**
     * Text placed before the device id in deviceNameText.
     */
    String labelPrefix;

    EditText deviceNameEdit;
    CheckBox archiveCheckBox;

    ArchiveDeviceListAdapter archiveAdapter;
    RecyclerView archiveList;
    /**
     * Patch for the current save; created by saveName and filled by fillAddress before saveDevice
     * sends it.
     */
    DeviceInForPatch devicePatch = null;
    Button saveButton;
    /**
     * Adapter position of the chosen archive item, or -1 when none is chosen; used to clear the
     * highlight when another item is picked or the checkbox is unticked.
     */
    int selectedIndex = -1;

    private void initViews() {
        // Without a discovered device the label keeps its layout text.
        if (discoverySession.getDevice() != null) {
            // 显示Bloomsky Sky
            deviceNameText.setText(labelPrefix + " " + discoverySession.getDevice().getDeviceId());
        }
        // 设置名称被编辑完成后执行的操作事件
        deviceNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView editText,
                                          int actionId, KeyEvent event) {
                // Only the Done action is handled; returning the validation result marks the
                // action as consumed only when the name was accepted and saving began.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Application app = getActivity().getApplication();
                    InputMethodManager imm = (InputMethodManager) editText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏虚拟键盘
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    // 数据校验
                    return validateName();
                }
                return false;
            }
        });
              // 确认显示提交按钮的状态
        deviceNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the save button disabled while DateTimeUtils.isBlank reports the text as
                // blank; validateName still checks the trimmed length when the name is submitted.
                if (DateTimeUtils.isBlank(deviceNameEdit.getText().toString())) {
                    // 禁价绑定按钮
                    setSaveEnabled(false);
                } else {
                    // 激活绑定按钮
                    setSaveEnabled(true);
                }
            }
        });
    }

    /**
     * 是否激活名称编辑区和归档设备列表功能
     */
    public void onArchiveCheck(CheckBox checkBox) {
        // Checked means the name comes from an archived device, so the list is shown and typing is
        // turned off.
        if (checkBox.isChecked()) {
            // 归档设备恢复
            archiveList.setVisibility(View.VISIBLE);
            deviceNameEdit.setEnabled(false);
        } else {
            // 清除设备列表选择项
            if (selectedIndex != -1) {
                // The highlight and the copied name are cleared only when an item was picked;
                // otherwise the typed text stays.
                archiveAdapter.getItem(selectedIndex).setSelected(false);
                archiveAdapter.notifyItemChanged(selectedIndex);
                selectedIndex = -1;
                deviceNameEdit.setText("");
            }
            archiveList.setVisibility(View.GONE);
            deviceNameEdit.setEnabled(true);
        }
    }


    protected void saveName(String n) {
        // Progress stays visible until the chain ends in saveDevice, onSaveError or
        // onLocationError, and each of these hides it.
        getDialogHelper().showProgress(getString(R.string.common_saving));
        // 根据名称创建Patch实体对象
        devicePatch = discoverySession.buildPatch(n);
        // 加载Geo信息
        loadAddress();
    }

    /**
     * 数据合法性验证
     */
    public boolean validateName() {
        String n;
        n = deviceNameEdit.getText().toString();
        // Length is checked on the trimmed text, but the untrimmed text is what gets saved. For
        // example, "  Roof  " passes as 4 characters and is stored with its spaces, while 19
        // non-space characters are rejected.
        if (n.trim().length() == 0) {
            deviceNameEdit.setError(getResources().getString(R.string.validation_error_empty));
            deviceNameEdit.requestFocus();
            return false;
        } else if (n.trim().length() > 18) {
            deviceNameEdit.setError(getResources().getString(R.string.device_setup_devicename_validation_over_maxlength));
            deviceNameEdit.requestFocus();
            return false;
        }

        // Starts the save chain directly from here, so it runs on whatever thread called
        // validateName.
        saveName(n);
        return true;
    }


    protected void loadAddress() {
        // A missing location and an unavailable address both end in onLocationError, which shows a
        // fixed message instead of these texts.
        if (com.welbetec.android.utils.LocationHelper.hasLocation()) {
            // Returns the address for the current coordinates synchronously, before the chain
            // continues.
            GeoAddress address = deviceApi.getGeoAddress(com.welbetec.android.utils.LocationHelper.getLatitude(), com.welbetec.android.utils.LocationHelper.getLongitude());
            if (address.isAvailable()) {
                fillAddress(address);
            } else {
                onLocationError(new RuntimeException("GeoAddress is not available, please try again"));
            }
        } else {
            onLocationError(new RuntimeException("Device location not found, please try again"));
        }
    }

    void setupList() {
        archiveList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        archiveList.setLayoutManager(mLayoutManager);
        archiveList.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
        archiveAdapter = new ArchiveDeviceListAdapter();
        // 监听归档设备的选择操作
        archiveAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 被选择的当前数据项
                ArchiveDevice.ArchiveBean bean = (ArchiveDevice.ArchiveBean) archiveAdapter.getItem(position);
                // 填写到deviceNameText中,供修改
                deviceNameEdit.setText(bean.getDevice_name());
                // 切换当前Item状态
                if (selectedIndex != position) {
                    bean.setSelected(true);
                    archiveAdapter.notifyItemChanged(position);
                    // 上一个选择的Item状态清除
                    if (selectedIndex != -1) {
                        archiveAdapter.getItem(selectedIndex).setSelected(false);
                        archiveAdapter.notifyItemChanged(selectedIndex);
                    }
                    selectedIndex = position;
                }

            }
        });
        archiveList.setAdapter(archiveAdapter);
    }

    /**
     * 加载归档设备信息
     */
    public void loadArchive() {
        ArchiveDevice data = deviceApi.getArchiveDevice2();
        // A null response is treated as an empty list and showArchive then adds nothing; every
        // archived entry is flagged deleted before it is shown.
        for (ArchiveDevice.ArchiveBean bean : data == null ? new java.util.ArrayList<ArchiveDevice.ArchiveBean>() : data.getArchive()) {
            bean.setDeleted(true);
        }
        showArchive(data);
    }

    protected void initialize() {
        // Order matters: setupList creates archiveAdapter, which loadArchive then uses through
        // showArchive.
        initViews();
        setupList();
        loadArchive();
    }

    /**
     * 校验名称并保存
     */
    public void submit() {
        // The validation result is ignored; an invalid name only shows the field error.
        validateName();
    }

    public void goToHome() {
        ((DeviceSetupActivity) activity).showExitDialog();
    }


    protected void onLocationError(Exception e) {
        getDialogHelper().hideProgress();
        // The exception passed in is not shown; the user always sees the location error text.
        getDialogHelper().showError(new RuntimeException(getString(R.string.device_setup_devicename_location_error)), null);
    }

    /**
     * 向服务器发送设备信息
     */
    protected void saveDevice() {
        try {
            // Only BsApiErrorException is caught here; any other exception propagates to the
            // caller.
            deviceApi.addSky2(devicePatch);
            getDialogHelper().hideProgress();
            // 页面恢复到正常模式
            Analytics.sendEvent("DeviceSetupPage", "setupDeviceNameSucc");
            ((DeviceSetupActivity) activity).replaceFragment
                    (new CongratulationsFragment());
        } catch (BsApiErrorException e) {
            e.printStackTrace();
            onSaveError(e);
        }
    }

    protected void onSaveError(Exception error) {
        getDialogHelper().hideProgress();
        getDialogHelper().showError(error, null);
    }

    /**
     * 设置保存按钮是否可用
     */
    public void setSaveEnabled(boolean enabled) {
        if (enabled) {
            // 激活绑定按钮
            saveButton.setEnabled(true);
            // Opaque white text for the enabled state.
            saveButton.setTextColor(0xffffffff);
        } else {
            // 禁价绑定按钮
            saveButton.setEnabled(false);
            // Opaque grey text for the disabled state.
            saveButton.setTextColor(0xff888888);
        }
    }

    public void showArchive(ArchiveDevice data) {
        if (data != null){
            // Current devices are added before archived ones, which fixes the positions the click
            // listener sees.
            archiveAdapter.addData(data.getCurrent());
            archiveAdapter.addData(data.getArchive());
        }
    }

    /**
     * 尝试为devicePatch对象插入地址信息
     */
    protected void fillAddress(GeoAddress geoAddress) {

        // Each missing part becomes "unknown", so an address with no parts yields "unknown,
        // unknown, unknown, unknown".
        String streetName = geoAddress.getStreetName() == null ? "unknown" : geoAddress.getStreetName();
        String cityName = geoAddress.getCityName() == null ? "unknown" : geoAddress.getCityName();
        String provinceName = geoAddress.getProvinceName() == null ? "unknown" : geoAddress.getProvinceName();
        String countryName = geoAddress.getCountryName() == null ? "unknown" : geoAddress.getCountryName();
        devicePatch.setLAT(com.welbetec.android.utils.LocationHelper.getLatitude());
        devicePatch.setLON(com.welbetec.android.utils.LocationHelper.getLongitude());
        // The UTC offset comes from a static helper, while the daylight flag comes from the
        // timeZoneHelper instance.
        devicePatch.setUTC(DeviceInfo2.getTimezoneOffsetHours());
        devicePatch.setDST(timeZoneHelper.getDaylightFlag());
        String address = streetName + ", " + cityName + ", " + provinceName + ", " + countryName;
        // Province and country reach the patch only through this full address.
        devicePatch.setFullAddress(address);
        devicePatch.setStreetName(streetName);
        devicePatch.setCityName(cityName);
        // Ends the chain by uploading the filled patch.
        saveDevice();
    }

}
