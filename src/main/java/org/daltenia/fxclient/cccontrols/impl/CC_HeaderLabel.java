/*
 * Column header for a flex grid. It is a sizeable pane whose flex table holds a single row with a
 * label. Dragging the pane's sizer resizes the enclosing grid column, clicking the label asks the
 * grid to sort by this header's sort reference, and dropping a dragged header moves that column
 * before or after this one. Both the grid and the column index are found by walking up the parent
 * chain, so these actions work only while the header sits inside a CC_FlexGrid.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.geometry.Point2D;
import javafx.scene.Node;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Header Label for table - in addition to a label it shall have two side
 * elements (on left and on right border) that can be moved and thus help for
 * sizing and moving header parts.
 * 
 */
public class CC_HeaderLabel extends CC_SizeablePane<CC_FlexTable> {

	public CC_HeaderLabel(IImageLoader imageLoader) {
		super(new CC_FlexTable(imageLoader), imageLoader);
		init();
	}

	CC_FlexTableRow m_row;

	MyCC_Label m_label;

	String m_sortreference;

	class MyCC_Label extends CC_Label {
		public MyCC_Label(IImageLoader imageLoader) {
			super(imageLoader);
		}

		@Override
		protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
			// Clicks trigger sorting before normal label handling.
			if (ccEvent.getId() == EVENT_mouseClicked)
				sortByColumn();
			super.reactOnEvent(ccEvent, controlStack);
		}
	}

	/**
	 * Sizer callbacks: during a drag the width is passed with finished false, and on release it is
	 * passed with finished true.
	 */
	class SizingListener implements CC_SizeablePane.IListener {
		@Override
		public void reactOnSizing(boolean rightOrBottomSizerWasUsed, int size) {
			resize(size, false);
		}

		@Override
		public void reactOnFinishedWithSizing(boolean rightOrBottomSizerWasUsed, int size) {
			resize(size, true);
		}
	}

	private void init() {
		setHorizontalOrientation(true);
		setHorizontalContentPadding(2);
		m_row = getContent().createRow("Header Label");
		// The label must exist before applyStyleSequence runs, because the override also styles
		// m_label.
		m_label = new MyCC_Label(getImageLoader());
		applyStyleSequence("cc_gridheaderlabel");
		m_label.setPreferredSizeHeight(-100);
		m_label.setPreferredSizeWidth(-100);
		m_label.setCutWidth(true);
		m_row.addCCControl(m_label);
		m_listener = new SizingListener();
	}

	@Override
	public void applyStyleSequence(String styleSequence) {
		super.applyStyleSequence(styleSequence);
		// The label receives the same style sequence with the suffix "_label".
		CCFxUtil.addStyleSequenceToNode(styleSequence, "_label", m_label);
	}

	boolean m_sortenabled = true;

	public boolean getSortenabled() {
		return m_sortenabled;
	}

	public void setSortenabled(boolean sortenabled) {
		m_sortenabled = sortenabled;
	}

	public void setText(String text) {
		m_label.setText(text);
	}

	public void setSortreference(String sortreference) {
		m_sortreference = sortreference;
	}

	public CC_FlexTableRow getLabelRow() {
		return m_row;
	}

	public CC_Label getLabel() {
		return m_label;
	}

	@Override
	public void setCCAlign(ICCConstants.ALIGN align, ICCConstants.VALIGN valign) {
		super.setCCAlign(align, valign);
		m_label.setCCAlign(align, valign);
	}

	@Override
	public Node getStyleNode() {
		// Styling is aimed at the label node rather than at the pane.
		return m_label.getNode();
	}

	@Override
	public void setAlwaysKeepMinimumContentSize(boolean alwaysKeepMinimumContentSize) {
		super.setAlwaysKeepMinimumContentSize(alwaysKeepMinimumContentSize);
		// When the minimum content size must be kept, the label is shown in full instead of being
		// cut to the available width.
		if (alwaysKeepMinimumContentSize)
			m_label.setCutWidth(false);
		else
			m_label.setCutWidth(true);
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
	}

	@Override
	protected void reactOnDrop(boolean isDropCopy, DragDropUtil.MatchInfo matchInfo, double mouseScreenX, double mouseScreenY) {
		try {
			int myColIndex = findMyColIndex();
			// The other column's index is the text after the last ':' of the drop match; text that
			// does not parse gives -1. A null grid or any other failure ends in the catch block,
			// which only logs.
			String otherIndexStr = matchInfo.getMatch().substring(matchInfo.getMatch().lastIndexOf(':') + 1);
			int otherColIndex = ValueManager.decodeInt(otherIndexStr, -1);
			CC_FlexGrid grid = findMyGrid();
			Point2D absPos = CCFxUtil.getScaledScenePosition(this);
			double diffX = mouseScreenX - absPos.getX();
			boolean before = true;
			// Drop position decides the side: for a header 100 wide, a pointer 30 from its left
			// edge gives before = true, and 70 gives before = false.
			if (diffX > getWidth() / 2.0)
				before = false;
			grid.updateColumnSequence(otherColIndex, myColIndex, before);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Error when moving header label", t);
		}
	}

	protected void sortByColumn() {
		// Sorting is skipped when disabled; otherwise the grid's processSort receives the sort
		// reference, which stays null if it was never set.
		if (!m_sortenabled)
			return;
		try {
			findMyColIndex();
			CC_FlexGrid grid = findMyGrid();
			grid.processSort(m_sortreference);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Error when moving header label", t);
		}
	}

	private void resize(int newWidth, boolean finished) {
		CC_FlexGrid grid = findMyGrid();
		int colIndex = findMyColIndex();
		// Resizing is ignored outside a grid or when no grid row contains this header.
		if (grid == null)
			return;
		if (colIndex < 0)
			return;
		grid.updateWidth(colIndex, newWidth, finished);
	}

	/**
	 * Returns the nearest CC_FlexGrid ancestor, or null if there is none.
	 */
	private CC_FlexGrid findMyGrid() {
		CC_Control current = this;
		while (true) {
			current = current.getCCParent();
			if (current == null)
				return null;
			if (current instanceof CC_FlexGrid)
				return (CC_FlexGrid) current;
		}
	}

	/**
	 * Returns the position, among the children of the nearest CC_FlexGridRow ancestor, of
	 * whichever ancestor sits directly in that row; returns -1 when there is no such row.
	 */
	private int findMyColIndex() {
		CC_Control current = this;
		while (true) {
			CC_Control newCurrent = current.getCCParent();
			if (newCurrent == null)
				return -1;
			if (newCurrent instanceof CC_FlexGridRow) {
				return newCurrent.getCCChildren().indexOf(current);
			}
			current = newCurrent;
		}
	}

}
