/*
 * Tests PageBrowserStarter started the way its main starts it: arguments through initArgs, then
 * start on a Stage. The splash is shown first, then the page browser with the page. Options set
 * the style, title, exit confirmation, start bounds and a log file. The start helper checks the
 * splash and waits for the first answer. closeAndStartAgain closes one client and starts a second
 * one, to check which window bounds the second takes. Several option values live in static fields
 * of PageBrowserStarter and LocalClientConfiguration, so tests reset them before a start or in
 * finally.
 */
package org.daltenia.fxclient.elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;

import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.file.FileUtil;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.log.CLogFileHandler;
import org.daltenia.fxclient.elements.util.SessionDefaultsReader;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * The client started as its main does: URL, page and options (log file among them), the splash
 * first; the window position of the last run.
 */
public class PageBrowserStarterTest
{
    /**
     * One label with a fixed text, so each test can wait until "Started" appears.
     */
    static final String LABEL = "<page id=\"p\"><row id=\"r0\"><simplelabel id=\"l1\" text=\"Started\"/></row></page>";

    @Test
    public void startShowsSplashThenPageWithOptions() throws Exception
    {
        StandInPages.write("start", LABEL);
        Stage stage = FX.call(() -> new Stage());
        try
        {
            PageBrowserStarter starter = start(stage, "url=" + StandInPages.serverUrl() + "/demos/faces/start.jsp", "style=ccparam",
                    "title=Start title", "confirmexit=true", "startx=20", "starty=10", "startwidth=500", "startheight=300");
            // Waits until the page browser has replaced the splash as the first child, and the
            // page shows its label.
            StandInPages.waitFor(() -> starter.getOutestPane().getChildren().get(0) == starter.m_pageBrowser
                    && "Started".equals(label(starter)));
            assertEquals("ccparam", starter.m_style);
            // The style option is added to the page URL as the ccstyle parameter.
            assertTrue(starter.m_pageBrowser.getPageContainer().getPage().getUrl().endsWith("/demos/faces/start.jsp?ccstyle=ccparam"));
            assertEquals("Start title", FX.call(() -> stage.getTitle()));
            assertEquals("20 10 500 300", FX.call(() -> bounds(stage)));
            // confirmexit only sets a static flag here, which finally clears for later tests.
            assertTrue(LocalClientConfiguration.s_confirmExit);
        }
        finally
        {
            LocalClientConfiguration.s_confirmExit = false;
            FX.run(() -> stage.hide());
        }
    }

    /**
     * Server and page as the first two arguments (the README's form); a style in the page URL wins
     * over the style parameter.
     */
    @Test
    public void serverAndPageArgumentsWithStyleInUrl() throws Exception
    {
        StandInPages.write("start", LABEL);
        Stage stage = FX.call(() -> new Stage());
        // m_url is static and may still hold a URL from an earlier start, so it is cleared before
        // this start's positional arguments are read.
        PageBrowserStarter.m_url = null;
        PageBrowserStarter starter = start(stage, StandInPages.serverUrl() + "/", "demos/faces/start.jsp?ccstyle=ccurl", "style=ccparam");
        assertEquals("ccurl", starter.m_style);
        // The first positional argument becomes m_url and the second m_page; joined, they give the
        // full page URL. The style in that URL wins over style=ccparam.
        assertEquals(StandInPages.serverUrl() + "/demos/faces/start.jsp?ccstyle=ccurl", PageBrowserStarter.m_url + PageBrowserStarter.m_page);
        FX.run(() -> stage.hide());
    }

    /**
     * clientlogfile: "${temp}" is the client's temp directory, ".cc.log" is appended.
     */
    @Test
    public void logFileOptionWritesLogToFile() throws Exception
    {
        StandInPages.write("start", LABEL);
        // ${temp} becomes the client temp directory, and .cc.log is added to the given name
        // "client".
        Path log = Path.of(FileUtil.getClientTempDirectory(), "jobs1log", "client.cc.log");
        // An old file is removed so that text from an earlier run cannot satisfy the check.
        Files.deleteIfExists(log);
        Stage stage = FX.call(() -> new Stage());
        try
        {
            start(stage, "url=" + StandInPages.serverUrl() + "/demos/faces/start.jsp", "clientlogfile=${temp}/jobs1log/client");
            assertTrue(Files.readString(log).contains("Creation of PageBrowser started"));
        }
        finally
        {
            // The file handler is added to the shared CLog.L logger, so it is removed and closed
            // so it does not keep writing and holding the file in later tests.
            for (Handler handler : CLog.L.getHandlers())
            {
                if (handler instanceof CLogFileHandler)
                {
                    CLog.L.removeHandler(handler);
                    handler.close();
                }
            }
            FX.run(() -> stage.hide());
        }
    }

    /**
     * Closing stores the window's bounds; the next start with startuselastwindowposition takes them
     * over instead of its own start bounds.
     */
    @Test
    public void nextStartUsesWindowPositionStoredAtClose() throws Exception
    {
        Stage second = closeAndStartAgain("position", false, "startuselastwindowposition=true");
        // The stored 30 40 400 300 wins over startx=100 and startwidth=200.
        StandInPages.waitFor(() -> bounds(second).equals("30 40 400 300"));
        FX.run(() -> second.hide());
    }

    @Test
    public void maximizedWindowStartsMaximized() throws Exception
    {
        Stage second = closeAndStartAgain("maxposition", true, "startuselastwindowposition=true");
        // The maximized state stored at close is restored, not only the bounds.
        StandInPages.waitFor(() -> second.isMaximized());
        FX.run(() -> second.hide());
    }

    /** Without startuselastwindowposition a start size that is not given is the default one. */
    @Test
    public void nextStartWithoutOptionLeavesStoredPosition() throws Exception
    {
        Stage second = closeAndStartAgain("ownposition", false, "starty=50");
        // x 100, width 200 and y 50 come from the options; the height of 800 is the default,
        // because no start height is given.
        StandInPages.waitFor(() -> bounds(second).equals("100 50 200 800"));
        FX.run(() -> second.hide());
    }

    static Stage closeAndStartAgain(String name, boolean maximized, String option) throws Exception
    {
        StandInPages.write(name, LABEL);
        String url = "url=" + StandInPages.serverUrl() + "/demos/faces/" + name + ".jsp";
        Stage first = FX.call(() -> new Stage());
        // The first start has explicit bounds, so the values stored at close are known.
        PageBrowserStarter starter = start(first, url, "startx=30", "starty=40", "startwidth=400", "startheight=300");
        StandInPages.waitFor(() -> bounds(first).equals("30 40 400 300"));
        FX.run(() -> first.setMaximized(maximized));
        // Setting maximized takes effect asynchronously, so the test waits for it before closing.
        StandInPages.waitFor(() -> first.isMaximized() == maximized);
        FX.run(() ->
        {
            // closeClient stores the window's bounds; the stage is then hidden by hand.
            starter.m_pageBrowser.closeClient(false);
            first.hide();
        });
        Stage second = FX.call(() -> new Stage());
        // The second start mixes the option under test with its own startx and startwidth, so the
        // tests can see which bounds win.
        start(second, url, option, "startx=100", "startwidth=200");
        return second;
    }

    static PageBrowserStarter start(Stage stage, String... args) throws Exception
    {
        // SessionDefaultsReader is reset before every start, so each start in this class begins
        // from the same reader state.
        SessionDefaultsReader.reset();
        PageBrowserStarter starter = new PageBrowserStarter();
        // initArgs is static and is called before start, so the arguments are in place when start
        // reads them.
        PageBrowserStarter.initArgs(args);
        ImageView splash = FX.call(() ->
        {
            starter.start(stage);
            // Right after start, the outermost pane's first child is the splash image.
            return (ImageView) starter.getOutestPane().getChildren().get(0);
        });
        // the splash shows until the page browser replaces it
        assertTrue(splash.getImage() == PageBrowserStarter.s_splash && splash.getImage().getWidth() > 0);
        // and a while after the page's first answer
        StandInPages.waitFor(() -> starter.m_pageBrowser != null && starter.m_pageBrowser.getPageContainer().getPage().getLastServerRountripTimeStamp() > 0
                && starter.m_pageBrowser.getScene() != null);
        // The starter is returned only after the page browser has a scene and its page has had a
        // first round trip.
        return starter;
    }

    static String bounds(Stage stage)
    {
        // Position and size cut to int and joined with blanks, so tests can compare and wait on a
        // single string.
        return (int) stage.getX() + " " + (int) stage.getY() + " " + (int) stage.getWidth() + " " + (int) stage.getHeight();
    }

    static String label(PageBrowserStarter starter)
    {
        // Text of the current page's label, read through the page browser the starter created.
        return StandInPages.labelText(starter.m_pageBrowser.getPageContainer().getPage());
    }
}
