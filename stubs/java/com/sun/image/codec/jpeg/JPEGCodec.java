// Stands in for com.sun.image.codec.jpeg.JPEGCodec (removed in JDK 7).
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec
{
    public static JPEGImageEncoder createJPEGEncoder(OutputStream p_out)
    {
        return new JPEGImageEncoder(p_out);
    }
}
