package org.daltenia.fxclient.elements;

/**
 * Interface for those elements which use alignment when rendered
 */
public interface IPageElementAlignable
{
	/**
	 * Called when rendering, with the visible width to align within.
	 */
	public void applyAllign(int visibleWidth);
}
