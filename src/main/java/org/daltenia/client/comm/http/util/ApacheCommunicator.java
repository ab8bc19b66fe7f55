package org.daltenia.client.comm.http.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * HTTP communicator on Apache HttpClient. Call setURL before open, because open builds the POST
 * from the stored URL string.
 */
public class ApacheCommunicator implements IHttpCommunicator {

	String m_urlString;
	
	/**
	 * Request body that is written by the output stream callback directly into the connection, so
	 * no copy is held in memory.
	 */
	class OutputStreamEntity extends AbstractHttpEntity {

		public OutputStreamEntity() {
		}

		/**
		 * Tells that this entity is not repeatable.
		 */
		public boolean isRepeatable() {
			// The body comes from a callback that writes once, so the client cannot resend it on a
			// retry.
			return false;
		}

		/**
		 * Returns the length of the content.
		 * 
		 * @return The number of bytes that will be sent or -1 if the length is
		 *         unknown.
		 */
		public long getContentLength() {
			// A negative length makes HttpClient send the body with chunked transfer encoding.
			return -1;
		}

		public boolean isStreaming() {
			return false;
		}

		/**
		 * Anything that tries to read the body back, instead of writing it, fails here.
		 */
		public InputStream getContent() throws IOException {
			// Should be implemented as well but is irrelevant for this case
			throw new UnsupportedOperationException();
		}

		/**
		 * Simply forwards to the containing OutputStreamCallback.
		 * 
		 * @param outstream
		 *            The output stream.
		 */
		public void writeTo(final OutputStream outstream) throws IOException {
			// Only reached when a callback was set, because getInputStream attaches this entity
			// only in that case.
			m_outputStreamCallback.triggerWriting(outstream);
		}

	}

	CloseableHttpClient m_client;
	HttpPost m_post;
	HttpResponse m_response;
	IOutputStreamCallback m_outputStreamCallback;

	@Override
	public void setURL(String url) throws Exception {
		m_urlString = url;
	}

	@Override
	public void open() throws Exception {
		SocketConfig socketConfig = SocketConfig.custom().setSoKeepAlive( true).setTcpNoDelay(true).build();
	    m_client = 
	    		HttpClients.custom().setDefaultSocketConfig(socketConfig).build();
	    m_post = new HttpPost(m_urlString);
	}

	@Override
	public void setRequestProperty(String key, String value) {
		// Only valid after open; m_post is null before it.
		m_post.setHeader(key, value);
	}

	@Override
	public void setConnectTimeout(int value) {
	}

	@Override
	public void setReadTimeout(int value) {
	}

	@Override
	public void setChunkedStreamingMode(int value) {
	}

	@Override
	public void prepareForSend() throws Exception {
		// nothing to be done
	}

	@Override
	public void setOutputStreamCallback(IOutputStreamCallback callback) {
		m_outputStreamCallback = callback;
	}

	@Override
	public InputStream getInputStream() throws Exception {
		if (m_outputStreamCallback!=null) {
			// The body is written inside execute, so the callback runs before the response is
			// available.
			m_post.setEntity(new OutputStreamEntity());
		}
		m_response = m_client.execute(m_post);
		// The client is made for this one request, so closing the stream closes it too.
		return new FilterInputStream(m_response.getEntity().getContent()) {
			@Override
			public void close() throws IOException {
				try {
					super.close();
				} finally {
					m_client.close();
				}
			}
		};
	}

	@Override
	public String getHeaderField(String key) {
		// Headers exist only after getInputStream has executed the request.
		if (m_response == null)
			return null;
		Header h =m_response.getFirstHeader(key); 
		if (h == null)
			return null;
		return h.getValue();
	}
	
	
	
}
