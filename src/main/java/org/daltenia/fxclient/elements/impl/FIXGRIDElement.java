/*
 * Binds a FIXGRID page element to a CC_FlexGrid wrapped in a CC_FlexGridScrollContainer. Attribute
 * setters decode string values into fields and often raise a matching change flag.
 * applyComponentData then pushes the values to the grid and container, clearing each flag so that
 * one-shot settings are applied once per change. User actions reported by the grid listener and
 * the scroll container listener become server calls on the grid's ".action" or ".actionbefore" id,
 * or dirty information registered with the page. Scrolling never moves the grid locally: a new
 * scrollbar value is computed from m_sbvalue and sent as scroll(n), and the server sends the value
 * back. createComponent must run before any setter that writes to m_gridView directly, such as
 * setSelectionbgpaint, setBordercolor, setColumnwidths and setScrollanimationtype.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Date;
import java.util.Stack;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.Scale;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_FlexGrid;
import org.daltenia.fxclient.cccontrols.impl.CC_FlexGridRow;
import org.daltenia.fxclient.cccontrols.impl.CC_FlexGridScrollContainer;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;
import org.daltenia.fxclient.page.GlobalEventHandler;

/**
 * Implementation of FIXGRID tag
 * 
 */
public class FIXGRIDElement extends PageElementColumn {

	//
	//
	// DISPLAY ATTRIBUTES
	//
	//
	int m_rowheight = Scale.calculateScaledSize(24);
	/**
	 * Border width and height are decoded as plain ints, defaulting to 0, and are passed to the
	 * grid on every applyComponentData whether or not they changed.
	 */
	int m_borderwidth;
	int m_borderheight;
	@SuppressWarnings("unused")
	String m_bordercolor = null;
	String m_scrollbartype = null;
	String m_rowbgpaint = null;
	String m_rolloverbgpaint = null;
	/**
	 * Each m_change... flag marks an attribute as set since the last applyComponentData; that
	 * method applies the value and resets the flag, so the matching grid call runs only once per
	 * change.
	 */
	boolean m_changeRolloverbgpaint = false;
	String m_selectionbgpaint = null;
	String m_selectioncolor1 = null;
	String m_selectioncolor2 = null;
	boolean m_rowflusharea = false;
	String m_emptycolor;

	//
	//
	// PERSONALIZATION ATTRIBUTES
	//
	//
	String m_horizontalscrollmode;
	String m_verticalscrollmode;
	boolean m_cellselection = false;
	boolean m_reselectable = false; // element will be selectable even when its
	// already selected
	boolean m_changeReselectable = false;
	boolean m_noscrollmode = false;
	/**
	 * Forced to true in applyComponentData whenever a height is set, so this attribute only takes
	 * effect for grids without an explicit height.
	 */
	boolean m_showemptyrows = true;
	boolean m_withrollover = true;
	String m_dynamicwidthsizing = null;
	boolean m_changeDynamicwidthsizing = false;
	String m_lastColspanSummary = "inittini";
	String m_lastRowheightSummary = "inittini";

	//
	//
	// WORK ATTRIBUTES
	//
	//
	boolean m_flushcolumnupdates = false;
	boolean m_multicolumnsort = true;// per default multi column sorts are
	// allowed
	String m_borderdashing = null;
	boolean m_changeBorderdashing = false;
	boolean m_scrollingenabled = true;
	boolean m_changeScrollingenabled = false;
	boolean m_scrollbydragdrop = false;
	boolean m_changeScrollbydragdrop = false;

	/**
	 * Change flags read and reset by applyComponentData; none of them is cleared anywhere else.
	 */
	boolean m_changeSbmaximum = false;
	boolean m_changeColumnsequence = false;
	boolean m_changeColumnwidths = false;
	boolean m_changeModcolumnwidths = false;
	boolean m_changeNumberofheaderrows = false;
	boolean m_changeNumberoffooterrows = false;

	/**
	 * The odd/even flag and both colors have no change flag and are passed to the grid on every
	 * applyComponentData.
	 */
	boolean m_drawoddevenrows = false;
	String m_drawoddevenbackgroundodd;
	String m_drawoddevenbackgroundeven;

	boolean m_singleclickexecute = false;

	boolean m_changeRowbgpaint = false;

	boolean m_changeHorizontalscrollmode = false;
	boolean m_changeVerticalscrollmode = false;
	boolean m_changeIndextobevisible = false;

	//
	//
	// INSTANCES
	//
	//
	CC_FlexGridScrollContainer m_scrollContainer;
	/**
	 * Created in createComponent; the scroll container wraps it, and getComponent returns the
	 * container rather than this grid.
	 */
	CC_FlexGrid m_gridView;

	//
	//
	// INTERNAL ATTRIBUTES
	//
	//
	int m_disabledEOGContentRowIndex = Integer.MAX_VALUE;
	int m_hideFromContentRowIndex = -1;
	int m_lastClientVisibleAmount = -1;
	/**
	 * Reset to false at the start of each applyComponentData and set to true only when the
	 * scrollbar maximum changes while empty rows are hidden and no height is given.
	 */
	boolean m_notifyPageWasCalledForThisRun = false;
	/**
	 * Stays true until the first applyComponentData has finished.
	 */
	boolean m_applyComponentDataCalledFirstTime = true;

	FIXGRIDROWElement m_lastSelectedFGR = null;
	FIXGRIDROWElement m_rowWaitingForMouseRelease = null;

	/**
	 * Set by reactOnInnerValueUpdate outside XML processing and cleared in notifyPageUpdate;
	 * reactOnRowSelect and CallServerRunnerIfContentDirty read it to decide whether to call the
	 * server now.
	 */
	boolean m_innerContentGotDirty = false;// if content of grid is dirty, we
	// keep this information and pass it
	// according to the avoidroundtrip rules

	public void setScrollbydragdrop(String scrollbydragdrop) {
		// Undecodable or missing values give false; applyComponentData passes the value on every
		// run, independent of the change flag.
		m_scrollbydragdrop = ValueManager.decodeBoolean(scrollbydragdrop, false);
		m_changeScrollbydragdrop = true;
	}

	public String getScrollbydragdrop() {
		// Returns the boolean as the text "true" or "false", as the other boolean getters do.
		return m_scrollbydragdrop + "";
	}

	public void setRolloverbgpaint(String rolloverbgpaint) {
		m_rolloverbgpaint = rolloverbgpaint;
		m_changeRolloverbgpaint = true;
	}

	public String getRolloverbgpaint() {
		return m_rolloverbgpaint;
	}

	public void setScrollingenabled(String scrollingenabled) {
		// Missing or undecodable values give true; the flag makes the next applyComponentData pass
		// the value to both the grid and the scroll container.
		m_scrollingenabled = ValueManager.decodeBoolean(scrollingenabled, true);
		m_changeScrollingenabled = true;
	}

	public String getScrollingenabled() {
		return m_scrollingenabled + "";
	}

	public void setBorderdashing(String borderdashing) {
		// Kept as raw text; applyComponentData splits it on spaces into a dash array.
		m_borderdashing = borderdashing;
		m_changeBorderdashing = true;
	}

	public String getBorderdashing() {
		return m_borderdashing;
	}

	public void setMulticolumnsort(String multicolumnsort) {
		// When false, sendSort always sends false as the modifier-key parameter of a sort.
		m_multicolumnsort = ValueManager.decodeBoolean(multicolumnsort, true);
	}

	public String getMulticolumnsort() {
		return m_multicolumnsort + "";
	}

	public void setFlushcolumnupdates(String flushcolumnupdates) {
		// When true, column width and sequence changes also trigger an immediate columnupdate()
		// server call; otherwise they only travel as dirty information.
		m_flushcolumnupdates = ValueManager.decodeBoolean(flushcolumnupdates, false);
	}

	public String getFlushcolumnupdates() {
		return m_flushcolumnupdates + "";
	}

	public void setDynamicwidthsizing(String dynamicwidthsizing) {
		// Decoded as an int CSV on the next applyComponentData; null clears the grid's dynamic
		// width sizing.
		m_dynamicwidthsizing = dynamicwidthsizing;
		m_changeDynamicwidthsizing = true;
	}

	public String getDynamicwidthsizing() {
		return m_dynamicwidthsizing;
	}

	public void setHorizontalscrollmode(String horizontalscrollmode) {
		// Both scroll modes go to the scroll container, not the grid, on the next
		// applyComponentData.
		m_horizontalscrollmode = horizontalscrollmode;
		m_changeHorizontalscrollmode = true;
	}

	public String getHorizontalscrollmode() {
		return m_horizontalscrollmode;
	}

	public void setVerticalscrollmode(String verticalscrollmode) {
		m_verticalscrollmode = verticalscrollmode;
		m_changeVerticalscrollmode = true;
	}

	public String getVerticalscrollmode() {
		return m_verticalscrollmode;
	}

	public void setSingleclickexecute(String singleclickexecute) {
		// Passed to the grid on every applyComponentData.
		m_singleclickexecute = ValueManager.decodeBoolean(singleclickexecute, false);
	}

	public String getSingleclickexecute() {
		return m_singleclickexecute + "";
	}

	/**
	 * "false" or null: 0, "true": 1, any other value is decoded as number. With
	 * value 2 a row selection is always passed with the next roundtrip.
	 */
	int m_avoidroundtrips = CC_FlexGrid.AVOIDROUNDTRIPS_OFF;

	public void setAvoidroundtrips(String avoidroundtrips) {
		if (avoidroundtrips == null) {
			m_avoidroundtrips = CC_FlexGrid.AVOIDROUNDTRIPS_OFF;
		} else if ("false".equals(avoidroundtrips)) {
			m_avoidroundtrips = CC_FlexGrid.AVOIDROUNDTRIPS_OFF;
		} else if ("true".equals(avoidroundtrips)) {
			m_avoidroundtrips = CC_FlexGrid.AVOIDROUNDTRIPS_ROWCHANGE;
		} else {
			// Any other text is decoded as a number, and non-numeric text falls back to
			// AVOIDROUNDTRIPS_OFF; for example "abc" yields OFF.
			m_avoidroundtrips = ValueManager.decodeInt(avoidroundtrips, CC_FlexGrid.AVOIDROUNDTRIPS_OFF);
		}
	}

	public String getAvoidroundtrips() {
		return m_avoidroundtrips + "";
	}

	int m_indextobevisible = -1;

	public void setIndextobevisible(String indextobevisible) {
		// -1 means no target row; the flag makes applyComponentData schedule
		// ensureThatIndextobevisibleIsVisible after the children are applied.
		m_indextobevisible = ValueManager.decodeInt(indextobevisible, -1);
		m_changeIndextobevisible = true;
	}

	public String getIndextobevisible() {
		return m_indextobevisible + "";
	}

	public void setScrollanimationtype(String scrollanimationtype) {
		// Writes straight to the grid, so it needs createComponent to have run.
		m_gridView.setScrollAnimationType(scrollanimationtype);
	}

	public String getScrollanimationtype() {
		return m_gridView.getScrollAnimationType();
	}

	boolean m_multiselect = false;

	public void setMultiselect(String multiselect) {
		// Multiselect and its mode have no change flag and are passed to the grid on every
		// applyComponentData.
		m_multiselect = ValueManager.decodeBoolean(multiselect, false);
	}

	public String getMultiselect() {
		return m_multiselect + "";
	}

	int m_multiselectmode = 0;

	public void setMultiselectmode(String multiselectmode) {
		m_multiselectmode = ValueManager.decodeInt(multiselectmode, 0);
	}

	public String getMultiselectmode() {
		return m_multiselectmode + "";
	}

	public void setRowheight(String rowheight) {
		// Undecodable input gives 20, and anything under 18 is raised to 18; for example "10" is
		// logged and then stored as 18.
		m_rowheight = ValueManager.decodeSize(rowheight, 20);
		if (m_rowheight < 18) {
			CLog.L.log(CLog.LL_INF, "ROWHEIGHT was adjusted from " + rowheight + " to " + m_rowheight);
			m_rowheight = 18;
		}
	}

	public String getRowheight() {
		return "" + m_rowheight;
	}

	public void setBorderwidth(String borderwidth) {
		m_borderwidth = ValueManager.decodeInt(borderwidth, 0);
	}

	public String getBorderwidth() {
		return "" + m_borderwidth;
	}

	public void setBorderheight(String borderheight) {
		m_borderheight = ValueManager.decodeInt(borderheight, 0);
	}

	public String getBorderheight() {
		return "" + m_borderheight;
	}

	int m_sbmaximum;

	public void setSbmaximum(String sbmaximum) {
		// Applied to both the grid and the container on the next applyComponentData; the value is
		// also the upper bound for every scroll computation below.
		m_sbmaximum = ValueManager.decodeInt(sbmaximum, 0);
		m_changeSbmaximum = true;
	}

	public String getSbmaximum() {
		return "" + m_sbmaximum;
	}

	int m_sbvisibleamount;

	public void setSbvisibleamount(String sbvisibleamount) {
		// Number of content rows the server delivers; without an explicit height it is also the
		// fixed number of rows the grid shows.
		m_sbvisibleamount = ValueManager.decodeInt(sbvisibleamount, 0);
	}

	public String getSbvisibleamount() {
		return "" + m_sbvisibleamount;
	}

	int m_sbvalue;

	public void setSbvalue(String sbvalue) {
		// Index of the first visible row; every scroll computation in this class starts from this
		// value.
		m_sbvalue = ValueManager.decodeInt(sbvalue, 0);
	}

	public String getSbvalue() {
		return "" + m_sbvalue;
	}

	public int getSbValueAsInteger() {
		return m_sbvalue;
	}

	int m_numberofheaderrows = 1;

	public void setNumberofheaderrows(String numberofheaderrows) {
		// The field starts at 1, but undecodable input gives 0; the count reaches the grid through
		// passSbData.
		m_numberofheaderrows = ValueManager.decodeInt(numberofheaderrows, 0);
		m_changeNumberofheaderrows = true;
	}

	public String getNumberofheaderrows() {
		return "" + m_numberofheaderrows;
	}

	int m_numberoffooterrows = 0;

	public void setNumberoffooterrows(String numberoffooterrows) {
		m_numberoffooterrows = ValueManager.decodeInt(numberoffooterrows, 0);
		m_changeNumberoffooterrows = true;
	}

	public String getNumberoffooterrows() {
		return "" + m_numberoffooterrows;
	}

	String m_columnsequence;

	public void setColumnsequence(String columnsequence) {
		// An unchanged value returns before the flag is set. Because sendColumnSequenceUpdate also
		// writes this field, the server echoing the same sequence does not re-apply it.
		if (ValueManager.checkIfStringsAreEqual(columnsequence, m_columnsequence)) {
			return;
		}
		m_columnsequence = columnsequence;
		m_changeColumnsequence = true;
	}

	public String getColumnsequence() {
		return m_columnsequence;
	}

	public void setReselectable(String reselectable) {
		m_reselectable = ValueManager.decodeBoolean(reselectable, false);
		m_changeReselectable = true;
	}

	public String getReselectable() {
		return m_reselectable + "";
	}

	public void setDrawoddevenrows(String drawoddevenrows) {
		m_drawoddevenrows = ValueManager.decodeBoolean(drawoddevenrows, false);
	}

	public String getDrawoddevenrows() {
		return m_drawoddevenrows + "";
	}

	public void setDrawoddevenbackgroundodd(String drawoddevenbackgroundodd) {
		m_drawoddevenbackgroundodd = drawoddevenbackgroundodd;
	}

	public String getDrawoddevenbackgroundodd() {
		return m_drawoddevenbackgroundodd;
	}

	public void setDrawoddevenbackgroundeven(String drawoddevenbackgroundeven) {
		m_drawoddevenbackgroundeven = drawoddevenbackgroundeven;
	}

	public String getDrawoddevenbackgroundeven() {
		return m_drawoddevenbackgroundeven;
	}

	public void setRowbgpaint(String rowbgpaint) {
		m_rowbgpaint = rowbgpaint;
		m_changeRowbgpaint = true;
	}

	public String getRowbgpaint() {
		return m_rowbgpaint;
	}

	public void setRowflusharea(String rowflusharea) {
		m_rowflusharea = ValueManager.decodeBoolean(rowflusharea, false);
	}

	public String getRowflusharea() {
		return m_rowflusharea + "";
	}

	public void setSelectionbgpaint(String selectionbgpaint) {
		m_selectionbgpaint = selectionbgpaint;
		// A non-null paint is wrapped as a one-entry CSV before it is stored and passed; null is
		// passed through unchanged.
		if (m_selectionbgpaint != null) {
			m_selectionbgpaint = ValueManager.encodeCSV(new String[] { m_selectionbgpaint });
		}
		m_gridView.setSelectionBgpaint(m_selectionbgpaint);
	}

	public String getSelectionbgpaint() {
		return m_selectionbgpaint;
	}

	public void setSelectioncolor1(String selectioncolor1) {
		m_selectioncolor1 = selectioncolor1;
		// Both selection colors are passed to the grid at once rather than during
		// applyComponentData.
		m_gridView.setSelectionColor1(m_selectioncolor1);
	}

	public String getSelectioncolor1() {
		return m_selectioncolor1;
	}

	public void setSelectioncolor2(String selectioncolor2) {
		m_selectioncolor2 = selectioncolor2;
		m_gridView.setSelectionColor2(m_selectioncolor2);
	}

	public String getSelectioncolor2() {
		return m_selectioncolor2;
	}

	public void setCellselection(String cellselection) {
		m_cellselection = ValueManager.decodeBoolean(cellselection, false);
	}

	public String getCellselection() {
		return m_cellselection + "";
	}

	public void setNoscrollmode(String noscrollmode) {
		m_noscrollmode = ValueManager.decodeBoolean(noscrollmode, false);
	}

	public String getNoscrollmode() {
		return m_noscrollmode + "";
	}

	public void setShowemptyrows(String showemptyrows) {
		m_showemptyrows = ValueManager.decodeBoolean(showemptyrows, true);
	}

	public String getShowemptyrows() {
		return m_showemptyrows + "";
	}

	public void setBordercolor(String bordercolor) {
		m_bordercolor = bordercolor;
		// The text is decoded to a color before it reaches the grid; null clears the grid's border
		// color.
		if (bordercolor != null) {
			m_gridView.setBorderColor(FXValueManager.decodeColor(bordercolor));
		} else {
			m_gridView.setBorderColor(null);
		}
	}

	public String getBordercolor() {
		return m_bordercolor;
	}

	public void setEmptycolor(String emptycolor) {
		// Only stored; nothing in this class passes it to the grid.
		m_emptycolor = emptycolor;
	}

	public String getEmptycolor() {
		return m_emptycolor;
	}

	String m_columnwidths;

	public void setColumnwidths(String columnwidths) {
		// An unchanged string is skipped; otherwise the widths are decoded and handed to the grid
		// immediately rather than during applyComponentData.
		if (ValueManager.checkIfStringsAreEqual(columnwidths, m_columnwidths)) {
			return;
		}
		m_columnwidths = columnwidths;
		int[] widths = ValueManager.decodeStraightSizeCSV(m_columnwidths);
		m_gridView.setOriginalColumnWidths(widths);
	}

	public String getColumnwidths() {
		return m_columnwidths;
	}

	String m_mincolumnwidths;

	public void setMincolumnwidths(String mincolumnwidths) {
		// Same handling as column widths, but for the grid's minimum widths.
		if (ValueManager.checkIfStringsAreEqual(mincolumnwidths, m_mincolumnwidths)) {
			return;
		}
		m_mincolumnwidths = mincolumnwidths;
		int[] widths = ValueManager.decodeStraightSizeCSV(m_mincolumnwidths);
		m_gridView.setOriginalMinColumnWidths(widths);
	}

	public String getMincolumnwidths() {
		return m_mincolumnwidths;
	}

	String m_modcolumnwidths;

	public void setModcolumnwidths(String modcolumnwidths) {
		// User-modified widths, also written by sendColumnUpdate; applyComponentData prefers them
		// over the column widths attribute.
		if (ValueManager.checkIfStringsAreEqual(modcolumnwidths, m_modcolumnwidths)) {
			return;
		}
		m_modcolumnwidths = modcolumnwidths;
		m_changeModcolumnwidths = true;
	}

	public String getModcolumnwidths() {
		return m_modcolumnwidths;
	}

	public void setWithrollover(String withrollover) {
		m_withrollover = ValueManager.decodeBoolean(withrollover, true);
	}

	public String getWithrollover() {
		return m_withrollover + "";
	}

	public boolean getWithrolloverAsBoolean() {
		return m_withrollover;
	}

	@Override
	public void createComponent() {
		// The grid is created first because the scroll container wraps it. The container's
		// listener maps short scroll gestures to page commands, long ones to begin/end, and deltas
		// to scrollFixgrid.
		m_gridView = new CC_FlexGrid(getPage());
		m_gridView.setListener(new FlexGridListener());
		m_scrollContainer = new CC_FlexGridScrollContainer(getPage(), m_gridView);
		m_scrollContainer.setListener(new CC_FlexGridScrollContainer.IListener() {
			@Override
			public void reactOnScrollUp() {
				executeFixgridCommand("scrollPageUp");
			}

			@Override
			public void reactOnScrollDown() {
				executeFixgridCommand("scrollPageDown");
			}

			@Override
			public void reactOnScrollLongUp() {
				executeFixgridCommand("scrollToBegin");
			}

			@Override
			public void reactOnScrollLongDown() {
				executeFixgridCommand("scrollToEnd");
			}

			@Override
			public void reactOnScrollDelta(int delta) {
				scrollFixgrid(delta);
			}

			@Override
			public void reactOnResize() {

			}

		});
		// Registration makes the page invoke notifyPageUpdate after updates and notifyCallServer
		// before server calls.
		getPage().addNotifiedByPageUpdateElements(this);
		getPage().addNotifiedByCallServerElements(this);
	}

	@Override
	public CC_Control getComponent() {
		return m_scrollContainer;
	}

	public CC_FlexGrid getFlexGrid() {
		return m_gridView;
	}

	public CC_FlexGridScrollContainer getScrollContainer() {
		return m_scrollContainer;
	}

	private int m_applyCounter = 0;

	@Override
	public void applyComponentData() {

		// The counter is only incremented; nothing in this class reads it.
		m_applyCounter++;
		m_notifyPageWasCalledForThisRun = false;

		// A given height always shows empty rows, overriding the showemptyrows attribute.
		if (getHeight() != null) {
			m_showemptyrows = true;
		}

		//
		// on-the-fly attributes
		//
		m_scrollContainer.setCurrentSbvisibleamount(m_sbvisibleamount);
		// Values without a change flag are re-passed on every run.
		m_gridView.setScrollByDragDrop(m_scrollbydragdrop);
		m_gridView.setDrawOddEvenRows(m_drawoddevenrows);
		m_gridView.setColorEvenRows(m_drawoddevenbackgroundeven);
		m_gridView.setColorOddRows(m_drawoddevenbackgroundodd);
		m_gridView.setShowemptyrows(m_showemptyrows);
		m_gridView.setMultiselect(m_multiselect);
		m_gridView.setMultiselectmode(m_multiselectmode);
		m_gridView.setAvoidroundtrips(m_avoidroundtrips);
		m_gridView.setSingleclickexecute(m_singleclickexecute);
		if (m_changeScrollingenabled) {
			m_changeScrollingenabled = false;
			m_gridView.setScrollingEnabled(m_scrollingenabled);
			m_scrollContainer.setScrollingEnabled(m_scrollingenabled);
		}
		if (m_changeBorderdashing) {
			m_changeBorderdashing = false;
			// An empty or null value clears the dash array. For example "4 2" becomes [4.0, 2.0],
			// and non-numeric tokens become 1.0. Any exception is swallowed, leaving the grid's
			// previous array in place.
			if (m_borderdashing == null || m_borderdashing.length() == 0) {
				m_gridView.setCellBorderDashArray(null);
			} else {
				try {
					String[] dashs = ValueManager.tokenize(m_borderdashing, " ");
					double[] ddashs = new double[dashs.length];
					for (int i = 0; i < dashs.length; i++) {
						ddashs[i] = ValueManager.decodeDouble(dashs[i], 1.0d);
					}
					m_gridView.setCellBorderDashArray(ddashs);
				} catch (Throwable t) {
				}
			}
		}
		if (m_changeRolloverbgpaint) {
			m_changeRolloverbgpaint = false;
			m_gridView.setRolloverBgpaint(m_rolloverbgpaint);
		}

		if (m_changeReselectable) {
			m_changeReselectable = false;
			m_gridView.setReselectable(m_reselectable);
		}
		if (m_changeVerticalscrollmode) {
			m_changeVerticalscrollmode = false;
			m_scrollContainer.setVerticalscrollmode(m_verticalscrollmode);
		}
		if (m_changeHorizontalscrollmode) {
			m_changeHorizontalscrollmode = false;
			m_scrollContainer.setHorizontalscrollmode(m_horizontalscrollmode);
		}
		if (m_changeDynamicwidthsizing) {
			m_changeDynamicwidthsizing = false;
			if (m_dynamicwidthsizing == null) {
				m_gridView.setDynamicWidthSizing(null);
			} else {
				// Decoded as straight ints; the grid uses the array when it adjusts widths after
				// each page update.
				int[] values = ValueManager.decodeStraighIntCSV(m_dynamicwidthsizing);
				m_gridView.setDynamicWidthSizing(values);
			}
		}

		// Without a height, the grid is pinned to exactly sbvisibleamount content rows.
		if (getHeight() == null) {
			m_gridView.setFixNumberOfContentRows(m_sbvisibleamount);
			m_scrollContainer.setCurrentSbvisibleamount(m_sbvisibleamount);
		}
		if (m_changeSbmaximum) {
			m_changeSbmaximum = false;
			m_gridView.setCurrentSbmaximum(m_sbmaximum);
			m_scrollContainer.setCurrentSbmaximum(m_sbmaximum);
			// Records that a maximum change happened in fixed-height mode with empty rows hidden.
			if (!m_showemptyrows && getHeight() == null) {
				m_notifyPageWasCalledForThisRun = true;
			}
		}
		if (m_changeRowbgpaint) {
			m_changeRowbgpaint = false;
			m_gridView.setRowbgpaint(m_rowbgpaint);
		}
		// Row height is passed on every run.
		m_gridView.setRowheight(m_rowheight);
		// A null sequence resets the grid's order. After a new sequence, the odd/even drawing is
		// refreshed so that row stripes stay consistent.
		if (m_changeColumnsequence) {
			m_changeColumnsequence = false;
			if (m_columnsequence == null) {
				m_gridView.setColumnSequence(null);
			} else {
				int[] sequence = ValueManager.decodeStraighIntCSV(m_columnsequence);
				m_gridView.setColumnSequence(sequence);
			}
			m_gridView.drawOddEvenRows(true);
		}
		// Modified widths win over the column widths attribute; when they are cleared to null the
		// original widths are restored, and if both are null nothing is sent.
		if (m_changeModcolumnwidths) {
			m_changeModcolumnwidths = false;
			if (m_modcolumnwidths != null) {
				int[] widths = ValueManager.decodeStraightSizeCSV(m_modcolumnwidths);
				m_gridView.setOriginalColumnWidths(widths);
			} else if (m_columnwidths != null) {
				int[] widths = ValueManager.decodeStraightSizeCSV(m_columnwidths);
				m_gridView.setOriginalColumnWidths(widths);
			}
		}
		// Only the flags are reset here; the header and footer counts reach the grid through
		// passSbData below.
		if (m_changeNumberoffooterrows || m_changeNumberofheaderrows) {
			m_changeNumberoffooterrows = false;
			m_changeNumberofheaderrows = false;
		}
		m_gridView.setBorderWidth(m_borderwidth);
		m_gridView.setBorderHeight(m_borderheight);

		//
		// pass scrollbar data to grid and scroll container
		//

		int sbMaximumToSet;
		int sbValueToSet;

		sbMaximumToSet = m_sbmaximum;
		sbValueToSet = m_sbvalue;

		CLog.L.log(CLog.LL_INF, "Setting scrollbar params: " + sbValueToSet);

		// Grid and container both receive the scroll position before passSbData, so that all
		// scroll numbers arrive together.
		m_gridView.setCurrentSbvalue(m_sbvalue);
		m_scrollContainer.setCurrentSbvalue(m_sbvalue);

		// Variable height means a height attribute is set. passSbData receives value, maximum,
		// visible amount and header/footer counts in one call, and the container is told
		// afterwards.
		boolean variableHeight = getHeight() != null;
		m_scrollContainer.setVariableHeight(variableHeight);
		m_gridView.passSbData(variableHeight, m_sbvalue,
				m_sbmaximum, m_sbvisibleamount, m_numberofheaderrows, m_numberoffooterrows);
		m_scrollContainer.passSbDataUpdated();
		//
		// end of standard parameter applying
		//
		super.applyComponentData();

		//
		// do any jumps if demanded
		//
		if (m_changeIndextobevisible) {
			m_changeIndextobevisible = false;
			ensureThatIndextobevisibleIsVisible();
		}

		m_applyComponentDataCalledFirstTime = false;

	}

	/**
	 * The visible row count is only known once the grid has bounds. The check is queued with
	 * invokeMuchLater, and while the bounds are unset the method re-queues itself, repeating until
	 * the bounds are set.
	 */
	private void ensureThatIndextobevisibleIsVisible() {
		CCFxUtil.invokeMuchLater(new Runnable() {
			@Override
			public void run() {
				if (m_gridView.getBoundsSet()) {
					ensureThatIndextobevisibleIsVisibleExecute();
				} else {
					CCFxUtil.invokeMuchLater(new Runnable() {
						@Override
						public void run() {
							ensureThatIndextobevisibleIsVisible();
						}
					});
				}
			}
		});
	}

	private void ensureThatIndextobevisibleIsVisibleExecute() {
		// Number of rows that actually fit on screen, which can be fewer than m_sbvisibleamount.
		int actualSbvisibleamount = m_gridView.getActualNumberOfContentRows();
		// ignore 0-index
		if (m_indextobevisible <= 0) {
			return;
		}
		// ignore scrolling to indices >= sbvisibleamount
		if (m_indextobevisible >= m_sbvisibleamount) {
			return;
		}
		// indextobevisible is already visible
		if (m_indextobevisible < actualSbvisibleamount) {
			return;
		}
		CLog.L.log(CLog.LL_INF, "##############################################################");
		CLog.L.log(CLog.LL_INF, "########## item that should be visible is not visible!");
		CLog.L.log(CLog.LL_INF, "########## ...m_indextobevisible " + m_indextobevisible);
		CLog.L.log(CLog.LL_INF, "########## ...m_sbvisibleamount " + m_sbvisibleamount);
		CLog.L.log(CLog.LL_INF, "########## ...actualSbvisibleamount " + actualSbvisibleamount);
		CLog.L.log(CLog.LL_INF,
				"########## ...gridView " + m_gridView.getWidth() + "/" + m_gridView.getHeight() + "/"
						+ m_gridView.getBoundsSet());
		CLog.L.log(CLog.LL_INF, "##############################################################");
		// Scrolls just far enough that the target row becomes the last visible one. For example,
		// with sbvalue 10, index 15 and 12 rows fitting, this gives 10 + (15 - 12 + 1) = 14, and
		// scroll(14,15) is sent. The index is then reset so the jump is not repeated.
		int newSbvalue = m_sbvalue + (m_indextobevisible - actualSbvisibleamount + 1);
		getPage().callServerWhenPossible(m_this, getId() + ".action",
				"scroll(" + newSbvalue + "," + m_indextobevisible + ")", null);
		m_indextobevisible = -1;
	}

	@Override
	public void registerChild(PageElement child) {
		// Each child must be a FIXGRIDROWElement, otherwise the cast throws; its grid row is added
		// after the parent bookkeeping.
		super.registerChild(child);
		m_gridView.addRow(((FIXGRIDROWElement) child).getGridRow());
	}

	@Override
	public void removeChild(PageElement child) {
		// The grid row is removed before the element leaves the parent.
		m_gridView.removeRow(((FIXGRIDROWElement) child).getGridRow());
		super.removeChild(child);
	}

	@Override
	public void moveChildElement(PageElement child, int toIndex) {
		// The grid row is moved to the same index as the element.
		m_gridView.moveCCControl(toIndex, ((FIXGRIDROWElement) child).getGridRow());
		super.moveChildElement(child, toIndex);
	}

	@Override
	public void notifyPageUpdate() {
		// Runs after a server update: column widths are re-fitted, the dirty mark is cleared
		// because the server now has the content, and the container stops waiting for a scroll
		// response.
		super.notifyPageUpdate();
		m_gridView.adjustWidthsAccordingToDynamicWidthSizing(true);
		m_innerContentGotDirty = false;
		m_scrollContainer.resetWaitingForResponse();
	}

	@Override
	public boolean notifyCallServer() {
		super.notifyCallServer();
		// Before every server call, the number of rows that actually fit is reported as the grid's
		// ".clientvisibleamount" dirty information.
		int actualVisibleAmount = getScrollContainer().getActualSbVisibleAmount();
		registerDirtyInformation( //
				getId() + ".clientvisibleamount" //
				, "" + actualVisibleAmount //
				, false //
				, false //
				, null //
				, false //
		);
		return true;
	}

	/**
	 * Checks the dirty mark when it runs, not when it is created, so the server is only called if
	 * content changed in between.
	 */
	class CallServerRunnerIfContentDirty implements Runnable {
		PageElement i_pageElement;
		String i_callId;
		String i_callValue;

		public CallServerRunnerIfContentDirty(PageElement pageElement, String callId, String callValue) {
			i_pageElement = pageElement;
			i_callId = callId;
			i_callValue = callValue;
		}

		public void run() {
			if (m_innerContentGotDirty) {
				getPage().callServerWhenPossible(i_pageElement, i_callId, i_callValue, null);
			}
		}
	}

	class FlexGridListener implements CC_FlexGrid.IListener {
		public void reactOnExecute(int rowIndex, CC_FlexGridRow row, int colIndex, String eventParamsSuffix,
				Stack<CC_Control> controlStack) {
			// The call is attributed to the first page element found in the control stack, or to
			// the grid itself when there is none; the action id is always the grid's own.
			PageElement pe = findFirstPageElementInControlStack(controlStack);
			if (pe == null) {
				pe = m_this;
			}
			// Sent as rowexecute(rowIndex,suffix) with the suffix from the grid event; shift and
			// control select below follow the same pattern.
			getPage().callServerWhenPossible(pe, getId() + ".action",
					"rowexecute(" + rowIndex + "," + eventParamsSuffix + ")", null);

		}

		public void reactOnShiftSelect(int rowIndex, String eventParamsSuffix, Stack<CC_Control> controlStack) {
			PageElement pe = findFirstPageElementInControlStack(controlStack);
			if (pe == null) {
				pe = m_this;
			}
			getPage().callServerWhenPossible(pe, getId() + ".action",
					"rowshiftselect(" + rowIndex + "," + eventParamsSuffix + ")", null);

		}

		public void reactOnControlSelect(int rowIndex, String eventParamsSuffix, Stack<CC_Control> controlStack) {
			PageElement pe = findFirstPageElementInControlStack(controlStack);
			if (pe == null) {
				pe = m_this;
			}
			getPage().callServerWhenPossible(pe, getId() + ".action",
					"rowcontrolselect(" + rowIndex + "," + eventParamsSuffix + ")", null);

		}

		/**
		 * The row selection is always registered as dirty information first. ROWSELECT_IMMEDIATE
		 * always calls the server now. ROWSELECT_NEXTROUNDTRIP defers to the next roundtrip when
		 * avoidroundtrips is 2 or no inner content changed; otherwise it calls now so the changed
		 * content goes along. Any other value only registers the selection.
		 */
		public void reactOnRowSelect(int rowIndex, String eventParamsSuffix, Stack<CC_Control> controlStack,
				int immediately) {
			PageElement pe = findFirstPageElementInControlStack(controlStack);
			if (pe == null) {
				pe = m_this;
			}
			// Uses ".actionbefore" instead of ".action", and the same id/value pair is used both
			// as dirty information and for the call.
			String callId = getId() + ".actionbefore";
			String callValue = "rowselect(" + rowIndex + "," + eventParamsSuffix + ")";
			registerDirtyInformation(callId, callValue);

			if (immediately == CC_FlexGrid.ROWSELECT_IMMEDIATE) {
				getPage().callServerWhenPossible(pe, callId, callValue, null);
			} else if (immediately == CC_FlexGrid.ROWSELECT_NEXTROUNDTRIP) {
				// With AVOIDROUNDTRIPS_ALWAYS, or nothing edited in the rows, the selection waits
				// for the next roundtrip; edited content forces an immediate call.
				if (m_avoidroundtrips == CC_FlexGrid.AVOIDROUNDTRIPS_ALWAYS || m_innerContentGotDirty == false) {
					getPage().callServerWithNextRoundTrip(callId, callValue);
				} else {
					getPage().callServerWhenPossible(pe, callId, callValue, null);
				}
			}
		}

		public void reactOnMove(int numOfLines, Stack<CC_Control> controlStack) {
			PageElement pe = findFirstPageElementInControlStack(controlStack);
			if (pe == null) {
				pe = m_this;
			}
			getPage().callServerWhenPossible(pe, getId() + ".action",
					"move(" + numOfLines + "," + GlobalEventHandler.getShiftKeyIsPressed() + ")", null);
			getPage().callSelectAllInCurrentlyFocussedPageElementDelayed();

		}

		public void reactOnScrollDelta(int delta) {
			scrollFixgrid(delta);

		}

		public void reactOnColumnWidthUpdate(int[] newColumnWidths) {
			sendColumnUpdate(newColumnWidths);

		}

		public void reactOnColumnSequenceUpate(int[] newColumnsSequence) {
			sendColumnSequenceUpdate(newColumnsSequence);
		}

		public void reactOnSort(String sortReference) {
			sendSort(sortReference);
		}

		public void reactOnInnerValueUpdate() {
			// Changes that arrive while the page processes server XML are not counted as user
			// edits.
			if (getPage().isJustProcessingXML()) {
				return;
			}
			m_innerContentGotDirty = true;
		}

		public void reactOnFirstLineUp() {
			// First-line-up and last-line-down are always attributed to the grid element itself.
			getPage().callServerWhenPossible(FIXGRIDElement.this, getId() + ".action", "gridfirstlineup()", null);
		}

		public void reactOnLastLineDown() {
			getPage().callServerWhenPossible(FIXGRIDElement.this, getId() + ".action", "gridlastlinedown()", null);
		}

		public void reactOnSelectAll() {
			getPage().callServerWhenPossible(m_this, getId() + ".action", "gridselectall()", null);
		}
	}

	long m_mousePressedStamp = 0L;
	float m_mousePressedX;
	float m_mousePressedY;
	FIXGRIDROWElement m_mousePressedRow;
	float m_mouseReleasedX;
	float m_mouseReleasedY;
	FIXGRIDROWElement m_mouseReleasedRow;
	float m_mouseMovedX;
	float m_mouseMovedY;
	FIXGRIDROWElement m_mouseMovedRow;

	/**
	 * The column element is taken as the entry just before the row in the element stack, and its
	 * index among the row's children is returned. For example, if the row is missing from the
	 * stack, indexOf gives -1 and get(-2) throws, so the result is -1.
	 */
	private int calculateColumnIndex(FIXGRIDROWElement fgr, Stack<PageElement> elementStack) {
		try {
			int thisIndex = elementStack.indexOf(fgr);
			PageElement columnPE = elementStack.get(thisIndex - 1);
			return fgr.getChildren().indexOf(columnPE);
		} catch (Throwable t) {
			return -1;
		}
	}

	private void animate(boolean toTop) {

	}

	private void animateStop() {

	}

	/**
	 * The target is clamped so the last page stays full and the value never drops below 0. For
	 * example, sbvalue 90, delta 20, 15 rows fitting and maximum 100: 110 + 15 > 100, so 85 is
	 * sent as scroll(85).
	 */
	private void scrollFixgrid(int byValue) {
		if (getPage().isJustProcessingXML()) {
			return;
		}
		int currentSbvalue = m_sbvalue;
		int newValue = m_sbvalue + byValue;
		if (newValue + m_scrollContainer.getActualSbVisibleAmount() > m_sbmaximum) {
			newValue = m_sbmaximum - m_scrollContainer.getActualSbVisibleAmount();
		}
		if (newValue < 0) {
			newValue = 0;
		}
		// An unchanged value sends nothing and only resets the container's vertical shift.
		if (newValue == currentSbvalue) {
			animateStop();
			m_scrollContainer.resetYShift();
			return;
		}
		if (byValue > 0) {
			animate(false);
		} else {
			animate(true);
		}

		//
		// work through call server
		//
		getPage().callServerWhenPossible(this, getId() + ".action", "scroll(" + newValue + ")", null);
	}

	/**
	 * Each command computes a target from m_sbvalue and the rows that actually fit, returns when
	 * it is unchanged or out of range, and otherwise sends scroll(n) on the ".action" id.
	 */
	public void executeFixgridCommand(String command) {
		int currentSbvalue = m_sbvalue;
		if ("scrollLineUp".equals(command)) {
			// Line up stops at row 0 instead of clamping.
			int newValue = m_sbvalue - 1;
			if (newValue < 0) {
				return;
			}
			//
			// work through call server
			//
			getPage().callServerWhenPossible(this, getId() + ".action", "scroll(" + newValue + ")", null);
		} else if ("scrollLineDown".equals(command)) {
			int newValue = m_sbvalue + 1;
			// Refused once the last row is visible; for example, with sbvalue 85, 15 rows fitting
			// and maximum 100, 86 + 15 > 100 returns.
			if (newValue + m_scrollContainer.getActualSbVisibleAmount() > m_sbmaximum) {
				return;
			}
			if (newValue == currentSbvalue) {
				return;
			}
			//
			// work through call server
			//
			getPage().callServerWhenPossible(this, getId() + ".action", "scroll(" + newValue + ")", null);
		} else if ("scrollPageUp".equals(command)) {
			// Page up moves back by the rows that fit, clamped at 0.
			int newValue = m_sbvalue - m_scrollContainer.getActualSbVisibleAmount();
			if (newValue < 0) {
				newValue = 0;
			}
			if (newValue == currentSbvalue) {
				return;
			}
			//
			// work through call server
			//
			getPage().callServerWhenPossible(this, getId() + ".action", "scroll(" + newValue + ")", null);
		} else if ("scrollPageDown".equals(command)) {
			// For example, with 15 rows fitting and maximum 40, from 0 this gives 15; from 15, 30
			// + 15 > 40 clamps to 25. When the maximum is below the visible count the result is
			// negative and nothing is sent.
			int newValue = m_sbvalue + m_scrollContainer.getActualSbVisibleAmount();
			if (newValue + m_scrollContainer.getActualSbVisibleAmount() > m_sbmaximum) {
				newValue = m_sbmaximum - m_scrollContainer.getActualSbVisibleAmount();
			}
			if (newValue < 0) {
				return;
			}
			if (newValue == currentSbvalue) {
				return;
			}
			//
			// work through call server
			//
			getPage().callServerWhenPossible(this, getId() + ".action", "scroll(" + newValue + ")", null);
		} else if ("scrollToBegin".equals(command)) {
			int newValue = 0;
			if (newValue == currentSbvalue) {
				return;
			}
			//
			// work through call server
			//
			getPage().callServerWhenPossible(this, getId() + ".action", "scroll(" + newValue + ")", null);
		} else if ("scrollToEnd".equals(command)) {
			// The last full page starts at maximum minus the rows that fit, clamped to 0 for short
			// lists.
			int newValue = m_sbmaximum - m_scrollContainer.getActualSbVisibleAmount();
			if (newValue < 0) {
				newValue = 0;
			}
			if (newValue == currentSbvalue) {
				return;
			}
			//
			// work through call server
			//
			getPage().callServerWhenPossible(this, getId() + ".action", "scroll(" + newValue + ")", null);
		} else if ("selectNextLine".equals(command)) {

		} else if ("selectPreviousLine".equals(command)) {

		}
	}

	private FIXGRIDROWElement findRowAtMousePosition(float rawX, float rawY) {
		return null;
	}

	public void processSort(String sortInfo) {
		// Sends sort(sortInfo) built by encodeMethod with the single given parameter.
		String methodCall = ValueManager.encodeMethod("sort", new String[] { sortInfo });
		getPage().callServerWhenPossible(this, getId() + ".action", methodCall, null);
	}

	int m_columnIndexOfLastSelection = -1;
	/**
	 * Initialised to the construction time.
	 */
	long m_lastNonClickEventWhen = new Date().getTime();
	boolean m_justWaitingForMouseReleased = false;

	private void setLastNonClickMouseEvent(long l, String reason) {
		m_justWaitingForMouseReleased = false;
		m_lastNonClickEventWhen = l;
	}

	private void sendColumnSequenceUpdate(int[] newColumnsSequence) {

		// Storing the encoded sequence makes a later identical setColumnsequence a no-op. The
		// dirty value goes with the next server call; only flushcolumnupdates sends columnupdate()
		// at once.
		m_columnsequence = ValueManager.encodeStraightIntCSV(newColumnsSequence);
		registerDirtyInformation(getId() + ".columnsequence", m_columnsequence);
		if (!m_flushcolumnupdates) {
			return;
		}
		String methodCall = ValueManager.encodeMethod("columnupdate", new String[0]);
		getPage().callServerWhenPossible(this, getId() + ".action", methodCall, null);
	}

	private void sendColumnUpdate(int[] newColumnWidths) {

		// Same flow as the sequence update, but for the user-modified widths under
		// ".modcolumnwidths".
		m_modcolumnwidths = ValueManager.encodeStraightSizeCSV(newColumnWidths);
		CLog.L.log(CLog.LL_INF, "Control sizes now: " + m_modcolumnwidths);
		registerDirtyInformation(getId() + ".modcolumnwidths", m_modcolumnwidths);
		if (!m_flushcolumnupdates) {
			return;
		}
		String methodCall = ValueManager.encodeMethod("columnupdate", new String[0]);
		getPage().callServerWhenPossible(this, getId() + ".action", methodCall, null);
	}

	private void sendSort(String sortReference) {
		// The second sort parameter is the control key state, sent as false whenever
		// multicolumnsort is off.
		boolean shiftKeyPressed = GlobalEventHandler.getControlKeyIsPressed();
		if (!m_multicolumnsort) {
			shiftKeyPressed = false;
		}
		String methodCall = ValueManager.encodeMethod("sort", new String[] { sortReference, shiftKeyPressed + "" });
		getPage().callServerWhenPossible(this, getId() + ".action", methodCall, null);
	}

}
