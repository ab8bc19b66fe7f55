/*
 * Reads image bytes with ImageIO, scales the picture down into a new buffer, then encodes it again
 * with the writer registered for the given extension. The compression quality applies only when
 * that writer supports explicit compression. checkIfShrinkingIsSupported tells callers which
 * extensions to pass here. Both methods are static and keep no state.
 */
package org.daltenia.client.util.valuemgmt;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Reduces images before upload.
 */
public class ImageShrinker {

    /**
     * Matching is exact and case sensitive, so "JPG" or "Png" gives false; callers pass the lower
     * case extension that ValueManager.getFileExtension returns.
     */
    public static boolean checkIfShrinkingIsSupported(String extension) {
        return "jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension);
    }

    /**
     * Scales the image down (never up) to fit maxWidth x maxHeight (0 or less: no limit) and writes
     * it again with the given quality (0..1). Bytes that are no image come back unchanged.
     */
    public static byte[] shrinkImage(byte[] bytes, int maxWidth, int maxHeight, float quality, String extension) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null)
            return bytes;
        // The factor starts at 1 and only ever shrinks, so a limit larger than the image leaves it
        // at full size. For example, 4000x3000 with limits 1000x1000 gives min(1, 0.25, 0.333) =
        // 0.25 and a 1000x750 result.
        double factor = 1;
        if (maxWidth > 0)
            factor = Math.min(factor, (double) maxWidth / image.getWidth());
        if (maxHeight > 0)
            factor = Math.min(factor, (double) maxHeight / image.getHeight());
        // Math.max(1, ...) keeps a very thin image from rounding to a zero-pixel side, which
        // BufferedImage would reject.
        int width = Math.max(1, (int) Math.round(image.getWidth() * factor));
        int height = Math.max(1, (int) Math.round(image.getHeight() * factor));
        // Only png keeps an alpha channel; every other extension is drawn into opaque RGB.
        BufferedImage result = new BufferedImage(width, height, "png".equals(extension) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();

        // Throws NoSuchElementException if no writer is registered for the suffix.
        ImageWriter writer = ImageIO.getImageWritersBySuffix(extension).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (param.canWriteCompressed()) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            if (param.getCompressionTypes() != null)
                param.setCompressionType(param.getCompressionTypes()[0]);
            param.setCompressionQuality(quality);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(bos)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(result, null, null), param);
        } finally {
            writer.dispose();
        }
        return bos.toByteArray();
    }
}
