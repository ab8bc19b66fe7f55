/*
 * A flex table pane that shows a media view in its first row and, in its second row, play/pause
 * and stop buttons centred between two spacers. The media view's status callback refreshes the
 * button icons and reports only ENDED, or ERROR with the view's error message, to the listener.
 * The start button toggles between play and pause, and the stop button stops playback. The button
 * style and image paths come from CCStyleExtensionManager with built-in defaults, and each image
 * read falls back to its default resource when it fails.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.image.Image;

import org.daltenia.client.util.log.CLog;
import org.daltenia.clientfx.util.file.FXClassLoaderReader;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Audio/Video player pane
 * 
 *
 */
public class CC_MediaPlayerPane extends CC_FlexTable {

	IListener m_listener;

	public CC_MediaPlayerPane(IImageLoader imageLoader) {
		super(imageLoader);

		setRowdistance(5);
		setCCPadding("10");

		CC_FlexTableRow row = createRow("pdf");
		m_mediaView = new CC_MediaView(imageLoader);
		m_mediaView.setPreferredSizeHeight(-100);
		m_mediaView.setPreferredSizeWidth(-100);
		m_mediaView.setListener(new CC_MediaView.IListener() {
			public void onMediaStautsChange() {

				updateIcons();

				if (m_listener != null) {
					
					String status = null;
					String comment = null;
					
					// ENDED is checked before ERROR. Other status changes still refresh the icons
					// but are not forwarded.
					if (m_mediaView.isEnded())
						status="ENDED";
					else if (m_mediaView.isError()) {
						status="ERROR";
						comment = m_mediaView.getErrorMessage();
					}
					
					if (status != null)
						m_listener.reactOnStatusChange(status,comment);
				}
			}
		});
		row.addCCControl(m_mediaView);

		CC_FlexTableRow buttonRow = createRow("pdf");
		buttonRow.setColdistance(10);

		CC_Pane spacerLeft = new CC_Pane(getImageLoader());
		spacerLeft.setPreferredSizeWidth(-50);
		buttonRow.addCCControl(spacerLeft);

		m_btnStart = new CC_Button(imageLoader);
		m_btnStart.applyStyleSequence(m_buttonStyleSeq);
		CCImageViewWrapper iv1 = new CCImageViewWrapper();
		iv1.setImage(readImagePlay());
		m_btnStart.setGraphic(iv1);
		buttonRow.addCCControl(m_btnStart);

		m_btnStop = new CC_Button(imageLoader);
		m_btnStop.applyStyleSequence(m_buttonStyleSeq);
		CCImageViewWrapper iv2 = new CCImageViewWrapper();
		iv2.setImage(readImageStop());
		m_btnStop.setGraphic(iv2);
		buttonRow.addCCControl(m_btnStop);

		CC_Pane spacerRight = new CC_Pane(getImageLoader());
		spacerRight.setPreferredSizeWidth(-50);
		buttonRow.addCCControl(spacerRight);

		m_btnStart.setListener(new CC_Button.IListener() {
			public void reactOnAction(CC_Event event) {
				if (m_mediaView.isPlaying())
					m_mediaView.pause();
				else
					m_mediaView.play();
			}
		});

		m_btnStop.setListener(new CC_Button.IListener() {
			public void reactOnAction(CC_Event event) {
				m_mediaView.stop();
			}
		});

		// This first call sets the icons and enabled state to match the media view's initial
		// playing state.
		updateIcons();

	}

	public IListener getListener() {
		return m_listener;
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	CC_MediaView m_mediaView;

	CC_Button m_btnStart;
	CC_Button m_btnStop;

	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * this style and the image paths are already set when the buttons are built above.
	 */
	String m_buttonStyleSeq = CCStyleExtensionManager.getOneInstance().getStyleValue("mediaplayer_button_fxstyleseq",
			"cc_button");

	String m_imagePlay = CCStyleExtensionManager.getOneInstance().getStyleValue("mediaplayer_imageplay",
			"org/daltenia/client/resources/control_play.png");
	String m_imagePause = CCStyleExtensionManager.getOneInstance().getStyleValue("mediaplayer_imagepause",
			"org/daltenia/client/resources/control_pause.png");
	String m_imageStop = CCStyleExtensionManager.getOneInstance().getStyleValue("mediaplayer_imagestop",
			"org/daltenia/client/resources/control_stop.png");

	public void showMediaContent(String url) {
		m_mediaView.showMediaContent(url);
	}

	public void playMediaContent() {
		m_mediaView.play();
	}

	public void stopMediaContent() {
		m_mediaView.stop();
	}

	public void pauseMediaContent() {
		m_mediaView.pause();
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
	}

	/**
	 * Both buttons are re-enabled first. Then the start button shows the pause image while
	 * playing; otherwise it shows play and stop is disabled.
	 */
	private void updateIcons() {
		m_btnStart.setDisable(false);
		m_btnStop.setDisable(false);
		if (m_mediaView.isPlaying()) {
			CCImageViewWrapper iv = new CCImageViewWrapper();
			iv.setImage(readImagePause());
			m_btnStart.setGraphic(iv);
		} else {
			CCImageViewWrapper iv = new CCImageViewWrapper();
			iv.setImage(readImagePlay());
			m_btnStart.setGraphic(iv);
			m_btnStop.setDisable(true);
		}
	}

	private Image readImagePlay() {
		try {
			return new FXClassLoaderReader().readFXImage(m_imagePlay, true);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem when reading image " + m_imagePlay + ". Using normal image instead.", t);
			// Only the configured path is guarded; if the default resource also fails, the
			// exception propagates to the caller.
			return new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/control_play.png", true);
		}
	}

	private Image readImagePause() {
		try {
			return new FXClassLoaderReader().readFXImage(m_imagePause, true);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem when reading image " + m_imagePause + ". Using normal image instead.", t);
			return new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/control_pause.png", true);
		}
	}

	private Image readImageStop() {
		try {
			return new FXClassLoaderReader().readFXImage(m_imageStop, true);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem when reading image " + m_imageStop + ". Using normal image instead.", t);
			return new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/control_stop.png", true);
		}
	}

	public static interface IListener {
		public void reactOnStatusChange(String status, String eventMessage);
	}

}
