/*
 * Tests how the page parser builds and updates the element tree from the server's answers. An
 * unknown tag becomes a NotAvailableElement. A changed attribute is applied only to its own
 * element. An element missing from the next answer is destroyed and removed. A failing server call
 * switches the page to a local error screen. PROBEElement counts how often attributes are applied,
 * so updates can be checked without looking at controls.
 */
package org.daltenia.fxclient.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.daltenia.fxclient.elements.impl.NotAvailableElement;
import org.daltenia.fxclient.elements.impl.PROBEElement;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Rules of building and updating the element tree from the stand-in server's answers.
 */
public class PageParserInitTest
{
    /**
     * Probe a is bound to v, so its text can change with an answer; b has fixed text, so its
     * attributes stay the same.
     */
    static final String PROBES = "<page id=\"p\"><row id=\"r\"><probe id=\"a\" text=\"#{v}\"/><probe id=\"b\" text=\"fixed\"/></row></page>";

    @Test
    public void unknownTagGivesNotAvailableElement() throws Exception
    {
        StandInPages.write("unknown", "<page id=\"p\"><row id=\"r\"><nosuchtag id=\"u\"/></row></page>");
        Page page = StandInPages.open("unknown");
        assertTrue(FX.call(() -> page.getPageRoot().findPageElementById("u")) instanceof NotAvailableElement);
    }

    @Test
    public void changedAttributeIsAppliedToItsElementOnly() throws Exception
    {
        StandInPages.write("update", PROBES);
        Page page = StandInPages.open("update");
        PROBEElement a = (PROBEElement) FX.call(() -> page.getPageRoot().findPageElementById("a"));
        PROBEElement b = (PROBEElement) FX.call(() -> page.getPageRoot().findPageElementById("b"));
        // Sends "changed" for element a to the server; the answer changes only a's text.
        StandInPages.roundTrip(page, () -> page.callServer(null, "a", "changed"));
        assertEquals("changed", a.getText());
        // a is applied twice, when built and after the change. b is applied only once, so its
        // unchanged attributes are not applied again.
        assertEquals(2, a.m_applyCount);
        assertEquals(1, b.m_applyCount);
    }

    @Test
    public void elementMissingInAnswerIsDestroyed() throws Exception
    {
        StandInPages.write("remove", PROBES);
        Page page = StandInPages.open("remove");
        PageElement b = FX.call(() -> page.getPageRoot().findPageElementById("b"));
        // The next answer is read from this rewritten page, which no longer holds b.
        StandInPages.write("remove", "<page id=\"p\"><row id=\"r\"><probe id=\"a\"/></row></page>");
        StandInPages.roundTrip(page, () -> page.callServer(null, "a", "x"));
        assertTrue(b.isDestroyed());
        // The destroyed element is also gone from id lookup.
        assertNull(FX.call(() -> page.getPageRoot().findPageElementById("b")));
    }

    @Test
    public void serverErrorShowsLocalErrorScreen() throws Exception
    {
        StandInPages.write("error", PROBES);
        Page page = StandInPages.open("error");
        // With the page file deleted, the next round trip fails on the server.
        StandInPages.delete("error");
        StandInPages.roundTrip(page, () -> page.callServer(null, "a", "x"));
        // The error screen replaces the page root, which can be seen from its id.
        assertEquals("ccerrorpage", FX.call(() -> page.getPageRoot().getId()));
    }
}
