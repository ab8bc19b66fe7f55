package org.daltenia.fxclient.elements;


public class PageParserInit {

    public static void setStringProperty(PageElement p0, String p1, String p2) {}
}
