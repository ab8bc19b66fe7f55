package org.daltenia.fxclient.elements.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.impl.SIMPLELABELElement;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * No element constructs FileUploader yet: the test uses it as an upload element would, for a file
 * the user chose, against the stand-in's upload service.
 */
public class FileUploaderTest
{
    @Test
    public void darkAsynchronousUploadStoresFileAndTellsServer() throws Exception
    {
        StandInPages.write("upload", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\"><button id=\"up\" text=\"Upload\"/></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"#{up.action}|#{CONTENT0}\"/></row></pane></row></page>");
        Page page = StandInPages.open("upload");
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "uploaded, with comma");
        FX.run(() ->
        {
            PageElement element = page.getPageRoot().findPageElementById("up");
            new FileUploader("/upload", page, element, "dark", null, false).startUploadFiles(new File[] { file }, 0, 0, 0, true);
        });
        SIMPLELABELElement label = (SIMPLELABELElement) page.getPageRoot().findPageElementById("l1");
        StandInPages.waitFor(() -> label.getText().startsWith("uploadasynchronousfinished|"));
        String stored = FX.call(() -> label.getText()).substring("uploadasynchronousfinished|".length());
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(Path.of(stored)));
    }
}
