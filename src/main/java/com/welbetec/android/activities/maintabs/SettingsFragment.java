/*
 * Drives a settings screen: it shows the signed-in user's email, a version label and the user's
 * owned devices, and turns taps on settings rows into navigation or external intents. Device data
 * reaches the shared devices list by three routes: the session cache, a direct fetch through
 * deviceApi, and EventBus events. Every route ends in showDevices, which refills that list in
 * place and notifies the adapter. lazyLoad fills the screen once, and only after initDeviceList
 * has set adapterReady and the fragment is visible. The view fields, appVersionLabel and deviceApi
 * are not assigned here and must be set before use, as SettingsViewFragment does.
 */
package com.welbetec.android.activities.maintabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbetec.android.api.BsApiErrorException;
import com.welbetec.android.api.SkyDeviceApi;
import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.base.BaseFragment;
import com.welbetec.android.response.TextParam;
import com.welbetec.android.response.UserDeviceListResult;
import com.welbetec.android.response.LoginSuccessEvent;
import com.welbetec.android.navigation.Navigator;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.ui.adapter.ItemBindingAdapter;
import com.welbetec.android.ui.adapter.ViewHolder;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseFragment {
	private View rootView;
	ListView deviceListView;
	TextView appVersionText;
	String appVersionLabel;
	TextView emailText;
	/**
	 * Static, so the tap count is shared by every instance and outlives a recreated fragment;
	 * onVersionClicked reads and updates it.
	 */
	private static int clickCount = 0;
	/**
	 * Built once by setupDeviceAdapter over the devices list; showDevices calls it, so device data
	 * must not be shown before initDeviceList has run.
	 */
	private ItemBindingAdapter<DeviceInfo> deviceAdapter;
	/**
	 * A Sky device api instance
	 */
	SkyDeviceApi deviceApi;
	/**
	 * devices of a user
	 */
	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

	/**
	 * Set from getActivity() in onCreateView; the help dialog, the email intent check and the
	 * device adapter use it, so they need the view to have been created first.
	 */
	private Context context;

	/**
	 * flag used for setup device adapter
	 */
	private boolean adapterReady;

	/**
	 * flag used for load data
	 */
	private boolean dataLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to container, because the fragment framework attaches the
		// returned view itself.
		rootView = inflater.inflate(R.layout.user_setting, container, false);
		context = getActivity();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering here means events, including a replayed sticky device-list result, arrive
		// only between onStart and onStop; onStart follows onViewCreated, so views set up there
		// already exist.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; EventBus throws if the same subscriber is
		// registered twice without unregistering.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * show user email
	 */
	public void showUserEmail() {
		String email = UserSessionCache.getUserEmail();
		if (TextUtils.isEmpty(email)) {
			this.emailText.setText("");
		} else {
			// Only a leading "f_" is removed. A null or empty email shows blank text.
			this.emailText.setText(email.startsWith("f_") ? email.substring(2) : email);
		}
	}

	public void openProfile() {
		Navigator.from(getActivity()).toProfileSettings();
	}

	public void openTemperatureUnits() {
		Navigator.from(getActivity()).toUnitSettings();
	}

	public void openNotificationSettings() {
		Navigator.from(getActivity()).toNotificationSettings();
	}

	public void openLegend() {
		Navigator.from(getActivity()).toLegend();
	}

	public void openIfttt() {
		// Built from parts, giving an https URI with two path segments that any app handling
		// ACTION_VIEW may open.
		Uri uri = new Uri.Builder().scheme("https").authority("ifttt.com").appendPath("weatherstation").appendPath("embed").build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void showHelp() {
		showHelpDialog();
	}

	/**
	 * show help dialog
	 */
	public void showHelpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = getLayoutInflater(Bundle.EMPTY);
		final View layout = inflater.inflate(R.layout.ds_helpwindows, null);
		builder.setView(layout).setCancelable(true);
		// Created before the listeners so the help_info listener can capture this final dialog and
		// cancel it.
		final AlertDialog dialog = builder.create();
		LinearLayout callUsLayout = (LinearLayout) layout.findViewById(R.id.callus_layout);
		callUsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialServiceNumber();
			}
		});
		LinearLayout emailUsLayout = (LinearLayout) layout.findViewById(R.id.mailus_layout);
		emailUsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				composeServiceEmail();
			}
		});
		((TextView)layout.findViewById(R.id.help_info)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Dial the service phone number
	 */
	private void dialServiceNumber() {
		// With ACTION_DIAL, a tel: URI opens the dialer with the number filled in but does not
		// place the call.
		String uri = "tel:" + getResources().getString(R.string.service_tel_number);
		Intent i = new Intent(Intent.ACTION_DIAL);
		i.setData(Uri.parse(uri));
		startActivity(i);
	}

	/**
	 * Compose an email towards the service email address
	 */
	private void composeServiceEmail() {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		// A bare mailto: URI limits resolution to email apps; the recipient is passed in
		// EXTRA_EMAIL as a one-element array.
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.service_email)});
		// Starts only when some activity can handle the intent; otherwise the tap does nothing
		// instead of throwing ActivityNotFoundException.
		if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
			startActivity(emailIntent);
		}
	}

	public void openPrivacyPolicy() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.weather-station.example/legal/privacy/"));
		startActivity(intent);
	}

	public void openTerms() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.weather-station.example/legal/terms/"));
		startActivity(intent);
	}

	public void openBlog() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://blog.weather-station.example/"));
		startActivity(intent);
	}

	public void openRating() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.example.weatherstation"));
		startActivity(intent);
	}

	public void openFeedback() {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://feedback.weather-station.example/forms/feedback/"));
		startActivity(intent);
	}

	public void openSetupNewDevice() {
		Navigator.from(getActivity()).toDeviceSetup();
	}

	public void openDevicePlacement() {
		Navigator.from(getActivity()).toDevicePlacementSettings();
	}

	/**
	 * Counts taps on the version label; the first tap schedules a reset of the
	 * counter, and once enough taps have been counted the screen size is shown.
	 */
	public void onVersionClicked() {
		// Traced with SettingsViewFragment's delayed reset: tap 1 sees 0, schedules a reset and
		// sets 1; taps 2 to 7 raise the count to 7; tap 8 sees 7 > 6 and shows the screen size, as
		// does each later tap until the reset sets 0. With the base resetClickCount the reset is
		// immediate, so the first tap still leaves 1.
		int count = clickCount;
		if (count == 0) {
			resetClickCount();
			clickCount++;
		} else if (count > 6) {
			showScreenSize();
		} else {
			count++;
			clickCount = count;
		}
	}

	/**
	 * Sets the shared counter back to 0 at once; subclasses may override it to defer the reset.
	 */
	protected void resetClickCount() {
		clickCount = 0;
	}

	/**
	 * Show screen size
	 */
	public void showScreenSize() {

		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();

		Display d = wm.getDefaultDisplay();

		d.getMetrics(dm);
		// Height comes first, so a 1920 by 1080 portrait display gives h*w=1920x1080.
		String string = "h*w=" + dm.heightPixels + "x" + dm.widthPixels;
		showToast(string);
	}

	/**
	 * Init device list.
	 */
	public void initDeviceList() {
		// setupDeviceAdapter uses deviceListView, so the list view must be bound before this runs;
		// lazyLoad waits for the flag set afterwards.
		setupDeviceAdapter();

		this.adapterReady = true;
	}

	private void setupDeviceAdapter() {
		// The adapter is given the devices list itself, so showDevices, which edits that list in
		// place, changes what it displays; assigning a new list to devices would leave the adapter
		// on the old one.
		deviceAdapter = new ItemBindingAdapter<DeviceInfo>(this.context, devices,
				R.layout.user_setting_yourdevice_listitem, this) {

			@Override
			public void bindViewHolder(ViewHolder holder, final DeviceInfo device) {
				holder.setText(R.id.user_setting_yourdevices_devicename, device.getDeviceName());
				holder.setText(R.id.user_setting_yourdevices_locationname,
						device.getLocationNameNoStreet());
				// The listener captures the device bound to this row, so a tap opens settings for
				// that device; rebinding the row replaces the listener.
				holder.findView(R.id.user_setting_item_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Navigator.from(SettingsFragment.this.getActivity()).toDeviceSettings(device);
					}
				});
			}

		};
		deviceListView.setAdapter(deviceAdapter);
	}

	public void loadDevicesFromServer() {
		try {
			// The result is stored in UserSessionCache before it is shown, so loadCachedDevices
			// can later display it without a server call.
			List<DeviceInfo> deviceInfos = this.deviceApi.getUserDevices(true);
			UserSessionCache.setOwnerList(deviceInfos);
			this.showDevices(deviceInfos);
		} catch (BsApiErrorException e) {
			e.printStackTrace();
			this.showError(e);
		}
	}

	/**
	 * Loads the page data once, when the adapter is set up and the fragment is visible.
	 */
	@Override
	public void lazyLoad() {
		// All three conditions must hold; once dataLoaded is set, later visibility changes skip
		// this block even if the device list came back empty.
		if (this.adapterReady && visibleToUser && !dataLoaded) {
			this.showUserEmail();
			this.showAppVersion();
			this.loadCachedDevices();
			dataLoaded = true;
		}
	}

	public void showAppVersion() {
		String version = "3.3.7 (Build 635)";
		this.appVersionText.setText(this.appVersionLabel + " " + version);
	}

	/**
	 * Replaces the list's contents rather than the list, keeping the adapter's reference; an empty
	 * argument clears the shown devices and a null one throws from addAll. It touches the adapter,
	 * so it belongs on the UI thread, which SettingsViewFragment arranges.
	 */
	protected void showDevices(List<DeviceInfo> deviceInfos) {
		devices.clear();
		devices.addAll(deviceInfos);
		int count = devices.size();
		deviceAdapter.notifyDataSetChanged();
	}

	protected void showError(Exception e) {
	}

	/**
	 * Load cached devices
	 * Do not load devices from server always.
	 */
	public void loadCachedDevices() {
		// Acts only while no devices are shown; the cached owner list is preferred, and the server
		// is asked only when DateTimeUtils reports that list empty.
		if (DateTimeUtils.isEmptyList(devices)) {
			List<DeviceInfo> deviceInfos = UserSessionCache.getOwnerList();
			if (DateTimeUtils.isNotEmptyList(deviceInfos)) {
				this.showDevices(deviceInfos);
			} else {
				this.loadDevicesFromServer();
			}
		}
	}

	/**
	 * on get user info event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginSuccessEvent event) {
		if (event != null) {
			this.showUserEmail();
		}
	}

	/**
	 * on get own and followed device from server
	 */
	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
	public void onEvent(UserDeviceListResult event) {

		// Runs on the posting thread at priority 1, before default-priority subscribers; being
		// sticky, a result posted before registration is delivered when onStart registers. Only
		// owned devices are shown, and a failed or empty result leaves the list unchanged.
		logger.debug("Received GetOwnAndFollowDeviceListEvent priority = 1");
		if (event != null) {
			HttpResult<UserDeviceList> httpResult = event.getResult();
			if (httpResult.isSuccess()) {
				UserDeviceList deviceList = httpResult.getRetObject();
				if (deviceList != null) {
					List<DeviceInfo> ownedDeviceList = deviceList.getOwned();
					this.showDevices(ownedDeviceList);
				}
			}
		}

		// Remove the sticky event once handled.
		EventBus.getDefault().removeStickyEvent(event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TextParam queryText) {
		// Any non-null TextParam triggers a fresh server fetch regardless of its text, bypassing
		// the cache.
		if (queryText != null) {
			loadDevicesFromServer();
		}
	}

}
