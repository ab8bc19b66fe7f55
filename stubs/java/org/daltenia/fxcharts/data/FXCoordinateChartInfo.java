// Stands in for the maker's separate chart library (org.daltenia.fxcharts): a chart over two number axes.
package org.daltenia.fxcharts.data;

import java.util.ArrayList;
import java.util.List;

public class FXCoordinateChartInfo
{
    int m_chartType;
    String m_title;
    String m_xAxisLabel;
    String m_yAxisLabel;
    List<FXCoordinateChartSeries> m_series = new ArrayList<FXCoordinateChartSeries>();

    /** chartType: see ChartCreator. */
    public FXCoordinateChartInfo(int chartType)
    {
        m_chartType = chartType;
    }

    public int getChartType() { return m_chartType; }
    public String getTitle() { return m_title; }
    public void setTitle(String title) { m_title = title; }
    public String getXAxisLabel() { return m_xAxisLabel; }
    public void setXAxisLabel(String xAxisLabel) { m_xAxisLabel = xAxisLabel; }
    public String getYAxisLabel() { return m_yAxisLabel; }
    public void setYAxisLabel(String yAxisLabel) { m_yAxisLabel = yAxisLabel; }
    public List<FXCoordinateChartSeries> getSeries() { return m_series; }
}
