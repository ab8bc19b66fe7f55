/*
 * Tests PageBrowser showing a page from StandInPages and sending user input to the server. Typed
 * text and a button press come back in a label. A hotkey of a menu item that is not shown still
 * selects it. A blocker keeps a real screen click from reaching a button until the block is
 * lifted. Each test writes the page, opens it, acts inside a round trip and then reads the answer.
 */
package org.daltenia.fxclient.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.robot.Robot;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_Field;
import org.daltenia.fxclient.elements.impl.FIELDElement;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * The page browser shows a page of the stand-in server; typed text and a button press reach
 * the server and its answer shows.
 */
public class PageBrowserTest
{
    @Test
    public void typedTextAndButtonPressReachServer() throws Exception
    {
        // The label shows both the field value as the server holds it and the button's action, so
        // one round trip proves both arrived.
        StandInPages.write("job", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><combofield id=\"f1\" text=\"#{demo.name}\" width=\"200\"/><button id=\"b1\" text=\"Send\"/></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"Name: #{demo.name} / #{b1.action}\"/></row>"
                + "</pane></row></page>");
        Page page = StandInPages.open("job");
        StandInPages.roundTrip(page, () ->
        {
            FIELDElement field = (FIELDElement) page.getPageRoot().findPageElementById("f1");
            ((CC_Field) field.m_field).getNode().setText("Hello");
            ((CC_Button) page.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire();
        });
        String label = StandInPages.label(page);
        // Only the start of the action is checked; its arguments are not fixed here.
        assertTrue(label.startsWith("Name: Hello / invoke("), label);
    }

    @Test
    public void hotkeyOfHiddenMenuItemSelectsIt() throws Exception
    {
        // hotkeyonly="true" keeps the item from being shown; only the ctrl-m key reaches it.
        StandInPages.write("menuhotkey", "<page id=\"p\"><row id=\"r0\"><menubar id=\"mb\"><menu id=\"m1\" text=\"Menu\">"
                + "<menuitem id=\"mi1\" text=\"Hidden\" hotkey=\"ctrl-m\" hotkeyonly=\"true\"/></menu></menubar></row>"
                + "<row id=\"r1\"><simplelabel id=\"l1\" text=\"#{mi1.action}\"/></row></page>");
        Page page = StandInPages.open("menuhotkey");
        // In this KeyEvent constructor the four booleans are shift, control, alt and meta, so this
        // is ctrl-M. It is fired on the page container rather than on the menu.
        StandInPages.roundTrip(page, () -> Event.fireEvent(page.getPageContainer(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.M, false, true, false, false)));
        assertEquals("select", StandInPages.label(page));
    }

    /**
     * A real click (through the screen) on the button does not reach it while a BLOCKER blocks.
     */
    @Test
    public void blockerStopsClicks() throws Exception
    {
        StandInPages.write("blocker", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><blocker id=\"bl\" blocked=\"true\"/>"
                + "<row id=\"r1\"><button id=\"b1\" text=\"Send\"/></row></pane></row></page>");
        Page page = StandInPages.open("blocker");
        // Uses screen coordinates and the JavaFX Robot, so the click goes through the real input
        // path and the blocker's handling. The Robot must be created and used on the FX thread,
        // which is why the runnable runs through FX.
        Runnable click = () ->
        {
            Node button = page.getPageRoot().findPageElementById("b1").getComponent();
            Bounds bounds = button.localToScreen(button.getBoundsInLocal());
            Robot robot = new Robot();
            robot.mouseMove(bounds.getCenterX(), bounds.getCenterY());
            robot.mouseClick(MouseButton.PRIMARY);
        };
        long opened = FX.call(() -> page.getLastServerRountripTimeStamp());
        FX.run(click);
        // Waits long enough for a round trip to have started; an unchanged timestamp means no call
        // reached the server.
        Thread.sleep(500);
        assertEquals(opened, FX.call(() -> page.getLastServerRountripTimeStamp()));
        // Lifts the block in the UI; the same click then leads to a round trip.
        FX.run(() -> page.blockBlockingGlassPanesOnlyUI(false));
        StandInPages.roundTrip(page, click);
    }
}
