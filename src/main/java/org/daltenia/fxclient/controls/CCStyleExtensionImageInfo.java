package org.daltenia.fxclient.controls;


public class CCStyleExtensionImageInfo {

    public String getFrom() { return null; }
    public String getTo() { return null; }
}
