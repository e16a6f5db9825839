/*
 * Holds one weather device's record: location, bound storm and indoor units, followers, media
 * lists and the latest readings, plus display values derived from them. Fields are filled by name
 * from JSON, with one key remapped through Gson's @SerializedName, or by the setters;
 * fromJsonString instead pulls only a few keys into a DeviceInfo. The assembled fields stay null
 * or at their defaults until one of the convertMe variants has run. The string getters then format
 * either those fields or the raw Data and Storm readings, choosing units from UserSessionCache on
 * every call. Missing or invalid readings appear as "--", "N/A" or WeatherDataUtils.INVALID_VALUE.
 */
package com.welbetec.android.model;

import android.net.Uri;
import android.text.TextUtils;

import com.welbetec.android.api.json.AddressResponse;
import com.welbetec.android.core.cache.UserSessionCache;
import com.welbetec.android.utils.CommonStrings;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.android.utils.TemperatureConverter;
import com.welbetec.android.utils.WeatherDataUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceInfoJson implements Serializable {

	/**
	 * Java serialization compares this on read, so it must stay fixed while serialized copies may
	 * still be read back.
	 */
	private static final long serialVersionUID = -6632122371634149279L;

	/**
	 * getVideoArray hands this list to TimelapseInfo.assemble together with PreviewImageList and
	 * the device image URL.
	 */
	private String[] VideoList;

	private String[] PreviewImageList;
	
	private Boolean BatteryNotification;
	
	private Boolean RainNotification;

	private String DeviceName;

	private Double LAT;
	
	private Double LON;

	private String DeviceID;

	/**
	 * A non-blank value marks an indoor unit as bound; hasIndoor tests only this string and never
	 * checks whether Point is set.
	 */
	private String BoundedPoint;

	/**
	 * A non-blank value marks a storm unit as bound; hasStorm tests only this string, so the storm
	 * getters read Storm on the strength of it.
	 */
	private String BoundedStorm;

	private String[] VideoList_C;

	private List<FollowingUser> Following_User;

	private Double ALT;

	private String RegisterTime;

	private String Owner;

	/**
	 * Stored and returned as is; the temperature getters pick units from
	 * UserSessionCache.isCelsius, not from this flag.
	 */
	private Boolean C_or_F;

	private String CityName;

	private Boolean Searchable;

	/**
	 * Starts false and is rewritten by assembleIsOwner, setIsOwner or convertMeForFake.
	 */
	private Boolean isOwner = false;

    public void setIsOwner(Boolean isOwner) {
        this.isOwner = isOwner;
    }

    private Boolean isFollow = false;

    public void setIsFollow(Boolean follow) {
        isFollow = follow;
    }

    private Boolean isFake = false;

    public void setIsFake(Boolean isFake) {
        this.isFake = isFake;
    }

    private Boolean isCurrentCity = false;

    public void setIsCurrentCity(Boolean isCurrentCity) {
        this.isCurrentCity = isCurrentCity;
    }

    /**
     * Set by assembleIsOffline or convertMeForFake; assembleUpdateTime and getTemperatureString
     * read it, so it has to be set before they run.
     */
    private Boolean isOffline = false;
    
    public Boolean getIsFake() {
        return isFake;
    }

    public Boolean getIsCurrentCity() {
        return isCurrentCity;
    }

	private Integer DST;

	private List<Comments> commentsList;

	private String FullAddress;
	
	private String StreetName;

	/**
	 * Offset passed to DateTimeUtils.timestampToDate for the update time text and for the
	 * time-lapse array.
	 */
	private Integer UTC;

	/**
	 * Latest readings; null when the record has none, and most getters check for that before
	 * reading it.
	 */
	private DeviceData Data;

	/**
	 * Readings of the bound storm unit, read only where hasStorm or a WeatherDataUtils validity
	 * check allows it.
	 */
	private StormData Storm;

    private PointInfo Point;

    public void setPoint(PointInfo indoor) {
        this.Point = indoor;
    }

    private Integer NumOfFollowers;

	/**
	 * Defaults to 0 and is only ever changed through setOrderNO.
	 */
	private Integer orderNO = 0;

    public void setOrderNO(Integer order) {this.orderNO = order;}

    public Integer getOrderNO() {
        return orderNO;
    }

	/**
	 * Gson fills this from the "is_newzealand" key and leaves it null when that key is absent;
	 * only setUseNewzealand turns null into false.
	 */
	@SerializedName("is_newzealand") private Boolean useNewzealand;


    // Converted data

    private String locationNameNoStreet;          // assembled from full address

    private String updateTimeString;              // assembled

    private Integer humidity;

    /**
     * Keeps "" whenever no indoor unit is bound, since assembleIndoorHumidity writes it only when
     * hasIndoor is true.
     */
    private String indoorHumidityString = "";     // assembled

    private Integer indoorTemperatureC;           // assembled

    private Integer indoorTemperatureF;           // assembled

    private Float   pressureMbar;                 // assembled

    private Float   pressureInhg;                 // assembled

    private Float   windspeedMPS;                 // assembled

    private Float   windspeedKPH;                 // assembled

    private Float   windspeedMPH;                 // assembled

    private Float   windGustMPS;                  // assembled

    private Float   windGustKPH;                  // assembled

    private Float   windGustMPH;                  // assembled

    private Float   rainRateMM;                   // assembled

    private Float   rainRateIN;                   // assembled

    private Float   rainDailyMM;                  // assembled

    private Float   rainDailyIN;                  // assembled

    private Integer stormUVLevelInt;              // assembled

    private Integer temperatureC;                 // assembled

    private Integer temperatureF;                 // assembled

    private Integer dewPointC;                    // assembled

    private Integer dewPointF;                    // assembled

    private Integer uvLevelInt;                   // assembled

    private String weatherIconText = "";

    private String weatherIcon = "\uF00D";



    /**
     * Builds a DeviceInfo rather than an instance of this class; a null or empty response yields
     * an empty DeviceInfo with nothing set.
     */
    public static DeviceInfo fromJsonString(String response) {
        DeviceInfo deviceInfo = new DeviceInfo();
		if (!TextUtils.isEmpty(response)) {
			// Only the followers, time-lapse list, storm and readings are read; other keys stay unset.
			AddressResponse addressResponse = AddressResponse.parse(response);
            // Each follower entry becomes a FollowingUser with only id, username, nickname and
            // country copied; any other keys in the entry are ignored.
            ArrayList<AddressResponse> adrs = addressResponse.getObject("Following_User").toList();
            ArrayList<FollowingUser> followingUsers = new ArrayList<>();
            for (AddressResponse adr : adrs) {
                FollowingUser u = new FollowingUser();
                u.setId(adr.getInt("id"));
                u.setUsername(adr.getString("username"));
                u.setNickname(adr.getString("nickname"));
                u.setCountry(adr.getString("country"));
                followingUsers.add(u);
            }
            deviceInfo.setFollowing_User(followingUsers);
            // The raw list is copied into a String array sized to the list, so an empty list gives
            // an empty array.
            deviceInfo.setVideoList_C(addressResponse.getObject("VideoList_C").<String>toRawList().toArray(new String[0]));
            AddressResponse adrStormData = addressResponse.getObject("Storm");
            if (adrStormData != null) {
                // A missing "Storm" reads as "", which Gson turns into null.
                deviceInfo.setStorm(new Gson().fromJson(adrStormData.toString(), StormData.class));
            }

			AddressResponse adrData = addressResponse.getObject("Data");
			// getObject never returns null; a missing or null "Data" has no keys.
			if (adrData.keys().hasNext()) {
				DeviceData data = new DeviceData();
				// The timestamp is read as a double and narrowed to long, which drops any
				// fraction, for example 100.7 becomes 100.
				data.TS = (long) adrData.getDouble("TS");
				// The numeric readings are read as doubles and narrowed to float, so any extra
				// precision is lost.
				data.Temperature = (float) adrData.getDouble("Temperature");
				data.Temperature_f = (float) adrData.getDouble("Temperature_f");
				data.Humidity = adrData.getInt("Humidity");
				data.Pressure = (float) adrData.getDouble("Pressure");
				data.Pressure_inch = (float) adrData.getDouble("Pressure_inch");
				data.seaLevelPressure = (float) adrData.getDouble("seaLevelPressure");
				data.seaLevelPressure_inch = (float) adrData.getDouble("seaLevelPressure_inch");

				data.Rain = adrData.getBoolean("Rain");
				data.UVIndex = adrData.getInt("UVIndex");
				data.UV_level = adrData.getInt("UV_level");
				data.UV_level_max = adrData.getInt("UV_level_max");
				data.Luminance = adrData.getString("Luminance");
				data.Voltage = adrData.getInt("Voltage");

				// Stored as sent; getImageUrl is where blank or unparsable URLs are filtered out.
				data.ImageURL = adrData.getString("ImageURL");
				data.Night = adrData.getBoolean("Night");
				data.DeviceType = adrData.getString("DeviceType");

				// Direction and speed are read as ints; hasStormForMap, getWindDirectionAngle and
				// getWindSpeedLevel use these Data values, not Storm.
				data.WindDirection = adrData.getInt("WindDirection");
				data.WindSpeed = adrData.getInt("WindSpeed");
				deviceInfo.setData(data);
            } else {
				deviceInfo.hasData();
			}
		}
		return deviceInfo;
	}




    // Assemble methods

    public void assembleLocationName() {
        // Keeps the last three comma-separated parts of FullAddress and so drops the street part;
        // a blank or null address gives "".
        if (DateTimeUtils.isNotBlank(FullAddress)) {
            String[] splitAddress = FullAddress.split(",");
            int len = splitAddress.length;
            // For "Street,City,State,Country" this gives "City, State, Country"; only the
            // third-from-last part is trimmed, and with one or two parts the whole address is kept
            // unchanged.
            if (len > 2) {
                String contry    = splitAddress[len-1];
                String state     = splitAddress[len-2];
                String locSub    = splitAddress[len-3].trim();
                locationNameNoStreet = locSub  + ", "+ state + ", "+ contry;
            } else {
                locationNameNoStreet = FullAddress;
            }
        } else {
            locationNameNoStreet = "";
        }
    }

    public void assembleIsOwner() {
        // Reset first so that a device dropped from the cached owner list stops counting as owned.
        isOwner = false;
        if (DeviceID!=null) {
            String[] ownDevices = UserSessionCache.getOwnerArray();
            for (String did : ownDevices) {
                // Null entries are skipped, and the loop stops at the first ID that matches.
                if (did!=null && did.equals(DeviceID)) {isOwner = true; break;}
            }
        }
    }

    public void assembleIsFollow() {
        // Reset first so that an unfollowed device does not keep a stale true.
        isFollow = false;
        if (DeviceID!=null) {
            String[] followDevices = UserSessionCache.getFollowArray();
            for (String did : followDevices) {
                if (did.equals(DeviceID)) {isFollow = true; break;}
            }
        }
    }

    public void assembleIsOffline() {
        // Offline only when readings exist and their timestamp is more than 2 hours old; with no
        // Data the device counts as online.
        isOffline = Data!=null && DateTimeUtils.isOlderThanHours(Data.getTS(), 2);
    }

    public void assembleHumidity() {
    }

    public void assemblePressure() {
        // Sea-level pressure needs a valid pressure, a valid temperature and a known altitude;
        // without all three, both units get the sentinel.
        if (WeatherDataUtils.hasValidPressure(Data) && WeatherDataUtils.hasValidTemperature(Data) && ALT != null) {
            pressureMbar  = WeatherDataUtils.toSeaLevelPressure(Data.getPressure().floatValue(), Data.getTemperature().floatValue(), ALT);
            pressureInhg  = TemperatureConverter.hpaToInhg(pressureMbar);
        } else {
            pressureMbar = WeatherDataUtils.INVALID_VALUE.floatValue();
            pressureInhg = WeatherDataUtils.INVALID_VALUE.floatValue();
        }
    }

    public void assembleIndoorTemperature() {
        // With no bound indoor unit both fields keep their previous values, which are null on a
        // new object.
        if (hasIndoor()) {
            if (WeatherDataUtils.isPointTemperatureValid(Point)) {
                indoorTemperatureC = TemperatureConverter.roundToInt(Point.getTemperature());
                // Fahrenheit is converted from the unrounded Celsius value and then rounded, so
                // each unit is rounded only once.
                indoorTemperatureF = TemperatureConverter.roundToInt(TemperatureConverter.celsiusToFahrenheit(Point.getTemperature()));
            } else {
                indoorTemperatureF = indoorTemperatureC = WeatherDataUtils.INVALID_VALUE;
            }
        }
    }

    public void assembleIndoorHumidity() {
        if (hasIndoor()) {
            if (WeatherDataUtils.isPointHumidityValid(Point)) {
                // A humidity of 45 gives "45%".
                indoorHumidityString = Point.getHumidity() + "%";
            } else {
                indoorHumidityString = "--";
            }
        }
    }

    public void assembleStormWindSpeed() {
        if (WeatherDataUtils.hasValidWindSpeed(Storm)) {
            // The raw storm speed goes through WeatherDataUtils.toUvIntensity, and the kph and mph
            // values are then derived from that m/s result.
            windspeedMPS = WeatherDataUtils.toUvIntensity(Storm.getWindSpeed());
            windspeedKPH = TemperatureConverter.msToKmh(windspeedMPS);
            windspeedMPH = TemperatureConverter.msToMph(windspeedMPS);
        } else {
            windspeedMPS = WeatherDataUtils.INVALID_VALUE.floatValue();
            windspeedKPH = WeatherDataUtils.INVALID_VALUE.floatValue();
            windspeedMPH = WeatherDataUtils.INVALID_VALUE.floatValue();
        }
    }

    public void assembleStormWindGust() {
        if (WeatherDataUtils.hasValidWindGust(Storm)) {
            // Gusts follow the same path as wind speed: toUvIntensity first, then kph and mph from
            // the m/s value.
            windGustMPS = WeatherDataUtils.toUvIntensity(Storm.getWindGust());
            windGustKPH = TemperatureConverter.msToKmh(windGustMPS);
            windGustMPH = TemperatureConverter.msToMph(windGustMPS);
        } else {
            windGustMPS = WeatherDataUtils.INVALID_VALUE.floatValue();
            windGustKPH = WeatherDataUtils.INVALID_VALUE.floatValue();
            windGustMPH = WeatherDataUtils.INVALID_VALUE.floatValue();
        }
    }

    public void assembleStormRainRate() {
        if (WeatherDataUtils.hasValidRainRate(Storm)) {
            // The raw rate is scaled by toScaledFloat to millimetres, and the inch value is
            // derived from that.
            rainRateMM = WeatherDataUtils.toScaledFloat(Storm.getRainRate());
            rainRateIN = TemperatureConverter.mmToInches(rainRateMM);
        } else {
            rainRateMM = WeatherDataUtils.INVALID_VALUE.floatValue();
            rainRateIN = WeatherDataUtils.INVALID_VALUE.floatValue();
        }
    }

    public void assembleStormRainDaily() {
        if (WeatherDataUtils.hasValidRainDaily(Storm)) {
            // Uses getRainDailyNew for the daily total, scaled and converted in the same way as
            // the rain rate.
            rainDailyMM = WeatherDataUtils.toScaledFloat(Storm.getRainDailyNew());
            rainDailyIN = TemperatureConverter.mmToInches(rainDailyMM);
        } else {
            rainDailyMM = WeatherDataUtils.INVALID_VALUE.floatValue();
            rainDailyIN = WeatherDataUtils.INVALID_VALUE.floatValue();
        }
    }

    public void assembleStormUVIndex() {
        // With no bound storm the field keeps its previous value, null at first, rather than
        // getting the sentinel.
        if (hasStorm()) {
            if (WeatherDataUtils.hasValidUv(Storm)) {
                stormUVLevelInt = WeatherDataUtils.getDayMinuteBucket(Storm.getUV());
            } else {
                stormUVLevelInt = WeatherDataUtils.INVALID_VALUE;
            }
        }
    }

    /**
     * Used by the map and fake conversions; convertMe relies on getTemperatureString, which reads
     * Data directly.
     */
    private void assembleTemperature() {
        if (WeatherDataUtils.hasValidTemperature(Data)) {
            temperatureC = TemperatureConverter.roundToInt(Data.getTemperature());
            temperatureF = TemperatureConverter.roundToInt(TemperatureConverter.celsiusToFahrenheit(Data.getTemperature()));
        } else {
            temperatureF = temperatureC = WeatherDataUtils.INVALID_VALUE;
        }
    }

    public void assembleDewPoint() {
        if (WeatherDataUtils.hasValidHumidity(Data) && WeatherDataUtils.hasValidTemperature(Data)) {
            dewPointC = WeatherDataUtils.dewPoint(Data);
            // Fahrenheit is converted from the already whole-number Celsius dew point, so the
            // value is rounded twice.
            dewPointF = TemperatureConverter.roundToInt(TemperatureConverter.celsiusToFahrenheit(dewPointC));
        } else {
            dewPointF = dewPointC = WeatherDataUtils.INVALID_VALUE;
        }
    }

    private void assembleUVIndex() {
        if (WeatherDataUtils.hasValidUvIndex(Data)) {
            uvLevelInt = WeatherDataUtils.getDayMinuteBucket(Data.getUVIndex());
        } else {
            uvLevelInt = WeatherDataUtils.INVALID_VALUE;
        }
    }

    private void assembleUpdateTime() {
        // Offline text takes priority, so this method depends on assembleIsOffline having run
        // first.
        if (isOffline) {
            updateTimeString =  CommonStrings.offlineText;
        } else if (Data != null) {
            // When the formatter returns a blank string, the offline text is shown rather than a
            // bare "updated" suffix.
            String updateTime = DateTimeUtils.formatTime12h(DateTimeUtils.timestampToDate(Data.getTS(), UTC));
            if (DateTimeUtils.isNotBlank(updateTime)) {
                updateTimeString = updateTime + CommonStrings.updatedText;
            } else {
                updateTimeString = CommonStrings.offlineText;
            }
        } else {
            updateTimeString = CommonStrings.offlineText;
        }
    }

    /**
     * assembleIsOffline comes first because assembleUpdateTime reads isOffline; the indoor steps
     * change nothing when no indoor unit is bound.
     */
    public void convertMe() {
        this.assembleIsOffline();
        this.assembleIsOwner();
        this.assembleIsFollow();
        this.assembleLocationName();
        this.assembleUpdateTime();
        this.assembleDewPoint();
        this.assembleIndoorTemperature();
        this.assembleIndoorHumidity();
    }

    /**
     * A lighter pass that skips the follow state, dew point and indoor values but fills the
     * rounded temperatures.
     */
    public void convertMeForMap() {
        this.assembleIsOffline();
        this.assembleIsOwner();
        this.assembleLocationName();
        this.assembleTemperature();
        this.assembleUpdateTime();
    }

    /**
     * Forces not-owned and online before building the update text, so it shows the reading time
     * whenever Data has one.
     */
    public void convertMeForFake() {
        this.isOwner  = false;
        this.isOffline = false;
        this.assembleLocationName();
        this.assembleTemperature();
        this.assembleUpdateTime();
    }

	public Integer getDewPointC() {
        return dewPointC;
    }
	
	public static String KEY = "DeviceInfo";
	
	public String[] getVideoList() {
		return VideoList;
	}

    public void setVideoList(String[] videoList) {
        VideoList = videoList;
    }
	
	public TimelapseInfo[] getVideoArray() {
		// The current time in milliseconds is divided by 1000 to get seconds and turned into a
		// Date at this device's UTC offset.
		return TimelapseInfo.assemble(DateTimeUtils.timestampToDate((new Date().getTime())/1000, UTC), getVideoList(), getPreviewImageList(), getImageUrl());
	}

	public String[] getPreviewImageList() {
		return PreviewImageList;
	}

	public Double getLAT() {
		return LAT;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public Double getLON() {
		return LON;
	}

	public String getCityName() {
		return CityName;
	}

	public String getDeviceName() {
		// Never returns null; blank names come back as "".
		return DateTimeUtils.emptyIfBlank(DeviceName);
	}
	
	

	public String getLocationNameNoStreet() {
		return DateTimeUtils.emptyIfBlank(locationNameNoStreet);
	}

	public String getFullAddress() {
		return FullAddress;
	}

    public String getStreetName() {
        return StreetName;
    }

	public String getUpdateTimeString() {
		return updateTimeString;
	}

	public Integer getUTC() {
		return UTC;
	}





// Device Data
	
	public DeviceData getData() {
		return Data;
	}

    public void setData(DeviceData data) {
        this.Data = data;
    }

    public String getImageUrl() {
		// Returns the URL only when Data exists, the URL is not blank and it parses to something
		// other than Uri.EMPTY; otherwise "".
		return Data!=null && DateTimeUtils.isNotBlank(Data.getImageURL()) && !Uri.parse(Data.getImageURL()).equals(Uri.EMPTY) ? Data.getImageURL() : "";
	}

	public boolean isFollow() {
		return isFollow;
	}

	public boolean isOffline() {
		return isOffline;
	}

	public boolean isOwner() {
        return isOwner;
	}

	
	public boolean isRain() {
		// Counts as no rain when there are no readings.
		return Data != null ? Data.isRain() : false;
	}

	public String getNumOfFollowerString() {
		// A missing follower count is shown as "0".
		if(NumOfFollowers != null)
			return String.valueOf(NumOfFollowers);
		else
			return "0";
	}

	public String getTemperatureUnit() {
		return UserSessionCache.isCelsius() ? "C" : "F";
	}
	
	public String getTemperatureString() {
		// Reads the raw Data temperatures rather than the assembled ones; offline or invalid
		// readings give "- -", with a space, unlike the "--" used elsewhere.
		if(isOffline==false&&WeatherDataUtils.hasValidTemperature(Data)){
			if(UserSessionCache.isCelsius()){
				// Math.round on the Celsius value, so 21.5 shows as "22".
				return String.valueOf(Math.round(Data.getTemperature()));
			}else{
				// Fahrenheit uses the device's own Temperature_f field, and gives "999" when that
				// field is missing.
				if(Data.getTemperature_f()==null){
					return "999";
				}
				return String.valueOf(Math.round(Data.getTemperature_f()));
			}
		}else{
			return "- -";
		}
	}
	
	public String getTemperatureWithDegree() {
		// Appends a degree sign with no unit letter.
		return getTemperatureString()+"\u00B0";
	}
	

	
	public String getTemperatureWithUnit() {
		if (UserSessionCache.isCelsius()) {
			// Appends the single-character degree Celsius or degree Fahrenheit sign.
			return getTemperatureString() + "\u2103" ;
		} else {
			return getTemperatureString() + "\u2109";
		}
	}

    public Integer getIndoorTemperatureC() {
        return indoorTemperatureC;
    }

    public Integer getIndoorTemperatureF() {
        return indoorTemperatureF;
    }
	
	public String getIndoorTemperatureWithUnit() {
        // Validity is judged on the Celsius value only, which assembleIndoorTemperature must have
        // set.
        if (WeatherDataUtils.isValidTemperature(indoorTemperatureC)) {
			if(UserSessionCache.isCelsius()){
				return indoorTemperatureC + "\u2103";
			}else{
				return indoorTemperatureF + "\u2109";
			}
		}else {
            return "--";
		}
	}
	
	public String getIndoorHumidityString() {
		return DateTimeUtils.emptyIfBlank(indoorHumidityString);
	}
	
	public String getDeviceType() {
		if(Data!=null&&DateTimeUtils.isNotBlank(Data.getDeviceType())){
			return Data.getDeviceType();
		}else{
			return "";
		}
	}
	
	public String getDewPointString() {
        // Depends on assembleDewPoint having run; both units share the Celsius validity check.
        if (WeatherDataUtils.isValidTemperature(dewPointC)) {
			if (UserSessionCache.isCelsius()) {
				return dewPointC + "\u2103" ;
			} else {
				return dewPointF + "\u2109";
			}
		} else{
			return "--";
		}
	}
	
	public String getHumidityString() {
		// Reads humidity straight from Data, so it works without any assemble step.
		if(WeatherDataUtils.hasValidHumidity(Data)){
			return Data.getHumidity()+"%";
		}else{
			return "--";
		}
	}
	
	public int getHumidityInt() {
		if(WeatherDataUtils.hasValidHumidity(Data)){
			return Data.getHumidity();
		}else{
			// The sentinel lets callers compare against INVALID_VALUE instead of checking for
			// null.
			return WeatherDataUtils.INVALID_VALUE;
		}
	}
	
	public String getPressureString() {
		// Validity is checked on the station pressure, but the text shows the sea-level fields
		// sent by the device.
		if(WeatherDataUtils.hasValidPressure(Data)){
			if(UserSessionCache.isBar()){
				return Data.getSeaLevelPressure()+" mbar";
			}else{
				return Data.getSeaLevelPressure_inch()+" inHg";
			}
		}else{
			return "--";
		}
	}
	
	public Float getPressureMbar() {
        // Returns the raw station pressure from Data, not the assembled pressureMbar field, and
        // falls back to 9999 when there is no Data.
        if (Data != null) {
            return Data.getPressure();
        }
        return 9999.0F;
    }
	
	public Integer getUVLevelInt() {
        return uvLevelInt;
	}
	
	public String getBestUVLevelString() {
        // A bound storm takes priority; for UV level 3 with maximum 11 the text is "3/11".
        if (hasStorm()) {
            if (WeatherDataUtils.hasValidUv(Storm)) {
                return Storm.getUV_level() + "/" + Storm.getUV_level_max();
            } else {
                return "--";
            }
        } else {
            // Without a storm, a device type of SKY2 in any letter case gets "N/A", and no UV
            // value is read.
            if ("SKY2".equalsIgnoreCase(getDeviceType())) {
                return "N/A";
            } else {
                if (WeatherDataUtils.hasValidUvIndex(Data)) {
                    return Data.getUV_level() + "/" + Data.getUV_level_max();
                } else {
                    return "--";
                }
            }
        }
	}
	
	public Integer getBestUVLevelInt() {
        // Without a bound storm this reads Data directly, so Data must be non-null in that case.
        return hasStorm() ? Storm.getUV_level() : Data.getUV_level();
	}

	
	public boolean hasStormForMap(){
		// Requires Data to hold at least one counted reading plus a wind direction; the map
		// helpers below rely on this check.
		return hasData()&&Data.getWindDirection()!=null;
	}

    public boolean hasStorm(){
        return DateTimeUtils.isNotBlank(BoundedStorm);
    }

    public boolean hasIndoor() {
        return DateTimeUtils.isNotBlank(BoundedPoint);
    }

    public int getWindDirectionAngle() {
		if(hasStormForMap()){
			// Gives 0 degrees when no wind direction is available.
			return WeatherDataUtils.getWindDirectionDegrees(Data.getWindDirection());
		}
		return 0;
	}
	
	public String getWindSpeedString() {
		// "N/A" means no storm unit is bound, and "--" means one is bound but its speed is
		// invalid; the speed comes from Storm's own kph or mph fields.
		if(hasStorm()){
			if(WeatherDataUtils.hasValidWindSpeed(Storm)){
				
				if(UserSessionCache.isKph()){
					return Storm.getWindSpeed_kph() + " kph";
				}else{
					return Storm.getWindSpeed_mph() + " mph";
				}
			}else{
				return "--";
			}
		}else{
            return "N/A";
		}
	}

	public int getWindSpeedLevel() {
		if(hasStormForMap()){
			// Level 0 when no map wind data is available.
			return WeatherDataUtils.getStepLevel(Data.getWindSpeed());
		}
		return 0;
	}
	
	public String getWindGustString() {
		if(hasStorm()){
			if(!WeatherDataUtils.hasValidWindGust(Storm)){
				return "--";
			}else{
				if(UserSessionCache.isKph()){
					return Storm.getWindGust_kph() + " kph";
				}else{
					return Storm.getWindGust_mph() + " mph";
				}
			}
		}else{
            return "N/A";
		}
	}
	
	public String getWindDirectionString() {
		if(hasStorm()){
			// The result always starts with "/", for example "/--" for an invalid direction or
			// "/N/A" when no storm is bound.
			return "/" + (WeatherDataUtils.hasValidWindDirection(Storm) ? WeatherDataUtils.getWindDirectionName(Storm.getWindDirection()) : "--");
		}else{
            return "/N/A";
		}
	}
	
	public String getRainRateString() {
		if(hasStorm()){
			if(!WeatherDataUtils.hasValidRainRate(Storm)){
				return "--";
			}else{
				// Uses the storm's own mm or inch rate fields rather than the assembled rainRate
				// values.
				if(UserSessionCache.isMm()){
					return Storm.getRainRate_mm() + " mm/hr";
				}else{
					return Storm.getRainRate_inch() + " in/hr";
				}
			}
		}else{
            return "N/A";
		}
	}
	
	public String getRainDailyString() {
		if(hasStorm()){
			if(WeatherDataUtils.hasValidRainDaily(Storm)){
				// Same rule as the rain rate: "N/A" without a storm, "--" when the daily total is
				// invalid.
				if(UserSessionCache.isMm()){
					return Storm.getRainDaily_mm() + " mm";
				}else{
					return Storm.getRainDaily_inch() + " in";
				}
			}else{
				return "--";
			}
		}else{
            return "N/A";
		}
	}
	
	public Boolean hasData(){
		// True only when Data has at least one of nine fields set; wind, rain and type fields are
		// not counted, so Data holding only WindSpeed gives false.
		return Data!=null&&(Data.getUVIndex()!=null || Data.getImageURL()!=null || Data.getNight()!=null || Data.getHumidity()!=null || Data.getLuminance()!=null || Data.getPressure()!=null || Data.getTemperature()!=null || Data.getTS()!=null || Data.getVoltage()!=null)? true : false ;
	}
	
	public String getBoundedStorm() {
		return BoundedStorm;
	}

	
	public String getBatteryStormIconfontName(){
		return WeatherDataUtils.getStormBatteryIcon(Storm);
	}

    public String getBatterySkyIconfontName(){
        return WeatherDataUtils.getDeviceBatteryIcon(Data);
    }

	public Integer getStormUVLevelInt() {
		return stormUVLevelInt;
	}
	
	public String getBoundedPoint() {
		return BoundedPoint;
	}
	
	
	
	public PointInfo getPoint() {
        return Point;
	}
	
	public StormData getStorm() {
		return Storm;
	}

    public void setStorm(StormData storm) {
        Storm = storm;
    }
	
	public Boolean getC_or_F() {
		return C_or_F;
	}
	


	public Double getALT() {
		return ALT;
	}
	
	public String getRegisterTime() {
		return RegisterTime;
	}
	
	public String getOwner() {
		return Owner;
	}
	
	public String[] getVideoList_C() {
		return VideoList_C;
	}
	
	public Boolean isBatteryNotification() {
		return BatteryNotification;
	}

    public void setBatteryNotification(Boolean batteryNotification) {
        BatteryNotification = batteryNotification;
    }
	
	public Boolean isRainNotification() {
		return RainNotification;
	}

    public void setRainNotification(Boolean rainNotification) {
        RainNotification = rainNotification;
    }
	
	public List<FollowingUser> getFollowing_User() {
		return Following_User;
	}
	
	public Boolean isSearchable() {
		return Searchable;
	}
	
	public Integer getDST() {
		return DST;

	}
	
	public Integer getTemperatureC() {
        return temperatureC;
    }

    public Integer getTemperatureF() {
        return temperatureF;
    }

    public List<Comments> getCommentsList() {
		return commentsList;
	}

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setPreviewImageList(String[] previewImageList) {
        PreviewImageList = previewImageList;
    }

    public void setLAT(Double LAT) {
        this.LAT = LAT;
    }

    public void setLON(Double LON) {
        this.LON = LON;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setBoundedPoint(String boundedPoint) {
        BoundedPoint = boundedPoint;
    }

    public void setBoundedStorm(String boundedStorm) {
        BoundedStorm = boundedStorm;
    }

    public void setVideoList_C(String[] videoList_C) {
        VideoList_C = videoList_C;
    }

    public void setFollowing_User(List<FollowingUser> following_User) {
        Following_User = following_User;
    }

    public void setALT(Double ALT) {
        this.ALT = ALT;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public void setC_or_F(Boolean c_or_F) {
        C_or_F = c_or_F;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setSearchable(Boolean searchable) {
        Searchable = searchable;
    }

    public void setDST(Integer DST) {
        this.DST = DST;
    }

    public void setCommentsList(List<Comments> commentsList) {
        this.commentsList = commentsList;
    }

    public void setNumOfFollowers(Integer numOfFollowers) {
        NumOfFollowers = numOfFollowers;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setUTC(Integer UTC) {
        this.UTC = UTC;
    }

    public void setFullAddress(String fullAddress) {
        FullAddress = fullAddress;
    }

    public void setStreetName(String streetName) {
        this.StreetName = streetName;
    }

    public Integer getNumOfFollowers() {
        return NumOfFollowers;
    }

	public Boolean isUseNewzealand() {
		return useNewzealand;
	}

	public void setUseNewzealand(Boolean useNewzealand) {
		// Null is stored as false, though Gson can still leave the field null when it fills it
		// directly.
		this.useNewzealand = useNewzealand!=null?useNewzealand:false;
	}
	

	
	public String getWeatherIconText() {
		return weatherIconText;
	}

	public void setWeatherIconText(String weatherIconText) {
		this.weatherIconText = weatherIconText;
	}
	
}
