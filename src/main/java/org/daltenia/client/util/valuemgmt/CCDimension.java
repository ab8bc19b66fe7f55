/*
 * Plain holder of a width and a height in public fields; the constructor without arguments leaves
 * both at 0.
 */
package org.daltenia.client.util.valuemgmt;

/**
 * Width and height in pixels; negative values are percentages, Integer.MIN_VALUE means not set.
 */
public class CCDimension {

    public int width;
    public int height;

    public CCDimension() {
    }

    public CCDimension(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
