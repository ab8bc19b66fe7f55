/*
 * Checks CLIENTCONFIG by filling two fields bound to demo.title and demo.scale and sending them
 * with b1. The window title must then follow the server value. The new scale must replace the page
 * in the browser's container with a freshly loaded one. The finally block puts the shared
 * CCScalePane scale back to 1.0, so later tests start unscaled even if an assertion fails.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.stage.Stage;

import org.daltenia.fxclient.controls.CCScalePane;
import org.daltenia.fxclient.elements.PageBrowser;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * CLIENTCONFIG: the title reaches the window; a new scale rescales the client and reloads it in the
 * same session.
 */
public class ClientConfigTest
{
    @Test
    public void titleAndScaleApply() throws Exception
    {
        // The title attribute joins literal text with a binding, so setting demo.title to A must
        // give the window title "Title A".
        StandInPages.write("clientconfig", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<clientconfig id=\"cc1\" title=\"Title #{demo.title}\" scale=\"#{demo.scale}\"/>"
                + "<row id=\"r1\"><combofield id=\"f1\" text=\"#{demo.title}\"/><combofield id=\"f2\" text=\"#{demo.scale}\"/>"
                + "<button id=\"b1\" text=\"Apply\"/></row></pane></row></page>");
        Page page = StandInPages.open("clientconfig");
        try
        {
            InputsTest.send(page, () ->
            {
                InputsTest.text(page, "f1").setText("A");
                InputsTest.text(page, "f2").setText("1.25");
            });
            assertEquals("Title A", FX.call(() -> ((Stage) page.getOwningFrame()).getTitle()));
            PageBrowser browser = (PageBrowser) page.getPageBrowser();
            // Polls until three conditions hold: the glass pane carries scale 1.25, the container
            // holds a page other than the original, and that page has a nonzero last round-trip
            // timestamp, meaning it has finished talking to the server.
            StandInPages.waitFor(() -> browser.getGlassPane().getScaleX() == 1.25 && browser.getPageContainer().getPage() != page
                    && browser.getPageContainer().getPage().getLastServerRountripTimeStamp() > 0);
            // An equal JSESSIONID on the old and the new page shows that the reload kept the
            // session.
            assertEquals(page.getJSessionId(), browser.getPageContainer().getPage().getJSessionId());
        }
        finally
        {
            CCScalePane.updateScale(1.0);
        }
    }
}
