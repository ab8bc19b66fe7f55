/*
 * Orientation hooks whose setters and orientate methods have empty bodies; isLeftToRight returns
 * true in every case, so getOrientationAsString always yields "ltr".
 */
package org.daltenia.fxclient.controls;

import javafx.scene.Node;

public class ComponentOrientator
{

  public static void setOrientation(String language)
  {
  }

  public static void orientate(Node node)
  {
  }

  public static void orientateLeftToRight(Node node)
  {
  }

  public static void orientateRightToLeft(Node node)
  {
  }

  public static void orientateDeep(Node node)
  {
  }

  public static boolean isLeftToRight()
  {
    return true;
  }

  public static String getOrientationAsString()
  {
    if (isLeftToRight())
      return "ltr";
    return "rtl";
  }

  /**
   * Marker interface with no members.
   */
  public static interface IRequireLeftToRightOrientation
  {

  }
}
