/*
 * Wraps a CC_TouchSelector that lets the user pick one of a list of allowed values. The list
 * arrives as one CSV string. applyComponentData decodes it into ComboBoxValue items and prepares
 * the selector with them, then pushes the current value, so the value is set after the items. The
 * user's choice comes back through MyListener into processChangeByUser. That method stores the
 * choice and registers it as dirty only when it differs from the held value.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_ComboBox;
import org.daltenia.fxclient.cccontrols.impl.CC_TouchSelector;
import org.daltenia.fxclient.elements.PageElementColumn;

public class TOUCHSELECTORElement
    extends PageElementColumn

{
    protected CC_TouchSelector m_touchSelector;
    /**
     * Set by the server through setValue or by the user through processChangeByUser.
     */
    String                     m_value;

    class MyListener
        implements
        CC_TouchSelector.IListener
    {

        @Override
        public void reactOnValueChanged(String value)
        {
            processChangeByUser(value);
        }

    }

    boolean                                m_changeValue                      = false;
    String                                 m_validvaluesbinding;
    boolean                                m_changeValidvaluesbinding         = false;
    /**
     * Replaced by a new list each time the binding changes, and set to null in destroyElement.
     */
    List<CC_ComboBox.ComboBoxValue>        m_items                            = new ArrayList<CC_ComboBox.ComboBoxValue>();

    protected boolean                      m_clearAllItemsBeforeSettingValue  = false;

    public void setValidvaluesbinding(String validvaluesbinding)
    {
        m_validvaluesbinding = validvaluesbinding;
        m_changeValidvaluesbinding = true;
    }

    public String getValidvaluesbinding()
    {
        return m_validvaluesbinding;
    }

    public void setValue(String value)
    {
        this.m_value = value;
        this.m_changeValue = true;
    }

    public String getValue()
    {
        return m_value;
    }

    @Override
    public void createComponent()
    {
        m_touchSelector = new CC_TouchSelector(this.getPage());
        // The selector is prepared here with the listener, and later in applyComponentData with
        // the item list.
        m_touchSelector.prepare(new MyListener());
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        this.m_touchSelector = null;
        this.m_items = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return this.m_touchSelector;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (this.m_changeValidvaluesbinding)
        {
            this.m_changeValidvaluesbinding = false;
            // A new list is built even when the binding is null, so clearing the binding empties
            // the selector.
            m_items = new ArrayList<CC_ComboBox.ComboBoxValue>();
            if (m_validvaluesbinding != null)
            {
                String[] cols = ValueManager.decodeCSV(m_validvaluesbinding, "@null@");
                // At least a type marker and one more column are needed; otherwise the list stays
                // empty.
                if (cols.length > 1)
                {
                    String type = cols[0];
                    // Only the "v1" format is read; any other type leaves the list empty.
                    if ("v1".equals(type))
                    {
                        // Columns after the type come in groups of four: id, text, comment and
                        // image. With 7 columns, i=1 reads columns 1 to 4; then i=5 fails on
                        // column 7, that error is logged, and the loop ends with one item.
                        for (int i = 1; i < cols.length; i = i + 4)
                        {
                            try
                            {
                                String id = cols[i];
                                String text = cols[i + 1];
                                // A null text shows the id instead.
                                if (text == null)
                                    text = id;
                                String valueComment = cols[i + 2];
                                String image = cols[i + 3];
                                CC_ComboBox.ComboBoxValue cbxItem = new CC_ComboBox.ComboBoxValue(id, text, valueComment,
                                        image);
                                m_items.add(cbxItem);
                            }
                            catch (Throwable t)
                            {
                                CLog.L.log(CLog.LL_ERR, "Problem when parsing valid values: "
                                        + this.m_validvaluesbinding, t);
                            }
                        }
                    }
                }
            }
            // The selector is prepared even when no item was parsed.
            m_touchSelector.prepare(m_items);
        }

        if (this.m_changeValue)
        {
            this.m_changeValue = false;
            // Runs after the items are prepared in the same pass.
            m_touchSelector.setValue(m_value);
        }

    }

    private void processChangeByUser(String value)
    {
        // A user pick equal to the held value registers nothing.
        if (ValueManager.checkIfStringsAreEqual(value, m_value))
            return;
        m_value = value;
        registerDirtyInformation(getId(), m_value);
    }
}
