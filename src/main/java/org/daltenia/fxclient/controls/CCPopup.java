/*
 * Stage-based window used for dialogs and popups. It registers itself with CCPopupManager when
 * built and unregisters in close(). A close request from the window system is consumed and handed
 * to the listener's reactOnRequestClose, so the window only goes away when some code calls
 * close(). CCPopupManager reads the click-outside flag, the exception set and the processing id
 * when it decides which popups a user click closes, and every focus change here makes it recompute
 * application focus. Sizes given to the CC size setters are multiplied by the CCScalePane scale.
 */
package org.daltenia.fxclient.controls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;

/**
 * Dialogs and popups...
 * 
 */
public class CCPopup
          extends Stage
          implements ICCPopup,
          ICCConstants
{

   Window m_owner;

   boolean m_closeOnClickOutside = false;

   boolean m_closeOnMouseExit = false;

   Set<CC_Control> m_closeOnClickOutsideExceptions = new HashSet<CC_Control>();

   IListener m_listener;

   /**
    * A positive id equal to the manager's current processing id keeps this popup open on clicks
    * outside.
    */
   long m_processingId;

   public CCPopup(Window owner, boolean modal, StageStyle stageStyle, long processingId)
   {
      m_owner = owner;
      m_processingId = processingId;
      if (stageStyle != null)
         initStyle(stageStyle);
      if (modal)
         initModality(Modality.APPLICATION_MODAL);
      else
         initModality(Modality.NONE);
      if (owner != null)
         initOwner(owner);
      // Registration happens when the object is built, not when it is shown, so the popup stays in
      // the manager's set until close() runs.
      CCPopupManager.register(this);

      addEventFilter(WindowEvent.WINDOW_CLOSE_REQUEST, new EventHandler<WindowEvent>()
      {
         @Override
         public void handle(
                WindowEvent event)
         {
            // Consuming the event stops the default close. With no listener set, the window's
            // close button has no effect.
            requestClose();
            event.consume();
         }
      });

      focusedProperty().addListener(new ChangeListener<Boolean>() {

         @Override
         public void changed(
                ObservableValue<? extends Boolean> observable,
                Boolean oldValue,
                Boolean newValue)
         {
            CCPopupManager.registerWindowFocusUpdate();
         }
      });
   }

   public Window getWindow()
   {
      return this;
   }

   public boolean getCloseOnClickOutside()
   {
      return m_closeOnClickOutside;
   }

   public void setCloseOnClickOutside(
          boolean closeOnClickOutside)
   {
      m_closeOnClickOutside = closeOnClickOutside;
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
      if (node == null)
         return;
      m_closeOnClickOutsideExceptions.add(node);
   }

   public void removeCloseOnClickOutsideException(
          CC_Control node)
   {
      if (node == null)
         return;
      m_closeOnClickOutsideExceptions.remove(node);
   }

   public Set<CC_Control> getCloseOnClickOutsideExceptions()
   {
      // The live set is returned, so changes made by callers are seen by the manager's
      // click-outside check.
      return m_closeOnClickOutsideExceptions;
   }

   public IListener getListener()
   {
      return m_listener;
   }

   public void setListener(
          IListener listener)
   {
      m_listener = listener;
   }

   public long getProcessingId()
   {
      return m_processingId;
   }

   public void setImage(
          Image image)
   {
      getIcons().clear();
      if (image != null)
         getIcons().add(image);
   }

   @Override
   public void setCCScene(
          Scene scene)
   {
      setScene(scene);

   }

   @Override
   public void ccShow(
          CC_Control controlToFocus)
   {
      show();
      if (controlToFocus != null)
      {
         CCFocusSetter.requestFocusInComponentOrSubcomponent(controlToFocus, this);
      }
   }

   @Override
   public void close()
   {
      // The window is hidden and unregistered before the listener hears of the close. The owner,
      // the listener and the exceptions are then dropped, so afterwards getListOfOwners is empty
      // and requestClose does nothing.
      super.close();
      CCPopupManager.unregister(this);
      if (m_listener != null)
         m_listener.reactOnClosed();
      m_owner = null;
      m_listener = null;
      m_closeOnClickOutsideExceptions.clear();
   }

   public void requestClose()
   {
      if (m_listener != null)
         m_listener.reactOnRequestClose();
   }

   public void setCCPopupWidth(
          int width)
   {
      // Example: 301 at scale 1.5 gives 451.5, which the cast truncates to 451.
      width = (int) (width * CCScalePane.getScale());
      setWidth(width);
   }

   public void setCCPopupHeight(
          int height)
   {
      height = (int) (height * CCScalePane.getScale());
      setHeight(height);
   }

   public List<Window> getListOfOwners()
   {
      List<Window> result = new ArrayList<Window>();
      appendOwners(result);
      return result;
   }

   public boolean isLightWeight()
   {
      return false;
   }

   /**
    * Returns content if it is a lightweight component.
    */
   public List<Node> getLightWeightContent()
   {
      return null;
   }

   public void setClientName(
          String clientname)
   {
      getProperties().put("CCClientName", clientname);
   }

   /**
    * Walks up the owner chain while owners are CCPopups. Example: popup C owned by popup B, which
    * is owned by the primary stage A, yields [B, A], and the walk stops at A.
    */
   private void appendOwners(
          List<Window> owners)
   {
      if (m_owner != null)
      {
         owners.add(m_owner);
         if (m_owner instanceof CCPopup)
            ((CCPopup) m_owner).appendOwners(owners);
      }
   }

   public interface IListener
   {
      public void reactOnRequestClose();

      public void reactOnClosed();
   }

}
