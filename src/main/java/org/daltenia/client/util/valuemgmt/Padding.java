/*
 * Holds the four inset sizes that ValueManager.decodePadding produces, in the constructor order
 * top, left, bottom, right; a negative value is a percentage as decoded by decodeSize.
 */
package org.daltenia.client.util.valuemgmt;

public class Padding {

    int m_top;
    int m_left;
    int m_bottom;
    int m_right;

    public Padding(int top, int left, int bottom, int right) {
        m_top = top;
        m_left = left;
        m_bottom = bottom;
        m_right = right;
    }

    public int getTop() {
        return m_top;
    }

    public int getLeft() {
        return m_left;
    }

    public int getBottom() {
        return m_bottom;
    }

    public int getRight() {
        return m_right;
    }
}
