/*
 * Wraps a JavaFX ProgressBar as a CC control, passing progress values straight to and from the
 * inner node.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.control.ProgressBar;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ProgressBar extends CC_ControlHoldingInnerControl<ProgressBar> {

    //
    // Constructor
    //
    public CC_ProgressBar(IImageLoader imageLoader) {
        super(new ProgressBar(), imageLoader);
        init();
    }

    //
    // initialization
    //
    private void init() {
    }
    
    //
    // setter/getter
    //
    
	public void setProgress(double value) {
		// JavaFX treats values from 0 to 1 as the fraction done and a negative value as
		// indeterminate.
		getNode().setProgress(value);
	}

	public double getProgress() {
		return getNode().getProgress();
	}

}
