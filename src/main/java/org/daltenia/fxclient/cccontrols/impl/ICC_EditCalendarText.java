/*
 * Adds a calendar listener, a calendar style and a combo image to formatted text editing.
 */
package org.daltenia.fxclient.cccontrols.impl;

public interface ICC_EditCalendarText extends ICC_EditFormattedText
{
    void setListener(CC_CalendarField.IListener listener);

    void setCalendarStyle(String calendarStyle);

    public void setComboImage(String image);

}
