/*
 * Writes a two-node tree page whose label joins both nodes' actions, then sends status icon clicks
 * and a key press directly as events. n2's status is bound to n1's action, so n2 has no status
 * until the first answer sets one. The helpers reach into m_treeNode for the status icon and the
 * node itself.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Tree nodes of a stand-in page: a click on the status icon or a key sends toggle(command).
 */
public class TREENODEElementTest
{
    static TREENODEElement node(Page page, String id)
    {
        return (TREENODEElement) page.getPageRoot().findPageElementById(id);
    }

    static void clickStatusIcon(Page page, String id)
    {
        // Builds a primary single click at (1,1) and fires it straight at the icon's node, without
        // hit testing, so even an icon with no size receives it.
        Event.fireEvent(node(page, id).m_treeNode.getIconstatus().getNode(), new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, true, null));
    }

    @Test
    public void clickAndKeysToggleNodesWithStatus() throws Exception
    {
        StandInPages.write("tree", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><treenode id=\"n1\" text=\"Root\" level=\"0\" status=\"0\"/></row>"
                + "<row id=\"r2\"><treenode id=\"n2\" text=\"Plain\" level=\"1\" status=\"#{n1.action}\"/></row>"
                + "<row id=\"r3\"><simplelabel id=\"l1\" text=\"#{n1.action}|#{n2.action}\"/></row></pane></row></page>");
        Page page = StandInPages.open("tree");
        StandInPages.roundTrip(page, () ->
        {
            // a node without status has nothing to toggle
            clickStatusIcon(page, "n2");
            clickStatusIcon(page, "n1");
        });
        // Only the click on n1 produced an action; n2's part after the bar stays empty.
        assertEquals("toggle(toggle)|", StandInPages.label(page));
        // n2 gets its status with that answer (a text counts as 0, opened): its icon can be clicked
        StandInPages.waitFor(() -> node(page, "n2").m_treeNode.getIconstatus().getHeight() > 0);
        // The key goes to n1's node itself; the label then shows toggle(right) in n1's part.
        StandInPages.roundTrip(page, () -> Event.fireEvent(node(page, "n1").m_treeNode.getNode(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.RIGHT, false, false, false, false)));
        assertEquals("toggle(right)|", StandInPages.label(page));
    }
}
