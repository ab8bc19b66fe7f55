package org.daltenia.fxclient.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.elements.PageBrowser;
import org.daltenia.fxclient.elements.PageBrowserStarter;
import org.daltenia.fxclient.elements.util.SessionDefaultsReader;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * A replay:// URL shows the answers of a replay file one after the other, without a server.
 */
public class PageReplayTest
{
    /**
     * Started as the client's main does: the session defaults and styles are read from the replay
     * file's folder, which stands for the web application.
     */
    @Test
    public void replayShowsPagesInOrder() throws Exception
    {
        // Page markup with label l1 filled in through String.format and a button b1 that asks for
        // the next answer.
        String page = "<page id=\"p\"><row id=\"r0\"><simplelabel id=\"l1\" text=\"%s\"/><button id=\"b1\" text=\"Next\"/></row></page>";
        Path root = Files.createTempDirectory("replay");
        Files.createDirectories(root.resolve("eclntjsfserver/config"));
        // The style "replayed" set here is what getStyle must report later.
        Files.writeString(root.resolve("eclntjsfserver/config/sessiondefaults.xml"), "<sessiondefaults style=\"replayed\"/>");
        Path file = root.resolve("replay.log");
        // Each answer is a "response <n>" line followed by its form, two answers in all.
        Files.writeString(file, "response 1\n<form id=\"f\">" + String.format(page, "one") + "</form>\nresponse 2\n<form id=\"f\">"
                + String.format(page, "two") + "</form>\n");
        // Both hold state that an earlier replay or session would have left behind.
        PageReplay.initialize();
        SessionDefaultsReader.reset();
        // The replay file's path follows "replayfile=" in the URL; the folder holding it serves as
        // the web application.
        PageBrowserStarter.initArgs(new String[] { "url=replay://replay/demos/faces/replayfile=" + file });
        PageBrowserStarter starter = new PageBrowserStarter();
        Stage stage = FX.call(() -> new Stage());
        FX.run(() -> starter.start(stage));
        // The starter adds the PageBrowser later, so the test waits until it is the outest pane's
        // first child.
        StandInPages.waitFor(() -> starter.getOutestPane().getChildren().get(0) instanceof PageBrowser);
        Page replay = FX.call(() -> ((PageBrowser) starter.getOutestPane().getChildren().get(0)).getPageContainer().getPage());
        // A timestamp above zero means the first answer has been shown.
        StandInPages.waitFor(() -> replay.getLastServerRountripTimeStamp() > 0);
        assertEquals("replayed", replay.getStyle());
        assertEquals("one", StandInPages.label(replay));
        // One press, one answer: after the round trip l1 shows the second response.
        StandInPages.roundTrip(replay, () -> ((CC_Button) replay.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire());
        assertEquals("two", StandInPages.label(replay));
        // past the end of the file: the error screen
        StandInPages.roundTrip(replay, () -> ((CC_Button) replay.getPageRoot().findPageElementById("b1").getComponent()).getNode().fire());
        // A third press has no answer left in the file, so the page shows the error screen, whose
        // title element is ccerrortitle.
        assertNotNull(FX.call(() -> replay.getPageRoot().findPageElementById("ccerrortitle")));
        FX.run(() -> stage.hide());
    }
}
