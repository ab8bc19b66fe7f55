/*
 * Dims a content pane while an outlook bar selection is pending. Once the bar has processed the
 * server response, it plays a capture animation. animateHide buffers the direction and adds a
 * translucent overlay under the key "outlookbar"; animateShow acts only after that, then animates
 * and removes the overlay. Both methods return at once when local animation is turned off.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.context.LocalClientConfiguration;

public class OUTLOOKBARCONTENTElement extends PANEElement {

	boolean m_watingForAnimation;

	CAPTUREANIMATORElement m_animator;

	String m_bufferAnimationType;

	boolean m_bufferGreaterIndexWasSelected;

	@Override
	public void createComponent() {
		super.createComponent();
		setHeight("100%");
		setWidth("100%");
		m_animator = new CAPTUREANIMATORElement();
		m_animator.setParentWithoutViceVersaChildRegistration(this, getPage());
	}

	@Override
	public void destroyElement() {
		((OUTLOOKBARElement) getParent()).unregisterOUTLOOKBARCONTENT(this);
		super.destroyElement();
		m_animator = null;
	}

	@Override
	public void registerComponent() {
		((OUTLOOKBARElement) getParent()).registerOUTLOOKBARCONTENT(this);
	}

	public void animateHide(boolean greaterIndexWasSelected, String animationType) {
		if (!LocalClientConfiguration.getAnimate()) {
			return;
		}
		m_bufferAnimationType = animationType;
		m_bufferGreaterIndexWasSelected = greaterIndexWasSelected;
		m_container.getBgpaint().addPostBgpaintCommand("outlookbar", "rectangle(0,0,100%,100%,#00000030)");
		m_watingForAnimation = true;
	}

	public void animateShow() {
		if (!LocalClientConfiguration.getAnimate()) {
			return;
		}
		if (m_watingForAnimation) {
			if (m_bufferAnimationType != null) {
				m_animator.setAnimationtype(m_bufferAnimationType);
			} else if (m_bufferGreaterIndexWasSelected) {
				m_animator.setAnimationtype("hidetotop");
			} else {
				m_animator.setAnimationtype("hidetobottom");
			}
			m_animator.setAnimatestepcount("10");
			m_animator.captureAndAnimate();
			m_container.getBgpaint().removePostBgpaintCommand("outlookbar");
			m_watingForAnimation = false;
		}
	}
}
