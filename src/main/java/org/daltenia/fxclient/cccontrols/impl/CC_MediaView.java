/*
 * Shows a media URL inside a JavaFX MediaView wrapped as a CC control, and tracks whether it is
 * playing, has ended or has failed. showMediaContent disposes any earlier player, builds a new
 * Media and MediaPlayer, and registers player callbacks. Those callbacks update the three status
 * flags and notify the optional listener. The player is then attached to the view. play, pause and
 * stop forward to the current player and only log failures. layoutCCChildren scales the view to
 * fit the given area while keeping the media's aspect ratio, and centres it.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_MediaView extends CC_ControlHoldingInnerControl<MediaView> {

	public CC_MediaView(IImageLoader imageLoader) {
		super(new MediaView(), imageLoader);
		m_avoidNodeSizeing = true;
	}

	public static interface IListener {
		void onMediaStautsChange();
	}

	/**
	 * Optional listener, called after every status change from the player callbacks or a load
	 * failure; null means nobody is notified.
	 */
	IListener m_listener;

	public IListener getListener() {
		return m_listener;
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		return new CCDimension(20, 20);
	}

	/**
	 * The status flags are written only by showMediaContent and the player callbacks, so they
	 * reflect the most recent player event.
	 */
	boolean m_isPlaying = false;
	boolean m_isEnded = false;

	boolean m_isError = false;
	String m_errorMessage = null;

	Media m_media;
	MediaPlayer m_mediaPlayer;

	/**
	 * A null url only detaches and disposes the player. m_media and the error flag keep their
	 * earlier values, and the finally block still relays out.
	 */
	public void showMediaContent(String url) {
		try {
			// A new load starts neither playing nor ended; the error flag is left as it was until
			// a callback or exception sets it.
			m_isPlaying = false;
			m_isEnded = false;
			// The previous player is disposed before it is replaced, so its resources are released
			// and its callbacks stop.
			if (m_mediaPlayer != null) {
				m_mediaPlayer.dispose();
				m_mediaPlayer = null;
			}
			if (url == null) {
				getNode().setMediaPlayer(null);
				return;
			}
			m_media = new Media(url);
			m_mediaPlayer = new MediaPlayer(m_media);
			// Media width and height are only known once the player is ready, so layout runs again
			// at that point to use the real aspect ratio.
			m_mediaPlayer.setOnReady(new Runnable() {
				@Override
				public void run() {
					relayoutCCChildren();
				}
			});
			// The listener sees the ended state before stop() is called, and stop() rewinds the
			// player.
			m_mediaPlayer.setOnEndOfMedia(new Runnable() {
				@Override
				public void run() {
					m_isPlaying = false;
					m_isEnded = true;
					m_isError = false;
					if (m_listener != null) {
						m_listener.onMediaStautsChange();
					}
					m_mediaPlayer.stop();
				}
			});
			m_mediaPlayer.setOnPaused(new Runnable() {
				@Override
				public void run() {
					m_isPlaying = false;
					m_isEnded = false;
					m_isError = false;
					if (m_listener != null) {
						m_listener.onMediaStautsChange();
					}
				}
			});
			m_mediaPlayer.setOnPlaying(new Runnable() {
				@Override
				public void run() {
					m_isPlaying = true;
					m_isEnded = false;
					m_isError = false;
					if (m_listener != null) {
						m_listener.onMediaStautsChange();
					}
				}
			});
			m_mediaPlayer.setOnStopped(new Runnable() {
				@Override
				public void run() {
					m_isPlaying = false;
					m_isEnded = false;
					m_isError = false;
					if (m_listener != null) {
						m_listener.onMediaStautsChange();
					}
				}
			});
			m_mediaPlayer.setOnError(new Runnable() {
				@Override
				public void run() {
					m_isPlaying = false;
					m_isEnded = false;
					m_isError = true;
					// getError() can be null when the error callback fires, so the message is
					// cleared instead.
					if (m_mediaPlayer.getError() != null)
						m_errorMessage = m_mediaPlayer.getError().toString();
					else
						m_errorMessage = null;
					if (m_listener != null) {
						m_listener.onMediaStautsChange();
					}
					relayoutCCChildren();
				}
			});

			getNode().setMediaPlayer(m_mediaPlayer);
		} catch (MediaException mt) {
			m_isPlaying = false;
			m_isEnded = false;
			m_isError = true;
			m_errorMessage = mt.toString();
			if (m_listener != null) {
				m_listener.onMediaStautsChange();
			}
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem loading media content: " + t);
		} finally {
			// Runs on every path, including the early return for a null URL, so the view is always
			// laid out again.
			relayoutCCChildren();
		}
	}

	public boolean isPlaying() {
		return m_isPlaying;
	}

	public boolean isEnded() {
		return m_isEnded;
	}

	public boolean isError() {
		return m_isError;
	}

	public String getErrorMessage() {
		return m_errorMessage;
	}

	/**
	 * Without a loaded player the call fails; that failure is only logged, the same as in pause
	 * and stop.
	 */
	public void play() {
		try {
			m_mediaPlayer.play();
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem loading media content: " + t);
		}
	}

	public void pause() {
		try {
			m_mediaPlayer.pause();
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem loading media content: " + t);
		}
	}

	public void stop() {
		try {
			m_mediaPlayer.stop();
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem loading media content: " + t);
		}
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		getNode().setFitWidth(width);
		getNode().setFitHeight(height);
		if (m_media == null) {
			getNode().resizeRelocate(0, 0, width, height);
		} else {
			// Both axes use the smaller scale factor. Example: a 400x300 area and 1920x1080 media
			// give widthFactor 0.208 and heightFactor 0.278. The factor 0.208 gives 400x225,
			// placed at x 0 and y 37.5.
			int mediaWidth = m_media.getWidth();
			int mediaHeight = m_media.getHeight();
			double heightFactor = (double) height / (double) mediaHeight;
			double widthFactor = (double) width / (double) mediaWidth;
			double factor = widthFactor;
			if (heightFactor < widthFactor)
				factor = heightFactor;
			double factoredMediaWidth = mediaWidth * factor;
			double factoredMediaHeight = mediaHeight * factor;
			double x = (width - factoredMediaWidth) / 2;
			double y = (height - factoredMediaHeight) / 2;
			getNode().resizeRelocate(x, y, factoredMediaWidth, factoredMediaHeight);
		}
	}

}
