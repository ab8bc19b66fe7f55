/*
 * Static helpers that build new images by laying out an off-screen control and snapshotting it
 * into a WritableImage. They render a background paint, resize an image, apply a perspective
 * transform to its corners, and add a faded mirror image below it. Sizes are cut to whole pixels
 * before the snapshot. Two methods fall back on failure: generateImage returns null and
 * mirrorImage returns the input.
 */
package org.daltenia.fxclient.controls;

import javafx.scene.SnapshotParameters;
import javafx.scene.SnapshotParametersBuilder;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_Image;
import org.daltenia.fxclient.cccontrols.impl.CC_Pane;

public class CCFxImageProcessor {

	/**
	 * A CC_Pane with the given loader paints the bgpaint string over the full bounds, and its
	 * snapshot becomes the image; any exception gives null.
	 */
	public   static Image generateImage (double width, double height, String bgpaint, IImageLoader imageLoader) {
		try {
			CC_Pane ccPane = new CC_Pane(imageLoader);
			ccPane.getBgpaint().updateBgpaint(bgpaint);
			ccPane.setBounds(0,0,(int)width, (int)height);
			SnapshotParameters sps = SnapshotParametersBuilder.create().build();
			WritableImage wim = new WritableImage((int)width, (int)height);
			ccPane.snapshot(sps, wim);
			return wim;
		} catch (Throwable t) {
			return null;
		}
	}
	
	/**
	 * A negative target keeps that side's current size, e.g. a 200x100 image with toWidth -1 and
	 * toHeight 50 becomes 200x50. If no size changes, the same image object is returned with no
	 * snapshot.
	 */
	public static Image resizeImage (Image image, int toWidth, int toHeight, boolean keepRatio) {
		
		if (image == null)
			return null;
		
		int imageWidth = (int) image.getWidth();
		int imageHeight = (int) image.getHeight();
		
		if (toWidth < 0)
			toWidth = imageWidth;
		
		if (toHeight < 0)
			toHeight = imageHeight;
		
		if (imageWidth == toWidth && imageHeight == toHeight)
			return image;
		
		CCImageViewWrapper imageView = new CCImageViewWrapper();
		imageView.setImage(image);
		imageView.setExplicitHeight(toHeight);
		imageView.setExplicitWidth(toWidth);
		imageView.setKeepRatio(keepRatio);
		imageView.resizeRelocate(0.0, 0.0, toWidth, toHeight);
		
		// A transparent fill keeps the area outside the image clear when keepRatio leaves margins.
		SnapshotParameters sps = SnapshotParametersBuilder.create().fill(Color.TRANSPARENT).build();
		WritableImage wim = new WritableImage(toWidth, toHeight);
		imageView.snapshot(sps, wim);
		return wim;
	}

	/**
	 * Each corner coordinate string is decoded against the image width (x values) or height (y
	 * values). The result keeps the input size, so parts moved outside those bounds are cut off.
	 */
	public static Image shearImage (Image image, String x1, String y1, String x2, String y2, String x3, String y3, String x4, String y4) {
		int imageWidth = (int) image.getWidth();
		int imageHeight = (int) image.getHeight();
		double ix1 = ValueManager.decodeSizeWithReference(x1, imageWidth);
		double ix2 = ValueManager.decodeSizeWithReference(x2, imageWidth);
		double ix3 = ValueManager.decodeSizeWithReference(x3, imageWidth);
		double ix4 = ValueManager.decodeSizeWithReference(x4, imageWidth);
		double iy1 = ValueManager.decodeSizeWithReference(y1, imageHeight);
		double iy2 = ValueManager.decodeSizeWithReference(y2, imageHeight);
		double iy3 = ValueManager.decodeSizeWithReference(y3, imageHeight);
		double iy4 = ValueManager.decodeSizeWithReference(y4, imageHeight);
		PerspectiveTransform pt = new PerspectiveTransform(ix1, iy1, ix2, iy2, ix3, iy3, ix4, iy4);
		CC_Image imageView = new CC_Image(null);
		imageView.setImage(image);
		imageView.setEffect(pt);
		imageView.setBounds(0,0,imageWidth,imageHeight);
		SnapshotParameters sps = SnapshotParametersBuilder.create().fill(Color.TRANSPARENT).build();
		WritableImage wim = new WritableImage(imageWidth,imageHeight);
		imageView.snapshot(sps, wim);
		return wim;
	}
	
	/**
	 * factor is a percentage of the image height. For factor 50 and a 100 px image, the copy is
	 * scaled by -0.5 about its center, covering 25 to 75 flipped. It is moved down 100 - 0.25*100
	 * = 75 to cover 100 to 150, which fills the 150 px high pane at 25% opacity.
	 */
	public static Image mirrorImage (Image originalImage, int factor) {
		try {
			double factorDouble = factor / 100.0;
			CC_Image topImage = new CC_Image(null);
			CC_Image reflectedImage = new CC_Image(null);
			topImage.setImage(originalImage);
			reflectedImage.setImage(originalImage);
			CC_Pane ccPane = new CC_Pane(null) {
				@Override
				protected void layoutCCChildren(int width, int height) {
					super.layoutCCChildren(width, height);
					topImage.resizeRelocate(0,0,originalImage.getWidth(), originalImage.getHeight());
					reflectedImage.setScaleY(-factorDouble); 
					reflectedImage.setTranslateY(originalImage.getHeight()-(1.0-factorDouble)/2.0*originalImage.getHeight());
					reflectedImage.setOpacity(0.25);
					reflectedImage.resizeRelocate(0,0,originalImage.getWidth(), originalImage.getHeight());
				}
			};
			ccPane.addCCControl(topImage);
			ccPane.addCCControl(reflectedImage);
			ccPane.setBounds(0,0,(int)originalImage.getWidth(), (int) ((1.0+factorDouble) * originalImage.getHeight()));
			SnapshotParameters sps = SnapshotParametersBuilder.create().fill(Color.TRANSPARENT).build();
			return CCFxUtil.captureView(ccPane, sps);
		} catch (Throwable t) {
			return originalImage;
		}
	}
}
