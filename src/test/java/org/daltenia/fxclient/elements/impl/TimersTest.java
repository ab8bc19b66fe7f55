/*
 * Each test opens a page through InputsTest.open with one element that calls the server by itself,
 * and waits with labelWhenSet for that call. The timer and the inactivity watcher get a duration
 * of 0 at the end so they do not keep calling. The system property test reads the label as CSV,
 * where each value follows its name.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollPane;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Elements that call the server by themselves: after a time, after a trigger plus a delay, after
 * the user's inactivity, when scrolled into view; and the system properties that go with the next
 * call.
 */
public class TimersTest
{
    @Test
    public void timerCallsServerAfterDuration() throws Exception
    {
        Page page = InputsTest.open("timer", "<timer id=\"tm1\" duration=\"300\"/>", "#{tm1.action}");
        assertEquals("invoke", StandInPages.labelWhenSet(page));
        FX.run(() -> ((TIMERElement) page.getPageRoot().findPageElementById("tm1")).setDuration("0"));
    }

    @Test
    public void callServerOnTriggerWaitsForDuration() throws Exception
    {
        Page page = InputsTest.open("calltrigger", "<callserverontrigger id=\"ct1\" trigger=\"#{b1.action}\" duration=\"500\"/>", "#{ct1.action}");
        InputsTest.send(page, () -> {});
        // Time is taken after the trigger's answer. With a duration of 500, the delayed call must
        // come at least 400 later, which leaves 100 of slack.
        long answered = System.currentTimeMillis();
        assertEquals("invoke", StandInPages.labelWhenSet(page));
        assertTrue(System.currentTimeMillis() - answered >= 400);
    }

    @Test
    public void callServerOnInactivityAfterUserAction() throws Exception
    {
        Page page = InputsTest.open("inactivity", "<callserveroninactivity id=\"ci1\" duration=\"300\"/>", "#{ci1.action}");
        // A key press at the page container counts as user activity, and the wait of 300 starts
        // from it.
        FX.run(() -> Event.fireEvent(page.getPageContainer(), new KeyEvent(KeyEvent.KEY_PRESSED, "a", "a", KeyCode.A, false, false, false, false)));
        assertEquals("invoke", StandInPages.labelWhenSet(page));
        // the user's actions in later tests would call again
        FX.run(() -> ((CALLSERVERONINACTIVITYElement) page.getPageRoot().findPageElementById("ci1")).setDuration("0"));
    }

    @Test
    public void scrollNotifierCallsServerWhenScrolledIntoView() throws Exception
    {
        Page page = InputsTest.open("scrollnotifier", "<scrollpane id=\"sp1\" width=\"300\" height=\"60\"><row id=\"sp1r1\"><simplelabel id=\"l2\" text=\"Scroll down\" height=\"100\"/></row>"
                + "<row id=\"sp1r2\"><scrollnotifier id=\"sn1\"/></row></scrollpane>", "#{sn1.action}");
        // Scrolling to the end brings sn1, below 100 of label in a 60-high pane, into view.
        FX.run(() -> ((CC_ScrollPane) InputsTest.control(page, "sp1")).vvalueProperty().set(1));
        assertEquals("invoke", StandInPages.labelWhenSet(page));
    }

    @Test
    public void systemPropertiesGoWithNextCall() throws Exception
    {
        Page page = InputsTest.open("sysprops", "<systempropertyreader id=\"spr1\"/>", "#{spr1}");
        // the reader registers its values 50 turns of the FX thread after its creation
        for (int i = 0; i <= 50; i++)
            FX.run(() -> {});
        InputsTest.send(page, () -> {});
        List<String> values = List.of(ValueManager.decodeCSV(StandInPages.label(page)));
        // indexOf finds the name, and + 1 is its value.
        assertEquals(System.getProperty("java.version"), values.get(values.indexOf("java.version") + 1));
    }
}
