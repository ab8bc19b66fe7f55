package org.daltenia.client.util.valuemgmt;


public class Padding {

    public int getBottom() { return 0; }
    public int getLeft() { return 0; }
    public int getRight() { return 0; }
    public int getTop() { return 0; }
}
