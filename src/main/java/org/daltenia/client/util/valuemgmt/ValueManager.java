package org.daltenia.client.util.valuemgmt;

import java.text.Format;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValueManager {

    public static void addURLClientParametersToParameterMap(String p0, Map p1) {}
    public static boolean checkIfSizeIsHintOnly(String p0) { return false; }
    public static boolean checkIfStringsAreEqual(String p0, String p1) { return false; }
    public static boolean checkIfTextContainsOneOfTheStrings(String p0, Object p1) { return false; }
    public static String concatenateStrings(List p0, boolean p1) { return null; }
    public static char convertHexCodeToChar(String p0) { return ' '; }
    public static String convertSmartTextXMLToLabelHTML(String p0) { return null; }
    public static String createHotKeyString(ValueManager.HotKeyInfo p0) { return null; }
    public static boolean decodeBoolean(String p0, boolean p1) { return false; }
    public static String[] decodeCSV(String p0) { return null; }
    public static String[] decodeCSV(String p0, String p1) { return null; }
    public static Map<String,String> decodeComplexValue(String p0) { return null; }
    public static List<ValueManager.NameValue> decodeComplexValueIntoList(String p0) { return null; }
    public static double decodeDouble(String p0, double p1) { return 0; }
    public static float decodeFloat(String p0, float p1) { return 0; }
    public static byte[] decodeHexString(String p0) { return null; }
    public static ValueManager.HotKeyInfo decodeHotKey(String p0) { return null; }
    public static ValueManager.ImageData decodeImageName(String p0, boolean p1) { return null; }
    public static int decodeInt(String p0, int p1) { return 0; }
    public static long decodeLong(String p0, long p1) { return 0; }
    public static String decodeMethodName(String p0) { return null; }
    public static String[] decodeMethodParams(String p0) { return null; }
    public static Padding decodePadding(String p0) { return null; }
    public static int decodeSize(String p0, int p1) { return 0; }
    public static int decodeSize(String p0) { return 0; }
    public static double decodeSizeWithReference(String p0, int p1) { return 0; }
    public static int[] decodeStraighIntCSV(String p0) { return null; }
    public static String[] decodeStraightCSV(String p0) { return null; }
    public static int[] decodeStraightSizeCSV(String p0) { return null; }
    public static int decodeValign(String p0) { return 0; }
    public static int decodeZOrder(String p0, int p1) { return 0; }
    public static String encodeCSV(List p0) { return null; }
    public static String encodeCSV(String[] p0) { return null; }
    public static String encodeComplexValue(Map p0) { return null; }
    public static String encodeHexString(byte[] p0) { return null; }
    public static String encodeIntoValidFileName(String p0, boolean p1) { return null; }
    public static String encodeIntoValidXMLString(String p0) { return null; }
    public static String encodeMethod(String p0, String[] p1) { return null; }
    public static String encodeStraightIntCSV(int[] p0) { return null; }
    public static String encodeStraightSizeCSV(int[] p0) { return null; }
    public static char findDecimalSeparatorAsChar(Locale p0) { return ' '; }
    public static Format findFormatter(String p0, String p1, String p2, String p3, String p4) { return null; }
    public static char findGroupingSeparatorAsChar(Locale p0) { return ' '; }
    public static Calendar getCalendar(String p0) { return null; }
    public static int getExactHourFromHHMMSSMMM(String p0) { return 0; }
    public static int getExactMilliSecondFromHHMMSSMMM(String p0) { return 0; }
    public static int getExactMinuteFromHHMMSSMMM(String p0) { return 0; }
    public static int getExactSecondFromHHMMSSMMM(String p0) { return 0; }
    public static String getFileExtension(String p0) { return null; }
    public static String getStackstraceString(Throwable p0) { return null; }
    public static String removeAllHtmlTagsIfHtmlString(String p0) { return null; }
    public static String toLowerCaseId(String p0) { return null; }
    public static String toUpperCaseId(String p0) { return null; }
    public static String[] tokenize(String p0, String p1) { return null; }
    public static void updateParameterMap(Map p0) {}

    public static class HotKeyInfo {
        public HotKeyInfo(int p0) {
        }
        public HotKeyInfo() {
        }
        public boolean m_isAltDown;
        public boolean m_isControlDown;
        public boolean m_isShiftDown;
        public int m_keyCode;
    }

    public static class ImageData {
        public boolean buffer;
        public boolean followScaling;
        public String imageName;
    }

    public static class NameValue {
        public String name;
        public String value;
    }
}
