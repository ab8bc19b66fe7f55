package org.daltenia.client.comm.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.daltenia.client.comm.http.util.HttpCommunicatorFactory;
import org.daltenia.client.comm.http.util.IHttpCommunicator;
import org.daltenia.client.comm.http.util.IOutputStreamCallback;
import org.daltenia.client.context.ICommHttpRequestContext;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.log.CLog;
import org.daltenia.miniserver.MiniServer;

/**
 * One transfer with the server: http(s) through HttpCommunicatorFactory's communicator,
 * embedded:// through EmbeddedTomcat, replay:// through the page replay. Errors are not thrown but
 * kept for getDataTransferException; uploads throw them.
 * <p>
 * Session: a known session id travels as path parameter ";jsessionid=id" (name from
 * LocalClientConfiguration.getJsessionidname()), a session check id as query parameter
 * "ccsessioncheckid"; the id of a "Set-Cookie: JSESSIONID=id" answer is taken over
 * (getJSessionId); an answer with header "ccsessiontimeout" (the server no longer has the session)
 * is kept as a DataTransferException caused by a SessionTimeoutError. Connection problems are
 * retried (numberOfReconnects); afterwards requests with a context may ask the user to retry
 * (reconnect popup).
 */
public class DataTransfer {

    /**
     * Directory of the replay file; it stands for the web application root of replay URLs.
     */
    public static String s_replayFileRoot;

    /**
     * Sent by encodeForm in place of a null form value, so a null value can be told apart from an
     * empty string in the posted body.
     */
    static final String NULL_VALUE = "ccnulllluncc";

    /**
     * Number of extra attempts after a failing connection. With 1, a request is tried twice before
     * the popup or the failure: attempt 0 fails and 0 < 1 retries, then attempt 1 fails and 1 < 1
     * is false. With 0 there is no retry.
     */
    static int s_numberOfReconnects = 1;
    /**
     * When true, requests with a context ask the user once the retries are used up. Each
     * confirmation starts another attempt, and each further failure asks again.
     */
    static boolean s_reconnectPopup = false;
    /**
     * Text of that popup; null falls back to the literal reload_reconnectquestion.
     */
    static String s_reconnectMessage = null;

    /**
     * XML read without session (style extensions, session defaults, literals) by URL.
     */
    static Map<String, String> s_xmlBuffer = new ConcurrentHashMap<String, String>();

    /**
     * Only used to decide whether the reconnect popup may be shown; with null, connection problems
     * fail after the retries.
     */
    ICommHttpRequestContext m_context;
    /**
     * Added to every http URL as a path parameter and replaced when a response sets a cookie of
     * that name, so later transfers of the same instance use the new id.
     */
    String m_jsessionId;
    /**
     * Appended as a query parameter unless the URL already has one; a non-null value also turns
     * off the XML buffer.
     */
    String m_ccSessionCheckId;
    /**
     * Only sent when a body is written, so GET requests carry no Content-Type.
     */
    String m_contentType = "application/x-www-form-urlencoded; charset=UTF-8";
    byte[] m_responseBytes;
    /**
     * Cache of the decoded text. readBytesFromURL clears it so getResponse decodes the new bytes,
     * while the buffer and replay-page paths set it directly without bytes.
     */
    String m_response;
    /**
     * Problem of the last transfer, or null; the read methods keep it here instead of throwing it.
     */
    DataTransferException m_exception;

    /**
     * Response chunks are passed on while a response is read.
     */
    public interface IResponseListener {
        /**
         * For http, bytes is the read buffer and only the first length bytes are valid. The same
         * array is refilled after the call returns, so a listener that keeps data must copy it.
         */
        void reactOnDataReceived(byte[] bytes, int length);
    }

    /**
     * Writes the body of an upload.
     */
    public static abstract class ExtOutputStreamCallback {
        /**
         * Closing the writer only flushes it; the request stream itself stays open.
         */
        public abstract void triggerWritingContent(OutputStreamWriter writer) throws Exception;
    }

    /**
     * Both ids may be null. With both null, http GETs through readXMLFromURL(String) use the
     * shared XML buffer.
     */
    public DataTransfer(ICommHttpRequestContext context, String jsessionId, String ccSessionCheckId) {
        m_context = context;
        m_jsessionId = jsessionId;
        m_ccSessionCheckId = ccSessionCheckId;
    }

    /**
     * Read at every retry decision, so a new value also affects transfers already in progress.
     */
    public static void initializeNumberOfReconnects(int numberOfReconnects) {
        s_numberOfReconnects = numberOfReconnects;
    }

    public static void initializeReconnectPopup(boolean reconnectPopup) {
        s_reconnectPopup = reconnectPopup;
    }

    public static void initializeReconnectMessage(String reconnectMessage) {
        s_reconnectMessage = reconnectMessage;
    }

    /**
     * A replay URL ("...replayfile=<file>[?...]") sets s_replayFileRoot to the file's directory;
     * other URLs leave it.
     */
    public static void initializeReplayFileRoot(String url) {
        if (url.startsWith("replay://") && url.contains("replayfile="))
            s_replayFileRoot = new File(url.substring(url.indexOf("replayfile=") + "replayfile=".length()).replaceAll("\\?.*", "")).getAbsoluteFile().getParent();
    }

    /**
     * Drops every buffered answer, for all instances, so the next session-less GET of each URL
     * goes to the server again.
     */
    public static void clearXMLBuffer() {
        s_xmlBuffer.clear();
    }

    /**
     * Content type of posted bodies (default form data, UTF-8).
     */
    public void setContentType(String contentType) {
        m_contentType = contentType;
    }

    /**
     * Session id sent with the requests, or the one the server set by cookie.
     */
    public String getJSessionId() {
        return m_jsessionId;
    }

    public DataTransferException getDataTransferException() {
        return m_exception;
    }

    public byte[] getResponseBytes() {
        return m_responseBytes;
    }

    /**
     * The response as UTF-8 text.
     */
    public String getResponse() {
        // Null when neither a text nor bytes exist.
        if (m_response == null && m_responseBytes != null)
            m_response = new String(m_responseBytes, StandardCharsets.UTF_8);
        return m_response;
    }

    /**
     * GET; replay URLs with "replayfile=" give the next page of the replay.
     */
    public void readXMLFromURL(String url) {
        // Only session-less http(s) GETs are buffered; a request with a session id or a check id
        // is never read from or put into the buffer.
        boolean buffered = m_jsessionId == null && m_ccSessionCheckId == null && url.startsWith("http");
        // A hit sets only m_response; getResponseBytes is not filled for it.
        if (buffered && s_xmlBuffer.containsKey(url)) {
            m_response = s_xmlBuffer.get(url);
            return;
        }
        // A replay URL without "replayfile=" names a file below the replay root, not the next
        // replayed page.
        if (url.startsWith("replay://") && !url.contains("replayfile=")) {
            readReplayFile(url);
            return;
        }
        readXMLFromURL(url, null);
        // Only a successful, non-null answer is stored, so a URL that failed is tried again next
        // time.
        if (buffered && m_exception == null && getResponse() != null)
            s_xmlBuffer.put(url, getResponse());
    }

    /**
     * Page round trip: POST of the values as form data (UTF-8, null as "ccnulllluncc"), an empty
     * map gives an empty body; null values: GET. Read the page with getResponse, the session id
     * with getJSessionId.
     */
    public void readXMLFromURL(String url, Map<String, String> values) {
        // This path sets m_response directly and leaves m_responseBytes as it was.
        if (url.startsWith("replay://")) {
            try {
                initializeReplayFileRoot(url);
                m_response = CCStaticContext.getInstance().getPageReplayNextResponse(url);
            } catch (Throwable t) {
                fail(url, t);
            }
            return;
        }
        // Non-replay URLs go through the byte path; getResponse later decodes those bytes as
        // UTF-8.
        readBytesFromURL(url, values, null);
    }

    public void readBytesFromURL(String url) {
        readBytesFromURL(url, null, null);
    }

    /**
     * GET, or POST of the values as form data; the listener gets the chunks as they arrive.
     */
    public void readBytesFromURL(String url, Map<String, String> values, IResponseListener listener) {
        // The previous outcome is cleared so that an old exception does not survive a success and
        // an old text does not hide the new bytes.
        m_exception = null;
        m_response = null;
        try {
            if (url.startsWith("replay://")) {
                m_responseBytes = CCStaticContext.getInstance().getPageReplayByteContent(url);
            } else if (url.startsWith("embedded://") || url.startsWith("mini://")) {
                IEmbeddedTomcat tomcat = url.startsWith("mini://") ? MiniServer.getInstance().start(new MiniServerCallBack())
                        : EmbeddedTomcatFactory.getEmbeddedTomcat();
                // EmbeddedTomcat reads the path after "embedded://<host>"
                String tomcatUrl = url.replaceFirst("^mini://", "embedded://");
                // Without values this is a plain read. With values, keys and values go as two
                // parallel lists in the map's iteration order, together with the configured
                // headers, and the text answer is turned back into UTF-8 bytes.
                if (values == null) {
                    m_responseBytes = tomcat.readBytesFromURL(tomcatUrl);
                } else {
                    String s = tomcat.readStringFromURL(tomcatUrl, new ArrayList<String>(values.keySet()),
                            new ArrayList<String>(values.values()), findHeaders());
                    m_responseBytes = s == null ? null : s.getBytes(StandardCharsets.UTF_8);
                }
                // The in-process answer reaches the listener in one call instead of in chunks.
                if (listener != null && m_responseBytes != null)
                    listener.reactOnDataReceived(m_responseBytes, m_responseBytes.length);
            } else {
                // With values, the body is the form-encoded map written through the output stream
                // callback; null values make a GET.
                executeHttp(url, values == null ? null : os -> write(os, encodeForm(values)), false, listener);
            }
        } catch (Throwable t) {
            // Any problem, including one from the in-process server, is kept rather than thrown.
            fail(url, t);
        }
    }

    /**
     * POST of the body the callback writes (UTF-8); chunked sends it in chunks instead of
     * buffering it first. A problem is thrown.
     */
    public void openOutputStreamWriterToURL(String url, boolean chunked, ExtOutputStreamCallback callback) throws DataTransferException {
        // Cleared here because executeHttp only sets it on failure, and the check below must see
        // this call's outcome.
        m_exception = null;
        executeHttp(url, os -> {
            try {
                // callers may close the writer: the request stream stays open for the answer
                OutputStreamWriter writer = new OutputStreamWriter(os, StandardCharsets.UTF_8) {
                    @Override
                    public void close() throws IOException {
                        flush();
                    }
                };
                callback.triggerWritingContent(writer);
                // The final flush moves text the callback left in the writer's buffer into the
                // request stream. Without it, a callback that neither flushes nor closes would
                // send a cut-off body.
                writer.flush();
            } catch (IOException ioe) {
                // The unchecked wrappers let the exceptions leave the lambda, and they keep the
                // cause so the cause walk in checkIfToReconnect can still find an IOException such
                // as a SocketException.
                throw new UncheckedIOException(ioe);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, chunked, null);
        // Unlike the read methods, the upload throws the kept exception to the caller.
        if (m_exception != null)
            throw m_exception;
    }

    /**
     * POST to the embedded server; a problem is thrown.
     */
    public static void postEmbeddedURL(String url, List<String> paramNames, List<String> paramValues) throws DataTransferException {
        try {
            // Static, so no session id, check id or retry applies; only the configured headers are
            // sent, and the answer text is dropped.
            EmbeddedTomcatFactory.getEmbeddedTomcat().readStringFromURL(url, paramNames, paramValues, findHeaders());
        } catch (Throwable t) {
            throw new DataTransferException("Problem when posting to " + url + ": " + t, t);
        }
    }

    // ------------------------------------------------------------------------

    private void executeHttp(String url, IOutputStreamCallback body, boolean chunked, IResponseListener listener) {
        // Each attempt builds a new communicator, so a retry repeats the whole request, including
        // the body callback. The loop ends by return, either on success or on a problem that
        // checkIfToReconnect does not retry; attempt 0 is the first try.
        for (int attempt = 0;; attempt++) {
            try {
                IHttpCommunicator comm = HttpCommunicatorFactory.createCommunicator();
                comm.setURL(addSession(url));
                comm.open();
                // Headers are built again for each attempt from the start parameters and basic
                // authentication, so a change to the configuration applies to the next attempt.
                for (Map.Entry<String, String> header : findHeaders().entrySet())
                    comm.setRequestProperty(header.getKey(), header.getValue());
                if (body != null) {
                    comm.setRequestProperty("Content-Type", m_contentType);
                    if (chunked)
                        comm.setChunkedStreamingMode(10000);
                    comm.prepareForSend();
                    comm.setOutputStreamCallback(body);
                }
                // The whole response is collected in memory even when a listener gets the chunks,
                // so getResponseBytes is complete afterwards.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (InputStream is = comm.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end and may return 0; a 0 is written as a no-op but
                    // not passed to the listener.
                    for (int n = is.read(buffer); n >= 0; n = is.read(buffer)) {
                        bos.write(buffer, 0, n);
                        if (listener != null && n > 0)
                            listener.reactOnDataReceived(buffer, n);
                    }
                }
                // Headers are evaluated only after the body has been read completely. A new
                // session id is taken over even when the timeout header is present, and in that
                // case the bytes are not stored.
                takeOverSession(comm.getHeaderField("Set-Cookie"));
                // Thrown here so it takes the normal failure path: it is not a connection problem,
                // so it is not retried, and fail wraps it as the kept DataTransferException.
                if (comm.getHeaderField("ccsessiontimeout") != null)
                    throw new SessionTimeoutError();
                m_responseBytes = bos.toByteArray();
                return;
            } catch (Throwable t) {
                if (!checkIfToReconnect(t, attempt)) {
                    fail(url, t);
                    return;
                }
                CLog.L.log(CLog.LL_WAR, "Connection problem, reconnecting: " + url + " (" + t + ")");
            }
        }
    }

    /**
     * Only problems of the connection are retried, not answers of the server.
     */
    private boolean checkIfToReconnect(Throwable t, int attempt) {
        // Walks the cause chain down to the first IOException, or to the last cause, and decides
        // on that one. For example, an UncheckedIOException wrapping a SocketTimeoutException is
        // retried, while a FileNotFoundException is not.
        Throwable cause = t;
        while (cause.getCause() != null && !(cause instanceof IOException))
            cause = cause.getCause();
        if (!(cause instanceof SocketException || cause instanceof SocketTimeoutException || cause instanceof UnknownHostException))
            return false;
        // Within the retry budget the caller tries again after half a second; an interrupt during
        // the wait gives up and the problem is kept.
        if (attempt < s_numberOfReconnects) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ie) {
                return false;
            }
            return true;
        }
        // After the budget only requests with a context and the popup enabled can continue. Each
        // confirmation allows one more attempt, and a problem while showing the popup counts as
        // no.
        if (m_context == null || !s_reconnectPopup)
            return false;
        String message = s_reconnectMessage != null ? s_reconnectMessage : ClientLiterals.getLit("reload_reconnectquestion");
        try {
            return CCStaticContext.getInstance().confirmMessageInPopup(message, null);
        } catch (Throwable tt) {
            return false;
        }
    }

    private void fail(String url, Throwable t) {
        CLog.L.log(CLog.LL_ERR, "Problem when accessing " + url, t);
        // A DataTransferException is kept as it is and anything else is wrapped with the URL. Only
        // the latest problem is kept.
        m_exception = t instanceof DataTransferException ? (DataTransferException) t : new DataTransferException("Problem when accessing " + url + ": " + t, t);
    }

    /**
     * "/app/p.jsp?a=1" gives "/app/p.jsp;jsessionid=S?a=1&ccsessioncheckid=C".
     */
    private String addSession(String url) throws Exception {
        // The session id is inserted before the query as a path parameter, and the check id is
        // URL-encoded while the session id is inserted as it is. A URL that already contains
        // ";name=" or "ccsessioncheckid=" is left alone, so it never gets the parameter twice.
        String name = LocalClientConfiguration.getJsessionidname();
        int qm = url.indexOf('?');
        if (m_jsessionId != null && !url.contains(";" + name + "=")) {
            String param = ";" + name + "=" + m_jsessionId;
            url = qm < 0 ? url + param : url.substring(0, qm) + param + url.substring(qm);
        }
        if (m_ccSessionCheckId != null && !url.contains("ccsessioncheckid="))
            url += (url.indexOf('?') < 0 ? "?" : "&") + "ccsessioncheckid=" + URLEncoder.encode(m_ccSessionCheckId, "UTF-8");
        return url;
    }

    /**
     * "JSESSIONID=S; Path=/" sets the session id S.
     */
    private void takeOverSession(String setCookie) {
        // Only the part before the first ';' is examined, and the name is compared without regard
        // to case. With the default name "jsessionid", "JSESSIONID=A1; Path=/" matches and sets
        // A1; a cookie of another name leaves the id unchanged.
        if (setCookie == null)
            return;
        String cookie = setCookie.split(";")[0].trim();
        int eq = cookie.indexOf('=');
        if (eq > 0 && cookie.substring(0, eq).trim().equalsIgnoreCase(LocalClientConfiguration.getJsessionidname()))
            m_jsessionId = cookie.substring(eq + 1).trim();
    }

    /**
     * Start parameters "http-header:name=value" and the basic authentication of the configuration.
     */
    private static Map<String, String> findHeaders() {
        // A fresh map on each call. A start parameter "http-header:X-Trace" with value 1 becomes
        // the header X-Trace: 1. An "http-header:Authorization" parameter is overwritten by the
        // basic authentication when a user is set, because that one is put last.
        Map<String, String> result = new HashMap<String, String>();
        Map<String, String> parameters = LocalClientConfiguration.getStartClientParameters();
        if (parameters != null)
            for (Map.Entry<String, String> p : parameters.entrySet())
                if (p.getKey().startsWith("http-header:") && p.getValue() != null)
                    result.put(p.getKey().substring("http-header:".length()), p.getValue());
        String user = LocalClientConfiguration.getAuthenticationUser();
        if (user != null) {
            String password = LocalClientConfiguration.getAuthenticationPassword();
            // A null password is sent as empty: user "u" gives the credentials "u:" before Base64
            // encoding.
            String credentials = user + ":" + (password != null ? password : "");
            result.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return result;
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with '&' in the map's iteration order.
     * For example, a=x y and b=null give "a=x+y&b=ccnulllluncc".
     */
    private static String encodeForm(Map<String, String> values) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            String value = entry.getValue() != null ? entry.getValue() : NULL_VALUE;
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * Wraps the IOException unchecked so it can be thrown from the body lambda; the cause stays
     * visible to the retry check.
     */
    private static void write(OutputStream os, String text) {
        try {
            os.write(text.getBytes(StandardCharsets.UTF_8));
            os.flush();
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

    /**
     * Files of replay URLs below the web application, e.g. "replay://x/app/eclntjsfserver/a.xml"
     * gives s_replayFileRoot + "/eclntjsfserver/a.xml".
     */
    private void readReplayFile(String url) {
        m_exception = null;
        try {
            // A URL without a '/' after the host makes indexOf return -1, so substring throws;
            // that failure is kept like any other.
            String path = url.substring(url.indexOf('/', "replay://".length()));
            m_responseBytes = FileManager.readFile(s_replayFileRoot + path.substring(path.indexOf('/', 1)), true);
        } catch (Throwable t) {
            fail(url, t);
        }
    }
}
