package org.daltenia.client.comm.http;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class DefaultLocalErrorScreenProviderTest {

    @Test
    void urlWithQueryParametersKeepsTheScreenXMLValid() throws Exception {
        DefaultLocalErrorScreenProvider provider = new DefaultLocalErrorScreenProvider();
        provider.passUrl("http://localhost:8080/demos/faces/p.jsp?a=1&b=<2>");
        String xml = provider.getXMLOfErrorScreen(null, new Exception("down"));
        DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertTrue(xml.contains("p.jsp?a=1&amp;b=&lt;2&gt;"), xml);
    }
}
