package org.daltenia.client.util.valuemgmt;


public class CCDimension {

    public CCDimension(int p0, int p1) {
    }
    public CCDimension() {
    }
    public int height;
    public int width;
}
