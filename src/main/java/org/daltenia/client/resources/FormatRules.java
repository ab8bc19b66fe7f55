/*
 * Builds a short human-readable hint for the input format a field expects, from its format name
 * and mask. Dates and times map to literal keys through ClientLiterals, with the day order chosen
 * by getDateRule. Numeric formats get a pattern of '#' and separators. getFormatAdviceBgpaint
 * packs the same hint into an encoded "write_empty" method string.
 */
package org.daltenia.client.resources;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.ResourceBundle;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.DateFormatAnalyzer;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class FormatRules {

    public static void main(String[] args) {
    }
    
    /**
     * Formats a numeric value given as a string the way the field would show it; it is used only
     * for the sample-based numeric hint.
     */
    public static interface IConvertValueToString {
    	public String convertValueToString(String value);
    }

    protected static String s_bundle = "org.daltenia.client.resources.formatrules";

    
    public static String getFormatAdviceBgpaint (String format, String formatmask, String country, String language, IConvertValueToString converter)
    {
        String advice = getFormatAdvice(format, formatmask, country, language, converter);
        return ValueManager.encodeMethod("write_empty", new String[] {"50%", "50%", advice, "10", "#00000030", "centermiddle"});
    }
    

    public static String getFormatAdvice(String format, String formatmask, String country, String language, IConvertValueToString converter) {
        // A null country or language defaults to the JVM locale. A null format reaches the last
        // branch and asks for "format_null", while the string "null" gives no hint.
        if (country == null)
            country = Locale.getDefault().getCountry();
        if (language == null)
            language = Locale.getDefault().getLanguage();
        if ("null".equals(format))
            return null;
        String advice = "";
        if ("date".equals(format)) {
            // With the date rule "dmy" this reads the literal "format_date_dmy".
            advice = ClientLiterals.getLit("format_date_" + getDateRule(country, language, formatmask));
        } else if ("datetime".equals(format)) {
            String dayAdvice = ClientLiterals.getLit("format_date_" + getDateRule(country, language, formatmask));
            String timeAdvice;
            if ("short".equals(formatmask)) {
                timeAdvice = ClientLiterals.getLit("format_time_short");
            } else {
                timeAdvice = ClientLiterals.getLit("format_time");
            }
            advice = dayAdvice + " " + timeAdvice;
        } else if ("time".equals(format)) {
            if ("short".equals(formatmask)) {
                advice = ClientLiterals.getLit("format_time_short");
            } else {
                advice = ClientLiterals.getLit("format_time");
            }
        } else if (converter != null && ("double".equals(format) || "float".equals(format) || "bigdecimal".equals(format)) && formatmask != null) {
            // A mask without '#' is not parsed. Instead the converter formats 4444.4444444444444
            // and each '4' becomes '#', so "4.444,44" turns into "#.###,##".
            if (formatmask.contains("#")==false) {
                BigDecimal d = new BigDecimal("4444.4444444444444");
                String cv = converter.convertValueToString(d.toString());
                advice = cv.replace("4", "#");
            } else {
                // Otherwise the mask is rewritten using the default locale's separators, not the
                // country and language arguments. "#,##0.00" becomes "#.###,##" where ',' is the
                // decimal separator and '.' the grouping separator.
                char[] cvChars = formatmask.toCharArray();
                char decimalSeparator = ValueManager.findDecimalSeparatorAsChar(Locale.getDefault());
                char groupingSeparator = ValueManager.findGroupingSeparatorAsChar(Locale.getDefault());
                for (int i = 0; i < cvChars.length; i++) {
                    char c = cvChars[i];
                    if (c == '0') {
                        cvChars[i] = '#';
                    } else if (c == '.') {
                        cvChars[i] = decimalSeparator;
                    } else if (c == ',') {
                        cvChars[i] = groupingSeparator;
                    }
                }
                advice = new String(cvChars);
            }
        } else {
            advice = ClientLiterals.getLit("format_" + format);
        }
        return advice;
    }

    /**
     * Falls back from the analyzer to the "date" entry of the formatrules bundle for the default
     * locale, then to "dmy".
     */
    public static String getDateRule(String country, String language, String formatmask) {
        try {
            return DateFormatAnalyzer.findDateValidationFormat(country, language, formatmask);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_WAR, "Problem when finding format rule by algorithm: " + t.toString());
            try {
                ResourceBundle rb = ResourceBundle.getBundle(s_bundle);
                return rb.getString("date");
            } catch (Throwable t1) {
                CLog.L.log(CLog.LL_WAR, "Problem when finding format rule by bundle: " + t1.toString());
                return "dmy";
            }
        }
    }
    
    
}
