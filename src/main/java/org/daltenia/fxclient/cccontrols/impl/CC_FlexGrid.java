/*
 * Lays out its CC children as stacked rows and their cells as columns, draws the grid lines and
 * turns mouse and key events into listener calls. Column widths come from configured pixels or
 * percentages, or else the widest single-span cell; layout then adds a weighted share of the space
 * left over and places the columns in the configured display order. Scroll data set through
 * passSbData decides which content rows are active, meaning backed by a server row; layout
 * activates or deactivates them, hides rows that do not fit, counts the rows shown and repaints
 * the odd/even backgrounds. m_dynamicAddons from the last layout is read by updateWidth, and
 * m_dragY/m_dragScrolled carry state from mouse press through drag to click. Most setters call
 * notifyChangeOfControlSize so that the grid is laid out again.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.page.Page;

/**
 * Grid of FIXGRID: its CC children are the rows - header rows, content rows, footer rows - and
 * the children of a row are its cells, one a column. The content rows show the server's rows
 * sbvalue to sbvalue + sbvisibleamount - 1; row indices passed to the listener count from the
 * first content row. Selection, execution, key moves, sorting and column changes done by the
 * user go to the listener.
 */
public class CC_FlexGrid extends CC_Control {

	/**
	 * Receives every user action. Apart from row selection in processClick and the column width
	 * and sequence updates, the grid changes nothing itself.
	 */
	public static interface IListener {
		void reactOnExecute(int rowIndex, CC_FlexGridRow row, int colIndex, String eventParamsSuffix, Stack<CC_Control> controlStack);

		void reactOnShiftSelect(int rowIndex, String eventParamsSuffix, Stack<CC_Control> controlStack);

		void reactOnControlSelect(int rowIndex, String eventParamsSuffix, Stack<CC_Control> controlStack);

		/**
		 * immediately: ROWSELECT_IMMEDIATE, ROWSELECT_NEXTROUNDTRIP, or 0 when an execute follows.
		 */
		void reactOnRowSelect(int rowIndex, String eventParamsSuffix, Stack<CC_Control> controlStack, int immediately);

		void reactOnMove(int numOfLines, Stack<CC_Control> controlStack);

		void reactOnScrollDelta(int delta);

		void reactOnColumnWidthUpdate(int[] newColumnWidths);

		void reactOnColumnSequenceUpate(int[] newColumnsSequence);

		void reactOnSort(String sortReference);

		void reactOnInnerValueUpdate();

		void reactOnFirstLineUp();

		void reactOnLastLineDown();

		void reactOnSelectAll();
	}

	/**
	 * While null, reactOnEvent ignores all events after the superclass handling.
	 */
	IListener m_listener;

	/**
	 * Used for rows without a height of their own, for the content height in calculateMinimumSize,
	 * for the fitting row count and as the step of drag scrolling.
	 */
	int m_rowheight = 20;
	/**
	 * Gap between neighbouring columns; the vertical lines are drawn in its middle.
	 */
	int m_borderWidth = 0;
	/**
	 * Gap between rows; the horizontal lines are drawn in its middle.
	 */
	int m_borderHeight = 0;
	Color m_borderColor;
	/**
	 * One overlay path holds all the lines; it is mouse transparent so clicks reach the cells
	 * below.
	 */
	Path m_borderPath = new Path();

	String m_selectionBgpaint;
	String m_selectionColor1;
	String m_selectionColor2;
	String m_rolloverBgpaint;
	String m_rowbgpaint;
	String m_colorEvenRows;
	String m_colorOddRows;
	boolean m_drawOddEvenRows = false;
	String m_scrollAnimationType;

	boolean m_multiselect = false;
	int m_multiselectmode = MULTISELECTMODE_CTRLCLICK;
	int m_avoidroundtrips = AVOIDROUNDTRIPS_OFF;
	boolean m_reselectable = false;
	boolean m_singleclickexecute = false;
	/**
	 * When true, content rows without a server row stay visible as empty rows.
	 */
	boolean m_showemptyrows = true;
	boolean m_scrollingEnabled = true;
	boolean m_scrollByDragDrop = false;

	/**
	 * Widths by column index: as configured, and as currently used (changed by the user).
	 * Negative widths are percentages of the grid width; missing ones (or MIN_VALUE) follow the
	 * cells.
	 */
	int[] m_originalColumnWidths;
	/**
	 * Copy of the configured widths that user resizing replaces, so m_originalColumnWidths stays
	 * as configured.
	 */
	int[] m_columnWidths;
	/**
	 * Only limits user resizing in updateWidth.
	 */
	int[] m_originalMinColumnWidths;
	int[] m_columnSequence;
	int[] m_dynamicWidthSizing;
	/**
	 * Extra width each column got from dynamic sizing in the last layout, rewritten by every
	 * layout. updateWidth subtracts it so the stored width excludes the share.
	 */
	int[] m_dynamicAddons = new int[0];

	boolean m_variableHeight = false;
	/**
	 * -1: the number of content rows follows the rows present.
	 */
	int m_fixNumberOfContentRows = -1;
	/**
	 * Index of the first server row shown; together with m_sbmaximum, the number of server rows,
	 * it decides which content rows are active.
	 */
	int m_sbvalue = 0;
	int m_sbmaximum = 0;
	int m_sbvisibleamount = 0;
	int m_numberOfHeaderRows = 1;
	int m_numberOfFooterRows = 0;

	/**
	 * Becomes true with the first non-empty bounds and is never reset.
	 */
	boolean m_boundsSet = false;
	int m_actualNumberOfContentRows = 0;
	/**
	 * Set by every layout.
	 */
	int m_fittingContentRows = 0;

	/**
	 * Screen Y of the last drag scroll step, or -1 when no button is pressed.
	 */
	double m_dragY = -1;
	/**
	 * Set once a drag has scrolled, so the click that ends the drag does not select a row.
	 */
	boolean m_dragScrolled = false;

	/**
	 * The identity hash makes the drag id differ between grids, so header labels are only dropped
	 * within the same grid.
	 */
	String m_dragId = "CCGRIDCOLUMN" + System.identityHashCode(this);

	public CC_FlexGrid(Page page) {
		super(page);
		// takes the focus on a click into a row, so the keys reach processKey and the scroll
		// container
		setCCFocusable(true);
		m_borderPath.setMouseTransparent(true);
		// The path is a plain JavaFX child, not a CC child, so it never counts as a row.
		getChildren().add(m_borderPath);
		// Rollover follows the pointer; leaving the grid passes -1, which matches no row and ends
		// any rollover.
		addEventHandler(MouseEvent.MOUSE_MOVED, e -> updateRollover(e.getY()));
		addEventHandler(MouseEvent.MOUSE_EXITED, e -> updateRollover(-1));
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	// ------------------------------------------------------------------------
	// rows
	// ------------------------------------------------------------------------

	public void addRow(CC_Control row) {
		addCCControl(row);
		if (m_rowbgpaint != null) {
			// A new row gets the current row paint, like the rows added before it.
			row.getBgpaint().addPreBgpaintCommand("rowbgpaint", m_rowbgpaint);
		}
		notifyChangeOfControlSize();
	}

	public void removeRow(CC_Control row) {
		removeCCControl(row);
		notifyChangeOfControlSize();
	}

	private List<CC_FlexGridRow> getContentRows() {
		List<CC_FlexGridRow> result = new ArrayList<CC_FlexGridRow>();
		List<CC_Control> rows = getCCChildren();
		// Children between the header and footer rows; only CC_FlexGridRow instances are
		// collected.
		for (int i = m_numberOfHeaderRows; i < rows.size() - m_numberOfFooterRows; i++) {
			if (rows.get(i) instanceof CC_FlexGridRow) {
				result.add((CC_FlexGridRow) rows.get(i));
			}
		}
		return result;
	}

	private int findContentRowIndex(CC_Control row) {
		// For example, with one header row, the child at index 3 is content row 2. A null or
		// foreign row gives indexOf -1 and thus -1 here.
		int index = getCCChildren().indexOf(row) - m_numberOfHeaderRows;
		if (index < 0 || index >= getCCChildren().size() - m_numberOfHeaderRows - m_numberOfFooterRows) {
			return -1;
		}
		return index;
	}

	private int rowHeight(CC_Control row) {
		// A row's own height wins when it is positive.
		if (row instanceof CC_FlexGridRow && ((CC_FlexGridRow) row).getRowheight() > 0) {
			return ((CC_FlexGridRow) row).getRowheight();
		}
		return m_rowheight;
	}

	/**
	 * Number of content rows shown in full in the current layout.
	 */
	public int getActualNumberOfContentRows() {
		return m_actualNumberOfContentRows;
	}

	/**
	 * Number of content rows the current height offers (the fix number when the height follows
	 * the rows).
	 */
	int getFittingContentRows() {
		return m_fittingContentRows;
	}

	public boolean getBoundsSet() {
		return m_boundsSet;
	}

	// ------------------------------------------------------------------------
	// scroll data
	// ------------------------------------------------------------------------

	public void passSbData(boolean variableHeight, int sbvalue, int sbmaximum, int sbvisibleamount, int numberOfHeaderRows,
			int numberOfFooterRows) {
		m_variableHeight = variableHeight;
		m_sbvalue = sbvalue;
		m_sbmaximum = sbmaximum;
		m_sbvisibleamount = sbvisibleamount;
		m_numberOfHeaderRows = numberOfHeaderRows;
		m_numberOfFooterRows = numberOfFooterRows;
		notifyChangeOfControlSize();
	}

	public void setCurrentSbmaximum(int sbmaximum) {
		// Only stored; the new value takes effect at the next layout or drawOddEvenRows.
		m_sbmaximum = sbmaximum;
	}

	public void setCurrentSbvalue(int sbvalue) {
		m_sbvalue = sbvalue;
	}

	public void setFixNumberOfContentRows(int number) {
		// An unchanged number skips the relayout.
		if (number == m_fixNumberOfContentRows) {
			return;
		}
		m_fixNumberOfContentRows = number;
		notifyChangeOfControlSize();
	}

	// ------------------------------------------------------------------------
	// columns
	// ------------------------------------------------------------------------

	public void setOriginalColumnWidths(int[] widths) {
		m_originalColumnWidths = widths;
		// Cloned so that user resizing never writes into the configured array.
		m_columnWidths = widths == null ? null : widths.clone();
		notifyChangeOfControlSize();
	}

	public void setOriginalMinColumnWidths(int[] widths) {
		m_originalMinColumnWidths = widths;
	}

	/**
	 * Weights by which columns share the width left over by the column widths.
	 */
	public void setDynamicWidthSizing(int[] weights) {
		m_dynamicWidthSizing = weights;
		notifyChangeOfControlSize();
	}

	/**
	 * The dynamic widths follow the grid width and the cells; relayout=true lays the grid out
	 * again (after new rows arrived).
	 */
	public void adjustWidthsAccordingToDynamicWidthSizing(boolean relayout) {
		// Relayout only happens when dynamic sizing is set and it was asked for; the shares
		// themselves are worked out in calculateWidths.
		if (m_dynamicWidthSizing != null && relayout) {
			relayoutCCChildren();
		}
	}

	/**
	 * sequence[i] is the column shown at position i; columns not listed are hidden. null: all
	 * columns in their own order.
	 */
	public void setColumnSequence(int[] sequence) {
		m_columnSequence = sequence;
		notifyChangeOfControlSize();
	}

	/**
	 * The column count is the largest cell count of any row, header and footer rows included.
	 */
	private int findColumnCount() {
		int result = 0;
		for (CC_Control row : getCCChildren()) {
			result = Math.max(result, row.getCCChildren().size());
		}
		return result;
	}

	private List<Integer> findDisplayOrder(int columnCount) {
		List<Integer> result = new ArrayList<Integer>();
		if (m_columnSequence == null) {
			for (int i = 0; i < columnCount; i++) {
				result.add(i);
			}
		} else {
			for (int column : m_columnSequence) {
				// Out-of-range and duplicate entries are dropped: with 3 columns, {2, 0, 2, 5}
				// gives [2, 0], and column 1 is hidden.
				if (column >= 0 && column < columnCount && !result.contains(column)) {
					result.add(column);
				}
			}
		}
		return result;
	}

	private int findColumnWidth(int column, int gridWidth) {
		// A configured width wins unless it is Integer.MIN_VALUE.
		if (m_columnWidths != null && column < m_columnWidths.length && m_columnWidths[column] != Integer.MIN_VALUE) {
			int width = m_columnWidths[column];
			// A negative width is a percentage: -25 in a 400 px grid gives 400 * 25 / 100 = 100.
			// With gridWidth 0, as in calculateMinimumSize, percentage columns add nothing.
			return width >= 0 ? width : gridWidth * -width / 100;
		}
		int result = 0;
		for (CC_Control row : getCCChildren()) {
			if (column < row.getCCChildren().size()) {
				CC_Control cell = row.getCCChildren().get(column);
				// Cells spanning several columns are left out, because their width is shared by
				// the columns they span.
				if (cell.getColspan() <= 1) {
					result = Math.max(result, cell.getMinimumSize().width);
				}
			}
		}
		return result;
	}

	/**
	 * Widths by column index, with the dynamic share of the left-over width added.
	 */
	private int[] calculateWidths(List<Integer> order, int columnCount, int gridWidth) {
		int[] result = new int[columnCount];
		// Columns missing from the display order keep 0 in both arrays.
		m_dynamicAddons = new int[columnCount];
		// One gap between each pair of shown columns counts as used width.
		int used = Math.max(0, order.size() - 1) * m_borderWidth;
		int weights = 0;
		for (int column : order) {
			result[column] = findColumnWidth(column, gridWidth);
			used += result[column];
			if (m_dynamicWidthSizing != null && column < m_dynamicWidthSizing.length && m_dynamicWidthSizing[column] > 0) {
				weights += m_dynamicWidthSizing[column];
			}
		}
		// The left-over width is shared by weight. Example: grid 500, gap 2, widths 100 and 150,
		// weights 1 and 3: used = 2 + 250 = 252, 248 is left, the shares are 62 and 186, and the
		// widths become 162 and 336. Integer division can leave a few pixels unused.
		if (weights > 0 && gridWidth > used) {
			for (int column : order) {
				if (column < m_dynamicWidthSizing.length && m_dynamicWidthSizing[column] > 0) {
					m_dynamicAddons[column] = (gridWidth - used) * m_dynamicWidthSizing[column] / weights;
					result[column] += m_dynamicAddons[column];
				}
			}
		}
		return result;
	}

	/**
	 * A header label was sized: the column gets the new width (less its dynamic share, not below
	 * its minimum width). The final width is reported.
	 */
	public void updateWidth(int colIndex, int newWidth, boolean finished) {
		// The array also covers colIndex when no row has that many cells.
		int columnCount = Math.max(findColumnCount(), colIndex + 1);
		int[] widths = new int[columnCount];
		for (int i = 0; i < columnCount; i++) {
			// Columns without a stored width get their current natural width, so resizing one
			// column fixes the others at their present size. Stored percentages stay negative.
			widths[i] = m_columnWidths != null && i < m_columnWidths.length ? m_columnWidths[i] : findColumnWidth(i, (int) getWidth());
		}
		int width = newWidth;
		// The dynamic share is taken off: a header dragged to 200 px with a share of 62 stores
		// 138, and the next layout adds the share again.
		if (colIndex < m_dynamicAddons.length) {
			width -= m_dynamicAddons[colIndex];
		}
		if (m_originalMinColumnWidths != null && colIndex < m_originalMinColumnWidths.length) {
			width = Math.max(width, m_originalMinColumnWidths[colIndex]);
		}
		widths[colIndex] = Math.max(0, width);
		m_columnWidths = widths;
		notifyChangeOfControlSize();
		// Intermediate drag steps only relayout; the width is reported when the drag is finished,
		// as a copy so the listener cannot change the grid's array.
		if (finished && m_listener != null) {
			m_listener.reactOnColumnWidthUpdate(widths.clone());
		}
	}

	/**
	 * A header label was dropped onto another one: column fromCol is moved before or after column
	 * toCol. The new sequence is reported.
	 */
	public void updateColumnSequence(int fromCol, int toCol, boolean before) {
		List<Integer> order = findDisplayOrder(findColumnCount());
		// Hidden columns can neither be moved nor serve as targets.
		if (fromCol == toCol || !order.contains(fromCol) || !order.contains(toCol)) {
			return;
		}
		// The cast makes remove take the column value, not a list index.
		order.remove((Integer) fromCol);
		// toCol's index is looked up after the removal. Example: order [0, 1, 2, 3], fromCol 0,
		// toCol 2, before=false: [1, 2, 3], 2 is at index 1, so 0 goes to index 2, giving [1, 2,
		// 0, 3].
		order.add(order.indexOf(toCol) + (before ? 0 : 1), fromCol);
		int[] sequence = new int[order.size()];
		for (int i = 0; i < sequence.length; i++) {
			sequence[i] = order.get(i);
		}
		// The grid is laid out again with the new sequence before the listener is told.
		setColumnSequence(sequence);
		if (m_listener != null) {
			m_listener.reactOnColumnSequenceUpate(sequence.clone());
		}
	}

	public void processSort(String sortReference) {
		if (m_listener != null) {
			m_listener.reactOnSort(sortReference);
		}
	}

	// ------------------------------------------------------------------------
	// appearance
	// ------------------------------------------------------------------------

	public void setRowheight(int rowheight) {
		if (rowheight == m_rowheight) {
			return;
		}
		m_rowheight = rowheight;
		notifyChangeOfControlSize();
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == m_borderWidth) {
			return;
		}
		m_borderWidth = borderWidth;
		notifyChangeOfControlSize();
	}

	public void setBorderHeight(int borderHeight) {
		if (borderHeight == m_borderHeight) {
			return;
		}
		m_borderHeight = borderHeight;
		notifyChangeOfControlSize();
	}

	public void setBorderColor(Color borderColor) {
		m_borderColor = borderColor;
		// A null color makes the next drawBorders draw no lines.
		m_borderPath.setStroke(borderColor);
	}

	public void setCellBorderDashArray(double[] dashArray) {
		// The dash pattern is replaced as a whole; null leaves a solid line.
		m_borderPath.getStrokeDashArray().clear();
		if (dashArray != null) {
			for (double d : dashArray) {
				m_borderPath.getStrokeDashArray().add(d);
			}
		}
	}

	public void setRowbgpaint(String rowbgpaint) {
		m_rowbgpaint = rowbgpaint;
		// Applied to the rows already present; null removes the paint from them.
		for (CC_Control row : getCCChildren()) {
			if (rowbgpaint == null) {
				row.getBgpaint().removePreBgpaintCommand("rowbgpaint");
			} else {
				row.getBgpaint().addPreBgpaintCommand("rowbgpaint", rowbgpaint);
			}
		}
	}

	public String getRolloverBgpaint() {
		return m_rolloverBgpaint;
	}

	public void setRolloverBgpaint(String rolloverBgpaint) {
		m_rolloverBgpaint = rolloverBgpaint;
	}

	public String getSelectionBgpaint() {
		return m_selectionBgpaint;
	}

	public void setSelectionBgpaint(String selectionBgpaint) {
		m_selectionBgpaint = selectionBgpaint;
	}

	public String getSelectionColor1() {
		return m_selectionColor1;
	}

	public void setSelectionColor1(String selectionColor1) {
		m_selectionColor1 = selectionColor1;
	}

	public String getSelectionColor2() {
		return m_selectionColor2;
	}

	public void setSelectionColor2(String selectionColor2) {
		m_selectionColor2 = selectionColor2;
	}

	public String getScrollAnimationType() {
		return m_scrollAnimationType;
	}

	public void setScrollAnimationType(String scrollAnimationType) {
		m_scrollAnimationType = scrollAnimationType;
	}

	public void setDrawOddEvenRows(boolean drawOddEvenRows) {
		if (drawOddEvenRows == m_drawOddEvenRows) {
			return;
		}
		m_drawOddEvenRows = drawOddEvenRows;
		drawOddEvenRows(true);
	}

	public void setColorEvenRows(String color) {
		// Only an equal non-null color is skipped, so setting null always repaints.
		if (color != null && color.equals(m_colorEvenRows)) {
			return;
		}
		m_colorEvenRows = color;
		drawOddEvenRows(true);
	}

	public void setColorOddRows(String color) {
		if (color != null && color.equals(m_colorOddRows)) {
			return;
		}
		m_colorOddRows = color;
		drawOddEvenRows(true);
	}

	/**
	 * Paints the odd/even background of the active content rows by their position in the whole
	 * list (so it stays with the row while scrolling). reapply=true paints again even where the
	 * parity did not change.
	 */
	public void drawOddEvenRows(boolean reapply) {
		List<CC_FlexGridRow> rows = getContentRows();
		for (int i = 0; i < rows.size(); i++) {
			CC_FlexGridRow row = rows.get(i);
			// Parity counts from the first server row: with m_sbvalue 3, the first content row is
			// odd, so a row keeps its color while scrolling.
			boolean odd = (m_sbvalue + i) % 2 == 1;
			if (!m_drawOddEvenRows || m_colorOddRows == null || m_colorEvenRows == null || !row.getIsActive()) {
				// The "oddeven" paint is only removed from rows that had it.
				if (row.m_isDrawnOdd != null) {
					row.removeBgpaintInSubcomponents("oddeven");
					row.m_isDrawnOdd = null;
				}
			} else if (reapply) {
				row.reapplyDrawnOdd(odd, m_colorOddRows, m_colorEvenRows);
			} else {
				row.setDrawnOdd(odd, m_colorOddRows, m_colorEvenRows);
			}
		}
	}

	private void updateRollover(double y) {
		for (CC_FlexGridRow row : getContentRows()) {
			// y is in grid coordinates; only visible, active rows can be rolled over.
			if (row.isVisible() && row.getIsActive() && y >= row.getLayoutY() && y < row.getLayoutY() + row.getHeight()) {
				row.rolloverStart();
			} else if (row.m_isRolledOver) {
				// rolloverEnd logs each call, even on rows without rollover
				row.rolloverEnd();
			}
		}
	}

	// ------------------------------------------------------------------------
	// behaviour
	// ------------------------------------------------------------------------

	public void setMultiselect(boolean multiselect) {
		m_multiselect = multiselect;
	}

	public void setMultiselectmode(int multiselectmode) {
		m_multiselectmode = multiselectmode;
	}

	public void setAvoidroundtrips(int avoidroundtrips) {
		m_avoidroundtrips = avoidroundtrips;
	}

	public void setReselectable(boolean reselectable) {
		m_reselectable = reselectable;
	}

	public void setSingleclickexecute(boolean singleclickexecute) {
		m_singleclickexecute = singleclickexecute;
	}

	public void setShowemptyrows(boolean showemptyrows) {
		if (showemptyrows == m_showemptyrows) {
			return;
		}
		m_showemptyrows = showemptyrows;
		notifyChangeOfControlSize();
	}

	public void setScrollingEnabled(boolean scrollingEnabled) {
		m_scrollingEnabled = scrollingEnabled;
	}

	/**
	 * Dragging the content rows up or down scrolls by whole rows.
	 */
	public void setScrollByDragDrop(boolean scrollByDragDrop) {
		m_scrollByDragDrop = scrollByDragDrop;
	}

	// ------------------------------------------------------------------------
	// layout
	// ------------------------------------------------------------------------

	@Override
	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
		// Zero or negative sizes leave m_boundsSet unchanged.
		if (width > 0 && height > 0) {
			m_boundsSet = true;
		}
	}

	/**
	 * Height of header, footer and - when the height follows the rows - the fix number of content
	 * rows (only the filled ones if empty rows are hidden).
	 */
	@Override
	protected CCDimension calculateMinimumSize() {
		int columnCount = findColumnCount();
		List<Integer> order = findDisplayOrder(columnCount);
		// Measured with gridWidth 0, so percentage columns and dynamic shares add nothing to the
		// minimum width.
		int width = Math.max(0, order.size() - 1) * m_borderWidth;
		for (int column : order) {
			width += Math.max(0, findColumnWidth(column, 0));
		}
		List<CC_Control> rows = getCCChildren();
		int height = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (i < m_numberOfHeaderRows || i >= rows.size() - m_numberOfFooterRows) {
				// Every header and footer row adds its own height plus one row gap.
				height += rowHeight(rows.get(i)) + m_borderHeight;
			}
		}
		// With variable height the content rows add nothing, and the grid fits as many as the
		// height given to it allows.
		if (!m_variableHeight) {
			int contentRows = m_fixNumberOfContentRows >= 0 ? m_fixNumberOfContentRows : getContentRows().size();
			if (!m_showemptyrows) {
				// Only rows backed by server rows count: fix number 10, m_sbmaximum 25 and
				// m_sbvalue 20 give 5.
				contentRows = Math.max(0, Math.min(contentRows, m_sbmaximum - m_sbvalue));
			}
			// Content rows count with m_rowheight even if single rows have their own height.
			height += contentRows * (m_rowheight + m_borderHeight);
		}
		// The gap after the last row is not part of the height.
		return new CCDimension(width, Math.max(0, height - m_borderHeight));
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		int columnCount = findColumnCount();
		List<Integer> order = findDisplayOrder(columnCount);
		int[] widths = calculateWidths(order, columnCount, width);
		int[] xs = new int[columnCount];
		int x = 0;
		for (int column : order) {
			// x positions follow the display order; hidden columns keep x 0 and are not shown.
			xs[column] = x;
			x += widths[column] + m_borderWidth;
		}
		List<CC_Control> rows = getCCChildren();
		// Footer rows never start before the end of the header rows, so with few children no row
		// counts as both.
		int footerStart = Math.max(m_numberOfHeaderRows, rows.size() - m_numberOfFooterRows);
		int contentTop = 0;
		int footerHeight = 0;
		// The first pass only measures the header and footer heights; the second one places the
		// rows.
		for (int i = 0; i < rows.size(); i++) {
			if (i < m_numberOfHeaderRows) {
				contentTop += rowHeight(rows.get(i)) + m_borderHeight;
			} else if (i >= footerStart) {
				footerHeight += rowHeight(rows.get(i)) + m_borderHeight;
			}
		}
		List<Integer> lineYs = new ArrayList<Integer>();
		int y = 0;
		// With variable height, the footer rows are kept at the bottom of the grid.
		int contentBottom = height - footerHeight;
		m_actualNumberOfContentRows = 0;
		for (int i = 0; i < rows.size(); i++) {
			CC_Control row = rows.get(i);
			int rowHeight = rowHeight(row);
			if (i == footerStart && m_variableHeight) {
				// The footer is moved down to contentBottom, or stays directly below the content
				// if the content reaches further.
				y = Math.max(y, contentBottom);
			}
			boolean visible = true;
			if (i >= m_numberOfHeaderRows && i < footerStart) {
				int contentIndex = i - m_numberOfHeaderRows;
				// Active means a server row exists: with m_sbvalue 20 and m_sbmaximum 23, content
				// rows 0 to 2 are active and the rest are not.
				boolean active = m_sbvalue + contentIndex < m_sbmaximum;
				if (row instanceof CC_FlexGridRow) {
					if (active) {
						((CC_FlexGridRow) row).activate();
					} else {
						((CC_FlexGridRow) row).deactivate();
					}
				}
				// With variable height, a row that does not fit fully above the footer is hidden
				// and not counted.
				visible = (active || m_showemptyrows) && (!m_variableHeight || y + rowHeight <= contentBottom);
				if (visible) {
					m_actualNumberOfContentRows++;
				}
			}
			row.setVisible(visible);
			if (visible) {
				// A row is at least as wide as the grid, and wider when the columns need more (x -
				// m_borderWidth is the total column extent).
				layoutRow(row, i < m_numberOfHeaderRows, order, xs, widths, y, Math.max(width, x - m_borderWidth), rowHeight);
				y += rowHeight + m_borderHeight;
				// lineYs gets the bottom of each shown row, where the horizontal gap begins.
				lineYs.add(y - m_borderHeight);
			}
		}
		if (m_variableHeight) {
			// Example: height 300, one header of 20 px, gap 1, no footer, row height 20:
			// contentTop 21, (300 - 21 + 1) / 21 = 13 rows fit.
			m_fittingContentRows = Math.max(0, (contentBottom - contentTop + m_borderHeight) / (m_rowheight + m_borderHeight));
		} else {
			// Without variable height, the fix number, or else the number of content children.
			m_fittingContentRows = m_fixNumberOfContentRows >= 0 ? m_fixNumberOfContentRows : footerStart - m_numberOfHeaderRows;
		}
		// Runs after the rows were activated or deactivated in this layout, so the paint follows
		// the new active state.
		drawOddEvenRows(false);
		drawBorders(order, xs, widths, lineYs, y - m_borderHeight);
	}

	private void layoutRow(CC_Control row, boolean headerRow, List<Integer> order, int[] xs, int[] widths, int y, int rowWidth,
			int rowHeight) {
		// Cell bounds below are relative to the row.
		row.setBounds(0, y, rowWidth, rowHeight);
		List<CC_Control> cells = row.getCCChildren();
		for (int column = 0; column < cells.size(); column++) {
			CC_Control cell = cells.get(column);
			// Position in the display order; cells of columns that are not shown are hidden.
			int position = order.indexOf(column);
			cell.setVisible(position >= 0);
			if (position < 0) {
				continue;
			}
			int width = 0;
			// The span is counted in display order and cut at the last shown column: span 3 at
			// position 4 of 5 gives 1. The width includes the gaps between the spanned columns.
			int span = Math.min(Math.max(1, cell.getColspan()), order.size() - position);
			for (int p = position; p < position + span; p++) {
				width += widths[order.get(p)] + (p > position ? m_borderWidth : 0);
			}
			cell.setBounds(xs[column], 0, width, rowHeight);
			if (headerRow && cell instanceof CC_HeaderLabel) {
				// header labels can be dropped onto each other to change the column sequence
				cell.setDragsend(m_dragId + ":" + column);
				cell.setDropreceive(m_dragId);
			}
		}
	}

	/**
	 * Lines in the middle of the gaps between columns and between rows.
	 */
	private void drawBorders(List<Integer> order, int[] xs, int[] widths, List<Integer> lineYs, int bottom) {
		// Rebuilt on every layout.
		m_borderPath.getElements().clear();
		if (m_borderColor == null) {
			return;
		}
		if (m_borderWidth > 0) {
			for (int p = 0; p < order.size() - 1; p++) {
				// A line between each pair of neighbours in display order, none after the last: a
				// 100 px column at x 0 with a 2 px gap gives a line at 101.
				double lineX = xs[order.get(p)] + widths[order.get(p)] + m_borderWidth / 2.0;
				m_borderPath.getElements().addAll(new MoveTo(lineX, 0), new LineTo(lineX, bottom));
			}
		}
		if (m_borderHeight > 0) {
			// Horizontal lines end at the right edge of the last shown column.
			int right = order.isEmpty() ? 0 : xs[order.get(order.size() - 1)] + widths[order.get(order.size() - 1)];
			// No line is drawn below the last shown row.
			for (int i = 0; i < lineYs.size() - 1; i++) {
				double lineY = lineYs.get(i) + m_borderHeight / 2.0;
				m_borderPath.getElements().addAll(new MoveTo(0, lineY), new LineTo(right, lineY));
			}
		}
		// The stroke is as wide as the larger gap, and at least 1.
		m_borderPath.setStrokeWidth(Math.max(1, Math.max(m_borderWidth, m_borderHeight)));
		// Kept above the rows so the lines are not covered by the cells.
		m_borderPath.toFront();
	}

	// ------------------------------------------------------------------------
	// events
	// ------------------------------------------------------------------------

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);
		if (m_listener == null) {
			return;
		}
		switch (ccEvent.getId()) {
		case EVENT_mousePressed:
			// Screen coordinates do not shift when the rows move under the pointer during drag
			// scrolling.
			m_dragY = ccEvent.getMouseEvent().getScreenY();
			m_dragScrolled = false;
			break;
		case EVENT_mouseDragged:
			processDragScroll(ccEvent.getMouseEvent());
			break;
		case EVENT_mouseReleased:
			m_dragY = -1;
			break;
		case EVENT_mouseClicked:
			// Double clicks arrive as their own event, and a click that ends a drag scroll does
			// not select.
			if (ccEvent.getMouseEvent().getClickCount() == 1 && !m_dragScrolled) {
				processClick(ccEvent.getMouseEvent(), controlStack);
			}
			break;
		case EVENT_mouseDoubleClicked:
			processExecute(ccEvent.getMouseEvent(), controlStack);
			break;
		case EVENT_keyPressed:
			processKey(ccEvent, controlStack);
			break;
		case EVENT_valueUpdate:
		case EVENT_contentChanged:
			// Edits inside cells are reported as inner value updates.
			m_listener.reactOnInnerValueUpdate();
			break;
		}
	}

	private CC_FlexGridRow findRow(Stack<CC_Control> controlStack) {
		for (CC_Control control : controlStack) {
			// Only rows whose parent is this grid count, so rows of a grid nested in a cell are
			// skipped.
			if (control instanceof CC_FlexGridRow && control.getCCParent() == this) {
				return (CC_FlexGridRow) control;
			}
		}
		return null;
	}

	/**
	 * The control just below the row in the stack is the clicked cell.
	 */
	private int findColumnIndex(CC_FlexGridRow row, Stack<CC_Control> controlStack) {
		int index = controlStack.indexOf(row);
		if (index <= 0) {
			return -1;
		}
		// -1 when the row is the first element of the stack, or the element before it is not one
		// of the row's cells.
		return row.getCCChildren().indexOf(controlStack.get(index - 1));
	}

	private void processClick(MouseEvent event, Stack<CC_Control> controlStack) {
		CC_FlexGridRow row = findRow(controlStack);
		int rowIndex = findContentRowIndex(row);
		if (row == null || rowIndex < 0 || !row.getIsActive()) {
			return;
		}
		int colIndex = findColumnIndex(row, controlStack);
		// The column index becomes the event parameter suffix, "-1" when no cell was found.
		String suffix = "" + colIndex;
		if (m_multiselect && event.isShiftDown()) {
			// Shift selection is left to the listener; the rows shown are not changed here.
			m_listener.reactOnShiftSelect(rowIndex, suffix, controlStack);
			return;
		}
		if (m_multiselect && (event.isControlDown() || m_multiselectmode == MULTISELECTMODE_MULTICLICKS)) {
			// With Ctrl, or in multi-click mode, the row's selection is toggled locally and then
			// reported.
			boolean select = !row.getIsSelected();
			row.setSelected(select);
			if (select) {
				row.select();
			} else {
				row.deselect();
			}
			m_listener.reactOnControlSelect(rowIndex, suffix, controlStack);
			return;
		}
		// Read before the other rows are cleared, to decide whether a click on the selected row is
		// reported again.
		boolean wasSelected = row.getIsSelected();
		for (CC_FlexGridRow other : getContentRows()) {
			if (other != row) {
				other.setSelected(false);
				other.deselect();
			}
		}
		row.setSelected(true);
		row.select();
		if (m_singleclickexecute) {
			// the selection travels with the execute call
			m_listener.reactOnRowSelect(rowIndex, suffix, controlStack, 0);
			m_listener.reactOnExecute(rowIndex, row, colIndex, suffix, controlStack);
		} else if (!wasSelected || m_reselectable) {
			m_listener.reactOnRowSelect(rowIndex, suffix, controlStack,
					m_avoidroundtrips == AVOIDROUNDTRIPS_OFF ? ROWSELECT_IMMEDIATE : ROWSELECT_NEXTROUNDTRIP);
		}
	}

	private void processExecute(MouseEvent event, Stack<CC_Control> controlStack) {
		CC_FlexGridRow row = findRow(controlStack);
		int rowIndex = findContentRowIndex(row);
		if (row == null || rowIndex < 0 || !row.getIsActive()) {
			return;
		}
		int colIndex = findColumnIndex(row, controlStack);
		m_listener.reactOnExecute(rowIndex, row, colIndex, "" + colIndex, controlStack);
	}

	/**
	 * Up/down move the selection; at the very first/last row of the whole list the grid is left
	 * upwards/downwards instead.
	 */
	private void processKey(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		// Another grid, for example a nested one, already handled navigation for this event; the
		// mark set below stops outer grids from moving too.
		if (ccEvent.checkIfAlreadyProcessed(ALREADYPROCESSED_KEYNAVIGATION)) {
			return;
		}
		KeyEvent event = ccEvent.getKeyEvent();
		int selected = -1;
		List<CC_FlexGridRow> rows = getContentRows();
		// Index of the first selected row among the content rows, or -1 if none is selected.
		for (int i = 0; i < rows.size() && selected < 0; i++) {
			if (rows.get(i).getIsSelected()) {
				selected = i;
			}
		}
		if (event.getCode() == KeyCode.UP) {
			// Only the very first server row leaves the grid upwards; without a selected row, the
			// key always moves.
			if (selected >= 0 && m_sbvalue + selected == 0) {
				m_listener.reactOnFirstLineUp();
			} else {
				m_listener.reactOnMove(-1, controlStack);
			}
		} else if (event.getCode() == KeyCode.DOWN) {
			// The last server row has index m_sbmaximum - 1.
			if (selected >= 0 && m_sbvalue + selected >= m_sbmaximum - 1) {
				m_listener.reactOnLastLineDown();
			} else {
				m_listener.reactOnMove(1, controlStack);
			}
		} else if (event.getCode() == KeyCode.A && event.isShortcutDown() && m_multiselect) {
			m_listener.reactOnSelectAll();
		} else {
			// Other keys are neither marked nor consumed.
			return;
		}
		ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_KEYNAVIGATION);
		event.consume();
	}

	private void processDragScroll(MouseEvent event) {
		if (!m_scrollByDragDrop || !m_scrollingEnabled || m_dragY < 0) {
			return;
		}
		// Whole rows only, truncated toward zero: with rows of 20 px, a 45 px drag scrolls 2 rows.
		int rows = (int) ((event.getScreenY() - m_dragY) / m_rowheight);
		if (rows != 0) {
			m_dragScrolled = true;
			// The reference moves by the scrolled rows only, so the remaining 5 px count toward
			// the next step.
			m_dragY += rows * m_rowheight;
			// dragging downwards brings the rows above into view
			m_listener.reactOnScrollDelta(-rows);
		}
	}

}
