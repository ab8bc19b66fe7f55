/*
 * Builds and shows a modal message dialog with scrollable, centred text and a single OK button,
 * laid out as a CC_FlexTable. showAndWait makes sure the dialog runs on the FX thread. On that
 * thread it calls showInFXThread directly; otherwise it posts the call and blocks the caller until
 * the result is stored. showInFXThread builds the dialog, installs a listener that records
 * RESPONSE_OK and closes the window, shows it modally and returns the stored response. The
 * response starts as RESPONSE_CANCEL, so closing the window any other way yields 2. OK can be
 * given by the button or by releasing ENTER.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_OKDialog extends CC_FlexTable {

	public static final int RESPONSE_OK = 0;
	public static final int RESPONSE_CANCEL = 2;

	interface IListener {
		public void reactOnOK();
	}

	IListener m_listener;

	/**
	 * Starts as RESPONSE_CANCEL; only the listener installed by showInFXThread sets it to
	 * RESPONSE_OK.
	 */
	int m_response = 2;

	/**
	 * listener may be null, in which case OK only has an effect once setListener installs one.
	 */
	public CC_OKDialog(IImageLoader imageLoader, String message, IListener listener) {
		super(imageLoader);
		m_listener = listener;
		m_isTopLayout = true;
		setPadding(new Insets(10, 10, 10, 10));
		setRowdistance(30);
		setIsWindowMover(true);
		applyStyleSequence(CCStyleExtensionManager.getOneInstance().getStyleValue("fxstyleseq_okdialog", "cc_pane"));
		// The background paint is looked up by key, together with a literal describing a pale
		// rounded rectangle with a grey rounded border inset by 2 pixels.
		getBgpaint().updateBgpaint(
				CCStyleExtensionManager
						.getOneInstance().getStyleValue("bgpaint_okdialog",
								"roundedrectangle(2,2,100%-4,100%-4,30,30,#ffffe0);roundedborder(2,2,100%-4,100%-4,30,30,#808080,1)"));
		CCFxUtil.initializeStyle(this);
		// message
		CC_FlexTableRow ftr = createRow("");
		ftr.setColdistance(5);
		CC_ScrollPane sp = new CC_ScrollPane(getImageLoader());
		sp.setPreferredSizeWidth(-100);
		sp.setPreferredSizeHeight(-100);
		ftr.addCCControl(sp);
		CC_TextPane ta = new CC_TextPane(imageLoader);
		CCFxUtil.applyDefaultstyleToControl(ta);
		ta.applyStyleSequence("cc_textpane_centered");
		ta.setPreferredSizeWidth(-100);
		ta.setText(message);
		sp.setRealContent(ta);
		// row with OK button
		CC_FlexTableRow ftr1 = createRow("");
		ftr1.setColdistance(5);
		CC_Pane dist = new CC_Pane(imageLoader);
		dist.setPreferredSizeWidth(-50);
		ftr1.addCCControl(dist);
		CC_Button buttonYes = new CC_Button(imageLoader);
		CCFxUtil.applyDefaultstyleToControl(buttonYes);
		buttonYes.setText(ClientLiterals.getLit("optionpane_ok"));
		buttonYes.setPreferredSizeWidth(100);
		ftr1.addCCControl(buttonYes);
		buttonYes.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {

			@Override
			public void handle(ActionEvent event) {
				reactOnOK();
			}
		});
		// Focus is requested in a later FX pass because during construction the dialog is not yet
		// in a scene.
		CCFxUtil.invokeLater(new Runnable() {
			public void run() {
				CCFocusSetter.requestFocus(buttonYes, this);
			}
		});
		dist = new CC_Pane(imageLoader);
		dist.setPreferredSizeWidth(-50);
		ftr1.addCCControl(dist);
	}

	public static int showAndWait(final Window owner, final String message, final IImageLoader imageLoader,
			final CC_Control invokingNode) {
		// On the FX thread the dialog is shown directly, since blocking that thread on a latch
		// would stop the dialog itself from running.
		boolean isFxThread = Thread.currentThread() == CCFxUtil.getFxWorkerThread();
		if (isFxThread == true) {
			return showInFXThread(owner, message, imageLoader, true, invokingNode);
		} else {
			// Each call uses its own latch, counted down only after the result is stored, as in
			// CC_YesNoDialog.showAndWait.
			final int[] result = new int[1];
			final CountDownLatch done = new CountDownLatch(1);
			CCFxUtil.invokeLater(new Runnable() {
				public void run() {
					result[0] = showInFXThread(owner, message, imageLoader, true, invokingNode);
					done.countDown();
				}
			});
			// Interruptions of the wait are ignored; only the latch ends the loop.
			do {
				try {
					done.await(200, TimeUnit.MILLISECONDS);
				} catch (Throwable t) {

				}
			} while (done.getCount() > 0);
			// The countDown after storing the result happens-before the await returns, so the
			// value written on the FX thread is visible here.
			return result[0];
		}
	}

	public static int showInFXThread(Window owner, String message, IImageLoader imageLoader, boolean wait,
			CC_Control invokingNode) {
		// The default size is 400x250.
		return showInFXThread(owner, message, imageLoader, wait, invokingNode, 400, 250);
	}

	public static int showInFXThread(Window owner, String message, IImageLoader imageLoader, boolean wait,
			CC_Control invokingNode, int width, int height) {
		try {
			final CC_OKDialog d = new CC_OKDialog(imageLoader, message, null);
			// A width or height of zero or less keeps the dialog's own preferred size on that
			// axis.
			if (width > 0)
				d.setPreferredSizeWidth(width);
			if (height > 0)
				d.setPreferredSizeHeight(height);
			IListener listener = new IListener() {
				@Override
				public void reactOnOK() {
					// Records OK, then closes the stage that holds the dialog's scene.
					d.m_response = RESPONSE_OK;
					((Stage) d.getScene().getWindow()).close();
				}
			};
			d.setListener(listener);
			CCFxUtil.showModalDialog(owner, d, wait, invokingNode, null, null);
			// Returns whatever m_response holds when showModalDialog returns.
			return d.m_response;
		} catch (Throwable t) {
			// Any failure is logged and rethrown as an Error instead of returning a response code.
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

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		// The base handling runs first; ENTER is then checked on key release.
		super.reactOnEvent(ccEvent, controlStack);

		// ENTER confirms the dialog
		if (ccEvent.getId() == EVENT_keyReleased) {
			if (ccEvent.getKeyEvent().getCode() == KeyCode.ENTER) {
				reactOnOK();
			}
		}
	}

	/**
	 * Does nothing when no listener is set.
	 */
	private void reactOnOK() {
		if (m_listener != null) {
			m_listener.reactOnOK();
		}
	}
}
