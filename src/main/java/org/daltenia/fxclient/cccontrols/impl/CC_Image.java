/*
 * Image control built on CCImageViewWrapper. setImage passes explicit width and height to the
 * wrapper only when they are positive and otherwise passes -1, then reports a size change. The
 * minimum size per axis is the image's pixel size when no preferred size is set for that axis, and
 * a positive preferred size replaces it.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.image.Image;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Image control.
 */
public class CC_Image extends CC_ControlHoldingInnerControl<CCImageViewWrapper> {

	public CC_Image(IImageLoader imageLoader) {
		super(new CCImageViewWrapper(), imageLoader);
		construct();
	}

	private void construct() {
	}

	@Override
	public String getControlContent() {
		// The control reports no content value.
		return null;
	}

	public void setImage(Image image) {
		setImage(image, -1, -1);
	}

	public void setImage(Image image, int explicitWidth, int explicitHeight) {
		getNode().setImage(image);
		// Values of zero or less are normalised to -1 for the wrapper.
		if (explicitWidth > 0)
			getNode().setExplicitWidth(explicitWidth);
		else
			getNode().setExplicitWidth(-1);
		if (explicitHeight > 0)
			getNode().setExplicitHeight(explicitHeight);
		else
			getNode().setExplicitHeight(-1);
		notifyChangeOfControlSize();
	}

	public void setKeepRatio(boolean value) {
		getNode().setKeepRatio(value);
	}

	public void setValign(ICCConstants.VALIGN value) {
		getNode().setValign(value);
	}

	public void setHalign(ICCConstants.ALIGN value) {
		getNode().setAlign(value);
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		CCDimension prefSize = getPreferredSize();
		CCDimension minSize = new CCDimension(0, 0);
		if (getNode().getImage() != null) {
			// Integer.MIN_VALUE marks an unset preferred size. Example: a 300×200 image with
			// preferred width 120 and no preferred height gives a minimum size of 120×200.
			if (prefSize.width == Integer.MIN_VALUE)
				minSize.width = (int) getNode().getImage().getWidth();
			if (prefSize.height == Integer.MIN_VALUE)
				minSize.height = (int) getNode().getImage().getHeight();
		}
		// A positive preferred size wins even when no image is set, in which case the other axis
		// stays 0.
		if (prefSize.width > 0)
			minSize.width = prefSize.width;
		if (prefSize.height > 0)
			minSize.height = prefSize.height;
		return minSize;
	}

}
