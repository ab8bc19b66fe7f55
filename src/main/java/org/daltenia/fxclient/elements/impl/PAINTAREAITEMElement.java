package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.elements.PageElement;

public class PAINTAREAITEMElement extends PageElement {

    public PAINTAREAITEMElement() {
    }
    public String getMovingenabled() { return null; }
    public void setMovingenabled(String p0) {}
}
