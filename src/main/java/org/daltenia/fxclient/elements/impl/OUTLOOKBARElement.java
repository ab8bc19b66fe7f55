/*
 * Maps a column element onto a CC_ButtonStack: item children get their buttons from the stack, and
 * content children register their component as the stack's content. Attribute setters only store
 * values and raise change flags; applyComponentData later pushes them into the stack and makes
 * sure some button is selected. A button action becomes the new value, is reported as dirty,
 * triggers the matching item's server call and starts the content's hide animation. After the page
 * processes the response, notifyProcessResponse lets the content play its show animation.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Iterator;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_ButtonStack;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

public class OUTLOOKBARElement extends PageElementColumn implements CC_ButtonStack.IButtonStackListener {

	String m_animationtype = null;

	String m_fxstyleseqitems = null;

	boolean m_changeFxstyleseqitems = false;

	/**
	 * Index of the selected item; it is -1 when the value text cannot be decoded and is replaced
	 * by the button index on each action.
	 */
	int m_value;

	boolean m_changeValue = false;

	/**
	 * When true, clicking the already selected button still reports and processes the selection.
	 */
	boolean m_reselectable = false;

	String m_fontselected = null;

	boolean m_changeFontselected = false;

	String m_bgpaintdefault;

	String m_bgpaintselected;

	String m_bgpaintrollover;

	String m_foregrounddefault;

	String m_foregroundselected;

	public void setFxstyleseqitems(String value) {
		m_fxstyleseqitems = value;
		m_changeFxstyleseqitems = true;
	}

	public String getFxstyleseqitems() {
		return m_fxstyleseqitems;
	}

	public void setAnimationtype(String value) {
		m_animationtype = value;
	}

	public String getAnimationtype() {
		return m_animationtype;
	}

	public void setBgpaintdefault(String value) {
		m_bgpaintdefault = value;
	}

	public String getBgpaintdefault() {
		return m_bgpaintdefault;
	}

	public void setBgpaintselected(String value) {
		m_bgpaintselected = value;
	}

	public String getBgpaintselected() {
		return m_bgpaintselected;
	}

	public void setBgpaintrollover(String value) {
		m_bgpaintrollover = value;
	}

	public String getBgpaintrollover() {
		return m_bgpaintrollover;
	}

	public void setForegrounddefault(String value) {
		m_foregrounddefault = value;
	}

	public String getForegrounddefault() {
		return m_foregrounddefault;
	}

	public void setForegroundselected(String value) {
		m_foregroundselected = value;
	}

	public String getForegroundselected() {
		return m_foregroundselected;
	}

	public void setValue(String value) {
		// Text that cannot be parsed decodes to -1, which applyComponentData skips instead of
		// selecting an item.
		m_value = ValueManager.decodeInt(value, -1);
		m_changeValue = true;
	}

	public String getValue() {
		return m_value + "";
	}

	public void setReselectable(String value) {
		m_reselectable = ValueManager.decodeBoolean(value, false);
	}

	public String getReselectable() {
		return m_reselectable + "";
	}

	public void setFontselected(String value) {
		m_fontselected = value;
		m_changeFontselected = true;
	}

	public String getFontselected() {
		return m_fontselected;
	}

	@Override
	public void setFont(String value) {
		// Passes the font straight to the button stack, so createComponent must have run first.
		m_buttonStack.setFont(value);
	}

	CC_ButtonStack m_buttonStack;

	@Override
	public void createComponent() {
		m_buttonStack = new CC_ButtonStack(getPage(), this);
		// Registers for notifyProcessResponse, which is where pending content animations are
		// played.
		getPage().addNotifiedByProcessResponseElement(this);
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_buttonStack = null;
	}

	@Override
	public CC_Control getComponent() {
		return m_buttonStack;
	}

	/**
	 * Called from each item's createComponent; the returned button becomes that item's component.
	 */
	public CC_Button registerOUTLOOKBARITEM() {
		return m_buttonStack.createButton();
	}

	public void registerOUTLOOKBARCONTENT(OUTLOOKBARCONTENTElement contentElement) {
		m_buttonStack.setContent(contentElement.getComponent());
	}

	public void unregisterOUTLOOKBARCONTENT(OUTLOOKBARCONTENTElement contentElement) {
		m_buttonStack.removeContent(contentElement.getComponent());
	}

	public void unregisterOUTLOOKBARITEM(CC_Button but) {
		m_buttonStack.remove(but);
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeFxstyleseqitems) {
			m_changeFxstyleseqitems = false;
			m_buttonStack.setFxstyleseqitems(m_fxstyleseqitems);
		}
		if (m_changeFontselected) {
			m_changeFontselected = false;
			m_buttonStack.setFontSelected(m_fontselected);
		}
		// Paint and foreground values have no change flag, so they are pushed on every apply while
		// they are set.
		if (m_bgpaintdefault != null) {
			m_buttonStack.setBgpaintdefault(m_bgpaintdefault);
		}
		if (m_bgpaintselected != null) {
			m_buttonStack.setBgpaintselected(m_bgpaintselected);
		}
		if (m_bgpaintrollover != null) {
			m_buttonStack.setBgpaintrollover(m_bgpaintrollover);
		}
		if (m_foregrounddefault != null) {
			m_buttonStack.setForegrounddefault(m_foregrounddefault);
		}
		if (m_foregroundselected != null) {
			m_buttonStack.setForegroundselected(m_foregroundselected);
		}
		if (m_changeValue) {
			m_changeValue = false;
			// A negative value, e.g. -1 from unparsable text, leaves the stack's selection as it
			// is.
			if (m_value >= 0) {
				m_buttonStack.showItemAsSelectedItem(m_value);
			}
		}
		// ensure that always one button is selected
		//
		if (m_buttonStack.getSelectedButton() == null) {
			// Picks the first OUTLOOKBARITEMElement among the children and skips any content
			// child; e.g. children [content, itemA, itemB] select itemA's button.
			if (getChildren().size() > 0) {
				Iterator iterator = getChildren().iterator();
				while (iterator.hasNext()) {
					PageElement pe = (PageElement) iterator.next();
					if (pe instanceof OUTLOOKBARITEMElement) {
						CC_Button firstButton = (CC_Button) ((OUTLOOKBARITEMElement) pe).getComponent();
						m_buttonStack.selectButton(firstButton, false);
						break;
					}
				}
			}
		}
	}

	@Override
	public void reactOnAction(CC_Button but) {
		int prevValue = m_value;
		m_value = m_buttonStack.getIndexOfButton(but);
		if (!m_reselectable) {
			// Example: value is 2 and the button at index 2 is clicked again while not
			// reselectable, so nothing is reported.
			if (prevValue == m_value) {
				return;
			}
		}
		// Reports the new index to the page as this element's changed value before the matching
		// item calls the server.
		this.registerDirtyInformation(this.getId(), m_value + "");
		for (int i = 0; i < getChildren().size(); i++) {
			PageElement child = getChildren().get(i);
			if (child instanceof OUTLOOKBARITEMElement) {
				OUTLOOKBARITEMElement tlt = (OUTLOOKBARITEMElement) child;
				if (tlt.getComponent() == but) {
					tlt.processSelection();
				}
			} else if (child instanceof OUTLOOKBARCONTENTElement) {
				// Equal indexes, which only reach here when reselectable, count as a greater index
				// being selected.
				boolean greaterIndexWasSelected = true;
				if (m_value < prevValue) {
					greaterIndexWasSelected = false;
				}
				((OUTLOOKBARCONTENTElement) child).animateHide(greaterIndexWasSelected, m_animationtype);
			}
		}
	}

	/**
	 * Repeats the first-item fallback after a child changed, then re-shows the stored value;
	 * unlike applyComponentData it does this on every call, not only after setValue.
	 */
	@Override
	public void updateComponentAfterChildUpdate() {
		// ensure that always one button is selected
		//
		if (m_buttonStack.getSelectedButton() == null) {
			if (getChildren().size() > 0) {
				Iterator iterator = getChildren().iterator();
				while (iterator.hasNext()) {
					PageElement pe = (PageElement) iterator.next();
					if (pe instanceof OUTLOOKBARITEMElement) {
						CC_Button firstButton = (CC_Button) ((OUTLOOKBARITEMElement) pe).getComponent();
						m_buttonStack.selectButton(firstButton, false);
						break;
					}
				}
			}
		}
		if (m_value >= 0) {
			m_buttonStack.showItemAsSelectedItem(m_value);
		}
	}

	@Override
	public void moveChildElement(PageElement child, int toIndex) {
		// toIndex is read against the child list; a move involving a content child only refreshes
		// the selection, otherwise the moved item's button is moved to the target item's button in
		// the stack.
		PageElement toPageElement = getChildren().get(toIndex);
		if (child instanceof OUTLOOKBARCONTENTElement
				|| toPageElement instanceof OUTLOOKBARCONTENTElement) {
			m_buttonStack.updateSelectionAfterRowMove();
		} else {
			OUTLOOKBARITEMElement childOI = (OUTLOOKBARITEMElement) child;
			OUTLOOKBARITEMElement toOI = (OUTLOOKBARITEMElement) toPageElement;
			CC_Button childB = childOI.getButton();
			CC_Button toB = toOI.getButton();
			m_buttonStack.moveButton(childB, toB);
		}
	}

	@Override
	public void notifyProcessResponse() {
		super.notifyProcessResponse();
		animateShow();
	}

	private void animateShow() {
		// Only the first content child is animated; the loop stops after it.
		for (int i = 0; i < getChildren().size(); i++) {
			PageElement child = getChildren().get(i);
			if (child instanceof OUTLOOKBARCONTENTElement) {
				((OUTLOOKBARCONTENTElement) child).animateShow();
				break;
			}
		}
	}

}
