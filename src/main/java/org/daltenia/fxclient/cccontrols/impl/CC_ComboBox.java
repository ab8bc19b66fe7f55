package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.control.ComboBox;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ComboBox extends CC_ControlHoldingInnerControl<ComboBox<CC_ComboBox.ComboBoxValue>> {

    public CC_ComboBox(IImageLoader p0) {
        super(new ComboBox<ComboBoxValue>(), p0);
    }
    public void addItem(CC_ComboBox.ComboBoxValue p0) {}
    public void clearAllItems() {}
    public String getSelectionAsString() { return null; }
    public String getTextContent() { return null; }
    public void setComboPopupWidth(int p0) {}
    public void setEditable(boolean p0) {}
    public void setListener(CC_ComboBox.IListener p0) {}
    public void setMaximumRowCount(int p0) {}
    public void setSelectionAsString(String p0) {}
    public void setTouchlayout(String p0) {}
    public void setTouchsupport(boolean p0) {}
    public void setValueTextMode(String p0) {}
    public boolean m_justBlocked;

    public static class ComboBoxValue {
        public ComboBoxValue(String p0, String p1, String p2, String p3) {
        }
        public ComboBoxValue() {
        }
        public String getId() { return null; }
        public String getText() { return null; }
        public void setId(String p0) {}
        public void setImage(String p0) {}
        public void setText(String p0) {}
        public void setValuecomment(String p0) {}
    }

    public interface IListener {
        void reactOnValueChanged();
        void reactOnValueChanging();
        void reactOnValueUnchanged();
    }
}
