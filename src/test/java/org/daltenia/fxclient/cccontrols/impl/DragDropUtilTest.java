/*
 * Tests DragDropUtil in three steps: matching a sender string against a receiver string, the
 * background paint shown while dragging over a control, and a full drop on a page whose result
 * comes back from the server. findMatch is called directly. The paint helper builds a bare 100 x
 * 100 CC_Control and a DRAG_OVER event on the FX thread. The page test writes a page, fires
 * DRAG_DROPPED on the receiving pane with a dragboard holding CC content, then reads the server's
 * answer from a label bound to the pane's action.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import com.sun.javafx.scene.input.DragboardHelper;
import com.sun.javafx.tk.Toolkit;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Matching of a drag sender ("name:value;..") with a drop receiver ("name:cursorbehaviour;..")
 * and the paint that marks the drop position.
 */
public class DragDropUtilTest
{
    @Test
    public void firstReceiverNameTheSenderHasMatches()
    {
        // Receiver names are tried in receiver order. x is not in the sender, so c matches before
        // b, even though b comes first in the sender. The match keeps the sender's whole entry,
        // trimmed of the blank after ';', together with the receiver's behaviour.
        DragDropUtil.MatchInfo match = DragDropUtil.findMatch("a:1; b:2; c:3", "x:edges;c:sides;b:verticalsplit");
        assertEquals("c:3", match.getMatch());
        assertEquals("sides", match.getCursorBehaviour());
        // Having no shared name and having a null sender both give null, not an empty MatchInfo.
        assertNull(DragDropUtil.findMatch("a:1", "b:edges"));
        assertNull(DragDropUtil.findMatch(null, "a:edges"));
        // a bare name (CC_PickList, the grid's header labels) takes the sender's value
        assertEquals("CCPICK7:ME", DragDropUtil.findMatch("CCPICK7:ME", "x:edges;CCPICK7").getMatch());
    }

    static String paint(String cursorBehaviour) throws Exception
    {
        return FX.call(() ->
        {
            // A fixed 100 x 100 size lets the percentage rectangles and the cursor position below
            // be checked in plain pixels.
            CC_Control control = new CC_Control(null);
            control.resize(100, 100);
            // The cursor is at (30,70) in both scene and screen coordinates; no dragboard is
            // needed, because only the position feeds the paint.
            DragEvent drag = new DragEvent(DragEvent.DRAG_OVER, null, 30, 70, 30, 70, null, null, null, null);
            CC_Event event = new CC_Event(CC_Control.EVENT_dragOver, drag, control, null);
            // The MatchInfo is built directly, so only the cursor behaviour changes between calls.
            return DragDropUtil.findBgpaintForDrag(new DragDropUtil.MatchInfo("a:1", cursorBehaviour), control, event);
        });
    }

    @Test
    public void dragPaintMarksTheAreaUnderTheCursor() throws Exception
    {
        String all = "roundedrectangle(0,0,100%,100%,0,0,#FFFF0030)";
        // With no cursor behaviour, only the rectangle over the whole control is painted.
        assertEquals(all, paint(null));
        // The cursor's y of 70 lies in the lower half of the 100 px height, so the marked
        // rectangle starts at 50% and covers the lower half.
        assertEquals(all + ";roundedrectangle(0,50%,100%,50%,0,0,#FFFF0060)", paint("verticalsplit"));
        // grid(10) marks the 10 x 10 cell at the cursor, here at (30,70).
        assertEquals(all + ";roundedrectangle(30,70,10,10,0,0,#FFFF0060)", paint("grid(10)"));
    }

    /**
     * dragsend/dropreceive of the page: a drop on the receiving element is its action.
     */
    @Test
    public void dropReachesTheServerAsTheReceiversAction() throws Exception
    {
        // The sender "demo:beta" and the bare receiver name "demo" match on "demo", so the drop
        // carries the sender's value. Label l1 shows d2's action after the round trip.
        StandInPages.write("dragdrop", "<page id=\"p\"><row id=\"r0\"><simplelabel id=\"d1\" text=\"Drag\" dragsend=\"demo:beta\"/>"
                + "<pane id=\"d2\" dropreceive=\"demo\" width=\"100\" height=\"40\"/></row>"
                + "<row id=\"r1\"><simplelabel id=\"l1\" text=\"#{d2.action}\"/></row></page>");
        Page page = StandInPages.open("dragdrop");
        Node pane = page.getPageRoot().findPageElementById("d2").getComponent();
        // A point inside the pane, converted to scene coordinates because DragEvent takes scene
        // coordinates and the expected action text holds them.
        Point2D p = FX.call(() -> pane.localToScene(5, 6));
        StandInPages.roundTrip(page, () ->
        {
            // Dragboard has no public constructor, so one is built from a local clipboard through
            // the toolkit's internal helpers.
            Dragboard dragboard = DragboardHelper.createDragboard(Toolkit.getToolkit().createLocalClipboard());
            // The content goes under CC_Control.DATAFORMAT_CC, the format the drop handling reads
            // the sender string from.
            dragboard.setContent(Map.of(CC_Control.DATAFORMAT_CC, "demo:beta"));
            Event.fireEvent(pane, new DragEvent(DragEvent.DRAG_DROPPED, dragboard, p.getX(), p.getY(), p.getX(), p.getY(), TransferMode.MOVE,
                    null, null, null));
        });
        // The action carries the sender value and the drop position as the scene coordinates, cut
        // to int.
        assertEquals("drop(demo:beta,false," + (int) p.getX() + "," + (int) p.getY() + ")", StandInPages.label(page));
    }
}
