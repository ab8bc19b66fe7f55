/*
 * Carries the slider settings that the server sends as strings and decodes each one into a number
 * or boolean with a fallback. Every setter raises its own change flag, and applyComponentData
 * pushes only the flagged properties to the CC_Slider and clears those flags. A user's move of the
 * slider comes back through the slider listener into processChangeByUser, which records the new
 * value as dirty for the server.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Slider;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SLIDERElement extends PageElementColumn
{
    CC_Slider   m_slider;

    /**
     * Holds the server's last value and, after a user move, the slider's value;
     * processChangeByUser compares against it to skip events that carry no change.
     */
    double      m_value;
    boolean     m_changeValue        = false;

    public void setValue(String p_value)
    {
        // Passes 0.0 as the fallback to decodeDouble; the max and the two tick spacings pass their
        // own fallbacks of 100, 10 and 50.
        m_value = ValueManager.decodeDouble(p_value, 0.0);
        m_changeValue = true;
    }

    public String getValue()
    {
        return m_value + "";
    }

    double  m_minvalue;
    boolean m_changeMinvalue = false;

    public void setMinvalue(String p_minvalue)
    {
        m_minvalue = ValueManager.decodeDouble(p_minvalue, 0.0);
        m_changeMinvalue = true;
    }

    public String getMinvalue()
    {
        return m_minvalue + "";
    }

    double  m_maxvalue;
    boolean m_changeMaxvalue = false;

    public void setMaxvalue(String p_maxvalue)
    {
        m_maxvalue = ValueManager.decodeDouble(p_maxvalue, 100.0);
        m_changeMaxvalue = true;
    }

    public String getMaxvalue()
    {
        return m_maxvalue + "";
    }

    double  m_minortickspacing;
    boolean m_changeMinortickspacing = false;

    public void setMinortickspacing(String p_minortickspacing)
    {
        m_minortickspacing = ValueManager.decodeDouble(p_minortickspacing, 10.0);
        m_changeMinortickspacing = true;
    }

    public String getMinortickspacing()
    {
        return m_minortickspacing + "";
    }

    double  m_majortickspacing;
    boolean m_changeMajortickspacing = false;

    public void setMajortickspacing(String p_majortickspacing)
    {
        m_majortickspacing = ValueManager.decodeDouble(p_majortickspacing, 50.0);
        m_changeMajortickspacing = true;
    }

    public String getMajortickspacing()
    {
        return m_majortickspacing + "";
    }

    boolean     m_snaptoticks       = false;
    boolean     m_changeSnaptoticks = false;

    public void setSnaptoticks(String p_snaptoticks)
    {
        m_snaptoticks = ValueManager.decodeBoolean(p_snaptoticks, false);
        m_changeSnaptoticks = true;
    }

    public String getSnaptoticks()
    {
        return m_snaptoticks + "";
    }

    boolean     m_paintlabels       = true;
    boolean     m_changePaintlabels = false;

    public void setPaintlabels(String p_paintlabels)
    {
        m_paintlabels = ValueManager.decodeBoolean(p_paintlabels, true);
        m_changePaintlabels = true;
    }

    public String getPaintlabels()
    {
        return m_paintlabels + "";
    }

    /**
     * A complex-value string that maps numeric keys to display texts; applyComponentData decodes
     * it into a Number-to-String map.
     */
    String      m_valuestringconversion = null;
    boolean     m_changeValuestringconversion = false;
    
    public void setValuestringconversion(String p_valuestringconversion)
    {
    	m_valuestringconversion = p_valuestringconversion;
        m_changeValuestringconversion = true;
    }

    public String getValuestringconversion()
    {
        return m_valuestringconversion;
    }
    
    /**
     * The text is handed to the slider unchanged, and "horizontal" is only the starting value.
     */
    String      m_orientation = "horizontal";
    boolean     m_changeOrientation = false;
    
    public void setOrientation(String p_orientation)
    {
    	m_orientation = p_orientation;
        m_changeOrientation = true;
    }

    public String getOrientation()
    {
        return m_orientation;
    }

    boolean     m_showcurrentvalue = true;
    boolean     m_changeShowcurrentvalue = false;

    public void setShowcurrentvalue(String p_showcurrentvalue)
    {
        m_showcurrentvalue = ValueManager.decodeBoolean(p_showcurrentvalue, true);
        m_changeShowcurrentvalue = true;
    }

    public String getShowcurrentvalue()
    {
        return m_showcurrentvalue + "";
    }

    @Override
    public void createComponent()
    {
        m_slider = new CC_Slider(getPage());
        m_slider.setListener(new CC_Slider.IListener()
        {
            @Override
            public void reactOnValueChanged(double newValue) {
                processChangeByUser();
            }
        });
    }

    @Override
    public void destroyElement() {
        super.destroyElement();
        m_slider = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_slider;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeShowcurrentvalue)
        {
            m_changeShowcurrentvalue = false;
            m_slider.setShowCurrentValue(m_showcurrentvalue);
        }
        if (m_changeValuestringconversion)
        {
            m_changeValuestringconversion = false;
            // A null or empty string removes any conversion by passing null to the slider.
            if (m_valuestringconversion != null && m_valuestringconversion.length() != 0)
            {
            	Map<String,String> vss = ValueManager.decodeComplexValue(m_valuestringconversion);
            	Map<Number,String> dss = new HashMap<>();
            	// Each key is decoded as a double with a 0.0 fallback. Keys that decode to the
            	// same number, such as "10" and "10.0", collapse into one map entry, and the one
            	// iterated last wins.
            	for (String key : vss.keySet())
            	{
            		double d = ValueManager.decodeDouble(key, 0.0);
            		String s = vss.get(key);
            		dss.put(d, s);
            	}
            	m_slider.setValueStringConversion(dss);
            }
            else
            	m_slider.setValueStringConversion(null);
        }
        // Min, max and the tick settings are applied before the value further down, so a value
        // sent together with a new range is set after that range is in place.
        if (m_changeMinvalue)
        {
            m_changeMinvalue = false;
            m_slider.setMin(m_minvalue);
        }
        if (m_changeMaxvalue)
        {
            m_changeMaxvalue = false;
            m_slider.setMax(m_maxvalue);
        }
        if (m_changeMajortickspacing)
        {
            m_changeMajortickspacing = false;
            m_slider.setMajorTickSpacing(m_majortickspacing);
        }
        if (m_changeMinortickspacing)
        {
            m_changeMinortickspacing = false;
            m_slider.setMinorTickSpacing(m_minortickspacing);
        }
        if (m_changeSnaptoticks)
        {
            m_changeSnaptoticks = false;
            m_slider.setSnapToTicks(m_snaptoticks);
        }
        if (m_changePaintlabels)
        {
            m_changePaintlabels = false;
            m_slider.setShowTickLabels(m_paintlabels);
        }
        if (m_changeValue)
        {
            m_changeValue = false;
            m_slider.setValue(m_value);
        }
        if (m_changeOrientation)
        {
            m_changeOrientation = false;
            m_slider.setOrientation(m_orientation);
        }
    }

    protected void processChangeByUser()
    {
        // A null page means the element is not attached, so there is nowhere to report to.
        if (getPage() == null) 
            return;
        // Slider changes that occur while the page processes server XML, such as the setValue in
        // applyComponentData, are not reported back to the server.
        if (getPage().isJustProcessingXML())
            return;

        // Equal values mean the event carries nothing new, so no dirty entry is made.
        if (m_value == m_slider.getValue())
            return; // ok no change for having an event here

        m_value = m_slider.getValue();

        // The double is turned into text and passed through updateStringDouble2Int before it is
        // registered under the element's id.
        registerDirtyInformation(getId(), FXValueManager.updateStringDouble2Int("" + m_value));

    }
}
