/*
 * Unchecked Error type with no message and no extra state.
 */
package org.daltenia.client.comm.http;

public class SessionTimeoutError extends Error {
    
    public SessionTimeoutError () {
        super ();
    }

}
