/*
 * Builds a page with a horizontal sizeable pane 200 wide and a given maxsize, a Send button and a
 * label bound to #{sz1}. The pane's size reaches the server only when the button is fired inside
 * roundTrip, after the drag on the pane's sizer node. The label then shows the size the server
 * received.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * A SIZEABLEPANE of the stand-in server: the size the user drags its sizer to reaches the server.
 */
public class CC_SizeablePaneTest
{
    /**
     * A maxsize of "-1" is used where no limit should apply, as the expected 250 shows.
     */
    static String page(String maxsize)
    {
        return "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><sizeablepane id=\"sz1\" orientation=\"horizontal\" width=\"200\" maxsize=\"" + maxsize + "\">"
                + "<row id=\"r2\"><simplelabel id=\"l0\" text=\"sizeable\"/></row></sizeablepane></row>"
                + "<row id=\"r3\"><button id=\"b1\" text=\"Send\"/><simplelabel id=\"l1\" text=\"#{sz1}\"/></row>"
                + "</pane></row></page>";
    }

    static void mouse(Node node, EventType<MouseEvent> type, double screenX)
    {
        // Only the type and screenX vary between the events, so the sizes depend on the horizontal
        // screen distance alone.
        Event.fireEvent(node, new MouseEvent(type, 1, 1, screenX, 10, MouseButton.PRIMARY, 1, false, false, false, false, true, false,
                false, true, false, true, null));
    }

    /**
     * Drags the right sizer of the pane from screen x 500 to x 500 + by and presses the button.
     */
    static String dragAndSend(String maxsize, int by) throws Exception
    {
        // The page name includes maxsize, so the two tests write separate pages.
        StandInPages.write("sizeable" + maxsize, page(maxsize));
        Page page = StandInPages.open("sizeable" + maxsize);
        FX.run(() ->
        {
            CC_SizeablePane<?> pane = (CC_SizeablePane<?>) page.getPageRoot().findPageElementById("sz1").getComponent();
            Node sizer = pane.m_robStretcher.getNode();
            mouse(sizer, MouseEvent.MOUSE_PRESSED, 500);
            // A drag event halfway lies between the press and the release.
            mouse(sizer, MouseEvent.MOUSE_DRAGGED, 500 + by / 2);
            mouse(sizer, MouseEvent.MOUSE_RELEASED, 500 + by);
        });
        // Firing the button is what sends the size, and roundTrip waits for the answer before the
        // label is read.
        StandInPages.roundTrip(page, () -> ((CC_Button) page.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire());
        return StandInPages.label(page);
    }

    @Test
    public void draggedSizeReachesServer() throws Exception
    {
        // Traced: 200 + 50 = 250.
        assertEquals("250", dragAndSend("-1", 50));
    }

    @Test
    public void sizeStopsAtMaximum() throws Exception
    {
        // 200 + 50 = 250 would exceed the maximum, so the size stops at 220.
        assertEquals("220", dragAndSend("220", 50));
    }
}
