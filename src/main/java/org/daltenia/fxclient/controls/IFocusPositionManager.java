package org.daltenia.fxclient.controls;

public interface IFocusPositionManager
{
  /***
   * Returns true if the component manages the focus position within itself,
   * e.g. through its own keyboard navigation.
   * 
   */
  public boolean checkIfFocusPositionIsManagedWithinComponent();
}
