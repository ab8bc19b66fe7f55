/*
 * Wraps a JavaFX HTMLEditor and tells a listener about user edits only after a quiet period. Every
 * input event compares the editor's current HTML with the last known text. A difference increments
 * a change counter and schedules a delayed check, and only the check that still holds the newest
 * count calls the listener. HTML set from code does not count as an edit, because change handling
 * is blocked until the editor's own rendering of that text becomes the new baseline.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.event.EventHandler;
import javafx.scene.input.InputEvent;
import javafx.scene.web.HTMLEditor;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * HTML Editor
 */
public class CC_HTMLEditor extends CC_ControlHoldingInnerControl<HTMLEditor> {

	/**
	 * Delay handed to CCFxUtil.invokeWithDelay before the listener hears of a change; at zero or
	 * below, changes are counted but the listener is never called.
	 */
	int m_flushTimer = 0;

	String m_compareText = null;

	boolean m_changeEventingBlocked = false;

	public CC_HTMLEditor(IImageLoader imageLoader, IListener listener) {
		super(new HTMLEditor(), imageLoader);
		init();
		m_listener = listener;
		getNode().addEventHandler(InputEvent.ANY, new EventHandler<InputEvent>() {
			@Override
			public void handle(InputEvent event) {
				processAfterEvent();
			}
		});
	}

	private void init() {
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		return new CCDimension(550, 100);
	}

	public void setHtmlText(String htmlText) {

		m_changeEventingBlocked = true;
		getNode().setHtmlText(htmlText);
		m_compareText = htmlText;

		// The baseline is read back from the editor after a delay of 1, so later comparisons use
		// what the editor reports rather than the raw string; input events are ignored until then.
		CCFxUtil.invokeWithDelay((new Runnable() {
			@Override
			public void run() {
				m_compareText = getNode().getHtmlText();
				m_changeEventingBlocked = false;
			}
		}), 1);

	}

	public String getHtmlText() {
		return getNode().getHtmlText();
	}

	public void setFlushTimer(int value) {
		m_flushTimer = value;
	};

	public int getFlushTimer() {
		return m_flushTimer;
	}

	protected void processAfterEvent() {
		if (m_changeEventingBlocked)
			return;
		String nowText = getNode().getHtmlText();
		if (!ValueManager.checkIfStringsAreEqual(nowText, m_compareText)) {
			processChangeEvent();
			m_compareText = nowText;
		}

	}

	int m_changeCounter = 0;

	protected void processChangeEvent() {
		m_changeCounter++;
		if (m_flushTimer <= 0)
			return;
		// Captured count for this change: after three quick edits the counter reaches 3, so the
		// delayed runs carrying 1 and 2 return early and only the third notifies.
		final int thisChangeCounter = m_changeCounter;
		CCFxUtil.invokeWithDelay((new Runnable() {
			@Override
			public void run() {
				processChangeEvent_execute(thisChangeCounter);
			}
		}), m_flushTimer);
	}

	private void processChangeEvent_execute(int changeCounter) {
		if (m_changeCounter != changeCounter)
			return;

		if (m_listener != null) {
			m_listener.reactOnChange();
		}
	}

	public interface IListener {
		public void reactOnChange();
	}

	IListener m_listener;

}
