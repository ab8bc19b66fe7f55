/*
 * Checks the XML that DefaultLocalErrorScreenProvider returns for a failed page load. The URL
 * handed in through passUrl must be escaped so the screen still parses. A connection failure
 * recorded by DataTransfer must yield a screen whose ccerrorreconnect icon carries the reconnect
 * system function. Both tests run the string through the JDK DOM parser, so a stray unescaped
 * character fails them with a parse exception rather than an assertion.
 */
package org.daltenia.client.comm.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class DefaultLocalErrorScreenProviderTest {

    @Test
    void urlWithQueryParametersKeepsTheScreenXMLValid() throws Exception {
        DefaultLocalErrorScreenProvider provider = new DefaultLocalErrorScreenProvider();
        // The query holds &, < and >, each of which would break the XML if it were copied in raw.
        provider.passUrl("http://localhost:8080/demos/faces/p.jsp?a=1&b=<2>");
        String xml = provider.getXMLOfErrorScreen(null, new Exception("down"));
        // The parse itself is the check here; its Document is discarded, and a SAXException would
        // fail the test.
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Expected escaping traced: & becomes &amp;, < becomes &lt; and > becomes &gt;.
        assertTrue(xml.contains("p.jsp?a=1&amp;b=&lt;2&gt;"), xml);
    }

    /**
     * A lost connection keeps the server session: the screen offers to reconnect, keeping it.
     */
    @Test
    void refusedConnectionOffersReconnect() throws Exception {
        String url = "http://127.0.0.1:" + DataTransferTest.closedPort() + "/demos/faces/p.jsp";
        DataTransfer dt = new DataTransfer(null, null, null);
        // readXMLFromURL is expected to record the failure rather than throw, because the test
        // goes on and reads it back through getDataTransferException.
        dt.readXMLFromURL(url, new HashMap<String, String>());
        DefaultLocalErrorScreenProvider provider = new DefaultLocalErrorScreenProvider();
        provider.passUrl(url);
        Document screen = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(provider.getXMLOfErrorScreen(null, dt.getDataTransferException()).getBytes(StandardCharsets.UTF_8)));
        // evaluate returns an empty string when no such icon or attribute exists, so a missing
        // reconnect icon shows up as a failed comparison.
        assertEquals("reconnect", XPathFactory.newInstance().newXPath().evaluate("//systemicon[@id='ccerrorreconnect']/@systemfunction", screen));
    }
}
