/*
 * Tracks focus for the client's controls in static state shared by all callers. notifyFocusGained
 * records the newly focused control, remembers per window which control holds focus, and tells
 * that window's previous holder that focus moved. notifyFocusLost clears only the current control,
 * so the last focused one stays readable. notifyWindowDestroyed drops a window's entry.
 */
package org.daltenia.fxclient.controls;

import java.util.HashMap;
import java.util.Map;

import javafx.stage.Window;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;

public class CCFocusTracker {
	
	/**
	 * Per window, the control that last gained focus there, stored after any swap to a wrapping
	 * parent; entries stay until notifyWindowDestroyed removes them.
	 */
	static Map<Window, CC_Control> s_focusMap = new HashMap<Window, CC_Control>();

	static CC_Control s_lastFocusedControl = null;
	
	/**
	 * Set by notifyFocusGained and reset to null by notifyFocusLost, while s_lastFocusedControl
	 * keeps its value across focus loss.
	 */
	static CC_Control s_currentlytFocusedControl = null;
	
	public static void notifyFocusGained(CC_Control control) {
		if (control != null) {
			CLog.L.log(CLog.LL_INF,  "FOCUSTRACKER: focus gained in control: " + control.getClass().getName());
			CLog.L.log(CLog.LL_INF,  "FOCUSTRACKER: focus gained in scene  : " + control.getScene());
			if (control instanceof CC_Control) {
				CLog.L.log(CLog.LL_INF,  "FOCUSTRACKER: focus gained in control: id = " + control.getCCId());
				CLog.L.log(CLog.LL_INF,  "FOCUSTRACKER: focus gained in control: controlContent = " + control.getControlContent());	
			}
		}
		// Both globals are updated before the null and scene checks, so a null control or one
		// without a scene still becomes the last and current control.
		s_lastFocusedControl = control;
		s_currentlytFocusedControl = control;
		if (control == null)
			return;
		if (control.getScene() == null)
			return;
		// When the parent wraps this control, the parent stands for it, so focus moving between a
		// wrapper and its inner control is treated as the same control.
		if (control.getCCParent() != null)
			if (control.getCCParent().isWrappingComponent())
				control = control.getCCParent();
		Window w = CCFxUtil.findWindowOfComponent(control);
		if (w == null)
			return;
		// notify the previously focused control of the same window
		CC_Control current = s_focusMap.get(w);
		// The previous holder is told only when it differs from the new control; an exception
		// there is logged so the map update below still runs.
		if (current != null && current != control) {
			CLog.L.log(CLog.LL_INF,  "FOCUSTRACKER: current: " + current.getClass().getName());
			try {
				current.notifyFocusLostToComponentInSameWindow();
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR,  "Problems: ", t);
			}
		}
		s_focusMap.put(w, control);
	}
	
	public static void notifyFocusLost(CC_Control control) {
		s_currentlytFocusedControl = null;
	}
	
	public static void notifyWindowDestroyed(Window w) {
		if (w == null)
			return;
		s_focusMap.remove(w);
	}
	
	public static CC_Control getLastFocusedControl() {
		return s_lastFocusedControl;
	}
	
	public static CC_Control getCurrentlyFocuedControl() {
		return s_currentlytFocusedControl;
	}
}
