/*
 * Holds at most one content control that can be hidden without being forgotten. Hiding removes the
 * content from the children, shrinks the minimum size to zero, skips layout and suppresses size
 * notifications, while the stored reference is kept so that showing it again adds it back.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Hideable object.
 * 
 * @param <CLASS> type of the content control
 */
public class CC_Hideable<CLASS extends CC_Control> extends CC_Control {

	public CC_Hideable(IImageLoader imageLoader) {
		super(imageLoader);
	}

	boolean m_hidden = false;

	public void setHidden(boolean value) {
		if (m_hidden == value)
			return;
		m_hidden = value;
		if (m_content != null) {
			if (m_hidden)
				removeCCControl(m_content);
			else
				addCCControl(m_content);
		}
		// Calls the superclass directly, so the change in visibility is reported even though the
		// override suppresses notifications while hidden.
		super.notifyChangeOfControlSize();
	}

	public boolean getHidden() {
		return m_hidden;
	}

	CLASS m_content;

	public void setContent(CLASS content) {
		if (m_content == content)
			return;
		if (m_content != null)
			removeCCControl(m_content);
		m_content = content;
		// Content set while hidden is only stored and is added as a child when setHidden(false) is
		// called.
		if (content != null && !m_hidden)
			addCCControl(m_content);
	}

	public void removeContent(CLASS content) {
		if (content == null)
			return;
		if (m_content == content)
			setContent(null);
	}

	public CLASS getContent() {
		return m_content;
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		if (m_hidden)
			return new CCDimension(0, 0);
		if (m_content != null)
			return m_content.getMinimumSize();
		return new CCDimension(0, 0);
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		if (m_hidden)
			return;
		super.layoutCCChildren(width, height);
		if (m_content != null)
			m_content.setBounds(0, 0, width, height);
	}

	@Override
	public void notifyChangeOfControlSize() {
		if (m_hidden) {
			return;
		}
		super.notifyChangeOfControlSize();
	}

}
