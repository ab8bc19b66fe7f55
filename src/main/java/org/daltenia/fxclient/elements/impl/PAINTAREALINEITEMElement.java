/*
 * Mirrors one line item of the parent paint area. The setters store server-sent attribute values
 * and raise per-attribute change flags. applyComponentData later pushes only the flagged values
 * into the CC_PaintArea line item and clears the flags. createComponent must run first, because it
 * obtains the item from the parent PAINTAREAElement and attaches a mouse listener; mouse events
 * that match become an invoke call to the server. The element owns no control of its own, so
 * getComponent returns null and the item lives inside the parent's paint area.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.input.MouseEvent;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_PaintArea;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.page.GlobalEventHandler;

public class PAINTAREALINEITEMElement extends PageElement {
	
	/**
	 * Shared default handed to decodeRectangle by setBounds.
	 */
	static CCRectangle DUMMYBOUNDS = new CCRectangle(0,0,100,100);
	
	//
	// Lifecycle etc.
	//
	boolean m_boundsNotSet = true;
	CC_PaintArea.PaintAreaLineItem m_paintAreaLineItem;
	
	//
	// Member variables
	//
	CCRectangle m_bounds = new CCRectangle(0,0,100,100);
	boolean m_changeBounds = false;
	
	int m_linesize = 1;
	String m_linecolor;
	String m_foreground;
	String m_text;
	int m_arrowfrom = 0;
	int m_arrowto = 0;
	int m_zindex = 0;
	
	boolean m_changeLinesize = false;
	boolean m_changeForeground = false;
	boolean m_changeText = false;
	boolean m_changeLinecolor = false;
	/**
	 * One flag covers both arrow ends, so setting either arrowfrom or arrowto resends both values
	 * to the item.
	 */
	boolean m_changeArrow = false;
	boolean m_changeZindex = false;
	private boolean m_changeTooltip = false;
	
	//
	// Data binding
	//
	/**
	 * bounds
	 * -------------------------------------------------------------------
	 */
	public void setBounds (String value) {
		m_bounds = FXValueManager.decodeRectangle(value, DUMMYBOUNDS);
		m_changeBounds = true;
	}
	public String getBounds () {
		return FXValueManager.encodeRectangle(m_bounds);
	}
	/**
	 * linesize
	 * -------------------------------------------------------------------
	 */
	public void setLinesize (String value) {
		m_linesize = ValueManager.decodeInt(value, 1);
		m_changeLinesize = true;
	}
	public String getLinesize () {
		return m_linesize + "";
	}
	/**
	 * foreground
	 * -------------------------------------------------------------------
	 */
	@Override
	public void setForeground (String value) {
		m_foreground = value;
		m_changeForeground = true;
	}
	@Override
	public String getForeground() {
		return m_foreground;
	}
	/**
	 * text
	 * -------------------------------------------------------------------
	 */
	public void setText (String value) {
		m_text = value;
		m_changeText = true;
	}
	public String getText () {
		return m_text;
	}
	/**
	 * linecolor
	 * -------------------------------------------------------------------
	 */
	public void setLinecolor (String value) {
		m_linecolor = value;
		m_changeLinecolor = true;
	}
	public String getLinecolor () {
		return m_linecolor;
	}
	/**
	 * arrowfrom
	 * -------------------------------------------------------------------
	 */
	public void setArrowfrom (String value) {
		m_arrowfrom = ValueManager.decodeInt(value, 0);
		m_changeArrow = true;
	}
	public String getArrowfrom () {
		return m_arrowfrom + "";
	}
	/**
	 * arrowto
	 * -------------------------------------------------------------------
	 */
	public void setArrowto (String value) {
		m_arrowto = ValueManager.decodeInt(value, 0);
		m_changeArrow = true;
	}
	public String getArrowto () {
		return m_arrowto + "";
	}
	/**
	 * zindex
	 * -------------------------------------------------------------------
	 */
	public void setZindex (String value) {
		m_zindex = ValueManager.decodeInt(value, 0);
		m_changeZindex = true;
	}
	public String getZindex () {
		return m_zindex + "";
	}
	/**
	 * tooltip
	 */
	@Override
	public void setTooltip(String value)
		{
		m_changeTooltip = true;
		super.setTooltip(value);
		}

	//
	// Lifecycle
	//
	@Override
	public void createComponent() {
		// Requires the parent to be a PAINTAREAElement (see getParent); the parent creates the
		// item here and takes it back in destroyElement.
		m_paintAreaLineItem = getParent().createPaintAreaLineItem();
		m_paintAreaLineItem.setListener(new CC_PaintArea.IPaintAreaLineItemListener() {
			@Override
			public void reactOnMouseEvent(final CC_PaintArea.PaintAreaLineItem pali, final MouseEvent mouseEvent) {
				// Without an invokeevent, mouse events on the item are ignored.
				if (getInvokeevent() == null) {
					return;
				}
				boolean match = CCFxUtil.checkIfMouseEventMatchesInvokeevent(getInvokeevent(), mouseEvent);
				if (match) {
					callServerInvoke(mouseEvent);
				}
			}
		});
	}
	@Override
	public void destroyElement () {
		// The item is taken out of the parent's paint area first, then base teardown runs, then
		// the item and bounds references are cleared.
		getParent().removePaintAreaLineItem(m_paintAreaLineItem);
		super.destroyElement();
		m_paintAreaLineItem = null;
		m_bounds = null;
	}
	@Override
	public CC_Control getComponent() {
		return null;
	}

	@Override
	public void applyComponentData () {
		super.applyComponentData();
		// Enabled state is recomputed on every pass rather than flagged: the item is enabled
		// exactly when an invokeevent is set.
		if (getInvokeevent() != null) {
			m_paintAreaLineItem.setEnabled(true);
		} else {
			m_paintAreaLineItem.setEnabled(false);
		}
		if (m_changeTooltip) {
			m_changeTooltip= false;
			m_paintAreaLineItem.setTooltip(getTooltip());
		}
		if (m_changeArrow) {
			m_changeArrow = false;
			m_paintAreaLineItem.setArrowfrom(m_arrowfrom);
			m_paintAreaLineItem.setArrowto(m_arrowto);
		}
		if (m_changeText) {
			m_changeText = false;
			m_paintAreaLineItem.setText(m_text);
		}
		if (m_changeForeground) {
			m_changeForeground = false;
		}
		if (m_changeLinecolor) {
			m_changeLinecolor = false;
		}
		if (m_changeLinesize) {
			m_changeLinesize = false;
			m_paintAreaLineItem.setLinesize(m_linesize);
		}
		if (m_changeZindex) {
			m_changeZindex = false;
		}
		if (m_changeBounds) {
			m_changeBounds = false;
			// m_boundsNotSet stays true until bounds are first applied. On that first change both
			// current and next bounds get the same rectangle; later changes only set the next
			// bounds and leave the current bounds as they are.
			if (m_boundsNotSet) {
				m_boundsNotSet = false;
				m_paintAreaLineItem.setCurrentBounds(m_bounds);
				m_paintAreaLineItem.setNextBounds(m_bounds);
			} else {
				m_paintAreaLineItem.setNextBounds(m_bounds);
			}
		}
		
	}
	
	public void invalidateLayoutSizeBuffer () {
		return;
	}
	/**
	 * Parent
	 */
	@Override
	public PAINTAREAElement getParent() {
		// The cast fails with ClassCastException if this element's parent is not a
		// PAINTAREAElement.
		return (PAINTAREAElement) super.getParent();
	}
	
	/**
	 * Server calls
	 */
	private void callServerInvoke (MouseEvent event) {
		// Sends an invoke with four zero arguments, then the click count and the alt, shift and
		// control key states from GlobalEventHandler; for a double click the fifth argument is 2.
		getPage().callServerWhenPossible(m_this, getId() + ".action", 
			"invoke(0,0,0,0," + event.getClickCount() + "," + GlobalEventHandler.getAltKeyIsPressed() + "," + GlobalEventHandler.getShiftKeyIsPressed() + "," + GlobalEventHandler.getControlKeyIsPressed() + ")", null);
	}
}
