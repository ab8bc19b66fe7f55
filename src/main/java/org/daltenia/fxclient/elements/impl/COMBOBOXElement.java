/*
 * Mirrors a combo box definition onto a CC_ComboBox and reports user selections back. Setters
 * store decoded strings and raise matching m_change flags. applyComponentData pushes the flagged
 * values into the control, rebuilds the item list when the valid values or the null-item option
 * change, and always reapplies the selection. The inner listener registers the element with the
 * page when a value starts changing and unregisters it when the change ends; a completed change
 * also runs processChangeByUser to record a dirty value. createComponent must run before
 * applyComponentData, which dereferences m_comboBox.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_ComboBox;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

public class COMBOBOXElement extends PageElementColumn {

    protected CC_ComboBox m_comboBox;

    String m_value;

    /**
     * Connects control events to the page; the changed and unchanged callbacks return early when
     * no page is set, so then no list update or dirty registration happens.
     */
    class MyListener implements CC_ComboBox.IListener {

        @Override
        public void reactOnValueChanging() {
            getPage().addNotifiedByCallServerElements(m_this);
        }

        @Override
        public void reactOnValueChanged() {
            if (getPage() == null)
                return;
            getPage().removeNotifiedByCallServerElements(m_this);
            processChangeByUser();

        }

        @Override
        public void reactOnValueUnchanged() {
            if (getPage() == null)
                return;
            getPage().removeNotifiedByCallServerElements(m_this);
        }

    };

    boolean m_changeValue = false;

    String m_validvaluesbinding;

    boolean m_changeValidvaluesbinding = false;

    boolean m_editable;

    boolean m_changeEditable = false;

    String m_valuetextmode;

    boolean m_changeValuetextmode = false;

    int m_combopopupwidth = 0;

    boolean m_changeCombopopupwidth = false;

    String m_defaultvalue;

    boolean m_withnullitem;

    boolean m_changeWithnullitem = false;

    boolean m_drawoddevenrows = false;

    boolean m_changeDrawoddevenrows = false;

    String m_itemborder;

    boolean m_changeItemborder = false;

    boolean m_withvaluecomment = false;

    String m_itemfont;

    boolean m_changeItemfont = false;

    int m_maxrowcount = 0;

    boolean m_changeMaxrowcount = false;

    @Override
    public void setTouchsupport(String value) {
        // The getter returns "true" or "false" by string concatenation; false is passed as the
        // fallback for the decode.
        m_touchsupport = ValueManager.decodeBoolean(value, false);
        m_changeTouchsupport = true;
    }

    @Override
    public String getTouchsupport() {
        return m_touchsupport + "";
    }

    boolean m_touchsupport = false;

    boolean m_changeTouchsupport = false;

    protected String m_touchlayout = "qwert"; // qwert, qwertz

    boolean m_changeTouchlayout = false;

    @Override
    public void setTouchlayout(String value) {
        m_touchlayout = value;
        m_changeTouchlayout = true;
    }

    @Override
    public String getTouchlayout() {
        return m_touchlayout;
    }

    public void setMaxrowcount(String value) {
        // A result of 0, including the fallback, makes applyComponentData use 10 rows instead.
        m_maxrowcount = ValueManager.decodeInt(value, 0);
        m_changeMaxrowcount = true;
    }

    public String getMaxrowcount() {
        return m_maxrowcount + "";
    }

    public void setValidvaluesbinding(String value) {
        m_validvaluesbinding = value;
        m_changeValidvaluesbinding = true;
    }

    public String getValidvaluesbinding() {
        return m_validvaluesbinding;
    }

    public void setItemfont(String value) {
        m_itemfont = value;
        m_changeItemfont = true;
    }

    public String getItemfont() {
        return m_itemfont;
    }

    boolean m_justBlocked = false;

    boolean m_notyetFullyCreated = true;

    boolean m_filledWithDummyItems = false;

    String m_previouBufferobjecttype = "inittini";

    boolean m_loaded = false;

    boolean m_popupIsOpen = false;

    boolean m_processChangeDuringPopupIsOpen = false;

    boolean m_currentlyFocussed = false;

    public void setWithvaluecomment(String value) {
        m_withvaluecomment = ValueManager.decodeBoolean(value, false);
    }

    public String getWithvaluecomment() {
        return m_withvaluecomment + "";
    }

    public void setValue(String value) {
        m_value = value;
        m_changeValue = true;
    }

    public String getValue() {
        return m_value;
    }

    public void setEditable(String value) {
        m_editable = ValueManager.decodeBoolean(value, false);
        m_changeEditable = true;
    }

    public String getEditable() {
        return m_editable + "";
    }

    public void setValuetextmode(String value) {
        m_valuetextmode = value;
        m_changeValuetextmode = true;
    }

    public String getValuetextmode() {
        return m_valuetextmode;
    }

    public void setCombopopupwidth(String value) {
        m_combopopupwidth = ValueManager.decodeSize(value);
        m_changeCombopopupwidth = true;
    }

    public String getCombopopupwidth() {
        return m_combopopupwidth + "";
    }

    public void setDefaultvalue(String value) {
        // There is no change flag: the default only matters when applyComponentData finds m_value
        // null.
        m_defaultvalue = value;
    }

    public String getDefaultvalue() {
        return m_defaultvalue;
    }

    public void setDrawoddevenrows(String value) {
        m_drawoddevenrows = ValueManager.decodeBoolean(value, false);
        m_changeDrawoddevenrows = true;
    }

    public String getDrawoddevenrows() {
        return m_drawoddevenrows + "";
    }

    public void setItemborder(String value) {
        m_itemborder = value;
        m_changeItemborder = true;
    }

    public String getItemborder() {
        return m_itemborder;
    }

    public void setWithnullitem(String value) {
        m_withnullitem = ValueManager.decodeBoolean(value, false);
        m_changeWithnullitem = true;
    }

    public String getWithnullitem() {
        return m_withnullitem + "";
    }

    @Override
    public void createComponent() {
        createComboBoxComponent();
        // The listener is attached after createComboBoxComponent, so a subclass that overrides
        // that hook still gets change reporting.
        m_comboBox.setListener(new MyListener());
    }

    @Override
    public void destroyElement() {
        // super runs first while m_comboBox is still set; afterwards the control and the item list
        // are dropped, so later calls that touch them would meet null.
        super.destroyElement();
        m_comboBox = null;
        if (m_items != null)
            m_items.clear();
        m_items = null;
    }

    protected void createComboBoxComponent() {
        // Overridable hook; whatever it assigns to m_comboBox is what getComponent returns and
        // what applyComponentData drives.
        m_comboBox = new CC_ComboBox(getPage());
    }

    @Override
    public CC_Control getComponent() {
        return m_comboBox;
    }

    List<CC_ComboBox.ComboBoxValue> m_items = new ArrayList<>();

    /**
     * A subclass can set this so that each value change empties the control's items before the
     * selection is applied.
     */
    protected boolean m_clearAllItemsBeforeSettingValue = false;

    @Override
    public void applyComponentData() {
        super.applyComponentData();
        if (m_changeCombopopupwidth) {
            m_comboBox.setComboPopupWidth(m_combopopupwidth);
        }

        // Layout and support are always sent as a pair, so a change to either one reapplies both.
        if (m_changeTouchlayout || m_changeTouchsupport) {
            m_changeTouchlayout = false;
            m_changeTouchsupport = false;
            m_comboBox.setTouchlayout(m_touchlayout);
            m_comboBox.setTouchsupport(m_touchsupport);
        }

        if (m_changeMaxrowcount) {
            m_changeMaxrowcount = false;
            // Example: "0" or a string that decodes to 0 gives a 10-row list, while "25" gives 25
            // rows.
            if (m_maxrowcount > 0)
                m_comboBox.setMaximumRowCount(m_maxrowcount);
            else
                m_comboBox.setMaximumRowCount(10);
        }

        // The default fills m_value only while it is null, so it is copied once and then kept like
        // a normal value.
        if (m_value == null && m_defaultvalue != null) {
            m_value = m_defaultvalue;
        }
        // The list is rebuilt from scratch in a fixed order: node items are cleared, then come the
        // binding items, then the embedded item children, then the optional null item.
        if (m_changeValidvaluesbinding || m_changeWithnullitem) {
            m_changeValidvaluesbinding = false;
            m_changeWithnullitem = false;
            m_comboBox.getNode().getItems().clear();
            m_items.clear();
            if (m_validvaluesbinding != null) {
                // The first CSV column names the format; only "v1" is read, and any other type, or
                // a single column, adds no bound items.
                String[] cols = ValueManager.decodeCSV(m_validvaluesbinding, "@null@");
                if (cols.length > 1) {
                    String type = cols[0];
                    if ("v1".equals(type)) {
                        // Each item takes four columns: id, text, comment and image. Example: cols
                        // [v1, A, Alpha, c1, i1, B, null, null, null] yields A shown as "Alpha"
                        // and B shown as "B", because a null text falls back to the id. A trailing
                        // group with fewer than four columns throws on the index and is logged,
                        // and the earlier items stay.
                        for (int i = 1; i < cols.length; i = i + 4) {
                            try {
                                String id = cols[i];
                                String text = cols[i + 1];
                                if (text == null)
                                    text = id;
                                String valueComment = cols[i + 2];
                                String image = cols[i + 3];
                                CC_ComboBox.ComboBoxValue cbxItem = new CC_ComboBox.ComboBoxValue(id, text, valueComment, image);
                                m_comboBox.addItem(cbxItem);
                            } catch (Throwable t) {
                                CLog.L.log(CLog.LL_ERR, "Problem when parsing valid values: " + m_validvaluesbinding, t);
                            }
                        }
                    }
                }
            }
            // deal with embedded valid-values (rather than binding)
            for (PageElement child : getChildren()) {
                // For item children, the item id comes from the child's getId, and the text falls
                // back to that id; a failing child is skipped without logging.
                try {
                    if (!(child instanceof COMBOBOXITEMElement))
                        continue;
                    COMBOBOXITEMElement itemChild = (COMBOBOXITEMElement) child;
                    String id = itemChild.getId();
                    String text = itemChild.getText();
                    if (text == null)
                        text = id;
                    String valueComment = itemChild.getValuecomment();
                    String image = itemChild.getImage();
                    CC_ComboBox.ComboBoxValue cbxItem = new CC_ComboBox.ComboBoxValue(id, text, valueComment, image);
                    // add children to value list
                    m_comboBox.getNode().getItems().add(cbxItem);
                } catch (Throwable e) {
                    // errors are ignored here
                }
            }
            // The null item goes last, with a null id and empty text, so a blank entry can be
            // chosen.
            if (m_withnullitem) {
                m_comboBox.getNode().getItems().add(new CC_ComboBox.ComboBoxValue(null, "", null, null));
            }
        }
        if (m_changeValue) {
            m_changeValue = false;
            if (m_clearAllItemsBeforeSettingValue) {
                m_comboBox.clearAllItems();
            }
        }
        if (m_changeValuetextmode) {
            m_changeValuetextmode = false;
            m_comboBox.setValueTextMode(m_valuetextmode);
        }
        if (m_changeEditable) {
            m_comboBox.setEditable(m_editable);
            try {
                if (m_editable) {
                }
            } catch (Throwable t) {
            }
        }
        if (m_changeDrawoddevenrows) {
            m_changeDrawoddevenrows = false;
        }
        if (m_changeItemborder) {
            m_changeItemborder = false;
        }
        if (m_changeItemfont) {
            m_changeItemfont = false;
        }

        // This runs on every apply, not only after a value change, so the control's selection is
        // reset to m_value each time, including right after the items were rebuilt.
        m_comboBox.setSelectionAsString(m_value);
    }

    private void processChangeByUser() {
        CLog.L.log(CLog.LL_INF, "COMBO: processChaneByUser called");
        String oldValue = m_value;
        // The selection is read back as a string; for example, old "A" and new "A" returns at
        // once, so reselecting the same entry records nothing.
        m_value = m_comboBox.getSelectionAsString();
        if (ValueManager.checkIfStringsAreEqual(oldValue, m_value))
            // if nothing is changed -> also nothing has to be done!
            return;

        // register the change only if the popup is closed
        if (!m_popupIsOpen) {
            // The change is registered as dirty under the element id only while the popup is
            // closed; while it is open, m_value is still updated but nothing is registered. The
            // flag is set in both branches.
            CLog.L.log(CLog.LL_INF, "COMBO: the popup is not open");
            m_processChangeDuringPopupIsOpen = true;
            registerDirtyInformation(getId(), m_value);

        } else {
            CLog.L.log(CLog.LL_INF, "COMBO: Ignored change (popup is open) - " + m_value);
            m_processChangeDuringPopupIsOpen = true;
        }
    }

}
