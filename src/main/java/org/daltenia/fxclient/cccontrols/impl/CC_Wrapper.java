package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Control that wraps exactly one content control and lays it out over its
 * complete area.
 */
public class CC_Wrapper extends CC_Control {

	CC_Control m_content;

	public CC_Wrapper(IImageLoader imageLoader, CC_Control content) {
		super(imageLoader);
		m_content = content;
		addCCControl(content);
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		// Minimum size is exactly the content's, so the wrapper adds no border or padding.
		return m_content.getMinimumSize();
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		// Content always covers the full area, starting at 0,0.
		m_content.setBounds(0, 0, width, height);
	}

}
