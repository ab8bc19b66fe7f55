/*
 * Places a content control between up to two sizer panes along one axis, either left and right or
 * top and bottom. A press on a sizer stores the screen coordinate and the pane's current size
 * along the axis in the outer pane's fields. Each drag step and the release turn the movement into
 * a new size through calculateSize and pass it to the listener. m_pressSize is -1 while no press
 * is in progress, so a drag or release without a press reports nothing. calculateMinimumSize feeds
 * both the layout and the lowest size a drag may report.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Wraps a content control with sizers ("stretchers") on its left/top and right/bottom side. The
 * pane does not resize itself: dragging a sizer reports the new size of the whole pane to the
 * listener, which applies it.
 */
public class CC_SizeablePane<T extends CC_Control> extends CC_Control {

	/**
	 * size is measured along the orientation's axis: the width when horizontal, the height when
	 * vertical.
	 */
	public static interface IListener {
		/**
		 * Called on every drag step.
		 */
		void reactOnSizing(boolean rightOrBottomSizerWasUsed, int size);

		/**
		 * Called when the mouse is released after a sizer was pressed.
		 */
		void reactOnFinishedWithSizing(boolean rightOrBottomSizerWasUsed, int size);
	}

	T m_content;

	IListener m_listener;

	/**
	 * Sizing never goes below the content's minimum size; if false the content is cut.
	 */
	boolean m_alwaysKeepMinimumContentSize = true;

	boolean m_horizontalOrientation = false;

	boolean m_sizerAtLOTSide = false;

	boolean m_sizerAtROBSide = true;

	int m_stretcherSize = 4;

	int m_horizontalContentPadding = 0;

	/**
	 * Limits of the size a sizer may produce; -1 means no limit.
	 */
	int m_minSize = -1;

	int m_maxSize = -1;

	Stretcher m_lotStretcher;

	Stretcher m_robStretcher;

	/**
	 * A screen coordinate, so it stays valid even if the listener moves or resizes the pane during
	 * the drag.
	 */
	double m_pressPosition;

	/**
	 * -1: no sizer pressed.
	 */
	int m_pressSize = -1;

	public CC_SizeablePane(T content, IImageLoader imageLoader) {
		super(imageLoader);
		m_content = content;
		m_lotStretcher = new Stretcher(imageLoader, false);
		m_robStretcher = new Stretcher(imageLoader, true);
		addCCControl(m_content);
		addCCControl(m_lotStretcher);
		addCCControl(m_robStretcher);
		// Needs both stretchers in place, since it sets their cursors.
		setHorizontalOrientation(false);
	}

	public T getContent() {
		return m_content;
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	public void setAlwaysKeepMinimumContentSize(boolean alwaysKeepMinimumContentSize) {
		m_alwaysKeepMinimumContentSize = alwaysKeepMinimumContentSize;
		notifyChangeOfControlSize();
	}

	/**
	 * True: the sizers sit left and right and change the width; false: top and bottom, height.
	 */
	public void setHorizontalOrientation(boolean horizontalOrientation) {
		m_horizontalOrientation = horizontalOrientation;
		Cursor cursor = horizontalOrientation ? Cursor.H_RESIZE : Cursor.V_RESIZE;
		m_lotStretcher.setCursor(cursor);
		m_robStretcher.setCursor(cursor);
		notifyChangeOfControlSize();
	}

	/**
	 * Space left and right of the content.
	 */
	public void setHorizontalContentPadding(int horizontalContentPadding) {
		m_horizontalContentPadding = horizontalContentPadding;
		notifyChangeOfControlSize();
	}

	public void setSizeratLOTSide(boolean value) {
		m_sizerAtLOTSide = value;
		notifyChangeOfControlSize();
	}

	public void setSizeratROBSide(boolean value) {
		m_sizerAtROBSide = value;
		notifyChangeOfControlSize();
	}

	public void setStrecherSize(int stretcherSize) {
		m_stretcherSize = stretcherSize;
		notifyChangeOfControlSize();
	}

	public void setStretcherColor(String color) {
		String bgpaint = color == null ? null : "rectangle(0,0,100%,100%," + color + ")";
		m_lotStretcher.getBgpaint().updateBgpaint(bgpaint);
		m_robStretcher.getBgpaint().updateBgpaint(bgpaint);
	}

	/**
	 * Only limits the sizes reported by drags, not the minimum size, so no size notification is
	 * needed.
	 */
	public void setMinSize(int minSize) {
		m_minSize = minSize;
	}

	public void setMaxSize(int maxSize) {
		m_maxSize = maxSize;
	}

	/**
	 * A sizer that is switched off takes no space.
	 */
	private int getLOTSize() {
		return m_sizerAtLOTSide ? m_stretcherSize : 0;
	}

	private int getROBSize() {
		return m_sizerAtROBSide ? m_stretcherSize : 0;
	}

	/**
	 * Smallest size a sizer can produce: the sizers, the padding and - if kept - the content.
	 */
	private int calculateLowestSize() {
		CCDimension minimumSize = calculateMinimumSize();
		// Example, horizontal: stretchers of 4 on both sides, padding 3 and a kept content minimum
		// width of 100 give 4 + 4 + 6 + 100 = 114; with m_minSize 150 the result is 150, with -1
		// it stays 114.
		return Math.max(m_horizontalOrientation ? minimumSize.width : minimumSize.height, m_minSize);
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		CCDimension contentSize = m_content.getMinimumSize();
		// The padding lies left and right in both orientations, so in the vertical case it widens
		// the width.
		int padding = 2 * m_horizontalContentPadding;
		if (m_horizontalOrientation) {
			int width = getLOTSize() + getROBSize() + padding;
			if (m_alwaysKeepMinimumContentSize) {
				width += contentSize.width;
			}
			return new CCDimension(width, contentSize.height);
		}
		int height = getLOTSize() + getROBSize();
		if (m_alwaysKeepMinimumContentSize) {
			height += contentSize.height;
		}
		return new CCDimension(contentSize.width + padding, height);
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		int lot = getLOTSize();
		int rob = getROBSize();
		int padding = m_horizontalContentPadding;
		m_lotStretcher.setVisible(lot > 0);
		m_robStretcher.setVisible(rob > 0);
		if (m_horizontalOrientation) {
			m_lotStretcher.setBounds(0, 0, lot, height);
			// Clamped at 0 for a pane narrower than its sizers and padding, which can happen when
			// the content's minimum is not kept.
			m_content.setBounds(lot + padding, 0, Math.max(0, width - lot - rob - 2 * padding), height);
			m_robStretcher.setBounds(width - rob, 0, rob, height);
		} else {
			m_lotStretcher.setBounds(0, 0, width, lot);
			m_content.setBounds(padding, lot, Math.max(0, width - 2 * padding), Math.max(0, height - lot - rob));
			m_robStretcher.setBounds(0, height - rob, width, rob);
		}
	}

	/**
	 * Size for the current mouse position: pressed size plus the movement (left/top sizer: minus),
	 * kept within the lowest size and the maximum size.
	 */
	private int calculateSize(boolean rob, MouseEvent event) {
		// Example: pressed at screen x 500 with a width of 200, now at 530: the right sizer gives
		// 230, the left one 170.
		double position = m_horizontalOrientation ? event.getScreenX() : event.getScreenY();
		int delta = (int) (position - m_pressPosition);
		int size = m_pressSize + (rob ? delta : -delta);
		if (m_maxSize >= 0 && size > m_maxSize) {
			size = m_maxSize;
		}
		// The maximum is applied before the lowest size, so a maximum below the lowest size is
		// overruled.
		return Math.max(size, calculateLowestSize());
	}

	class Stretcher extends CC_Pane {

		/**
		 * true for the right or bottom sizer.
		 */
		boolean i_rob;

		public Stretcher(IImageLoader imageLoader, boolean rob) {
			super(imageLoader);
			i_rob = rob;
		}

		/**
		 * Dragging a sizer must not start a drag and drop of the pane.
		 */
		@Override
		protected boolean checkIfComponentOccupiesDragDrop() {
			return true;
		}

		@Override
		protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
			super.reactOnEvent(ccEvent, controlStack);
			switch (ccEvent.getId()) {
			case EVENT_mousePressed:
				MouseEvent me = ccEvent.getMouseEvent();
				m_pressPosition = m_horizontalOrientation ? me.getScreenX() : me.getScreenY();
				// The whole pane's size, truncated to whole pixels.
				m_pressSize = (int) (m_horizontalOrientation ? CC_SizeablePane.this.getWidth() : CC_SizeablePane.this.getHeight());
				break;
			case EVENT_mouseDragged:
				if (m_pressSize >= 0 && m_listener != null) {
					m_listener.reactOnSizing(i_rob, calculateSize(i_rob, ccEvent.getMouseEvent()));
				}
				break;
			case EVENT_mouseReleased:
				if (m_pressSize >= 0 && m_listener != null) {
					m_listener.reactOnFinishedWithSizing(i_rob, calculateSize(i_rob, ccEvent.getMouseEvent()));
				}
				// Reset even without a listener, so a later drag needs a new press.
				m_pressSize = -1;
				break;
			}
		}
	}
}
