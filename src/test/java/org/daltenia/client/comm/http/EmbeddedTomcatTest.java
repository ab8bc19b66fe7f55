package org.daltenia.client.comm.http;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * An embedded:// page comes from the web application in embeddedserver/webapps (working directory
 * = repository root).
 */
public class EmbeddedTomcatTest
{
    @Test
    public void loadsPageFromEmbeddedUrl()
    {
        DataTransfer dt = new DataTransfer(null, null, null);
        dt.readXMLFromURL("embedded://localhost/demo/page.xml?ccstyle=defaultfx");
        assertTrue(dt.getResponse().contains("<form id=\"embedded\">"), dt.getResponse());
    }
}
