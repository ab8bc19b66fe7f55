/*
 * Sets up a temporary directory with a literals file, serves it through AppServer on a free port,
 * and checks that ClientLiterals resolves four keys, each from a different source. The extension,
 * the server file, the bundle and the "L: key" fallback all take part. The extension class, the
 * server URL and the active flag are static state. The finally block clears the extension and the
 * flag and stops the server, so later tests see the defaults.
 */
package org.daltenia.client.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.AppServer;

/**
 * A literal comes from the extension class, else from the server's literals, else from the
 * client's bundle, else it shows as "L: key".
 */
public class ClientLiteralsTest
{
    public static class Extension implements IClientLiteralsExtension
    {
        public String getLit(String literal)
        {
            // Returns null for every key not starting with "ext"; the expected results show that
            // null passes the lookup on to the next source.
            return literal.startsWith("ext") ? "extension" : null;
        }
    }

    @Test
    public void sourcesInTheirOrder() throws Exception
    {
        Path root = Files.createTempDirectory("literals");
        Files.createDirectories(root.resolve("demos"));
        // A single line of key,value pairs. extkey is defined here as well, so the expected
        // "extension" proves that the extension wins over the server.
        Files.writeString(root.resolve("demos/literals.ccclientliterals"), "extkey,server,optionpane_ok,Server OK");
        // Port 0 lets the server pick a free port, which is read back through getPort.
        AppServer server = AppServer.start(0, root);
        // s_active is not public, so it is reached by reflection; the test only uses it to reset
        // the flag afterwards.
        Field active = ClientLiteralsFromServer.class.getDeclaredField("s_active");
        active.setAccessible(true);
        try
        {
            ClientLiterals.initializeExtension(Extension.class.getName());
            ClientLiteralsFromServer.init("http://127.0.0.1:" + server.getPort() + "/demos/faces/p.jsp");
            ClientLiteralsFromServer.initializeActive();
            // hotkey_ctrl is in neither the extension nor the server file, so "ctrl-" must come
            // from the client's bundle; nokey is in none of them.
            assertEquals("extension|Server OK|ctrl-|L: nokey",
                    ClientLiterals.getLit("extkey") + "|" + ClientLiterals.getLit("optionpane_ok") + "|" + ClientLiterals.getLit("hotkey_ctrl") + "|" + ClientLiterals.getLit("nokey"));
        }
        finally
        {
            ClientLiterals.s_clientLiteralExtension = null;
            // The static field is set with a null target object.
            active.set(null, false);
            server.stop();
        }
    }
}
