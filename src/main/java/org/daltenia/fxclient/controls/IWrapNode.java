package org.daltenia.fxclient.controls;

import javafx.scene.Node;

/***
 * Implemented by components that provide a node wrapping their content.
 * 
 */
public interface IWrapNode
{
  /**
   * Returns the node that wraps the component's content.
   */
  public Node getWrappedNode ();
}
