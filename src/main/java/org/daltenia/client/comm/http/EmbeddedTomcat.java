/*
 * Runs an in-process Tomcat and lets client code fetch responses from its web applications without
 * going through a socket. The constructor builds an engine, one host, one context per subdirectory
 * of the web app directory and a memory-protocol connector, then starts the server. The read
 * methods build coyote requests by hand and pass them straight to that connector's protocol
 * handler, then return the body it wrote. Query strings are split off the URL and turned into
 * request parameters, and shutdown stops the connector and then the server.
 */
package org.daltenia.client.comm.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tomcat.util.buf.MessageBytes;
import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.log.CLog;

public class EmbeddedTomcat implements IEmbeddedTomcat {
    /**
     * name of the directory where embedded web applications are expected to
     * exist.
     */
    public static String s_embeddedWebAppDir = "embeddedserver/webapps";

    /**
     * a user of this class might want to use another embedded web app directory. This can
     * be done via this method
     */
    public static void initializeEmbeddedWebAppDir(String embeddedWebAppDir) {
        // Only the constructor reads this field, so a new directory affects only instances built
        // after this call.
        s_embeddedWebAppDir = embeddedWebAppDir;
        CLog.L.log(CLog.LL_INF, "Embedded Web App Directory was set to: " + embeddedWebAppDir);
    }

    /**
     * Server built and started by the constructor; shutdown stops it.
     */
    org.apache.catalina.startup.Embedded m_embedded;

    /**
     * Memory-protocol connector whose protocol handler both read methods call directly; shutdown
     * stops and removes it.
     */
    org.apache.catalina.connector.Connector m_connector;

    /**
     * Any failure is logged and rethrown as an Error; EmbeddedTomcatFactory catches that and tries
     * again.
     */
    public EmbeddedTomcat() {
        try {
            CLog.L.log(CLog.LL_INF, "Embedded Tomcat: starting...");

            m_embedded = new org.apache.catalina.startup.Embedded();

            org.apache.catalina.realm.MemoryRealm realm = new org.apache.catalina.realm.MemoryRealm();
            m_embedded.setRealm(realm);

            CLog.L.log(CLog.LL_INF, "Embedded Tomcat: creating engine");
            org.apache.catalina.Engine engine = m_embedded.createEngine();
            engine.setName("embedded");

            // The default host name matches the host created below, so requests whose host name
            // matches no host are still routed to it.
            engine.setDefaultHost("embedded");

            File webappsDir = new File(s_embeddedWebAppDir);

            CLog.L.log(CLog.LL_INF, "Embedded Tomcat: creating host for directory " + webappsDir.getAbsolutePath());
            // The absolute path becomes the host's app base, against which the relative doc bases
            // of the contexts below resolve.
            org.apache.catalina.Host host = m_embedded.createHost("embedded", webappsDir.getAbsolutePath());
            engine.addChild(host);

            // Each subdirectory becomes a context: a folder named shop is served under /shop with
            // doc base shop inside the app base.
            List<File> dirs = FileManager.getDirectoriesOfDirectory(s_embeddedWebAppDir);
            for (File dir : dirs) {
                String dirName = dir.getName();
                CLog.L.log(CLog.LL_INF, "Embedded Tomcat: creating context " + dirName);
                org.apache.catalina.Context context = m_embedded.createContext("/" + dirName, dirName);
                host.addChild(context);
            }

            // The engine is added before the connector, because Tomcat's Embedded attaches a new
            // connector to the service of an engine it already holds.
            m_embedded.addEngine(engine);

            CLog.L.log(CLog.LL_INF, "Embedded Tomcat: creating connector");
            // The read methods send requests in by calling this connector's protocol handler, not
            // by connecting to the port.
            m_connector = m_embedded.createConnector("embedded", 9876, "memory");
            // A negative value lifts Tomcat's limit on POST body size.
            m_connector.setMaxPostSize(-1);
            m_embedded.addConnector(m_connector);

            CLog.L.log(CLog.LL_INF, "Embedded Tomcat: start Tomcat");
            m_embedded.start();

            CLog.L.log(CLog.LL_INF, "Embedded Tomcat: starting... ...FINISHED!");

        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Embedded Tomcat: problems when starting", t);
            throw new Error(t);
        }
    }

    /**
     * Sends a GET to the embedded server and returns the raw body, or null when nothing was
     * written. For a URL whose path part is /app/img.png?w=10, the URI becomes /app/img.png and
     * parameter w gets 10. Any failure, a non-200 status included, leaves this method as an Error.
     */
    public byte[] readBytesFromURL(String urlString) {
        try {
            urlString = extractLocalUrlString(urlString);
            String queryString = extractQueryString(urlString);
            urlString = detachQueryString(urlString);

            // Holds the query-string pairs keyed by name, so a repeated name keeps only its last
            // value.
            Map<String, String> paramMap = new HashMap<String, String>();

            org.apache.coyote.Request request = new org.apache.coyote.Request();
            org.apache.coyote.Response response = new org.apache.coyote.Response();

            org.apache.tomcat.util.buf.ByteChunk input = new org.apache.tomcat.util.buf.ByteChunk();
            org.apache.tomcat.util.buf.ByteChunk output = new org.apache.tomcat.util.buf.ByteChunk();

            // Links the response to the request so the container can write its result there.
            request.setResponse(response);

            request.protocol().setString("HTTP/1.1");

            request.query().setString("");

            request.method().setString("GET");

            request.scheme().setString("http");

            // The URI is set as a string, as chars and as UTF-8 bytes, so each view the container
            // may read holds the same path.
            request.requestURI().setString(urlString);
            request.requestURI().setChars(urlString.toCharArray(), 0, urlString.length());
            byte[] requestBytes = urlString.getBytes("UTF-8");
            request.requestURI().setBytes(requestBytes, 0, requestBytes.length);

            // The query string gets the same three views as the URI.
            request.queryString().setString(queryString);
            request.queryString().setChars(queryString.toCharArray(), 0, queryString.length());
            byte[] queryBytes = queryString.getBytes("UTF-8");
            request.queryString().setBytes(queryBytes, 0, queryBytes.length);

            addQueryStringParams(queryString, paramMap);

            // HashMap order means parameters are added in no fixed order, and each name gets
            // exactly one value.
            for (String paramName : paramMap.keySet()) {
                String paramValue = paramMap.get(paramName);
                if (paramValue == null) {
                    // marker value standing for a null parameter
                    paramValue = "ccnulllluncc";
                }
                request.getParameters().addParameterValues(paramName, new String[] { paramValue });
            }

            request.setStartTime(System.currentTimeMillis());

            ((org.apache.coyote.memory.MemoryProtocolHandler) (Object) m_connector.getProtocolHandler()).process(
                    request,
                    input,
                    response,
                    output);

            // process has returned at this point, so status and output hold the finished response;
            // this Error is caught below and wrapped in a second Error.
            if (response.getStatus() != 200) {
                throw new Error("Response code is not 200: " + response.getStatus());
            }

            // A null array means the handler wrote no body.
            byte[] responseBytes = output.getBytes();
            if (responseBytes == null) {
                return null;
            }
            // The chunk's array can be longer than its content, so only the bytes from start to
            // end are copied.
            responseBytes = Arrays.copyOfRange(responseBytes, output.getStart(), output.getEnd());

            return responseBytes;

        } catch (Throwable t) {
            throw new Error(t);
        }

    }

    /**
     * Adapts RequestParams to the list overload, with names in sorted order and values at matching
     * positions. With null params both lists stay null, so no parameters are added at all, not
     * even the query-string pairs.
     */
    public String readStringFromURL(String urlString, RequestParams params, Map<String, String> headerAttributes) {
        List<String> paramNames = null;
        List<String> paramValues = null;
        if (params != null) {
            paramNames = new ArrayList<String>();
            paramValues = new ArrayList<String>();
            for (String name : params.getParamNames()) {
                paramNames.add(name);
                paramValues.add(params.getParam(name));
            }
        }
        return readStringFromURL(urlString, paramNames, paramValues, headerAttributes);
    }

    /**
     * POSTs to the embedded server and decodes the body as UTF-8. paramValues must have an entry
     * at every index used by paramNames. The query-string pairs are appended to the caller's
     * lists, so afterwards those lists also hold those pairs.
     */
    public String readStringFromURL(String urlString, List<String> paramNames, List<String> paramValues, Map<String, String> headerAttributes) {
        try {
            urlString = extractLocalUrlString(urlString);
            String queryString = extractQueryString(urlString);
            urlString = detachQueryString(urlString);

            org.apache.coyote.Request request = new org.apache.coyote.Request();
            org.apache.coyote.Response response = new org.apache.coyote.Response();

            org.apache.tomcat.util.buf.ByteChunk input = new org.apache.tomcat.util.buf.ByteChunk();
            org.apache.tomcat.util.buf.ByteChunk output = new org.apache.tomcat.util.buf.ByteChunk();

            request.setResponse(response);

            request.protocol().setString("HTTP/1.1");

            request.query().setString("");

            request.method().setString("POST");

            request.scheme().setString("http");

            // now transfer in headers
            if (headerAttributes != null) {
                // Header entries with a null value are skipped, and a header that cannot be added
                // is logged and skipped rather than failing the request.
                for (String key : headerAttributes.keySet()) {
                    try {
                        String value = headerAttributes.get(key);
                        if (value != null) {
                            MessageBytes mbs = request.getMimeHeaders().addValue(key);
                            mbs.setString(value);
                        }
                    } catch (Throwable t) {
                        CLog.L.log(CLog.LL_INF, "Problem passing header attribute: " + key);
                    }
                }
            }

            request.requestURI().setString(urlString);
            request.requestURI().setChars(urlString.toCharArray(), 0, urlString.length());
            byte[] requestBytes = urlString.getBytes("UTF-8");
            request.requestURI().setBytes(requestBytes, 0, requestBytes.length);

            request.queryString().setString(queryString);
            request.queryString().setChars(queryString.toCharArray(), 0, queryString.length());
            byte[] queryBytes = queryString.getBytes("UTF-8");
            request.queryString().setBytes(queryBytes, 0, queryBytes.length);

            // Query pairs go after the given parameters: names [a] with query b=2 become [a, b].
            if (paramNames != null) {
                addQueryStringParams(queryString, paramNames, paramValues);
            }

            request.setStartTime(System.currentTimeMillis());

            if (paramNames != null) {
                int index = 0;
                for (String paramName : paramNames) {
                    // Values are matched to names by position. A paramValues list that is too
                    // short throws, and the catch below turns that into an Error.
                    String paramValue = paramValues.get(index);
                    if (paramValue == null) {
                        paramValue = "ccnulllluncc";
                    }
                    request.getParameters().addParameterValues(paramName, new String[] { paramValue });
                    index++;
                }
            }

            request.setStartTime(System.currentTimeMillis());

            ((org.apache.coyote.memory.MemoryProtocolHandler) (Object) m_connector.getProtocolHandler()).process(
                    request,
                    input,
                    response,
                    output);

            if (response.getStatus() != 200) {
                throw new Error("Response code is not 200: " + response.getStatus());
            }

            byte[] responseBytes = output.getBytes();
            if (responseBytes == null) {
                return null;
            }
            // Decodes exactly length bytes from start, because the chunk's array can hold more
            // than the body.
            return new String(responseBytes, output.getStart(), output.getLength(), "UTF-8");

        } catch (Throwable t) {
            throw new Error(t);
        }

    }

    /**
     * Each step has its own try, so a failure is logged and the later steps still run. The
     * connector is stopped and removed before the server itself is stopped.
     */
    public void shutdown() {

        CLog.L.log(CLog.LL_INF, "SHUTDOWN of embedded Tomcat - start");

        try {
            CLog.L.log(CLog.LL_INF, "Stopping connector");
            m_connector.stop();
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Error during shutdown", t);
        }

        try {
            CLog.L.log(CLog.LL_INF, "Removing connector");
            m_embedded.removeConnector(m_connector);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Error during shutdown", t);
        }

        try {
            CLog.L.log(CLog.LL_INF, "Stopping embedded");
            m_embedded.stop();
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Error during shutdown", t);
        }

        CLog.L.log(CLog.LL_INF, "SHUTDOWN of embedded Tomcat - end");

    }

    /**
     * Splits on '&' and each token at its first '=': a=1&b&=2&c=x=y gives a=1 and c=x=y, skipping
     * b (no '=') and =2 (empty name). Values are not URL-decoded, and the tokenizer skips the
     * empty token in a=1&&b=2.
     */
    private void addQueryStringParams(String queryString, Map<String, String> paramMap) {
        if (queryString.length() > 0) {
            java.util.StringTokenizer sk = new java.util.StringTokenizer(queryString);
            while (sk.hasMoreTokens()) {
                String s = sk.nextToken("&");
                int index = s.indexOf('=');
                if (index > 0) {
                    String name = s.substring(0, index);
                    String value = s.substring(index + 1);
                    paramMap.put(name, value);
                }
            }
        }
    }

    /**
     * Uses the same parsing as the map version but appends to both lists, so a repeated name keeps
     * every value in order.
     */
    private void addQueryStringParams(String queryString, List<String> paramNames, List<String> paramValues) {
        if (queryString.length() > 0) {
            java.util.StringTokenizer sk = new java.util.StringTokenizer(queryString);
            while (sk.hasMoreTokens()) {
                String s = sk.nextToken("&");
                int index = s.indexOf('=');
                if (index > 0) {
                    String name = s.substring(0, index);
                    String value = s.substring(index + 1);
                    paramNames.add(name);
                    paramValues.add(value);
                }
            }
        }
    }

    /**
     * Returns everything after the first '?', or an empty string: /p?x=1?y gives x=1?y. A '?' at
     * position 0 does not count as a separator.
     */
    private String extractQueryString(String urlString) {
        String queryString = "";
        int indexQM = urlString.indexOf('?');
        if (indexQM > 0) {
            queryString = urlString.substring(indexQM + 1);
        }
        return queryString;
    }

    /**
     * Uses the same position rule as extractQueryString: /p?x=1 gives /p.
     */
    private String detachQueryString(String urlString) {
        String result = urlString;
        int indexQM = urlString.indexOf('?');
        if (indexQM > 0) {
            result = urlString.substring(0, indexQM);
        }
        return result;
    }

    private String extractLocalUrlString(String urlString) {
        // cut off scheme and host, keep the path
        urlString = urlString.substring(11);
        int index = urlString.indexOf('/');
        urlString = urlString.substring(index);
        return urlString;
    }
}
