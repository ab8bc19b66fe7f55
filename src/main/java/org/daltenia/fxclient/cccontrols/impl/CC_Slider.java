package org.daltenia.fxclient.cccontrols.impl;

import java.util.Map;
import javafx.scene.control.Slider;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Slider extends CC_ControlHoldingInnerControl<Slider> {

    public CC_Slider(IImageLoader p0) {
        super(new Slider(), p0);
    }
    public double getValue() { return 0; }
    public void setCallListenerDuringMouseMove(boolean p0) {}
    public void setListener(CC_Slider.IListener p0) {}
    public void setMajorTickSpacing(double p0) {}
    public void setMax(double p0) {}
    public void setMin(double p0) {}
    public void setMinorTickSpacing(double p0) {}
    public void setOrientation(String p0) {}
    public void setShowCurrentValue(boolean p0) {}
    public void setShowTickLabels(boolean p0) {}
    public void setSnapToTicks(boolean p0) {}
    public void setValue(double p0) {}
    public void setValueStringConversion(Map p0) {}

    public interface IListener {
        void reactOnValueChanged(double p0);
    }
}
