/*
 * Draws an on/off switch for notifications and saves the user's choice. setupViews wires the close
 * button and seeds the switch from the value in UserSessionCache. enableNotification and
 * disableNotification restyle the switch first, then call setNotificationEnabled. That method asks
 * settingsApi to store the value, and only when the call succeeds does it write the cache and run
 * onSaveComplete; every failure goes to showError.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.api.UserApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.welbetec.R;

public class NotificationSettingPage extends BaseActivity {

	/**
	 * notificationOnOption is the left half of the switch and notificationOffOption the right.
	 * Both style helpers take them in that order.
	 */
	TextView notificationOnOption, notificationOffOption, closeButton;

	UserApi settingsApi;

	void setupViews() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Reads the cached flag and makes no API call, so the switch shows whatever
		// UserSessionCache holds.
		updateSwitchView(UserSessionCache.isNotificationOn());
	}

	private void updateSwitchView(boolean isNotificationOn) {
		if (isNotificationOn) {
			setLeftSelected(notificationOnOption, notificationOffOption);
		} else {
			setRightSelected(notificationOnOption, notificationOffOption);
		}
	}

	void enableNotification() {
		setLeftSelected(notificationOnOption, notificationOffOption);
		setNotificationEnabled(true);
		Analytics.sendEvent("SettingPage",
				"Enable notification followed device");
	}

	void disableNotification() {
		setRightSelected(notificationOnOption, notificationOffOption);
		setNotificationEnabled(false);

		Analytics.sendEvent("SettingPage",
				"Disable notification followed device");
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	protected void setNotificationEnabled(boolean notificationEnabled) {
		try {
			// A false return from setTlNotify becomes an exception, so it takes the same catch
			// path as a thrown error and skips both the cache write and onSaveComplete.
			if (!settingsApi.setTlNotify(notificationEnabled)) throw new RuntimeException(getString(R.string.settings_save_failed));
			UserSessionCache.setNotificationOn(notificationEnabled);
			onSaveComplete();
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	/**
	 * Empty hook, called only after a successful save. A subclass can override it.
	 */
	protected void onSaveComplete() {

	}

	protected void showError(Exception error) {
		super.showError(error);
	}

	/**
	 * Takes the left option first, the same order as setLeftSelected, so callers pass the pair the
	 * same way to either helper. Here the second argument gets the right-end highlight.
	 */
	private void setRightSelected(TextView unselectOption, TextView selectOption) {
		unselectOption.setBackgroundColor(0x0);
		unselectOption.setTextAppearance(NotificationSettingPage.this, R.style.fontguide13);
		selectOption.setBackgroundResource(R.drawable.units_switcher_right_on);
		selectOption.setTextAppearance(NotificationSettingPage.this, R.style.fontguide5);
	}

	private void setLeftSelected(TextView selectOption, TextView unselectOption) {
		selectOption.setBackgroundResource(R.drawable.units_switcher_left_on);
		selectOption.setTextAppearance(NotificationSettingPage.this, R.style.fontguide5);
		unselectOption.setBackgroundColor(0x0);
		unselectOption.setTextAppearance(NotificationSettingPage.this, R.style.fontguide13);
	}
}
