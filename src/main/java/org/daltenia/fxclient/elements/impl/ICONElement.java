package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.impl.CC_ColorButton;
import org.daltenia.fxclient.elements.PageElement;

public class ICONElement extends PageElement {

    public ICONElement() {
    }
    public CC_Control findNextComponent(SYSTEMICONElement p0) { return null; }
    public void setDoubleclickenabled(String p0) {}
    public void setFlush(String p0) {}
    public void setImage(String p0) {}
    protected void triggerServer(CC_Event p0) {}
    public CC_ColorButton m_button;
    public String m_image;
}
