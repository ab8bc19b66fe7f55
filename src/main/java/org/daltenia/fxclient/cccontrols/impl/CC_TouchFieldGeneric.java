package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TouchFieldGeneric extends CC_Control {

    public CC_TouchFieldGeneric(IImageLoader p0, String p1, boolean p2, String p3, boolean p4, boolean p5, String p6) {
        super(p0);
    }
    protected boolean applySpecialRule(String p0) { return false; }
    public void clearLayout() {}
    public void displayLayout(String p0) {}
    public String getValue() { return null; }
    public ICC_EditText m_textField() { return null; }
    public void setDefaultTextLayout(String p0) {}
    public void setListener(CC_TouchFieldGeneric.IListener p0) {}
    public void setPasswordMode(boolean p0) {}
    public void setValue(String p0) {}
    public void setWithNavigationKeys(boolean p0) {}

    public interface IListener {
        void reactOnKeyPressed();
        void reactOnOKPressed();
    }
}
