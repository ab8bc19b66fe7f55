package org.daltenia.fxclient.cccontrols.layout;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FlexTableRow extends CC_Control {

    public CC_FlexTableRow(IImageLoader p0) {
        super(p0);
    }
    public void setColdistance(int p0) {}
}
