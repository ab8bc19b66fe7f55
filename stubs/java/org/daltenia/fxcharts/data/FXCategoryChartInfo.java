// Stands in for the maker's separate chart library (org.daltenia.fxcharts): a chart over a category axis and a value axis.
package org.daltenia.fxcharts.data;

import java.util.ArrayList;
import java.util.List;

public class FXCategoryChartInfo
{
    int m_chartType;
    String m_title;
    String m_categoryAxisLabel;
    String m_valueAxisLabel;
    List<String> m_categories = new ArrayList<String>();
    List<FXCategoryChartSeries> m_series = new ArrayList<FXCategoryChartSeries>();

    /** chartType: see ChartCreator. */
    public FXCategoryChartInfo(int chartType)
    {
        m_chartType = chartType;
    }

    public int getChartType() { return m_chartType; }
    public String getTitle() { return m_title; }
    public void setTitle(String title) { m_title = title; }
    public String getCategoryAxisLabel() { return m_categoryAxisLabel; }
    public void setCategoryAxisLabel(String categoryAxisLabel) { m_categoryAxisLabel = categoryAxisLabel; }
    public String getValueAxisLabel() { return m_valueAxisLabel; }
    public void setValueAxisLabel(String valueAxisLabel) { m_valueAxisLabel = valueAxisLabel; }
    /** The categories in the order the category axis shows them. */
    public List<String> getCategories() { return m_categories; }
    public void setCategories(List<String> categories) { m_categories = categories; }
    public List<FXCategoryChartSeries> getSeries() { return m_series; }
}
