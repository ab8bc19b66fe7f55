package org.daltenia.client.comm.http.util;

import java.io.OutputStream;

/** Callback to write the output stream. The communicator triggers the
 * writing when the input stream is accessed.
 */
public interface IOutputStreamCallback {

	/**
	 * Called from getInputStream, before the response stream is returned.
	 */
	void triggerWriting(OutputStream outputStream);

}
