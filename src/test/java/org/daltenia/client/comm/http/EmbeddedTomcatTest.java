package org.daltenia.client.comm.http;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    /** A mini:// page comes from the WAR on the class path, here made of that web application; any host name. */
    @Test
    public void loadsPageFromMiniUrl() throws Exception
    {
        Path demo = Path.of("embeddedserver/webapps/demo");
        // getResource("/") resolves the root directory of the test class path, so the WAR is
        // written where the class path can reach it.
        Path war = Path.of(EmbeddedTomcatTest.class.getResource("/").toURI()).resolve("war/application.war");
        Files.createDirectories(war.getParent());
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(war)); Stream<Path> files = Files.walk(demo))
        {
            // The cast of the method reference to Iterable lets a for-each run over the stream;
            // only regular files get entries.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
            {
                // Entry names are relative to the demo directory, so page.xml lies at the root of
                // the archive.
                zip.putNextEntry(new ZipEntry(demo.relativize(file).toString()));
                zip.write(Files.readAllBytes(file));
            }
        }
        DataTransfer dt = new DataTransfer(null, null, null);
        dt.readXMLFromURL("mini://pc/application/page.xml?ccstyle=defaultfx");
        // String.valueOf turns a null response into "null", so a failed load ends in an assertion
        // failure instead of a NullPointerException.
        assertTrue(String.valueOf(dt.getResponse()).contains("<form id=\"embedded\">"), dt.getResponse());
    }
}
