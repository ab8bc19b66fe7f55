// Stands in for com.sun.image.codec.jpeg.JPEGImageEncoder (removed in JDK 7); writes via javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder
{
    private final OutputStream m_out;

    JPEGImageEncoder(OutputStream p_out)
    {
        m_out = p_out;
    }

    /**
     * p_image is ignored here, unlike the real codec, which chose the default parameters to suit
     * the image's type and colour model.
     */
    public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage p_image)
    {
        return new JPEGEncodeParam();
    }

    public void encode(BufferedImage p_image, JPEGEncodeParam p_param) throws IOException
    {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam wp = writer.getDefaultWriteParam();
        wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        wp.setCompressionQuality(p_param.m_quality);
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(m_out))
        {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(p_image, null, null), wp);
        }
        finally
        {
            writer.dispose();
        }
    }
}
