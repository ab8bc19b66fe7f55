/*
 * Builds an inline CC_DateSelection showing 10 March 2024 12:30 UTC and clicks day labels found by
 * their text. Each pick must reach the listener as a Calendar that keeps the time of day. A day
 * after the limit set through setTodate must be disabled, and clicking it changes neither the
 * selection nor the listener's list.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.Label;

import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

public class CC_DateSelectionTest
{
    List<Calendar> m_dates = new ArrayList<Calendar>();

    /** Inline calendar as CALENDARElement creates it, showing 10 March 2024 12:30 UTC. */
    private CC_DateSelection createDateSelection()
    {
        CC_DateSelection ds = new CC_DateSelection("cal", null, null, 0, true, null);
        // The zone matches the Calendar built below, so the fields read back in the assertions are
        // the ones set here.
        ds.setTimezone("UTC");
        ds.setListener(new CC_DateSelection.IListener()
        {
            public void dateChanged(Calendar date)
            {
                m_dates.add(date);
            }

            public void reactOnCancel()
            {
            }
        });
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes seconds and milliseconds, which set(year, month, day, hour, minute) would
        // otherwise take from the current time.
        date.clear();
        date.set(2024, Calendar.MARCH, 10, 12, 30);
        ds.setDate(date);
        return ds;
    }

    @Test
    public void clickOnDayReportsItWithTheTimeKept() throws Exception
    {
        FX.run(() ->
        {
            CC_DateSelection ds = createDateSelection();
            FX.click(FX.findLabel(ds.getNode(), "15"));
        });
        assertEquals(1, m_dates.size());
        Calendar picked = m_dates.get(0);
        // Only the day changes: 15 March, with 12:30 kept from the shown date.
        assertEquals(List.of(2024, Calendar.MARCH, 15, 12, 30), List.of(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
                picked.get(Calendar.DATE), picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE)));
    }

    @Test
    public void dayAfterToDateCannotBePicked() throws Exception
    {
        FX.run(() ->
        {
            CC_DateSelection ds = createDateSelection();
            // The clone leaves the selected date untouched; setting DATE to 12 gives 12 March
            // 12:30 UTC as the upper bound, which lies before the 15th.
            Calendar to = (Calendar) ds.getSelectedDate().clone();
            to.set(Calendar.DATE, 12);
            ds.setTodate(to.getTimeInMillis());
            Label day = FX.findLabel(ds.getNode(), "15");
            assertTrue(day.isDisabled());
            FX.click(day);
            // After the click on the disabled label the selection is still the 10th.
            assertEquals(10, ds.getSelectedDate().get(Calendar.DATE));
        });
        // No dateChanged call happened at all.
        assertEquals(0, m_dates.size());
    }
}
