/*
 * Decodes and encodes the text forms of values exchanged with the server: booleans, numbers,
 * sizes, CSV lists, "name:value" lists, method calls, image names, hot keys and date or number
 * formatters. escape and unescape serve both the CSV and the method-call formats; each format
 * passes its own set of characters to escape. Parameter maps are filled in steps: URL query values
 * and system properties each overwrite earlier entries, so the order of calls decides which value
 * wins. Every member is static and stateless apart from reading system properties.
 */
package org.daltenia.client.util.valuemgmt;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.SwingConstants;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.fxclient.controls.CCFxKeyUtil;

/**
 * Conversion of the string values that travel between server and client.
 * <p>
 * CSV: items separated by ',' or ';'; inside an item '\', ',' and ';' travel as \x5C, \x2C, \x3B.
 * Method calls: name(p1,p2,..); inside a parameter '\' ',' ';' '(' ')' travel as \xHH. Sizes: "n"
 * pixels, "n%" percent (decoded negative), a trailing '~' marks a size that is a hint only.
 */
public class ValueManager {

    /**
     * escape replaces these characters with \xHH. The backslash is in the set, so literal text
     * "\x2C" travels as "\x5Cx2C" and cannot be mistaken for an escaped comma.
     */
    static final String CSV_ESCAPED = "\\,;";
    /**
     * Parentheses are escaped too, so the only raw '(' ')' and ',' in an encoded call are its own
     * delimiters, which decodeMethodParams relies on.
     */
    static final String METHOD_ESCAPED = "\\,;()";

    // ------------------------------------------------------------------------
    // simple values
    // ------------------------------------------------------------------------

    public static boolean decodeBoolean(String value, boolean defaultValue) {
        if (value == null)
            return defaultValue;
        // Case is ignored after trimming; any other text such as "yes" or "1" gives the default.
        value = value.trim();
        if ("true".equalsIgnoreCase(value))
            return true;
        if ("false".equalsIgnoreCase(value))
            return false;
        return defaultValue;
    }

    public static int decodeInt(String value, int defaultValue) {
        try {
            // Null fails in trim and bad text fails in parseInt; both are caught and give the
            // default. " 42 " gives 42, "4.2" gives the default.
            return Integer.parseInt(value.trim());
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static long decodeLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static float decodeFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    public static double decodeDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * "100" gives 100, "50%" gives -50 (negative sizes are percentages), a trailing '~' is ignored.
     */
    public static int decodeSize(String value, int defaultValue) {
        try {
            value = value.trim();
            // The '~' is stripped before '%' is checked, so "50%~" gives -50, but "50~%" gives the
            // default.
            if (value.endsWith("~"))
                value = value.substring(0, value.length() - 1);
            if (value.endsWith("%"))
                return -(int) Math.round(Double.parseDouble(value.substring(0, value.length() - 1)));
            // Fractions are rounded half up: "12.5" gives 13, "33.6%" gives -34.
            return (int) Math.round(Double.parseDouble(value));
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    /**
     * Integer.MIN_VALUE (not set) for null or bad input.
     */
    public static int decodeSize(String value) {
        // Integer.MIN_VALUE is the "not set" marker that encodeStraightSizeCSV writes back as an
        // empty item.
        return decodeSize(value, Integer.MIN_VALUE);
    }

    /**
     * "50%" of reference 200 gives 100.0, "10" gives 10.0, bad input 0.
     */
    public static double decodeSizeWithReference(String value, int reference) {
        try {
            value = value.trim();
            if (value.endsWith("~"))
                value = value.substring(0, value.length() - 1);
            if (value.endsWith("%"))
                return reference * Double.parseDouble(value.substring(0, value.length() - 1)) / 100;
            return Double.parseDouble(value);
        } catch (Throwable t) {
            return 0;
        }
    }

    public static boolean checkIfSizeIsHintOnly(String value) {
        return value != null && value.trim().endsWith("~");
    }

    /**
     * SwingConstants.TOP, CENTER (also for null and unknown values) or BOTTOM.
     */
    public static int decodeValign(String value) {
        // toLowerCaseId makes the match case-insensitive and passes null through, which then falls
        // to CENTER.
        value = toLowerCaseId(value);
        if ("top".equals(value))
            return SwingConstants.TOP;
        if ("bottom".equals(value))
            return SwingConstants.BOTTOM;
        return SwingConstants.CENTER;
    }

    /**
     * The z order is the fifth item of bounds "x;y;width;height;z".
     */
    public static int decodeZOrder(String bounds, int defaultValue) {
        // Straight CSV means items are trimmed and not unescaped; "1;2;3;4" has only four items
        // and gives the default.
        String[] values = decodeStraightCSV(bounds);
        if (values.length < 5)
            return defaultValue;
        return decodeInt(values[4], defaultValue);
    }

    /**
     * A single value for all sides, or "top:1;left:2;bottom:3;right:4".
     */
    public static Padding decodePadding(String value) {
        // The value must not be null: indexOf is called before any check.
        if (value.indexOf(':') < 0) {
            int all = decodeSize(value, 0);
            return new Padding(all, all, all, all);
        }
        // A side that is not named reads null and decodes to 0: "top:2;left:50%" gives top 2, left
        // -50, bottom 0, right 0.
        Map<String, String> map = decodeComplexValue(value);
        return new Padding(decodeSize(map.get("top"), 0), decodeSize(map.get("left"), 0), decodeSize(map.get("bottom"), 0),
                decodeSize(map.get("right"), 0));
    }

    public static boolean checkIfStringsAreEqual(String value1, String value2) {
        if (value1 == null)
            return value2 == null;
        return value1.equals(value2);
    }

    public static boolean checkIfTextContainsOneOfTheStrings(String text, String[] strings) {
        if (text == null || strings == null)
            return false;
        for (String s : strings)
            if (s != null && s.length() > 0 && text.contains(s))
                return true;
        return false;
    }

    /**
     * Lower/upper case independent of the user's locale, as used for ids and key words.
     */
    public static String toLowerCaseId(String value) {
        // A fixed English locale keeps ids stable under locales with special case rules, such as
        // the Turkish dotless i.
        return value == null ? null : value.toLowerCase(Locale.ENGLISH);
    }

    public static String toUpperCaseId(String value) {
        return value == null ? null : value.toUpperCase(Locale.ENGLISH);
    }

    /**
     * With clearList the list entries are released while the result is built.
     */
    public static String concatenateStrings(List<String> strings, boolean clearList) {
        int length = 0;
        // The first pass sums the lengths so the builder is sized exactly once; a null entry would
        // throw here.
        for (String s : strings)
            length += s.length();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < strings.size(); i++) {
            sb.append(strings.get(i));
            if (clearList)
                strings.set(i, null);
        }
        if (clearList)
            strings.clear();
        return sb.toString();
    }

    public static String[] tokenize(String value, String delimiters) {
        // StringTokenizer drops empty tokens, unlike the CSV decoders: "a,,b" with "," gives [a,
        // b].
        StringTokenizer st = new StringTokenizer(value, delimiters);
        String[] result = new String[st.countTokens()];
        for (int i = 0; i < result.length; i++)
            result[i] = st.nextToken();
        return result;
    }

    public static String getStackstraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Lower case extension without the dot, "" if there is none, null for null.
     */
    public static String getFileExtension(String fileName) {
        if (fileName == null)
            return null;
        int dot = fileName.lastIndexOf('.');
        // A dot before the last '/' or '\' belongs to a directory: "dir.v2/file" gives "",
        // "a/b.PNG" gives "png", "name." gives "".
        if (dot < 0 || dot < fileName.lastIndexOf('/') || dot < fileName.lastIndexOf('\\'))
            return "";
        return toLowerCaseId(fileName.substring(dot + 1));
    }

    /**
     * Backslashes become '/'; asSingleName also turns '/' and ':' into '_' so that the result is
     * one file name.
     */
    public static String encodeIntoValidFileName(String fileName, boolean asSingleName) {
        if (fileName == null)
            return null;
        String result = fileName.replace('\\', '/');
        if (asSingleName)
            result = result.replace('/', '_').replace(':', '_');
        return result;
    }

    public static String encodeIntoValidXMLString(String value) {
        if (value == null)
            return null;
        // '&' is replaced first so the entities added by the later replacements are not escaped
        // twice. The newline becomes &#10; so it survives XML attribute normalisation, which would
        // otherwise turn it into a space.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
                .replace("\n", "&#10;");
    }

    /**
     * Text starting with "<html>" loses its tags and the basic entities are resolved; other text is
     * returned as it is.
     */
    public static String removeAllHtmlTagsIfHtmlString(String text) {
        if (text == null || !toLowerCaseId(text.trim()).startsWith("<html"))
            return text;
        // Tags are removed without putting anything in their place, so "<br>" leaves no line
        // break. "&amp;" is resolved last so that "&amp;lt;" gives "&lt;" and not "<".
        return text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    public static String convertSmartTextXMLToLabelHTML(String smartText) {
        return SmartText.convertSmartTextXMLToLabelHTML(smartText);
    }

    // ------------------------------------------------------------------------
    // hex
    // ------------------------------------------------------------------------

    public static String encodeHexString(byte[] bytes) {
        if (bytes == null)
            return null;
        // Two lower case hex digits per byte.
        return HexFormat.of().formatHex(bytes);
    }

    /**
     * Throws IllegalArgumentException for odd length or non-hex characters.
     */
    public static byte[] decodeHexString(String hex) {
        if (hex == null)
            return null;
        // Surrounding whitespace is trimmed before parsing; both upper and lower case digits are
        // accepted.
        return HexFormat.of().parseHex(hex.trim());
    }

    /**
     * "f0c7" gives the character U+F0C7.
     */
    public static char convertHexCodeToChar(String hexCode) {
        // Throws NumberFormatException for non-hex text, which unescape catches. The char cast
        // keeps only the low 16 bits of larger codes.
        return (char) Integer.parseInt(hexCode.trim(), 16);
    }

    // ------------------------------------------------------------------------
    // CSV
    // ------------------------------------------------------------------------

    public static String encodeCSV(List<String> values) {
        return encodeCSV(values.toArray(new String[0]));
    }

    /**
     * Null items travel as empty items.
     */
    public static String encodeCSV(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                sb.append(',');
            // Items are always joined with ','. ["a,b", null, "c"] gives "a\x2Cb,,c".
            sb.append(escape(values[i], CSV_ESCAPED));
        }
        return sb.toString();
    }

    /**
     * No items for null or "".
     */
    public static String[] decodeCSV(String csv) {
        return decodeCSV(csv, null);
    }

    /**
     * Items equal to nullValue (e.g. "@null@") become null.
     */
    public static String[] decodeCSV(String csv, String nullValue) {
        if (csv == null || csv.length() == 0)
            return new String[0];
        // The split comes before unescape, so escaped separators stay inside their item. Limit -1
        // keeps trailing empty items: "a," gives ["a", ""] and "," gives two empty items.
        String[] result = csv.split("[,;]", -1);
        for (int i = 0; i < result.length; i++) {
            result[i] = unescape(result[i]);
            if (nullValue != null && nullValue.equals(result[i]))
                result[i] = null;
        }
        return result;
    }

    /**
     * Plain split at ',' or ';' without escapes, items trimmed.
     */
    public static String[] decodeStraightCSV(String csv) {
        // Whitespace-only input also gives no items.
        if (csv == null || csv.trim().length() == 0)
            return new String[0];
        String[] result = csv.split("[,;]", -1);
        for (int i = 0; i < result.length; i++)
            result[i] = result[i].trim();
        return result;
    }

    public static int[] decodeStraighIntCSV(String csv) {
        String[] values = decodeStraightCSV(csv);
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = decodeInt(values[i], 0);
        return result;
    }

    public static int[] decodeStraightSizeCSV(String csv) {
        String[] values = decodeStraightCSV(csv);
        int[] result = new int[values.length];
        for (int i = 0; i < values.length; i++)
            result[i] = decodeSize(values[i]);
        return result;
    }

    public static String encodeStraightIntCSV(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++)
            sb.append(i > 0 ? ";" : "").append(values[i]);
        return sb.toString();
    }

    /**
     * Inverse of decodeStraightSizeCSV: -50 gives "50%", Integer.MIN_VALUE an empty item.
     */
    public static String encodeStraightSizeCSV(int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(i > 0 ? ";" : "");
            if (values[i] == Integer.MIN_VALUE)
                continue;
            // Round trip: [10, -50, Integer.MIN_VALUE] gives "10;50%;", which
            // decodeStraightSizeCSV turns back into the same array because the split keeps the
            // trailing empty item.
            sb.append(values[i] < 0 ? (-values[i]) + "%" : "" + values[i]);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------
    // complex values "name:value;name:value"
    // ------------------------------------------------------------------------

    public static Map<String, String> decodeComplexValue(String value) {
        // LinkedHashMap keeps the order of the text. For a repeated name the last value wins, but
        // the entry keeps the position where the name first appeared.
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (NameValue nv : decodeComplexValueIntoList(value))
            result.put(nv.name, nv.value);
        return result;
    }

    /**
     * An item without ':' is a bare name with a null value; empty items are skipped; names and
     * values are trimmed.
     */
    public static List<NameValue> decodeComplexValueIntoList(String value) {
        List<NameValue> result = new ArrayList<NameValue>();
        if (value == null)
            return result;
        // Only ';' separates items and nothing is unescaped, so a ';' inside a value splits it.
        // Only the first ':' splits, so "url:http:x" gives name "url" and value "http:x". An item
        // with an empty name, such as ":x", is dropped because colon is 0.
        for (String item : value.split(";")) {
            int colon = item.indexOf(':');
            if (colon > 0)
                result.add(new NameValue(item.substring(0, colon).trim(), item.substring(colon + 1).trim()));
            else if (colon < 0 && item.trim().length() > 0)
                result.add(new NameValue(item.trim(), null));
        }
        return result;
    }

    public static String encodeComplexValue(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0)
                sb.append(';');
            // Nothing is escaped, and a null value is appended as the text "null", so a bare name
            // comes back as "name:null".
            sb.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------------
    // method calls
    // ------------------------------------------------------------------------

    public static String encodeMethod(String name, String[] params) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < params.length; i++) {
            if (i > 0)
                sb.append(',');
            // Null parameters become empty. ("f", ["a(b)", "c"]) gives "f(a\x28b\x29,c)".
            sb.append(escape(params[i], METHOD_ESCAPED));
        }
        return sb.append(')').toString();
    }

    /**
     * The text before '(' (all of it if there is none), trimmed.
     */
    public static String decodeMethodName(String method) {
        int index = method.indexOf('(');
        return (index < 0 ? method : method.substring(0, index)).trim();
    }

    /**
     * The parameters between the first '(' and the last ')'; none for "name()" or "name".
     */
    public static String[] decodeMethodParams(String method) {
        int begin = method.indexOf('(');
        if (begin < 0)
            return new String[0];
        int end = method.lastIndexOf(')');
        // Without a ')' after the '(' the parameters run to the end: "f(a,b" gives [a, b].
        if (end < begin)
            end = method.length();
        String params = method.substring(begin + 1, end);
        if (params.trim().length() == 0)
            return new String[0];
        // Only ',' separates parameters. "f( )" gives none, but "f(,)" gives two empty parameters.
        String[] result = params.split(",", -1);
        for (int i = 0; i < result.length; i++)
            result[i] = unescape(result[i]);
        return result;
    }

    private static String escape(String value, String escaped) {
        if (value == null)
            return "";
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (escaped.indexOf(c) >= 0)
                sb.append("\\x").append(Integer.toHexString(c).toUpperCase());
            else
                sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Resolves every \xHH, e.g. "a\x2Cb" gives "a,b".
     */
    private static String unescape(String value) {
        int index = value.indexOf("\\x");
        if (index < 0)
            return value;
        StringBuilder sb = new StringBuilder(value.length());
        int current = 0;
        // Each step needs all four characters of "\xHH"; a short tail such as "\x2" stays as it
        // is.
        while (index >= 0 && index + 4 <= value.length()) {
            sb.append(value, current, index);
            try {
                sb.append(convertHexCodeToChar(value.substring(index + 2, index + 4)));
            } catch (NumberFormatException nfe) {
                // Text like "\xZZ" that is not hex is copied unchanged.
                sb.append(value, index, index + 4);
            }
            // The search resumes after the escape just decoded, so a decoded backslash is never
            // read again: "\x5Cx2C" gives "\x2C", not ",".
            current = index + 4;
            index = value.indexOf("\\x", current);
        }
        return sb.append(value.substring(current)).toString();
    }

    // ------------------------------------------------------------------------
    // client parameters
    // ------------------------------------------------------------------------

    /**
     * The query parameters of a page URL are client parameters too: "/app/faces/p.jsp?a=1&b=x%20y"
     * puts a=1 and b="x y" into the map, overriding values given before.
     */
    public static void addURLClientParametersToParameterMap(String page, Map<String, String> parameters) {
        int index = page.indexOf('?');
        if (index < 0)
            return;
        for (String pair : page.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are skipped. URLDecoder also turns '+' into
            // a space.
            if (eq > 0)
                parameters.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /**
     * System properties "cc.clientparameter.name=value" (e.g. given with -D) are client parameters,
     * overriding the start arguments.
     */
    public static void updateParameterMap(Map<String, String> parameters) {
        String prefix = "cc.clientparameter.";
        // Call this after the start arguments are in the map so that properties override them. A
        // property named exactly "cc.clientparameter." has no parameter name and is skipped.
        for (String name : System.getProperties().stringPropertyNames())
            if (name.startsWith(prefix) && name.length() > prefix.length())
                parameters.put(name.substring(prefix.length()), System.getProperty(name));
    }

    // ------------------------------------------------------------------------
    // images
    // ------------------------------------------------------------------------

    /**
     * Client side flags follow the name after '#': "img/a.png#buffer,noscaling". buffer: keep the
     * image in the persistent disk buffer; noscaling: the image does not follow the size factor;
     * imagescaling (see Scale). "{dir}" in the name becomes "ltr" or "rtl". Flags after '&' in a name
     * without query ("a.png&mirrorrtl": mirrored right-to-left, which this client never is) are dropped.
     */
    public static ImageData decodeImageName(String imageName, boolean leftToRight) {
        ImageData result = new ImageData();
        String flags = "";
        int hash = imageName.indexOf('#');
        // Flags are cut off first, so a '&' inside the flags does not affect the name. The flags
        // are wrapped in commas so that only whole flags match.
        if (hash >= 0) {
            flags = "," + imageName.substring(hash + 1).replace(';', ',') + ",";
            imageName = imageName.substring(0, hash);
        }
        int amp = imageName.indexOf('&');
        // With a '?' the '&' belongs to a query string and is kept.
        if (amp >= 0 && imageName.indexOf('?') < 0)
            imageName = imageName.substring(0, amp);
        result.buffer = flags.contains(",buffer,");
        result.followScaling = !flags.contains(",noscaling,");
        // Example: "img/{dir}/a.png&mirrorrtl#noscaling" with leftToRight false gives
        // "img/rtl/a.png", buffer false, followScaling false.
        result.imageName = imageName.replace("{dir}", leftToRight ? "ltr" : "rtl");
        return result;
    }

    // ------------------------------------------------------------------------
    // hot keys
    // ------------------------------------------------------------------------

    /**
     * "ctrl-shift-s" or "alt-114": modifiers anywhere, key after the last '-' as one character or
     * as key code. Null if there is no key.
     */
    public static HotKeyInfo decodeHotKey(String value) {
        if (value == null)
            return null;
        HotKeyInfo result = new HotKeyInfo();
        // The modifiers are found anywhere in the text, in any order.
        result.m_isControlDown = value.indexOf("ctrl-") >= 0;
        result.m_isShiftDown = value.indexOf("shift-") >= 0;
        result.m_isAltDown = value.indexOf("alt-") >= 0;
        // With no '-', the whole value is the key: "s" gives 83.
        String key = value.substring(value.lastIndexOf('-') + 1);
        // A number is tried first, so "ctrl-5" gives key code 5, not the code of the character
        // '5'.
        result.m_keyCode = decodeInt(key, -1);
        if (result.m_keyCode == -1 && key.length() == 1)
            result.m_keyCode = toUpperCaseId(key).charAt(0);
        // "ctrl-" leaves an empty key and gives null.
        if (result.m_keyCode < 0)
            return null;
        return result;
    }

    /**
     * E.g. "ctrl-S" (modifier texts from ClientLiterals, key name from JavaFX).
     */
    public static String createHotKeyString(HotKeyInfo hki) {
        if (hki == null)
            return null;
        // If CCFxKeyUtil knows no key for the code, the number itself is used as the key name.
        String key = CCFxKeyUtil.getKeyCode(hki.m_keyCode) != null ? CCFxKeyUtil.getKeyCode(hki.m_keyCode).getName() : "" + hki.m_keyCode;
        // Modifiers always come out in the order ctrl, shift, alt, whatever their order in the
        // decoded text.
        return (hki.m_isControlDown ? ClientLiterals.HOTKEY_CTRL : "") + (hki.m_isShiftDown ? ClientLiterals.HOTKEY_SHIFT : "")
                + (hki.m_isAltDown ? ClientLiterals.HOTKEY_ALT : "") + key;
    }

    // ------------------------------------------------------------------------
    // dates and numbers
    // ------------------------------------------------------------------------

    public static Calendar getCalendar(String timeZone) {
        if (timeZone == null)
            return Calendar.getInstance();
        // TimeZone.getTimeZone falls back to GMT for an unknown id.
        return Calendar.getInstance(TimeZone.getTimeZone(timeZone));
    }

    public static int getExactHourFromHHMMSSMMM(String value) {
        // The value is fixed width: "143005250" gives hour 14, minute 30, second 5 and millisecond
        // 250.
        return decodeExactPart(value, 0, 2);
    }

    public static int getExactMinuteFromHHMMSSMMM(String value) {
        return decodeExactPart(value, 2, 4);
    }

    public static int getExactSecondFromHHMMSSMMM(String value) {
        return decodeExactPart(value, 4, 6);
    }

    public static int getExactMilliSecondFromHHMMSSMMM(String value) {
        return decodeExactPart(value, 6, 9);
    }

    private static int decodeExactPart(String value, int begin, int end) {
        // decodeInt handles text that is not a number; the catch here handles null and strings too
        // short for the substring. Both cases give 0.
        try {
            return decodeInt(value.substring(begin, end), 0);
        } catch (Throwable t) {
            return 0;
        }
    }

    public static char findDecimalSeparatorAsChar(Locale locale) {
        // The separator depends on the locale, for example ',' for Locale.GERMANY and '.' for
        // Locale.US.
        return DecimalFormatSymbols.getInstance(locale).getDecimalSeparator();
    }

    public static char findGroupingSeparatorAsChar(Locale locale) {
        return DecimalFormatSymbols.getInstance(locale).getGroupingSeparator();
    }

    /**
     * Formatter of a field format: date, datestr, datetime, time (mask: a pattern or short, medium,
     * long, full; default short date and medium time; strict parsing), int, long, short, biginteger
     * (integers only), float, double, bigdecimal (mask: DecimalFormat pattern). Null for other
     * formats, which pass text unchanged.
     */
    public static Format findFormatter(String format, String formatmask, String timezone, String language, String country) {
        if (format == null)
            return null;
        // A blank mask counts as no mask, so findDateStyle treats it as MEDIUM.
        if (formatmask != null && formatmask.trim().length() == 0)
            formatmask = null;
        // Language and country fall back to the default locale independently.
        Locale locale = new Locale(language != null ? language : Locale.getDefault().getLanguage(),
                country != null ? country : Locale.getDefault().getCountry());
        boolean date = "date".equals(format) || "datestr".equals(format);
        if (date || "datetime".equals(format) || "time".equals(format)) {
            int style = findDateStyle(formatmask);
            DateFormat result;
            // Style -1 means the mask is a SimpleDateFormat pattern; an invalid pattern throws
            // IllegalArgumentException.
            if (style == -1)
                result = new SimpleDateFormat(formatmask, locale);
            else if (date)
                result = DateFormat.getDateInstance(formatmask == null ? DateFormat.SHORT : style, locale);
            else if ("time".equals(format))
                result = DateFormat.getTimeInstance(style, locale);
            else
                result = DateFormat.getDateTimeInstance(formatmask == null ? DateFormat.SHORT : style, style, locale);
            // With strict parsing, text such as day 32 is rejected instead of rolled over into the
            // next month.
            result.setLenient(false);
            // An unknown zone id falls back to GMT.
            if (timezone != null)
                result.setTimeZone(TimeZone.getTimeZone(timezone));
            return result;
        }
        boolean integer = checkIfIntegerFormat(format);
        if (checkIfNumberFormat(format)) {
            DecimalFormat result;
            // A mask is used as a pattern only if it contains '#' or '0'; any other mask is
            // ignored and the locale's number format is used.
            if (formatmask != null && (formatmask.contains("#") || formatmask.contains("0")))
                result = new DecimalFormat(formatmask, DecimalFormatSymbols.getInstance(locale));
            else {
                result = (DecimalFormat) NumberFormat.getNumberInstance(locale);
                // 340 lets a double format with all its fraction digits. Integer formats get 0, so
                // 2.7 formats as "3".
                result.setMaximumFractionDigits(integer ? 0 : 340);
            }
            // Integer formats stop parsing at the decimal separator: "12.5" parses as 12.
            result.setParseIntegerOnly(integer);
            // For bigdecimal, parse returns a BigDecimal instead of a Long or Double.
            result.setParseBigDecimal("bigdecimal".equals(format));
            return result;
        }
        return null;
    }

    static boolean checkIfIntegerFormat(String format) {
        // Names must match exactly in lower case.
        return "int".equals(format) || "long".equals(format) || "short".equals(format) || "biginteger".equals(format);
    }

    static boolean checkIfNumberFormat(String format) {
        return checkIfIntegerFormat(format) || "float".equals(format) || "double".equals(format) || "bigdecimal".equals(format);
    }

    /**
     * DateFormat style of a mask, MEDIUM for null, -1 for a pattern.
     */
    private static int findDateStyle(String mask) {
        // Null means MEDIUM; only these four words are styles, and any other text is a pattern.
        if (mask == null || "medium".equals(mask))
            return DateFormat.MEDIUM;
        if ("short".equals(mask))
            return DateFormat.SHORT;
        if ("long".equals(mask))
            return DateFormat.LONG;
        if ("full".equals(mask))
            return DateFormat.FULL;
        return -1;
    }

    // ------------------------------------------------------------------------
    // structures
    // ------------------------------------------------------------------------

    /**
     * Key code (Swing numbering, see CCFxKeyUtil) with modifiers.
     */
    public static class HotKeyInfo {
        /**
         * The modifier flags are set by decodeHotKey and turned into ClientLiterals prefixes by
         * createHotKeyString.
         */
        public boolean m_isAltDown;
        public boolean m_isControlDown;
        public boolean m_isShiftDown;
        /**
         * A positive code from decodeHotKey; decodeHotKey returns null instead of a negative code.
         */
        public int m_keyCode;

        public HotKeyInfo() {
        }

        public HotKeyInfo(int keyCode) {
            m_keyCode = keyCode;
        }
    }

    public static class ImageData {
        /**
         * The name with its '#' flags and a query-less '&' tail removed and "{dir}" resolved.
         */
        public String imageName;
        /**
         * Set by the "buffer" flag.
         */
        public boolean buffer;
        /**
         * False only when the "noscaling" flag is given.
         */
        public boolean followScaling;
    }

    public static class NameValue {
        public String name;
        /**
         * Null for a bare name without ':'.
         */
        public String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
