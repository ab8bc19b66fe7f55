/*
 * Static registry of open CCPopup stages plus the primary stage. It serves two purposes: closing
 * click-outside popups after user activity, and tracking whether any application window has focus.
 * Popups add and remove themselves through register and unregister. notifyUserActivity walks the
 * set and schedules requestClose for each popup the click should close. Focus listeners on the
 * primary stage and on each popup schedule a recompute that sets appFocusedProperty.
 * registerPrimaryStage must run before any recompute, because findApplicationFocus reads the
 * primary stage.
 */
package org.daltenia.fxclient.controls;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;

/**
 * Manager popups in CCFX: whenever a user clicks into the application a close
 * event is fired for all open popups that need to be closed on click outside.
 * 
 */
public class CCPopupManager
{
   static Stage s_primaryStage;

   static Set<CCPopup> s_popups = new HashSet<CCPopup>();

   /**
    * 0 means no current processing id, which turns off the processing-id exception in
    * notifyUserActivity.
    */
   static long s_processinId = 0;

   static boolean s_blockedCloseOnClickOutside = false;

   /**
    * A click inside any window listed here closes no popup, until clearModelessPopupsNotToBeClosed
    * empties the list.
    */
   static Set<Window> s_modelessPopupsNotToBeClosed = new HashSet<Window>();

   static SimpleBooleanProperty s_appFocused = new SimpleBooleanProperty(true);

   public static BooleanProperty appFocusedProperty()
   {
      return s_appFocused;
   }

   public static void registerPrimaryStage(
          Stage primaryStage)
   {
      s_primaryStage = primaryStage;
      s_primaryStage.focusedProperty().addListener(new ChangeListener<Boolean>() {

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

   static void register(
          CCPopup popup)
   {
      s_popups.add(popup);
   }

   static void unregister(
          CCPopup popup)
   {
      // The focus tracker is told before the popup leaves the set.
      CCFocusTracker.notifyWindowDestroyed(popup);
      s_popups.remove(popup);
   }

   public static void notifyProcessingId(
          long processingId)
   {
      s_processinId = processingId;
   }

   /**
    * Temporarily blocks the closing of popups on click outside; the block is
    * released again later in the event queue.
    */
   public static void blockClosingOnClickOutside()
   {
      s_blockedCloseOnClickOutside = true;
      CCFxUtil.invokeMuchLater(new Runnable() {
         @Override
         public void run()
         {
            s_blockedCloseOnClickOutside = false;
         }
      });
   }

   public static void notifyUserActivity(
          CC_Control control,
          CC_Event ccEvent)
   {
      try
      {
         // A control inside a wrapping component is replaced by its parent, so exceptions
         // registered for the wrapper match clicks on its inner part.
         if ((control != null) && (control.getCCParent() != null) && (control.getCCParent().isWrappingComponent()))
         {
            control = control.getCCParent();
         }

         if (s_blockedCloseOnClickOutside)
            return;

         Window w = null;
         // With a null control, w stays null, and neither the same-window, owner nor exception
         // checks can keep a popup open.
         if (control != null)
            w = control.getScene().getWindow();

         for (final CCPopup ccp : s_popups)
         {
            if (ccp.getCloseOnClickOutside() == false)
               continue;
            if (ccp == w)
               continue;
            if (s_modelessPopupsNotToBeClosed.contains(w))
               continue;
            if (checkIfWindowActionIsCallerWithKeepfocus(ccp, control))
               continue;
            if (checkIfWindowIsOwnedByPopup(ccp, w))
               continue;
            // Example: with current id 7, a popup built with id 7 stays open, while one built with
            // 0 or 8 is closed.
            if ((s_processinId > 0) && (ccp.getProcessingId() > 0) && (s_processinId == ccp.getProcessingId()))
               continue;
            CLog.L.log(CLog.LL_INF, "Closing popup due to closeonclickoutside: control " + control);
            // Deferred, so any close() the listener triggers, which removes the popup from
            // s_popups, does not run while this loop walks the set.
            CCFxUtil.invokeMuchLater(new Runnable() {
               @Override
               public void run()
               {
                  ccp.requestClose();
               }
            });
         }
      }
      catch (Throwable e)
      {
         // errors are ignored
      }
   }

   public static boolean checkIfWindowIsOwnedByPopup(
          CCPopup popup,
          Window w)
   {
      if (popup == null)
         return false;
      if (w == null)
         return false;
      if (!(w instanceof CCPopup))
         return false;
      // Keeps ccp open when the clicked window is a popup that ccp owns directly or further up the
      // chain.
      List<Window> owners = ((CCPopup) w).getListOfOwners();
      if (owners.contains(popup))
         return true;
      else
         return false;
   }

   private static boolean checkIfWindowActionIsCallerWithKeepfocus(
          CCPopup popup,
          CC_Control control)
   {
      if (popup == null)
         return false;
      if (control == null)
         return false;
      if (popup.getCloseOnClickOutsideExceptions().contains(control))
         return true;
      return false;
   }

    public static void addModelessPopupsNotToBeClosed(Window w)
    {
        s_modelessPopupsNotToBeClosed.add(w);
    }

    public static void clearModelessPopupsNotToBeClosed()
    {
        s_modelessPopupsNotToBeClosed.clear();
    }

   public static void registerWindowFocusUpdate()
   {
      // The recompute runs later in the event queue, after the focus change that triggered it has
      // been delivered, rather than inside the listener.
      CCFxUtil.invokeMuchLater(new Runnable() {

         @Override
         public void run()
         {
            registerWindowFocusUpdateExecute();
         }
      });
   }

   static private void registerWindowFocusUpdateExecute()
   {
      boolean appFocus = findApplicationFocus();
      s_appFocused.set(appFocus);
   }

   public static boolean findApplicationFocus()
   {
      // Only CCPopup stages are in the set, so lightweight popups add nothing here. The result is
      // true when any of them or the primary stage is focused.
      for (CCPopup p : s_popups)
      {
         if (p.isFocused())
            return true;
      }
      return s_primaryStage.isFocused();
   }

}
