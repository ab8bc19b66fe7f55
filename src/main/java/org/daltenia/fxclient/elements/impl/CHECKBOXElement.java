/*
 * Binds a check box to server data. Setters store the selected state, the text and the
 * triple-state mode, each with a change flag, and applyComponentData pushes only flagged values
 * into the CC_CheckBox built by createComponent. A user click runs the action handler, which
 * reports the box's new state as dirty information under the element's id. createComponent must
 * run before applyComponentData, which uses m_checkBox without a null check.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_CheckBox;
import org.daltenia.fxclient.elements.PageElementColumn;

public class CHECKBOXElement extends PageElementColumn {

	Boolean m_selected;
	/**
	 * Starts as true, so the first apply always sets the box's selection, even if setSelected was
	 * never called.
	 */
	boolean m_changeSelected = true;

	public void setSelected(String value) {
		if (value == null) {
			m_selected = null;
		} else {
			m_selected = ValueManager.decodeBoolean(value, false);
		}
		m_changeSelected = true;
	}

	public String getSelected() {
		if (m_selected == null)
			return null;
		return m_selected + "";
	}

	String m_text;
	boolean m_changeText;

	public void setText(String value) {
		m_text = value;
		m_changeText = true;
	}

	public String getText() {
		return m_text;
	}

	boolean m_triplestate;

	public void setTriplestate(String value) {
		m_triplestate = ValueManager.decodeBoolean(value, false);
		// Changing the mode also re-applies the selection, because a null selection is kept only
		// in triple-state mode.
		m_changeSelected = true;
	}

	public String getTriplestate() {
		return m_triplestate + "";
	}

	CC_CheckBox m_checkBox;

	@Override
	public void createComponent() {
		m_checkBox = new CC_CheckBox(getPage());
		m_checkBox.addEventHandler(ActionEvent.ACTION, new MyActionHandler());
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_checkBox = null;
	}

	@Override
	public CC_Control getComponent() {
		return m_checkBox;
	}

	class MyActionHandler implements EventHandler<ActionEvent> {
		@Override
		public void handle(ActionEvent event) {
			processSelection(m_checkBox.isSelected());
		}
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeSelected) {
			m_changeSelected = false;
			// Outside triple-state mode a null selection is stored back as false. In triple-state
			// mode null reaches setSelected unchanged.
			if (!m_triplestate && m_selected == null) {
				m_selected = false;
			}
			m_checkBox.setSelected(m_selected);
		}
		if (m_changeText) {
			m_changeText = false;
			m_checkBox.setText(m_text);
		}
	}

	private void processSelection(boolean value) {
		// The server receives the text "true" or "false".
		registerDirtyInformation(getId(), value + "");
	}
}
