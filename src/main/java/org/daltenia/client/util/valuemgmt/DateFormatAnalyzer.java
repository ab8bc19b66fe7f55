/*
 * Derives the day, month and year order of a date pattern from ValueManager's formatter, keeping
 * the first occurrence of each letter.
 */
package org.daltenia.client.util.valuemgmt;

import java.text.SimpleDateFormat;

public class DateFormatAnalyzer {

    /**
     * Order of day, month and year in the date pattern of the mask (or of the locale's short
     * date), e.g. "dmy" for "dd.MM.yyyy" and "mdy" for "M/d/yy".
     */
    public static String findDateValidationFormat(String country, String language, String formatmask) {
        // The formatter must be a SimpleDateFormat, or the cast throws. Lower-casing M lets months
        // match 'm', so "yyyy-MM-dd" gives "ymd".
        String pattern = ((SimpleDateFormat) ValueManager.findFormatter("date", formatmask, null, language, country)).toPattern();
        String result = "";
        for (char c : pattern.replace('M', 'm').toCharArray())
            if ("dmy".indexOf(c) >= 0 && result.indexOf(c) < 0)
                result += c;
        if (result.length() != 3)
            throw new IllegalArgumentException("No day, month and year in " + pattern);
        return result;
    }
}
