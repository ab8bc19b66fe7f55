/*
 * Column page element backed by an adaptive split area control. Setters store orientation, divider
 * size and close trigger with change flags. applyComponentData first applies the column's own data
 * and then pushes only the flagged values into the control. Each child registered with the element
 * has its component added to the split area as content, so createComponent must have run before
 * any child with a component is registered.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_AdaptiveSplitArea;
import org.daltenia.fxclient.controls.ComponentOrientator;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

public class ADAPTIVESPLITAREAElement extends PageElementColumn {

	ADAPTIVESPLITAREAElement m_this = this;

	public static final String ORIENTATION_HORIZONTAL = "horizontal";
	public static final String ORIENTATION_VERTICAL = "vertical";
	String m_orientation = ORIENTATION_HORIZONTAL;
	boolean m_changeOrientation = false;

	int m_dividersize = 10;
	boolean m_changeDividersize = false;

	int m_splitsize = 10;
	boolean m_changeSplitsize = false;

	String m_closetrigger = null;
	boolean m_changeClosetrigger = false;

	CC_AdaptiveSplitArea m_splitArea;

	public void setOrientation(String value) {
		m_orientation = value;
		m_changeOrientation = true;
	}

	public String getOrientation() {
		return m_orientation;
	}

	public void setDividersize(String value) {
		// decodeSize gets 10 as its fallback argument, which is the same as the field's initial
		// value.
		m_dividersize = ValueManager.decodeSize(value, 10);
		m_changeDividersize = true;
	}

	public String getDividersize() {
		return m_dividersize + "";
	}

	public void setSplitsize(String value) {
		m_splitsize = ValueManager.decodeInt(value, -1);
	}

	public String getSplitsize() {
		return m_splitsize + "";
	}

	public void setClosetrigger(String value) {
		m_closetrigger = value;
		m_changeClosetrigger = true;
	}

	public String getClosetrigger() {
		return m_closetrigger;
	}

	@Override
	public void createComponent() {
		m_splitArea = new CC_AdaptiveSplitArea(getPage());
		ComponentOrientator.orientate(m_splitArea);
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_this = null;
		m_splitArea = null;
		m_closetrigger = null;
		m_orientation = null;
	}

	@Override
	public CC_Control getComponent() {
		return m_splitArea;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeOrientation) {
			m_changeOrientation = false;
			// Any orientation other than exactly "horizontal", "vertical" included, sets the area
			// to vertical.
			if (m_orientation.equals(ORIENTATION_HORIZONTAL)) {
				m_splitArea.setOrientationHorizontal(true);
			} else {
				m_splitArea.setOrientationHorizontal(false);
			}
		}
		if (m_changeDividersize) {
			m_changeDividersize = false;
			m_splitArea.setDividerSize(m_dividersize);
		}
		if (m_changeClosetrigger) {
			m_changeClosetrigger = false;
			// Setting the close trigger to any non-null value closes the first content on the next
			// apply; setting it to null only clears the flag.
			if (m_closetrigger != null) {
				m_splitArea.closeContent1();
			}
		}
	}

	@Override
	public void registerChild(PageElement child) {
		super.registerChild(child);

		// A child without a component stays registered with the column but adds nothing to the
		// split area.
		if (child.getComponent() != null) {
			m_splitArea.addContent(child.getComponent());
		}
	}

}
