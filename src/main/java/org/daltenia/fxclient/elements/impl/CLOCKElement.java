/*
 * Configures a CC_Clock control from page attributes. Setters store values and raise change flags.
 * applyComponentData pushes only the changed values into the clock, in this order: start-at-zero,
 * format and time zone, reset, offset. The start-at-zero step calls setTimezone("UTC"), which
 * raises the time-zone flag, so the format block in the same pass rebuilds the DateFormat with
 * UTC.
 */
package org.daltenia.fxclient.elements.impl;

import java.text.DateFormat;
import java.util.TimeZone;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Clock;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * "CLOCK" page element
 * 
 */
public class CLOCKElement extends PageElementColumn {

    /**
     * Default format name; unknown names also fall back to a medium time format.
     */
    String m_clockformat = "timeMedium";
    boolean m_changeClockformat = false;

    public void setClockformat(String value) {
        m_clockformat = value;
        m_changeClockformat = true;
    }

    public String getClockformat() {
        return m_clockformat;
    }
    
    String m_timezone;
    boolean m_changeTimezone = false;
    
    public void setTimezone (String value) {
        m_timezone = value;
        m_changeTimezone = true;
    }
    
    public String getTimezone () {
        return m_timezone;
    }

    boolean m_startatzero = false;
    boolean m_changeStartatzero = false;

    public void setStartatzero(String value) {
        // Values that cannot be decoded become false.
        m_startatzero = ValueManager.decodeBoolean(value, false);
        m_changeStartatzero = true;
    }

    public String getStartatzero() {
        return m_startatzero + "";
    }

    String m_resettrigger;
    boolean m_changeResettrigger = false;
    
    public void setResettrigger (String value) {
        m_resettrigger = value;
        m_changeResettrigger = true;
    }
    
    public String getResettrigger () {
        return m_resettrigger;
    }

    long m_timeoffset = 0;
    boolean m_changeTimeoffset = false;

    public void setTimeoffset(String value) {
        // Values that cannot be decoded become 0.
        m_timeoffset = ValueManager.decodeLong(value, 0);
        m_changeTimeoffset = true;
    }

    public String getTimeoffset() {
        return m_timeoffset + "";
    }    
    
    CC_Clock m_clock;

    @Override
    public void createComponent() {
        m_clock = new CC_Clock(getPage());
    }

    @Override
    public void destroyElement() {
        super.destroyElement();
        // Releases the clock control before dropping the reference.
        m_clock.destroy();
        m_clock = null;
    }

    @Override
    public CC_Control getComponent() {
        return m_clock;
    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();
        if (m_changeStartatzero) {
            m_changeStartatzero = false;
            m_clock.setStartatzero(m_startatzero);
            // clocks starting at zero are displayed in UTC
            setTimezone ("UTC");
        }
        if (m_changeClockformat || m_changeTimezone) {
            m_changeClockformat = false;
            m_changeTimezone = false;
            DateFormat dateFormat = null;
            // Maps the six known format names to JDK time or date instances in the default locale;
            // for example "dateShort" gives DateFormat.getDateInstance(SHORT).
            if ("timeShort".equals(m_clockformat)) {
                dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            } else if ("timeMedium".equals(m_clockformat)) {
                dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            } else if ("timeLong".equals(m_clockformat)) {
                dateFormat = DateFormat.getTimeInstance(DateFormat.LONG);
            } else if ("dateShort".equals(m_clockformat)) {
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            } else if ("dateMedium".equals(m_clockformat)) {
                dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            } else if ("dateLong".equals(m_clockformat)) {
                dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
            } else {
                dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            }
            // A null zone keeps the DateFormat's default zone. TimeZone.getTimeZone returns GMT
            // for an id it does not know, so "Europe/Berlin" is honoured while a misspelled id
            // shows GMT.
            if (m_timezone != null) {
                TimeZone tz = TimeZone.getTimeZone(m_timezone);
                dateFormat.setTimeZone(tz);
            }
            m_clock.setDateFormat(dateFormat);
        }
        if (m_changeResettrigger) {
            m_changeResettrigger = false;
            // Resets only for a non-null trigger; each new trigger value resets once.
            if (m_resettrigger != null) {
                m_clock.resetZeroDate();
            }
        }
        if (m_changeTimeoffset) {
            m_changeTimeoffset = false;
            m_clock.setTimeoffset(m_timeoffset);
        }
    }

}
