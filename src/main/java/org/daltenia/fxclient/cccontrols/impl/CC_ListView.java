/*
 * Wraps a JavaFX ListView of strings so callers can fill its items, choose single or multiple
 * selection, and set or read the selected indices. User selection changes reach the listener's
 * reactOnListSelectionUpdate through processSelectionChanged. The m_justUpdatingSelection flag
 * suppresses that callback while clearListItems or setListSelection change the selection from
 * code. ENTER, SPACE and mouse presses are reported separately as explicit updates.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Simple listview
 *
 */
public class CC_ListView extends CC_ControlHoldingInnerControl<ListView<String>> {

	IListener m_listener;

	public CC_ListView(IImageLoader imageLoader) {
		super(new ListView<String>(), imageLoader);
		init();
	}

	public CC_ListView(IImageLoader imageLoader, String styleSeq) {
		super(new ListView<String>(), imageLoader);
		init();
		applyStyleSequence(styleSeq);
	}

	private void init() {

		getNode().getSelectionModel().getSelectedIndices().addListener(new ListChangeListener<Integer>() {
			@Override
			public void onChanged(Change<? extends Integer> c) {
				processSelectionChanged();
			}
		});

		getNode().setOnMousePressed(new TransferMouseEventListener());
		getNode().setOnMouseClicked(new TransferMouseEventListener());
		getNode().setOnMouseReleased(new TransferMouseEventListener());

	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		CCDimension result = super.calculateMinimumSize();
		// The minimum height is fixed at 20 whatever the superclass computed; the width is kept.
		result.height = 20;
		return result;
	}

	@Override
	protected CCDimension calculatePreferredSize() {
		return super.calculatePreferredSize();
	}

	public void setMultipleSelection(boolean value) {
		if (value)
			getNode().getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		else
			getNode().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
	}

	public void clearListItems() {
		// Clearing the items also empties the selection, and the flag keeps that from being
		// reported as a user selection change.
		m_justUpdatingSelection = true;
		getNode().getItems().clear();
		m_justUpdatingSelection = false;
	}

	public void setListItems(List<String> items) {
		// Unlike clearListItems, this method does not raise the flag, so a selection dropped by
		// this clear can reach the listener.
		getNode().getItems().clear();
		if (items == null)
			return;
		for (String item : items)
			getNode().getItems().add(item);
	}

	boolean m_justUpdatingSelection = false;

	public void setListSelection(List<Integer> indices) {
		m_justUpdatingSelection = true;
		getNode().getSelectionModel().clearSelection();
		if (indices == null) {
			// The flag must be reset on this early return too; if it stayed true, every later user
			// selection change would be ignored.
			m_justUpdatingSelection = false;
			return;
		}
		for (int index : indices) {
			// A Throwable from one index is swallowed so the remaining indices are still tried. In
			// SINGLE mode each select replaces the previous one, so only the last index remains
			// selected.
			try {
				getNode().getSelectionModel().select(index);
			} catch (Throwable t) {
			}
		}
		m_justUpdatingSelection = false;
	}

	public List<Integer> getListSelection() {
		// The result is a new list, so callers can change it without touching the selection model;
		// it is empty when nothing is selected.
		List<Integer> result = new ArrayList<Integer>();
		ObservableList<Integer> indices = getNode().getSelectionModel().getSelectedIndices();
		if (indices != null)
			result.addAll(indices);
		return result;
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);

		if (m_listener != null) {

			// ENTER, SPACE or a mouse press counts as an explicit update. Nothing is sent while no
			// listener is set.
			if (ccEvent.getId() == EVENT_keyPressed) {
				KeyEvent ke = ccEvent.getKeyEvent();
				if (ke.getCode() == KeyCode.ENTER || ke.getCode() == KeyCode.SPACE)
					m_listener.reactOnExplicitUpdate();
			} else if (ccEvent.getId() == EVENT_mousePressed) {
				m_listener.reactOnExplicitUpdate();
			}
		}

	}

	/**
	 * Selection changes made by setListSelection or clearListItems stop here because the flag is
	 * up.
	 */
	protected void processSelectionChanged() {
		if (m_justUpdatingSelection)
			return;
		if (m_listener != null)
			m_listener.reactOnListSelectionUpdate();
	}

	public static interface IListener {
		public void reactOnListSelectionUpdate();

		public void reactOnExplicitUpdate();
	}
}
