/*
 * Tests CCStyleExtensionManager reading a style's fx.xml from a server. It checks how the style's
 * own values and image mappings combine with the styles named in its styleSequence, and that a
 * default is used when a style cannot be found. writeStyle puts each style file under a temp root
 * that AppServer serves, and value builds one name/value entry. The server is started on the temp
 * root before getInstance, and stopped in finally.
 */
package org.daltenia.fxclient.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.AppServer;

/**
 * Style values of the style extension (fx.xml of the style, read from the server); the styles of
 * its styleSequence fill the values it lacks.
 */
public class CCStyleExtensionManagerTest
{
    static void writeStyle(Path root, String style, String content) throws Exception
    {
        // Style files sit at demos/eclntjsfserver/styles/<style>/fx.xml below the served root, so
        // the /demos URL given to getInstance reaches them.
        Path file = root.resolve("demos/eclntjsfserver/styles/" + style + "/fx.xml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "<ccStyleExtension>" + content + "</ccStyleExtension>");
    }

    static String value(String name, String value)
    {
        return "<styleValue><name>" + name + "</name><value>" + value + "</value></styleValue>";
    }

    @Test
    public void ownValuesWinOverTheStyleSequence() throws Exception
    {
        Path root = Files.createTempDirectory("styles");
        // main holds only a and the sequence; b and c must come from first or last.
        writeStyle(root, "main", value("styleSequence", "first,last") + value("a", "main"));
        writeStyle(root, "first", value("a", "first") + value("b", "first") + value("c", "first")
                + "<imageInfo><from>x.png</from><to>y.png</to></imageInfo>");
        writeStyle(root, "last", value("b", "last"));
        AppServer server = AppServer.start(0, root);
        try
        {
            String url = "http://127.0.0.1:" + server.getPort() + "/demos";
            CCStyleExtensionManager manager = CCStyleExtensionManager.getInstance("main", url);
            // the sequence is taken over from its last style to its first
            assertEquals("main/last/first", manager.getStyleValue("a", null) + "/" + manager.getStyleValue("b", null) + "/" + manager.getStyleValue("c", null));
            // The image mapping is defined only in first, yet main's manager returns it.
            assertEquals("y.png", manager.getImageName("x.png"));
            // A style with no file gives back the default passed in, here 12.
            assertEquals(12, CCStyleExtensionManager.getInstance("missing", url).getStyleValue("c", 12));
        }
        finally
        {
            server.stop();
        }
    }
}
