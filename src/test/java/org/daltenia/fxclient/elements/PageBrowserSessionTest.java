/*
 * Tests how PageBrowser handles the server session. It reloads a page with and without keeping the
 * session, loads the configured timeout page after the server has ended the session, and shows the
 * severe-error pane when an answer cannot be parsed. Pages are written and opened through
 * StandInPages. The reload helper runs each reload on the FX thread and waits for the new page's
 * first round trip before values are read.
 */
package org.daltenia.fxclient.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_Field;
import org.daltenia.fxclient.elements.impl.FIELDElement;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Reloads with and without the server session, the session-timeout page and the severe-error pane.
 */
public class PageBrowserSessionTest
{
    /**
     * A reload keeping the session shows the session's values again and does not let the page's
     * SESSIONCLOSER end the session; a plain reload starts a new one.
     */
    @Test
    public void reloadKeepingSessionKeepsValues() throws Exception
    {
        // The combofield and the label are both bound to demo.v, so the label shows what the
        // server holds for the session.
        StandInPages.write("reload", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><sessioncloser id=\"sc1\"/>"
                + "<row id=\"r1\"><combofield id=\"f1\" text=\"#{demo.v}\"/><button id=\"b1\" text=\"Send\"/></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"#{demo.v}\"/></row></pane></row></page>");
        Page page = StandInPages.open("reload");
        StandInPages.roundTrip(page, () ->
        {
            ((CC_Field) ((FIELDElement) page.getPageRoot().findPageElementById("f1")).m_field).getNode().setText("kept");
            ((CC_Button) page.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire();
        });
        PageBrowser browser = (PageBrowser) page.getPageBrowser();
        // reloadCurrentURL(true) keeps the session, so the new page shows "kept" and has the same
        // session id.
        Page reloaded = reload(browser, () -> browser.reloadCurrentURL(true));
        assertEquals("kept", StandInPages.label(reloaded));
        assertEquals(page.getJSessionId(), reloaded.getJSessionId());
        // A plain reload gets a new session id, and demo.v is unset there, so the label text is
        // null.
        Page fresh = reload(browser, () -> browser.reloadCurrentURL());
        assertEquals(null, StandInPages.label(fresh));
        assertNotEquals(page.getJSessionId(), fresh.getJSessionId());
    }

    /**
     * A session the server has ended gives the timeout page, taken below /faces, with the page's
     * query appended to its own.
     */
    @Test
    public void sessionTimeoutLoadsTimeoutPage() throws Exception
    {
        StandInPages.write("work", "<page id=\"p\"/>");
        StandInPages.write("expired", "<page id=\"p\"><row id=\"r0\"><simplelabel id=\"l1\" text=\"Session expired\"/></row></page>");
        // Only the path is configured; the assertion below shows it is taken below /demos/faces.
        LocalClientConfiguration.initClientParameters(Map.of("errorscreentimeout", "/expired.jsp?reason=timeout"));
        try
        {
            Page page = StandInPages.open("work");
            PageBrowser browser = (PageBrowser) page.getPageBrowser();
            // The page is loaded again with a query, so that mode=1 can be seen carried over to
            // the timeout page.
            Page work = reload(browser, () -> browser.init(browser.m_owningWindow, page.getUrlServer(), "/demos/faces/work.jsp?mode=1", null, false, false));
            // Requests sessionclose.ccinvalidatesession with the page's session id, ending the
            // session on the server without the page taking part.
            new DataTransfer(null, work.getJSessionId(), null).readBytesFromURL(work.convertWebappReferenceToURL("sessionclose.ccinvalidatesession"));
            // The next round trip goes out on the ended session.
            FX.run(() -> work.callServer(null, null, null));
            // Waits for a different page in the container that shows the timeout text, since
            // loading it takes further round trips.
            StandInPages.waitFor(() -> browser.getPageContainer().getPage() != work && "Session expired".equals(StandInPages.labelText(browser.getPageContainer().getPage())));
            // The page's own query mode=1 follows the configured reason=timeout, joined with '&'.
            assertEquals(page.getUrlServer() + "/demos/faces/expired.jsp?reason=timeout&mode=1", browser.getPageContainer().getPage().getUrl());
        }
        finally
        {
            // errorscreentimeout is static client configuration, so it is set to the
            // sessiontimeout include for the tests that run later.
            LocalClientConfiguration.initClientParameters(Map.of("errorscreentimeout", "/eclntjsfserver/includes/sessiontimeout.jsp"));
        }
    }

    @Test
    public void brokenAnswerShowsSevereError() throws Exception
    {
        // The page element is never closed, so parsing the answer fails.
        StandInPages.write("broken", "<page id=\"p\">");
        Page page = StandInPages.open("broken");
        PageBrowser browser = (PageBrowser) page.getPageBrowser();
        // The severe-error pane replaces the page browser's content as its first child.
        PageBrowserSevereError error = FX.call(() -> (PageBrowserSevereError) browser.getChildren().get(0));
        assertTrue(error.m_message.contains("SAXParseException"), error.m_message);
    }

    /** Runs the reload on the FX thread and waits for the new page's first answer. */
    static Page reload(PageBrowser browser, Runnable reload) throws Exception
    {
        // The page is read inside the same FX call as the reload, so it is the page the reload put
        // into the container.
        Page page = FX.call(() ->
        {
            reload.run();
            return browser.getPageContainer().getPage();
        });
        // A timestamp above zero means the new page has had its first answer.
        StandInPages.waitFor(() -> page.getLastServerRountripTimeStamp() > 0);
        return page;
    }
}
