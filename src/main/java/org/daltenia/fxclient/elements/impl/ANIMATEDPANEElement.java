/*
 * Pane element that plays a "fogdark" animation over itself in the glass pane each time its
 * curtain flash value changes between two applies. If the component has no size yet, the animation
 * is scheduled about 10 ms later and then run through CCFxUtil.invokeLater.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Date;

import javafx.geometry.Point2D;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.util.log.CLog;
import org.daltenia.clientfx.util.valuemgmt.RectangleData;
import org.daltenia.fxclient.controls.CCFxUtil;

public class ANIMATEDPANEElement extends PANEElement {

	String m_curtainflash;
	String m_lastCurtainflash;

	public void setCurtainflash(String value) {
		m_curtainflash = value;
	}

	public String getCurtainflash() {
		return m_curtainflash;
	}

	@Override
	public void applyComponentData() {
		// The first apply only records the value; an animation needs both a previous value and a
		// different new one. For example, "a" then "a" does nothing, while "a" then "b" animates.
		if (m_curtainflash != null && m_lastCurtainflash != null) {
			if (!m_curtainflash.equals(m_lastCurtainflash)) {
				if (getComponent().getHeight() > 0 && getComponent().getWidth() > 0) {
					animate();
				} else {
					// we do the animation delayed - it might be possible that the width/height of the component is not there yet
					ClientMessageGenerator.getInstance().invokeRunnableAt(new Runnable() {
						@Override
						public void run() {
							CCFxUtil.invokeLater(new Runnable() {
								@Override
								public void run() {
									animate();
								}
							});
						}
					}, new Date(System.currentTimeMillis() + 10));
				}
			}
		}
		m_lastCurtainflash = m_curtainflash;
		super.applyComponentData();
	}
	
	private void animate () {
		try {
			// The rectangle is the component's position in the glass pane layout plus its current
			// width and height, all cast to int; any error is logged and not rethrown.
			Point2D p = CCFxUtil.getGlassedPaneLayoutPosition(getComponent());
			RectangleData rect = new RectangleData((int) p.getX(),
					(int) p
							.getY(),
					(int) getComponent().getWidth(),
					(int) getComponent().getHeight());
			CCFxUtil.animateNodeInGlassPane(getComponent(),
					"fogdark", rect);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_ERR, "", t);
		}
	}

}
