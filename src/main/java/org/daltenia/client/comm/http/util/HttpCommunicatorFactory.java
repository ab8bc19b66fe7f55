/*
 * Only the exact string "apache" selects ApacheCommunicator; any other value, null included, gives
 * DefaultCommunicator.
 */
package org.daltenia.client.comm.http.util;

import org.daltenia.client.context.LocalClientConfiguration;

public class HttpCommunicatorFactory {

	public static IHttpCommunicator createCommunicator() {
		String kindWanted = LocalClientConfiguration.s_httplibrary;
		if ("apache".equals(kindWanted) == false)
			return new DefaultCommunicator();
		else
			return new ApacheCommunicator();
	}
}
