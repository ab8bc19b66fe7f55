/*
 * Tests DataTransfer against a local JDK HttpServer and a closed port. The first test checks that
 * a session cookie from the first answer is returned, and that the second request carries it in
 * the path along with the posted form values. The second test checks that a refused connection is
 * stored as the transfer's exception instead of being thrown, and that no response is left.
 */
package org.daltenia.client.comm.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class DataTransferTest {

    @Test
    void pageRoundTripTakesTheSessionCookieAndSendsItBack() throws Exception {
        List<String> requests = new ArrayList<String>();
        // Port 0 lets the system pick a free port, read back later via getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Records method, raw path and body per request, so the assertions can check the
            // session path parameter and the encoded values.
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "<form id=\"f\"/>".getBytes(StandardCharsets.UTF_8);
            // Every answer sets the cookie; the first DataTransfer must take S1 from it.
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=S1; Path=/");
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/demos/faces/p.jsp?ccstyle=x";
            Map<String, String> values = new LinkedHashMap<String, String>();
            values.put("f1", "a b&c");
            // A null value is posted too, as the fixed marker in the expected body below.
            values.put("f2", null);

            // Starts without a session id, so the first request path carries no session parameter.
            DataTransfer first = new DataTransfer(null, null, null);
            first.readXMLFromURL(url, new LinkedHashMap<String, String>());
            assertNull(first.getDataTransferException());
            assertEquals("<form id=\"f\"/>", first.getResponse());
            assertEquals("S1", first.getJSessionId());

            DataTransfer second = new DataTransfer(null, first.getJSessionId(), null);
            second.readXMLFromURL(url, values);
            assertNull(second.getDataTransferException());

            // The first call posts an empty map: an empty body, and the query string is not part
            // of the recorded raw path.
            assertEquals("POST /demos/faces/p.jsp ", requests.get(0));
            // The session id travels as a ";jsessionid=" path parameter. Values are form-encoded
            // in insertion order: the space becomes "+" and "&" becomes "%26".
            assertEquals("POST /demos/faces/p.jsp;jsessionid=S1 f1=a+b%26c&f2=ccnulllluncc", requests.get(1));
        } finally {
            server.stop(0);
        }
    }

    /** A port of this machine that nothing listens on. */
    static int closedPort() throws Exception {
        // Binding port 0 and closing the socket at once leaves a port with no listener, as long as
        // nothing else claims it first.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    void refusedConnectionIsReportedNotThrown() throws Exception {
        DataTransfer dt = new DataTransfer(null, null, null);
        // The refused connection must be recorded, with a ConnectException as its cause, instead
        // of being thrown out of readXMLFromURL.
        dt.readXMLFromURL("http://127.0.0.1:" + closedPort() + "/demos/eclntjsfserver/config/sessiondefaults.xml");
        assertNotNull(dt.getDataTransferException());
        assertTrue(dt.getDataTransferException().getCause() instanceof java.net.ConnectException);
        assertNull(dt.getResponse());
    }
}
