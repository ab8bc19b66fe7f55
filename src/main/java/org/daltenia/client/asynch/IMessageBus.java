package org.daltenia.client.asynch;

/**
 * Publish/subscribe channel; the string variant parses the text into a Message before delivery.
 */
public interface IMessageBus {

    /**
     * adds a message listener object to the listeners within this bus manager
     *  
     * @param listener
     */
    public void addMessageBusListener(IMessageBusListener listener);
    
    /**
     * removes a message listener object from the listeners within this bus manager
     * @param listener
     */
    public void removeMessageBusListener(IMessageBusListener listener);

    /**
     * sends a message into the bus
     * 
     */
    public void sendMessage(Message message);
    
    /**
     * sends a message encoded as string into the bus
     * 
     */
    public void sendMessage(String message);
    
}
