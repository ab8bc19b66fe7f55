package org.daltenia.clientfx.util.valuemgmt;


public class FontValueManager {

    public static String decodeFontIntoCompactStyle(String p0) { return null; }
    public static String decodeFontIntoStyle(String p0) { return null; }
}
