/*
 * Plays a capture-and-animate effect on the parent element's control when the server sets the
 * trigger to a non-null value. Setting the trigger raises a change flag, and applyComponentData
 * consumes that flag and calls captureAndAnimate. That method stops if client animation is off or
 * the type is "noanimation". Otherwise it passes the parent's control, the animation type and a
 * duration to CCFxUtil.animateNodeInGlassPane. The element has no control of its own.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;

/**
* Handles the capture and animation
*/
public class CAPTUREANIMATORElement extends PageElement {

	String m_animationtype = "hidetotop";

	public void setAnimationtype(String value) {
		m_animationtype = value;
	}

	public String getAnimationtype() {
		return m_animationtype;
	}

	String m_trigger;
	boolean m_changeTrigger = false;

	public void setTrigger(String value) {
		m_trigger = value;
		m_changeTrigger = true;
	}

	public String getTrigger() {
		return m_trigger;
	}

	int m_animatestepcount = -1;
	/**
	 * Only the first applyComponentData clears this flag, so a trigger that arrives with the
	 * page's first data animates nothing.
	 */
	boolean m_firstApply = true;

	public void setAnimatestepcount(String value) {
		// A value that decodeInt cannot decode becomes 6.
		m_animatestepcount = ValueManager.decodeInt(value, 6);
	}

	public String getAnimatestepcount() {
		return "" + m_animatestepcount;
	}

	@Override
	public void createComponent() {

	}

	@Override
	public CC_Control getComponent() {
		return null;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();

		if (m_changeTrigger) {
			m_changeTrigger = false;
			if (m_trigger != null && !m_firstApply) {
				captureAndAnimate();
			}
		}
	
		m_firstApply = false;
	}
	
	public void captureAndAnimate() {
		CLog.L.log(CLog.LL_INF, "Animation was triggered");
		if ( !LocalClientConfiguration.getAnimate())
			return;
		if ("noanimation".equals( m_animationtype))
			return;
		try {
			CLog.L.log(CLog.LL_INF, "A 1");
			CC_Control pc = getParent().getComponent();
			if (pc != null) {
				CLog.L.log(CLog.LL_INF, "A 2");
				// Each step counts 50, so 6 steps give 300; a count of 0 or below, including the
				// initial -1, keeps the 400 default.
				long duration = 400;
				if (m_animatestepcount > 0)
					duration = m_animatestepcount * 50;
				CCFxUtil.animateNodeInGlassPane(pc, m_animationtype, duration);
			}
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Error occurred during captureAndAnimate: " + t.toString());
		}
	}
	
}
