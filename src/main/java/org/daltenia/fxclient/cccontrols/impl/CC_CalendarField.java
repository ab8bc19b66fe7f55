/*
 * Adds a date and time popup to a formatted combo field. On a combo request it checks that the
 * field is enabled and that the superclass accepts the typed input. It then builds a
 * CC_DateSelection from the format, timezone and date range, seeds it with the field's stored
 * millisecond value or the current time, and shows it in a modeless popup that closes on an
 * outside click. A chosen date is written back as an epoch-millisecond string to this field or to
 * its wrapping parent, then the listener is notified and the popup closed. m_dateSelection and
 * m_dateSelectionPopup are set only while a popup is open.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Calendar;
import java.util.Date;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCPopup;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.page.Page_ExtCalendar;

public class CC_CalendarField extends CC_ComboFormattedField implements ICC_EditCalendarText
{
    /**
     * Called from the popup's dateChanged callback after any value has been written, including
     * when the popup reports a null date.
     */
    public interface IListener
    {
        public void reactOnValueUpdate();
    }

    IListener m_listener;

    /**
     * Together with the fields up to m_calendarStyle, passed unchanged into every CC_DateSelection
     * this field builds.
     */
    Page_ExtCalendar m_extCalendar;
    String m_extcalendarid;
    int m_extcalendarmode;
    boolean m_extcalendarbuffer = true; // buffered inputs
    String m_calendarStyle = null;

    /**
     * Both are assigned when the popup opens and reset to null in reactOnClosed, so each combo
     * request builds a fresh selection.
     */
    CC_DateSelection m_dateSelection;
    CCPopup m_dateSelectionPopup;

    String m_style;
    String m_webAppUrlNS;

    public CC_CalendarField(IImageLoader imageLoader, Page_ExtCalendar extCalendar, String style, String webAppUrlNS)
    {
        super(imageLoader);
        applyStyleSequence("cc_calendarfield");

        m_extCalendar = extCalendar;
        m_style = style;
        m_webAppUrlNS = webAppUrlNS;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void setCalendarStyle(String calendarStyle)
    {
        m_calendarStyle = calendarStyle;
    }

    /**
     * returns: true if the format mask shows seconds
     */
    private boolean checkIfToShowSeconds()
    {
        // Long and medium masks, or any other mask except "short" that contains "ss", yield true:
        // "HH:mm:ss" gives true, while "dd.MM.yyyy" and "short" give false.
        boolean showSeconds = false;
        if ("long".equals(m_formatmask))
        {
            showSeconds = true;
        }
        if ("medium".equals(m_formatmask))
        {
            showSeconds = true;
        }
        if ("short".equals(m_formatmask))
        {
        }
        else if (m_formatmask != null && m_formatmask.contains("ss"))
        {
            showSeconds = true;
        }
        return showSeconds;
    }

    /**
     * opens the date selection popup
     */
    protected void reactOnComboRequest()
    {
        if (getCCEnabled() == false)
        {
            return;
        }
        // If the superclass reports failure for the current input, no popup is built or shown.
        boolean success = super.processCurrentInput();
        if (success == false)
        {
            return;
        }
        // "datetime" passes true, true and "time" passes false, true as the first two flags; any
        // other format uses the shorter constructor without the seconds and exact-time arguments.
        if ("datetime".equals(m_format))
        {
            m_dateSelection = new CC_DateSelection(getId(), true, true, checkIfToShowSeconds(), m_exacttime, m_exacttimehhmmssmmm, m_extCalendar, m_extcalendarid, m_extcalendarmode,
                    m_extcalendarbuffer, m_calendarStyle);
        }
        else if ("time".equals(m_format))
        {
            m_dateSelection = new CC_DateSelection(getId(), false, true, checkIfToShowSeconds(), m_exacttime, m_exacttimehhmmssmmm, m_extCalendar, m_extcalendarid, m_extcalendarmode,
                    m_extcalendarbuffer, m_calendarStyle);
        }
        else
        {
            m_dateSelection = new CC_DateSelection(getId(), m_extCalendar, m_extcalendarid, m_extcalendarmode, m_extcalendarbuffer, m_calendarStyle);
        }
        m_dateSelection.setDisable(isDisabled());
        // Resolved once before the popup opens, so the callback writes to the wrapping parent when
        // there is one instead of to this inner field.
        final ICC_EditCalendarText stableControl = findStableControl();
        m_dateSelection.setListener(new CC_DateSelection.IListener()
        {
            public void dateChanged(Calendar p_date)
            {
                if (p_date != null)
                {
                    // The value is stored as epoch milliseconds in decimal, e.g. a Calendar 1000
                    // ms after the epoch becomes "1000".
                    String value = p_date.getTime().getTime() + "";
                    stableControl.setValue(value);
                }
                if (m_listener != null)
                {
                    m_listener.reactOnValueUpdate();
                }
                if (m_dateSelectionPopup != null)
                {
                    m_dateSelectionPopup.close();
                }
            }

            public void reactOnCancel()
            {
                if (m_dateSelectionPopup != null)
                {
                    m_dateSelectionPopup.close();
                }
            }
        });
        m_dateSelection.setTimezone(m_timezone);
        m_dateSelection.setFromdate(m_fromdate);
        m_dateSelection.setTodate(m_todate);
        // set the date
        String dateValue = getValue();
        if (dateValue != null)
        {
            // The stored text is read as epoch milliseconds, with 0 passed to decodeLong as the
            // fallback, and placed into a calendar of the field's timezone.
            long l = ValueManager.decodeLong(dateValue, 0);
            Date date = new Date(l);
            Calendar cal = ValueManager.getCalendar(m_timezone);
            cal.setTime(date);
            m_dateSelection.setDate(cal);
        }
        else
        {
            Date date = new Date();
            Calendar cal = ValueManager.getCalendar(m_timezone);
            cal.setTime(date);
            // With no value, a time field gets the current time through setDate, while other
            // formats only pass it to showDate.
            if ("time".equals(m_format))
            {
                m_dateSelection.setDate(cal);
            }
            else
            {
                m_dateSelection.showDate(cal);
            }
        }
        // show popup
        CC_Control invokingNode = this;
        m_dateSelectionPopup = CCFxUtil.showModelessDialog(getScene().getWindow(), m_dateSelection, this, m_style, m_webAppUrlNS);
        m_dateSelectionPopup.setCloseOnClickOutside(true);
        m_dateSelectionPopup.setListener(new CCPopup.IListener()
        {
            public void reactOnRequestClose()
            {
                if (m_dateSelectionPopup != null)
                {
                    m_dateSelectionPopup.close();
                }
            }

            // Clearing both references lets a later request start from scratch and keeps the null
            // checks above from closing a popup that has already closed.
            public void reactOnClosed()
            {
                m_dateSelection = null;
                m_dateSelectionPopup = null;
            }
        });
    }

    /**
     * Returns this control unless the parent is a wrapping component, in which case the parent
     * must implement ICC_EditCalendarText or the cast fails.
     */
    private ICC_EditCalendarText findStableControl()
    {
        ICC_EditCalendarText callbackControl = this;
        if (getCCParent() != null && getCCParent().isWrappingComponent())
        {
            callbackControl = (ICC_EditCalendarText) getCCParent();
        }
        return callbackControl;
    }

    protected CCDimension calculateMinimumSize()
    {
        CCDimension result = super.calculateMinimumSize();
        // Enforces a width of at least 25, e.g. 18x20 becomes 25x20 while 40x20 is unchanged.
        if (result.width < 25)
        {
            result = new CCDimension(25, result.height);
        }
        return result;
    }
}
