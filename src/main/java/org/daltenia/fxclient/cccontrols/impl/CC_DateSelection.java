package org.daltenia.fxclient.cccontrols.impl;

import java.util.Calendar;
import java.util.Date;
import org.daltenia.fxclient.cccontrols.CC_Control;

public class CC_DateSelection extends CC_Control {

    public CC_DateSelection(String p0, boolean p1, boolean p2, boolean p3, boolean p4, String p5, CC_DateSelection.IExtCalendarProvider p6, String p7, int p8, boolean p9, String p10) {
        super(null);
    }
    public CC_DateSelection(String p0, CC_DateSelection.IExtCalendarProvider p1, String p2, int p3, boolean p4, String p5) {
        super(null);
    }
    public Calendar getSelectedDate() { return null; }
    public void setDate(Calendar p0) {}
    public void setExtcalendarid(String p0) {}
    public void setFromdate(long p0) {}
    public void setListener(CC_DateSelection.IListener p0) {}
    public void setTimezone(String p0) {}
    public void setTodate(long p0) {}
    public void showDate(Calendar p0) {}
    public void showDateAndDeselect(Calendar p0) {}

    public interface IListener {
        void dateChanged(Calendar p0);
        void reactOnCancel();
    }

    public static class ExtCalendarDayInfo {
        public ExtCalendarDayInfo(String p0, boolean p1, String p2, boolean p3) {
        }
    }

    public interface IExtCalendarProvider {
        void clearBuffer();
        CC_DateSelection.ExtCalendarDayInfo getComment(String p0, Date p1, String p2);
    }
}
