/*
 * Shows five two-option switches (temperature, distance, pressure, wind speed and rainfall) and
 * saves changes to them. refreshSettings seeds every switch from UserSessionCache. Each click
 * handler restyles its switch, shows a saving message, then calls its set*Unit method. For
 * temperature, distance and pressure, that method writes the cache only after settingsApi returns
 * true; wind speed and rainfall write the cache alone. Every save path ends in onSaveComplete or
 * showError, and both of them hide the progress message. When the page is destroyed, it posts
 * CodeParam(0) on the default EventBus.
 */
package com.welbetec.android.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbetec.android.analytics.Analytics;
import com.welbetec.android.api.UserApi;
import com.welbetec.android.base.BaseActivity;
import com.welbetec.android.response.CodeParam;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.welbetec.R;

import org.greenrobot.eventbus.EventBus;

public class UnitSettingsPage extends BaseActivity {

	/**
	 * Each pair lists its left option first (Celsius, km, bar, kph, mm), then its right one. The
	 * refresh methods and both style helpers rely on that order.
	 */
	TextView celsiusOption, fahrenheitOption, kmOption, miOption, pressureOnOption, pressureOffOption,
			windSpeedOnOption, windSpeedOffOption, rainfallOnOption, rainfallOffOption, closeButton;

	UserApi settingsApi;

	void setupViews() {
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		refreshSettings();
	}

	public void refreshSettings() {
		updateTemperatureView(UserSessionCache.isCelsius());
		// Distance has no update*View helper, so this line makes the same left/right choice
		// inline.
		if (UserSessionCache.isKm()) setLeftSelected(kmOption, miOption); else setRightSelected(kmOption, miOption);
		updatePressureView(UserSessionCache.isBar());
		updateWindSpeedView(UserSessionCache.isKph());
		updateRainfallView(UserSessionCache.isMm());
	}

	void onCelsiusClick() {
		setLeftSelected(celsiusOption, fahrenheitOption);
		// Progress is shown before the save runs, so the onSaveComplete or showError call at the
		// end of every save path has a message to hide.
		showProgress(getResources().getString(R.string.common_saving));
		setTemperatureUnit(true);
		Analytics.sendLabeledEvent("SettingPage", "change temperature unit", "celsius");
	}

	void onFahrenheitClick() {
		setRightSelected(celsiusOption, fahrenheitOption);
		showProgress(getResources().getString(R.string.common_saving));
		setTemperatureUnit(false);
		Analytics.sendLabeledEvent("SettingPage", "change temperature unit", "fahrenheit");
	}

	void onKmClick() {
		setLeftSelected(kmOption, miOption);
		showProgress(getResources().getString(R.string.common_saving));
		setDistanceUnit(true);
		Analytics.sendLabeledEvent("SettingPage", "change distsance unit", "km");
	}

	void onMiClick() {
		setRightSelected(kmOption, miOption);
		showProgress(getResources().getString(R.string.common_saving));
		setDistanceUnit(false);
		Analytics.sendLabeledEvent("SettingPage", "change distsance unit", "mi");
	}

	void onPressureOnClick() {
		setLeftSelected(pressureOnOption, pressureOffOption);
		showProgress(getResources().getString(R.string.common_saving));
		setPressureUnit(true);
	}

	void onPressureOffClick() {
		setRightSelected(pressureOnOption, pressureOffOption);
		showProgress(getResources().getString(R.string.common_saving));
		setPressureUnit(false);
	}

	void onWindSpeedOnClick() {
		setLeftSelected(windSpeedOnOption, windSpeedOffOption);
		showProgress(getResources().getString(R.string.common_saving));
		setWindSpeedUnit(true);
	}

	void onWindSpeedOffClick() {
		setRightSelected(windSpeedOnOption, windSpeedOffOption);
		showProgress(getResources().getString(R.string.common_saving));
		setWindSpeedUnit(false);
	}

	void onRainfallOnClick() {
		setLeftSelected(rainfallOnOption, rainfallOffOption);
		showProgress(getResources().getString(R.string.common_saving));
		setRainfallUnit(true);
	}

	void onRainfallOffClick() {
		setRightSelected(rainfallOnOption, rainfallOffOption);
		showProgress(getResources().getString(R.string.common_saving));
		setRainfallUnit(false);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	protected void setTemperatureUnit(boolean isCelsius) {
		try {
			// A false return from setCOrF is thrown as an exception, so it reaches the same catch
			// block as a thrown error. The cache is written only after the API accepts the value.
			if (!settingsApi.setCOrF(isCelsius)) throw new RuntimeException(getString(R.string.settings_save_failed));
			UserSessionCache.setCelsius(isCelsius);
			onSaveComplete();
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	protected void setDistanceUnit(boolean isKm) {
		try {
			if (!settingsApi.setMOrKm(isKm)) throw new RuntimeException(getString(R.string.settings_save_failed));
			UserSessionCache.setKm(isKm);
			onSaveComplete();
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	protected void setPressureUnit(boolean isBar) {
		try {
			if (!settingsApi.setBOrH(isBar)) throw new RuntimeException(getString(R.string.settings_save_failed));
			UserSessionCache.setBar(isBar);
			onSaveComplete();
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	protected void setWindSpeedUnit(boolean isKph) {
		try {
			// Unlike temperature, distance and pressure, this makes no API call; only the cached
			// flag changes.
			UserSessionCache.setKph(isKph);
			onSaveComplete();
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	protected void setRainfallUnit(boolean isMm) {
		try {
			UserSessionCache.setMm(isMm);
			onSaveComplete();
		} catch (Exception e) {
			e.printStackTrace();
			showError(e);
		}
	}

	/**
	 * Hides the message opened by the click handler. Every successful set*Unit path calls it.
	 */
	protected void onSaveComplete() {
		hideProgress();
	}

	/**
	 * Hides progress first, so a failed save does not leave the saving message on screen, then
	 * hands the error to the base display.
	 */
	protected void showError(Exception error) {
		hideProgress();
		super.showError(error);
	}

	private void updateTemperatureView(boolean isCelsius) {
		if (isCelsius) {
			setLeftSelected(celsiusOption, fahrenheitOption);
		} else {
			setRightSelected(celsiusOption, fahrenheitOption);
		}
	}

	private void updatePressureView(boolean shouldChooseBar) {
		if (shouldChooseBar) {
			setLeftSelected(pressureOnOption, pressureOffOption);
		} else {
			setRightSelected(pressureOnOption, pressureOffOption);
		}
	}

	private void updateWindSpeedView(boolean shouldChooseKph) {
		if (shouldChooseKph) {
			setLeftSelected(windSpeedOnOption, windSpeedOffOption);
		} else {
			setRightSelected(windSpeedOnOption, windSpeedOffOption);
		}
	}

	private void updateRainfallView(boolean shouldChooseMm) {
		if (shouldChooseMm) {
			setLeftSelected(rainfallOnOption, rainfallOffOption);
		} else {
			setRightSelected(rainfallOnOption, rainfallOffOption);
		}
	}

	/**
	 * Public, and takes the left option first. That option gets the left-end highlight drawable
	 * and style fontguide5; the other loses its background and gets fontguide13.
	 */
	public void setLeftSelected(TextView selectOption, TextView unselectOption) {
		selectOption.setBackgroundResource(R.drawable.units_switcher_left_on);
		selectOption.setTextAppearance(UnitSettingsPage.this, R.style.fontguide5);
		unselectOption.setBackgroundColor(0x0);
		unselectOption.setTextAppearance(UnitSettingsPage.this, R.style.fontguide13);
	}

	/**
	 * Also takes the left option first, so the same pair can go to either helper. Here the second
	 * argument is the one highlighted, with the right-end drawable.
	 */
	public void setRightSelected(TextView unselectOption, TextView selectOption) {
		unselectOption.setBackgroundColor(0x0);
		unselectOption.setTextAppearance(UnitSettingsPage.this, R.style.fontguide13);
		selectOption.setBackgroundResource(R.drawable.units_switcher_right_on);
		selectOption.setTextAppearance(UnitSettingsPage.this, R.style.fontguide5);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so subscribers on the default EventBus receive a CodeParam
		// with code 0 each time this page is destroyed.
		EventBus.getDefault().post(new CodeParam(0));
	}
}
