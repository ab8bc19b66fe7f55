/*
 * Shows a message above a yes and a no button and turns the button pressed into RESPONSE_YES or
 * RESPONSE_NO. The constructor builds a two-row flex table: the message row and a button row, with
 * the buttons between two spacers. Each button calls a private method that forwards to the current
 * IListener, if one is set. showAndWait is the entry point: it runs the dialog directly on the FX
 * worker thread, or hands it to that thread and waits. showAndWaitInFXThread installs a listener
 * that stores the response in the dialog and closes its window, then reads the response once
 * showModalDialog returns.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.stage.Stage;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Control that shows a message with yes/no buttons. This control gets shown
 * in a modal dialog.
 */
public class CC_YesNoDialog extends CC_FlexTable {

	public static final int RESPONSE_YES = 0;
	public static final int RESPONSE_NO = 1;
	public static final int RESPONSE_CANCEL = 2;

	interface IListener {
		void reactOnYes();

		void reactOnNo();
	}

	IListener m_listener;

	/**
	 * Stays RESPONSE_CANCEL unless a listener overwrites it, so closing the window without
	 * pressing a button reports cancel.
	 */
	int m_response = RESPONSE_CANCEL;

	public CC_YesNoDialog(IImageLoader imageLoader, String message, IListener listener) {
		super(imageLoader);
		m_listener = listener;

		m_isTopLayout = true;

		setPadding(new Insets(10, 10, 10, 10));
		setRowdistance(30);
		setIsWindowMover(true);

		applyStyleSequence(CCStyleExtensionManager.getOneInstance().getStyleValue("fxstyleseq_yesnodialog", "cc_pane"));
		getBgpaint().updateBgpaint(CCStyleExtensionManager.getOneInstance().getStyleValue("bgpaint_yesnodialog", "roundedrectangle(2,2,100%-4,100%-4,30,30,#ffffe0);roundedborder(2,2,100%-4,100%-4,30,30,#808080,1)"));
		{
			CC_FlexTableRow ftr = createRow("");
			ftr.setColdistance(5);
			CC_TextPane ta = new CC_TextPane(imageLoader);
			CCFxUtil.applyDefaultstyleToControl(ta);
			ta.applyStyleSequence("cc_textpane_centered");
			ta.setPreferredSizeWidth(-100);
			ta.setPreferredSizeHeight(-100);
			ta.setText(message);
			ftr.addCCControl(ta);
		}
		{
			// Button row: a spacer, the yes and no buttons, and a second spacer with the same
			// width setting, so the buttons have a spacer on each side.
			CC_FlexTableRow ftr = createRow("");
			ftr.setColdistance(5);

			CC_Pane dist = new CC_Pane(imageLoader);
			dist.setPreferredSizeWidth(-50);
			ftr.addCCControl(dist);

			CC_Button buttonYes = new CC_Button(imageLoader);
			CCFxUtil.applyDefaultstyleToControl(buttonYes);
			buttonYes.setText(ClientLiterals.getLit("optionpane_yes"));
			buttonYes.setPreferredSizeWidth(100);
			ftr.addCCControl(buttonYes);

			CC_Button buttonNo = new CC_Button(imageLoader);
			CCFxUtil.applyDefaultstyleToControl(buttonNo);
			buttonNo.setText(ClientLiterals.getLit("optionpane_no"));
			buttonNo.setPreferredSizeWidth(100);
			ftr.addCCControl(buttonNo);

			buttonYes.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					reactOnYes();
				}
			});
			// Focus is requested through invokeLater, so it runs after the constructor has
			// returned rather than while the row is still being built.
			CCFxUtil.invokeLater(new Runnable() {
				@Override
				public void run() {
					CCFocusSetter.requestFocus(buttonYes, this);
				}
			});
			buttonNo.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					reactOnNo();
				}
			});

			dist = new CC_Pane(imageLoader);
			dist.setPreferredSizeWidth(-50);
			ftr.addCCControl(dist);
		}
	}

	/**
	 * Returns one of the RESPONSE_ constants.
	 */
	public static int showAndWait(String message, IImageLoader imageLoader, CC_Control invokingNode, String style, String webAppUrlNS) {
		boolean isFxThred = Thread.currentThread() == CCFxUtil.getFxWorkerThread();
		if (isFxThred)
			return showAndWaitInFXThread(message, imageLoader, invokingNode, style, webAppUrlNS);
		// Each call uses its own latch, counted down only after the result is stored; the calling
		// thread polls it every 200 ms.
		final int[] result = new int[1];
		// A fresh latch and a one-element result array carry the answer out of the FX thread's
		// Runnable back to the calling thread.
		final CountDownLatch done = new CountDownLatch(1);
		CCFxUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
				result[0] = showAndWaitInFXThread(message, imageLoader, invokingNode, style, webAppUrlNS);
				done.countDown();
			}
		});
		// Any Throwable from await, including an interrupt, is ignored, so the caller keeps
		// waiting until the FX side counts the latch down.
		do {
			try {
				done.await(200, TimeUnit.MILLISECONDS);
			} catch (Throwable e) {
			}
		} while (done.getCount() > 0);
		return result[0];
	}

	public static int showAndWaitInFXThread(String message, IImageLoader imageLoader, CC_Control invokingNode, String style, String webAppUrlNS) {
		try {
			// The dialog is created without a listener because the listener needs a reference to
			// the dialog itself; it is attached just below.
			CC_YesNoDialog d = new CC_YesNoDialog(imageLoader, message, null);
			d.setPreferredSizeWidth(400);
			d.setPreferredSizeHeight(250);
			IListener listener = new IListener() {
				@Override
				public void reactOnYes() {
					// Both handlers store the response before closing the stage, so the value is
					// in place before the read after showModalDialog.
					d.m_response = RESPONSE_YES;
					((Stage) d.getScene().getWindow()).close();
				}

				@Override
				public void reactOnNo() {
					d.m_response = RESPONSE_NO;
					((Stage) d.getScene().getWindow()).close();
				}
			};
			d.setListener(listener);

			CCFxUtil.showModalDialog(null, d, true, invokingNode, style, webAppUrlNS);

			return d.m_response;
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_ERR, "Could not open yes no dialog", t);
			throw new Error(t);
		}
	}

	public IListener getListener() {
		return m_listener;
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	/**
	 * Without a listener the buttons do nothing.
	 */
	private void reactOnYes() {
		if (m_listener != null) {
			m_listener.reactOnYes();
		}
	}

	private void reactOnNo() {
		if (m_listener != null) {
			m_listener.reactOnNo();
		}
	}
}
