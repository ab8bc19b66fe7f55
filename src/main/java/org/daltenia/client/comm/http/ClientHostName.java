package org.daltenia.client.comm.http;

import java.net.InetAddress;

/**
 * determines and caches the host name of the local client
 */
public class ClientHostName {

	private static boolean s_initialized = false;
	private static String s_clientHostName = null;
	
	/**
	 * returns client host name
	 * 
	 */
	public static String getClientHostName() {
		// The lookup runs once; a failed lookup is cached as null and never retried.
		if (!s_initialized) {
			s_initialized = true;
			try {
				s_clientHostName = InetAddress.getLocalHost().getHostName();
			} catch (Throwable t) {
				s_clientHostName = null;
			}
		}
		return s_clientHostName;
	}
	
}
