/*
 * Wraps the app's device server calls: search, hourly history, device details and edits, binding
 * point devices and storms, storm maintenance, comments, forecasts and geocoding. Requests go
 * three ways: synchronous Retrofit calls through RetrofitSingleton's devices service,
 * get/post/delete on the api field that return an HttpResult with a status code, and a
 * RestTemplate exchange for geocoding. Many methods track the outcome in a local HttpResult and
 * throw BsApiErrorException with its message on failure. The rest swallow errors and return an
 * empty list, false, null or an empty GeoAddress. The fields hold nothing until a subclass such as
 * SkyDeviceApiImpl assigns them, so every call depends on that setup. Successful changes post a
 * TextParam on the default EventBus so subscribers can refresh.
 */
package com.welbetec.android.api;

import com.welbetec.android.api.entity.UserDeviceList;
import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.api.json.ResponseParser;
import com.welbetec.android.account.UserPreferences;
import com.welbetec.android.response.TextParam;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.model.ArchiveDevice;
import com.welbetec.android.model.Comments;
import com.welbetec.android.model.DeviceInForPatch;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.model.GeoAddress;
import com.welbetec.android.model.HistoryBean;
import com.welbetec.android.model.HttpResult;
import com.welbetec.android.model.PageSupport;
import com.welbetec.android.model.StormBind;
import com.welbetec.android.utils.DateTimeUtils;

import retrofit2.Call;
import retrofit2.Response;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

import com.google.gson.Gson;

public class SkyDeviceApi extends ApiBase {

	/**
	 * Read only by getArchiveDevice2, for the stored archive id.
	 */
	UserPreferences prefs;
	/**
	 * Carries the get/post/delete calls and supplies the RestTemplate used for geocoding.
	 */
	ApiClient api;

	/**
	 * Used as the exception text when a Retrofit call throws IOException or a comment request
	 * fails.
	 */
	String jsonErrorMsg;
	/**
	 * Used as the exception text for rejected input and for unrecognised failures.
	 */
	String unspecifiedErrorMsg;
	/**
	 * Shown by addSky2 when the server's error names the DeviceID field.
	 */
	String deviceNameTakenMsg;
	/**
	 * bindPointDevice reports this when a 400 response names BoundedSkyDevice; indoorAddedMsg
	 * below covers DeviceID.
	 */
	String otherIndoorMsg;
	String indoorAddedMsg;
	/**
	 * The geocode path is appended with no separator, so this value must already end with a slash.
	 */
	String geocodeBaseUrl;

	/**
	 * Builds the find_me query from the optional arguments. Blank or null ones are left out, the
	 * first one present gets "?" and later ones "&". The name is percent-encoded; other values
	 * are appended as given.
	 */
	private PageSupport<DeviceInfo> findMe(String filter, String lat, String lon, String num) throws BsApiErrorException {

		// Truncates rather than rounds: "-36.84851" has its dot at 3 and length 9 > 6, so it
		// becomes "-36.84". A value with no dot, or one that starts with ".", is left unchanged.
		if (DateTimeUtils.isNotBlank(lat)) { // keep two decimal places
			int p = lat.indexOf(".");
			if (p > 0) {
				int l = lat.length();
				if (l > p + 3) {
					lat = lat.substring(0, p + 3);
				}
			}
		}

		if (DateTimeUtils.isNotBlank(lon)) {
			int p = lon.indexOf(".");
			if (p > 0) {
				int l = lon.length();
				if (l > p + 3) {
					lon = lon.substring(0, p + 3);
				}
			}
		}
		// Starts empty, so whichever present parameter comes first in the order name, lat, lon,
		// num gets the "?".
		String paramStr = "";
		if (DateTimeUtils.isNotBlank(filter)) {
			// paramStr is always empty at this point, so the name always takes the "?" branch.
			if (DateTimeUtils.isNotBlank(paramStr)) {
				paramStr = paramStr + "&name=" + Uri.encode(filter);
			} else
				paramStr = paramStr + "?name=" + Uri.encode(filter);
		}
		if (DateTimeUtils.isNotBlank(lat)) {
			if (DateTimeUtils.isNotBlank(paramStr)) {
				paramStr = paramStr + "&lat=" + lat;
			} else
				paramStr = paramStr + "?lat=" + lat;
		}
		if (DateTimeUtils.isNotBlank(lon)) {
			if (DateTimeUtils.isNotBlank(paramStr)) {
				paramStr = paramStr + "&lon=" + lon;
			} else
				paramStr = paramStr + "?lon=" + lon;
		}

		if (DateTimeUtils.isNotBlank(num)) {
			if (DateTimeUtils.isNotBlank(paramStr)) {
				paramStr = paramStr + "&num=" + num;
			} else
				paramStr = paramStr + "?num=" + num;
		}
		// Example: findMe(null, "-36.84851", "174.7633", "10") yields
		// "/api/skydevice/find_me/?lat=-36.84&lon=174.76&num=10". With every argument blank, the
		// bare path is still sent.
		String path = "/api/skydevice/find_me/";
		path = path + paramStr;
		return searchDevices(path);
	}

	/**
	 * Sends the string unchanged as the searchDevice path and parses a successful body with
	 * PageSupport.fromJsonString. Any outcome other than success ends in BsApiErrorException.
	 */
	private PageSupport<DeviceInfo> searchDevices(String paramStr) throws BsApiErrorException {
		HttpResult result = new HttpResult();
		PageSupport<DeviceInfo> devices = new PageSupport<DeviceInfo>();
		// A blank path returns an empty page without any network call.
		if (DateTimeUtils.isBlank(paramStr)) {
			devices.setItems(new ArrayList<DeviceInfo>());
			return devices;
		}

		Call<String> searchs = RetrofitSingleton.getDevicesService().searchDevice(paramStr);
		try {
			Response<String> response = searchs.execute();
			// A non-successful response sets no error message but still reaches the exception
			// below.
			if (response.isSuccessful()) {
				devices = PageSupport.fromJsonString(response.body());
				result.setSuccess(true);
			}
		} catch (IOException e) {
			result.setErrorMsg(jsonErrorMsg);
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}

		return devices;
	}

	public PageSupport<DeviceInfo> findMeNearby(String latitude, String longitude, String num) throws BsApiErrorException {
		// A location search with no name filter; the coordinates are truncated to two decimals in
		// findMe.
		return findMe(null, latitude, longitude, num);
	}

	public PageSupport<DeviceInfo> searchDevicesByName(String filter) throws BsApiErrorException {
		// Hands the filter string to searchDevices as the whole request path, not as a find_me
		// query; searchByName builds the query instead.
		return searchDevices(filter);
	}

	/**
	 * Fetches hourly data for one device and never throws for IO or HTTP failures. Those return
	 * the empty list, just like a success with no entries.
	 */
	public List<HistoryBean> getHistory(String skyDeviceid) {
		HttpResult result = new HttpResult();
		List<HistoryBean> devices = new ArrayList<HistoryBean>();

		Call<List<HistoryBean>> searchs = RetrofitSingleton.getDevicesService().getHourlyData(skyDeviceid);
		try {
			Response<List<HistoryBean>> response = searchs.execute();
			if (response.isSuccessful()) {
				devices.addAll(response.body());
				result.setSuccess(true);
			}
		} catch (IOException e) {
			result.setErrorMsg(jsonErrorMsg);
			result.setSuccess(false);
			e.printStackTrace();
		}

		return devices;
	}

	public boolean isStormMaintained(String stormID) {

		// GET on the storm maintenance path. A storm counts as maintained only when the response's
		// "status" field is 1.
		String path = DateTimeUtils.replaceBraced("/devc/stormmaintain/{StormID}/", "StormID", stormID);
		HttpResult<String> result = new HttpResult<String>();
		// Stays 0 when the request fails, the status is not OK or anything throws, so those cases
		// all return false.
		int status = 0;

		try {
			result = api.get(path, "");
			if (result.getStatusCode() == HttpStatus.OK) {
				AddressResponse res = AddressResponse.parse(result.getRetObject());
				status = res.getInt("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (status == 1) {
			return true;
		}
		return false;
	}

	public boolean unbindPointDevice(String deviceID) throws BsApiErrorException {

		// DELETE on the point device; only 204 NO_CONTENT counts as success.
		String path = DateTimeUtils.replaceBraced("/api/pointdevice/{DeviceID}/", "DeviceID", deviceID);
		HttpResult result = new HttpResult();
		try {
			result = api.delete(path, "");
			if (result.getStatusCode() == HttpStatus.NO_CONTENT) {
				result.setSuccess(true);
				EventBus.getDefault().post(new TextParam(null));
			} else {
				result.setSuccess(false);
				result.setErrorMsg(unspecifiedErrorMsg);
			}
		} catch (Exception e) {
			// The exception's own message becomes the error text, not one of the stored messages.
			result.setErrorMsg(e.getMessage());
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	public boolean deleteSky2(String skyID) throws BsApiErrorException {
		HttpResult result = new HttpResult();
		// A blank id is rejected with unspecifiedErrorMsg before any request is made.
		if (DateTimeUtils.isNotBlank(skyID)) {

			Call<AddressResponse> bindsky = RetrofitSingleton.getDevicesService().deleteSky(skyID);
			try {
				Response<AddressResponse> response = bindsky.execute();
				if (response.isSuccessful()) {
					result.setSuccess(true);
					// Drops the device from the session's owner set so the cache matches the
					// server. The event carries the removed id.
					UserSessionCache.removeOwner(skyID);
					EventBus.getDefault().post(new TextParam(skyID));
				} else {
					result.setSuccess(false);
					result.setErrorMsg(unspecifiedErrorMsg);
				}
			} catch (IOException e) {
				result.setErrorMsg(jsonErrorMsg);
				result.setSuccess(false);
				e.printStackTrace();
			}
		} else {
			result.setSuccess(false);
			result.setErrorMsg(unspecifiedErrorMsg);
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	public boolean deleteStorm(String stormID) throws BsApiErrorException {

		String path = DateTimeUtils.replaceBraced("/devc/stormdelete/{StormID}/", "StormID", stormID);
		HttpResult result = new HttpResult();
		try {
			result = api.delete(path, "");
			// Unlike unbindPointDevice, this delete expects 200 OK rather than 204.
			if (result.getStatusCode() == HttpStatus.OK) {
				result.setSuccess(true);
				EventBus.getDefault().post(new TextParam(null));
			} else {
				result.setSuccess(false);
				result.setErrorMsg(unspecifiedErrorMsg);
			}
		} catch (Exception e) {
			result.setErrorMsg(e.getMessage());
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	/**
	 * Looks up a free-text address with the geocode JSON endpoint. It returns the empty GeoAddress
	 * created at the top if the status is not OK or anything throws.
	 */
	public GeoAddress geocodeAddress(String locationAddress) {
		GeoAddress meGeoAddress = new GeoAddress();

		// An entity with no body and no headers, since this is a plain GET.
		HttpEntity requestEntity = new HttpEntity(null, null);

		try {
			String temp = geocodeBaseUrl + "maps/api/geocode/json?sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
			UriComponentsBuilder builder = UriComponentsBuilder
					.fromHttpUrl(temp + "&address=" + locationAddress);

			UriComponents uriComponents = builder.build();
			ResponseEntity<String> response = api.getRestTemplate().exchange(uriComponents.toUri(), HttpMethod.GET,
					requestEntity, String.class);
			if (response.getStatusCode() == HttpStatus.OK) {
				// Parses the body with the address-lookup parser; getGeoAddressForLanguage uses
				// the lat/lng parser instead.
				meGeoAddress = GeoAddress.fromJsonForAddress(response.getBody());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return meGeoAddress;

	}

	public PageSupport<DeviceInfo> searchByName(String filter) throws BsApiErrorException {
		// Example: "rain gauge" becomes "/api/skydevice/find_me/?name=rain%20gauge", because
		// Uri.encode writes a space as %20.
		return findMe(filter, null, null, null);
	}

	public boolean enableStormMaintenance(String stormID) {
		// Writes status 1, the value isStormMaintained reads as maintained;
		// disableStormMaintenance writes 0.
		return setStormMaintenance(stormID, 1);
	}

	public boolean disableStormMaintenance(String stormID) {
		return setStormMaintenance(stormID, 0);
	}

	/**
	 * A non-successful response throws with the server's "detail" text as the message.
	 */
	public DeviceInfo getDevice(String uid) throws BsApiErrorException {

		HttpResult result = new HttpResult();

		DeviceInfo sky = null;

		// Retrofit call for one device's details, run synchronously on the calling thread.
		Call<DeviceInfo> deviceInfo = RetrofitSingleton.getDevicesService().getDeviceDetail(uid);
		try {
			Response<DeviceInfo> response = deviceInfo.execute();
			if (response.isSuccessful()) {
				sky = (DeviceInfo) response.body();
				result.setSuccess(true);
			} else {
				// Reads the "detail" field from the error body through ResponseParser and uses it
				// as the exception text.
				result.setErrorMsg(ResponseParser.parse(response).getString("detail"));
			}
		} catch (IOException e) {
			result.setErrorMsg(jsonErrorMsg);
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return sky;
	}

	public boolean updateDevice(DeviceInForPatch deviceInForPatch) throws BsApiErrorException {

		HttpResult result = new HttpResult();
		// Needs a non-null patch with a non-blank DeviceID, which also keys the PATCH request.
		if (deviceInForPatch != null && DateTimeUtils.isNotBlank(deviceInForPatch.getDeviceID())) {

			Call<AddressResponse> sky = RetrofitSingleton.getDevicesService().patchSky(deviceInForPatch.getDeviceID(),
					deviceInForPatch);
			try {
				Response<AddressResponse> response = sky.execute();
				if (response.isSuccessful()) {
					result.setSuccess(true);
					// Posts a TextParam holding "", where the other mutations post null or an id.
					EventBus.getDefault().post(new TextParam(""));
				} else {
					result.setSuccess(false);
					result.setErrorMsg(unspecifiedErrorMsg);
				}
			} catch (IOException e) {
				result.setErrorMsg(jsonErrorMsg);
				result.setSuccess(false);
				e.printStackTrace();
			}
		} else {
			result.setSuccess(false);
			result.setErrorMsg(unspecifiedErrorMsg);
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	public ArchiveDevice getArchiveDevice2() {
		// Falls back to "" when no archive id is stored, and the request is still sent with it.
		String id = prefs.archiveId().getOr("");
		Call<ArchiveDevice> storms = RetrofitSingleton.getDevicesService().getArchiveDevice(id);
		ArchiveDevice archiveDevice = null;
		try {
			Response<ArchiveDevice> response = storms.execute();
			// A non-successful response or an IOException returns null; nothing is thrown for
			// them.
			if (response.isSuccessful()) {
				archiveDevice = (ArchiveDevice) response.body();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return archiveDevice;
	}

	public boolean bindPointDevice(String deviceID, String boundedSkyDevice) throws BsApiErrorException {

		HttpResult<String> result = new HttpResult<String>();
		try {

			JSONObject o = new JSONObject();
			o.put("DeviceID", deviceID);
			o.put("BoundedSkyDevice", boundedSkyDevice);
			result = api.post("/api/pointdevice/", o.toString());
			// Only 201 CREATED is success. Other statuses apart from 400 set neither the flag nor
			// a message and keep the HttpResult as api.post returned it.
			if (result.getStatusCode() == HttpStatus.CREATED) {

				result.setSuccess(true);
				EventBus.getDefault().post(new TextParam(null));

			} else if (result.getStatusCode() == HttpStatus.BAD_REQUEST) {
				result.setSuccess(false);
				// The 400 body must be a JSON object; otherwise the JSONException is caught below
				// and its message becomes the error.
				JSONObject errorObject = new JSONObject(result.getRetObject());
				// BoundedSkyDevice is checked first, so if both fields carry errors,
				// otherIndoorMsg wins.
				if (!errorObject.isNull("BoundedSkyDevice")) {
					result.setErrorMsg(otherIndoorMsg);
				} else if (!errorObject.isNull("DeviceID")) {
					result.setErrorMsg(indoorAddedMsg);
				} else {
					result.setErrorMsg(unspecifiedErrorMsg);
				}
			}

		} catch (Exception e) {
			result.setErrorMsg(e.getMessage());
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	/**
	 * re chooses the owned list; otherwise the followed list keeps only searchable devices. Both
	 * are returned in reverse server order, so owned [A, B, C] comes back as [C, B, A].
	 */
	public List<DeviceInfo> getUserDevices(boolean re) throws BsApiErrorException {
		HttpResult result = new HttpResult();
		UserDeviceList userDeviceListResults;
		List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();

		Call<UserDeviceList> storms = RetrofitSingleton.getDevicesService().getUserDeviceList();
		try {
			Response<UserDeviceList> response = storms.execute();
			if (response.isSuccessful()) {
				userDeviceListResults = response.body();
				if (re) {
					for (int i = userDeviceListResults.getOwned().size() - 1; i >= 0; i--) {
						deviceList.add(userDeviceListResults.getOwned().get(i));
					}
				} else {
					for (int i = userDeviceListResults.getFollowed().size() - 1; i >= 0; i--) {
						DeviceInfo deviceInfo = userDeviceListResults.getFollowed().get(i);
						if (deviceInfo.isSearchable()) {
							deviceList.add(deviceInfo);
						}
					}
				}
				result.setSuccess(true);
			}
		} catch (IOException e) {
			result.setErrorMsg(jsonErrorMsg);
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return deviceList;
	}

	/**
	 * Returns the "results" list of the hourly forecast, or an empty list on any failure, and
	 * never throws. A null lat or lon is written into the query as the text "null".
	 */
	public List<AddressResponse> getHourlyForecast(Double lat, Double lon) {
		HttpResult<String> result = new HttpResult<String>();
		ArrayList<AddressResponse> res = new ArrayList<AddressResponse>();

		try {
			String pi = "/api/metserviceforecast/?type=hourly&lat=" + lat + "&lon=" + lon;

			result = api.get(pi, "");
			if (result.getStatusCode() == HttpStatus.OK) {
				AddressResponse area = AddressResponse.parse(result.getRetObject());
				res = area.getResults();
				result.setSuccess(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}

	public boolean addSky2(DeviceInForPatch deviceInForPatch) throws BsApiErrorException {

		HttpResult result = new HttpResult();
		if (deviceInForPatch != null && DateTimeUtils.isNotBlank(deviceInForPatch.getDeviceID())) {

			// Unlike updateDevice, the whole patch object is the request body and no id goes in
			// the path.
			Call<AddressResponse> device = RetrofitSingleton.getDevicesService().addSky(deviceInForPatch);
			try {
				Response<AddressResponse> response = device.execute();
				if (response.isSuccessful()) {
					result.setSuccess(true);
					// Records the new device as owned in the session cache before subscribers are
					// notified.
					UserSessionCache.addOwner(deviceInForPatch.getDeviceID());
					EventBus.getDefault().post(new TextParam(null));
				} else {
					result.setSuccess(false);
					String errorMsg = "";
					AddressResponse error = ResponseParser.parse(response);
					// Error mapping, checked in order: a DeviceID error means the name is taken.
					// An Owner error is shown with "This field" replaced, so "This field is
					// required." becomes "Owner is required.". Anything else is turned into
					// display text, with unspecifiedErrorMsg as the fallback.
					if (DateTimeUtils.isNotBlank(error.getString("DeviceID"))) {
						errorMsg = deviceNameTakenMsg;
						result.setErrorMsg(errorMsg);
					} else if (DateTimeUtils.isNotBlank((error.getString("Owner")))) {
						result.setErrorMsg(error.getString("Owner").replace("This field", "Owner"));
					} else {
						result.setErrorMsg(DateTimeUtils.jsonToDisplayString(error, unspecifiedErrorMsg));
					}

				}
			} catch (IOException e) {
				result.setErrorMsg(jsonErrorMsg);
				result.setSuccess(false);
				e.printStackTrace();
			}
		} else {
			result.setSuccess(false);
			result.setErrorMsg(unspecifiedErrorMsg);
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}

		return true;
	}

	/**
	 * Serialises the StormBind with Gson and returns the HttpResult to the caller. It does not
	 * throw on failure, so the caller must check it.
	 */
	public HttpResult bindStorm(StormBind storm) throws BsApiErrorException {
		HttpResult<String> result = new HttpResult<>();
		Gson gson = new Gson();
		try {
			String json = gson.toJson(storm);
			result = api.post("/devc/stormBind/", json);
			// Success is set whenever post returns, whatever the status code, so callers must read
			// getStatusCode themselves.
			result.setSuccess(true);
		} catch (Exception e) {
			result.setErrorMsg(e.getMessage());
			result.setSuccess(false);
			e.printStackTrace();
		}

		return result;
	}

	public boolean rebindStorm(String oldDeviceID, String deviceID, String stormID) throws BsApiErrorException {
		HttpResult<String> result = new HttpResult<>();

		try {
			JSONObject o = new JSONObject();
			o.put("FromSkyID", oldDeviceID);
			o.put("ToSkyID", deviceID);
			o.put("StormID", stormID);
			// This method sets the success flag only when an exception is caught. Otherwise
			// isSuccess below reflects what api.post returned.
			result = api.post("/devc/stormrebind/", o.toString());
			if (result.getStatusCode() == HttpStatus.OK) {
				EventBus.getDefault().post(new TextParam(null));
			}
		} catch (Exception e) {
			result.setErrorMsg(e.getMessage());
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	/**
	 * POSTs {"status": state} to the maintenance path and returns true only on 200 OK. Any other
	 * status or exception gives false.
	 */
	private boolean setStormMaintenance(String stormID, int state) {
		String path = DateTimeUtils.replaceBraced("/devc/stormmaintain/{StormID}/", "StormID", stormID);
		HttpResult result = new HttpResult();

		try {
			JSONObject o = new JSONObject();
			o.put("status", state);
			result = api.post(path, o.toString());
			if (result.getStatusCode() == HttpStatus.OK) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public GeoAddress getGeoAddress(double latitude, double longitude) {
		// Uses "en", the language code of Locale.ENGLISH.
		return getGeoAddressForLanguage(latitude, longitude, Locale.ENGLISH.getLanguage());
	}

	/**
	 * Reverse geocodes a point. For example, -36.8485, 174.7633 with "en" appends
	 * "&latlng=-36.8485,174.7633&language=en". Failures return the empty GeoAddress created first.
	 */
	public GeoAddress getGeoAddressForLanguage(double latitude, double longitude, String language) {
		GeoAddress meGeoAddress = new GeoAddress();
		HttpEntity requestEntity = new HttpEntity(null, null);

		try {
			String temp = geocodeBaseUrl + "maps/api/geocode/json?sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
			UriComponentsBuilder builder = UriComponentsBuilder
					.fromHttpUrl(temp + "&latlng=" + latitude + "," + longitude + "&language=" + language);

			UriComponents uriComponents = builder.build();
			ResponseEntity<String> response = api.getRestTemplate().exchange(uriComponents.toUri(), HttpMethod.GET,
					requestEntity, String.class);
			if (response.getStatusCode() == HttpStatus.OK) {
				meGeoAddress = GeoAddress.fromJsonForLatlng(response.getBody());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return meGeoAddress;

	}

	public List<Comments> getComments(String skyDeviceID) throws BsApiErrorException {
		List<Comments> commentsList = new ArrayList<>();
		String path = DateTimeUtils.replaceBraced("/devc/danmaku/{DeviceID}/", "DeviceID", skyDeviceID);
		// Called outside the try, so exceptions from api.get propagate rather than becoming
		// BsApiErrorException.
		HttpResult<String> result = api.get(path, "");
		try {
			if (result.getStatusCode() == HttpStatus.OK) {
				// The body must be a JSON array. Each element is converted back to text and mapped
				// to Comments by Gson, keeping server order.
				JSONArray jsonArray = new JSONArray(result.getRetObject());
				Gson gson = new Gson();
				for (int i = 0; i < jsonArray.length(); i++) {
					Comments comment = gson.fromJson(jsonArray.get(i).toString(),Comments.class);
					commentsList.add(comment);
				}
				result.setSuccess(true);
			}
		} catch (JSONException e) {
			result.setErrorMsg(jsonErrorMsg);
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return commentsList;
	}

	public boolean postComment(String skyDeviceID,String body) throws BsApiErrorException {
		HttpResult result = new HttpResult();
		String path = DateTimeUtils.replaceBraced("/devc/danmaku/{DeviceID}/", "DeviceID", skyDeviceID);

		try {
			JSONObject o = new JSONObject();
			// The body has only "Comment", which the server can tell apart from a like's "RdbKey"
			// on the same path.
			o.put("Comment", body);
			result = api.post(path, o.toString());
			if (result.getStatusCode() == HttpStatus.OK) {
				result.setSuccess(true);
			}
		} catch (Exception e) {
			// Any exception is reported as jsonErrorMsg rather than with its own message.
			result.setErrorMsg(jsonErrorMsg);
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	/**
	 * A like is a POST to the same path as postComment, with a body holding only "RdbKey".
	 */
	public boolean likeComment(Comments comments) throws BsApiErrorException {
		HttpResult result = new HttpResult();
		// Both the device id and the comment's id come from the Comments object, which must not be
		// null.
		String path = DateTimeUtils.replaceBraced("/devc/danmaku/{DeviceID}/", "DeviceID", comments.getDeviceID());

		try {
			JSONObject o = new JSONObject();
			o.put("RdbKey", comments.getId());
			result = api.post(path, o.toString());
			if (result.getStatusCode() == HttpStatus.OK) {
				result.setSuccess(true);
			}
		} catch (Exception e) {
			result.setErrorMsg(jsonErrorMsg);
			result.setSuccess(false);
			e.printStackTrace();
		}

		if (!result.isSuccess()) {
			throw new BsApiErrorException(result.getErrorMsg());
		}
		return true;
	}

	public List<AddressResponse> getDailyForecast(Double lat, Double lon) {
		HttpResult<String> result = new HttpResult<String>();
		ArrayList<AddressResponse> res = new ArrayList<AddressResponse>();

		try {
			// Same request and parsing as getHourlyForecast; only type=daily differs.
			String pi = "/api/metserviceforecast/?type=daily&lat=" + lat + "&lon=" + lon;

			result = api.get(pi, "");
			if (result.getStatusCode() == HttpStatus.OK) {
				AddressResponse arearesp = AddressResponse.parse(result.getRetObject());
				res = arearesp.getResults();
				result.setSuccess(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
}
