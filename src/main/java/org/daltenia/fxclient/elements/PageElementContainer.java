/*
 * Adds padding, border, background paint and cut width to a column element, using the same
 * set-flag-then-apply pattern. Each of these values is pushed after the column's own data. The
 * border and background paint can be redirected to another control through overridable getters.
 */
package org.daltenia.fxclient.elements;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;

/**
 * Element whose control holds a CC_FlexTable. Its children are rows (ROW tags) that create their
 * CC_FlexTableRow in the table and put their children's controls into it.
 */
public class PageElementContainer extends PageElementColumn {

	String m_padding;
	boolean m_changePadding = false;
	String m_border;
	boolean m_changeBorder = false;
	String m_bgpaint;
	boolean m_changeBgpaint = false;
	String m_cutwidth;
	boolean m_changeCutwidth = false;

	public PageElementContainer() {
	}

	/**
	 * The table the rows are created in; by default the control itself.
	 */
	public CC_FlexTable getContainer() {
		// Subclasses whose control is not a CC_FlexTable must override this; otherwise the cast
		// throws ClassCastException.
		return (CC_FlexTable) getComponent();
	}

	/**
	 * Subclasses override this and the getter below to send the border or the paint to a control
	 * other than the outer one.
	 */
	protected CC_Control getComponentForBorderMgmt() {
		return getComponent();
	}

	protected CC_Control getComponentForBgpaintMgmt() {
		return getComponent();
	}

	public void setPadding(String value) {
		m_padding = value;
		m_changePadding = true;
	}

	public String getPadding() {
		return m_padding;
	}

	public void setBorder(String value) {
		m_border = value;
		m_changeBorder = true;
	}

	public String getBorder() {
		return m_border;
	}

	public void setBgpaint(String value) {
		m_bgpaint = value;
		m_changeBgpaint = true;
	}

	public String getBgpaint() {
		return m_bgpaint;
	}

	public void setCutwidth(String value) {
		m_cutwidth = value;
		m_changeCutwidth = true;
	}

	public String getCutwidth() {
		return m_cutwidth;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		// As in the superclass, a missing control leaves every flag set for a later apply.
		if (getComponent() == null)
			return;
		if (m_changePadding) {
			m_changePadding = false;
			// Padding goes to the table returned by getContainer, which can differ from the outer
			// control.
			getContainer().setCCPadding(m_padding);
		}
		if (m_changeBorder) {
			m_changeBorder = false;
			getComponentForBorderMgmt().setCCBorder(m_border);
		}
		if (m_changeBgpaint) {
			m_changeBgpaint = false;
			getComponentForBgpaintMgmt().getBgpaint().updateBgpaint(m_bgpaint);
		}
		if (m_changeCutwidth) {
			m_changeCutwidth = false;
			// A missing or unreadable cutwidth decodes to false.
			getComponent().setCutWidth(ValueManager.decodeBoolean(m_cutwidth, false));
		}
	}
}
