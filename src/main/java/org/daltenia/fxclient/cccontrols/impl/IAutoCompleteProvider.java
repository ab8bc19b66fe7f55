/*
 * Supplies autocomplete proposals for a user id as TextId entries, each holding display text, id,
 * comment and image; toString returns the text, so default list rendering shows it.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.List;

public interface IAutoCompleteProvider {
		
	public List<TextId> readProposals(
			String userId);

	public class TextId
	{
		String i_text;
		String i_id;
		String i_comment;
		String i_image;

		public TextId(String text, String id, String comment, String image)
		{
			i_text = text;
			i_id = id;
			i_comment = comment;
			i_image = image;
		}
		
		public String getText()
		{
			return i_text;
		}
		
		public String getId()
		{
			return i_id;
		}
		
		public String getComment()
		{
			return i_comment;
		}
		
		@Override
		public String 	toString()
		{
			return i_text;
		}
		
		public String getImage()
		{
			return i_image;
		}
	}
}
