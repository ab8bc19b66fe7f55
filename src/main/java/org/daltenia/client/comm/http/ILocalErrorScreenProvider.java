package org.daltenia.client.comm.http;

/**
 * Provides the XML of an error screen that is rendered locally.
 * <p/>
 * The URL is passed via passUrl; getXMLOfErrorScreen returns the screen
 * as XML for a URL and the error that occurred.
 */
public interface ILocalErrorScreenProvider {

    public void passUrl(String url);

    public String getXMLOfErrorScreen(String url, Throwable throwable);

}
