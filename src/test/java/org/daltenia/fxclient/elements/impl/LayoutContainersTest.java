package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.geometry.Bounds;
import javafx.scene.Node;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollPane;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Layout containers of a stand-in page: where they put their children, and the scroll position
 * and size they send back.
 */
public class LayoutContainersTest
{
    /**
     * Looks the element up by id from the page root and returns its component's bounds in scene
     * space. Comparing a min of one result with a max of another tells whether one node starts
     * exactly where the other ends, regardless of how each is nested.
     */
    static Bounds bounds(Page page, String id)
    {
        Node n = page.getPageRoot().findPageElementById(id).getComponent();
        return n.localToScene(n.getBoundsInLocal());
    }

    @Test
    public void scrollPositionAndSizeReachServer() throws Exception
    {
        // Label l2 binds the scroll pane's value and the size transfer's value joined by |, so one
        // label text carries both results of the button's call.
        StandInPages.write("scrollpane", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><scrollpane id=\"sp1\" width=\"300\" height=\"60\" scrollposition=\"0;40\"><row id=\"sp1r\"><simplelabel id=\"l1\" text=\"content\" height=\"200\"/></row></scrollpane></row>"
                + "<row id=\"r2\"><button id=\"b1\" text=\"Send\"/><simplelabel id=\"l2\" text=\"#{sp1}|#{st1}\"/></row>"
                + "<sizetransfer id=\"st1\"/></pane></row></page>");
        Page page = StandInPages.open("scrollpane");
        CC_ScrollPane pane = FX.call(() -> (CC_ScrollPane) page.getPageRoot().findPageElementById("sp1").getComponent());
        // Waits until the page's scrollposition 0;40 has reached the control, so the move to the
        // end below happens after it.
        StandInPages.waitFor(() -> pane.getScrollPositionY() == 40);
        // A vvalue of 1 is the bottom of the range. A border of 1 on each side leaves 60 - 2 = 58
        // of viewport, and 200 - 58 = 142 is the expected y.
        FX.run(() -> pane.vvalueProperty().set(1));
        // The label is read only after the round trip because the answer to the button's call is
        // what fills l2.
        StandInPages.roundTrip(page, () -> ((CC_Button) page.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire());
        // 200 content in a 60 pane with a border of 1: 142 to scroll
        assertEquals("0;142|300;85", FX.call(() -> ((SIMPLELABELElement) page.getPageRoot().findPageElementById("l2")).getText()));
    }

    @Test
    public void containersPlaceTheirChildren() throws Exception
    {
        // Five stacked rows: a box with one label, a fixed-size pane, a two-item split area, a
        // column-synchronised pane whose rows have two, three and spanning cells, and an adaptive
        // area of 500 with two half-width items and a breaking third.
        StandInPages.write("containers", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><box id=\"box1\"><row id=\"box1r\"><simplelabel id=\"l1\" text=\"BOX\"/></row></box></row>"
                + "<row id=\"r2\"><pane id=\"p2\" width=\"300\" height=\"40\"/></row>"
                + "<row id=\"r3\"><adaptivesplitarea id=\"as1\" width=\"300\" height=\"60\">"
                + "<adaptiveareaitem id=\"as1a\"><row id=\"as1ar\"><simplelabel id=\"l5\" text=\"left\"/></row></adaptiveareaitem>"
                + "<adaptiveareaitem id=\"as1b\"><row id=\"as1br\"><simplelabel id=\"l6\" text=\"right\"/></row></adaptiveareaitem></adaptivesplitarea></row>"
                + "<row id=\"r4\"><colsynchedpane id=\"cs1\"><colsynchedrow id=\"cs1r1\"><simplelabel id=\"l7\" text=\"Short\"/><simplelabel id=\"l8\" text=\"A\"/></colsynchedrow>"
                + "<colsynchedrow id=\"cs1r2\"><simplelabel id=\"l9\" text=\"Longer text\"/><simplelabel id=\"l10\" text=\"B\"/><simplelabel id=\"l15\" text=\"C\"/></colsynchedrow>"
                + "<colsynchedrow id=\"cs1r3\"><simplelabel id=\"l11\" text=\"Span\" colspan=\"2\"/><simplelabel id=\"l16\" text=\"D\"/></colsynchedrow></colsynchedpane></row>"
                + "<row id=\"r5\"><adaptivearea id=\"aa1\" width=\"500\">"
                + "<adaptiveareaitem id=\"aa1a\" adaptivewidths=\"normal:50%\"><row id=\"aa1ar\"><simplelabel id=\"l12\" text=\"1\"/></row></adaptiveareaitem>"
                + "<adaptiveareaitem id=\"aa1b\" adaptivewidths=\"normal:50%\"><row id=\"aa1br\"><simplelabel id=\"l13\" text=\"2\"/></row></adaptiveareaitem>"
                + "<adaptiveareaitem id=\"aa1c\" adaptivebreaks=\"normal:true\"><row id=\"aa1cr\"><simplelabel id=\"l14\" text=\"3\"/></row></adaptiveareaitem></adaptivearea></row>"
                + "</pane></row></page>");
        Page page = StandInPages.open("containers");
        FX.run(() ->
        {
            // BOX: padding 10 inside a border of 1
            Bounds box = bounds(page, "box1");
            Bounds l1 = bounds(page, "l1");
            // Both offsets are 1 + 10, so changing either the box's border or its padding moves
            // both checks.
            assertEquals(11, l1.getMinX() - box.getMinX());
            assertEquals(11, l1.getMinY() - box.getMinY());
            // rows stack; sizes given in the page hold
            Bounds p2 = bounds(page, "p2");
            // The box's bottom equals p2's top: consecutive rows leave no gap.
            assertEquals(box.getMaxY(), p2.getMinY());
            assertEquals(300, p2.getWidth());
            assertEquals(40, p2.getHeight());
            // second content of the split area behind the first and the divider of 20
            assertEquals(bounds(page, "l5").getMaxX() + 20, bounds(page, "l6").getMinX());
            // synchronised columns: the second column starts after the longest first one
            assertEquals(bounds(page, "l9").getMaxX(), bounds(page, "l8").getMinX());
            // l10 sits in the second row, and its left edge matching l8's shows the column
            // boundary is shared although row one's first cell is shorter.
            assertEquals(bounds(page, "l8").getMinX(), bounds(page, "l10").getMinX());
            // colspan 2: over both columns
            assertEquals(bounds(page, "l10").getMaxX(), bounds(page, "l11").getMaxX());
            // the cell after the spanning one: in the third column
            assertEquals(bounds(page, "l15").getMinX(), bounds(page, "l16").getMinX());
            // adaptive area of 500 (category "normal"): two halves in a row, the third item breaks
            Bounds aa1a = bounds(page, "aa1a");
            // 50% of the area's width of 500 gives 250.
            assertEquals(250, aa1a.getWidth());
            assertEquals(aa1a.getMaxX(), bounds(page, "aa1b").getMinX());
            // aa1c starts at aa1a's bottom, on a new line under the halves, because of
            // adaptivebreaks normal:true.
            assertEquals(aa1a.getMaxY(), bounds(page, "aa1c").getMinY());
        });
    }
}
