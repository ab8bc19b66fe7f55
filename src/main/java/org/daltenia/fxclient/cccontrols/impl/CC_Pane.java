/*
 * Wraps a plain JavaFX Pane as an inner control of the CC framework, with a clipping flag that
 * callers can set.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Pane extends CC_ControlHoldingInnerControl<javafx.scene.layout.Pane> {
	
	boolean m_withClipping = true;

	public CC_Pane(IImageLoader imageLoader) {
		super(new javafx.scene.layout.Pane(), imageLoader);	
	}
	
	public void setWithClipping (boolean withClipping)
	{
		m_withClipping = withClipping;
	}
	
}
