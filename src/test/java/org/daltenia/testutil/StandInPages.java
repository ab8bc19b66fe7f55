/*
 * Runs one AppServer per JVM on a free port, serving page files that tests write into a temp
 * folder, and shows such pages in a PageBrowser on a new stage. Tests call write or copy to put
 * files in place, then open to show a page and wait for its first server answer. Later checks read
 * label l1 through label or labelWhenSet, or poll any condition with waitFor, all on the FX thread
 * through FX.call. roundTrip and focus wrap an action in the wait for its effect.
 */
package org.daltenia.testutil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.daltenia.fxclient.elements.PageBrowser;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.impl.SIMPLELABELElement;
import org.daltenia.fxclient.page.Page;

import standin.AppServer;

/**
 * The stand-in server on a free port, serving pages that the tests write, and a PageBrowser
 * showing one of them.
 */
public class StandInPages
{
    /**
     * The server and its root folder are shared by all tests of the JVM and set once by start.
     */
    static AppServer s_server;
    static Path s_root;

    /**
     * Port 0 lets the system pick a free port, which getPort reports afterwards.
     */
    static synchronized void start() throws Exception
    {
        if (s_server != null)
            return;
        s_root = Files.createTempDirectory("standin");
        Files.createDirectories(s_root.resolve("demos/pages"));
        s_server = AppServer.start(0, s_root);
    }

    /** Writes webapps/demos/pages/<name>.xml: a form holding the given page body. */
    public static void write(String name, String body) throws Exception
    {
        start();
        // Overwrites any earlier file of the same name; write("x", "<page/>") gives
        // demos/pages/x.xml containing <form id="x"><page/></form>.
        Files.writeString(s_root.resolve("demos/pages/" + name + ".xml"), "<form id=\"" + name + "\">" + body + "</form>", StandardCharsets.UTF_8);
    }

    public static void delete(String name) throws Exception
    {
        // Expects an earlier write of the same name, since the file is deleted without any check.
        Files.delete(s_root.resolve("demos/pages/" + name + ".xml"));
    }

    /** Shows the page in a PageBrowser of a new stage, as PageBrowserStarter does, and waits for it. */
    public static Page open(String name) throws Exception
    {
        start();
        // a WebView installs a JVM-wide cookie store, which would give every later page its session;
        // an empty one instead, since WebView's first URL load fails without any
        java.net.CookieHandler.setDefault(new java.net.CookieManager());
        Page page = FX.call(() ->
        {
            Stage stage = new Stage();
            PageBrowser browser = new PageBrowser(stage);
            stage.setScene(new Scene(new StackPane(browser), 600, 400));
            stage.show();
            // The page named by name is requested as /demos/faces/<name>.jsp from the running
            // server.
            browser.init(stage, "http://127.0.0.1:" + s_server.getPort(), "/demos/faces/" + name + ".jsp", null, false, false);
            return browser.getPageContainer().getPage();
        });
        // The timestamp stays at zero until the first answer has been processed.
        waitFor(() -> page.getLastServerRountripTimeStamp() > 0);
        // laid out now, not with the next pulse
        FX.run(() -> ((PageBrowser) page.getPageBrowser()).getScene().getRoot().layout());
        return page;
    }

    /** The text of the page's label "l1", null while the page has none; on the FX thread. */
    public static String labelText(Page page)
    {
        // Reads the scene graph of the page, so it must run on the FX thread; the cast fails if l1
        // is not a simple label.
        PageElement label = page.getPageRoot() == null ? null : page.getPageRoot().findPageElementById("l1");
        return label == null ? null : ((SIMPLELABELElement) label).getText();
    }

    public static String label(Page page) throws Exception
    {
        return FX.call(() -> labelText(page));
    }

    /** Waits until the page's label "l1" has a text, and returns it. */
    public static String labelWhenSet(Page page) throws Exception
    {
        // Polls until l1 has any text, including an empty one.
        waitFor(() -> labelText(page) != null);
        return label(page);
    }

    /** Runs the action on the FX thread and waits until the page has processed the next answer. */
    public static void roundTrip(Page page, Runnable action) throws Exception
    {
        // Read before the action, so any change of the timestamp, not only a larger one, counts as
        // the next answer; an action that calls no server ends in a timeout.
        long before = FX.call(() -> page.getLastServerRountripTimeStamp());
        FX.run(action);
        waitFor(() -> page.getLastServerRountripTimeStamp() != before);
    }

    /** Focuses the page's window and waits for it: its controls take the focus only then. */
    public static void focus(Page page) throws Exception
    {
        Stage stage = (Stage) page.getOwningFrame();
        // Focus arrives asynchronously, so the request is followed by a poll.
        FX.run(stage::requestFocus);
        waitFor(stage::isFocused);
    }

    /**
     * Checks the condition on the FX thread up to 200 times, 50 ms apart, so about 10 seconds plus
     * the time each check takes; an exception from the condition ends the wait at once.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception
    {
        for (int i = 0; i < 200; i++)
        {
            if (FX.call(condition))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timeout");
    }

    /** Copies files of the stand-in's demos application (e.g. "services/countries.txt") to the served one. */
    public static void copy(String... paths) throws Exception
    {
        start();
        for (String path : paths)
        {
            // Nested paths need their folders, e.g. "services/countries.txt" creates
            // demos/services first.
            Files.createDirectories(s_root.resolve("demos/" + path).getParent());
            // The source is read relative to the working directory, and REPLACE_EXISTING lets
            // several tests copy the same file.
            Files.copy(Path.of("stubs/server/webapps/demos/" + path), s_root.resolve("demos/" + path), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** "http://127.0.0.1:<port>" of the running stand-in. */
    public static String serverUrl() throws Exception
    {
        start();
        return "http://127.0.0.1:" + s_server.getPort();
    }
}
