package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class FIXGRIDROWElement extends PageElement {

    public CC_Control getGridRow() { return null; }
}
