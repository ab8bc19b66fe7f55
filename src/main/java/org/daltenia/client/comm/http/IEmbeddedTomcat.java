package org.daltenia.client.comm.http;

import java.util.List;
import java.util.Map;

public interface IEmbeddedTomcat {

    /**
     * Sends a GET request and returns the raw response body.
     */
    public byte[] readBytesFromURL(String urlString);

    public String readStringFromURL(String urlString, RequestParams params, Map<String, String> headerAttributes);

    /**
     * Sends a POST request and returns the body as text.
     */
    public String readStringFromURL(String urlString, List<String> paramNames, List<String> paramValues, Map<String, String> headerAttributes);

    /**
     * this is a method that shall be called on shutdown of an application. It takes care that the embeddedtomcat can be
     * restarted later on
     */
    public void shutdown();

}
