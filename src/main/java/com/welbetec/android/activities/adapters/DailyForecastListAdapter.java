/*
 * Binds one forecast day per row: a title, condition icon text, max and min temperatures, and a
 * horizontal gradient built from that day's max and min. A highlighted item replaces the title
 * with the tomorrow string and uses the darker colour for title and icon. Other items use the 60
 * colour variant.
 */
package com.welbetec.android.activities.adapters;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.ui.marker.Legend;
import com.welbetec.android.weather.DailyForecast;
import com.welbetec.welbetec.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DailyForecastListAdapter extends BaseQuickAdapter<DailyForecast, BaseViewHolder> {

    public DailyForecastListAdapter() {
        super(R.layout.device_detail_include_new_forecast_day_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyForecast item) {
        helper.setText(R.id.detail_forecast_day_title, item.getTime());
        helper.setText(R.id.detail_forecast_day_icon, item.getCondition());
        helper.setText(R.id.detail_forecast_day_max, item.getMaxTempWithDegree());
        helper.setText(R.id.detail_forecast_day_min, item.getMinTempWithDegree());
        helper.getView(R.id.detail_forecast_day_gradient_bg)
                .setBackground(buildGradient(item.getMaxTempNumber().intValue(), item.getMinTempNumber().intValue()));

        // Both branches reset both text colours, which recycled rows need. Only the highlighted
        // branch replaces the title text; otherwise the getTime value set above stays.
        if (item.isHighlighted()) {
            TextView day = helper.getView(R.id.detail_forecast_day_title);
            day.setText(AppContext.getString(R.string.detail_forecast_tomorrow_title));
            day.setTextColor(AppContext.getResources().getColor(R.color.black_pearl));
            TextView icon = helper.getView(R.id.detail_forecast_day_icon);
            icon.setTextColor(AppContext.getResources().getColor(R.color.black_pearl));
        } else {
            TextView day = helper.getView(R.id.detail_forecast_day_title);
            day.setTextColor(AppContext.getResources().getColor(R.color.black_pearl_60));
            TextView icon = helper.getView(R.id.detail_forecast_day_icon);
            icon.setTextColor(AppContext.getResources().getColor(R.color.black_pearl_60));
        }
    }

    /**
     * Passes max and min straight to Legend.horizontalGradient, in that order.
     */
    private GradientDrawable buildGradient(Integer max, Integer min) {
        return Legend.horizontalGradient(max, min);
    }
}
