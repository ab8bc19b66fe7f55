package org.daltenia.fxclient.elements.impl;

import java.util.Date;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;

/**
 * To be used to call server on trigger.
 * 
 * When the trigger is changed to a non-null value, the CALLSERVERONTRIGGERElement
 * sends an action "invoke" to the server. If the duration is > 0, the action is
 * sent after the duration (in milliseconds) has passed.
 * 
 */
public class CALLSERVERONTRIGGERElement extends PageElement {
	int m_duration = 0;

	public void setDuration(String value) {
		m_duration = ValueManager.decodeInt(value, 0);
	}

	public String getDuration() {
		return "" + m_duration;
	}

	String m_trigger;
	boolean m_changeTrigger;

	public void setTrigger(String value) {
		m_trigger = value;
		m_changeTrigger = true;
	}

	public String getTrigger() {
		return m_trigger;
	}

	@Override
	public void createComponent() {

	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();

		// Only a trigger set since the last apply fires, and the flag is cleared first, so one
		// change sends at most one action.
		if (m_changeTrigger) {
			m_changeTrigger = false;
			if (m_trigger != null) {
				ProcessRun r = new ProcessRun();
				// A zero or negative duration queues the call for later on the UI side instead of
				// using a timer. For example, a duration of 2000 schedules it two seconds from
				// now.
				if (m_duration <= 0) {
					CCFxUtil.invokeMuchLater(r);
				} else {
					ClientMessageGenerator.getInstance().invokeRunnableAt(r,
							new Date(System.currentTimeMillis() + m_duration));
				}
			}
		}
	}

	@Override
	public void destroyElement() {
	}

	@Override
	public CC_Control getComponent() {
		return null;
	}

	class ProcessRun implements Runnable {
		public void run() {

			// The element may have left its page before the runnable runs; in that case nothing is
			// sent.
			if (CALLSERVERONTRIGGERElement.this.getPage() != null) {
				CALLSERVERONTRIGGERElement.this.getPage().callServerWhenPossible(CALLSERVERONTRIGGERElement.this.m_this,
						CALLSERVERONTRIGGERElement.this.getId() + ".action" , "invoke" , null);
			}
		}
	}

}
