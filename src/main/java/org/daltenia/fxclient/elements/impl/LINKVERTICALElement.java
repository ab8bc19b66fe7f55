package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.elements.PageElement;

public class LINKVERTICALElement extends PageElement {

    public LINKVERTICALElement() {
    }
    public String getFlush() { return null; }
    protected void triggerServer() {}
}
