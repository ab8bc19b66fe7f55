package org.daltenia.fxclient.elements;

/**
 * Interface for optional check to be executed for each element to check if element is really
 * visible to user (for instance not hidden by shapes)
 */
public interface IManageVisibilityToUser
{
	/**
	 * Implementations return true only when pe really counts as visible to the user.
	 */
	public boolean checkIfElementIsVisible(PageElement pe);
}
