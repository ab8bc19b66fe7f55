package org.daltenia.fxclient.elements.impl;

import java.io.ByteArrayInputStream;

import javafx.scene.image.Image;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

/**
 * This page element is used for copying data from UI description model to the clipboard.
 * 
 * Currently the only supported types of data are
 * - "image" (JPG, PNG etc. picture files)
 * - "text" (is also the default if not specified)
 * 
 * For "image" the value is taken as hex encoded data and a JFX image is
 * generated from it which is put on the clipboard.
 * 
 */
public class CLIPBOARDSETElement extends PageElement {
    
    String m_dataflavor;

    public void setDataflavor(String value) {
        m_dataflavor = value;
    }

    public String getDataflavor() {
        return m_dataflavor;
    }
    
    
    String m_value;

    public void setValue(String value) {
        m_value = value;
    }

    public String getValue() {
        return m_value;
    }

    String m_trigger;
    boolean m_changeTrigger;

    public void setTrigger(String value) {
        m_trigger = value;
        m_changeTrigger = true;
    }

    public String getTrigger() {
        return m_trigger;
    }

    @Override
    public void createComponent() {
    }

    @Override
    public CC_Control getComponent() {
        return null;
    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();
        if (m_changeTrigger) {
            m_changeTrigger = false;
            // A trigger change while the value is null copies nothing, yet the change flag is
            // still cleared.
            if (m_trigger != null && m_value != null) {
                copyToClipboard();
            }
        }
    }

    private void copyToClipboard() {
        // A null flavour counts as text. A flavour other than "text" or "image" copies nothing at
        // all.
        if (null == m_dataflavor || "text".equals(m_dataflavor)) {
            Clipboard cb = Clipboard.getSystemClipboard();
            ClipboardContent cc = new ClipboardContent();
            cc.putString(m_value);
            // setContent replaces the whole clipboard content, so earlier content of any kind is
            // dropped.
            cb.setContent(cc);
        } else if ("image".equals(m_dataflavor)) {
            Clipboard cb = Clipboard.getSystemClipboard();
            ClipboardContent cc = new ClipboardContent();
            // The value must be hex encoded picture data (JPG, PNG etc.). Plain text here does not
            // produce an image.
            byte[] bytes = ValueManager.decodeHexString(m_value);
            Image image = new Image(new ByteArrayInputStream(bytes));
            cc.putImage(image);
            cb.setContent(cc);
        }
    }
}
