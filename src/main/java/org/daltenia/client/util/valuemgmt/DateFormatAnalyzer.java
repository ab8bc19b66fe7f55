package org.daltenia.client.util.valuemgmt;


public class DateFormatAnalyzer {

    public static String findDateValidationFormat(String p0, String p1, String p2) { return null; }
}
