/*
 * Target for direct updates: sets one attribute on the component with a given id.
 */
package org.daltenia.client.util.directupdate;

public interface IDirectUpdateClient {


    public void updateElement(String componentId, String attribute, String value);

}
