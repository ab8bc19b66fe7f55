package org.daltenia.client.asynch;

public class MessageBusFactory {

	/**
	 * Created when the class is loaded. MessageBusImpl reads the ClientMessageGenerator singleton,
	 * which starts its timer.
	 */
	static IMessageBus s_messageBus = new MessageBusImpl();

	/**
	 * returns singleton access to the message bus
	 * 
	 */
	public static IMessageBus getInstance() {
		return s_messageBus;
	}

}
