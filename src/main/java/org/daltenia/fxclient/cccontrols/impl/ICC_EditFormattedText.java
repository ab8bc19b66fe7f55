/*
 * Adds format settings to text editing: setFormat takes a format key, language, country, decimal
 * positions and nullZero as strings, plus date-format and exact-time options.
 */
package org.daltenia.fxclient.cccontrols.impl;

public interface ICC_EditFormattedText extends ICC_EditText
{
    void setFormat(
        String formatKey,
        String language,
        String country,
        String decimalPos,
        String nullZero);

    void setWithformatadvice(boolean withformatadvice);

    void setDateformatrule(String dateformatrule);

    void setExacttime(boolean exacttime);
    
    void setExacttimehhmmssmmm(String exacttimehhmmssmmm);
    
    void setAvoidshortcutyy(boolean avoidshortcutyy);
}
