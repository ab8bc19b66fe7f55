/*
 * Numeric touch field that starts on the "numeric" layout and swaps decimal separators between
 * stored and displayed text.
 */
package org.daltenia.fxclient.elements.impl;

import java.text.DecimalFormatSymbols;

public class TOUCHFIELDNUMERICElement
    extends TOUCHFIELDElement
{
    public TOUCHFIELDNUMERICElement()
    {
        m_touchlayout = "numeric";
    }

    @Override
    public void createComponent()
    {
        super.createComponent();
    }

    @Override
    protected String convertDisplayStringToValueString(String displayString)
    {
        // Every comma becomes a period, for example "3,5" becomes "3.5".
        return displayString.replace(',', '.');
    }

    @Override
    protected String convertValueStringToDisplayString(String valueString)
    {
        char ds = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        // Uses the default locale, so "3.5" displays as "3,5" where the separator is a comma.
        return valueString.replace('.', ds);
    }
}
