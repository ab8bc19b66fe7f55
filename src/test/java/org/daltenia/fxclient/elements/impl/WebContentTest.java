/*
 * open puts the content in a row with a label bound to the action of the element whose id is the
 * page's name, so each test names its page after the element that reports. loadedEngine fetches a
 * WebView's engine on the FX thread, waits until its load succeeds and runs a garbage collection
 * before any script runs. Each test then acts inside the loaded document with executeScript, or
 * with mouse and scroll events for the PDF viewer, and reads the label with labelWhenSet or
 * through InputsTest.send, or reads the element itself.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;

import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.daltenia.fxclient.cccontrols.impl.CC_Browser;
import org.daltenia.fxclient.cccontrols.impl.CC_HTMLViewer;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Web content of a stand-in page: messages and clicks inside it reach the server. WebView loads
 * asynchronously, so the tests wait for the load to succeed.
 */
public class WebContentTest
{
    /** The label shows the last action of the element with the page's name as id. */
    static Page open(String name, String content) throws Exception
    {
        StandInPages.write(name, "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\">" + content + "</row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"#{" + name + ".action}\"/></row></pane></row></page>");
        return StandInPages.open(name);
    }

    /**
     * The view's engine once its page has loaded, after a garbage collection: WebView holds the
     * object the page calls weakly, so that object must outlive one.
     */
    static WebEngine loadedEngine(Callable<WebView> view) throws Exception
    {
        WebEngine engine = FX.call(() -> view.call().getEngine());
        // Polls the load worker's state; a script run before SUCCEEDED could act on a document not
        // yet loaded.
        StandInPages.waitFor(() -> engine.getLoadWorker().getState() == Worker.State.SUCCEEDED);
        System.gc();
        return engine;
    }

    @Test
    public void browserPageMessageReachesServerThroughListener() throws Exception
    {
        StandInPages.copy("files/hello.html");
        // The message listener's id equals the page name, so its action fills the label;
        // commandfilter limits it to messages with the command hello.
        Page page = open("browser", "<browser id=\"br1\" url=\"/files/hello.html\"/><messagelistener id=\"browser\" commandfilter=\"hello\"/>");
        WebEngine engine = loadedEngine(() -> ((CC_Browser) InputsTest.control(page, "br1")).getNode());
        // Clicking element m1 in the loaded page makes the page send its message; the label
        // expects the command hello and the text from browser.
        FX.run(() -> engine.executeScript("document.getElementById('m1').click()"));
        assertEquals("message(hello,from browser)", StandInPages.labelWhenSet(page));
    }

    @Test
    public void svgElementClickReachesServer() throws Exception
    {
        // The SVG is escaped markup inside the attribute, and the cc_id rect1 is the id the
        // selection reports.
        Page page = open("svgviewer", "<svgviewer id=\"svgviewer\" withelementselection=\"true\" svgwidth=\"200\" svgheight=\"60\" "
                + "svg=\"&lt;svg width='200' height='60'&gt;&lt;rect cc_id='rect1' x='5' y='5' width='80' height='50'/&gt;&lt;/svg&gt;\"/>");
        WebEngine engine = loadedEngine(() -> ((SVGVIEWERElement) page.getPageRoot().findPageElementById("svgviewer")).m_browser.getNode());
        // A click event dispatched by script on the rectangle is enough, since
        // withelementselection is true.
        FX.run(() -> engine.executeScript("document.querySelector(\"[cc_id='rect1']\").dispatchEvent(new MouseEvent('click'))"));
        assertEquals("svgelementselection(rect1)", StandInPages.labelWhenSet(page));
    }

    @Test
    public void pdfRendererShowsPdfOfServer() throws Exception
    {
        StandInPages.copy("files/demo.pdf");
        Page page = open("pdfrenderer", "<pdfrenderer id=\"pdf1\" pdfurl=\"/files/demo.pdf\" triggerrenderpdf=\"1\" width=\"320\" height=\"150\"/>");
        Node viewer = FX.call(() -> InputsTest.control(page, "pdf1"));
        // A label reading 1 / 1 shows page one of one, and the image view holds a rendered page
        // over 100 pixels wide.
        assertNotNull(FX.call(() -> FX.findLabel(viewer, "1 / 1")));
        assertTrue(FX.call(() -> ((ImageView) viewer.lookup(".image-view")).getImage().getWidth() > 100));
        // zoomed in (wheel with the control key), the page is seen within the zoom area only
        Region zoom = FX.call(() -> (Region) viewer.lookup(".image-view").getParent().getParent().getParent());
        FX.run(() ->
        {
            Point2D p = zoom.localToScene(10, 10);
            // The mouse move puts the pointer at (10, 10) in zoom-area coordinates, so the scroll
            // that follows zooms in at that point.
            Event.fireEvent(zoom, new MouseEvent(MouseEvent.MOUSE_MOVED, p.getX(), p.getY(), 0, 0, MouseButton.NONE, 0, false, true, false, false, false, false, false,
                    false, false, false, null));
            Event.fireEvent(zoom, new ScrollEvent(ScrollEvent.SCROLL, p.getX(), p.getY(), 0, 0, false, true, false, false, false, false, 0, 40, 0, 40,
                    ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
        });
        FX.run(() -> zoom.getScene().getRoot().layout());
        // Equal layout and local bounds mean the zoomed content draws nothing outside the zoom
        // area.
        assertEquals(FX.call(() -> zoom.getLayoutBounds()), FX.call(() -> zoom.getBoundsInLocal()));
    }

    @Test
    public void htmlEditorTextReachesServer() throws Exception
    {
        Page page = open("htmleditor", "<simplehtmleditor id=\"he1\" text=\"#{demo.htmleditor}\"/><button id=\"b1\" text=\"Send\"/>");
        // The editor's WebView is found by style class inside the control.
        WebEngine engine = loadedEngine(() -> (WebView) InputsTest.control(page, "he1").lookup(".web-view"));
        InputsTest.send(page, () -> engine.executeScript("document.body.innerHTML = '<b>Hi</b>'"));
        // getText returns the whole document with a contenteditable body, so only containment of
        // the new body is checked.
        assertTrue(FX.call(() -> ((SIMPLEHTMLEDITORElement) page.getPageRoot().findPageElementById("he1")).getText()).contains("<body contenteditable=\"true\"><b>Hi</b></body>"));
    }

    /** A smart text area without a smart text takes text, which reaches the server as text. */
    @Test
    public void smartTextAreaTextReachesServer() throws Exception
    {
        Page page = InputsTest.open("smarttextarea", "<smarttextarea id=\"st1\" smarttext=\"#{demo.smarttext}\"/>", "#{demo.smarttext}");
        WebEngine engine = loadedEngine(() -> ((CC_HTMLViewer) InputsTest.control(page, "st1")).getNode());
        // m_lastSetHtml being set means the control has put its first content into the view; an
        // edit made before that could be overwritten.
        StandInPages.waitFor(() -> ((SMARTTEXTAREAElement) page.getPageRoot().findPageElementById("st1")).m_lastSetHtml != null);
        // textContent replaces the body with plain text, which arrives as Hi there.
        InputsTest.send(page, () -> engine.executeScript("document.body.textContent = 'Hi there'"));
        assertEquals("Hi there", StandInPages.label(page));
    }

    /** A smart text area of type xml keeps the formatting of its smart text when edited and sent. */
    @Test
    public void xmlSmartTextKeepsFormatting() throws Exception
    {
        Page page = InputsTest.open("xmlsmarttext", "<smarttextarea id=\"st1\" smarttexttype=\"xml\" smarttext=\"&lt;b&gt;Bold&lt;/b&gt; tail\"/>", "#{st1}");
        SMARTTEXTAREAElement element = FX.call(() -> (SMARTTEXTAREAElement) page.getPageRoot().findPageElementById("st1"));
        WebEngine engine = loadedEngine(() -> ((CC_HTMLViewer) element.getComponent()).getNode());
        StandInPages.waitFor(() -> element.m_lastSetHtml != null);
        // Appending a text node keeps the b element, so the sent value is the original XML with
        // end added.
        InputsTest.send(page, () -> engine.executeScript("document.body.appendChild(document.createTextNode(' end'))"));
        assertEquals("<b>Bold</b> tail end", StandInPages.label(page));
    }
}
