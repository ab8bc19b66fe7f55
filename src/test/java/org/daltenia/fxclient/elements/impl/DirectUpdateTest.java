/*
 * Checks CLIENTDIRECTUPDATE along two paths. One is an update posted over HTTP to the server's
 * queue for this page's session. The other is raw byte chunks fed straight into the element's
 * polling thread. Both carry a ccComponentUpdate message that sets l1's text, and the test polls
 * the label instead of making a round trip. FXDirectUpdateClient.initialize runs before the page
 * opens, and the page is destroyed on the FX thread at the end.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.daltenia.client.util.directupdate.FXDirectUpdateClient;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * CLIENTDIRECTUPDATE: a component update the server pushes changes the element without a round trip.
 */
public class DirectUpdateTest
{
    @Test
    public void queuedUpdateChangesLabel() throws Exception
    {
        FXDirectUpdateClient.initialize();
        StandInPages.write("directupdate", "<page id=\"p\"><row id=\"r0\"><clientdirectupdate id=\"du1\"/>"
                + "<simplelabel id=\"l1\" text=\"before\"/></row></page>");
        Page page = StandInPages.open("directupdate");
        // The form body pairs the page's session id with the message; the message is URL-encoded
        // so that its commas survive form encoding.
        String body = "session=" + page.getJSessionId() + "&message=" + URLEncoder.encode("ccComponentUpdate,l1,text,Hello", StandardCharsets.UTF_8);
        HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(StandInPages.serverUrl() + "/demos/ccdirectupdate.queue"))
                .POST(HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "application/x-www-form-urlencoded").build(),
                HttpResponse.BodyHandlers.ofString());
        // If the status is not 200, the response body becomes the failure message.
        assertEquals(200, answer.statusCode(), answer.body());
        StandInPages.waitFor(() -> "Hello".equals(((SIMPLELABELElement) page.getPageRoot().findPageElementById("l1")).m_label.getNode().getText()));
        // an empty message, then a character split between two chunks
        byte[] bytes = "@@@@@ccUpdateEnd@@@@@ccComponentUpdate,l1,text,Grüße@@@@@ccUpdateEnd@@@@@".getBytes(StandardCharsets.UTF_8);
        CLIENTDIRECTUPDATEElement du = (CLIENTDIRECTUPDATEElement) page.getPageRoot().findPageElementById("du1");
        // The first 50 bytes are 21 bytes of the end marker plus 28 bytes of
        // "ccComponentUpdate,l1,text,Gr" and the first of ü's two UTF-8 bytes; the expected
        // "Grüße" shows that the thread joins the split bytes across the two calls.
        du.m_pollingThread.reactOnDataReceived(bytes, 50);
        du.m_pollingThread.reactOnDataReceived(Arrays.copyOfRange(bytes, 50, bytes.length), bytes.length - 50);
        StandInPages.waitFor(() -> "Grüße".equals(((SIMPLELABELElement) page.getPageRoot().findPageElementById("l1")).m_label.getNode().getText()));
        FX.run(() -> page.destroy());
    }
}
