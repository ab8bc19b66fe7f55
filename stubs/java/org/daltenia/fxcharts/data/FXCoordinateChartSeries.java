// Stands in for the maker's separate chart library (org.daltenia.fxcharts): a named series of points.
package org.daltenia.fxcharts.data;

import java.util.ArrayList;
import java.util.List;

public class FXCoordinateChartSeries
{
    String m_name;
    List<FXDataCoordinateValue> m_data = new ArrayList<FXDataCoordinateValue>();

    public String getName() { return m_name; }
    public void setName(String name) { m_name = name; }
    public List<FXDataCoordinateValue> getData() { return m_data; }
}
