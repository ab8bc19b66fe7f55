package org.daltenia.fxclient.page;

/**
 * Event codes. The values do not follow declaration order (mouseRightPressed is 6), and they match
 * IEventConstants.
 */
public interface EventConstants {
	public final int EVENT_mousePressed = 1;
	public final int EVENT_mouseRightPressed = 6;
	public final int EVENT_mouseReleased = 2;
	public final int EVENT_focusGained = 3;
	public final int EVENT_focusLost = 4;
	public final int EVENT_contentChanged = 5;
	public final int EVENT_keyPressed = 7;
	public final int EVENT_keyReleased = 8;
	public final int EVENT_actionPerformed = 9;
	public final int EVENT_mouseEntered = 10;
	public final int EVENT_mouseExited = 11;
	public final int EVENT_f1request = 12;
	public final int EVENT_mouseMoved = 13;
	public final int EVENT_mouseReleasedAndNotMoved = 14; // special mouse released handling (released only if no dragging involved, in other case a mousemoved takes place after)
}
