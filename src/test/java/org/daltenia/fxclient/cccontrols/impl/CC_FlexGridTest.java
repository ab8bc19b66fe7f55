/*
 * Opens FIXGRID pages through StandInPages, fires synthetic mouse, wheel and key events at the
 * grid's cell nodes, and reads back what the server received. The page's label l1 shows
 * g1.actionbefore and g1.action separated by "|". Each action that should reach the server runs
 * inside roundTrip before the label is read. Actions expected to send nothing run through FX.run.
 * The helpers walk the control tree: the grid's CC children are its rows, the header at index 0,
 * and each row's children are its cells.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.impl.FIXGRIDElement;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * A FIXGRID of the stand-in server: the user's row selection and scrolling reach the server
 * through the element's listeners.
 */
public class CC_FlexGridTest
{
    /**
     * Builds a header row and three content rows of two columns each; sbvalue is the scroll
     * position, with three rows visible out of a maximum of 10.
     */
    static String page(int sbvalue)
    {
        StringBuilder rows = new StringBuilder("<fixgridrow id=\"h\"><gridheader id=\"h0\" text=\"Name\" sortreference=\"name\"/><gridheader id=\"h1\" text=\"Comment\"/></fixgridrow>");
        for (int i = 0; i < 3; i++)
            rows.append("<fixgridrow id=\"r" + i + "\"><simplelabel id=\"c" + i + "0\" text=\"Row " + i + "\"/><simplelabel id=\"c" + i + "1\" text=\"-\"/></fixgridrow>");
        return "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><fixgrid id=\"g1\" sbvisibleamount=\"3\" sbmaximum=\"10\" sbvalue=\"" + sbvalue + "\" columnwidths=\"100,100\">" + rows + "</fixgrid></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"#{g1.actionbefore}|#{g1.action}\"/></row>"
                + "</pane></row></page>";
    }

    static CC_FlexGrid grid(Page page)
    {
        return ((FIXGRIDElement) page.getPageRoot().findPageElementById("g1")).getFlexGrid();
    }

    /**
     * The cell control of a content row (-1: the header row); its node is the label's text, the
     * control itself the blank part of the cell.
     */
    static CC_Control cell(Page page, int row, int column)
    {
        // row + 1 skips the header row at child index 0, so row -1 yields the header.
        return grid(page).getCCChildren().get(row + 1).getCCChildren().get(column);
    }

    static Node text(Page page, int row, int column)
    {
        // The cast holds because page() fills every content cell with a simplelabel.
        return ((CC_SimpleLabel) cell(page, row, column)).getNode();
    }

    static void click(Node node, int clickCount)
    {
        click(node, MouseEvent.MOUSE_CLICKED, clickCount);
    }

    static void click(Node node, EventType<MouseEvent> type, int clickCount)
    {
        // Only the event type and click count vary. Position and screen position are 2, the
        // primary button is down, no modifier keys are held, and the event is marked synthesized
        // and still since press, with no pick result. Event.fireEvent dispatches it along the
        // node's event chain.
        Event.fireEvent(node, new MouseEvent(type, 2, 2, 2, 2, MouseButton.PRIMARY, clickCount,
                false, false, false, false, true, false, false, true, false, true, null));
    }

    static void wheel(Page page, double deltaY)
    {
        // deltaY is passed as both delta and total delta with no text units, and the event is
        // fired at the first content cell.
        Event.fireEvent(cell(page, 0, 0), new ScrollEvent(ScrollEvent.SCROLL, 2, 2, 2, 2, false, false, false, false, false, false, 0,
                deltaY, 0, deltaY, ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
    }

    @Test
    public void rowSelectionAndScrollingReachServer() throws Exception
    {
        StandInPages.write("gridjob", page(0));
        Page page = StandInPages.open("gridjob");
        // the blank part of the cell, right of the label's text
        StandInPages.roundTrip(page, () -> click(cell(page, 1, 1), 1));
        // The row selection arrives as actionbefore and leaves action empty.
        assertEquals("rowselect(1,1)|", StandInPages.label(page));
        // A negative deltaY scrolls down and moves the position from 0 to the expected 3.
        StandInPages.roundTrip(page, () -> wheel(page, -40));
        assertEquals("rowselect(1,1)|scroll(3)", StandInPages.label(page));
    }

    /**
     * The columnwidths setter needs the grid: it runs after createComponent and is not stopped by
     * its equal-value guard.
     */
    @Test
    public void columnWidthsSetBeforeTheGridExistsReachIt() throws Exception
    {
        StandInPages.write("gridwidths", page(0));
        Page page = StandInPages.open("gridwidths");
        // The widths are read on the FX thread and must equal the page's columnwidths="100,100".
        assertArrayEquals(new int[] { 100, 100 }, FX.call(() -> ((FIXGRIDElement) page.getPageRoot().findPageElementById("g1")).getFlexGrid().m_originalColumnWidths));
    }

    @Test
    public void doubleClickExecutesRow() throws Exception
    {
        StandInPages.write("gridexecute", page(0));
        Page page = StandInPages.open("gridexecute");
        // The single click selects row 2 first, and the double click then executes it; each runs
        // in its own roundTrip, so both arrive in order.
        StandInPages.roundTrip(page, () -> click(text(page, 2, 0), 1));
        StandInPages.roundTrip(page, () -> click(text(page, 2, 0), 2));
        assertEquals("rowselect(2,0)|rowexecute(2,0)", StandInPages.label(page));
    }

    /**
     * At the end of the list no scroll is sent, and the grid does not keep waiting for an answer.
     */
    @Test
    public void scrollingAtTheEndSendsNothing() throws Exception
    {
        // With maximum 10 and three visible rows, position 7 is already the end (7 + 3 = 10).
        StandInPages.write("gridend", page(7));
        Page page = StandInPages.open("gridend");
        // Scrolling down at the end sends nothing, so this runs without a round trip.
        FX.run(() -> wheel(page, -40));
        // Scrolling up still reaches the server, 7 - 3 = 4, and the empty actionbefore shows that
        // nothing from the downward wheel was sent.
        StandInPages.roundTrip(page, () -> wheel(page, 40));
        assertEquals("|scroll(4)", StandInPages.label(page));
    }

    /**
     * The grid takes the focus on a click into a row, so the keys reach it.
     */
    @Test
    public void keysAfterAClickMoveTheSelection() throws Exception
    {
        StandInPages.write("gridkeys", page(0));
        Page page = StandInPages.open("gridkeys");
        StandInPages.focus(page);
        // The press sends nothing to the server, as the empty actionbefore in the expected label
        // shows.
        FX.run(() -> click(text(page, 0, 0), MouseEvent.MOUSE_PRESSED, 1));
        // The key goes to the scene's focus owner, so it reaches the grid only if the press moved
        // the focus there; DOWN arrives as move(1,false).
        StandInPages.roundTrip(page, () -> Event.fireEvent(grid(page).getScene().getFocusOwner(), new KeyEvent(KeyEvent.KEY_PRESSED, "",
                "", KeyCode.DOWN, false, false, false, false)));
        assertEquals("|move(1,false)", StandInPages.label(page));
    }

    @Test
    public void headerLabelClickSorts() throws Exception
    {
        StandInPages.write("gridsort", page(0));
        Page page = StandInPages.open("gridsort");
        // The header cell's label is clicked; the column's sortreference "name" is sent as
        // sort(name,false).
        StandInPages.roundTrip(page, () -> click(((CC_HeaderLabel) cell(page, -1, 0)).getLabel().getNode(), 1));
        assertEquals("|sort(name,false)", StandInPages.label(page));
    }

    /**
     * The server's selection of a row reaches it, and a label cell takes the padding of a grid
     * cell.
     */
    @Test
    public void serverSelectsRowsAndCellsTakeTheGridPadding() throws Exception
    {
        // The replace targets the fixgridrow tag only, not the outer row with the same id r2, and
        // marks the third content row as selected.
        StandInPages.write("gridselected", page(0).replace("<fixgridrow id=\"r2\"", "<fixgridrow id=\"r2\" selected=\"true\""));
        Page page = StandInPages.open("gridselected");
        // Content row 2 is child 3, because the header row sits at index 0.
        assertTrue(FX.call(() -> ((CC_FlexGridRow) grid(page).getCCChildren().get(3)).getIsSelected()));
        // The label of the first content cell carries the grid's cell padding as an inline style.
        assertEquals("-fx-padding: 2 0 0 2", FX.call(() -> text(page, 0, 0).getStyle()));
    }
}
