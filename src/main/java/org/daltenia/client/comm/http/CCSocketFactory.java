/*
 * Implements the platform's SocketImplFactory interface; createSocketImpl returns null.
 */
package org.daltenia.client.comm.http;

import java.net.SocketImpl;
import java.net.SocketImplFactory;

public class CCSocketFactory implements SocketImplFactory {
	
	public SocketImpl createSocketImpl() {
		return null;
	}	

}
