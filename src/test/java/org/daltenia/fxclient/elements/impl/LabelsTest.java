/*
 * Checks display elements through label, which reads the shown content of a CC_SimpleLabel on the
 * FX thread. Each test writes a page and opens it, then compares label texts. Clicks on links and
 * animate elements run inside StandInPages.roundTrip, so the server's answer is in before the
 * labels are read. The image test compares positions from the layout instead of text.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.web.WebEngine;

import org.daltenia.fxclient.cccontrols.impl.CC_HTMLViewer;
import org.daltenia.fxclient.cccontrols.impl.CC_Link;
import org.daltenia.fxclient.cccontrols.impl.CC_SimpleLabel;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Labels and static text of a stand-in page: formatted text, links to the server, and the
 * animate elements that flip attributes of other elements.
 */
public class LabelsTest
{
    static String label(Page page, String id) throws Exception
    {
        return FX.call(() -> ((CC_SimpleLabel) page.getPageRoot().findPageElementById(id).getComponent()).getControlContent());
    }

    @Test
    public void formattedLabelAndLinkToServer() throws Exception
    {
        // l1 formats 1234.5 with mask #,##0.00 under language de, country DE, which gives
        // "1.234,50". The textwithlinks text is HTML escaped inside the attribute and holds two
        // anchors.
        StandInPages.write("labels", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><simplelabel id=\"l1\" text=\"1234.5\" format=\"float\" formatmask=\"#,##0.00\" language=\"de\" country=\"DE\"/></row>"
                + "<row id=\"r2\"><textwithlinks id=\"tl\" width=\"400\" text=\"&lt;a href='first'&gt;first&lt;/a&gt; and &lt;a href='second'&gt;second&lt;/a&gt;\"/></row>"
                + "<row id=\"r3\"><simplelabel id=\"l2\" text=\"#{tl.action}\"/></row>"
                + "</pane></row></page>");
        Page page = StandInPages.open("labels");
        assertEquals("1.234,50", label(page, "l1"));
        WebEngine engine = WebContentTest.loadedEngine(() -> ((CC_HTMLViewer) page.getPageRoot().findPageElementById("tl").getComponent()).getNode());
        // Clicks the second anchor (index 1) by script; l2, bound to tl.action, must show
        // "link(second)".
        StandInPages.roundTrip(page, () -> engine.executeScript("document.getElementsByTagName('a')[1].click()"));
        assertEquals("link(second)", label(page, "l2"));
    }

    /**
     * The value of an ANIMATEICON sets the referred attributes to "from" (false) or "to" (true);
     * a click inverts it and reports it, a new server value sets it again.
     */
    @Test
    public void animateIconFlipsReferredAttributes() throws Exception
    {
        StandInPages.write("animateicon", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\">"
                + "<simplelabel id=\"l1\" text=\"?\"/><simplelabel id=\"l2\" text=\"?\"/><simplelabel id=\"l3\" text=\"#{a1}/#{a1.action}\"/>"
                + "<animateicon id=\"a1\" text=\"icon\" value=\"false\" flush=\"true\" referredid=\"l1,l2\" referredattribute=\"text,text\" from=\"closed,-\" to=\"open,+\"/>"
                + "</row></pane></row></page>");
        Page page = StandInPages.open("animateicon");
        // With value false both referred labels take their from values, closed and -.
        assertEquals("closed-", label(page, "l1") + label(page, "l2"));
        // Firing the icon's button inverts false to true, so l1 and l2 take open and +, while l3
        // shows a1's value true and its action invoke.
        StandInPages.roundTrip(page, () -> ((ANIMATEICONElement) page.getPageRoot().findPageElementById("a1")).m_button.getNode().fire());
        assertEquals("open+true/invoke", label(page, "l1") + label(page, "l2") + label(page, "l3"));
    }

    /**
     * ANIMATELINKVERTICAL flips each referred attribute by its current value.
     */
    @Test
    public void animateLinkTogglesByCurrentValue() throws Exception
    {
        // l1 starts at its from value a and l2 at its to value B, so each label flips on its own.
        StandInPages.write("animatelink", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\">"
                + "<animatelinkvertical id=\"a1\" text=\"toggle\" flush=\"true\" referredid=\"l1,l2\" referredattribute=\"text,text\" from=\"a,b\" to=\"A,B\"/>"
                + "<simplelabel id=\"l1\" text=\"a\"/><simplelabel id=\"l2\" text=\"B\"/><simplelabel id=\"l3\" text=\"#{a1}\"/></row></pane></row></page>");
        Page page = StandInPages.open("animatelink");
        // After the click l1 goes from a to A and l2 from B to b; l2 now holds its from value, so
        // a1 reports false.
        StandInPages.roundTrip(page, () -> Event.fireEvent(((CC_Link) page.getPageRoot().findPageElementById("a1").getComponent()).getNode(),
                new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null)));
        // the last referred attribute decides the value
        assertEquals("Abfalse", label(page, "l1") + label(page, "l2") + label(page, "l3"));
    }

    @Test
    public void simpleLabelShowsImageLeftOfText() throws Exception
    {
        StandInPages.copy("files/demo.png");
        StandInPages.write("labelimage", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\">"
                + "<simplelabel id=\"l1\" text=\"text\" image=\"/files/demo.png\"/></row></pane></row></page>");
        Page page = StandInPages.open("labelimage");
        // The 16x16 image sits at x 0 inside the label, and the text node's layoutX is 16, just
        // right of it.
        assertEquals("16.0x16.0 at 0.0, text at 16.0", FX.call(() ->
        {
            CC_SimpleLabel label = (CC_SimpleLabel) page.getPageRoot().findPageElementById("l1").getComponent();
            Node image = label.lookup(".image-view");
            // The image bounds pass through scene coordinates into the label's own, so nesting
            // inside the label does not change the result.
            Bounds bounds = label.sceneToLocal(image.localToScene(image.getBoundsInLocal()));
            return bounds.getWidth() + "x" + bounds.getHeight() + " at " + bounds.getMinX() + ", text at " + label.getNode().getLayoutX();
        }));
    }
}
