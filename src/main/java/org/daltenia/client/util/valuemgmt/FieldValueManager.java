package org.daltenia.client.util.valuemgmt;

import java.math.BigDecimal;
import java.util.Date;

public class FieldValueManager {

    public static Date buildExactTime(Date p0, String p1, String p2, String p3, String p4) { return null; }
    public static String convertMulitLineIntoOneLine(String p0) { return null; }
    public static String convertOneLineIntoNormalMultiLine(String p0) { return null; }
    public static void processSpecialChecksForColor(FieldValueManager.ISwingFXFormattedField p0, String p1, String p2) {}
    public static void processSpecialChecksForNumbers(FieldValueManager.ISwingFXFormattedField p0, String p1, String p2, String p3, String p4) {}
    public static boolean processSpecialFormattingRulesForDates(FieldValueManager.ISwingFXFormattedField p0, String p1, String p2, String p3, boolean p4, String p5, String p6, String p7, String p8, boolean p9) { return false; }
    public static void processSpecialValueRulesForDates(FieldValueManager.ISwingFXFormattedField p0, String p1, String p2, String p3, String p4) {}
    public static void processSpecialValueRulesForNumbers(FieldValueManager.ISwingFXFormattedField p0, String p1, String p2, String p3, String p4) {}
    public static BigDecimal rightScale(BigDecimal p0, String p1) { return null; }

    public interface ISwingFXFormattedField {
    }
}
