/*
 * Wraps a CC_TouchFieldGeneric input field that shows an on-screen keyboard layout. Setters store
 * values and raise flags, and applyComponentData displays the layout on the first pass or after a
 * change. It also pushes a changed value through convertValueStringToDisplayString and sets
 * password mode on every pass. Key presses and OK presses from the field flow through MyListener
 * into processChangeByUser, which converts the field text back and registers it in two different
 * ways. Subclasses change only the default layout and the two conversion hooks.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_TouchFieldGeneric;
import org.daltenia.fxclient.elements.PageElementColumn;

public class TOUCHFIELDElement
    extends PageElementColumn
{
    protected CC_TouchFieldGeneric m_touchField;

    /**
     * Sends OK as a final change and every other key press as an intermediate change.
     */
    public class MyListener
        implements
        CC_TouchFieldGeneric.IListener
    {

        @Override
        public void reactOnOKPressed()
        {
            processChangeByUser(true);

        }

        @Override
        public void reactOnKeyPressed()
        {
            processChangeByUser(false);
        }

    }

    /**
     * Protected so a subclass constructor can replace the default before the first
     * applyComponentData.
     */
    protected String  m_touchlayout        = "qwert";
    boolean           m_changeTouchlayout  = false;
    protected String  m_value;
    boolean           m_changeValue        = false;
    /**
     * Has no change flag, because applyComponentData pushes it on every pass.
     */
    protected boolean m_passwordmode       = false;

    /**
     * Makes the first applyComponentData display the layout even if setTouchlayout was never
     * called.
     */
    boolean           m_firstrun           = true;

    public void setValue(String value)
    {
        m_value = value;
        m_changeValue = true;
    }

    public String getValue()
    {
        return m_value;
    }

    @Override
    public void setTouchlayout(String value)
    {
        m_touchlayout = value;
        m_changeTouchlayout = true;
    }

    @Override
    public String getTouchlayout()
    {
        return m_touchlayout;
    }

    public void setPasswordmode(String value)
    {
        // A missing or undecodable value turns password mode off.
        m_passwordmode = ValueManager.decodeBoolean(value, false);
    }

    public String getPasswordmode()
    {
        return m_passwordmode + "";
    }

    @Override
    public void createComponent()
    {
        m_touchField = new CC_TouchFieldGeneric(this.getPage(), getId(), true,
                this.getPage().getTouchLayoutURL(), false, false, null);
        m_touchField.setListener(new MyListener());

    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        // Only a created field is destroyed, so this works even if createComponent never ran.
        if (m_touchField != null)
        {
            m_touchField.destroy();
        }
        m_touchField = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_touchField;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();

        if (m_firstrun || m_changeTouchlayout)
        {
            m_firstrun = false;
            m_changeTouchlayout = false;
            m_touchField.displayLayout(this.m_touchlayout);
        }

        if (m_changeValue)
        {
            m_changeValue = false;
            String displayString = this.m_value;
            // A null value skips conversion, so the conversion hooks receive only non-null text.
            if (this.m_value != null)
            {
                displayString = this.convertValueStringToDisplayString(displayString);
            }
            m_touchField.setValue(displayString);
        }

        m_touchField.setPasswordMode(m_passwordmode);
    }

    protected void processChangeByUser(boolean okPressed)
    {
        // The field text is converted and stored in m_value before it is reported.
        String valueString = this.convertDisplayStringToValueString(m_touchField.getValue());
        m_value = valueString;
        // OK registers through the element's own method, and a single key press goes straight to
        // the page with a null third argument.
        if (okPressed)
            registerDirtyInformation(getId(), m_value);
        else
            getPage().registerDirtyInformation(getId(), m_value, null);
    }

    /**
     * Identity by default; a subclass overrides it to turn field text into the stored value.
     */
    protected String convertDisplayStringToValueString(String displayString)
    {
        return displayString;
    }

    /**
     * Identity by default, the inverse hook of convertDisplayStringToValueString.
     */
    protected String convertValueStringToDisplayString(String valueString)
    {
        return valueString;
    }
}
