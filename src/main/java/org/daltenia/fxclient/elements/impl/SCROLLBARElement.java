/*
 * Implements a page element backed by a CC_ScrollBar that sits between the server's values and the
 * user. Each setter stores its value and raises a matching change flag. applyComponentData pushes
 * only the flagged values into the scroll bar and then clears the flags. Movements by the user
 * reach processChangeByUser, which sends the new value back as dirty information.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollBar;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SCROLLBARElement extends PageElementColumn
{

    CC_ScrollBar m_scrollBar;

    String m_orientation = "horizontal";

    /**
     * All change flags start true, so the first applyComponentData pushes every default
     * (horizontal, 0..100, value 0, size 20) into a newly created scroll bar.
     */
    boolean m_changeOrientation = true;

    public void setOrientation(String value)
    {
        m_orientation = value;
        m_changeOrientation = true;
    }

    public String getOrientation()
    {
        return m_orientation;
    }

    long m_sbminvalue = 0;

    boolean m_changeSbminvalue = true;

    /**
     * Undecodable input falls back to 0; setSbmaxvalue likewise falls back to 100 and setSbsize to
     * 20.
     */
    public void setSbminvalue(String value)
    {
        m_sbminvalue = ValueManager.decodeLong(value, 0);
        m_changeSbminvalue = true;
    }

    public String getSbminvalue()
    {
        return m_sbminvalue + "";
    }

    long m_sbmaxvalue = 100;

    boolean m_changeSbmaxvalue = true;

    public void setSbmaxvalue(String value)
    {
        m_sbmaxvalue = ValueManager.decodeLong(value, 100);
        m_changeSbmaxvalue = true;
    }

    public String getSbmaxvalue()
    {
        return m_sbmaxvalue + "";
    }

    long m_value = 0;

    boolean m_changeValue = true;
                      
    long m_sbsize = 20;

    boolean m_changeSbsize = true;

    public void setSbsize(String value)
    {
        m_sbsize = ValueManager.decodeLong(value, 20);
        m_changeSbsize = true;
    }

    public String getSbsize()
    {
        return m_sbsize + "";
    }

    public void setValue(String value)
    {
        m_value = ValueManager.decodeLong(value, 0);
        m_changeValue = true;
    }

    public String getValue()
    {
        return m_value + "";
    }


    String m_scrollbartype;

    public void setScrollbartype(String value)
    {
        // Only stored; an equal value returns early, and no change flag exists for it.
        if (ValueManager.checkIfStringsAreEqual(value, m_scrollbartype))
            return;
        m_scrollbartype = value;
    }

    public String getScrollbartype()
    {
        return m_scrollbartype;
    }

    @Override
    public void createComponent()
    {
        m_scrollBar = new CC_ScrollBar(getPage());
        m_scrollBar.setListener(new CC_ScrollBar.IListener()
        {
            @Override
            public void reactOnValueChanged(long newValue)
            {
                processChangeByUser();
            }
        });
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_scrollBar = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_scrollBar;
    }

    @Override
    public void applyComponentData()
    {
        // Orientation, minimum and maximum are pushed before the value, so the value is set
        // against the new range.
        if (m_changeOrientation)
        {
            m_changeOrientation = false;
            m_scrollBar.setOrientation(m_orientation);
        }
        if (m_changeSbminvalue)
        {
            m_changeSbminvalue = false;
            m_scrollBar.setMinValue(m_sbminvalue);
        }
        if (m_changeSbmaxvalue)
        {
            m_changeSbmaxvalue = false;
            m_scrollBar.setMaxValue(m_sbmaxvalue);
        }
        if (m_changeValue)
        {
            m_changeValue = false;
            m_scrollBar.setValue(m_value);
        }
        if (m_changeSbsize)
        {
            m_changeSbsize = false;
            m_scrollBar.setSbsize(m_sbsize);
        }
        super.applyComponentData();
    }

    protected void processChangeByUser()
    {
        // Values equal to m_value are ignored, so when the scroll bar reports back a value that
        // setValue just pushed in, it is not sent back as a user change.
        if (m_value == m_scrollBar.getValue())
        {
            //
            // no change to communicate
            //
            return;
        }
        //
        // communicate change
        //
        m_value = m_scrollBar.getValue();
        // The value is registered under the element's id as a decimal string, e.g. "42".
        registerDirtyInformation(getId(), "" + m_value);
    }

}
