/*
 * Turns a geocoding JSON response (with status, results, address_components, types and geometry)
 * into one flat address record. The static fromJsonForAddress and fromJsonForLatlng parse through
 * AddressResponse and build a new object. They read address parts only from the first result and
 * judge each component by its first type only. fromJsonString1 instead uses org.json, fills the
 * object it is called on, and matches any type in a component's list. In all three, each field is
 * filled by the first matching component and later matches are ignored.
 */
package com.welbetec.android.model;

import android.text.TextUtils;

import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoAddress {
	private String cityName;
	private String cityPlaceId;
	private String countryName;
	private String countyName;
	private String fullAddress;
	/**
	 * Coordinates stay 0.0 when no OK result is parsed, so an unavailable address reads as 0,0;
	 * check isAvailable rather than the coordinates.
	 */
	private double lat = 0.0D;
	private double lng = 0.0D;
	private String placeId;
	private String provinceName;
	private String status;
	private String streetName;
	private String streetNumber;
	private String zipCode;
	/**
	 * Set true by the static parsers after an OK response is parsed and by fromJsonString1 after
	 * its full pass succeeds; a new object starts false.
	 */
	private boolean isAvailable = false;

	/**
	 * Parses a city-level response into full address, place id, coordinates, city, province and
	 * country, plus cityPlaceId when the first result is itself a locality. Street, county and zip
	 * code stay null here, unlike in fromJsonForLatlng.
	 */
	public static GeoAddress fromJsonForAddress(String content) {
		GeoAddress geOjb = new GeoAddress();

		AddressResponse json = AddressResponse.parse(content);
		String status = json.getString("status");

		// Any status other than OK skips all parsing and yields isAvailable false with the status
		// kept, so callers can tell why nothing was filled.
		if(status.equals("OK")) {
			AddressResponse results = json.getObject("results");
			// Only the first result supplies the address parts and coordinates; later results are
			// ignored in this method.
			AddressResponse result = results.getItem(0);

			geOjb.setFullAddress(result.getString("formatted_address"));
			geOjb.setPlaceId(result.getString("place_id"));

			AddressResponse geo = result.getObject("geometry");
			AddressResponse loc = geo.getObject("location");
			geOjb.setLat(loc.getDouble("lat"));
			geOjb.setLng(loc.getDouble("lng"));

			AddressResponse address = result.getObject("address_components");
			List addressList = address.toList();
			for(AddressResponse obj : (List<AddressResponse>)addressList) {
				ArrayList<String> typeList = obj.getObject("types").toRawList();

				// Components with an empty types list are skipped, and only the first type is
				// compared, so a component typed [political, locality] never sets the city.
				if(typeList.size() > 0) {
					String type = typeList.get(0);
					String shortName = obj.getString("short_name");
					String longName = obj.getString("long_name");

					// The isEmpty guards keep the first matching component: if two components both
					// start with locality, the earlier one's long_name wins.
					if(TextUtils.isEmpty(geOjb.getCityName()) && type.equals("locality")) {
						geOjb.setCityName(longName);
					}

					if(TextUtils.isEmpty(geOjb.getProvinceName()) && type.equals("administrative_area_level_1")) {
						geOjb.setProvinceName(longName);
					}

					// Country takes short_name while city and province take long_name, so
					// countryName holds the short form given in the response.
					if(TextUtils.isEmpty(geOjb.getCountryName()) && type.equals("country")){
						geOjb.setCountryName(shortName);
					}
				}
			}

			// cityPlaceId comes from the first result's own place_id, and only when that result's
			// first type is locality; otherwise it stays null.
			ArrayList<String> typeList2 = result.getObject("types").toRawList();
			if(typeList2.size() > 0) {
				String type2 = typeList2.get(0);
				String place_id = result.getString("place_id");

				if (TextUtils.isEmpty(geOjb.getCityPlaceId()) && type2.equals("locality")) {
					geOjb.setCityPlaceId(place_id);
				}
			}

			geOjb.setAvailable(true);
			geOjb.setStatus(json.getString("status"));
		} else {
			geOjb.setAvailable(false);
			geOjb.setStatus(json.getString("status"));
		}

		return geOjb;
	}

	/**
	 * Parses the text with AddressResponse and hands the parsed object to the overload below.
	 */
	public static GeoAddress fromJsonForLatlng(String jsonStr){
		AddressResponse obj = AddressResponse.parse(jsonStr);
		return fromJsonForLatlng(obj);
	}

	/**
	 * Parses a response into the fullest record. Besides the fields fromJsonForAddress reads, it
	 * also fills street number, route, county and zip code. It searches every result, not just the
	 * first, for cityPlaceId. A null response is accepted and gives an unavailable object with a
	 * null status.
	 */
	public static GeoAddress fromJsonForLatlng(AddressResponse json) {
		GeoAddress geOjb = new GeoAddress();

		if(json != null && json.getString("status").equals("OK")) {
			AddressResponse results = json.getObject("results");
			AddressResponse result = results.getItem(0);

			geOjb.setFullAddress(result.getString("formatted_address"));
			geOjb.setPlaceId(result.getString("place_id"));

			AddressResponse geo = result.getObject("geometry");
			AddressResponse loc = geo.getObject("location");
			geOjb.setLat(loc.getDouble("lat"));
			geOjb.setLng(loc.getDouble("lng"));

			AddressResponse address = result.getObject("address_components");
			List addressList = address.toList();
			for(AddressResponse obj : (List<AddressResponse>)addressList) {
				ArrayList typeList = obj.getObject("types").toRawList();

				if(typeList.size() > 0) {
					String type = (String)typeList.get(0);
					String shortName = obj.getString("short_name");
					String longName = obj.getString("long_name");

					if(TextUtils.isEmpty(geOjb.getStreetNumber()) && type.equals("street_number")) {
						geOjb.setStreetNumber(longName);
					}

					if(TextUtils.isEmpty(geOjb.getStreetName()) && type.equals("route")) {
						geOjb.setStreetName(longName);
					}

					// Because only the first type is read, countyName comes from the first
					// component whose types list starts with political.
					if(TextUtils.isEmpty(geOjb.getCountyName()) && type.equals("political")) {
						geOjb.setCountyName(longName);
					}

					if(TextUtils.isEmpty(geOjb.getCityName()) && type.equals("locality")) {
						geOjb.setCityName(longName);
					}

					if(TextUtils.isEmpty(geOjb.getProvinceName()) && type.equals("administrative_area_level_1")) {
						geOjb.setProvinceName(longName);
					}

                    if(TextUtils.isEmpty(geOjb.getCountryName()) && type.equals("country")) {
                        geOjb.setCountryName(shortName);
                    }

                    if(TextUtils.isEmpty(geOjb.getZipCode()) && type.equals("postal_code")) {
                        geOjb.setZipCode(longName);
                    }

                }
			}



			// Unlike the component scan, this loop walks every result: if the first result starts
			// with street_address and the second with locality, cityPlaceId becomes the second
			// result's place_id, and any later locality results are ignored by the isEmpty guard.
			List typeList2 = results.toList();
			for(AddressResponse obj : (List<AddressResponse>)typeList2) {
					ArrayList typeList = obj.getObject("types").toRawList();

				if(typeList.size() > 0) {
					String type2 = (String)typeList.get(0);
					String place_id = obj.getString("place_id");

					if (!TextUtils.isEmpty(geOjb.getCityPlaceId()) || !type2.equals("locality"))
						continue;
					geOjb.setCityPlaceId(place_id);
					continue;
				}
			}

			geOjb.setAvailable(true);
			geOjb.setStatus(json.getString("status"));
		} else {
			geOjb.setAvailable(false);
			if (json != null) {
				geOjb.setStatus(json.getString("status"));
			}
		}
		return geOjb;
	}

	/**
	 * Fills this instance from raw JSON text with org.json and returns this for chaining. Each
	 * field except lat and lng is written only while still empty, so calling it on an already
	 * filled object keeps earlier values. The status field is never set here, and a blank string,
	 * a non-OK status or an empty results list returns this with isAvailable untouched.
	 */
	public GeoAddress fromJsonString1(String content) {
		if (DateTimeUtils.isNotBlank(content)){
			try{
				JSONObject jsonObject = new JSONObject(content);
                // The status match here ignores case, whereas the static parsers require exactly
                // OK.
                if (!jsonObject.isNull("status")&&jsonObject.getString("status").equalsIgnoreCase("OK")) {
                    if (!jsonObject.isNull("results")&&jsonObject.getJSONArray("results").length() > 0) {
                        JSONArray resultsArr = jsonObject.getJSONArray("results");
						if (!resultsArr.getJSONObject(0).isNull("address_components")&&resultsArr.getJSONObject(0).getJSONArray("address_components").length()>0){
							JSONArray addrComArr = resultsArr.getJSONObject(0).getJSONArray("address_components");
							// Every entry of a component's types array is checked, not just the
							// first, and one component may fill several fields: types [locality,
							// political] sets both cityName and countyName when both are empty.
							for(int i=0;i<addrComArr.length();i++){
								JSONObject addrItem = addrComArr.getJSONObject(i);
								if (TextUtils.isEmpty(streetNumber)){
									for(int j=0;j<addrItem.getJSONArray("types").length();j++){
										if (addrItem.getJSONArray("types").getString(j).equals("street_number")){
											streetNumber = addrItem.getString("long_name");
											break;
										}
									}
								}
								if (TextUtils.isEmpty(streetName)){
									for(int j=0;j<addrItem.getJSONArray("types").length();j++){
										if (addrItem.getJSONArray("types").getString(j).equals("route")){
											streetName = addrItem.getString("long_name");
											break;
										}
									}
								}

								if (TextUtils.isEmpty(countyName)){
									for(int j=0;j<addrItem.getJSONArray("types").length();j++){
										if (addrItem.getJSONArray("types").getString(j).equals("political")){
											countyName = addrItem.getString("long_name");
											break;
										}
									}
								}

								if (TextUtils.isEmpty(cityName)){
									for(int j=0;j<addrItem.getJSONArray("types").length();j++){
										if (addrItem.getJSONArray("types").getString(j).equals("locality")){
											cityName = addrItem.getString("long_name");
											break;
										}
									}
								}

								if (TextUtils.isEmpty(provinceName)){
									for(int j=0;j<addrItem.getJSONArray("types").length();j++){
										if (addrItem.getJSONArray("types").getString(j).equals("administrative_area_level_1")){
											provinceName = addrItem.getString("long_name");
											break;
										}
									}
								}

								if (TextUtils.isEmpty(countryName)){
									for(int j=0;j<addrItem.getJSONArray("types").length();j++){
										if (addrItem.getJSONArray("types").getString(j).equals("country")){
											countryName = addrItem.getString("short_name");
											break;
										}
									}
								}

								if (TextUtils.isEmpty(zipCode)){
									for(int j=0;j<addrItem.getJSONArray("types").length();j++){
										if (addrItem.getJSONArray("types").getString(j).equals("postal_code")){
											zipCode = addrItem.getString("long_name");
											break;
										}
									}
								}
							}
						}
						// Place id and formatted address are read from the first result only, and
						// only if not already present on this object.
						if (!resultsArr.getJSONObject(0).isNull("place_id")&&TextUtils.isEmpty(placeId))
							placeId = resultsArr.getJSONObject(0).getString("place_id");


						if (TextUtils.isEmpty(fullAddress) && TextUtils.isEmpty(fullAddress)) {
							fullAddress = resultsArr.getJSONObject(0).getString("formatted_address");
						}

						// isNull checks let missing geometry, location, lat or lng pass, leaving
						// the previous coordinates in place.
						if (!resultsArr.getJSONObject(0).isNull("geometry")){
							JSONObject geomertyObj = resultsArr.getJSONObject(0).getJSONObject("geometry");
							if (!geomertyObj.isNull("location")){
								JSONObject locationObj = geomertyObj.getJSONObject("location");
								if (!locationObj.isNull("lat"))
									lat = locationObj.getDouble("lat");
								if (!locationObj.isNull("lng"))
									lng = locationObj.getDouble("lng");
							}
						}

                        // Scans all results for the first one whose types include locality
                        // anywhere. A matching result without place_id still ends the inner loop
                        // but leaves cityPlaceId empty, so a later locality result can still fill
                        // it.
                        for(int i=0;i<resultsArr.length();i++){
							JSONArray typeArr = resultsArr.getJSONObject(i).getJSONArray("types");
							if (TextUtils.isEmpty(cityPlaceId)) {
								for(int j=0;j<typeArr.length();j++) {
									if (typeArr.getString(j).equals("locality")) {
										if (!resultsArr.getJSONObject(i).isNull("place_id")){
											cityPlaceId = resultsArr.getJSONObject(i).getString("place_id");
										}
										break;
									}
								}
							}
						}

						// Reached only after every step above succeeded; a JSONException from any
						// required getString or getJSONArray skips it.
						isAvailable = true;
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
				isAvailable = false;
			}
		}
		return this;
	}

	public String getCityName() {
		return this.cityName;
	}

	public String getCityPlaceId() {
		return this.cityPlaceId;
	}

	public String getCountryName() {
		return this.countryName;
	}

	public String getCountyName() {
		return this.countyName;
	}

	public String getFullAddress() {
		return this.fullAddress;
	}

	public double getLat() {
		return this.lat;
	}

	public double getLng() {
		return this.lng;
	}

	public String getPlaceId() {
		return this.placeId;
	}

	public String getProvinceName() {
		return this.provinceName;
	}

	public String getStatus() {
		return this.status;
	}

	public String getStreetName() {
		return this.streetName;
	}

	public String getStreetNumber() {
		return this.streetNumber;
	}

	public String getZipCode() {
		return this.zipCode;
	}

	public boolean isAvailable() {
		return this.isAvailable;
	}

	/**
	 * Builds one key=value line per field, writes the block to standard output between marker
	 * lines, and returns the same text; null fields print as null.
	 */
	public String printMe() {
		StringBuffer sb = new StringBuffer();
		sb.append("streetNumber=" + this.streetNumber + "\n");
		sb.append("streetName=" + this.streetName + "\n");
		sb.append("countyName=" + this.countyName + "\n");
		sb.append("cityName=" + this.cityName + "\n");
		sb.append("provinceName=" + this.provinceName + "\n");
		sb.append("countryName=" + this.countryName + "\n");
		sb.append("zipCode=" + this.zipCode + "\n");
		sb.append("placeId=" + this.placeId + "\n");
		sb.append("cityPlaceId=" + this.cityPlaceId + "\n");
		sb.append("fullAddress=" + this.fullAddress + "\n");

		sb.append("lat=" + this.lat + "\n");
		sb.append("lng=" + this.lng + "\n");

		sb.append("status=" + this.status + "\n");
		sb.append("isAvailable=" + this.isAvailable + "\n");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		System.out.println(sb.toString());
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		return sb.toString();
	}

	/**
	 * Works like printMe but omits streetNumber, countyName and zipCode.
	 */
	public String printMeOnlyStreet() {
		StringBuffer sb = new StringBuffer();
		sb.append("streetName=" + this.streetName + "\n");
		sb.append("cityName=" + this.cityName + "\n");
		sb.append("provinceName=" + this.provinceName + "\n");
		sb.append("countryName=" + this.countryName + "\n");
		sb.append("fullAddress=" + this.fullAddress + "\n");
		sb.append("placeId=" + this.placeId + "\n");
		sb.append("cityPlaceId=" + this.cityPlaceId + "\n");
		sb.append("lat=" + this.lat + "\n");
		sb.append("lng=" + this.lng + "\n");

		sb.append("status=" + this.status + "\n");
		sb.append("isAvailable=" + this.isAvailable + "\n");
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		System.out.println(sb.toString());
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		return sb.toString();
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityPlaceId(String cityPlaceId) {
		this.cityPlaceId = cityPlaceId;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
