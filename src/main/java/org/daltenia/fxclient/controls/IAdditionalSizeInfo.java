/*
 * Paired check and set methods that flag, separately for width and height, whether that size is
 * only a hint.
 */
package org.daltenia.fxclient.controls;

public interface IAdditionalSizeInfo
{
  public boolean checkIfWidthIsHintOnly();

  public boolean checkIfHeightIsHintOnly();
  
  public void setWidthIsHintOnly(boolean isHintOnly);
  
  public void setHeightIsHintOnly(boolean isHintOnly);
}
