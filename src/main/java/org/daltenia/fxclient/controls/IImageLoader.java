package org.daltenia.fxclient.controls;

import javafx.scene.image.Image;

/**
 * Retrieving access to the framework images.
 * 
 *
 */
public interface IImageLoader
{
  public Image loadImageIcon(String path);
  
  public void clearImageBuffer();
  
  public String getStyle();
  
  public String getWebAppUrlNS();
}
