package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * MEDIAPLAYER and SOUND of a stand-in page, started by a button's trigger. This machine has no
 * sound device: the player's status (ended or error) goes back; the sound is loaded, not heard.
 */
public class MediaTest
{
    @Test
    public void mediaPlayerSendsStatusAfterPlayTrigger() throws Exception
    {
        StandInPages.copy("files/demo.wav");
        Page page = InputsTest.open("mediaplayer", "<mediaplayer id=\"mp1\" url=\"/files/demo.wav\" playtrigger=\"#{b1.action}\"/>", "#{mp1.action}");
        InputsTest.send(page, () -> {});
        String status = StandInPages.labelWhenSet(page);
        // The status is passed as the assertion message so a failing run shows what was actually
        // sent.
        assertTrue(status.equals("mediaplayer(ENDED,)") || status.startsWith("mediaplayer(ERROR,"), status);
    }

    @Test
    public void soundIsLoadedFromServerAndPlayedOnTrigger() throws Exception
    {
        StandInPages.copy("files/demo.wav");
        Page page = InputsTest.open("sound", "<sound id=\"s1\" sound=\"/files/demo.wav\" trigger=\"#{b1.action}\"/>", "");
        InputsTest.send(page, () -> {});
        SOUNDElement sound = (SOUNDElement) page.getPageRoot().findPageElementById("s1");
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/webapps/demos/files/demo.wav")), FX.call(() -> sound.m_currentAudioBytes));
    }
}
