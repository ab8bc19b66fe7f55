package org.daltenia.client.comm.http;

/**
 * This is an interface for getting technical info about an open server
 * connection
 * 
 */
public interface IDataTransferListener {

    /**
     * Called when a data transfer with the server has ended.
     */
    public void dataTransferEnded();

}
