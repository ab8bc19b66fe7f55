package org.daltenia.fxclient.controls;

import javafx.scene.Node;

/**
 * Keeps a set of components that are excluded when components are enabled or disabled
 * recursively
 * 
 *
 */
public interface IComponentEnablingBlacklist
{
  /**
   * True for a component that was added and has not since been removed or cleared.
   */
  public boolean checkIfComponentIsBlacklisted (Node component);
  
  public void clearBlacklist ();
  
  public void addComponentToBlacklist(Node component);
  
  public void removeComponentFromBlacklist (Node component);
}
