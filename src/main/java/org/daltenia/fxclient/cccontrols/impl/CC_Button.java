package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.control.Button;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Button extends CC_ControlHoldingInnerControl<Button> {

    public CC_Button(IImageLoader p0) {
        super(new Button(), p0);
    }
    public CC_Button(IImageLoader p0, String p1) {
        this(p0);
    }
    public void addAdditionalHotKey(ValueManager.HotKeyInfo p0) {}
    public void reapplyContentAreaFilled() {}
    public void setContentAreaFilled(boolean p0) {}
    public void setContentareafilledoverride(Object p0, Object p1) {}
    public void setDoubleclickenabled(boolean p0) {}
    public void setGraphic(CCImageViewWrapper p0) {}
    public void setListener(CC_Button.IListener p0) {}
    public void setText(String p0) {}
    public void setTextPosition(String p0, String p1) {}
    public static Object CONTENTAREAFILLEDOVERRIDE;
    public static Object CONTENTAREAFILLEDOVERRIDE_NODE;
    public static Object CONTENTAREAFILLEDOVERRIDE_WITHMENUICON;
    public static Object CONTENTAREAFILLEDOVERRIDE_WITHMENUICON_NODE;

    public interface IListener {
        void reactOnAction(CC_Event p0);
    }
}
