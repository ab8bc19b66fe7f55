// Stands in for the maker's separate chart library (org.daltenia.fxcharts): the value of one category in a series.
package org.daltenia.fxcharts.data;

import java.math.BigDecimal;

public class FXDataCategoryValue
{
    String m_category;
    Number m_value;
    String m_text;
    String m_id;

    /** text: tooltip of the value; id: id of the value's node. Both may be null. */
    public FXDataCategoryValue(String category, double value, String text, String id)
    {
        this(category, (Number) value, text, id);
    }

    public FXDataCategoryValue(String category, BigDecimal value, String text, String id)
    {
        this(category, (Number) value, text, id);
    }

    private FXDataCategoryValue(String category, Number value, String text, String id)
    {
        m_category = category;
        m_value = value;
        m_text = text;
        m_id = id;
    }

    public String getCategory() { return m_category; }
    public Number getValue() { return m_value; }
    public String getText() { return m_text; }
    public String getId() { return m_id; }
}
