/*
 * Draws an hourly temperature history as a row of line-chart segments, one per item. Each segment
 * links its value to its neighbours' values on a shared vertical scale. setNewData stores the data
 * and then sets that scale's min and max from a sorted copy, and convert reads them when each row
 * is bound. Each row's label shows the hour, or at midnight the month and day in bold with a day
 * separator.
 */
package com.welbetec.android.activities.adapters;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.helper.chart.LineChartSegmentView;
import com.welbetec.android.model.HistoryBean;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<HistoryBean, BaseViewHolder> {
    /**
     * These bounds are shared by every segment. They stay 0 until setNewData gets a non-empty
     * list, and they keep their old values if it later gets an empty one.
     */
    private float minValue = 0f;
    private float maxValue = 0f;

    public HistoryAdapter() {
        super(R.layout.device_detail_include_history_item, new ArrayList<>());
        new TaggedLogger(15, "HourlyForecastAdapter");
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean item) {
        LineChartSegmentView chart = (LineChartSegmentView) helper.getView(R.id.detail_forecast_24hr_linechart);
        chart.setMinValue(minValue);
        chart.setMaxValue(maxValue);
        chart.setCurrentValue(item.getTemperatureFloat());
        int index = helper.getLayoutPosition();
        // The first row draws no left line and the last row no right line. The other rows take the
        // previous and next items' temperatures, so adjacent segments meet.
        if (index == 0) {
            chart.setDrawLeftLine(false);
        } else {
            HistoryBean previous = getItem(index - 1);
            chart.setDrawLeftLine(true);
            chart.setlastValue(previous.getTemperatureFloat());
        }
        chart.setCurrentValue(item.getTemperatureFloat());
        if (index == getData().size() - 1) {
            chart.setDrawRightLine(false);
        } else {
            HistoryBean next = getItem(index + 1);
            chart.setDrawRightLine(true);
            chart.setNextValue(next.getTemperatureFloat());
        }

        TextView timeLabel = helper.getView(R.id.detail_forecast_24hr_time);
        View separator = helper.getView(R.id.day_separator);

        // Only 13-character timestamps get a label. Characters 11–12 are read as the hour, and 5–9
        // as the month and day joined by "-". At hour 00, the label shows that month-day with "/"
        // in place of "-".
        if (DateTimeUtils.isNotBlank(item.getTs()) && item.getTs().length() == 13) {
            String atHour = item.getTs().substring(11, 13) + ":00";
            if ("00:00".equals(atHour)) {
                timeLabel.setText(item.getTs().substring(5, 10).replace("-", "/"));
                timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);
                timeLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                separator.setVisibility(View.VISIBLE);
            } else {
                timeLabel.setText(atHour);
                // Size, typeface and separator visibility are set in both branches, because rows
                // are recycled.
                timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);
                timeLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                separator.setVisibility(View.GONE);
            }
        } else {
            helper.setText(R.id.detail_forecast_24hr_time, "");
            separator.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNewData(List<HistoryBean> data) {
        super.setNewData(data);

        if (DateTimeUtils.isEmptyList(data)) {
            return;
        }

        // Sorting a copy leaves the displayed order untouched.
        List<HistoryBean> hourlyForecastList = new ArrayList<>(data);

        // Sort by temperature to find the chart's lower and upper bounds.
        Collections.sort(hourlyForecastList, new Comparator<HistoryBean>() {
            @Override
            public int compare(HistoryBean o1, HistoryBean o2) {
                return Float.compare(o1.getTemperatureFloat(), o2.getTemperatureFloat());
            }
        });

        // After the ascending sort, the first element holds the minimum temperature and the last
        // the maximum.
        if (hourlyForecastList.get(0) != null) {
            minValue = hourlyForecastList.get(0).getTemperatureFloat();
        }
        if (hourlyForecastList.size() >= 1 && hourlyForecastList.get(hourlyForecastList.size() - 1) != null) {
            maxValue = hourlyForecastList.get(hourlyForecastList.size() - 1).getTemperatureFloat();
        }

    }
}
