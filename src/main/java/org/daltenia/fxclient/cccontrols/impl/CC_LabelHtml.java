/*
 * Label that strips HTML tags from any text before display and applies the "cc_label" style
 * sequence.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_LabelHtml 
	extends CC_Label
{
	public CC_LabelHtml(IImageLoader imageLoader)
	{
		super(imageLoader);
		applyStyleSequence("cc_label");
	}

	public void setText(String text)
	{
		// Stripping happens before the parent's equality check, which compares against the
		// stripped text.
		text = ValueManager.removeAllHtmlTagsIfHtmlString(text);
		super.setText(text);
	}
	
}
