/*
 * Checked exception type with no message and no extra state.
 */
package org.daltenia.client.comm.http;

public class SessionTimeoutException extends Exception {
    
    public SessionTimeoutException () {
        super ();
    }

}
