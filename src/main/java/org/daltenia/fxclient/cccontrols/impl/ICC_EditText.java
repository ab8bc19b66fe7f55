/*
 * Contract shared by the editable text fields: value access, editability, locale, length and case
 * limits, input mask and regex checks, a listener, a remove icon, a flush timer, caret access,
 * width and placeholder. The calendar, combo and formatted variants extend it.
 */
package org.daltenia.fxclient.cccontrols.impl;

public interface ICC_EditText
{
    void setValue(String value);

    String getValue();

    void setCCEditable(boolean editable);

    void setLanguage(String language);

    void setCountry(String country);

    void setMaxlength(int value);

    void setUppercase(boolean value);

    void setLowercase(boolean value);
    
    void setInputmask(String value);
    
    void setRegex(String value);
    
    void setRegexmode(int value);
    
    void setRegexhint(String value);
    
    void setListener(CC_TextInputControl.IListener listener);
    
    void setWithRemoveIcon(
        boolean withRemoveIcon,
        String removeIconImage);
    
    void setFlushtimer(int value);
    
    int getCaretPosition();
    
    void setCaretPosition(int value);
    
    double getWidth();
    
    void setPlaceholder(String value);
}
