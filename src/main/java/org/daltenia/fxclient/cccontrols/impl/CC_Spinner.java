package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.page.Page;

public class CC_Spinner extends CC_Control {

    public CC_Spinner(Page p0) {
        super(p0);
    }
    public void setCCEditable(boolean p0) {}
    public void setIncrement(double p0) {}
    public void setMaxValue(double p0) {}
    public void setMinValue(double p0) {}
    public void setValue(String p0) {}
}
