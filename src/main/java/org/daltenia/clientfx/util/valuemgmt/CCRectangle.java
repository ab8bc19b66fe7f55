/*
 * Plain holder for a rectangle as left, top, width and height in whole pixels; getBounds in
 * CC_Control fills one from a node's layout position and size.
 */
package org.daltenia.clientfx.util.valuemgmt;

public class CCRectangle {

    public int left;
    public int top;
    public int width;
    public int height;

    public CCRectangle() {
    }

    public CCRectangle(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
