/*
 * Wraps a JavaFX MenuBar as the inner node of a CC control, adding nothing beyond the base class.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.control.MenuBar;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_MenuBar extends CC_ControlHoldingInnerControl<MenuBar> {

	public CC_MenuBar(IImageLoader imageLoader) {
		super(new MenuBar(), imageLoader);
	}

}
