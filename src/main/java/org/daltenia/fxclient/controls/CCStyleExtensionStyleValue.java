package org.daltenia.fxclient.controls;


public class CCStyleExtensionStyleValue {

    public String getName() { return null; }
    public String getValue() { return null; }
    public void setName(String p0) {}
    public void setValue(String p0) {}
}
