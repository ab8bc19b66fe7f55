package org.daltenia.fxclient.controls;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.animation.TimelineBuilder;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.Cursor;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

import org.daltenia.fxclient.cccontrols.ICCConstants;

/**
 * Blocking pane that shows the wait cursor and slowly fades in (opacity
 * animated from 0 to 1 within 5 seconds).
 */
public class CCBlockPane extends Pane implements ICCConstants {

	/**
	 * The pane starts fully transparent with the wait cursor, and then fades in over 5 seconds.
	 */
	public CCBlockPane() {
		setOpacity(0.0);
		setCursor(Cursor.WAIT);
		startAnimation();
		// apply style class
		String styleClass = CCStyleExtensionManager.getOneInstance().getLocalizedStyleValue("blockingPaneStyleClass", "cc_blockpane");
		getStyleClass().add(styleClass);
		//
		getProperties().put("CCClientName", "CCBLOCKPANE");
	}

	/**
	 * Resets the pane and restarts the fade-in so that it can be shown again.
	 */
	public void reuse() {
		setOpacity(0.0);
		setCursor(Cursor.WAIT);
		startAnimation();
	}

	/**
	 * Releases the animated property.
	 */
	public void destroy() {
		m_step = null;
	}

	//
	// handling of resizes
	// 
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		getWidth();
		getHeight();
	}

	// 
	// Now the animation that controls the pane graphically:
	// 
	IntegerProperty m_step = new SimpleIntegerProperty() {
		@Override
		public void set(int value) {
			layoutStep(value);
			super.set(value);
		}
	};

	private void layoutStep(int value) {
		// Negative steps are ignored. Step 50 gives opacity 0.5, reached after 2.5 seconds with
		// linear interpolation.
		if (value >= 0) {
			double opacity = value / 100.0;
			setOpacity(opacity);
		}
	}

	private void startAnimation() {
		// This animates m_step from 0 to 100 over 5000 ms.
		Timeline tl = TimelineBuilder.create().autoReverse(false).cycleCount(0).keyFrames(new KeyFrame[] {
				new KeyFrame(Duration.millis(0), new KeyValue[] { new KeyValue(this.m_step, 0) }),
				new KeyFrame(Duration.millis(5000), new KeyValue[] { new KeyValue(this.m_step, 100) }) }).build();
		tl.play();
	}

}
