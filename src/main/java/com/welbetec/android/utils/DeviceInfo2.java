/*
 * Reports device and locale details: the Android ID, the country code, package info, and the
 * default time zone's offset and daylight state. Instance methods that need a context reach it
 * through the app field, which the constructor leaves unset. A subclass or caller must assign app
 * before calling them.
 */
package com.welbetec.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welbetec.android.BaseApplication;
import com.welbetec.android.utils.packages.PackageInfoUtils;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DeviceInfo2
{
    BaseApplication app;
    
    private Context getAppContext()
    {
       return app.getApplicationContext();
    }
	
	public DeviceInfo2()
	{
		
	}
	
	
	public static int getTimezoneOffsetHours()
	{
		TimeZone tz = TimeZone.getDefault();
		// Integer division truncates toward zero, so a +5:30 zone (19800000 ms) yields 5.
		return (tz.getOffset((long)new Date().getTime())/3600000);
	}
	
	public String getAndroidId()
	{
		Context ctx = getAppContext();
		return Settings.System.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
	
	public String getCountryCode()
	{
		TelephonyManager tm = (TelephonyManager)getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getNetworkCountryIso();  
		// When the network reports no country, the locale's country is used as is; only a network
		// value is uppercased.
		if (DateTimeUtils.isBlank(countryCode))
		{
			Locale loc = getAppContext().getResources().getConfiguration().locale;
			countryCode = loc.getCountry();
		}
		else countryCode = countryCode.toUpperCase();
		// "N/A" is returned when both the network and the locale give nothing.
		if (!DateTimeUtils.isNotBlank(countryCode)) countryCode = "N/A";
		return countryCode;
	}
	
	public int getDaylightFlag()
	{
		TimeZone tz = TimeZone.getDefault();
		return (tz.inDaylightTime(new Date()) ? 1:0);
	}
	
	public PackageInfo getPackageInfo()
	{
		return PackageInfoUtils.getPackageInfo(getAppContext());
	}
	
	public int getUtcOffsetHours()
	{
		
		TimeZone tz = TimeZone.getDefault();
		long ms = tz.getOffset(new Date().getTime());		
		// toHours truncates like the static variant, so -3:30 yields -3.
		return (int) TimeUnit.MILLISECONDS.toHours(ms);
	}
}
