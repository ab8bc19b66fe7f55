/*
 * Wraps a JavaFX event together with an integer id, the source control and an optional server
 * method name, and records which integer markers have already handled it. Handlers mark it with
 * markAsAlreadyProcessed and test it with checkIfAlreadyProcessed; the typed getters cast the
 * wrapped event.
 */
package org.daltenia.fxclient.cccontrols;

import java.util.HashSet;
import java.util.Set;

import javafx.event.Event;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;

public class CC_Event {

  int m_id;

  Event m_originalEvent;

  CC_Control m_source;

  /**
   * Marker values are autoboxed Integers, so marking the same value twice leaves a single entry.
   */
  Set<Object> m_alreadyProcessed = new HashSet<Object>();

  String m_serverCalledMethod = null;

  boolean m_treated = false;

  public CC_Event(int id, Event event, CC_Control source, String serverCalledMethod) {
    m_id = id;
    m_originalEvent = event;
    m_source = source;
    m_serverCalledMethod = serverCalledMethod;
  }

  public int getId() {
    return m_id;
  }

  public Event getOriginalEvent() {
    return m_originalEvent;
  }

  public CC_Control getSource() {
    return m_source;
  }

  public void markAsAlreadyProcessed(int value) {
    m_alreadyProcessed.add(value);
  }

  public boolean checkIfAlreadyProcessed(int value) {
    if (m_alreadyProcessed.contains(value))
      return true;
    return false;
  }

  /**
   * True once any value at all has been marked, whichever it was.
   */
  public boolean checkIfAlreadyProcessed() {
    if (m_alreadyProcessed.size() > 0)
      return true;
    return false;
  }

  /**
   * Unchecked cast: if the wrapped event is of another kind, this and the getters below throw
   * ClassCastException.
   */
  public MouseEvent getMouseEvent() {
    return (MouseEvent) m_originalEvent;
  }

  public KeyEvent getKeyEvent() {
    return (KeyEvent) m_originalEvent;
  }

  public DragEvent getDragEvent() {
    return (DragEvent) m_originalEvent;
  }

  public ScrollEvent getScrollEvent() {
    return (ScrollEvent) m_originalEvent;
  }

  public String getServerCalledMethod() {
    return m_serverCalledMethod;
  }

}
