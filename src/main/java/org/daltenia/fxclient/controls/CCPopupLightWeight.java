/*
 * Implements the same popup contract on a JavaFX Popup instead of a Stage. It hides by itself on
 * clicks outside or on Escape, and each hide, whatever its cause, is reported to the listener as a
 * close request. Stage-only operations such as title, style, icon, scene, bringing to front,
 * maximizing and the click-outside settings are empty or fixed here. Content lives in the Popup's
 * content list, and the size setters also size a CCScalePane placed first in that list. close()
 * simply hides.
 */
package org.daltenia.fxclient.controls;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Popup;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;

/**
 * Lightweight popup based on a JavaFX popup window.
 * 
 */
public class CCPopupLightWeight
          extends Popup
          implements ICCPopup,
          ICCConstants
{
   Window m_owner;

   CCPopup.IListener m_listener;

   boolean m_closeOnMouseExit = false;

   public CCPopupLightWeight(Window owner)
   {
      m_owner = owner;
      // JavaFX auto-hide already closes the popup on outside clicks, so the CC click-outside
      // setters below are left empty.
      setAutoHide(true);
      setHideOnEscape(true);

      addEventHandler(WindowEvent.WINDOW_HIDDEN, new EventHandler<WindowEvent>()
      {
         @Override
         public void handle(
                WindowEvent event)
         {
            // Fires after every hide, including ones from close(), auto-hide and Escape, so the
            // listener's reactOnRequestClose is also called after the popup is already hidden.
            requestClose();
         }
      });
   }

   public Window getWindow()
   {
      return this;
   }

   public void setTitle(
          String title)
   {
   }

   public void initStyle(
          StageStyle style)
   {
   }

   public void setCloseOnClickOutside(
          boolean closeOnClickOutside)
   {
      // not possible... do nothing
   }

   public boolean getCloseOnMouseExit()
   {
      return m_closeOnMouseExit;
   }

   public void setCloseOnMouseExit(
          boolean closeOnMouseExit)
   {
      m_closeOnMouseExit = closeOnMouseExit;
   }

   public void addCloseOnClickOutsideException(
          CC_Control node)
   {
      //do nothing		
   }

   public void removeCloseOnClickOutsideException(
          CC_Control node)
   {
      //do nothing				
   }

   public CCPopup.IListener getListener()
   {
      return m_listener;
   }

   public void setListener(
          CCPopup.IListener listener)
   {
      m_listener = listener;
   }

   public void setImage(
          Image image)
   {
   }

   public void setCCScene(
          Scene scene)
   {
      // do nothing    
   }

   public void ccShow(
          CC_Control controlToFocus)
   {
      // Shows relative to the owner given at construction, not to an owner passed per call.
      show(m_owner);
      if (controlToFocus != null)
      {
         CCFocusSetter.requestFocusInComponentOrSubcomponent(controlToFocus, this);
      }
   }

   public void toFront()
   {
   }

   /**
    * A show() without an owner is ignored; PopupWindow.show(owner), which ccShow calls with the
    * owner given at construction, opens the popup through this method.
    */
   @Override
   public void show()
   {
      if (getOwnerWindow() != null)
         super.show();
   }

   @Override
   public void hide()
   {
      super.hide();
   }

   public void close()
   {
      hide();
   }

   public boolean isLightWeight()
   {
      return true;
   }

   /**
    * Returns content if it is a lightweight component.
    */
   public List<Node> getLightWeightContent()
   {
      // Returns the Popup's live content list, not a copy.
      return getContent();
   }

   public void requestClose()
   {
      if (m_listener != null)
         m_listener.reactOnRequestClose();
   }

   public void setCCPopupWidth(
          int width)
   {
      // The scaled size is applied to the popup and as min and pref width of a leading
      // CCScalePane. Example: 200 at scale 1.25 gives 250 for both.
      width = (int) (width * CCScalePane.getScale());
      setWidth(width);
      if (getContent().size() > 0)
      {
         Node contentNode = getContent().get(0);
         if (contentNode instanceof CCScalePane)
         {
            ((CCScalePane) contentNode).setMinWidth(width);
            ((CCScalePane) contentNode).setPrefWidth(width);
         }
      }
   }

   public void setCCPopupHeight(
          int height)
   {
      height = (int) (height * CCScalePane.getScale());
      setHeight(height);
      if (getContent().size() > 0)
      {
         Node contentNode = getContent().get(0);
         if (contentNode instanceof CCScalePane)
         {
            ((CCScalePane) contentNode).setMinHeight(height);
            ((CCScalePane) contentNode).setPrefHeight(height);
         }
      }
   }

   public boolean isMaximized()
   {
      return false;
   }

   public void setMaximized(
          boolean value)
   {
   }

   public void setClientName(
          String clientname)
   {
      // Same property key as CCPopup, so code reading the client name works for both popup kinds.
      getProperties().put("CCClientName", clientname);
   }

}
