/*
 * Checks that a pane with flush="true" calls the server once the focus leaves it with a changed
 * value inside. The test types into f1 and moves the focus to f2 within the area, where nothing
 * may be sent yet, then focuses f3 outside it. The label l1 shows the pane's action and f1's
 * value, proving both the flush(false) call and the typed text reached the server.
 */
package org.daltenia.fxclient.page;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.daltenia.fxclient.cccontrols.impl.CC_Field;
import org.daltenia.fxclient.elements.impl.FIELDElement;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Flush areas of a stand-in page: the focus leaving a pane with flush that holds a changed value
 * calls the server with flush(false) for the pane.
 */
public class Page_FlushAreaTest
{
    /**
     * Reaches the CC_Field behind a combofield element through its m_field field; any other
     * element type fails the cast.
     */
    static CC_Field field(Page page, String id)
    {
        return (CC_Field) ((FIELDElement) page.getPageRoot().findPageElementById(id)).m_field;
    }

    @Test
    public void leavingDirtyFlushAreaCallsServer() throws Exception
    {
        // Pane fa holds f1, bound to #{f1}, and f2; f3 and label l1 lie outside it, with l1
        // showing "<fa.action>|<f1>".
        StandInPages.write("flusharea", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><pane id=\"fa\" flush=\"true\"><row id=\"far\"><combofield id=\"f1\" text=\"#{f1}\" width=\"100\"/>"
                + "<combofield id=\"f2\" width=\"100\"/></row></pane></row>"
                + "<row id=\"r2\"><combofield id=\"f3\" width=\"100\"/><simplelabel id=\"l1\" text=\"#{fa.action}|#{f1}\"/></row></pane></row></page>");
        Page page = StandInPages.open("flusharea");
        // The window must hold the focus first, or the fields' requestFocus calls have no effect.
        StandInPages.focus(page);
        FX.run(() ->
        {
            field(page, "f1").getNode().requestFocus();
            field(page, "f1").getNode().setText("Hello");
            // f2 is still inside fa, so the change must stay pending as a single recorded flush
            // area entry.
            field(page, "f2").getNode().requestFocus();
        });
        // still inside the area: the area waits
        assertEquals(1, FX.call(() -> page.m_flushArea.m_flushAreaInfos.size()));
        // Focusing f3 leaves the area, which is what calls the server, so the test waits for that
        // round trip.
        StandInPages.roundTrip(page, () -> field(page, "f3").getNode().requestFocus());
        // flush(false) is the pane's action and Hello the value of f1 sent along with it.
        assertEquals("flush(false)|Hello", StandInPages.label(page));
    }
}
