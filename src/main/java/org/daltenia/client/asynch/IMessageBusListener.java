/*
 * Callback that receives messages published on the message bus.
 */
package org.daltenia.client.asynch;

public interface IMessageBusListener {

    public void reactOnMessage(Message message);
    
}
