/*
 * Represents one fixed entry of a parent combo box. createComponent appends an empty ComboBoxValue
 * to the parent's CC_ComboBox items, applyComponentData fills it from the stored attributes, and
 * destroyElement takes it out again. The parent's component must be a CC_ComboBox or the casts
 * fail. createComponent must come before applyComponentData, which dereferences m_item.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_ComboBox;
import org.daltenia.fxclient.elements.PageElement;

public class COMBOBOXITEMElement extends PageElement {

    String m_value;

    boolean m_changeValue;

    String m_text;

    boolean m_changeText;

    String m_valuecomment;

    boolean m_changeValuecomment;

    String m_image;

    CC_ComboBox.ComboBoxValue m_item;

    public COMBOBOXITEMElement() {
    }

    public void setText(String value) {
        m_text = value;
        m_changeText = true;
    }

    public String getText() {
        return m_text;
    }

    public void setValue(String value) {
        m_value = value;
        m_changeValue = true;
    }

    public String getValue() {
        return m_value;
    }

    public void setValuecomment(String value) {
        m_valuecomment = value;
        m_changeValuecomment = true;
    }

    public String getValuecomment() {
        return m_valuecomment;
    }

    public void setImage(String value) {
        // No change flag is set, so a new image reaches the item only together with a text, value
        // or comment change.
        m_image = value;
    }

    public String getImage() {
        return m_image;
    }

    // ==========================================================
    // component creation/destruction
    // ==========================================================

    @Override
    public void createComponent() {
        CC_ComboBox cbx = (CC_ComboBox) getParent().getComponent();
        m_item = new CC_ComboBox.ComboBoxValue();
        cbx.getNode().getItems().add(m_item);
    }

    @Override
    public void destroyElement() {
        // This uses the same parent cast as createComponent, so the parent's component must still
        // be set when the element is destroyed.
        CC_ComboBox cbx = (CC_ComboBox) getParent().getComponent();
        cbx.getNode().getItems().remove(m_item);
        super.destroyElement();
        m_item = null;
    }

    @Override
    public CC_Control getComponent() {
        // The element has no control of its own; its item lives inside the parent's list.
        return null;
    }

    @Override
    public void applyComponentData() {
        if (m_changeText || m_changeValue || m_changeValuecomment) {
            m_changeText = false;
            m_changeValue = false;
            m_changeValuecomment = false;
            m_item.setId(m_value);
            // Text falls back to the value; for example, value "X" with no text shows "X".
            if (m_text != null)
                m_item.setText(m_text);
            else
                m_item.setText(m_value);
            m_item.setImage(m_image);
            m_item.setValuecomment(m_valuecomment);
        }
    }

}
