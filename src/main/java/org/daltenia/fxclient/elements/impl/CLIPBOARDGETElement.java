/*
 * Reads the system clipboard text and sends it to the server in two steps. When the trigger
 * changes, applyComponentData sets a pending flag and requests a server call with
 * "clipboardget()". notifyCallServer, for which createComponent registered the element, consumes
 * the flag. It reads the clipboard and registers the text as dirty information under the element
 * id, so the text travels with that call.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.input.Clipboard;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

/**
 * This page element is used for getting information from the clipboard and passing this information
 * to the server.
 */
public class CLIPBOARDGETElement extends PageElement {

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
        // Without this registration notifyCallServer would not be invoked, and the clipboard text
        // would never be attached.
        getPage().addNotifiedByCallServerElements(this);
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
            if (m_trigger != null) {
                // the clipboard content is read and passed in notifyCallServer
                // as part of the server call below
                m_sendClipboardWithNextCallServer = true;
                getPage().callServerWhenPossible(this, getId() + ".action", "clipboardget()", null);
            }
        }
    }

    /**
     * Pending flag, set by a trigger change and consumed by the next notifyCallServer, so the
     * clipboard is read once per trigger.
     */
    boolean m_sendClipboardWithNextCallServer = false;

    @Override
    public boolean notifyCallServer() {
        super.notifyCallServer();
        if (m_sendClipboardWithNextCallServer) {
            m_sendClipboardWithNextCallServer = false;
            try {
                // getting the clipboard
                Clipboard clipBoard = Clipboard.getSystemClipboard();
                String s = clipBoard.getString();
                // getString gives null when the clipboard holds no text; an empty string is sent
                // instead so the server still receives a value.
                if (s == null) {
                    s = "";
                }
                registerDirtyInformation(getId(), s);
            } catch (Throwable t) {
                CLog.L.log(CLog.LL_WAR, "Copying from clipboard was not successful:", t);
            }
        }
        // Always returns true, whether or not the clipboard was read.
        return true;
    }

}
