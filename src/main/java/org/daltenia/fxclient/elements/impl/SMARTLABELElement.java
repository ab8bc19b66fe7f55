/*
 * Shows server-supplied smart text in a CC_SmartLabel. When the text changes, applyComponentData
 * converts it to label HTML, reading it as XML or as CSV depending on the text type, and hands the
 * result to the label.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.SmartText;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_SmartLabel;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SMARTLABELElement extends PageElementColumn
{
    CC_SmartLabel  m_smartLabel;

    String          m_smarttext;
    boolean         m_changeSmarttext;
    /**
     * Any value other than "xml", compared case-insensitively, is read as CSV.
     */
    String          m_smarttexttype   = "csv";

    public void setSmarttext(String p_smarttext)
    {
        m_smarttext = p_smarttext;
        m_changeSmarttext = true;
    }

    public String getSmarttext()
    {
        return m_smarttext;
    }

    /**
     * This setter raises no change flag, so a new type alone triggers no conversion; it takes
     * effect with the next text change.
     */
    public void setSmarttexttype(String p_smarttexttype)
    {
        m_smarttexttype = p_smarttexttype;
    }

    public String getSmarttexttype()
    {
        return m_smarttexttype;
    }

    boolean         m_changeCutwidth;
    String          m_calculatedHTMLText;

    @Override
    public void createComponent()
    {
        m_smartLabel = new CC_SmartLabel(getPage());
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_smartLabel = null;
        m_calculatedHTMLText = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_smartLabel;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeSmarttext)
        {
            m_changeSmarttext = false;
            // The earlier HTML is dropped before the conversion branch that follows.
            m_calculatedHTMLText = null;
            if (!"xml".equalsIgnoreCase(m_smarttexttype))
                m_calculatedHTMLText = SmartText.convertSmartTextCSVToLabelHTML(m_smarttext, false);
            else
                m_calculatedHTMLText = SmartText.convertSmartTextXMLToLabelHTML(m_smarttext);
            m_smartLabel.setSmartTextXML(m_calculatedHTMLText);
        }
    }

}
