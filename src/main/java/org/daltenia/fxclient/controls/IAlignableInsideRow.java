package org.daltenia.fxclient.controls;

/***
 * Implemented by controls that can be vertically aligned inside a row.
 * 
 * 
 */
public interface IAlignableInsideRow
{
  public static final int Y_CENTER = 0;

  public static final int Y_TOP = 1;

  /**
   * These values are not contiguous: no constant has the value 2.
   */
  public static final int Y_BOTTOM = 3;

  public int getRowAlignmentY();

  public void setRowAlignmentY(int rowAlignmentY);
}
