/*
 * Vertical picker of three flex-table rows: an up button, a centered label showing the current
 * entry's text, and a down button. The buttons step m_index through m_values with wrap-around and
 * report the new id to the listener, while setValue jumps to an id without notifying.
 * prepare(values) swaps the list and keeps the selection on the same id where it can.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TouchSelector extends CC_FlexTable
{
    IListener                 m_listener;
    CC_Button                 m_buttonUp;
    CC_Button                 m_buttonDown;
    CC_Label                  m_label;

    /**
     * Position in m_values of the shown entry; setValue leaves it at -1 when the id is not found.
     */
    int                       m_index  = 0;

    List<CC_ComboBox.ComboBoxValue> m_values = new ArrayList<CC_ComboBox.ComboBoxValue>();

    public CC_TouchSelector(IImageLoader imageLoader)
    {
        super(imageLoader);

        applyStyleSequence("cc_touchselector");

        CC_FlexTableRow r = createRow("up");
        m_buttonUp = new CC_Button(imageLoader, "cc_buttontouchselector;cc_buttontouchselectorup");
        m_buttonUp.setListener(new CC_Button.IListener()
        {
            @Override
            public void reactOnAction(CC_Event event)
            {
                updateIndex(-1);
            }

        });
        m_buttonUp.setPreferredSizeWidth(-100);
        m_buttonUp.setPreferredSizeHeight(-100);
        m_buttonUp.setDoubleclickenabled(true);
        r.addCCControl(m_buttonUp);

        CC_FlexTableRow r_label = createRow("label");
        m_label = new CC_Label(imageLoader);
        m_label.applyStyleSequence("cc_labeltouchselector");
        m_label.setPreferredSizeWidth(-100);
        m_label.setPreferredSizeHeight(-100);
        m_label.setAlignment(Pos.CENTER);
        r_label.addCCControl(m_label);

        CC_FlexTableRow r2 = createRow("down");
        m_buttonDown = new CC_Button(imageLoader, "cc_buttontouchselector;cc_buttontouchselectordown");
        m_buttonDown.setListener(new CC_Button.IListener()
        {
            @Override
            public void reactOnAction(CC_Event event)
            {
                updateIndex(1);
            }

        });
        m_buttonDown.setPreferredSizeWidth(-100);
        m_buttonDown.setPreferredSizeHeight(-100);
        m_buttonDown.setDoubleclickenabled(true);
        r2.addCCControl(m_buttonDown);
    }

    public void prepare(IListener listener)
    {
        m_listener = listener;
    }

    /**
     * The current id is read only when m_index is in range of the old list. If the new list lacks
     * that id, m_index is kept: e.g. index 3 with a new two-entry list stays 3 until either button
     * wraps it to 0. The label is not refreshed here.
     */
    public void prepare(List<CC_ComboBox.ComboBoxValue> values)
    {
        boolean foundId = false;
        String currentId = null;
        if (m_index >= 0 && m_index < m_values.size())
        {
            currentId = m_values.get(m_index).getId();
            foundId = true;
        }
        m_values = values;
        if (foundId)
        {
            int newIndex = findIndex(currentId);
            if (newIndex >= 0)
                m_index = newIndex;
        }
    }

    /**
     * A null id changes nothing. An unknown id sets the index to -1 and keeps the old label text;
     * a following down step then lands on 0 and an up step on the last entry.
     */
    public void setValue(String id)
    {
        if (id != null)
        {
            m_index = findIndex(id);
            if (m_index >= 0)
                showIndex();
        }

    }

    /**
     * Linear search by id with ValueManager.checkIfStringsAreEqual; when ids repeat, the first
     * match wins.
     */
    private int findIndex(String id)
    {
        int counter = -1;
        for (CC_ComboBox.ComboBoxValue value : m_values)
        {
            counter++;
            if (ValueManager.checkIfStringsAreEqual(id, value.getId()))
                return counter;
        }
        return -1;
    }

    /**
     * An empty list returns early so showIndex is never asked for an entry of an empty list.
     * Stepping up from 0 goes to the last entry, stepping down from the last goes to 0.
     */
    private void updateIndex(int delta)
    {
        if (m_values.isEmpty())
            return;
        m_index += delta;
        if (m_index < 0)
            m_index = m_values.size() - 1;
        if (m_index >= m_values.size())
            m_index = 0;
        showIndex();

        if (m_listener != null)
            m_listener.reactOnValueChanged(m_values.get(m_index).getId());

    }

    private void showIndex()
    {
        m_label.setText(m_values.get(m_index).getText());
    }

    public static interface IListener
    {
        public void reactOnValueChanged(String id);
    }

}
