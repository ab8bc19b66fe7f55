/*
 * Keeps popup width and height for a long text field element as pending values and pushes them to
 * the CC_LongTextField control on the next apply pass. Each setter parses the text through
 * ValueManager.decodeInt with -1 as the default and raises a change flag. applyComponentData
 * clears each flag before it forwards the value, so each set reaches the control once.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_LongTextField;

public class LONGTEXTFIELDElement extends COMBOFIELDElement
{
    int m_popupwidth = -1;
    boolean m_changePopupwidth = false;
    public void setPopupwidth(String value)
    {
        m_popupwidth = ValueManager.decodeInt(value, -1);
        m_changePopupwidth = true; 
    }
    public String getPopupwidth()
    {
        return m_popupwidth + "";
    }

    int m_popupheight = -1;
    boolean m_changePopupheight = false;
    public void setPopupheight(String value)
    {
        m_popupheight = ValueManager.decodeInt(value, -1);
        m_changePopupheight = true; 
    }
    public String getPopupheight()
    {
        return m_popupheight + "";
    }
    
    
    
    /**
     * Puts a long text field, built from the page, its style and its root URL, into the field slot
     * inherited from the combo field element.
     */
    protected void createFieldComponent(Map<String,String> attributes)
   {
       m_field = new CC_LongTextField(getPage(), getPage().getStyle(), getPage().getFullRootUrlNS());
   }       

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changePopupwidth)
        {
            m_changePopupwidth = false;
            ((CC_LongTextField) getComponent()).setPopupWidth(m_popupwidth);
        }
        if (m_changePopupheight)
        {
            m_changePopupheight = false;
            ((CC_LongTextField) getComponent()).setPopupHeight(m_popupheight);
        }
    }
    
    
}
