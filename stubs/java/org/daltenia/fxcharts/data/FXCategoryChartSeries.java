// Stands in for the maker's separate chart library (org.daltenia.fxcharts): a named series of category values.
package org.daltenia.fxcharts.data;

import java.util.ArrayList;
import java.util.List;

public class FXCategoryChartSeries
{
    String m_name;
    List<FXDataCategoryValue> m_data = new ArrayList<FXDataCategoryValue>();

    public String getName() { return m_name; }
    public void setName(String name) { m_name = name; }
    public List<FXDataCategoryValue> getData() { return m_data; }
}
