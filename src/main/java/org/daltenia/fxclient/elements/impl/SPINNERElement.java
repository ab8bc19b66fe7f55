/*
 * Turns the formatted field into a numeric spinner by building a CC_Spinner as the field
 * component. Range, value, editability and increment arrive as strings and are decoded with
 * fallbacks. Each setter flags its property, and applyComponentData pushes the flagged ones to the
 * spinner after the superclass has applied its own data.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_Spinner;

public class SPINNERElement extends FORMATTEDFIELDElement 
{
    /**
     * The cast holds because createFieldComponent in this class always stores a CC_Spinner in
     * m_field.
     */
    private CC_Spinner m_spinner()
    {
        return (CC_Spinner)m_field;
    }
    
    /**
     * A Double rather than a double, so that null can stand for an empty spinner.
     */
    Double      m_value;
    boolean     m_changeValue       = false;

    @Override
    public void setValue(String p_value)
    {
        if (p_value == null)
            m_value = null;
        else
            m_value = ValueManager.decodeDouble(p_value, 0.0);
        m_changeValue = true;
    }

    @Override
    public String getValue()
    {
        // A null value is returned as the text "null".
        return m_value + "";
    }

    double      m_minvalue;
    boolean     m_changeMinvalue    = false;

    public void setMinvalue(String p_minvalue)
    {
        m_minvalue = ValueManager.decodeDouble(p_minvalue, 0.0);
        m_changeMinvalue = true;
    }

    public String getMinvalue()
    {
        return m_minvalue + "";
    }

    double      m_maxvalue;
    boolean     m_changeMaxvalue    = false;

    public void setMaxvalue(String p_maxvalue)
    {
        // The fallback is 0.0, the same as for the minimum.
        m_maxvalue = ValueManager.decodeDouble(p_maxvalue, 0.0);
        m_changeMaxvalue = true;
    }

    public String getMaxvalue()
    {
        return m_maxvalue + "";
    }
    
    boolean     m_editable;
    boolean     m_changeEditable    = false;

    public void setEditable(String p_editable)
    {
        m_editable = ValueManager.decodeBoolean(p_editable, false);
        m_changeEditable = true;
    }

    public String getEditable()
    {
        return m_editable + "";
    }

    double      m_increment;
    boolean     m_changeIncrement    = false;

    public void setIncrement(String p_increment)
    {
        m_increment = ValueManager.decodeDouble(p_increment, 1.0);
        m_changeIncrement = true;
    }

    public String getIncrement()
    {
        return m_increment + "";
    }

    
    @Override
    protected void createFieldComponent(Map<String, String> p_parameters)
    {
        m_field = new CC_Spinner(getPage());
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeMinvalue)
        {
            m_changeMinvalue = false;
            m_spinner().setMinValue(m_minvalue);
        }
        if (m_changeMaxvalue)
        {
            m_changeMaxvalue = false;
            m_spinner().setMaxValue(m_maxvalue);
        }
        if (m_changeValue)
        {
            m_changeValue = false;
            // The number goes to the spinner as text, so 3 is passed as "3.0".
            if (m_value != null)
                m_spinner().setValue(m_value + "");
            else
                m_spinner().setValue(null);
            // m_fieldContent is set from what the spinner reports after setting the value, not
            // from m_value itself.
            m_fieldContent = m_spinner().getValue();
        }
        if (m_changeEditable)
        {
            m_changeEditable = false;
            m_spinner().setCCEditable(m_editable);
        }
        if (m_changeIncrement)
        {
            m_changeIncrement = false;
            m_spinner().setIncrement(m_increment);
        }
    }

}
