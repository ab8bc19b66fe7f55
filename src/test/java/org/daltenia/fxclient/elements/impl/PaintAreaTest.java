/*
 * Builds a paint area page whose pane item bounds are a parameter, opens it, and clicks real
 * screen positions with the platform Robot. Both line items' actions go into label l1, so the
 * label shows which line sent a call. Rewriting the page with new pane bounds and making another
 * call checks that the pane item moves to the bounds given in the new answer.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;

import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Paint area of a stand-in page: a click on a line item with invokeevent calls the server, pane
 * items sit at their bounds.
 */
public class PaintAreaTest
{
    /**
     * paneBounds is x,y,width,height in the same order as the list returned by bounds(Page), as
     * the first assertion shows.
     */
    static String page(String paneBounds)
    {
        return "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\"><paintarea id=\"pa\" width=\"300\" height=\"150\">"
                + "<paintarealineitem id=\"li1\" bounds=\"10,10,200,0\" linesize=\"2\" invokeevent=\"click\"/>"
                + "<paintarealineitem id=\"li2\" bounds=\"10,40,200,0\" linesize=\"2\"/>"
                + "<paintareapaneitem id=\"pi\" bounds=\"" + paneBounds + "\"><row id=\"pir\"><simplelabel id=\"l2\" text=\"pane\"/></row></paintareapaneitem>"
                + "</paintarea></row><row id=\"r2\"><simplelabel id=\"l1\" text=\"#{li1.action}|#{li2.action}\"/></row></pane></row></page>";
    }

    static void click(Page page, double x, double y)
    {
        // The Robot works in screen space, so the local point is converted with localToScreen,
        // which needs the paint area in a showing window.
        Point2D p = page.getPageRoot().findPageElementById("pa").getComponent().localToScreen(x, y);
        Robot robot = new Robot();
        robot.mouseMove(p.getX(), p.getY());
        robot.mouseClick(MouseButton.PRIMARY);
    }

    static List<Double> bounds(Page page)
    {
        Node n = page.getPageRoot().findPageElementById("pi").getComponent();
        return List.of(n.getLayoutX(), n.getLayoutY(), n.getLayoutBounds().getWidth(), n.getLayoutBounds().getHeight());
    }

    @Test
    public void lineClickCallsServerAndPaneFollowsBounds() throws Exception
    {
        StandInPages.write("paintarea", page("200,20,80,30"));
        Page page = StandInPages.open("paintarea");
        assertEquals(List.of(200.0, 20.0, 80.0, 30.0), FX.call(() -> bounds(page)));
        // the second line has no invokeevent: the click is not sent
        StandInPages.roundTrip(page, () ->
        {
            // Both lines run from x 10 to 210, so x 100 lies on them; y 40 hits li2 and y 10 hits
            // li1.
            click(page, 100, 40);
            click(page, 100, 10);
        });
        assertEquals("invoke(0,0,0,0,1,false,false,false)|", StandInPages.label(page));
        StandInPages.write("paintarea", page("20,60,100,40"));
        StandInPages.roundTrip(page, () -> click(page, 100, 10));
        StandInPages.waitFor(() -> bounds(page).equals(List.of(20.0, 60.0, 100.0, 40.0)));
    }
}
