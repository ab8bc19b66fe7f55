// Stands in for the maker's separate chart library (org.daltenia.fxcharts): builds a JavaFX chart from a chart info.
package org.daltenia.fxcharts.ui;

import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.chart.AreaChart;
import javafx.scene.chart.Axis;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.ScatterChart;
import javafx.scene.chart.StackedAreaChart;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Tooltip;

import org.daltenia.fxcharts.data.FXCategoryChartInfo;
import org.daltenia.fxcharts.data.FXCategoryChartSeries;
import org.daltenia.fxcharts.data.FXCoordinateChartInfo;
import org.daltenia.fxcharts.data.FXCoordinateChartSeries;
import org.daltenia.fxcharts.data.FXDataCategoryValue;
import org.daltenia.fxcharts.data.FXDataCoordinateValue;

public class ChartCreator
{
    /** info: FXCoordinateChartInfo or FXCategoryChartInfo. */
    public static Node createChart(Object info)
    {
        if (info instanceof FXCategoryChartInfo)
        {
            FXCategoryChartInfo ci = (FXCategoryChartInfo) info;
            CategoryAxis x = new CategoryAxis(FXCollections.observableArrayList(ci.getCategories()));
            XYChart<String, Number> chart = createChart(ci.getChartType(), ci.getTitle(), x, ci.getCategoryAxisLabel(), ci.getValueAxisLabel());
            for (FXCategoryChartSeries s : ci.getSeries())
            {
                XYChart.Series<String, Number> series = addSeries(chart, s.getName());
                for (FXDataCategoryValue v : s.getData())
                    addValue(series, v.getCategory(), v.getValue(), v.getText(), v.getId());
            }
            return chart;
        }
        FXCoordinateChartInfo ci = (FXCoordinateChartInfo) info;
        XYChart<Number, Number> chart = createChart(ci.getChartType(), ci.getTitle(), new NumberAxis(), ci.getXAxisLabel(), ci.getYAxisLabel());
        for (FXCoordinateChartSeries s : ci.getSeries())
        {
            XYChart.Series<Number, Number> series = addSeries(chart, s.getName());
            for (FXDataCoordinateValue v : s.getData())
                addValue(series, v.getX(), v.getY(), v.getText(), v.getId());
        }
        return chart;
    }

    /**
     * Chart types, the same for both infos: 0 bar, 1 stacked bar, 2 line, 3 area, 4 stacked area,
     * 5 scatter. Bars need a category axis (JavaFX refuses them on two number axes).
     */
    private static <X> XYChart<X, Number> createChart(int type, String title, Axis<X> x, String xLabel, String yLabel)
    {
        NumberAxis y = new NumberAxis();
        x.setLabel(xLabel);
        y.setLabel(yLabel);
        XYChart<X, Number> chart;
        switch (type)
        {
            case 0: chart = new BarChart<X, Number>(x, y); break;
            case 1: chart = new StackedBarChart<X, Number>(x, y); break;
            case 2: chart = new LineChart<X, Number>(x, y); break;
            case 3: chart = new AreaChart<X, Number>(x, y); break;
            case 4: chart = new StackedAreaChart<X, Number>(x, y); break;
            case 5: chart = new ScatterChart<X, Number>(x, y); break;
            default: throw new IllegalArgumentException("Unknown chart type: " + type);
        }
        chart.setTitle(title);
        // The chart shrinks with the space its parent gives it.
        chart.setMinSize(0, 0);
        return chart;
    }

    private static <X> XYChart.Series<X, Number> addSeries(XYChart<X, Number> chart, String name)
    {
        XYChart.Series<X, Number> series = new XYChart.Series<X, Number>();
        series.setName(name);
        chart.getData().add(series);
        return series;
    }

    /** The series is already in its chart, so the value's node exists right after adding it. */
    private static <X> void addValue(XYChart.Series<X, Number> series, X x, Number y, String text, String id)
    {
        XYChart.Data<X, Number> data = new XYChart.Data<X, Number>(x, y);
        series.getData().add(data);
        if (text != null)
            Tooltip.install(data.getNode(), new Tooltip(text));
        data.getNode().setId(id);
    }
}
