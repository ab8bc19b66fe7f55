package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_SmartLabel extends CC_Control {

    public CC_SmartLabel(IImageLoader p0) {
        super(p0);
    }
    public void setSmartTextXML(String p0) {}
}
