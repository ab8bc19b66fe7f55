/*
 * Checked exception that carries one boolean flag, set at construction and read back through
 * getKeepSession.
 */
package org.daltenia.client.comm.http;

public class ReloadOfClientRequiredException extends Exception {
    
    boolean m_keepSession;

    public ReloadOfClientRequiredException(boolean keepSession) {
        m_keepSession = keepSession;
    }
    
    public boolean getKeepSession () {
        return m_keepSession;
    }
}
