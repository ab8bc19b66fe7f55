package org.daltenia.clientfx.util.valuemgmt;


public class CCRectangle {

    public CCRectangle(int p0, int p1, int p2, int p3) {
    }
    public CCRectangle() {
    }
    public int getHeight() { return 0; }
    public int getLeft() { return 0; }
    public int getTop() { return 0; }
    public int getWidth() { return 0; }
    public int height;
    public int left;
    public int top;
    public int width;
}
