/*
 * Filters keyboard and mouse events on JavaFX nodes while input is blocked, and keeps modifier-key
 * flags, left-button state and activity time stamps in static fields. addGlobalEventFilters
 * installs two shared filter instances on a node; both read the blocked flag through isBlocked,
 * and blockEvents sets that flag and restarts the blocked-click count. processMouseEvent and
 * processKeyEvent refresh the modifier flags and time stamps when called and report user activity
 * to ClientMessageGenerator. All state is static, so every node given these filters shares one
 * blocked status and one click counter.
 */
package org.daltenia.fxclient.page;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.controls.CCFxUtil;

/**
 * Global event mechanism: events that occur while input is blocked get
 * consumed. This happens here.
 * 
 */
@SuppressWarnings("restriction")
public class GlobalEventHandler {

	// special consumer to block key events
	static public class BlockKeyEventFilter implements EventHandler<KeyEvent> {
		/**
		 * Time of the last ALT release, compared against later KEY_TYPED events; stays 0 until ALT
		 * has been released once.
		 */
		long i_altUpStamp = 0;
		boolean i_altPressedAndSpecialKeyCodeOccurred = false;

		public BlockKeyEventFilter() {
		}

		@Override
		public void handle(KeyEvent event) {
			// The flag is set or cleared only on KEY_PRESSED, so it describes the most recent
			// press: after ALT+LEFT it is true, but a following press of any other key clears it.
			if (event.getEventType() == KeyEvent.KEY_PRESSED) {
				if (event.isAltDown() && (event.getCode() == KeyCode.LEFT || event.getCode() == KeyCode.RIGHT || event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN)) {
					i_altPressedAndSpecialKeyCodeOccurred = true;
				} else {
					i_altPressedAndSpecialKeyCodeOccurred = false;
				}
			}

			//
			// ALT+LEFT/RIGHT/UP/DOWN: a 'typed' event following shortly
			// after ALT was released gets consumed
			//
			if (event.getCode() == KeyCode.ALT && event.getEventType() == KeyEvent.KEY_RELEASED) {
				i_altUpStamp = System.currentTimeMillis();
			}
			if (i_altPressedAndSpecialKeyCodeOccurred && event.getEventType() == KeyEvent.KEY_TYPED) {
				long now = System.currentTimeMillis();
				// The window is 10 ms: with ALT released at 1000 ms, a typed event at 1005 ms is
				// consumed and one at 1010 ms passes. Consuming here does not return, so the
				// blocked check below still runs.
				if (now - i_altUpStamp < 10) {
					CLog.L.log(CLog.LL_INF, "---------- EVENT BLOCKED " + event);
					event.consume();
				}
			}

			//
			// if input blocked --> consume everything but key released
			//
			if (isBlocked() == false) {
				return;
			}
			// While blocked, only KEY_RELEASED passes; pressed and typed events are consumed.
			if (event.getEventType() == KeyEvent.KEY_RELEASED) {
				return;
			}
			CLog.L.log(CLog.LL_INF, "---------- EVENT BLOCKED " + event);
			event.consume();

		}
	}

	// special consumer to block mouse events
	static public class BlockMouseEventFilter implements EventHandler<MouseEvent> {

		public BlockMouseEventFilter() {
		}

		@Override
		public void handle(MouseEvent event) {
			//
			// keep track of the left mouse button status
			//
			if (event.getButton() == MouseButton.PRIMARY && event.getEventType() == MouseEvent.MOUSE_PRESSED) {
				s_leftMouseIsPressed = true;
			}
			if (event.getButton() == MouseButton.PRIMARY && event.getEventType() == MouseEvent.MOUSE_RELEASED) {
				CCFxUtil.invokeLater(new Runnable() {
					public void run() {
						s_leftMouseIsPressed = false;
					}
				});
			}
			if (isBlocked() == false) {
				return;
			}
			// Counts presses since the last blockEvents call, which resets it to 0.
			if (event.getEventType() == MouseEvent.MOUSE_PRESSED) {
				s_blockedMouseClickCounter++;
			}
			// Either condition lets press, release and click through. For example, a third press
			// at click count 3 makes the counter 3 and is consumed, while a third slow press at
			// click count 1 still passes.
			if (event.getClickCount() <= 2 || s_blockedMouseClickCounter <= 2) {
				// for first two clicks we allow press/released/clicked,
				// further clicks get consumed
				if (event.getEventType() == MouseEvent.MOUSE_PRESSED) {
					return;
				}
				if (event.getEventType() == MouseEvent.MOUSE_RELEASED) {
					return;
				}
				if (event.getEventType() == MouseEvent.MOUSE_CLICKED) {
					return;
				}
			}
			//
			// all further mouse gestures except exiting get consumed
			//
			if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
				return;
			}
			if (event.getEventType() == MouseEvent.MOUSE_EXITED_TARGET) {
				return;
			}
			CLog.L.log(CLog.LL_INF, "---------- EVENT BLOCKED " + event.getClickCount() + "/" + event.getEventType() + "/" + s_blockedMouseClickCounter);
			event.consume();

		}
	}

	//
	// flags for ctrl. shift. alt pressed states
	//
	static boolean s_shiftKeyIsPressed = false;
	static boolean s_controlKeyIsPressed = false;
	static boolean s_altKeyIsPressed = false;

	//
	// status of the left mouse button and time stamps of last events
	//
	static boolean s_leftMouseIsPressed = false;
	static long s_lastMouseEvent = 0;
	static javafx.scene.input.MouseEvent s_lastMouseEventObject = null;
	static long s_lastKeyEvent = 0;
	static long s_lastUserActivity = 0; // activities of key events - or mouse events that are not entered/exited/moved

	//
	// counting the number of mouse presses since blocking was set
	static int s_blockedMouseClickCounter = 0;
	static double s_blockedStart; // time when blocking was last set

	//
	// instances of used filter objects
	static BlockKeyEventFilter s_blockKeyEventFilter = new BlockKeyEventFilter();
	static BlockMouseEventFilter s_blockMouseEventFilter = new BlockMouseEventFilter();

	public static boolean getLeftMouseIsPressed() {
		return s_leftMouseIsPressed;
	}

	public static boolean getShiftKeyIsPressed() {
		return s_shiftKeyIsPressed;
	}

	public static boolean getControlKeyIsPressed() {
		return s_controlKeyIsPressed;
	}

	public static boolean getAltKeyIsPressed() {
		return s_altKeyIsPressed;
	}

	public static long getWhenOfLastMouseEvent() {
		return s_lastMouseEvent;
	}

	public static long getWhenOfLastKeyEvent() {
		return s_lastKeyEvent;
	}

	/**
	 * Gives -1 when the left button is not tracked as pressed. Otherwise it gives 1 if the last
	 * recorded event has the primary button down and 3 if not. With no recorded event it gives 1.
	 * The recorded event is set only by processMouseEvent, so it can lag the filter's press
	 * tracking.
	 */
	public static int getMouseButton() {
		if (!s_leftMouseIsPressed) {
			return -1;
		}
		if (s_lastMouseEventObject != null) {
			if (s_lastMouseEventObject.isPrimaryButtonDown()) {
				return 1;
			} else {
				return 3;
			}
		} else {
			return 1;
		}
	}

	/**
	 * Both true and false reset the click counter and start time.
	 */
	public static void blockEvents(boolean value) {
		s_blocked = value;
		s_blockedStart = System.currentTimeMillis();
		s_blockedMouseClickCounter = 0;
	}

	public static void processMouseEvent(javafx.scene.input.MouseEvent event) {
		// The flags are rebuilt from this event alone, so they reflect whichever event either
		// process method saw last.
		s_shiftKeyIsPressed = false;
		s_controlKeyIsPressed = false;
		s_altKeyIsPressed = false;
		//
		s_lastMouseEvent = System.currentTimeMillis();
		s_lastMouseEventObject = event;
		//
		if (event.getEventType() != MouseEvent.MOUSE_ENTERED && event.getEventType() != MouseEvent.MOUSE_EXITED_TARGET && event.getEventType() != MouseEvent.MOUSE_EXITED && event.getEventType() != MouseEvent.MOUSE_ENTERED_TARGET && event.getEventType() != MouseEvent.MOUSE_MOVED) {
			s_lastUserActivity = s_lastMouseEvent;
			ClientMessageGenerator.getInstance().updateLastActivity();
		}
		//
		if (event.isShiftDown()) {
			s_shiftKeyIsPressed = true;
		}
		if (event.isControlDown()) {
			s_controlKeyIsPressed = true;
		}
		if (event.isAltDown()) {
			s_altKeyIsPressed = true;
		}
	}

	public static void processKeyEvent(javafx.scene.input.KeyEvent event) {
		s_shiftKeyIsPressed = false;
		s_controlKeyIsPressed = false;
		s_altKeyIsPressed = false;
		//
		s_lastKeyEvent = System.currentTimeMillis();
		s_lastUserActivity = s_lastKeyEvent;
		ClientMessageGenerator.getInstance().updateLastActivity();
		//
		if (event.isShiftDown()) {
			s_shiftKeyIsPressed = true;
		}
		if (event.isControlDown()) {
			s_controlKeyIsPressed = true;
		}
		if (event.isAltDown()) {
			s_altKeyIsPressed = true;
		}
		//
		if (s_blocked) {
			CLog.L.log(CLog.LL_INF, "---------- EVENT BLOCKED " + event);
			event.consume();
		}
	}

	//
	// blocking status
	//
	public static boolean s_blocked;

	public static boolean isBlocked() {
		return s_blocked;
	}
	
	//
	// install consumers for global event
	//
	public static void addGlobalEventFilters(Node node) {
		// The same static instances serve every node, so the ALT-release state in the key filter
		// is shared across all of them.
		node.addEventFilter(KeyEvent.ANY, s_blockKeyEventFilter);
		node.addEventFilter(MouseEvent.ANY, s_blockMouseEventFilter);
	}
	
	//
	// helpers to get various information
	//
	public static long getLastKeyEvent() {
		return s_lastKeyEvent;
	}

	public static long getLastMouseEvent() {
		return s_lastMouseEvent;
	}

	public static long getLastUserActivity() {
		return s_lastUserActivity;
	}

	public static javafx.scene.input.MouseEvent getLastMouseEventObject() {
		return s_lastMouseEventObject;
	}
}
