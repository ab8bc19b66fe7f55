/*
 * Implements the communicator with java.net URLConnection. setURL parses the string, open creates
 * the connection, and the other setters configure that connection, so open must run before
 * setRequestProperty, the timeouts, chunked mode, prepareForSend and getHeaderField.
 * getInputStream first lets the callback, if one is set, write the request body, then returns the
 * response stream.
 */
package org.daltenia.client.comm.http.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DefaultCommunicator implements IHttpCommunicator {

	String m_urlString;
	URL m_url;
	URLConnection m_conn;
	IOutputStreamCallback m_outputStreamCallback;
	
	@Override
	public void setURL(String url) throws Exception {
		m_urlString = url;
		// Parsing here means a malformed URL string fails in setURL rather than in open.
		m_url = new URL(m_urlString);
	}

	@Override
	public void open() throws Exception {
		m_conn = m_url.openConnection();
	}

	@Override
	public void setRequestProperty(String key, String value) {
		m_conn.setRequestProperty(key, value);
	}

	@Override
	public void setConnectTimeout(int value) {
		m_conn.setConnectTimeout(value);
	}

	@Override
	public void setReadTimeout(int value) {
		m_conn.setReadTimeout(value);
	}

	@Override
	public void setChunkedStreamingMode(int value) {
		if (m_conn instanceof HttpURLConnection)
			((HttpURLConnection)m_conn).setChunkedStreamingMode(10000);
	}

	@Override
	public void prepareForSend() {
		// Output must be enabled before getInputStream asks for the output stream, otherwise
		// URLConnection refuses to hand one out.
		m_conn.setDoInput(true);
		m_conn.setDoOutput(true);
		m_conn.setUseCaches(false);

	}

	

	@Override
	public void setOutputStreamCallback(IOutputStreamCallback callback) {
		m_outputStreamCallback = callback;
	}

	@Override
	public InputStream getInputStream() throws Exception {
		if (m_outputStreamCallback!=null) {
			OutputStream os = m_conn.getOutputStream();
			m_outputStreamCallback.triggerWriting(os);
		}
		return m_conn.getInputStream();
	}

	@Override
	public String getHeaderField(String key) {
		return m_conn.getHeaderField(key);
	}
	
	

}
