/*
 * Connects a client-side sub device, which SubDeviceUtil loads by class name, to the server
 * without showing any control. The attribute setters only store values and raise change flags.
 * applyComponentData then acts on those flags in a fixed order on each pass: close, then init,
 * then send. Data reported by the sub device arrives through the callback, is deferred via
 * CCFxUtil.invokeLater, and goes to the server as an encoded "clientsubdevice" event on the
 * element's ".action" id. destroyElement closes whatever sub device is still held.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.subdevice.ISubDevice;
import org.daltenia.client.util.subdevice.ISubDeviceCallback;
import org.daltenia.client.util.subdevice.SubDeviceUtil;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;

/**
 * Page element for a client side sub device.
 */
public class CLIENTSUBDEVICEElement extends PageElement {

    String m_subdeviceclassname;

    public void setSubdeviceclassname(String value) {
        m_subdeviceclassname = value;
    }

    public String getSubdeviceclassname() {
        return m_subdeviceclassname;
    }

    String m_initdata;

    public void setInitvalue(String value) {
        m_initdata = value;
    }

    public String getInitvalue() {
        return m_initdata;
    }

    String m_inittrigger;
    /**
     * Raised by setInittrigger and cleared by applyComponentData, so a trigger value acts once per
     * set, even if the same value is set again.
     */
    boolean m_changeInittrigger;

    public void setInittrigger(String value) {
        m_inittrigger = value;
        m_changeInittrigger = true;
    }

    public String getInittrigger() {
        return m_inittrigger;
    }

    String m_senddata;

    public void setSendvalue(String value) {
        m_senddata = value;
    }

    public String getSendvalue() {
        return m_senddata;
    }

    String m_sendtrigger;
    boolean m_changeSendtrigger;

    public void setSendtrigger(String value) {
        m_sendtrigger = value;
        m_changeSendtrigger = true;
    }

    public String getSendtrigger() {
        return m_sendtrigger;
    }

    String m_closetrigger;
    boolean m_changeClosetrigger;

    public void setClosetrigger(String value) {
        m_closetrigger = value;
        m_changeClosetrigger = true;
    }

    public String getClosetrigger() {
        return m_closetrigger;
    }

    /**
     * Receives data from the sub device and moves the server send onto a later run via
     * CCFxUtil.invokeLater instead of running it inside the device's call.
     */
    class MyCallback implements ISubDeviceCallback {
        @Override
        public void reactOnSendDataToServer(String data) {
            // data is passed on to the server later via invokeLater
            CCFxUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                    sendDataToServer(data);
                }
            });
        }
    }

    /**
     * The same callback instance is handed to every initSubdevice call.
     */
    ISubDeviceCallback m_subdeviceCallback = new MyCallback();

    ISubDevice m_subdevice;

    /**
     * Makes the first applyComponentData initialize the sub device even when no init trigger was
     * ever set.
     */
    boolean m_firstApplyComponentData = true;

    @Override
    public void createComponent() {
        // no JFX control generated here
    }

    @Override
    public CC_Control getComponent() {
        // as no JFX control was created, we also must deliver null here
        return null;
    }    
    
    @Override
    public void applyComponentData() {
        super.applyComponentData();
        // Close runs before init so that a close and an init in the same pass end with a freshly
        // started device. Nulling m_subdevice means init then receives null as the previous
        // instance.
        if (m_changeClosetrigger) {
            m_changeClosetrigger = false;
            if (m_closetrigger != null) {
                SubDeviceUtil.closeSubdevice(m_subdevice);
                m_subdevice = null;
            }
        }
        if (m_changeInittrigger || m_firstApplyComponentData) {
            m_changeInittrigger = false;
            // A null init trigger skips init, except on the first pass, which always initializes.
            if (m_inittrigger != null || m_firstApplyComponentData) {
                m_subdevice = SubDeviceUtil.initSubdevice(m_subdeviceclassname, m_subdevice, m_initdata, m_subdeviceCallback);
            }
        }
        // Send runs after init, so data sent in the same pass as an init reaches the new device.
        if (m_changeSendtrigger) {
            m_changeSendtrigger = false;
            if (m_sendtrigger != null) {
                SubDeviceUtil.sendData(m_subdevice, m_senddata);
            }
        }
        m_firstApplyComponentData = false;
    }

    @Override
    public void destroyElement() {
        super.destroyElement();
        // Closes the current device without nulling the field; the element is not expected to be
        // used afterwards.
        SubDeviceUtil.closeSubdevice(m_subdevice);
    }

    /** 
      * Server calls of this element do not close popup-layer pages.
      */
    @Override
    public boolean checkIfServerCallCausesClosingOfPopups() {
        return false;
    }    
    
    private void sendDataToServer(String sendData) {
        CLog.L.log(CLog.LL_INF, "Sending data to server:" + sendData);
        // Wraps the raw data as the single argument of a "clientsubdevice" method string, which is
        // logged below and becomes the event text of the server call.
        String eventString = ValueManager.encodeMethod("clientsubdevice", new String[] {
            sendData
        });
        CLog.L.log(CLog.LL_INF, "Event string is: " + eventString);
        getPage().callServerWhenPossible(this, getId() + ".action", eventString, null);
    }

}
