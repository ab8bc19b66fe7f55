/*
 * Contract for a popup that callers title, place, size, style and show, either through ccShow with
 * the CC_Control last clicked or through show. It closes directly through close or on request
 * through requestClose. It can also close when the user clicks outside it or the mouse leaves it.
 * Controls can be exempted from the click-outside rule, and a lightweight popup exposes its
 * content as a node list.
 */
package org.daltenia.fxclient.controls;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.daltenia.fxclient.cccontrols.CC_Control;

public interface ICCPopup
{
  public void setTitle(String title);

  /**
   * Size is set as int, while getWidth and getHeight report double.
   */
  public void setCCPopupWidth(int width);

  public void setCCPopupHeight(int height);

  public void setX(double x);

  public void setY(double y);

  public void close();

  public void requestClose();

  public void initStyle(StageStyle style);

  public void setCloseOnClickOutside(boolean close);

  public boolean getCloseOnMouseExit();

  public void setCloseOnMouseExit(boolean close);

  /**
   * The listener type is the nested interface of CCPopup.
   */
  public void setListener(CCPopup.IListener ccpopuplistener);

  public void setCCScene(Scene ccscene);

  public boolean isShowing();

  public void ccShow(CC_Control ccoption_lastclicked);

  public void toFront();

  public void setOpacity(double opacity);

  public double getX();

  public double getY();

  public double getWidth();

  public double getHeight();

  public boolean isLightWeight();

  public List<Node> getLightWeightContent();

  /**
   * Clicks on controls added here do not count as clicks outside, until they are removed again.
   */
  public void addCloseOnClickOutsideException(CC_Control obj);

  public void removeCloseOnClickOutsideException(CC_Control obj);

  public Window getWindow();

  public boolean isMaximized();
  
  public void setMaximized(boolean maximized);

  public void setClientName(String clientName);
  
  public void setImage(Image image);
  
  public void show();

  public void hide();
}
