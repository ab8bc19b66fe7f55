/*
 * Checks uploads started from a file upload button in "darkapproved" mode, where the configured
 * file name is uploaded without the file chooser. One test uploads a temp file asynchronously and
 * compares the bytes the server stored with the original, reading the stored path back through
 * label l1. The other points the upload at a URL that answers with an error and checks that an OK
 * dialog names that URL. Both fire the button on the FX thread and then poll until the label or
 * the dialog appears.
 */
package org.daltenia.fxclient.elements.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Window;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_OKDialog;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.impl.SIMPLELABELElement;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * A click on the upload button starts FileUploader with the element's attributes: "darkapproved"
 * with an existing file name uploads that file without the file chooser.
 */
public class FileUploaderTest
{
    @Test
    public void darkAsynchronousUploadStoresFileAndTellsServer() throws Exception
    {
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        // The content contains a comma, so the stored copy must match byte for byte even with
        // separators in it.
        Files.writeString(file.toPath(), "uploaded, with comma");
        // The relative upload URL goes to the page's own server, and the absolute path of the temp
        // file is what darkapproved mode uploads.
        StandInPages.write("upload", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\"><fileuploadbutton id=\"up\" text=\"Upload\" uploadurl=\"/upload\""
                + " asynchronous=\"true\" localfilemode=\"darkapproved\" filename=\"" + file.getAbsolutePath() + "\"/></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"#{up.action}|#{CONTENT0}\"/></row></pane></row></page>");
        Page page = StandInPages.open("upload");
        FX.run(() -> ((CC_Button) page.getPageRoot().findPageElementById("up").getComponent()).getNode().fire());
        SIMPLELABELElement label = (SIMPLELABELElement) page.getPageRoot().findPageElementById("l1");
        // The upload runs asynchronously, so the label is polled until the finished action
        // appears.
        StandInPages.waitFor(() -> label.getText().startsWith("uploadasynchronousfinished|"));
        // Everything after the prefix is CONTENT0, the path where the server stored the upload.
        String stored = FX.call(() -> label.getText()).substring("uploadasynchronousfinished|".length());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(Path.of(stored)));
    }

    /** An upload URL that answers with an error: the problem shows in an OK dialog instead of a finished upload. */
    @Test
    public void failedDarkUploadShowsProblem() throws Exception
    {
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        // An absolute upload URL to /noapp/upload on the same server, so the request gets an error
        // answer instead of a finished upload.
        StandInPages.write("uploadfailed", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\"><fileuploadbutton id=\"up\" text=\"Upload\" uploadurl=\"" + StandInPages.serverUrl() + "/noapp/upload\""
                + " asynchronous=\"true\" localfilemode=\"darkapproved\" filename=\"" + file.getAbsolutePath() + "\"/></row></pane></row></page>");
        Page page = StandInPages.open("uploadfailed");
        FX.run(() -> CCFxUtil.initialize()); // as PageBrowserStarter does: the dialogs need to know the FX thread
        FX.run(() -> ((CC_Button) page.getPageRoot().findPageElementById("up").getComponent()).getNode().fire());
        // The dialog is found by the first child of some window's scene root being a CC_OKDialog.
        StandInPages.waitFor(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot().getChildrenUnmodifiable().get(0) instanceof CC_OKDialog));
        CC_OKDialog dialog = FX.call(() -> (CC_OKDialog) Window.getWindows().stream().filter(w -> w.getScene().getRoot().getChildrenUnmodifiable().get(0) instanceof CC_OKDialog)
                .findFirst().get().getScene().getRoot().getChildrenUnmodifiable().get(0));
        // Some label in the dialog must name the failing URL.
        assertTrue(FX.call(() -> dialog.lookupAll(".label").stream().anyMatch(label -> ((Label) label).getText().contains("/noapp/upload"))));
        // Presses the dialog's first button so it doesn't stay open.
        FX.run(() -> ((Button) dialog.lookup(".button")).fire());
    }
}
