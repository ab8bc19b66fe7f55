package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputControl;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TextInputControl<T extends TextInputControl> extends CC_ControlHoldingInnerControl<T> {

    public CC_TextInputControl(T p0, IImageLoader p1) {
        super(p0, p1);
    }
    public String getTouchLayoutURL() { return null; }
    public void registerEventHandlersInAllChildren(TextArea p0) {}
    public void setCCEditable(boolean p0) {}
    public void setText(String p0) {}
    public void setWithRemoveIcon(boolean p0, String p1) {}
    public String m_restrictToKeys;
    public String m_touchlayout;

    public interface IListener {
        void reactOnFocusLostToComponentInSameWindow();
    }
}
