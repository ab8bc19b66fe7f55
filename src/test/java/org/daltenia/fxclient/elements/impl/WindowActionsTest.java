/*
 * Checks the window-level page elements: system icons for close, maximize, minimize, reload and
 * configure, a to-front trigger, a client closer and a session closer. Each test writes a page,
 * opens it in its own stage and fires the element's button on the FX thread, then waits for the
 * window state, a server answer or a dialog. Icons that open modal dialogs go through
 * pressInDialog, which fires the icon without blocking and presses the dialog button found by
 * findButton. Stages a test shows are hidden at the end.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.comm.http.SessionTimeoutError;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageBrowser;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * SYSTEMICON (close, maximize, minimize, reload, configure), TOFRONT, CLIENTCLOSER and SESSIONCLOSER.
 */
public class WindowActionsTest
{
    /**
     * With a CLIENTCLOSER on the page, the close icon asks the server instead of ending the client.
     */
    @Test
    public void closeIconAsksServerThroughClientCloser() throws Exception
    {
        // l1 is bound to cl1.action, so the label shows what the client closer sent to the server
        // when the close icon fires.
        StandInPages.write("closer", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><clientcloser id=\"cl1\"/>"
                + "<row id=\"r1\"><systemicon id=\"si1\" systemfunction=\"close\" text=\"close\"/></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"#{cl1.action}\"/></row></pane></row></page>");
        Page page = StandInPages.open("closer");
        // roundTrip returns only after the page has processed the server's answer to the icon
        // press.
        StandInPages.roundTrip(page, () -> icon(page, "si1").m_button.getNode().fire());
        // "invoke" in the label proves the server was asked while the client stayed open.
        assertEquals("invoke", StandInPages.label(page));
    }

    @Test
    public void iconsMaximizeAndMinimizeTheWindow() throws Exception
    {
        StandInPages.write("windowicons", "<page id=\"p\"><row id=\"r0\"><systemicon id=\"si1\" systemfunction=\"maximize\" text=\"max\"/>"
                + "<systemicon id=\"si2\" systemfunction=\"minimize\" text=\"min\"/></row></page>");
        Page page = StandInPages.open("windowicons");
        // The page's owning frame is the Stage that StandInPages.open created.
        Stage stage = (Stage) page.getOwningFrame();
        FX.run(() -> icon(page, "si1").m_button.getNode().fire());
        StandInPages.waitFor(() -> stage.isMaximized());
        FX.run(() -> icon(page, "si2").m_button.getNode().fire());
        StandInPages.waitFor(() -> stage.isIconified());
        // Hides the stage so later tests don't start with a maximized or iconified window.
        FX.run(() -> stage.hide());
    }

    /**
     * The reload icon of the error screen asks first: "No" keeps the screen, "Yes" loads the page
     * again.
     */
    @Test
    public void errorScreenReloadsAfterYes() throws Exception
    {
        // Writing and then deleting the page makes the first request ask for a page the server no
        // longer has, which produces the error screen.
        StandInPages.write("later", "<page id=\"p\"/>");
        StandInPages.delete("later");
        Page page = StandInPages.open("later");
        // The page is written again so that a reload after "Yes" can succeed.
        StandInPages.write("later", "<page id=\"p\"><row id=\"r0\"><simplelabel id=\"l1\" text=\"There\"/></row></page>");
        PageBrowser browser = (PageBrowser) page.getPageBrowser();
        // "No" must leave the error screen in place, which the next line checks through its reload
        // icon.
        pressInDialog(page, "ccerrorreload", "optionpane_no");
        assertNotNull(FX.call(() -> browser.getPageContainer().getPage().getPageRoot().findPageElementById("ccerrorreload")));
        pressInDialog(page, "ccerrorreload", "optionpane_yes");
        // The reloaded page's root may be null for a moment, so both conditions are polled until
        // label l1 shows up.
        StandInPages.waitFor(() -> browser.getPageContainer().getPage().getPageRoot() != null
                && browser.getPageContainer().getPage().getPageRoot().findPageElementById("l1") != null);
    }

    @Test
    public void configureIconOpensConfigurationDialog() throws Exception
    {
        StandInPages.write("configure", "<page id=\"p\"><row id=\"r0\"><systemicon id=\"si1\" systemfunction=\"configure\" text=\"configure\"/></row></page>");
        Page page = StandInPages.open("configure");
        // Cancel closes the configuration dialog without changing anything.
        pressInDialog(page, "si1", "optionpane_cancel");
        // After cancel, no open window holds a cancel button any more, so the dialog is gone.
        assertNull(FX.call(() -> findButton(ClientLiterals.getLit("optionpane_cancel"))));
    }

    /**
     * Presses the icon, whose dialog waits on the FX thread, and then the dialog's button.
     */
    static void pressInDialog(Page page, String icon, String button) throws Exception
    {
        FX.run(() -> CCFxUtil.initialize()); // as PageBrowserStarter does: the dialogs need to know the FX thread
        // Fired with runLater instead of FX.run because the icon's fire only returns after the
        // dialog closes; FX.run would wait on it and time out after 30 seconds.
        Platform.runLater(() -> icon(page, icon).m_button.getNode().fire());
        // The dialog's own event loop keeps processing the FX thread queue, so these polls run
        // while the fire above is still inside the dialog.
        StandInPages.waitFor(() -> findButton(ClientLiterals.getLit(button)) != null);
        FX.run(() -> findButton(ClientLiterals.getLit(button)).fire());
        // Waits until the work queued by the button press, including the return from the icon's
        // fire, has run.
        FX.flush();
    }

    /**
     * Searches every open window's scene for the first Button whose text equals the given one,
     * returning null if none does; it reads the scene graph, so callers run it on the FX thread.
     */
    static Button findButton(String text)
    {
        for (Window window : Window.getWindows())
        {
            for (Node node : window.getScene().getRoot().lookupAll(".button"))
            {
                if (node instanceof Button && text.equals(((Button) node).getText()))
                    return (Button) node;
            }
        }
        return null;
    }

    /**
     * A fired trigger brings the page's window in front of another one and focuses it.
     */
    @Test
    public void toFrontFocusesWindow() throws Exception
    {
        // The to-front element's trigger is bound to #{b1.action}, so a server value for b1.action
        // is what fires it.
        StandInPages.write("tofront", "<page id=\"p\"><row id=\"r0\"><tofront id=\"tf1\" trigger=\"#{b1.action}\"/>"
                + "<button id=\"b1\" text=\"front\"/></row></page>");
        Page page = StandInPages.open("tofront");
        Stage stage = (Stage) page.getOwningFrame();
        // A second stage is shown and focused so the page's window starts behind it.
        Stage other = FX.call(() ->
        {
            Stage s = new Stage();
            s.show();
            s.requestFocus();
            return s;
        });
        // Focus moves asynchronously, so the test waits until the other stage has it and the
        // page's stage has lost it.
        StandInPages.waitFor(() -> other.isFocused() && !stage.isFocused());
        // Calls the server with b1.action and "invoke" directly, without pressing b1, since the
        // page's window is not focused.
        FX.run(() -> page.callServer(null, "b1.action", "invoke"));
        StandInPages.waitFor(() -> stage.isFocused());
        FX.run(() -> other.hide());
    }

    @Test
    public void closingPageEndsServerSession() throws Exception
    {
        StandInPages.write("sessioncloser", "<page id=\"p\"><row id=\"r0\"><sessioncloser id=\"sc1\"/></row></page>");
        Page page = StandInPages.open("sessioncloser");
        // closeClient(false) goes through the session closer, which ends the server session.
        FX.run(() -> ((PageBrowser) page.getPageBrowser()).closeClient(false));
        // A fresh DataTransfer reusing the old session id asks for the page again.
        DataTransfer dt = new DataTransfer(null, page.getJSessionId(), null);
        dt.readXMLFromURL(page.getUrl(), new HashMap<String, String>());
        // The failure is kept in the DataTransfer, and a SessionTimeoutError cause shows the
        // server no longer knows the session.
        assertTrue(dt.getDataTransferException().getCause() instanceof SessionTimeoutError);
    }

    /**
     * Casts without checking, so an id of an element that is not a system icon ends in a
     * ClassCastException.
     */
    static SYSTEMICONElement icon(Page page, String id)
    {
        return (SYSTEMICONElement) page.getPageRoot().findPageElementById(id);
    }
}
