/*
 * Sounds a beep each time the trigger attribute changes to a non-null value, without a visible
 * component of its own. applyComponentData starts a Beeper thread, so the pauses between beeps do
 * not hold up the caller. The thread does nothing when sound is switched off in the local client
 * configuration.
 */
package org.daltenia.fxclient.elements.impl;

import java.awt.Toolkit;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class BEEPElement extends PageElement {

	static final int BEEPTYPE_CHAR7 = 0;
	static final int BEEPTYPE_TOOLKIT = 1;

	String m_trigger;

	int m_beepcount = 1;
	int m_beeptype = BEEPTYPE_CHAR7;

	boolean m_changeTrigger = false;

	class Beeper extends Thread {
		int i_beepCount;
		int i_beepType;

		public Beeper(int beepCount, int beepType) {
			i_beepCount = beepCount;
		}

		public void run() {
			if (LocalClientConfiguration.getSound() == false)
				return;
			doBeep();
		}

		private void doBeep() {
			// Beeps are 250 ms apart with no pause before the first: a count of 3 gives beep,
			// pause, beep, pause, beep.
			for (int i = 0; i < i_beepCount; i++) {
				if (i != 0) {
					try {
						Thread.currentThread().sleep(250);
					} catch (Throwable t) {
					}
				}
				CLog.L.log(CLog.LL_INF, "BEEP! - Beep was activiated");
				// A beep type of 0 writes the BEL character to standard output, and any other
				// value uses the AWT toolkit beep; the element's m_beeptype is read at run time.
				if (m_beeptype == BEEPTYPE_CHAR7)
					System.out.print((char) 7);
				else
					Toolkit.getDefaultToolkit().beep();
			}
			// Flushing makes the BEL characters written above reach the console.
			if (m_beeptype == BEEPTYPE_CHAR7) {
				System.out.flush();
			}
		}
	}

	public void setTrigger(String value) {
		m_trigger = value;
		m_changeTrigger = true;
	}

	public String getTrigger() {
		return m_trigger;
	}

	public void setBeepcount(String value) {
		m_beepcount = ValueManager.decodeInt(value, 1);
	}

	public String getBeepcount() {
		return m_beepcount + "";
	}

	public void setBeeptype(String value) {
		m_beeptype = ValueManager.decodeInt(value, BEEPTYPE_CHAR7);
	}

	public String getBeeptype() {
		return m_beeptype + "";
	}

	@Override
	public void createComponent() {

	}

	@Override
	public CC_Control getComponent() {
		return null;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();

		if (m_changeTrigger) {
			m_changeTrigger = false;
			if (m_trigger != null) {
				new Beeper(m_beepcount, m_beeptype).start();
			}
		}
	}

}
