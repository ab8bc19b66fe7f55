/*
 * Icon element that works as a toggle. Its boolean value switches attributes of other page
 * elements between a from and a to value, and swaps the button graphic between two images. A value
 * from the server arrives through setValue and is acted on in applyComponentData. A click
 * (triggerServer) or a write to triggerFromOutside inverts the value locally, marks it dirty and,
 * if flushing is on, asks the page to call the server. Referred ids, attributes, from values and
 * to values are parallel comma-separated lists matched by index, and each attribute is written
 * through a reflective setter call.
 */
package org.daltenia.fxclient.elements.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElement;

public class ANIMATEICONElement extends ICONElement {

    String m_referredid;
    String m_referredattribute;
    String m_from;
    String m_to;
    String m_imageto;

    Image m_imageIcon;
    Image m_imagetoIcon;

    /**
     * Makes the first decoded server value count as a change even when it equals the initial true.
     */
    boolean m_firstSetValue = true;
    boolean m_value = true;

    boolean m_changeFrom;
    boolean m_changeTo;
    boolean m_changeValue;
    boolean m_changeImageto;
    /**
     * Last raw value received from or sent to the server; setValue ignores an incoming string that
     * equals it.
     */
    String  m_lastServerValue = "inittini";

    public void setReferredid(String value) {
        m_referredid = value;
    }

    public String getReferredid() {
        return m_referredid;
    }

    public void setReferredattribute(String value) {
        m_referredattribute = value;
    }

    public String getReferredattribute() {
        return m_referredattribute;
    }

    public void setFrom(String value) {
        m_from = value;
        m_changeFrom = true;
    }

    public String getFrom() {
        return m_from;
    }

    public void setTo(String value) {
        m_to = value;
        m_changeTo = true;
    }

    public String getTo() {
        return m_to;
    }

    public void setImage(String value) {
        super.setImage(value);
        // Loads the image named by the value the superclass just stored; updateIcon shows this
        // image while the value is true.
        m_imageIcon = getPage().loadImageIcon(m_image);
    }

    public void setImageto(String value) {
        m_imageto = value;
        // Shown while the value is false; if it is null, updateIcon never changes the button
        // graphic.
        m_imagetoIcon = getPage().loadImageIcon(m_imageto);
        m_changeImageto = true;
    }

    public String getImageto() {
        return m_imageto;
    }

    public String getTriggerFromOutside() {
        return "";
    }

    /**
     * Any write acts like a click: the current value is inverted and reported, and the passed
     * string itself is ignored.
     */
    public void setTriggerFromOutside(String value) {
        triggerServer(null);
    }

    public void setValue(String value) {
        if (value == null) {
            return;
        }
        if (m_lastServerValue.equals(value)) { // we might get repeated values -
                                               // ignore them
            return;
        }
        m_lastServerValue = value;
        // false is passed as the fallback for a string that cannot be decoded.
        boolean newValue = ValueManager.decodeBoolean(value, false);

        // significant change?
        if (m_value != newValue || m_firstSetValue) {
            m_value = newValue;
            m_changeValue = true;
            m_firstSetValue = false;
        }
    }

    public String getValue() {
        return m_value + "";
    }

    @Override
    public void createComponent() {
        super.createComponent();
        
        super.setDoubleclickenabled("true");
        
        // make sure we are called when the page is updated
        getPage().addNotifiedByPageUpdateElements(this);
        
        m_button.getStyleMgmt().setStyleOpacity(1.0);
    }

    @Override
    public void applyComponentData() {

        // interpret the from and to data to translate into referred attribute
        // values
        if (m_changeFrom) {
            m_changeFrom = false;

        }

        // The icon's own data is applied before the linking, so the superclass state is in place
        // when processAction runs.
        super.applyComponentData();

        // apply the visual stuff into the component
        if (m_changeValue) {
            // Called as internal: if the referred attribute is exactly "triggerFromOutside" it
            // returns at once; otherwise it updates targets and icon without reporting to the
            // server.
            m_changeValue = false;

            // perform the linking
            processAction(m_value, true);
        }
    }

    @Override
    public void notifyPageUpdate() {
        super.notifyPageUpdate();

    }

    @Override
    protected void triggerServer(CC_Event event) {
        // A user action inverts the current value and, because it is not internal, reports the
        // result to the server.
        processAction(!m_value, false);
    }

    /**
     * Sets m_value, then for each index i looks up element referredIds[i] and sets attribute
     * referredAttributes[i] to tos[i] if the value is true, or to froms[i] if it is false,
     * applying that element's data right away. Example: ids "a,b", attributes "visible,text", from
     * "false,x", to "true,y" with value true sets a.visible to "true" and b.text to "y". An error
     * on one target, such as a shorter from list, is logged and the loop goes on.
     */
    private void processAction(boolean valueToSet, boolean internalCall) {
        
        if (internalCall && "triggerFromOutside".equals(m_referredattribute)){
        	return;
        }
        
        m_value = valueToSet;

        // With no referred ids, nothing is linked and the icon is not updated, although m_value
        // has already been set.
        if (m_referredid == null) {
            return;
        }

        String[] referredIds = ValueManager.decodeStraightCSV(m_referredid);
        String[] referredAttributes = ValueManager.decodeStraightCSV(m_referredattribute);
        String[] froms = ValueManager.decodeStraightCSV(m_from);
        String[] tos = ValueManager.decodeStraightCSV(m_to);

        for (int i = 0; i < referredIds.length; i++) {
            try {
                PageElement pe = findPageElementById(referredIds[i]);
                // Ids that match no element are skipped without a log entry.
                if (pe != null) {

                    String fromValue = froms[i];
                    String toValue = tos[i];

                    if (m_value) {
                        setAttributeValue(pe, referredAttributes[i], toValue);

                    } else {
                        setAttributeValue(pe, referredAttributes[i], fromValue);

                    }
                    pe.applyComponentData();
                }
            } catch (Throwable t) {
                CLog.L.log(CLog.LL_ERR, "Error during processing of ANIMATEICON", t);
            }
        }
        updateIcon();

        // Storing its own value makes setValue ignore a server echo of that same value.
        m_lastServerValue = m_value + "";
        
        if (!internalCall) {

            // register the following new value into the dirty list
            registerDirtyInformation(getId(), m_value + "");

            // calls switched on at all?
            boolean flushServer = getFlushAsBoolen();

            // if yes, then we also need to trigger sending back the dirty
            // information to the server
            if (flushServer) {
                getPage().callServerWhenPossible(this, getId() + ".action", "invoke", null);
            }
        }
    }
    
    /**
     * Swaps the graphic only when a second image exists: true shows the image, false shows the
     * imageto image, each time in a new image view.
     */
    private void updateIcon () {
        if (m_imagetoIcon != null) {
            if (m_value) {
                CCImageViewWrapper imageView = new CCImageViewWrapper();
                imageView.setImage(m_imageIcon);
                m_button.setGraphic(imageView);
            } else {
                CCImageViewWrapper imageView = new CCImageViewWrapper();
                imageView.setImage(m_imagetoIcon);
                m_button.setGraphic(imageView);
            }
        }
    }

    private String getAttributeValue(PageElement pe, String attribute) {
        try {
            String methodName = "get" + ValueManager.toUpperCaseId(attribute.substring(0, 1)) + attribute.substring(1);
            Method m = pe.getClass().getMethod(methodName);
            return (String) m.invoke(pe, new String[] {});
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Could not get attribute value: " + attribute);
            return null;
        }

    }

    /**
     * Builds a setter name from the attribute, for example "visible" gives "setVisible", and
     * invokes the public one-String method on the element's runtime class. Any failure, including
     * an empty attribute name or a missing setter, is logged and swallowed.
     */
    private void setAttributeValue(PageElement pe, String attribute, String value) {
        try {
            CLog.L.log(CLog.LL_INF, "Setting attribute " + attribute + " with " + value);
            String methodName = "set" + ValueManager.toUpperCaseId(attribute.substring(0, 1)) + attribute.substring(1);
            Method m = pe.getClass().getMethod(methodName, String.class);
            m.invoke(pe, new String[] { value });
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "", t);
        }
    }

    private String buildCurrentValueString() {
        String[] referredIds = ValueManager.decodeStraightCSV(m_referredid);
        String[] referredAttributes = ValueManager.decodeStraightCSV(m_referredattribute);

        List<String> values = new ArrayList<String>();
        for (int i = 0; i < referredIds.length; i++) {

            PageElement pe = findPageElementById(referredIds[i]);
            String value = getAttributeValue(pe, referredAttributes[i]);
            values.add(value);
        }

        return ValueManager.encodeCSV(values);
    }
}
