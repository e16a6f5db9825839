/*
 * Turns a list of data series into what the line chart draws: x-axis labels from one series,
 * evenly spaced y-axis labels from the smallest to the largest value across all series, one legend
 * per series, and the largest point count. setSeries is the only method that rebuilds these
 * results. The getters return the internal lists themselves, so views always read what the last
 * setSeries call produced. Label text goes through labelFormatter, which has no setter and so
 * always gives the plain decimal string.
 */
package com.welbetec.android.ui.linechart;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    public interface LabelFormatter {
        String format(int value);
    }

	private List<ChartLabel> xLabels;
	private List<ChartLabel> yLabels;
	private List<LegendItem> legends;
	private List<DataSeries> series;
    private LabelFormatter labelFormatter;

    private int maxValue;
    private int minValue;

    /**
     * Neither field has a setter, so there are always four y labels, and x labels always come from
     * the first series.
     */
    private int yLabelCount;
    private int maxPointCount;
    private int xLabelSeriesIndex;

    private ImageLegendItem legendImage;

	ChartData() {
		xLabels = new ArrayList<ChartLabel>();
		yLabels = new ArrayList<ChartLabel>();
		legends = new ArrayList<LegendItem>();
		series = new ArrayList<DataSeries>();
        labelFormatter = new LabelFormatter() {
            @Override
            public String format(int value) {
                return String.valueOf(value);
            }
        };
        yLabelCount = 4;
        xLabelSeriesIndex = 0;
	}

    /**
     * Makes one label per point of the chosen series, in list order, with empty text where
     * hasLabel is false; points of the other series add no x labels.
     */
    private void buildXLabels() {
        xLabels.clear();
        DataSeries xLabelUsageSeries = series.get(xLabelSeriesIndex);
        List<DataPoint> points = xLabelUsageSeries.getPoints();
        for (DataPoint point : points) {
            if (point.hasLabel) {
                xLabels.add(new ChartLabel(point.index, point.getLabel()));
            } else {
                xLabels.add(new ChartLabel(point.index ,""));
            }
        }
    }

    private void buildYLabels() {

        // The first point seen seeds both bounds, so all-negative data still gets its true maximum
        // instead of the starting 0; with no points at all, both bounds stay 0.
        boolean first = true;

        maxValue = 0;
        minValue = 0;

        for (DataSeries ds : series) {
            List<DataPoint> sList = ds.getPoints();
            for (DataPoint d : sList) {
                if (first) {
                    maxValue = d.value;
                    minValue = d.value;
                    first = false;
                }
                if (d.value > maxValue) {
                    maxValue = d.value;
                }
                if (d.value < minValue) {
                    minValue = d.value;
                }
            }
        }

        // Integer division: min 10 and max 100 give step 30 and labels 10, 40, 70, 100, while min
        // 0 and max 10 give step 3 and labels 0, 3, 6, 9, so the top label sits below maxValue
        // when the range is not a multiple of three.
        int step = ((maxValue - minValue) / (yLabelCount - 1));

        yLabels.clear();
        for (int i = 0; i < yLabelCount; i++) {
            int labelValue = minValue + step * i;
            yLabels.add(i, new ChartLabel(labelValue, labelFormatter.format(labelValue)));
        }
    }
	
	/**
	 * Copies the elements, then rebuilds x labels, y labels, legends and maxPointCount in that
	 * order; a null or empty list clears series but leaves the previous call's labels, legends,
	 * bounds and count in place.
	 */
	public void setSeries(List<DataSeries> seriesList) {
		series.clear();
        if ((seriesList != null) && (seriesList.size() > 0)) {
            series.addAll(seriesList);
            // Guards the series.get call in buildXLabels, which needs xLabelSeriesIndex to fall
            // inside the list.
            if (series.size() <= xLabelSeriesIndex) {
                throw new IllegalArgumentException("seriesList.size() should greater than xLabelUsageSeries");
            }
            buildXLabels();
            buildYLabels();
            legends.clear();
            maxPointCount = 0;
            for (DataSeries ds : seriesList) {
                legends.add(ds.getLegend());
                // maxPointCount is reset above, so it holds the largest count in this list.
                if (ds.getPoints().size() > maxPointCount) {
                    maxPointCount = ds.getPoints().size();
                }
            }
        }
	}

	/**
	 * Get largest count of points among all series
	 * 
	 * @return points count 
	 */
	public int getMaxPointCount() {
		return maxPointCount;
	}

	/**
	 * Get largest value among all series
	 * 
	 * @return value
	 */
	public int getMaxValue() {
		return maxValue;
	}

	/**
	 * Get smallest value among all series
	 * 
	 * @return value
	 */
	public int getMinValue() {
		return minValue;
	}
	
	/**
	 * Get data series to display
	 * 
	 * @return list of series
	 */
	public List<DataSeries> getSeries() {
		return series;
	}
	
	/**
	 * Get legends of all series
	 * 
	 * @return list of legend items
	 */
	public List<LegendItem> getLegends() {
		return legends;
	}

    public List<ChartLabel> getXLabels() {
        return xLabels;
    }

	public List<ChartLabel> getYLabels() {
		return yLabels;
	}

    public ImageLegendItem getLegendImage() {
        return legendImage;
    }
}
