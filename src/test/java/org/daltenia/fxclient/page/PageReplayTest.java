package org.daltenia.fxclient.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.elements.PageBrowser;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * A replay:// URL shows the answers of a replay file one after the other, without a server.
 */
public class PageReplayTest
{
    @Test
    public void replayShowsPagesInOrder() throws Exception
    {
        String page = "<page id=\"p\"><row id=\"r0\"><simplelabel id=\"l1\" text=\"%s\"/><button id=\"b1\" text=\"Next\"/></row></page>";
        Path file = Files.createTempFile("replay", ".log");
        Files.writeString(file, "response 1\n<form id=\"f\">" + String.format(page, "one") + "</form>\nresponse 2\n<form id=\"f\">"
                + String.format(page, "two") + "</form>\n");
        PageReplay.initialize();
        Page replay = FX.call(() ->
        {
            Stage stage = new Stage();
            PageBrowser browser = new PageBrowser(stage);
            stage.setScene(new Scene(new StackPane(browser), 300, 200));
            stage.show();
            browser.init(stage, "replay://replay", "/demos/faces/replayfile=" + file + "?ccstyle=defaultfx", null, false, false);
            return browser.getPageContainer().getPage();
        });
        StandInPages.waitFor(() -> replay.getLastServerRountripTimeStamp() > 0);
        assertEquals("one", StandInPages.label(replay));
        StandInPages.roundTrip(replay, () -> ((CC_Button) replay.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire());
        assertEquals("two", StandInPages.label(replay));
        // past the end of the file: the error screen
        StandInPages.roundTrip(replay, () -> ((CC_Button) replay.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire());
        assertNotNull(FX.call(() -> replay.getPageRoot().findPageElementById("ccerrortitle")));
        Files.delete(file);
    }
}
