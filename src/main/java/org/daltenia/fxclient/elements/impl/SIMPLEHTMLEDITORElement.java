/*
 * Wraps an HTML editor control as a page element. The server's text and flush timer are stored
 * with change flags and pushed to the editor in applyComponentData. Edited text is registered as
 * dirty both from the editor's change callback and before each server call, but only when it
 * differs from the text last set by the server.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_HTMLEditor;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SIMPLEHTMLEDITORElement extends PageElementColumn
{

    CC_HTMLEditor m_editor;

    String m_text;
    boolean m_changeText = false;

    /**
     * Flush timer passed unchanged to the editor. Input that does not decode becomes 0.
     */
    int m_flushtimer = 0;
    boolean m_changeFlushtimer = false;

    public void setText(String value)
    {
        m_text = value;
        m_changeText = true;
    }

    public String getText()
    {
        return m_text;
    }

    @Override
    public void setFlushtimer(String value)
    {
        m_flushtimer = ValueManager.decodeInt(value, 0);
        m_changeFlushtimer = true;
    }

    @Override
    public String getFlushtimer()
    {
        return m_flushtimer + "";
    }

    @Override
    public void createComponent()
    {
        m_editor = new CC_HTMLEditor(getPage(), new CC_HTMLEditor.IListener() {

            @Override
            public void reactOnChange()
            {
                processChangeEvent();
            }
        });

        getPage().addNotifiedByCallServerElements(this);
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeFlushtimer)
        {
            m_changeFlushtimer = false;
            m_editor.setFlushTimer(m_flushtimer);
        }
        if (m_changeText)
        {
            m_changeText = false;
            m_editor.setHtmlText(m_text);
        }
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_editor = null;
        m_text = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_editor;
    }

    @Override
    public boolean notifyCallServer()
    {
        // The method returns true whatever the superclass returns.
        super.notifyCallServer();

        String text = m_editor.getHtmlText();
        // Null-safe comparison: null against null counts as equal, and null against any text
        // counts as changed.
        if (m_text == null ? text != null : !m_text.equals(text))
        {
            registerDirtyInformation(getId(), text, false, true, null, false);
        }
        return true;
    }

    private void processChangeEvent()
    {
        String text = m_editor.getHtmlText();
        if (m_text == null ? text != null : !m_text.equals(text))
        {
            registerDirtyInformation(getId(), text, false, true, null, false);
        }
    }
}
