/*
 * Turns a button into an opener for a modeless popup window whose content is the component of its
 * child element. registerChild captures that content, and triggerServer shows it next to the
 * button instead of calling the server. Because the element is registered for call-server
 * notifications, each server call closes the open popup when closeonroundtrip is on, which is the
 * default. The popup's listener and notifyCallServer both clear m_popupWindow, so a non-null value
 * means a popup is currently open.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.stage.Window;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCPopup;
import org.daltenia.fxclient.elements.PageElement;

public class BUTTONPOPUPElement extends BUTTONElement {

    String m_verticalmenuposition;

    // popupborder
    String m_popupborder;
    boolean m_changePopupborder = false;

    // closeonroundtrip
    boolean m_closeonroundtrip = true;

    // reference to popup content
    CC_Control m_popupContent;

    // information about popup panel
    CCPopup m_popupWindow;

    public BUTTONPOPUPElement() {
    }

    public void setVerticalmenuposition(String value) {
        m_verticalmenuposition = value;
    }

    public String getVerticalmenuposition() {
        return m_verticalmenuposition;
    }

    public void setPopupborder(String value) {
        m_popupborder = value;
        m_changePopupborder = true;
    }

    public String getPopupborder() {
        return m_popupborder;
    }

    public void setCloseonroundtrip(String value) {
        // An undecodable value keeps the default of true.
        m_closeonroundtrip = ValueManager.decodeBoolean(value, true);
    }

    public String getCloseonroundtrip() {
        return m_closeonroundtrip + "";
    }

    @Override
    public void createComponent() {
        super.createComponent();
        // cursor down key
        m_button.addAdditionalHotKey(new ValueManager.HotKeyInfo(40));

        // The default border goes through the setter so that the change flag is raised and the
        // next applyComponentData puts it on the content.
        setPopupborder("left:1;top:1;right:1;bottom:1;color:#808080");

        // Registering is what makes notifyCallServer run on each server call.
        getPage().addNotifiedByCallServerElements(this);

    }

    @Override
    public void destroyElement() {
        super.destroyElement();

        m_popupContent = null;
        m_popupWindow = null;

    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();

        if (m_changePopupborder) {
            m_changePopupborder = false;
            // The flag is cleared even when no content exists yet, so content registered later
            // gets no border until setPopupborder is called again.
            if (m_popupContent != null) {
                m_popupContent.setCCBorder(m_popupborder);
            }
        }

    }

    @Override
    public void registerChild(PageElement child) {
        super.registerChild(child);
        // If several children have components, the last one registered becomes the popup content.
        if (child.getComponent() != null) {
            m_popupContent = child.getComponent();
        }
    }

    @Override
    public boolean notifyCallServer() {
        // The superclass result is ignored and this method always returns true.
        super.notifyCallServer();
        if (m_popupWindow != null) {
            // With closeonroundtrip false the popup stays open across server calls.
            if (m_closeonroundtrip) {
                m_popupWindow.close();
                m_popupWindow = null;
            }
        }
        return true;
    }

    @Override
    protected void triggerServer(CC_Event event) {
        try {
            // Without content a click does nothing at all, because super.triggerServer is never
            // called.
            if (m_popupContent == null) {
                return;
            }

            Window owner = getComponent().getScene().getWindow();

            // The popup is owned by the window of the button's scene and is anchored to the
            // button.
            m_popupWindow = CCFxUtil.showModelessDialog(owner,
                    m_popupContent,
                    getComponent(),
                    getPage().getStyle(),
                    getPage().getFullRootUrlNS());

            m_popupWindow.setCloseOnClickOutside(true);

            m_popupWindow.setListener(new CCPopup.IListener() {
                @Override
                public void reactOnRequestClose() {
                    // The null check guards against the popup having already been closed by
                    // notifyCallServer or reactOnClosed.
                    if (m_popupWindow != null) {
                        m_popupWindow.close();
                        m_popupWindow = null;
                    }
                }

                @Override
                public void reactOnClosed() {
                    m_popupWindow = null;
                }
            });

            if (ICCConstants.ALIGN.RIGHT.toString().equals(getAlign())) {
                CCFxUtil.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A button 100 wide and a popup 250 wide give a shift of -150, which moves
                        // the popup left so that the right edges line up.
                        double widthShift = getComponent().getWidth() - m_popupWindow.getWidth();
                        m_popupWindow.setX(m_popupWindow.getX() + widthShift);
                    }
                });
            }

        } catch (Throwable t) {
            // Failures, including a button that is not yet in a scene, are logged rather than
            // passed to the caller.
            CLog.L.log(CLog.LL_ERR, "Could not open popup", t);
        }
    }
}
