package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.control.TextField;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Field extends CC_TextInputControl<TextField> {

    public CC_Field(IImageLoader p0) {
        this(new TextField(), p0);
    }
    public CC_Field(TextField p0, IImageLoader p1) {
        super(p0, p1);
    }
    public void addActivationHotKey(FXValueManager.CCHotKeyInfo p0) {}
    protected CC_TouchFieldGeneric createTouchField() { return null; }
    protected String findTouchLayout() { return null; }
    public int getCaretPosition() { return 0; }
    public String getText() { return null; }
    public String getTextWhenFocused() { return null; }
    public String getValue() { return null; }
    public void hideUserhint(boolean p0) {}
    protected void processChangeByUser(boolean p0) {}
    public void processRegex(String p0, boolean p1) {}
    public void resetWrongInput(String p0) {}
    public void setCaretPosition(int p0) {}
    public void setCountry(String p0) {}
    public void setFlushtimer(int p0) {}
    public void setInputmask(String p0) {}
    public void setLanguage(String p0) {}
    public void setListener(CC_TextInputControl.IListener p0) {}
    public void setLowercase(boolean p0) {}
    public void setMaxlength(int p0) {}
    public void setRegex(String p0) {}
    public void setRegexhint(String p0) {}
    public void setRegexmode(int p0) {}
    public void setStyleBorderNoBorder() {}
    protected void setTextExecute(String p0) {}
    public void setUppercase(boolean p0) {}
    public void setUserhintFormat(Object p0) {}
    public void setValue(String p0, boolean p1) {}
    public void setValue(String p0) {}
    public void showUserhint(String p0, String p1) {}
    protected void triggerActivation() {}
    public String m_country;
    public String m_language;
    public int m_removeIconDistance;
}
