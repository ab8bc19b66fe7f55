/*
 * Full-size error view with the message in a text area and a button that ends the VM with status
 * 1.
 */
package org.daltenia.fxclient.elements;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;

public class PageBrowserSevereError extends Pane
{
	String m_message="";
	Button m_exitButton = new Button();
	TextArea m_textArea = new TextArea();
	
	public PageBrowserSevereError (String message)
	{
		getChildren().add(m_textArea);
		getChildren().add(m_exitButton);
		m_message = message;
		m_textArea.setText(message);
		m_exitButton.setText("Close client");
		m_exitButton.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent> ()
		{
			@Override
			public void handle(ActionEvent arg0)
			{
				System.exit(1);
			}
		});
		m_exitButton.setStyle("-fx-background-color: #FFC080");
		
	}
	
	@Override
	protected void layoutChildren()
	{
		double w = this.getWidth();
		double h = this.getHeight();
		// The text area fills the pane, and the button sits above it at its preferred size, 30 px
		// from the right and bottom edges: an 800×600 pane with a 100×25 button puts it at (670,
		// 545).
		m_textArea.resizeRelocate(0,0,w,h);
		double bw = m_exitButton.prefWidth(0);
		double bh = m_exitButton.prefHeight(0);
		m_exitButton.resizeRelocate(w-30-bw,h-30-bh,bw,bh);
	}
}
