/*
 * Describes one HTTP request: set the URL, open, set headers and timeouts, set an optional body
 * callback, then read the response stream and headers.
 */
package org.daltenia.client.comm.http.util;

import java.io.InputStream;

public interface IHttpCommunicator {

	void setURL(String url) throws Exception;

	void open() throws Exception;

	void setRequestProperty(String key, String value);

	void setConnectTimeout(int value);

	void setReadTimeout(int value);

	void setChunkedStreamingMode(int value);

	void prepareForSend() throws Exception;

	void setOutputStreamCallback(IOutputStreamCallback callback);

	InputStream getInputStream() throws Exception;

	String getHeaderField(String key);


}
