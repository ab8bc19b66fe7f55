// Stands in for com.sun.image.codec.jpeg.JPEGEncodeParam (removed in JDK 7).
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
    float m_quality = 0.75f;

    /** Baseline is all javax.imageio writes, so p_forceBaseline needs nothing. */
    public void setQuality(float p_quality, boolean p_forceBaseline)
    {
        m_quality = p_quality;
    }
}
