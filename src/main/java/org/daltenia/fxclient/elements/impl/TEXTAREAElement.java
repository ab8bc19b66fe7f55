/*
 * Field element whose field component is a CC_TextArea, with one extra boolean attribute that is
 * passed to the text area when it changes.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_TextArea;

public class TEXTAREAElement
    extends FIELDElement
{
    boolean m_tabtonextcomponent = false;
    boolean m_changeTabtonextcomponent = false;

    @Override
    protected void createFieldComponent(
        Map<String, String> attributes )
    {
        m_field = new CC_TextArea(getPage());
    }

    public void setTabtonextcomponent(
        String value )
    {
        m_tabtonextcomponent = ValueManager.decodeBoolean(value, false);
        m_changeTabtonextcomponent = true;
    }

    public String getTabtonextcomponent()
    {
        return m_tabtonextcomponent + "";
    }

    public void applyComponentData()
    {
        // Handled before super.applyComponentData. m_field must already hold the CC_TextArea from
        // createFieldComponent, or the cast fails.
        if (m_changeTabtonextcomponent)
        {
            m_changeTabtonextcomponent = false;
            ((CC_TextArea) m_field).setTabtonextcomponent(m_tabtonextcomponent);
        }

        super.applyComponentData();
    }

}
