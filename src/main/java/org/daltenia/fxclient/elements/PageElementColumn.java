/*
 * Holds a column element's layout settings as strings, each paired with a change flag that its
 * setter raises. applyComponentData pushes only the flagged values into the control and clears
 * their flags, so a setter called before the control exists takes effect on the first apply after
 * createComponent. The class also finds child elements and the element that owns a control, and
 * forwards dirty values to the page.
 */
package org.daltenia.fxclient.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;

/**
 * Element whose control sits as a column in a row: size, alignment and style of the control.
 */
public class PageElementColumn extends PageElement {

	/**
	 * Width and height share m_changeSize, so changing either one resends both sizes to the
	 * control.
	 */
	String m_width;
	String m_height;
	boolean m_changeSize = false;
	String m_align;
	String m_valign;
	boolean m_changeAlign = false;
	String m_rowalignmenty;
	boolean m_changeRowalignmenty = false;
	String m_fxstyleseq;
	boolean m_changeFxstyleseq = false;
	String m_reference;
	String m_flushtimer;
	String m_touchlayout;
	String m_touchsupport;
	String m_colspan;
	boolean m_changeColspan = false;

	/**
	 * Names of databag values the element shows; filled by subclasses that use them.
	 */
	public List<String> m_databagRefnames;

	public PageElementColumn() {
	}

	public void setWidth(String value) {
		m_width = value;
		m_changeSize = true;
	}

	public String getWidth() {
		return m_width;
	}

	public void setHeight(String value) {
		m_height = value;
		m_changeSize = true;
	}

	public String getHeight() {
		return m_height;
	}

	public void setAlign(String value) {
		m_align = value;
		m_changeAlign = true;
	}

	public String getAlign() {
		return m_align;
	}

	public void setValign(String value) {
		m_valign = value;
		m_changeAlign = true;
	}

	public String getValign() {
		return m_valign;
	}

	/**
	 * Vertical position of the control in its row: top, bottom or (else) center.
	 */
	public void setRowalignmenty(String value) {
		m_rowalignmenty = value;
		m_changeRowalignmenty = true;
	}

	public String getRowalignmenty() {
		return m_rowalignmenty;
	}

	public void setColspan(String value) {
		m_colspan = value;
		m_changeColspan = true;
	}

	public void setFxstyleseq(String value) {
		m_fxstyleseq = value;
		m_changeFxstyleseq = true;
	}

	public String getFxstyleseq() {
		return m_fxstyleseq;
	}

	public void setReference(String value) {
		m_reference = value;
	}

	public String getReference() {
		return m_reference;
	}

	public void setFlushtimer(String value) {
		m_flushtimer = value;
	}

	public String getFlushtimer() {
		return m_flushtimer;
	}

	public void setTouchlayout(String value) {
		m_touchlayout = value;
	}

	public String getTouchlayout() {
		return m_touchlayout;
	}

	public void setTouchsupport(String value) {
		m_touchsupport = value;
	}

	public String getTouchsupport() {
		return m_touchsupport;
	}

	@Override
	public void applyComponentData() {
		// The base data goes first, and then only the groups whose flag was raised since the last
		// apply.
		super.applyComponentData();
		CC_Control c = getComponent();
		// Without a control it returns before any flag is cleared, so the pending values are
		// applied by a later call once the control exists.
		if (c == null)
			return;
		if (m_changeSize) {
			m_changeSize = false;
			// Integer.MIN_VALUE is the default handed to decodeSize for a width or height it
			// cannot read.
			c.setPreferredSizeWidth(ValueManager.decodeSize(m_width, Integer.MIN_VALUE));
			c.setPreferredSizeHeight(ValueManager.decodeSize(m_height, Integer.MIN_VALUE));
		}
		if (m_changeAlign) {
			m_changeAlign = false;
			// Align and valign share one flag and always travel together, each with a null
			// default.
			c.setCCAlign(FXValueManager.decodeAlign(m_align, null), FXValueManager.decodeValign(m_valign, null));
		}
		if (m_changeRowalignmenty) {
			m_changeRowalignmenty = false;
			// Any value other than "top" or "bottom" gives center, including null from a removed
			// attribute; for example "middle" gives ROWALIGNMENTY_CENTER.
			if ("top".equals(m_rowalignmenty))
				c.setRowAlignmentY(ICCConstants.ROWALIGNMENTY_TOP);
			else if ("bottom".equals(m_rowalignmenty))
				c.setRowAlignmentY(ICCConstants.ROWALIGNMENTY_BOTTOM);
			else
				c.setRowAlignmentY(ICCConstants.ROWALIGNMENTY_CENTER);
		}
		if (m_changeColspan) {
			m_changeColspan = false;
			// A missing or unreadable colspan decodes to 1.
			c.setColspan(ValueManager.decodeInt(m_colspan, 1));
		}
		if (m_changeFxstyleseq) {
			m_changeFxstyleseq = false;
			// A null sequence from a removed attribute is not applied, so the control keeps its
			// previous style; the flag is cleared either way.
			if (m_fxstyleseq != null)
				getComponentForStyleMgmt().applyStyleSequence(m_fxstyleseq);
		}
	}

	/**
	 * Subclasses can override this so that the style sequence reaches an inner control instead of
	 * the outer one.
	 */
	protected CC_Control getComponentForStyleMgmt() {
		return getComponent();
	}

	/**
	 * Called by the page after each response, for elements registered through
	 * addNotifiedByProcessResponseElement.
	 */
	public void notifyProcessResponse() {
	}

	/**
	 * Does nothing here; subclasses that show databag values override it.
	 */
	public void updateDatabagAttributes(Map<String, String> databag) {
	}

	/**
	 * Tells the layout that the element's control changed its size.
	 */
	public void notifyChangeOfControlSize(PageElementColumn pe) {
		// Acts on the element passed in, not on this one, and does nothing if that element has no
		// control.
		if (pe.getComponent() != null)
			pe.getComponent().notifyChangeOfControlSize();
	}

	/**
	 * The children that are instances of the class.
	 */
	public List<PageElement> findChildElementsOfClass(Class elementClass) {
		// Only direct children are checked, not deeper descendants, and the result keeps child
		// order.
		List<PageElement> result = new ArrayList<PageElement>();
		for (PageElement child : getChildren()) {
			if (elementClass.isInstance(child))
				result.add(child);
		}
		return result;
	}

	/**
	 * The element below this one owning the topmost control of the stack that belongs to an
	 * element; null if none.
	 */
	public PageElement findFirstPageElementInControlStack(Stack<CC_Control> controlStack) {
		// Walks from the top of the stack down and stops at the first control owned by this
		// element or one below it; for a stack [a, b, c] it tries c, then b, then a.
		for (int i = controlStack.size() - 1; i >= 0; i--) {
			PageElement result = findOwner(this, controlStack.get(i));
			if (result != null)
				return result;
		}
		return null;
	}

	/**
	 * Depth-first search that tests the element itself before its children, in child order; the
	 * first element whose control is identical (==) wins.
	 */
	static PageElement findOwner(PageElement pe, CC_Control control) {
		if (pe.getComponent() == control)
			return pe;
		for (PageElement child : pe.getChildren()) {
			PageElement result = findOwner(child, control);
			if (result != null)
				return result;
		}
		return null;
	}

	/**
	 * Registers the value for the next server call without flushing; the flags are not used by
	 * this client.
	 */
	public void registerDirtyInformation(String id, String value, boolean flag1, boolean flag2, Object reference, boolean flag3) {
		// Only id, value and this element reach the page; the three flags and the reference are
		// dropped.
		getPage().registerDirtyInformation(id, value, this);
	}
}
