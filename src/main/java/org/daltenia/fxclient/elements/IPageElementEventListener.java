package org.daltenia.fxclient.elements;

/**
 * Interface which allows to catch all actions/clicks/etc done by the user
 */
public interface IPageElementEventListener
{
	/**
	 * Receives each user action on pe, with its type and event type.
	 */
	public void reactOnEvent(Object type, PageElement pe, int eventtype);
}
