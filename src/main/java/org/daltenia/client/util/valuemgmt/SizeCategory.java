/*
 * Holds a category name with its pixel threshold; instances compare by pixel value, so sorting
 * puts smaller thresholds first.
 */
package org.daltenia.client.util.valuemgmt;

public class SizeCategory implements Comparable<SizeCategory> {
    
    String m_name;
    int i_pixels;
    
    public SizeCategory(String name, int pixels) {
        m_name = name;
        i_pixels = pixels;
    }

    public String getName() {
        return m_name;
    }

    public int getPixels() {
        return i_pixels;
    }

    @Override
    public int compareTo(SizeCategory o) {
        return i_pixels-o.i_pixels;
    }
    
    

}
