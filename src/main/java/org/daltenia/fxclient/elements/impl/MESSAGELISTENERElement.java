/*
 * Subscribes to the client message bus while the element exists and forwards matching messages to
 * the server as an action event. processMessage keeps only messages whose command equals the
 * command filter, bumps a counter and schedules a worker after the configured delay. The worker
 * fires only if no newer match arrived in the meantime, then calls the server with a "message"
 * method holding the command and its parameters. Once that server call is made, a follow-up
 * runnable marks the element as autotriggered.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Date;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.asynch.IMessageBusListener;
import org.daltenia.client.asynch.Message;
import org.daltenia.client.asynch.MessageBusFactory;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

/**
 * Element can react on specified messages retrieved from msgbus
 */
public class MESSAGELISTENERElement extends PageElement {

	public class SetAutoTriggerRunnable implements Runnable {

		@Override
		public void run() {
			CLog.L.log(CLog.LL_INF, "Setting autotriggered to true");
			try {
				if (getPage() == null) {
					return;
				}
				getPage().registerDirtyInformation(
						getId() + ".autotriggered", "true", true, null);
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_WAR, "Message listener failed when sending a message. This message may appear from time to time, but should not appear always.", t);
			}
		}

	};

	public class MyWorker implements Runnable {

		int i_index;

		Message i_message;

		private MyWorker(int index, Message message) {
			i_index = index;
			i_message = message;
		}

		@Override
		public void run() {
			try {
				// Only the latest scheduled worker proceeds: with a 500 ms delay and two matches
				// in quick succession, workers get index 1 and 2; when worker 1 runs, m_index is
				// already 2, so it returns and only worker 2 reaches the server.
				if (i_index != m_index) {
					return;
				}
				CLog.L.log(CLog.LL_INF, "Invoking action Listener after message receipt");
                // The command goes first and the message parameters follow, so a command with two
                // parameters yields an array of length three.
                String[] params = new String[i_message.getParameters().length + 1];
    			params[0] = i_message.getCommand();
    			for (int i=0; i<i_message.getParameters().length; i++) {
    				params[i+1] = i_message.getParameters()[i];
    			}
    			String event = ValueManager.encodeMethod("message", params);
                getPage().callServerWhenPossible(m_this,
				getId() + ".action", event,
								new SetAutoTriggerRunnable());
			} catch (Throwable t) {
			}
		}

	}

	public class MyMessageBusListener implements IMessageBusListener {

		@Override
		public void reactOnMessage(Message message) {
			processMessage(message);
		}

	}

	MyMessageBusListener m_listener = new MyMessageBusListener();

	String m_commandfilter;
	
	int m_index = 0;

	int m_delay = 0;

	public void setCommandfilter(String value) {
		m_commandfilter = value;
	}

	public String getCommandfilter() {
		return m_commandfilter;
	}

	public void setDelay(String value) {
		m_delay = ValueManager.decodeInt(value, 0);
	}

	public String getDelay() {
		return m_delay + "";
	}

	public void createComponent() {
		MessageBusFactory.getInstance().addMessageBusListener(m_listener);
	}

	public CC_Control getComponent() {
		return null;
	}

	public void invalidateLayoutSizeBuffer() {
	}

	public void processMessage(Message message) {
		// In replay mode incoming messages are dropped without advancing the counter.
		if (getPage().getReplayMode()) {
			return;
		}
		// With no filter set, no message is ever forwarded.
		if (m_commandfilter != null) {
			if (!message.getCommand().equals(m_commandfilter)) {
				return;
			}
			m_index++;
			try {
				MyWorker myWorker = new MyWorker(m_index,message);
				Date at = new Date();
				at = new Date(at.getTime() + m_delay);
				ClientMessageGenerator.getInstance().invokeRunnableAt(
						myWorker, at);
			} catch (Throwable t) {
			}
		}
	}

	@Override
	public void destroyElement() {
		MessageBusFactory.getInstance().removeMessageBusListener(m_listener);
		super.destroyElement();
	}
}
