package org.daltenia.clientfx.util.valuemgmt;


public class RectangleData {

    public RectangleData(int p0, int p1, int p2, int p3) {
    }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public int height;
    public int width;
    public int x;
    public int y;
}
