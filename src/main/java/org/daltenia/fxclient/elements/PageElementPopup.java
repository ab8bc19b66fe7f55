package org.daltenia.fxclient.elements;


public class PageElementPopup extends PageElement {

    public PageElementPopup() {
    }
    protected boolean isModal() { return false; }
}
