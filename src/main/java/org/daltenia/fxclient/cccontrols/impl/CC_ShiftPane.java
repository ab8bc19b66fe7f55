/*
 * Shows one content control through a horizontal window, moving it left by a pixel offset
 * (m_contentShift) that the mouse wheel, an animated shiftBy or setComponentToShow change. Layout
 * places the content at minus that offset with a very wide fixed width. It then clamps the offset
 * so the content's right edge leaves no empty space inside the pane. The minimum size is the
 * content's, and offset changes are passed on through notifyChangeOfControlSize so layout runs
 * again.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.animation.TimelineBuilder;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.Node;
import javafx.util.Duration;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * The shift pane is a special pane shifting content out of visible range if
 * necessary.
 */
public class CC_ShiftPane extends CC_Pane {

	/**
	 * The content is registered as a child here, and every size and shift calculation reads
	 * m_content, so it must not be null.
	 */
	public CC_ShiftPane(CC_Control content, IImageLoader imageLoader) {
		super(imageLoader);
		m_content = content;
		addCCControl(m_content);
	}

	/**
	 * Pixels of content hidden past the left edge; 0 shows the content's left end.
	 */
	int m_contentShift = 0;

	public void setContentShift(int value) {
		m_contentShift = value;
	}

	public int getContentShift() {
		return m_contentShift;
	}

	public boolean isShiftableToLeft() {
		if (m_contentShift > 0)
			return true;
		return false;
	}

	public boolean isShiftableToRight() {
		int contentSize = m_content.getMinimumSize().width;
		// True while more content lies to the right of the view: with content 500 and pane 300, it
		// stays true until the shift reaches 200.
		if (m_contentShift < contentSize - CC_ShiftPane.this.getWidth())
			return true;
		return false;
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);
		// A wheel down steps 5 px to the right, but not when the content fits the pane.
		if (ccEvent.getId() == EVENT_wheelDown) {
			// Stepping continues while the shift is at most content width minus pane width;
			// content 400 and pane 300 accept a step at shift 95, giving 100.
			if (m_content.getMinimumSize().width <= getWidth())
				return;
			if (m_content.getMinimumSize().width < getWidth() + m_contentShift)
				return;
			m_contentShift += 5;
			notifyChangeOfControlSize(true);
		}
		if (ccEvent.getId() == EVENT_wheelUp) {
			// Scrolling left is floored at 0, so a wheel up at shift 3 ends at 0.
			m_contentShift -= 5;
			if (m_contentShift < 0)
				m_contentShift = 0;
			notifyChangeOfControlSize(true);
		}
	}

	/**
	 * Animates the shift over 200 ms: the timeline drives shiftProperty from 0 to delta, and each
	 * value it writes is added to the shift captured here in m_shiftStart.
	 */
	public void shiftBy(int delta) {
		m_shiftStart = m_contentShift;
		Timeline tl = TimelineBuilder.create().autoReverse(false).cycleCount(1)
				.keyFrames(new KeyFrame(javafx.util.Duration.millis(0), new KeyValue[] { new KeyValue(shiftProperty(), 0) }),
						new KeyFrame(javafx.util.Duration.millis(200), new KeyValue[] { new KeyValue(shiftProperty(), delta) }))
				.build();
		tl.play();
	}

	private void shiftByExecute(int value) {
		// Clamped to the range from 0 to content width minus pane width; the lower bound is
		// applied last, so content narrower than the pane gives 0.
		m_contentShift = m_shiftStart + value;
		if (m_contentShift > m_content.getMinimumSize().width - getWidth())
			m_contentShift = (int) (m_content.getMinimumSize().width - getWidth());
		if (m_contentShift < 0)
			m_contentShift = 0;
		notifyChangeOfControlSize();
	}

	int m_shiftStart = 0;

	/**
	 * Property the timeline animates; overriding set sends every written value through
	 * shiftByExecute before storing it.
	 */
	IntegerProperty m_shift = new SimpleIntegerProperty() {

		@Override
		public void set(int value) {
			shiftByExecute(value);
			super.set(value);
		}

	};

	IntegerProperty shiftProperty() {
		return m_shift;
	}

	public boolean isShiftPossible() {
		if (m_content.getMinimumSize().width <= getWidth())
			return false;
		return true;
	}

	CC_Control m_componentToShow;

	/**
	 * The adjustment runs later through CCFxUtil.invokeLater and reads the component's layout
	 * position and width at that time.
	 */
	public void setComponentToShow(CC_Control value) {
		m_componentToShow = value;
		CCFxUtil.invokeLater(new Runnable() {

			@Override
			public void run() {
				adaptContentShift();

			}
		});
	}

	public Node getComponentToShow() {
		return m_componentToShow;
	}

	CC_Control m_content;

	@Override
	protected CCDimension calculateMinimumSize() {
		// the minimum size is taken from the content
		return m_content.getMinimumSize();
	}

	@Override
	protected void layoutCCChildren(int x, int y) {
		super.layoutCCChildren(x, y);
		// adjust shift to content size
		int contentWidth = m_content.getPreferredSize().width;
		int contentMinWidth = m_content.getMinimumSize().width;
		// When the shifted content ends before the pane's right edge, the shift is reduced so the
		// content ends exactly there: minimum width 500, shift 300 and pane 400 give shift 100.
		if (contentMinWidth - m_contentShift < x) {
			m_contentShift = contentMinWidth - x;
			if (m_contentShift < 0)
				m_contentShift = 0;
		}
		if (m_content != null)
			m_content.setBounds(-1 * m_contentShift, 0, 100000, y);
	}

	public interface IShiftPaneContentSizing {

		public int getContentWidthInShiftPane();

	}

	public boolean checkIfContentIsScrolled() {
		return false;
	}

	/**
	 * Brings m_componentToShow into view with a 40 px margin, and resets the shift to 0 when there
	 * is none. A component within 20 px of the left edge sets the shift to its x minus 40. One
	 * past the right edge gets its right end 40 px inside the pane: pane 300, x 500 and width 60
	 * give shift 300.
	 */
	private void adaptContentShift() {
		int bufferedContentShift = m_contentShift;
		if (m_componentToShow == null) {
			m_contentShift = 0;
		} else {
			double compX = m_componentToShow.getLayoutX();
			double compWidth = m_componentToShow.getWidth();
			if (compX - m_contentShift < 20) {
				m_contentShift = (int) compX - 40;
				if (m_contentShift < 0)
					m_contentShift = 0;
			}
			if (compX + compWidth > getWidth() + m_contentShift)
				m_contentShift = (int) (-1.0 * (getWidth() - (compX + compWidth + 40)));
		}
		// Layout is only requested when the shift actually changed.
		if (bufferedContentShift != m_contentShift)
			notifyChangeOfControlSize(true);
	}
}
