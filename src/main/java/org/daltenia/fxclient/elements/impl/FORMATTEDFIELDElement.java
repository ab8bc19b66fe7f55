package org.daltenia.fxclient.elements.impl;


public class FORMATTEDFIELDElement extends FIELDElement {

    public FORMATTEDFIELDElement() {
    }
    public String getValue() { return null; }
    public void setFormat(String p0) {}
    public void setValue(String p0) {}
}
