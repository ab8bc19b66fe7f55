/*
 * Extends the icon element with a color button whose value flows both ways. A server value is
 * pushed to the button in applyComponentData, and a user's pick is stored in m_value and
 * registered as dirty information under the element id.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.impl.CC_ColorButton;

/**
 * "COLORICON" page element
 * 
 */
public class COLORICONElement extends ICONElement {

    String m_value;
    boolean m_changeValue = false;

    public void setValue(String value) {
        m_value = value;
        m_changeValue = true;
    }

    public String getValue() {
        return m_value;
    }

    public COLORICONElement() {
        // Flush is switched on by default; a later setFlush call from the page attributes can
        // still change it.
        setFlush("true");
    }

    @Override
    public void createComponent() {
        m_button = new CC_ColorButton(getPage(), getPage().getStyle(), getPage().getWebAppUrlNS());
        ((CC_ColorButton) m_button).setListener(new CC_ColorButton.IListener() {
            @Override
            public void reactOnValueUpdate(String value) {
                // The field is updated without raising m_changeValue, so applyComponentData does
                // not write the user's own pick back to the button.
                m_value = value;
                registerDirtyInformation(getId(), value);
            }
        });
    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();
        if (m_changeValue) {
            m_changeValue = false;
            ((CC_ColorButton) m_button).setValue(m_value);
        }
    }

}
