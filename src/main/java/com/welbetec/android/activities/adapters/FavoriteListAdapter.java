/*
 * Binds favorite devices as picture cards with two layouts. getIsFake entries show either a
 * temperature gradient with a weather icon or a picture, plus a city name and a current-city
 * marker. Other devices show their camera picture, name and city. When a getIsFake entry lacks a
 * valid temperature, the row is tagged with its device ID and the current weather is fetched
 * asynchronously. The callbacks write to the row only while that tag still matches. bindWeather
 * then fills in the temperature and, for entries without an image, the icon and gradient.
 */
package com.welbetec.android.activities.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.model.DeviceInfo;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.utils.WeatherDataUtils;
import com.welbetec.android.weather.BsWeatherManager;
import com.welbetec.android.weather.CurrentWeather;
import com.welbetec.android.weather.WeatherCallback;
import com.welbetec.android.weather.WeatherProvider;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FavoriteListAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {

    /**
     * One provider per adapter, shared by every row's weather request.
     */
    WeatherProvider weatherManager = BsWeatherManager.createAerisProvider();

    public FavoriteListAdapter() {
        super(R.layout.common_device_horizontal_picture_list_item);
    }

    /**
     * Images are requested at 640x640 and cached on disk as source data. The same placeholder
     * covers both loading and failure.
     */
    private void loadImage(ImageView view, String url) {
        Glide.with(mContext).load(url)
                .override(640, 640)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .placeholder(R.drawable.no_image_placeholder)
                .error(R.drawable.no_image_placeholder)
                .into(view);
    }

    /**
     * The callbacks compare against the tag that convert sets on the temperature view just before
     * calling this. A row whose tag has since changed or been cleared is left alone.
     */
    public void loadWeather(final BaseViewHolder holder, final DeviceInfo info) {
        final TextView temperatureView = holder.getView(R.id.common_device_temperature);
        // A null info falls back to a fixed ID, so the comparison in the callbacks still has a
        // string to compare.
        final String deviceId = info == null ? "000" : info.getDeviceID();
        weatherManager.getCurrentWeather(info,
                new WeatherCallback<CurrentWeather>() {
                    @Override
                    public void onSuccess(CurrentWeather currentWeather) {
                        // The view may have been recycled for another device meanwhile.
                        Object flag = temperatureView.getTag();
                        // String.valueOf lets a tag of any type be compared with the ID. A null
                        // tag means convert rebound the row to an item that needs no fetch.
                        if ((flag == null) || !deviceId.equals(String.valueOf(flag))) {
                            return;
                        }

                        // An empty image URL means the gradient layout is showing, so bindWeather
                        // also updates the icon and the gradient. Otherwise, only the temperature
                        // changes.
                        if (TextUtils.isEmpty(info.getImageUrl())) {
                            FavoriteListAdapter.this.bindWeather(holder, currentWeather, true);
                        } else {
                            FavoriteListAdapter.this.bindWeather(holder, currentWeather, false);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        Object flag = temperatureView.getTag();
                        if ((flag == null) || !deviceId.equals(String.valueOf(flag))) {
                            return;
                        }
                        // On failure, the temperature shows the index_empty_string resource and
                        // the weather icon is cleared.
                        FavoriteListAdapter.this.bindWeather(holder, null, false);
                    }
                });


    }

    @Override
    protected void convert(BaseViewHolder holder, DeviceInfo item) {
        TextView weatherIconView = holder.getView(R.id.common_weather_icon);
        ImageView aerisGradientBackground = holder.getView(R.id.common_gradient_background);
        TextView currentCityIconView = holder.getView(R.id.common_device_current_city_icon);
        ImageView deviceCameraImageView = holder.getView(R.id.common_device_camera_picture);
        TextView deviceNameView = holder.getView(R.id.common_device_devicename);
        TextView cityNameView = holder.getView(R.id.common_device_locationname);
        TextView temperatureView = holder.getView(R.id.common_device_temperature);
        // Clearing the tag first makes any callback still pending for this row's previous item
        // fail its tag check.
        temperatureView.setTag(null);

        if (item.getIsFake()) {
            if (TextUtils.isEmpty(item.getImageUrl())) {
                aerisGradientBackground.setImageDrawable(Legend.temperatureGradient(item.getTemperatureC()));
                aerisGradientBackground.setVisibility(View.VISIBLE);
                deviceCameraImageView.setVisibility(View.GONE);
                weatherIconView.setText("");
                weatherIconView.setVisibility(View.VISIBLE);
            } else {
                loadImage(deviceCameraImageView, item.getImageUrl());
                aerisGradientBackground.setVisibility(View.GONE);
                deviceCameraImageView.setVisibility(View.VISIBLE);
                weatherIconView.setVisibility(View.GONE);
            }
            // With a valid stored temperature, no fetch is made and the tag stays null.
            if (WeatherDataUtils.hasValidTemperature(item.getData())) {
                temperatureView.setText(item.getTemperatureString());
            } else {
                temperatureView.setText("");
                // The tag must be set before loadWeather, or the callback would find it null and
                // drop the result.
                temperatureView.setTag(item.getDeviceID());

                loadWeather(holder, item);
            }

            if (item.getIsCurrentCity()) {
                currentCityIconView.setVisibility(View.VISIBLE);
            } else {
                currentCityIconView.setVisibility(View.GONE);
            }

            cityNameView.setText(item.getCityName());
            deviceNameView.setVisibility(View.GONE);
        } else {
            aerisGradientBackground.setVisibility(View.GONE);
            currentCityIconView.setVisibility(View.GONE);
            weatherIconView.setVisibility(View.GONE);
            deviceCameraImageView.setVisibility(View.VISIBLE);
            deviceNameView.setVisibility(View.VISIBLE);
            // A device without data gets the waiting placeholder instead of loading its image URL.
            if (item.hasData()) {
                loadImage(deviceCameraImageView, item.getImageUrl());
            } else {
                holder.setImageResource(R.id.common_device_camera_picture, R.drawable.placeholder_waiting);
            }
            temperatureView.setText(item.getTemperatureString());
            deviceNameView.setText(item.getDeviceName());
            cityNameView.setText(item.getCityName());
        }
    }

    /**
     * isFake here means "no image URL", as loadWeather chooses it. With weather, the temperature
     * is always set, while the icon and gradient change only when isFake is true. A null weather
     * blanks the temperature to the empty-index string and clears the icon.
     */
    public void bindWeather(BaseViewHolder holder, CurrentWeather weather, boolean isFake) {
        TextView weatherIconTextView = holder.getView(R.id.common_weather_icon);
        TextView temperatureView = holder.getView(R.id.common_device_temperature);
        if (weather != null) {
            temperatureView.setText(weather.getDisplayTemp());

            if (isFake) {
                weatherIconTextView.setText(weather.getWeatherIcon());
                holder.setImageDrawable(R.id.common_gradient_background,
                        Legend.temperatureGradient(weather.getTempC().intValue()));
            }
        } else {
            temperatureView.setText(AppContext.getResources().getString(R.string.index_empty_string));
            weatherIconTextView.setText("");
        }
    }
}
