/*
 * Vertical link element that toggles attributes of other page elements between from and to values.
 * Ids, attributes, from values and to values are parallel comma-separated strings. On each click
 * it reads every target's current attribute reflectively and flips it: the from value becomes the
 * to value, and anything else becomes the from value. A server value arriving through setValue is
 * acted on only in notifyPageUpdate, and only after the targets' current values are compared with
 * the whole from or to string. After a click the new value is marked dirty and, if flushing is on,
 * sent to the server at once.
 */
package org.daltenia.fxclient.elements.impl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.elements.PageElement;

public class ANIMATELINKVERTICALElement extends LINKVERTICALElement {

    String m_referredid;
    String m_referredattribute;
    String m_from;
    String m_to;

    boolean m_changeFrom;
    boolean m_changeTo;

    boolean m_firstSetValue = true;
    boolean m_value;
    boolean m_changeValue;
    /**
     * Last raw value received from or sent to the server; setValue drops an incoming string that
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

    public void setValue(String value) {
        if (value == null) {
            return;
        }
        if (m_lastServerValue.equals(value)) { // we might get repeated values - ignore them
            return;
        }
        m_lastServerValue = value;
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

    boolean m_currentValue = false;

    /**
     * Holds either m_from or m_to, whichever was last applied to the targets; processAction
     * derives m_value from it.
     */
    String m_currentValueStr;

    @Override
    public void createComponent() {
        super.createComponent();

        // make sure we are called when the page is updated
        getPage().addNotifiedByPageUpdateElements(this);
    }

    @Override
    public void applyComponentData() {

        // interpret the from and to data to translate into referred attribute values
        if (m_changeFrom) {
            m_changeFrom = false;

            // Until a click happens, the targets are assumed to hold the from values.
            m_currentValueStr = m_from;
        }

        super.applyComponentData();

    }

    @Override
    public void notifyPageUpdate() {

        // A server value change is applied when the page reports an update, not in
        // applyComponentData. The flip runs only if the targets still hold the opposite state:
        // true needs the current values to equal m_from, and false needs them to equal m_to.
        if (m_changeValue){
            m_changeValue = false;
            
            // The values are compared as whole strings, so m_from and m_to match only if they are
            // written exactly as encodeCSV produces them.
            String currentValueStr = buildCurrentValueString();
            if (m_value && currentValueStr.equals(m_from)){
                processAction(true);
            }
            else if (!m_value && currentValueStr.equals(m_to)){
                processAction(true);
            }
        }
        
        super.notifyPageUpdate();
    }

    @Override
    protected void triggerServer() {
        
        processAction(false);
        
    }
    
    /**
     * For each index, reads the target's attribute and treats a null read as the from value. If
     * the value equals from, it is set to to; otherwise it is set to from, and the element applies
     * its data. Example: from "x", to "y": current "x" becomes "y", and current "z" becomes "x".
     * An error on one target, such as a missing element or a short list, is logged and the loop
     * continues.
     */
    private void processAction(boolean internalCall) {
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

                String fromValue = froms[i];
                String toValue = tos[i];

                String actualValue = getAttributeValue(pe, referredAttributes[i]);
                if (actualValue == null) {
                    actualValue = fromValue;
                }

                if (fromValue.equals(actualValue)) {
                    setAttributeValue(pe, referredAttributes[i], toValue);
                    m_currentValueStr = m_to;
                } else {
                    setAttributeValue(pe, referredAttributes[i], fromValue);
                    m_currentValueStr = m_from;
                }
                pe.applyComponentData();
            } catch (Throwable t) {
                CLog.L.log(CLog.LL_ERR, "Error during processing of ANIMATEICON", t);
            }
        }
        m_currentValue = !m_currentValue;
        // m_value follows the last target handled: false if that target was set to the from
        // values, true otherwise.
        if (m_currentValueStr.equals(m_from)) {
            m_value = false;
        } else {
            m_value = true;
        }
        
        if (!internalCall){

            // register the following new value into the dirty list
            registerDirtyInformation(getId(), m_value + "");

            // Storing the sent value makes setValue ignore the server echoing it back.
            m_lastServerValue = m_value + "";
            // calls switched on at all?
            boolean flushServer = ValueManager.decodeBoolean(getFlush(), false);

            // if yes, then we also need to trigger sending back the dirty information to the server
            if (flushServer) {
                getPage().callServer(this, getId() + ".action", "invoke");
            }
        }
        
    }

    /**
     * Builds a getter name from the attribute, for example "text" gives "getText", calls the
     * public no-argument method and casts the result to String. Any failure is logged and returns
     * null, which processAction treats as the from value.
     */
    private String getAttributeValue(PageElement pe, String attribute) {
        try {
            String methodName = "get" + ValueManager.toUpperCaseId(attribute.substring(0, 1)) + attribute.substring(1);
            Method m = pe.getClass().getMethod(methodName);
            return (String) m.invoke(pe, new String[] {});
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "", t);
            return null;
        }

    }

    /**
     * Invokes the public one-String setter whose name is built the same way, for example "visible"
     * gives "setVisible"; any failure is logged and swallowed.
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
    
    /**
     * Joins the current attribute values of all targets, in list order, into one string with
     * encodeCSV; a target whose value cannot be read adds null.
     */
    private String buildCurrentValueString () {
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
