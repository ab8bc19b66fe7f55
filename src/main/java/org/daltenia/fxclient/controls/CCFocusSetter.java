package org.daltenia.fxclient.controls;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TextInputControl;
import javafx.stage.Window;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;

/**
 * This focus setter routes focus requests to components. If a component (or
 * one of its children) can be focused then this is done. If not then the
 * request is handed over to the parent component - and this is done as long
 * as no component is found that can be focused.
 */
public class CCFocusSetter {
	
	private static class CallerObject {
		
	}

	public interface IListener {
		public void reactOnFocusRequest(Node component);
	}

	static Set<IListener> s_listeners = new HashSet<IListener>();

	static long s_requestStamp = 0;

	static Node s_focusOwner = null;
	
	/**
	 * Blocking is counted, so nested block/release pairs work. Focus stays blocked until every
	 * block has been released.
	 */
	static long s_blockFocus = 0;
	
	public static synchronized void blockFocusManagement() {
		s_blockFocus = s_blockFocus + 1;
	}
	
	public static synchronized void releaseFocusManagement() {
		s_blockFocus = s_blockFocus - 1;
		// Extra releases are clamped, so the counter never goes below zero.
		if (s_blockFocus < 0)
			s_blockFocus = 0;
	}
	
	public static void ensureThatComponentOrSubComponentIsFocused(Node n, Object caller) {
		if (s_blockFocus > 0)
			return;
		CLog.L.log(CLog.LL_INF,  "########## CCFocusSetter: " + n);
		Scene sc = n.getScene();
		Node focusedNode = sc.getFocusOwner();
		// A non-editable text input is treated as having no focus, so focus is moved into n.
		if (focusedNode instanceof TextInputControl && !((TextInputControl)focusedNode).isEditable())
			focusedNode = null;
		if (focusedNode == null)
			requestFocusInComponentOrSubcomponent(n, caller);
		else {
			// If focus is already inside n, or on n itself, it is left where it is.
			if (checkIfNodeIsContainedInNode(focusedNode, n)) {
				// is contained => can stay there
				return;
			} else {
				// is not contained => so move focus now
				requestFocusInComponentOrSubcomponent(n, caller);
			}
		}

	}

	private static boolean checkIfNodeIsContainedInNode(Node childNode, Node potencialParentNode) {
		Node currentNode = childNode;
		// This walks up the scene-graph parent chain. A node counts as contained in itself.
		while (currentNode != null) {
			if (currentNode == potencialParentNode)
				return true;
			currentNode = (Node) currentNode.getParent();
		}
		return false;
	}

	public static void requestFocusInComponentOrSubcomponent(Node c, Object caller) {
		if (s_blockFocus > 0)
			return;
		CLog.L.log(CLog.LL_INF,  "########## CCFocusSetter: " + c);
		if (c instanceof CC_Control)
			CLog.L.log(CLog.LL_INF,  "########## (RFICOSC) CCFOCUSSETTER: " + ((CC_Control)c).getControlContent());
		// drill down the children to find a component to be focused
		boolean result = drillDownFocus(c, caller);
		if (!result) {
			// move to parent
			Node parent = (Node) c.getParent();
			// CC controls climb by their CC parent rather than their scene-graph parent.
			if (c instanceof CC_Control)
				parent = ((CC_Control) c).getCCParent();
			if (parent == null) {
				// if parent is null then component sets itself as focused even if it is not traversable
				c.setFocusTraversable(true);
				requestFocus(c, caller);
			} else
				requestFocusInComponentOrSubcomponent(parent, "requestFocusInComponentOrSubcomponent");
		}
	}

	public static void requestFocus(Window stage) {
		if (s_blockFocus > 0)
			return;
		stage.requestFocus();
	}
	
	public static void requestFocus(Node c, Object caller) {
		if (s_blockFocus > 0)
			return;
		CLog.L.log(CLog.LL_INF,  "########## CCFocusSetter: " + c);
		if (c == null)
			return;
		if (caller == null)
			caller = "unknown";
		// The stamp counts every focus request that passes the block and null checks.
		s_requestStamp = s_requestStamp + 1;
		CLog.L.log(CLog.LL_INF,  "########## (RF) CCFOCUSSETTER: " + c.getClass().getName() + "/" + caller);
		// Listeners are told before the node actually requests focus.
		for (IListener listener : s_listeners) {
			listener.reactOnFocusRequest(c);
		}
		c.requestFocus();
	}

	public interface ICanReceiveFocus {
		
	}
	
	private static boolean drillDownFocus(Node c, Object caller) {
		// This is a depth-first search in pre-order. A CC_Control is judged by getCCEnabled
		// instead of isDisable. A focusable but disabled node still has its children searched.
		if (c.isFocusTraversable() || c instanceof ICanReceiveFocus) {
			if (c instanceof CC_Control) {
				if (((CC_Control) c).getCCEnabled()) {
					requestFocus(c, caller);
					return true;
				}
			} else
				if (!c.isDisable()) {
					requestFocus(c, caller);
					return true;
				}
		}
		// now go down
		if (c instanceof Parent) {
			Parent co = (Parent) c;
			for (Node child : co.getChildrenUnmodifiable()) {
				boolean result = drillDownFocus(child, caller);
				if (result)
					return true;
			}
		}
		return false;
	}
	
	public static void setFocusOwner(Node focusOwner) {
		s_focusOwner = focusOwner;
	}
	
	public static Node getFocusOwner() {
		return s_focusOwner;
	}
	
	public static void addListener(IListener listener) {
		s_listeners.add(listener);
	}

	public static void removeListener(IListener listener) {
		s_listeners.remove(listener);
	}
	
	public static boolean checkIfNodeOrSubNodeIsFocused (Node n) {
		if (n == null) // no node?
			return false;
		if (n.getScene() == null) // no scene?
			return false;
		Node focusOwner = n.getScene().getFocusOwner(); // focus owner in scene?
		if (focusOwner == null)
			return false;
		if (n == focusOwner) // focus at this node?
			return true;
		List<Node> parents = CCFxUtil.findParentNodes(focusOwner); // seek for being child in any node ?
		if (parents.contains(n))
			return true;
		return false;
	}
	
	public static void focusNextComponent(CC_Control control) {
		try {
			// find the top control, down-flattened list of the controls
			CC_Control top = CCFxUtil.findTopCCControl(control);
			List<CC_Control> l = new ArrayList<CC_Control>();
			CCFxUtil.dumpIntoList(top, l);
			// The search starts after the control and wraps around. With 5 controls and index 3,
			// it checks 4, 0, 1 and 2, and never returns the control itself.
			int index = l.indexOf(control);
			for (int i = 1; i < l.size(); i++) {
				int nextIndex = (index + i) % l.size();
				CC_Control nextControl = l.get(nextIndex);
				if (nextControl.getCCFocusable()) {
					// Focus goes through requestFocusInComponentOrSubcomponent, so the chosen
					// control may pass focus on to a child or a parent.
					CCFocusSetter.requestFocusInComponentOrSubcomponent(nextControl, new CallerObject());
					return;
				}
			}
		} catch (Throwable t) {
			
		}
	}

}
