package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TouchFieldNumeric extends CC_TouchFieldGeneric
{

    public CC_TouchFieldNumeric(IImageLoader imageLoader, String comment, boolean showTextField, String layoutUrl, boolean robotMode, boolean multiline, String restricttokeys, boolean withDecimalPoint)
    {
        super(imageLoader, comment, showTextField, layoutUrl, robotMode, multiline, restricttokeys);   
        init (withDecimalPoint);
    }

    public CC_TouchFieldNumeric(IImageLoader imageLoader, String comment, boolean showTextField, String layoutUrl, boolean robotMode, String restricttokeys, boolean withDecimalPoint)
    {
        super(imageLoader, comment, showTextField, layoutUrl, robotMode, false, restricttokeys);      
        init (withDecimalPoint);
    }

    /**
     * "numeric" offers a decimal key, "numericint" does not.
     */
    private void init(boolean withDecimalPoint)
    {
        if (withDecimalPoint)
            displayLayout("numeric");
        else
            displayLayout("numericint");
    }

    /**
     * Returning false means the touched key was rejected or already handled here. True lets the
     * caller apply it.
     */
    @Override
    protected boolean applySpecialRule(String touchedStr)
    {
        String s = m_textField().getValue();

        //does the inputted string has already a comma?
        if (touchedStr.equals(",") && s.indexOf(",") >= 0)
            return false;

        //is the inputted character a zero and the field contains only a zero?
        if (touchedStr.equals("0") && s.equals("0"))
            return false;

        //does the inputted character is a comma and the field is empty, so insert a zero before
        if (touchedStr.equals(",") && s.length() == 0)
        {
            // A comma on an empty field becomes "0,", so the value never starts with a bare comma.
            s = s + "0"+ touchedStr;
            m_textField().setValue(s);
            return false;
        }

        return true;
    }
}
