package org.daltenia.fxclient.controls;

/***
 * Simple counter that is incremented during rendering
 * 
 *
 */
public class RenderCounter
{
  static int s_counter = 0;

  /**
   * Only incremented here, and nothing in this class reads or resets the count. Past
   * Integer.MAX_VALUE the int wraps to a negative value.
   */
  public static void plus()
  {
    s_counter = s_counter + 1;
  }
}
