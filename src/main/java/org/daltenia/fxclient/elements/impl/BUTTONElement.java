/*
 * Button element that reports clicks and hotkey presses to the server as an action call. Attribute
 * setters store values and raise change flags, and applyComponentData pushes only the changed ones
 * to the CC_Button made in createComponent. Both MyListener and the hotkey callback end in
 * triggerServer. It collects click position, button size, click count, modifier keys and mouse
 * button, and sends them through callServerWhenPossible as an invoke(...) string on the ".action"
 * property of this element's id.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElementColumn;
import org.daltenia.fxclient.page.GlobalEventHandler;

public class BUTTONElement extends PageElementColumn {

	protected CC_Button m_button;

	class MyListener implements CC_Button.IListener {
		public void reactOnAction(CC_Event event) {
			triggerServer(event);
		}
	}

	boolean m_contentareafilled = true;
	boolean m_changeContentareafilled = false;

	String m_text;
	boolean m_changeText = false;

	String m_image;
	boolean m_changeImage = false;
	int m_imagewidth = 0;
	int m_imageheight = 0;

	/**
	 * Only stored and returned here; applyComponentData does not pass it to the button.
	 */
	boolean m_iconrollover = false;

	protected String m_horizontaltextposition;
	protected String m_verticaltextposition;
	/**
	 * Shared by both text position setters, so changing either one sends both values together.
	 */
	boolean m_changeTextposition = false;

	boolean m_doubleclickenabled = false;
	boolean m_changeDoubleclickenabled = false;

	public void setHorizontaltextposition(String value) {
		m_horizontaltextposition = value;
		m_changeTextposition = true;
	}

	public String getHorizontaltextposition() {
		return m_horizontaltextposition;
	}

	public void setVerticaltextposition(String value) {
		m_verticaltextposition = value;
		m_changeTextposition = true;
	}

	public String getVerticaltextposition() {
		return m_verticaltextposition;
	}

	public void setContentareafilled(String value) {
		m_contentareafilled = ValueManager.decodeBoolean(value, true);
		m_changeContentareafilled = true;
	}

	public String getContentareafilled() {
		return m_contentareafilled + "";
	}

	public void setText(String text) {
		m_text = text;
		m_changeText = true;
	}

	public String getText() {
		return m_text;
	}

	public void setImage(String value) {
		m_image = value;
		m_changeImage = true;
	}

	public String getImage() {
		return m_image;
	}

	/**
	 * Width and height share m_changeImage, so a size change rebuilds the whole image graphic.
	 */
	public void setImagewidth(String value) {
		m_imagewidth = ValueManager.decodeSize(value, 0);
		m_changeImage = true;
	}

	public String getImagewidth() {
		return m_imagewidth + "";
	}

	public void setImageheight(String value) {
		m_imageheight = ValueManager.decodeSize(value, 0);
		m_changeImage = true;
	}

	public String getImageheight() {
		return m_imageheight + "";
	}

	public void setIconrollover(String value) {
		m_iconrollover = ValueManager.decodeBoolean(value, false);
	}

	public String getIconrollover() {
		return m_iconrollover + "";
	}

	public void setDoubleclickenabled(String value) {
		m_doubleclickenabled = ValueManager.decodeBoolean(value, false);
		m_changeDoubleclickenabled = true;
	}

	public String getDoubleclickenabled() {
		return m_doubleclickenabled + "";
	}

	@Override
	public void createComponent() {
		m_button = new CC_Button(getPage());
		m_button.setListener(new MyListener());
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		try {
			// Detaches the listener so the released control no longer calls into this element; any
			// error here is ignored.
			m_button.setListener((CC_Button.IListener) null);
		} catch (Throwable e) {
		}
		m_button = null;
	}

	@Override
	public CC_Control getComponent() {
		return m_button;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();

		if (m_changeContentareafilled) {
			m_changeContentareafilled = false;
			m_button.setContentAreaFilled(m_contentareafilled);
		}

		if (m_changeText) {
			m_changeText = false;
			m_button.setText(m_text);
		}

		if (m_changeImage) {
			m_changeImage = false;
			// A null image removes the graphic from the button.
			if (m_image == null) {
				m_button.setGraphic(null);
			} else {
				Image image = getPage().loadImageIcon(m_image);
				CCImageViewWrapper imageView = new CCImageViewWrapper(false);
				imageView.setImage(image);
				// A width or height of 0 means the image's own size, cut to int; for example a
				// 32x16 image with imagewidth 20 is shown at 20x16.
				if (m_imagewidth != 0) {
					imageView.setExplicitWidth(m_imagewidth);
				} else {
					imageView.setExplicitWidth((int) image.getWidth());
				}
				if (m_imageheight != 0) {
					imageView.setExplicitHeight(m_imageheight);
				} else {
					imageView.setExplicitHeight((int) image.getHeight());
				}

				m_button.setGraphic(imageView);
			}
		}

		if (m_changeTextposition) {
			m_changeTextposition = false;
			m_button.setTextPosition(m_horizontaltextposition, m_verticaltextposition);
		}

		if (m_changeDoubleclickenabled) {
			m_changeDoubleclickenabled = false;
			m_button.setDoubleclickenabled(m_doubleclickenabled);
		}

	}

	@Override
	protected Runnable createHotkeyCallBack() {
		return new Runnable() {
			@Override
			public void run() {
				try {
					// A hotkey has no event, so triggerServer sends its default click values.
					triggerServer(null);
				} catch (Throwable t) {
					CLog.L.log(CLog.LL_ERR, "Error when processing hotkey callback", t);
				}
			}
		};
	}

	protected void triggerServer(CC_Event event) {
		// A disabled button sends nothing to the server.
		if (m_button.getCCEnabled() == false)
			return;
		// These defaults of -1, and 0 for the mouse button, are sent when no mouse event is
		// available.
		int clickCount = -1;
		int xClick = -1;
		int yClick = -1;
		int widthClick = (int) m_button.getWidth();
		int heightClick = (int) m_button.getHeight();
		int mouseButton = 0;
		try {
			// With a null event, as from the hotkey callback, this access throws inside the try
			// and the defaults are kept.
			if (event.getMouseEvent() != null) {
				MouseEvent me = event.getMouseEvent();
				clickCount = me.getClickCount();
				xClick = (int) me.getX();
				yClick = (int) me.getY();
				mouseButton = FXValueManager.getMouseButtonIntFromMouseEvent(me);
			}
		} catch (Throwable t) {
		}

		// A single click at 10,5 on an 80x24 button sends
		// "invoke(10,5,80,24,1,false,false,false,n)", where n comes from
		// getMouseButtonIntFromMouseEvent; a hotkey sends "invoke(-1,-1,80,24,-1,...,0)" with the
		// current Alt, Shift and Control states.
		getPage().callServerWhenPossible(
				this,
				getId() + ".action",
				"invoke(" + xClick + "," + yClick + "," + widthClick + "," + heightClick + "," + clickCount
						+ "," + GlobalEventHandler.getAltKeyIsPressed() 
						+ "," + GlobalEventHandler.getShiftKeyIsPressed()
						+ "," + GlobalEventHandler.getControlKeyIsPressed()
						+ "," + mouseButton
						+ ")",
				null);
	}

}
