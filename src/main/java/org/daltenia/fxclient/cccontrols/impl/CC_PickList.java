/*
 * Presents a two-list picker where each item of m_ids/m_texts sits either in the left list or in
 * the right list. Membership on the right is held only in m_selectedIndices. renderData rebuilds
 * both lists from it and records, in m_leftIndices and m_rightIndices, which source index each
 * visible row stands for. Buttons, double-click, Enter and drag/drop all change m_selectedIndices
 * through those maps, then re-render and notify the listener. updateButtonEnabled runs after every
 * render and on list selection changes, and sets button states and drag sources.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javafx.scene.input.KeyCode;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICC_ControlOwner;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_PickList extends CC_Pane {

	/**
	 * Called only after user-triggered moves, never by the programmatic setters, with the current
	 * m_selectedIndices.
	 */
	CC_PickList.IListener m_listener;
	
	//
	// inner listview class
	//
	class MyListView extends CC_ListView {

		/**
		 * True for the left list; processSelection uses it to choose the move direction.
		 */
		boolean i_left;
		
		public MyListView(IImageLoader imageLoader, String styleSeq, boolean left) {
			super(imageLoader, styleSeq);
			i_left = left;
		}

		/**
		 * The base reaction runs first so the list's own selection is up to date before a
		 * double-click or Enter moves the selected rows to the other list.
		 */
		@Override
		protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
			System.out.println(ccEvent.getId());
			super.reactOnEvent(ccEvent, controlStack);
			if (ccEvent.getId() == EVENT_mouseDoubleClicked) {
				processSelection(false);
			}
			if (ccEvent.getId() == EVENT_keyPressed) {
				if (ccEvent.getKeyEvent().getCode() == KeyCode.ENTER) {
					processSelection(false);
				}
			}

		}
		
		/**
		 * With viceVersa false, the left list moves its rows to the right and the right list moves
		 * its rows to the left; with true, both lists move right to left.
		 */
		private void processSelection(boolean viceVersa) {
			if (i_left && viceVersa == false) {
				bringLeftToRight();
			} else {
				bringRightToLeft();
			}
		}
	}

	//
	// owner class for drag/drop
	//
	class MyOwner implements ICC_ControlOwner {
		@Override
		public void openPopupMenu(String popupmenu, CC_Control sourceControl, CC_Event event) {

		}
		@Override
		public void openBasicPopupMenu(CC_Event event) {

		}
		@Override
		public void loadPopupMenu(String pathAndFileName) {

		}
		/**
		 * The left list's drag source id is built with the "CCPICKLEFT" prefix in
		 * updateButtonEnabled, so a match containing it means the drag came from the left list;
		 * anything else is treated as coming from the right list.
		 */
		@Override
		public void reactOnDrop(boolean isDropCopy, DragDropUtil.MatchInfo matchInfo, double mouseScreenX, double mouseScreenY) {
			if (matchInfo.getMatch().contains("CCPICKLEFT")) { // the left was picked from
				bringLeftToRight();
			} else {
				bringRightToLeft();
			}
		}
	}

	MyOwner m_ownerForLists = new MyOwner();
	
	MyListView m_listLeft;
	MyListView m_listRight;
	
	CC_Button m_right;
	CC_Button m_left;
	CC_Button m_allLeft;
	CC_Button m_allRight;

	CC_Button[] m_buttons;

	/**
	 * Entries line up with m_buttons by position: the two "all" buttons are 4 pixels shorter than
	 * their minimum height and the two single-move buttons 10 pixels taller.
	 */
	int[] BUTTON_HEIGHT_ADDONS = new int[] { -4, 10, 10, -4 };

	List<String> m_ids = new ArrayList<String>();
	List<String> m_texts = new ArrayList<String>();
	/**
	 * Indices into m_ids of the items shown in the right list; every other index is shown on the
	 * left.
	 */
	Set<Integer> m_selectedIndices = new HashSet<Integer>();

	/**
	 * Row-to-source maps rebuilt by renderData: with 4 items and m_selectedIndices {1,3},
	 * m_leftIndices is [0,2] and m_rightIndices is [1,3].
	 */
	List<Integer> m_leftIndices = new ArrayList<Integer>();
	List<Integer> m_rightIndices = new ArrayList<Integer>();

	//
	// Constructor
	//
	public CC_PickList(IImageLoader imageLoader) {

		super(imageLoader);

		m_listLeft = new MyListView(imageLoader, "cc_picklistlistleft", true);
		m_listRight = new MyListView(imageLoader, "cc_picklistlistright", false);
		// Both lists share one owner so that drops on either list reach MyOwner.reactOnDrop.
		m_listLeft.setReference(m_ownerForLists);
		m_listLeft.setMultipleSelection(true);
		m_listRight.setReference(m_ownerForLists);
		m_listRight.setMultipleSelection(true);
		
		m_left = new CC_Button(imageLoader, "cc_buttonpicklist;cc_buttonpicklistleft");
		m_right = new CC_Button(imageLoader, "cc_buttonpicklist;cc_buttonpicklistright");
		m_allLeft = new CC_Button(imageLoader, "cc_buttonpicklist;cc_buttonpicklistallleft");
		m_allRight = new CC_Button(imageLoader, "cc_buttonpicklist;cc_buttonpicklistallright");

		addCCControl(m_listLeft);
		addCCControl(m_listRight);
		addCCControl(m_left);
		addCCControl(m_right);
		addCCControl(m_allLeft);
		addCCControl(m_allRight);

		// Top-to-bottom order used by layoutCCChildren; BUTTON_HEIGHT_ADDONS depends on this
		// order.
		m_buttons = new CC_Button[4];
		m_buttons[0] = m_allRight;
		m_buttons[1] = m_right;
		m_buttons[2] = m_left;
		m_buttons[3] = m_allLeft;

		//
		// the listener implementation for the listboxes
		//
		m_listLeft.setListener(new CC_ListView.IListener() {
			@Override
			public void reactOnListSelectionUpdate() {
				updateButtonEnabled();
			}
			public void reactOnExplicitUpdate() {
				updateButtonEnabled();
			}
		});

		m_listRight.setListener(new CC_ListView.IListener() {
			@Override
			public void reactOnListSelectionUpdate() {
				updateButtonEnabled();
			}
			public void reactOnExplicitUpdate() {
				updateButtonEnabled();
			}
		});

		//
		// the button listeners
		//
		m_allRight.setListener(new CC_Button.IListener() {
			@Override
			public void reactOnAction(CC_Event event) {
				// Marks every index 0..size-1 as right-side, so the whole left list moves over.
				m_selectedIndices.clear();
				for (int i=0; i<m_ids.size(); i++) {
					m_selectedIndices.add(i);
				}
				renderDataAfterUserEvent();
			}
		});
		
		m_allLeft.setListener(new CC_Button.IListener() {
			@Override
			public void reactOnAction(CC_Event event) {
				// An empty set puts every item back into the left list.
				m_selectedIndices.clear();
				renderDataAfterUserEvent();
			}
		});

		m_right.setListener(new CC_Button.IListener() {
			@Override
			public void reactOnAction(CC_Event event) {
				bringLeftToRight();
			}
		});
		
		m_left.setListener(new CC_Button.IListener() {
			@Override
			public void reactOnAction(CC_Event event) {
				bringRightToLeft();
			}
		});

	}

	//
	// move selected items of the right list into the left list
	//
	private void bringRightToLeft() {
		// Drops and key events reach this method even when the control is disabled, so the check
		// is made here as well as on the buttons.
		if (!getCCEnabled()) {
			return;
		}
		// step 1: go through the "right" items
		List<Integer> selIds = m_listRight.getListSelection();
		for (int selId : selIds) {
			// Maps a visible row to its source index, e.g. with m_rightIndices [1,3], row 1
			// removes index 3 from m_selectedIndices.
			int realIndex = m_rightIndices.get(selId);
			m_selectedIndices.remove(realIndex);
		}
		// step 2: render data
		renderDataAfterUserEvent();
	}

	//
	// move selected items of the left list into the right list
	//
	private void bringLeftToRight() {
		if (!getCCEnabled()) {
			return;
		}
		// step 1: go through the "left" items
		List<Integer> selIds = m_listLeft.getListSelection();
		for (int selId : selIds) {
			// With m_leftIndices [0,2], selecting left row 1 adds source index 2 to the right
			// side.
			int realIndex = m_leftIndices.get(selId);
			m_selectedIndices.add(realIndex);
		}
		// step 2: render data
		renderDataAfterUserEvent();
	}
	//
	// setter for main listener
	//
	public void setListener(CC_PickList.IListener listener) {
		m_listener = listener;
	}

	//
	// clear the control
	//
	public void clear() {
		// With m_ids null, renderData empties both lists and only refreshes the button states.
		m_ids = null;
		m_texts = null;
		renderData();
	}

	//
	// set data for control
	//
	public void setIdsAndTexts(List<String> ids, List<String> texts) {
		// Both lists are read by the same index in renderData, so texts must have at least as many
		// entries as ids.
		m_ids = ids;
		m_texts = texts;
		renderData();
	}

	//
	// set selection (denoted via indices)
	//
	public void setSelectedIndices(Set<Integer> selIds) {
		// The given set is kept, not copied, so later moves add to and remove from the caller's
		// set.
		m_selectedIndices = selIds;
		renderData();
	}

	//
	// get selection (denoted via indices)
	//
	public Set<Integer> getSelectedIndices() {
		// Returns the live set that moves keep changing, not a snapshot.
		return m_selectedIndices;
	}

	//
	// layout the control (we assume a minimum width of 40)
	//
	protected void layoutCCChildren(int width, int height) {

		//
		// left and right list
		//
		int listWidth = width / 2 - 30;
		// Each list is half the width minus 30, leaving a 60-pixel centre strip: width 200 gives
		// lists 70 wide at x=0 and x=130.
		m_listLeft.setBounds(0, 0, listWidth, height);
		m_listRight.setBounds(width - listWidth, 0, listWidth, height);

		//
		// buttons in the center
		//
		int allButtonsHeight = 0;
		int counter = -1;
		for (CC_Button b : m_buttons) {
			counter++;
			allButtonsHeight += b.getMinimumSize().height;
			allButtonsHeight += BUTTON_HEIGHT_ADDONS[counter];
		}
		// The 15 accounts for three 5-pixel gaps between four buttons; with minimum heights of 20
		// the heights are 16,30,30,16 (92 in total), so height 200 gives a first y of
		// (200-92-15)/2 = 46.
		int currentY = (height - allButtonsHeight - 15) / 2;
		// Buttons are 24 wide, centred on the middle of the control: width 200 gives x=88.
		int startX = width / 2 - 12;
		counter = -1;

		for (CC_Button b : m_buttons) {
			counter++;
			int bHeight = b.getMinimumSize().height + BUTTON_HEIGHT_ADDONS[counter];
			b.setBounds(startX, currentY, 24, bHeight);
			// A 5-pixel gap after each button; the gap after the last one has no effect.
			currentY += 5;
			currentY += bHeight;
		}
	}

	//
	// handle minimum width and height
	//
	protected CCDimension calculateMinimumSize() {
		// 40 fits the 24-pixel button strip; below a width of 60, listWidth in layoutCCChildren
		// becomes zero or negative.
		return new CCDimension(40, 20);
	}
	
	//
	// set enabled property
	//
	public void setCCEnabled(boolean value) {
		super.setCCEnabled(value);
		// Button states and drag sources depend on the enabled flag, so they are recomputed after
		// it changes.
		updateButtonEnabled();
	}
	
	//
	// re-render data and perform listener call in case of user event
	//
	private void renderDataAfterUserEvent() {
		// Only user actions go through here; setIdsAndTexts, setSelectedIndices and clear call
		// renderData directly, without notifying the listener.
		renderData();
		if (m_listener != null) {
			m_listener.reactOnSelectionUpdate(m_selectedIndices);
		}
	}
	
	//
	// render data into the controls
	//
	private void renderData() {

		//
		// prepare
		//
		m_listLeft.clearListItems();
		m_listRight.clearListItems();
		m_leftIndices.clear();
		m_rightIndices.clear();

		//
		// render the data
		//
		if (m_ids == null) {
			// The index maps were already emptied, so the buttons end up disabled.
			updateButtonEnabled();
			return;
		}

		List<String> leftStrings = new ArrayList<String>();
		List<String> rightStrings = new ArrayList<String>();
		// Walks the source indices in order, so both lists keep the original item order; the index
		// maps grow alongside the strings.
		for (int i = 0; i < m_ids.size(); i++) {
			String id = m_ids.get(i);
			if (!m_selectedIndices.contains(i)) {
				leftStrings.add(m_texts.get(i));
				m_leftIndices.add(i);
			} else {
				rightStrings.add(m_texts.get(i));
				m_rightIndices.add(i);
			}
		}
		m_listLeft.setListItems(leftStrings);
		m_listRight.setListItems(rightStrings);

		// Runs after the index maps are filled, because button states are derived from their
		// sizes.
		updateButtonEnabled();

	}
	
	
	//
	// update the button enabled state (also depending on ccEnabled state)
	//
	private void updateButtonEnabled() {
		
		// Drag sources are cleared first and set again below only for a list with a selection.
		// Each list accepts drops from the other list's source id, scoped by getCCId() so that
		// separate pick lists do not exchange items.
		m_listLeft.setDragsend(null);
		m_listRight.setDragsend(null);
		m_listLeft.setDropreceive("CCPICKRIGHT"+getCCId());
		m_listRight.setDropreceive("CCPICKLEFT"+getCCId());
		
		m_left.setCCEnabled(false);
		m_right.setCCEnabled(false);
		m_allRight.setCCEnabled(false);
		m_allLeft.setCCEnabled(false);

		// All buttons were switched off above, so a disabled control leaves every button off and
		// no drag source set.
		if (!getCCEnabled()) {
			return;
		}

		if (m_leftIndices.size() > 0) {
			m_allRight.setCCEnabled(true);
		}
		if (m_rightIndices.size() > 0) {
			m_allLeft.setCCEnabled(true);
		}
		
		// A single-move button and dragging are only offered when its list has selected rows.
		if (m_listLeft.getListSelection().size() > 0) {
			m_right.setCCEnabled(true);
			m_listLeft.setDragsend("CCPICKLEFT"+getCCId()+":ME");
		}
		if (m_listRight.getListSelection().size() > 0) {
			m_left.setCCEnabled(true);
			m_listRight.setDragsend("CCPICKRIGHT"+getCCId()+":ME");
		}

	}

	
	//
	// interface definition
	//
	public interface IListener {

		/**
		 * Receives the same set object the control keeps using, not a copy.
		 */
		public void reactOnSelectionUpdate(Set<Integer> idsSelected);
	}

}
