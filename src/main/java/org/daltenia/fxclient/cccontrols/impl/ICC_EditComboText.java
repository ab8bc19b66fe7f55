/*
 * Adds a combo image, a keep-focus flag and a combo listener to text editing.
 */
package org.daltenia.fxclient.cccontrols.impl;

public interface ICC_EditComboText extends ICC_EditText
{
    public void setComboImage(String image);

    public void setKeepfocus(boolean keepfocus);

    void setListener(CC_ComboField.IListener listener);    
}
