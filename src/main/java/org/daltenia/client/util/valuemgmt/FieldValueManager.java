/*
 * Implements input rules for formatted fields reached through the small ISwingFXFormattedField
 * interface: conversion between multi-line text and a one-line form, completion of short date
 * input, checks of colors and numbers, range rules for numbers and dates, and helpers for exact
 * time and decimal scale. The check methods return normally when the input is acceptable or not of
 * their format, and throw when it is not acceptable. processSpecialFormattingRulesForDates instead
 * rewrites the field text and never throws. The formatter the field supplies decides what counts
 * as already complete input.
 */
package org.daltenia.client.util.valuemgmt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Input rules of formatted fields. The checks report wrong input by throwing; the field then shows
 * its error.
 */
public class FieldValueManager {

    /**
     * Line breaks are shown as this mark in one-line fields.
     */
    static final String LINEBREAK_MARK = "\u00B6";

    /**
     * The members of a formatted field that the rules use.
     */
    public interface ISwingFXFormattedField {

        String getText();

        void setText(String text);

        Format getTextFormat();

        /**
         * Value parsed from the text; the value rules skip anything that is not a Number or a
         * Date.
         */
        Object getValueObject() throws Exception;
    }

    /**
     * Windows line ends count as one break, so "a\r\nb" and "a\nb" both become "a¶b"; a lone '\r'
     * stays.
     */
    public static String convertMulitLineIntoOneLine(String value) {
        if (value == null)
            return null;
        return value.replace("\r\n", "\n").replace("\n", LINEBREAK_MARK);
    }

    /**
     * Breaks come back as '\n', so a former "\r\n" is not restored, and a ¶ typed by the user also
     * becomes a break.
     */
    public static String convertOneLineIntoNormalMultiLine(String value) {
        if (value == null)
            return null;
        return value.replace(LINEBREAK_MARK, "\n");
    }

    /**
     * Completes short date input, e.g. "1.2" or "0102" to the 1st of February of this year, "1.2.24"
     * to 2024 (unless avoidshortcutyy), with an optional time after the date. The groups of digits
     * follow the day/month/year order of dateformatrule or of the locale. Always finishes in one
     * pass (returns true).
     */
    public static boolean processSpecialFormattingRulesForDates(ISwingFXFormattedField field, String format, String formatmask,
            String timezone, boolean exacttime, String exacttimehhmmssmmm, String dateformatrule, String country, String language,
            boolean avoidshortcutyy) {
        // Other formats, and text the formatter can already parse from position 0, are left
        // untouched.
        if (!"date".equals(format) && !"datetime".equals(format))
            return true;
        String text = field.getText() == null ? "" : field.getText().trim();
        Format formatter = field.getTextFormat();
        if (text.length() == 0 || formatter == null || formatter.parseObject(text, new ParsePosition(0)) != null)
            return true;
        try {
            String rule = dateformatrule != null ? dateformatrule : DateFormatAnalyzer.findDateValidationFormat(country, language, formatmask);
            // Splitting at non-digits turns "1.2.24" into [1, 2, 24]. A single group of 4, 6 or 8
            // digits is cut by the rule: with "dmy", "0102" gives [01, 02, null] and "01022024"
            // gives [01, 02, 2024]. The year takes 4 digits only for 8-digit input.
            String[] parts = text.split("\\D+");
            if (parts.length == 1 && (text.length() == 4 || text.length() == 6 || text.length() == 8)) {
                parts = new String[3];
                int index = 0;
                for (int i = 0; i < 3 && index < text.length(); i++) {
                    int length = rule.charAt(i) == 'y' && text.length() == 8 ? 4 : 2;
                    parts[i] = text.substring(index, index + length);
                    index += length;
                }
            }
            // Parts the input does not give keep the calendar's starting value. Non-lenient mode
            // makes an invalid date such as 31.2 fail in getTime, and then the text stays as
            // typed.
            Calendar cal = ValueManager.getCalendar(timezone);
            cal.setLenient(false);
            // The time of day comes from exacttimehhmmssmmm when exacttime is set, otherwise it is
            // midnight; typed time groups override it below.
            cal.set(Calendar.HOUR_OF_DAY, exacttime ? ValueManager.getExactHourFromHHMMSSMMM(exacttimehhmmssmmm) : 0);
            cal.set(Calendar.MINUTE, exacttime ? ValueManager.getExactMinuteFromHHMMSSMMM(exacttimehhmmssmmm) : 0);
            cal.set(Calendar.SECOND, exacttime ? ValueManager.getExactSecondFromHHMMSSMMM(exacttimehhmmssmmm) : 0);
            cal.set(Calendar.MILLISECOND, 0);
            int[] fields = { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
            // The loop stops at the first null part, which happens for short 4-digit input. Groups
            // 4 to 6 set hour, minute and second, so "1.2.24 13:05" gives 13:05:00, and further
            // groups are ignored.
            for (int i = 0; i < parts.length && parts[i] != null; i++) {
                // A year of up to two digits gets 2000 added unless avoidshortcutyy is set, so
                // "24" becomes 2024 and "99" becomes 2099.
                int value = Integer.parseInt(parts[i]);
                if (i >= 3) {
                    if (i < 6)
                        cal.set(fields[i - 3], value);
                } else if (rule.charAt(i) == 'd')
                    cal.set(Calendar.DAY_OF_MONTH, value);
                else if (rule.charAt(i) == 'm')
                    cal.set(Calendar.MONTH, value - 1);
                else
                    cal.set(Calendar.YEAR, parts[i].length() <= 2 && !avoidshortcutyy ? 2000 + value : value);
            }
            // The completed date is written back in the field's own format, so the following parse
            // succeeds.
            field.setText(formatter.format(cal.getTime()));
        } catch (Throwable t) {
            // not completable: the text stays and fails when it is parsed
        }
        return true;
    }

    /**
     * Colors are "#rrggbb" or "#rrggbbaa"; a missing '#' is added.
     */
    public static void processSpecialChecksForColor(ISwingFXFormattedField field, String format, String textWhenFocused) {
        if (!"color".equals(format) || field.getText() == null)
            return;
        String text = field.getText().trim();
        // Text equal to textWhenFocused is not checked, so an unchanged value passes even if it
        // does not match.
        if (text.length() == 0 || text.equals(textWhenFocused))
            return;
        // "ff8800" becomes "#ff8800". "#ff880080" with alpha also passes, but "#f80" does not.
        if (!text.startsWith("#"))
            text = "#" + text;
        if (!text.matches("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?"))
            throw new IllegalArgumentException("Not a color: " + text);
        field.setText(text);
    }

    /**
     * The whole text must be a number: the formatter alone would take "12ab" or "1.5" (for an
     * integer) as 12 and 1.
     */
    public static void processSpecialChecksForNumbers(ISwingFXFormattedField field, String format, String formatmask, String language,
            String country) {
        Format formatter = field.getTextFormat();
        if (!ValueManager.checkIfNumberFormat(format) || formatter == null || field.getText() == null)
            return;
        String text = field.getText().trim();
        ParsePosition pp = new ParsePosition(0);
        formatter.parseObject(text, pp);
        // Empty text passes. For non-empty text, a parse that fails at position 0 leaves the index
        // at 0 and also throws.
        if (text.length() > 0 && pp.getIndex() != text.length())
            throw new NumberFormatException("Not a number: " + text);
    }

    /**
     * The value must fit into the type of the format (short, int, long, float).
     */
    public static void processSpecialValueRulesForNumbers(ISwingFXFormattedField field, String format, String formatmask, String language,
            String country) throws Exception {
        if (!ValueManager.checkIfNumberFormat(format))
            return;
        Object value = field.getValueObject();
        if (!(value instanceof Number))
            return;
        // BigDecimal also accepts exponent forms such as "1.0E10" from Double.toString.
        BigDecimal bd = new BigDecimal(value.toString());
        BigDecimal max = null;
        if ("short".equals(format))
            max = BigDecimal.valueOf(Short.MAX_VALUE);
        else if ("int".equals(format))
            max = BigDecimal.valueOf(Integer.MAX_VALUE);
        else if ("long".equals(format))
            max = BigDecimal.valueOf(Long.MAX_VALUE);
        else if ("float".equals(format))
            max = new BigDecimal(Float.MAX_VALUE);
        // The lower bound is -max-1, so for short the range is -32768 to 32767. Number formats
        // other than these four have no limit here.
        if (max != null && (bd.compareTo(max) > 0 || bd.compareTo(max.negate().subtract(BigDecimal.ONE)) < 0))
            throw new ArithmeticException("Out of range for " + format + ": " + bd);
    }

    /**
     * Dates need a year from 1 to 9999.
     */
    public static void processSpecialValueRulesForDates(ISwingFXFormattedField field, String format, String formatmask, String currentMessageText,
            String exacttimehhmmssmmm) throws Exception {
        Object value = field.getValueObject();
        if (!(value instanceof Date))
            return;
        Calendar cal = Calendar.getInstance();
        cal.setTime((Date) value);
        // Era 0 is BC in the Gregorian calendar, so any year before 1 is rejected, and so is any
        // year above 9999.
        if (cal.get(Calendar.ERA) == 0 || cal.get(Calendar.YEAR) > 9999)
            throw new IllegalArgumentException("Year out of range: " + value);
    }

    /**
     * Sets the parts of the time that the format does not show (hours, minutes, seconds,
     * milliseconds) from "HHMMSSMMM".
     */
    public static Date buildExactTime(Date date, String timezone, String format, String formatmask, String exacttimehhmmssmmm) {
        // The pattern decides which parts the user could enter. For "dd.MM.yyyy HH:mm" only
        // seconds and milliseconds come from exacttimehhmmssmmm. A formatter that is not a
        // SimpleDateFormat gives an empty pattern, so all four parts are set.
        Format formatter = ValueManager.findFormatter(format, formatmask, timezone, null, null);
        String pattern = formatter instanceof SimpleDateFormat ? ((SimpleDateFormat) formatter).toPattern() : "";
        Calendar cal = ValueManager.getCalendar(timezone);
        cal.setTime(date);
        if (!pattern.matches(".*[HhKk].*"))
            cal.set(Calendar.HOUR_OF_DAY, ValueManager.getExactHourFromHHMMSSMMM(exacttimehhmmssmmm));
        if (pattern.indexOf('m') < 0)
            cal.set(Calendar.MINUTE, ValueManager.getExactMinuteFromHHMMSSMMM(exacttimehhmmssmmm));
        if (pattern.indexOf('s') < 0)
            cal.set(Calendar.SECOND, ValueManager.getExactSecondFromHHMMSSMMM(exacttimehhmmssmmm));
        if (pattern.indexOf('S') < 0)
            cal.set(Calendar.MILLISECOND, ValueManager.getExactMilliSecondFromHHMMSSMMM(exacttimehhmmssmmm));
        return cal.getTime();
    }

    /**
     * Rounds (half up) to the number of decimals of the mask, e.g. 2 for "#,##0.00".
     */
    public static BigDecimal rightScale(BigDecimal value, String formatmask) {
        // Only the leading 0 and # characters after the first '.' count: "0.00 %" keeps 2 decimals
        // and "#.##0" keeps 3. setScale may add zeros, so 1.5 with "0.00" gives 1.50.
        if (formatmask == null || formatmask.indexOf('.') < 0)
            return value;
        String decimals = formatmask.substring(formatmask.indexOf('.') + 1).replaceAll("[^0#].*", "");
        return value.setScale(decimals.length(), RoundingMode.HALF_UP);
    }
}
