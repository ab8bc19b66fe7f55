/*
 * Provides a month calendar for picking a day, optionally with hour, minute and second spinners
 * and an OK button. build creates the navigation header, the month container and the time row
 * once. showDate records the shown date and the midnight first day of its month, and render then
 * rebuilds one or two month grids from scratch. Each day cell gets its color, tooltip and
 * clickability from the weekday, the optional external calendar, today, the selection and the
 * from/to range. A day click stores the selection keeping the earlier time; without time fields it
 * reports at once, otherwise the OK button reports getSelectedDate. The setters re-render only
 * when the value actually changes.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.CCCalendarStyle;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;

/**
 * Month view for picking a day, optionally with time fields. Without time a click on a day
 * reports the date; with time the OK button does. Days outside from/to date or marked as not
 * selectable by the external calendar cannot be picked.
 */
public class CC_DateSelection extends CC_ControlHoldingInnerControl<VBox>
{
    public interface IListener
    {
        /**
         * Called with getSelectedDate(), either right after a day click (date only) or from the OK
         * button.
         */
        void dateChanged(Calendar date);

        void reactOnCancel();
    }

    /**
     * Information about one day from an external calendar.
     */
    public static class ExtCalendarDayInfo
    {
        /**
         * Shown as the day's tooltip and used as the question text when a warning is required.
         */
        String m_comment;

        /**
         * False disables the day's cell regardless of the from/to range.
         */
        boolean m_selectable;

        /**
         * Overrides the weekday color, but today and the selected day still take precedence.
         */
        String m_background;

        /**
         * Only has effect together with a non-null comment.
         */
        boolean m_warningOnSelection;

        public ExtCalendarDayInfo(String comment, boolean selectable, String background, boolean warningOnSelection)
        {
            m_comment = comment;
            m_selectable = selectable;
            m_background = background;
            m_warningOnSelection = warningOnSelection;
        }
    }

    public interface IExtCalendarProvider
    {
        /**
         * Called at the start of each render when m_extcalendarbuffer is false.
         */
        void clearBuffer();

        /**
         * Called once per day cell on each render; a null result means no information for that
         * day.
         */
        ExtCalendarDayInfo getComment(String calendarId, Date day, String timeZone);
    }

    /**
     * These fields are zeroed for the shown month and copied from the previous selection onto a
     * clicked day.
     */
    static final int[] TIME_FIELDS = { Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

    boolean m_withDate;

    boolean m_withTime;

    boolean m_withSeconds;

    boolean m_exacttime;

    /**
     * Handed to ValueManager to derive the seconds and milliseconds filled in with exact time.
     */
    String m_exacttimehhmmssmmm;

    IExtCalendarProvider m_extCalendar;

    String m_extcalendarid;

    boolean m_extcalendarbuffer;

    CCCalendarStyle m_style;

    String m_timezone;

    /**
     * Epoch-millisecond bounds checked by checkIfSelectable; the defaults leave every day
     * selectable.
     */
    long m_fromdate = Long.MIN_VALUE;

    long m_todate = Long.MAX_VALUE;

    IListener m_listener;

    /**
     * Date passed to showDate, and the first day of its month at midnight.
     */
    Calendar m_shownDate;

    /**
     * Moved in place by the navigation buttons and read by render; it stays on the 1st at
     * midnight.
     */
    Calendar m_shownMonth;

    /**
     * Null means no day is selected; it keeps the time of the selection.
     */
    Calendar m_selectedDate;

    Label m_monthLabel;

    /**
     * Holds one month grid, or two when the style shows an additional month.
     */
    HBox m_months;

    Spinner<Integer> m_hour;

    Spinner<Integer> m_minute;

    /**
     * Null unless seconds are shown; all three spinners are null without time.
     */
    Spinner<Integer> m_second;

    public CC_DateSelection(String clientname, boolean withDate, boolean withTime, boolean withSeconds, boolean exacttime, String exacttimehhmmssmmm,
            IExtCalendarProvider extCalendar, String extcalendarid, int extcalendarmode, boolean extcalendarbuffer, String calendarStyle)
    {
        super(new VBox(4), null);
        m_withDate = withDate;
        m_withTime = withTime;
        m_withSeconds = withSeconds;
        m_exacttime = exacttime;
        m_exacttimehhmmssmmm = exacttimehhmmssmmm;
        m_extCalendar = extCalendar;
        m_extcalendarid = extcalendarid;
        m_extcalendarbuffer = extcalendarbuffer;
        m_style = new CCCalendarStyle(calendarStyle);
        build();
        // m_timezone is not yet set here, so the initial date is fetched with a null zone.
        showDate(ValueManager.getCalendar(m_timezone));
    }

    public CC_DateSelection(String clientname, IExtCalendarProvider extCalendar, String extcalendarid, int extcalendarmode, boolean extcalendarbuffer,
            String calendarStyle)
    {
        // Date only: no time fields, no exact time, no OK button.
        this(clientname, true, false, false, false, null, extCalendar, extcalendarid, extcalendarmode, extcalendarbuffer, calendarStyle);
    }

    private void build()
    {
        VBox root = getNode();
        root.getStyleClass().add("cc_dateselection");
        if (m_withDate)
        {
            m_monthLabel = new Label();
            m_monthLabel.setMaxWidth(Double.MAX_VALUE);
            m_monthLabel.setAlignment(Pos.CENTER);
            HBox.setHgrow(m_monthLabel, Priority.ALWAYS);
            // The outer buttons move the shown month by one year and the inner ones by one month.
            HBox header = new HBox(2, createNavigationButton("\u00AB", Calendar.YEAR, -1),
                    createNavigationButton("\u2039", Calendar.MONTH, -1), m_monthLabel,
                    createNavigationButton("\u203A", Calendar.MONTH, 1), createNavigationButton("\u00BB", Calendar.YEAR, 1));
            m_months = new HBox(10);
            root.getChildren().addAll(header, m_months);
        }
        if (m_withTime)
        {
            m_hour = createTimeSpinner(23);
            m_minute = createTimeSpinner(59);
            HBox time = new HBox(2, m_hour, new Label(":"), m_minute);
            time.setAlignment(Pos.CENTER);
            if (m_withSeconds)
            {
                m_second = createTimeSpinner(59);
                time.getChildren().addAll(new Label(":"), m_second);
            }
            Button ok = new Button(ClientLiterals.getLit("optionpane_ok"));
            // With time, a day click only selects, and this button reports the date.
            ok.setOnAction(e -> callListener());
            time.getChildren().add(ok);
            root.getChildren().add(time);
        }
        root.addEventHandler(KeyEvent.KEY_PRESSED, e ->
        {
            if (e.getCode() == KeyCode.ESCAPE && m_listener != null)
            {
                // Consumed so the Escape key goes no further once the cancel listener has handled
                // it.
                e.consume();
                m_listener.reactOnCancel();
            }
        });
    }

    private Button createNavigationButton(String text, int field, int amount)
    {
        Button result = new Button(text);
        result.setFocusTraversable(false);
        result.setOnAction(e ->
        {
            // Adding to the 1st keeps the day at 1, so the month grid always starts on the 1st.
            m_shownMonth.add(field, amount);
            render();
        });
        return result;
    }

    private Spinner<Integer> createTimeSpinner(int max)
    {
        Spinner<Integer> result = new Spinner<Integer>(0, max, 0);
        result.setEditable(true);
        result.setPrefWidth(60);
        // Wrap-around takes 59 up to 0 and 0 down to the maximum.
        result.getValueFactory().setWrapAround(true);
        return result;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void setTimezone(String timezone)
    {
        // Re-renders only on a real change, so today and the external calendar lookups use the new
        // zone.
        if (Objects.equals(m_timezone, timezone))
            return;
        m_timezone = timezone;
        render();
    }

    public void setExtcalendarid(String extcalendarid)
    {
        if (Objects.equals(m_extcalendarid, extcalendarid))
            return;
        m_extcalendarid = extcalendarid;
        render();
    }

    public void setFromdate(long fromdate)
    {
        if (m_fromdate == fromdate)
            return;
        m_fromdate = fromdate;
        render();
    }

    public void setTodate(long todate)
    {
        if (m_todate == todate)
            return;
        m_todate = todate;
        render();
    }

    /**
     * Selects the date (with its time) and shows its month.
     */
    public void setDate(Calendar date)
    {
        // Cloned so later changes to the caller's Calendar do not move the selection.
        m_selectedDate = (Calendar) date.clone();
        showDate(date);
    }

    /**
     * Shows the month of the date (and its time in the time fields) without changing the
     * selection.
     */
    public void showDate(Calendar date)
    {
        m_shownDate = (Calendar) date.clone();
        m_shownMonth = (Calendar) date.clone();
        // Example: the 17th at 14:35 becomes the 1st at 00:00:00.000 in the same time zone.
        m_shownMonth.set(Calendar.DATE, 1);
        for (int field : TIME_FIELDS)
            m_shownMonth.set(field, 0);
        if (m_withTime)
        {
            m_hour.getValueFactory().setValue(date.get(Calendar.HOUR_OF_DAY));
            m_minute.getValueFactory().setValue(date.get(Calendar.MINUTE));
            // Seconds are only copied when the seconds spinner exists.
            if (m_second != null)
                m_second.getValueFactory().setValue(date.get(Calendar.SECOND));
        }
        render();
    }

    public void showDateAndDeselect(Calendar date)
    {
        m_selectedDate = null;
        showDate(date);
    }

    /**
     * The selected day with the time of the time fields (with time, the shown date stands in for a
     * missing selection); null if nothing is selected. Exact time fills seconds (if not shown) and
     * milliseconds.
     */
    public Calendar getSelectedDate()
    {
        // With time fields and no selection the shown date is used, so the OK button always yields
        // a date; date-only mode with no selection gives null.
        Calendar base = m_selectedDate != null ? m_selectedDate : m_withTime ? m_shownDate : null;
        if (base == null)
            return null;
        Calendar result = (Calendar) base.clone();
        if (m_withTime)
        {
            result.set(Calendar.HOUR_OF_DAY, m_hour.getValue());
            result.set(Calendar.MINUTE, m_minute.getValue());
            // Without a seconds spinner the seconds are 0 unless exact time replaces them below.
            result.set(Calendar.SECOND, m_second != null ? m_second.getValue() : 0);
            result.set(Calendar.MILLISECOND, 0);
            if (m_exacttime)
            {
                if (m_second == null)
                    result.set(Calendar.SECOND, ValueManager.getExactSecondFromHHMMSSMMM(m_exacttimehhmmssmmm));
                result.set(Calendar.MILLISECOND, ValueManager.getExactMilliSecondFromHHMMSSMMM(m_exacttimehhmmssmmm));
            }
        }
        return result;
    }

    private void callListener()
    {
        if (m_listener != null)
            m_listener.dateChanged(getSelectedDate());
    }

    /**
     * The picked day keeps the time of the previous selection. A day whose external information
     * asks for a warning is only taken if the user confirms its comment.
     */
    private void reactOnDayClick(Calendar day, ExtCalendarDayInfo info)
    {
        // The selection is left unchanged unless the user answers yes; the warning is asked only
        // when there is a comment to show.
        if (info != null && info.m_warningOnSelection && info.m_comment != null
                && CC_YesNoDialog.showAndWaitInFXThread(info.m_comment, getImageLoader(), this, null, null) != CC_YesNoDialog.RESPONSE_YES)
            return;
        Calendar selected = (Calendar) day.clone();
        if (m_selectedDate != null)
        {
            // The first pick keeps the clicked day's midnight, and later picks carry the earlier
            // hour, minute, second and millisecond over.
            for (int field : TIME_FIELDS)
                selected.set(field, m_selectedDate.get(field));
        }
        m_selectedDate = selected;
        render();
        if (!m_withTime)
            callListener();
    }

    private void render()
    {
        // Does nothing in time-only mode or before showDate has set the month.
        if (!m_withDate || m_shownMonth == null)
            return;
        if (!m_extcalendarbuffer && m_extCalendar != null)
            m_extCalendar.clearBuffer();
        // Month names follow the default locale, formatted in the shown month's time zone.
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
        format.setTimeZone(m_shownMonth.getTimeZone());
        Calendar next = (Calendar) m_shownMonth.clone();
        next.add(Calendar.MONTH, 1);
        String title = format.format(m_shownMonth.getTime());
        // setAll drops the old grids, so each render rebuilds every cell with fresh selection and
        // range state.
        m_months.getChildren().setAll(createMonth(m_shownMonth));
        if (m_style.showadditionalmonth)
        {
            // The title then names both months, separated by " / ".
            title = title + " / " + format.format(next.getTime());
            m_months.getChildren().add(createMonth(next));
        }
        m_monthLabel.setText(title);
        // The number of week rows can differ from month to month, so the surrounding layout is
        // told the size may have changed.
        notifyChangeOfControlSize();
    }

    /**
     * Grid of the month's days in week rows, with weekday header and week numbers if the style
     * asks for them.
     */
    private GridPane createMonth(Calendar month)
    {
        GridPane grid = new GridPane();
        grid.setHgap(1);
        grid.setVgap(1);
        // Column 0 is kept for week numbers when they are shown.
        int firstColumn = m_style.showweeknumber ? 1 : 0;
        int row = 0;
        int firstDayOfWeek = month.getFirstDayOfWeek();
        if (m_style.showdayheader)
        {
            String[] weekdays = new DateFormatSymbols().getShortWeekdays();
            for (int i = 0; i < 7; i++)
            {
                // Maps the column to a Calendar weekday constant. With Monday first (2): i=0 gives
                // 2 (Monday) and i=6 gives (1+6)%7+1 = 1 (Sunday). getShortWeekdays is indexed by
                // these constants.
                int weekday = (firstDayOfWeek - 1 + i) % 7 + 1;
                String background = checkIfWeekend(weekday) ? m_style.weekendheaderbackground : m_style.workdayheaderbackground;
                grid.add(createCell(weekdays[weekday], background), firstColumn + i, 0);
            }
            row = 1;
        }
        Calendar day = (Calendar) month.clone();
        // Column of the 1st: a Wednesday (4) with Monday first (2) gives (4-2+7)%7 = 2, the third
        // column.
        int column = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int monthIndex = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == monthIndex)
        {
            // A week number is placed at the start of each row, and on the first row even when the
            // 1st is not in column 0.
            if (m_style.showweeknumber && (column == 0 || day.get(Calendar.DATE) == 1))
                grid.add(createCell(String.valueOf(day.get(Calendar.WEEK_OF_YEAR)), m_style.workdayheaderbackground), 0, row);
            // A clone is passed because the click handler keeps the Calendar while this loop goes
            // on changing day.
            grid.add(createDayCell((Calendar) day.clone()), firstColumn + column, row);
            day.add(Calendar.DATE, 1);
            column++;
            if (column == 7)
            {
                column = 0;
                row++;
            }
        }
        return grid;
    }

    private Label createCell(String text, String background)
    {
        Label result = new Label(text);
        result.setMinWidth(26);
        result.setMaxWidth(Double.MAX_VALUE);
        result.setAlignment(Pos.CENTER);
        result.setStyle("-fx-background-color:" + background + ";-fx-padding:2 4 2 4");
        return result;
    }

    private Label createDayCell(Calendar day)
    {
        ExtCalendarDayInfo info = findDayInfo(day);
        boolean today = checkIfSameDay(day, ValueManager.getCalendar(m_timezone));
        // Color priority, lowest to highest: weekday or weekend, external background, today,
        // selected day.
        String background = checkIfWeekend(day.get(Calendar.DAY_OF_WEEK)) ? m_style.weekendbackground : m_style.workdaybackground;
        if (info != null && info.m_background != null)
            background = info.m_background;
        if (today)
            background = m_style.todaybackground;
        if (m_selectedDate != null && checkIfSameDay(day, m_selectedDate))
            background = m_style.selecteddaybackground;
        Label result = createCell(String.valueOf(day.get(Calendar.DATE)), background);
        // Today keeps its border even when it is also the selected day.
        if (today)
            result.setStyle(result.getStyle() + ";-fx-border-color:" + m_style.currentdaybordercolor);
        if (info != null && info.m_comment != null)
            result.setTooltip(new Tooltip(info.m_comment));
        if (checkIfSelectable(day, info))
            result.setOnMouseClicked(e -> reactOnDayClick(day, info));
        else
            result.setDisable(true);
        return result;
    }

    private ExtCalendarDayInfo findDayInfo(Calendar day)
    {
        // Without a provider or a calendar id no day has external information.
        if (m_extCalendar == null || m_extcalendarid == null)
            return null;
        return m_extCalendar.getComment(m_extcalendarid, day.getTime(), m_timezone);
    }

    /**
     * day is at midnight: selectable if the day overlaps from date..to date.
     */
    private boolean checkIfSelectable(Calendar day, ExtCalendarDayInfo info)
    {
        if (info != null && !info.m_selectable)
            return false;
        Calendar end = (Calendar) day.clone();
        end.add(Calendar.DATE, 1);
        // The day counts if any part of it lies in the range: a from date at noon of a day still
        // lets that day be picked, because its end at the next midnight is later; the to date
        // includes a day starting exactly at it.
        return end.getTimeInMillis() > m_fromdate && day.getTimeInMillis() <= m_todate;
    }

    private static boolean checkIfWeekend(int weekday)
    {
        return weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
    }

    private static boolean checkIfSameDay(Calendar day, Calendar other)
    {
        // Compares year, month and day of month, each read in its own Calendar's time zone.
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR) && day.get(Calendar.MONTH) == other.get(Calendar.MONTH)
                && day.get(Calendar.DATE) == other.get(Calendar.DATE);
    }
}
