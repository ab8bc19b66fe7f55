package org.daltenia.client.asynch;

import java.util.HashSet;
import java.util.Set;

import org.daltenia.client.util.log.CLog;

public class MessageBusImpl implements IMessageBus {

	// listeners to messages
	Set<IMessageBusListener> m_listeners = new HashSet<IMessageBusListener>();
	
	/**
	 * Reading the instance forces ClientMessageGenerator's static initializer, so the timer starts
	 * together with the bus.
	 */
	ClientMessageGenerator m_clientMessageGenerator = ClientMessageGenerator.getInstance();
	
	/**
	 * adds a message listener object to the listeners within this bus manager
	 *  
	 * @param listener
	 */
	public void addMessageBusListener(IMessageBusListener listener)
	{
		synchronized (m_listeners) {
			m_listeners.add(listener);
		}
	}

	/**
	 * removes a message listener object from the listeners within this bus manager
	 * @param listener
	 */
	public void removeMessageBusListener(IMessageBusListener listener)
	{
		synchronized (m_listeners) {
			m_listeners.remove(listener);
		}
	}

	/**
	 * passes the message to all registered listeners
	 * 
	 */
	public void sendMessage(Message message) {
		CLog.L.log(CLog.LL_DBG, "Sending message: " + message.getCommand());
		// Listeners are copied first, so a listener may remove itself during delivery. An
		// exception in one listener is logged and the rest still get the message.
		IMessageBusListener[] mbls;
		synchronized (m_listeners) {
			mbls = m_listeners.toArray(new IMessageBusListener[m_listeners.size()]);
		}
		for (IMessageBusListener mbl:mbls)
		{
			try {
				mbl.reactOnMessage(message);
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "Error occurred when tranferring message to asynch listener",t);
			}
		}
	}

	/**
	 * parses the message string and passes the message to all registered listeners
	 * 
	 */
	public void sendMessage(String message) {
		CLog.L.log(CLog.LL_INF, "Asynchronous message published: " + message);
		Message msg = null;
		try {
			msg = new Message(message);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_ERR, "Error parsing the mssage: " + message);
			// A parse failure is logged and rethrown as an Error, so the caller sees it instead of
			// the message silently disappearing.
			throw new Error(t);
		}
		sendMessage(msg);
	}

}
