/*
 * Converts buffered images to JPEG or PNG byte arrays and adapts icons to the UI scale reported by
 * Scale. calculateScaledImageIcon picks the factor and either resamples the image into a new icon
 * or wraps it in ScaledImageIcon, which keeps the original image and stretches it when painted.
 */
package org.daltenia.client.util.valuemgmt;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import sun.awt.image.ImageFormatException;

public class SwingImageUtil {

    /**
     * Icon that paints its image scaled to a fixed size.
     */
    public static class ScaledImageIcon extends ImageIcon {

        /**
         * This size is reported to layouts and used as the drawing size, independent of the
         * wrapped image's own size.
         */
        int i_width;

        int i_height;

        public ScaledImageIcon(Image image, int width, int height) {
            super(image);
            i_width = width;
            i_height = height;
        }

        @Override
        public int getIconHeight() {
            return i_height;
        }

        @Override
        public int getIconWidth() {
            return i_width;
        }

        @Override
        public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
            // drawImage with a target width and height scales the image on every paint; c is
            // passed as the image observer, so an image that is still loading repaints the
            // component.
            if (getImage() != null) {
                g.drawImage(getImage(), x, y, getIconWidth(), getIconHeight(), c);
            }
        }

    }

    public static byte[] convertBufferedImageToByteArrayJPEG(BufferedImage img) throws ImageFormatException, IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The encode parameters start from the image's defaults, and only the quality is changed.
        JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(os);
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(img);
        // True forces baseline-compatible quantization tables.
        param.setQuality(0.9f /* max. 1.0 */, true);
        encoder.encode(img, param);
        return os.toByteArray();
    }

    public static byte[] convertBufferedImageToByteArrayPNG(BufferedImage img) throws ImageFormatException, IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(img, "png", os);
        return os.toByteArray();
    }

    public static ImageIcon calculateScaledImageIcon(ImageIcon imageIcon, boolean viaImageScaling) {
        // The image factor, when set, overrides the general size factor; a factor of exactly 1
        // returns the same icon object.
        float imageFactor = Scale.getSizeFactor();
        if (Scale.getImageFactor() != null) {
            imageFactor = Scale.getImageFactor();
        }
        if (imageFactor == 1.0f) {
            return imageIcon;
        }
        Image image = imageIcon.getImage();
        // Example: a 16 by 16 icon at factor 1.5 becomes 24 by 24, with each side rounded after
        // multiplying.
        int width = imageIcon.getIconWidth();
        int height = imageIcon.getIconHeight();

        if (viaImageScaling) {
            // SCALE_SMOOTH favours quality over speed; the result is a new image, so the original
            // icon is left as it was.
            image = image.getScaledInstance(Math.round((width * imageFactor)), Math.round(height * imageFactor), Image.SCALE_SMOOTH);
            return new ImageIcon(image);
        } else {
            // we simply render the icon in a scaled graphics
            return new ScaledImageIcon(image, Math.round((width * imageFactor)), Math.round(height * imageFactor));
        }
    }
}
