// Stands in for the maker's separate chart library (org.daltenia.fxcharts): one point of a coordinate chart.
package org.daltenia.fxcharts.data;

public class FXDataCoordinateValue
{
    double m_x;
    double m_y;
    String m_text;
    String m_id;

    public FXDataCoordinateValue(double x, double y)
    {
        this(x, y, null, null);
    }

    /** text: tooltip of the point; id: id of the point's node. Both may be null. */
    public FXDataCoordinateValue(double x, double y, String text, String id)
    {
        m_x = x;
        m_y = y;
        m_text = text;
        m_id = id;
    }

    public double getX() { return m_x; }
    public double getY() { return m_y; }
    public String getText() { return m_text; }
    public String getId() { return m_id; }
}
