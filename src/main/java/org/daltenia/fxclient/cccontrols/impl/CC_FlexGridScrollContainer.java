/*
 * Wraps a grid so that its vertical position is driven by the server and its horizontal position
 * is handled locally by shifting the grid left. Vertical user input (bar drag, mouse wheel) goes
 * through scrollTo, which hands the listener a row delta and keeps only one request outstanding.
 * m_requestedSbvalue marks the request in flight, and newer targets overwrite m_pendingSbvalue
 * until resetWaitingForResponse replays them. The owner stores the server's numbers with the
 * setCurrent setters and then calls passSbDataUpdated to move the bar. Every programmatic bar
 * change is wrapped in m_adjustingScrollBars so the bar listeners do not treat it as user input.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.shape.Rectangle;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.Scale;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.page.Page;

/**
 * Holds a CC_FlexGrid with a vertical scroll bar for the server side scrolling (value = first
 * shown row of sbmaximum rows) and a horizontal scroll bar for a grid wider than the container.
 * The user's scrolling goes to the listener; while a scroll request waits for the server's answer
 * further requests are kept and the last one is sent with the answer.
 */
public class CC_FlexGridScrollContainer extends CC_Control {

	public static interface IListener {
		/**
		 * One page up / down.
		 */
		void reactOnScrollUp();

		void reactOnScrollDown();

		/**
		 * To the begin / the end.
		 */
		void reactOnScrollLongUp();

		void reactOnScrollLongDown();

		/**
		 * Gets the target row minus the current first row; for example, wheeling down 3 steps from
		 * row 10 gives 3, and wheeling up gives -3.
		 */
		void reactOnScrollDelta(int delta);

		/**
		 * The number of rows that fit into the container changed.
		 */
		void reactOnResize();
	}

	CC_FlexGrid m_grid;
	CC_ScrollBar m_verticalScrollBar;
	CC_ScrollBar m_horizontalScrollBar;
	Rectangle m_clip = new Rectangle();
	IListener m_listener;

	/**
	 * One of the VSCROLLMODE_/HSCROLLMODE_ strings; a null mode always falls back to the auto
	 * value.
	 */
	String m_verticalscrollmode = VSCROLLMODE_AUTO;
	String m_horizontalscrollmode = HSCROLLMODE_AUTO;
	boolean m_scrollingEnabled = true;
	boolean m_variableHeight = false;
	/**
	 * Server scroll data: first shown row, total rows and rows the server shows; the bar only
	 * follows these in passSbDataUpdated.
	 */
	int m_sbvalue = 0;
	int m_sbmaximum = 0;
	int m_sbvisibleamount = 0;

	/**
	 * Value asked from the server and not answered yet, value asked meanwhile; -1: none.
	 */
	int m_requestedSbvalue = -1;
	int m_pendingSbvalue = -1;

	/**
	 * Pixels the grid is moved left; clamped in every layout to 0..gridWidth-availableWidth.
	 */
	int m_horizontalShift = 0;
	/**
	 * Starts at -1 so the first variable-height layout always reports a resize.
	 */
	int m_lastFittingRows = -1;
	/**
	 * Raised while code sets bar values itself, so the bar listeners skip their reaction.
	 */
	boolean m_adjustingScrollBars = false;

	public CC_FlexGridScrollContainer(Page page, CC_FlexGrid grid) {
		super(page);
		m_grid = grid;
		m_verticalScrollBar = new CC_ScrollBar(page);
		m_verticalScrollBar.setOrientation("vertical");
		// A value set by passSbDataUpdated, resetYShift or layout arrives here with the flag
		// raised and is ignored; only user changes become scroll requests.
		m_verticalScrollBar.setListener(value -> {
			if (!m_adjustingScrollBars) {
				scrollTo((int) value);
			}
		});
		m_horizontalScrollBar = new CC_ScrollBar(page);
		m_horizontalScrollBar.setListener(value -> {
			if (!m_adjustingScrollBars) {
				// Horizontal scrolling needs no server round trip: the new shift is applied by
				// relayout, which moves the grid to x = -shift.
				m_horizontalShift = (int) value;
				relayoutCCChildren();
			}
		});
		addCCControl(m_grid);
		addCCControl(m_verticalScrollBar);
		addCCControl(m_horizontalScrollBar);
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	/**
	 * Only stores the value; call passSbDataUpdated afterwards for the bar to follow.
	 */
	public void setCurrentSbvalue(int sbvalue) {
		m_sbvalue = sbvalue;
	}

	public void setCurrentSbmaximum(int sbmaximum) {
		m_sbmaximum = sbmaximum;
	}

	public void setCurrentSbvisibleamount(int sbvisibleamount) {
		m_sbvisibleamount = sbvisibleamount;
	}

	public void setVariableHeight(boolean variableHeight) {
		// Skipping an unchanged value avoids a needless size recalculation.
		if (variableHeight == m_variableHeight) {
			return;
		}
		m_variableHeight = variableHeight;
		notifyChangeOfControlSize();
	}

	public void setScrollingEnabled(boolean scrollingEnabled) {
		// Only the vertical bar is disabled; scrollTo and reactOnEvent also check the flag, so
		// wheel and keys stop too.
		m_scrollingEnabled = scrollingEnabled;
		m_verticalScrollBar.setCCEnabled(scrollingEnabled);
	}

	/**
	 * "auto" (default; space for the bar is always kept), "autowithresize", "always", "hidden".
	 */
	public void setVerticalscrollmode(String mode) {
		m_verticalscrollmode = mode == null ? VSCROLLMODE_AUTO : mode;
		notifyChangeOfControlSize();
	}

	/**
	 * "auto"/"autowithresize" (bar when the grid is wider), "always", "hidden" (grid is cut).
	 */
	public void setHorizontalscrollmode(String mode) {
		m_horizontalscrollmode = mode == null ? HSCROLLMODE_AUTO : mode;
		notifyChangeOfControlSize();
	}

	/**
	 * Rows that fit when the height is given from outside, else the server's visible amount.
	 */
	public int getActualSbVisibleAmount() {
		// Until the grid has been given bounds its fitting rows are not used and the server's
		// amount applies.
		if (m_variableHeight && m_grid.getBoundsSet()) {
			return m_grid.getFittingContentRows();
		}
		return m_sbvisibleamount;
	}

	/**
	 * The grid got the new scroll data: the vertical bar follows.
	 */
	public void passSbDataUpdated() {
		int visible = getActualSbVisibleAmount();
		m_adjustingScrollBars = true;
		m_verticalScrollBar.setMinValue(0);
		// The range is never smaller than the thumb; for example, 5 rows with 20 visible gives max
		// 20, and the bar is disabled because 5 > 20 is false.
		m_verticalScrollBar.setMaxValue(Math.max(m_sbmaximum, visible));
		m_verticalScrollBar.setSbsize(visible);
		m_verticalScrollBar.setValue(m_sbvalue);
		m_adjustingScrollBars = false;
		m_verticalScrollBar.setCCEnabled(m_scrollingEnabled && m_sbmaximum > visible);
		// Whether the vertical bar shows can change here, and that changes the minimum width.
		notifyChangeOfControlSize();
	}

	/**
	 * The server answered: a request kept meanwhile is sent now.
	 */
	public void resetWaitingForResponse() {
		// Cleared before the replay so scrollTo sends the pending value instead of storing it
		// again.
		m_requestedSbvalue = -1;
		int pending = m_pendingSbvalue;
		m_pendingSbvalue = -1;
		if (pending >= 0) {
			// Replayed against the new m_sbvalue: pending 40 with the server now at 30 sends a
			// delta of 10, and pending 30 sends nothing.
			scrollTo(pending);
		}
	}

	/**
	 * The scroll request was not sent (border reached): nothing is waited for, the bar goes back.
	 */
	public void resetYShift() {
		m_requestedSbvalue = -1;
		m_pendingSbvalue = -1;
		m_adjustingScrollBars = true;
		// The bar jumps back to the last value the server confirmed.
		m_verticalScrollBar.setValue(m_sbvalue);
		m_adjustingScrollBars = false;
	}

	/**
	 * Starts from the newest wanted row so that quick wheel steps add up: at row 10 with 13
	 * requested, another 3 steps down gives 16.
	 */
	private int findTargetSbvalue() {
		if (m_pendingSbvalue >= 0) {
			return m_pendingSbvalue;
		}
		return m_requestedSbvalue >= 0 ? m_requestedSbvalue : m_sbvalue;
	}

	private void scrollTo(int sbvalue) {
		if (!m_scrollingEnabled || m_listener == null) {
			return;
		}
		// While an answer is awaited, each new target replaces the previous pending one, so only
		// the last is sent later.
		if (m_requestedSbvalue >= 0) {
			m_pendingSbvalue = sbvalue;
			return;
		}
		// Equal rows send nothing and leave no request open.
		if (sbvalue == m_sbvalue) {
			return;
		}
		m_requestedSbvalue = sbvalue;
		m_listener.reactOnScrollDelta(sbvalue - m_sbvalue);
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);
		if (m_listener == null || !m_scrollingEnabled) {
			return;
		}
		int id = ccEvent.getId();
		// Marking the event lets enclosing controls that see the same wheel event skip it, so the
		// grid scrolls only once.
		if ((id == EVENT_wheelUp || id == EVENT_wheelDown) && !ccEvent.checkIfAlreadyProcessed(ALREADYPROCESSED_WHEELSCROLL)) {
			ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_WHEELSCROLL);
			ccEvent.getScrollEvent().consume();
			// Rows per wheel notch come from the style, default 3.
			int steps = CCStyleExtensionManager.getInstance(getImageLoader()).getStyleValue(SV_fixgrid_mousewheelsteps, 3);
			scrollTo(findTargetSbvalue() + (id == EVENT_wheelUp ? -steps : steps));
		} else if (id == EVENT_keyPressed && !ccEvent.checkIfAlreadyProcessed(ALREADYPROCESSED_KEYNAVIGATION)) {
			// Page and begin/end keys call the listener directly and do not use the request queue;
			// Home and End need the shortcut modifier.
			KeyEvent event = ccEvent.getKeyEvent();
			if (event.getCode() == KeyCode.PAGE_UP) {
				m_listener.reactOnScrollUp();
			} else if (event.getCode() == KeyCode.PAGE_DOWN) {
				m_listener.reactOnScrollDown();
			} else if (event.getCode() == KeyCode.HOME && event.isShortcutDown()) {
				m_listener.reactOnScrollLongUp();
			} else if (event.getCode() == KeyCode.END && event.isShortcutDown()) {
				m_listener.reactOnScrollLongDown();
			} else {
				// Other keys return unmarked and unconsumed, so other controls can still handle
				// them.
				return;
			}
			ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_KEYNAVIGATION);
			event.consume();
		}
	}

	private int findScrollBarSize() {
		// Bar thickness comes from the style, defaulting to 16 scaled by the display scale.
		return CCStyleExtensionManager.getInstance(getImageLoader()).getStyleValue(XSTYLE_GRIDSCROLLBARWIDTH,
				Scale.calculateScaledSize(16));
	}

	private boolean showVerticalScrollBar() {
		if (VSCROLLMODE_HIDDEN.equals(m_verticalscrollmode)) {
			return false;
		}
		// In auto modes the bar shows only when the server has more rows than fit.
		return VSCROLLMODE_ALWAYS.equals(m_verticalscrollmode) || m_sbmaximum > getActualSbVisibleAmount();
	}

	private int findVerticalScrollBarSpace() {
		// Auto keeps the space even while the bar is hidden, so the grid width does not jump;
		// autowithresize frees it, and hidden always gives 0.
		if (showVerticalScrollBar() || VSCROLLMODE_AUTO.equals(m_verticalscrollmode)) {
			return findScrollBarSize();
		}
		return 0;
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		CCDimension gridSize = m_grid.getMinimumSize();
		int height = gridSize.height;
		// With a variable height the horizontal bar takes its place from the given height, so it
		// is added to the minimum height only for a fixed height.
		if (!m_variableHeight && HSCROLLMODE_ALWAYS.equals(m_horizontalscrollmode)) {
			height += findScrollBarSize();
		}
		return new CCDimension(gridSize.width + findVerticalScrollBarSpace(), height);
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		m_clip.setWidth(width);
		m_clip.setHeight(height);
		// The clip cuts off the part of a wider grid that lies outside the container.
		setClip(m_clip);
		CCDimension gridSize = m_grid.getMinimumSize();
		int scrollBarSize = findScrollBarSize();
		int availableWidth = width - findVerticalScrollBarSpace();
		boolean hidden = HSCROLLMODE_HIDDEN.equals(m_horizontalscrollmode);
		boolean showHorizontal = !hidden && (HSCROLLMODE_ALWAYS.equals(m_horizontalscrollmode) || gridSize.width > availableWidth);
		int horizontalHeight = showHorizontal ? scrollBarSize : 0;
		// Hidden mode squeezes the grid into the space; otherwise it gets at least its minimum
		// width and is scrolled instead.
		int gridWidth = hidden ? availableWidth : Math.max(availableWidth, gridSize.width);
		int gridHeight = m_variableHeight ? height - horizontalHeight : gridSize.height;
		// Example: grid 800 wide in 500 available allows a shift of 0..300; after widening the
		// container to 800 the shift becomes 0.
		m_horizontalShift = Math.max(0, Math.min(m_horizontalShift, gridWidth - availableWidth));
		m_grid.setBounds(-m_horizontalShift, 0, gridWidth, Math.max(0, gridHeight));

		m_adjustingScrollBars = true;
		m_verticalScrollBar.setVisible(showVerticalScrollBar());
		// The vertical bar is placed at the right edge even while invisible and stops above the
		// horizontal bar.
		m_verticalScrollBar.setBounds(width - scrollBarSize, 0, scrollBarSize, Math.max(0, height - horizontalHeight));
		m_horizontalScrollBar.setVisible(showHorizontal);
		m_horizontalScrollBar.setBounds(0, height - horizontalHeight, Math.max(0, availableWidth), horizontalHeight);
		// Grid width as the range and available width as the thumb, so the value is the pixel
		// shift.
		m_horizontalScrollBar.setMaxValue(gridWidth);
		m_horizontalScrollBar.setSbsize(availableWidth);
		m_horizontalScrollBar.setValue(m_horizontalShift);
		m_adjustingScrollBars = false;

		// Only variable height reports a change of fitting rows, and only when the count differs
		// from the last report.
		if (m_variableHeight && m_grid.getFittingContentRows() != m_lastFittingRows) {
			m_lastFittingRows = m_grid.getFittingContentRows();
			if (m_listener != null) {
				m_listener.reactOnResize();
			}
		}
	}

}
