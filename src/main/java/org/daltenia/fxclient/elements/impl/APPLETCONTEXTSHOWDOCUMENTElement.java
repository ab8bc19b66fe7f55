/*
 * Non-visual page element that opens a URL when its trigger attribute is set. applyComponentData
 * acts once per trigger change: it converts the web-app reference to a full URL through the page,
 * logs both forms and, if usedesktop is true, passes the URL to the system browser through
 * java.awt.Desktop. The url, target and usedesktop values must be set before the apply that
 * follows the trigger.
 */
package org.daltenia.fxclient.elements.impl;

import java.awt.Desktop;
import java.net.URI;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class APPLETCONTEXTSHOWDOCUMENTElement extends PageElement {

    String  m_url;
    String  m_target;
    String  m_trigger;
    boolean m_usejavascript      = false;
    boolean m_usedesktop         = false;
    String  m_useappletcontext;
    boolean m_changeTrigger      = false;

    public void setUrl(String value) {
        m_url = value;
    }

    public String getUrl() {
        return m_url;
    }

    public void setTarget(String value) {
        m_target = value;
    }

    public String getTarget() {
        return m_target;
    }

    public void setTrigger(String value) {
        m_trigger = value;
        m_changeTrigger = true;
    }

    public String getTrigger() {
        return m_trigger;
    }

    public void setUsejavascript(String value) {
        m_usejavascript = ValueManager.decodeBoolean(value, false);
    }

    public String getUsejavascript() {
        return m_usejavascript + "";
    }

    public void setUsedesktop(String value) {
        m_usedesktop = ValueManager.decodeBoolean(value, false);
    }

    public String getUsedesktop() {
        return m_usedesktop + "";
    }

    public void setUseappletcontext(String value) {
        m_useappletcontext = value;
    }

    public String getUseappletcontext() {
        return m_useappletcontext;
    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();
        if (m_changeTrigger) {
            m_changeTrigger = false;

            // The flag is already cleared at this point, so a trigger that arrives without a URL
            // is dropped, not retried; the trigger only has to be non-null.
            if (m_trigger == null || m_url == null) {
                return;
            }

            if (m_target == null) {
                // A missing target is set to "_blank" and kept in the field; here it appears only
                // in the error log.
                m_target = "_blank";
            }

            String url = getPage().convertWebappReferenceToURL(m_url);
            
            CLog.L.log(CLog.LL_INF, "Original URL: " + m_url);
            CLog.L.log(CLog.LL_INF, "Used     URL: " + url);
            
            // The page is opened only if usedesktop is true.
            if (m_usedesktop) {
                openPageViaDesktop(url);
            }

        }
    }

    @Override
    public CC_Control getComponent() {
        // No JavaFX control belongs to this element, and createComponent builds nothing.
        return null;
    }

    @Override
    public void createComponent() {

    }

    private void openPageViaAppletContext(String url) {
        CLog.L.log(CLog.LL_INF, "Using applet context for opening page");
    }

    private void openPageViaDesktop(String url) {
        CLog.L.log(CLog.LL_INF, "Using desktop for opening page");
        try {
            // The URL must parse as a URI; a syntax error, an unsupported desktop or a failed
            // browse is caught and logged with the original reference and the target.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem when opening page " + m_url + " in target " + m_target, t);
        }
    }

    private void openPageViaJavaScript(String url) {
        CLog.L.log(CLog.LL_INF, "Using javascript bridge for opening page");
    }

}
