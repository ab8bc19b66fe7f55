package org.daltenia.fxclient.elements.impl;

import java.util.Map;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class FIELDElement extends PageElement {

    public FIELDElement() {
    }
    protected String convertContentForReceive(String p0) { return null; }
    protected String convertContentForSend(String p0) { return null; }
    protected void createFieldComponent(Map<String, String> p0) {}
    public void processChangeByUser(boolean p0) {}
    public void setText(String p0) {}
    public CC_Control m_field;
}
