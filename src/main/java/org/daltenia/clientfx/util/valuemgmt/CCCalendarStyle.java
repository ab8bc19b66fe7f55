/*
 * Holds calendar colours and display flags, each with a fixed default. The string constructor
 * decodes a key/value style through ValueManager.decodeComplexValue and overrides only the keys
 * that are present, so every absent key keeps its default. Colours stay as strings and are
 * interpreted by whoever renders the calendar.
 */
package org.daltenia.clientfx.util.valuemgmt;

import java.util.Map;

import org.daltenia.client.util.valuemgmt.ValueManager;

/**
 * Container of calendar-specific style parameters
 */
public class CCCalendarStyle {

    public String weekendheaderbackground = "#DFDFB0";
    public String workdayheaderbackground = "#DFDFDF";
    public String weekendbackground = "#FFFFC0";
    public String workdaybackground = "#FFFFFF";
    /**
     * Nine characters long, unlike the other defaults; FXValueManager.decodeColor reads such a
     * value as RGB plus two hex digits of opacity.
     */
    public String currentdaybordercolor = "#00000050";
    public String selecteddaybackground = "#FFC080";
    public String todaybackground = "#E0E0E0";
    
    public boolean showweeknumber = false;
    public boolean showdayheader = true;
    public boolean showadditionalmonth = false;

    public CCCalendarStyle() {
    }

    /**
     * Import from local style string
     */
    public CCCalendarStyle(String style) {
        // A null style leaves every field at its default.
        if (style == null)
            return;
        // Keys are matched exactly as written, so a key in different case is ignored.
        Map<String, String> params = ValueManager.decodeComplexValue(style);
        String p;
        p = params.get("weekendheaderbackground");
        if (p != null)
            weekendheaderbackground = p;
        p = params.get("weekendbackground");
        if (p != null)
            weekendbackground = p;
        p = params.get("workdayheaderbackground");
        if (p != null)
            workdayheaderbackground = p;
        p = params.get("workdaybackground");
        if (p != null)
            workdaybackground = p;
        p = params.get("currentdaybordercolor");
        if (p != null)
            currentdaybordercolor = p;
        p = params.get("todaybackground");
        if (p != null)
            todaybackground = p;
        p = params.get("selecteddaybackground");
        if (p != null)
            selecteddaybackground = p;
        
        // The second argument passed to decodeBoolean for each flag equals that flag's initial
        // default.
        p = params.get("showweeknumber");
        if (p != null)
            showweeknumber = ValueManager.decodeBoolean(p, false);
        p = params.get("showdayheader");
        if (p != null)
            showdayheader = ValueManager.decodeBoolean(p, true);
        p = params.get("showadditionalmonth");
        if (p != null)
            showadditionalmonth = ValueManager.decodeBoolean(p, false);
    }
}
