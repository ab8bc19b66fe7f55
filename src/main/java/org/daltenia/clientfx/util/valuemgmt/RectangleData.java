/*
 * Value holder for a rectangle given by x, y, width and height in whole pixels, with getters for
 * the size only.
 */
package org.daltenia.clientfx.util.valuemgmt;

public class RectangleData {

    public int x;
    public int y;
    public int width;
    public int height;

    public RectangleData(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
