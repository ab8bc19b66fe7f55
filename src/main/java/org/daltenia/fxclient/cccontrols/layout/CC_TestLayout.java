package org.daltenia.fxclient.cccontrols.layout;

import org.daltenia.fxclient.cccontrols.CC_Control;

public class CC_TestLayout extends CC_Control {

    public CC_TestLayout() {
        super(null);
    }
}
