/*
 * Connects a date-selection control to a value held as a string of epoch milliseconds. setValue
 * parses the string into a Date. applyComponentData then turns that Date into a Calendar in the
 * configured timezone and selects it; a null value shows today with nothing selected. When the
 * user picks a date, the listener calls processChangeByUser. It can overwrite the time of day with
 * a fixed exact time, then reports the new timestamp as dirty. The external calendar mode, buffer
 * and style are passed only when the control is built, while timezone and extcalendarid are pushed
 * again on every apply.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Calendar;
import java.util.Date;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_DateSelection;
import org.daltenia.fxclient.elements.PageElementColumn;

public class CALENDARElement extends PageElementColumn {

    CC_DateSelection m_dateSelection;

    // "value"
    String m_value; // this is the date expressed as long
    /**
     * Raised by setValue and consumed by applyComponentData, so the control is updated only when
     * the value changes.
     */
    boolean m_changeValue = false;
    Date m_valueAsDate;

    // exacttime
    boolean m_exacttime = false;
    /**
     * Read only when m_exacttime is true, in which case it supplies the hour, minute, second and
     * millisecond written into picked dates.
     */
    String m_exacttimehhmmssmmm = null;

    // extcalendarid
    String m_extcalendarid;

    // extcalendarmode
    int m_extcalendarmode;

    // extcalendarbuffer
    boolean m_extcalendarbuffer = true;

    // timezone
    String m_timezone;

    // calendarstyle
    String m_calendarstyle = null;

    public CALENDARElement() {
    }

    public void setValue(String value) {
        m_value = value;
        m_changeValue = true;
        if (m_value == null) {
            m_valueAsDate = null;
        } else {
            // A non-numeric string decodes to the default 0, which gives the Date at epoch
            // millisecond 0.
            m_valueAsDate = new Date(ValueManager.decodeLong(m_value, 0));
        }
    }

    public String getValue() {
        return m_value;
    }

    public void setTimezone(String value) {
        m_timezone = value;
    }

    public String getTimezone() {
        return m_timezone;
    }

    public void setExacttime(String value) {
        m_exacttime = ValueManager.decodeBoolean(value, false);
    }

    public String getExacttime() {
        return m_exacttime + "";
    }

    public void setExacttimehhmmssmmm(String value) {
        m_exacttimehhmmssmmm = value;
    }

    public String getExacttimehhmmssmmm() {
        return m_exacttimehhmmssmmm;
    }

    public void setExtcalendarid(String value) {
        m_extcalendarid = value;
    }

    public String getExtcalendarid() {
        return m_extcalendarid;
    }

    public void setExtcalendarmode(String value) {
        m_extcalendarmode = ValueManager.decodeInt(value, 0);
    }

    public String getExtcalendarmode() {
        return m_extcalendarmode + "";
    }

    public void setExtcalendarbuffer(String value) {
        m_extcalendarbuffer = ValueManager.decodeBoolean(value, true);
    }

    public String getExtcalendarbuffer() {
        return m_extcalendarbuffer + "";
    }

    public void setCalendarstyle(String value) {
        m_calendarstyle = value;
    }

    public String getCalendarstyle() {
        return m_calendarstyle;
    }

    @Override
    public void createComponent() {
        // These settings are fixed when the control is built; changing them later does not reach
        // this control.
        m_dateSelection = new CC_DateSelection(getId(),
                getPage().getPage_ExtCalendar(),
                m_extcalendarid,
                m_extcalendarmode,
                m_extcalendarbuffer,
                m_calendarstyle);
        m_dateSelection.setListener(new MyDateSelectionListener());
    }

    @Override
    public void destroyElement() {
        super.destroyElement();
        m_dateSelection = null;
    }

    @Override
    public CC_Control getComponent() {
        return m_dateSelection;
    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();

        // Unlike the value, timezone and calendar id are reapplied on every call.
        m_dateSelection.setTimezone(m_timezone);
        m_dateSelection.setExtcalendarid(m_extcalendarid);

        if (m_changeValue) {
            m_changeValue = false;
            if (m_value != null) {
                Calendar cal = ValueManager.getCalendar(m_timezone);
                cal.setTime(m_valueAsDate);
                m_dateSelection.setDate(cal);
            } else {
                Calendar cal = ValueManager.getCalendar(m_timezone);
                cal.setTime(new Date());
                // With no value, today is displayed but left unselected, so the control shows no
                // chosen date.
                m_dateSelection.showDateAndDeselect(cal);
            }
        }
    }

    @Override
    public void updateComponentAfterCreation() {
        super.updateComponentAfterCreation();
        // After creation with no value, today's month is shown; the deselect happens only in the
        // applyComponentData path.
        if (m_value == null) {
            Calendar cal = ValueManager.getCalendar(m_timezone);
            cal.setTime(new Date());
            m_dateSelection.showDate(cal);
        }
    }

    public class MyDateSelectionListener implements CC_DateSelection.IListener {

        @Override
        public void reactOnCancel() {
        }

        @Override
        public void dateChanged(Calendar date) {
            processChangeByUser();
        }

    }

    protected void processChangeByUser() {
        // The selected date keeps its own time fields unless exact time replaces them.
        Calendar nowContent = m_dateSelection.getSelectedDate();
        if (m_exacttime) {
            nowContent.set(Calendar.HOUR_OF_DAY, ValueManager.getExactHourFromHHMMSSMMM(m_exacttimehhmmssmmm));
            nowContent.set(Calendar.MINUTE, ValueManager.getExactMinuteFromHHMMSSMMM(m_exacttimehhmmssmmm));
            nowContent.set(Calendar.SECOND, ValueManager.getExactSecondFromHHMMSSMMM(m_exacttimehhmmssmmm));
            nowContent.set(Calendar.MILLISECOND, ValueManager.getExactMilliSecondFromHHMMSSMMM(m_exacttimehhmmssmmm));
        }
        // m_changeValue is not raised here, so the next applyComponentData does not push the
        // user's own choice back into the control.
        m_value = "" + nowContent.getTime().getTime();
        // The new timestamp is handed to dirty tracking under this element's id.
        registerDirtyInformation(getId(), m_value);
    }

}
