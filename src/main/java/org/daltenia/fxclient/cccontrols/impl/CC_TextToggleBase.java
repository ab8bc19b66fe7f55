package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.scene.text.Text;
import javafx.stage.Window;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCFocusTracker;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Base that displays control in non-active mode as text and toggles to the
 * real control when it gets activated
 */
public abstract class CC_TextToggleBase<REALCLASS extends CC_Control> extends CC_Control {

	/** text control that is displayed if real control not active */
	Text m_textControl;

	/** real control */
	REALCLASS m_realControl;

	/** value storage */
	private String m_value;

	/** user hint */
	private String m_userhint;

	/** style sequence */
	private String m_fxstyleseq;

	/** background rounding */
	int m_backgroundRadius = 0;

	/** fixed borders around text content */
	static int m_horizontalPadding = 2;
	static int m_verticalPadding = 3;

	// -------------------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------------------
	public CC_TextToggleBase(IImageLoader imageLoader) {
		super(imageLoader);
		m_textControl = new Text();
		registerTransferEventHandlers(m_textControl);
		getChildren().add(m_textControl);
		m_realControl = null;

		// make sure that component is sensitive for focus
		setFocusTraversable(true);
		// The inner text node never takes focus, so focus lands on the toggle and triggers
		// activation.
		m_textControl.setFocusTraversable(false);

		focusedProperty().addListener(new CC_Control.TransferFocusListener());
	}

	// -------------------------------------------------------------------------------------
	// abstract methods to be implemented by derived classes
	// -------------------------------------------------------------------------------------

	/** creates the real control */
	abstract protected REALCLASS createRealControl();

	/** return internal value of real control */
	abstract protected String getRealControlValue();

	// -------------------------------------------------------------------------------------
	// layouting
	// -------------------------------------------------------------------------------------
	@Override
	protected CCDimension calculateMinimumSize() {
		double height = m_textControl.prefHeight(0);
		// Minimum height is the text height plus vertical padding on both sides, e.g. 16 + 6 = 22.
		// The width minimum is 1.
		return new CCDimension(1, (int) height + 2 * m_verticalPadding);
	}

	@Override
	public boolean isWrappingComponent() {
		return true;
	}

	@Override
	public String getControlContent() {
		// While active, the content comes from the real control, otherwise from the displayed
		// text.
		if (m_realControl != null)
			return m_realControl.getControlContent();
		return m_textControl.getText();
	}

	/** lays out child components */
	@Override
	protected void layoutCCChildren(int width, int height) {
		// standard layouting
		super.layoutCCChildren(width, height);

		// texts
		double textHeight = m_textControl.prefHeight(0);
		// Vertically centered: height 30 and text height 16 give y 7.
		double textY = (height - textHeight) / 2;
		if (getCCAlign() != null && getCCAlign() != ICCConstants.ALIGN.LEFT) {
			double textWidth = m_textControl.prefWidth(0);
			// Right/center start position. Width 100, text 40 and padding 2 give indent 56 (x 58);
			// center halves it to 28 (x 30). If the text is wider than the space, the indent goes
			// negative.
			double indent = width - textWidth - 2 * m_horizontalPadding;
			if (getCCAlign() == ICCConstants.ALIGN.CENTER) {
				indent = indent / 2;
			}
			m_textControl.resizeRelocate(m_horizontalPadding + indent, textY, textWidth, textHeight);
		} else {
			// Left or unset alignment gives the text the full inner width, so wrapping works.
			m_textControl.resizeRelocate(m_horizontalPadding, textY, width - 2 * m_horizontalPadding, textHeight);
		}

		// real control
		if (m_realControl != null) {
			m_realControl.setBounds(0, 0, width, height);
		}
	}

	/** sets text content of text control */
	final protected void setTextControlText(String text) {
		m_textControl.setText(text);
		// A relayout is only needed while the text is the visible child.
		if (m_realControl == null)
			relayoutCCChildren();
	}

	/** sets the internal value of real control */
	final protected void setTextControlValue(String value) {
		// The raw value is kept apart from the displayed text, because subclasses may show a
		// formatted text.
		m_value = value;
	}

	/** returns the internal value of the text control */
	final public String getTextControlValue() {
		return m_value;
	}

	protected void applyControlData() {
		if (m_realControl == null)
			return;

		// styling
		if (m_fxstyleseq != null) {
			m_realControl.applyStyleSequence(m_fxstyleseq);
		}
		m_realControl.applyBackgroundRounding(m_backgroundRadius);
		m_realControl.setUserhint(m_userhint);

		// base styles
		m_realControl.setCCFont(getCCFont());
		m_realControl.setCCForeground(getCCForeground());
		m_realControl.setCCAlign(getCCAlign(), getCCValign());

		// overwrite background
		m_realControl.setCCBackground("#FFFFFF00");
	}

	// -------------------------------------------------------------------------------------
	// styling
	// -------------------------------------------------------------------------------------

	@Override
	public void applyStyleSequence(String styleSequence) {
		super.applyStyleSequence(styleSequence);
		m_fxstyleseq = styleSequence;
		if (m_realControl != null) {
			m_realControl.applyStyleSequence(styleSequence);
		}
	}

	@Override
	public void setUserhint(String userhint) {
		m_userhint = userhint;
		if (m_realControl != null) {
			m_realControl.setUserhint(userhint);
		}
	}

	@Override
	public void applyBackgroundRounding(int backgroundRadius) {
		super.applyBackgroundRounding(backgroundRadius);
		if (m_realControl != null) {
			m_realControl.applyBackgroundRounding(backgroundRadius);
		}
		// This value is cached so that a real control created later gets the same rounding.
		m_backgroundRadius = backgroundRadius;
	}

	// -------------------------------------------------------------------------------------
	// event/focus handling
	// -------------------------------------------------------------------------------------

	/** lets text toggle control react on events that come from children */
	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		// in any case we keep on treating the event regularly
		super.reactOnEvent(ccEvent, controlStack);
		// Only events whose source is this toggle itself switch to the real control, and only
		// while it is enabled. Events from children still reach super first.
		if (ccEvent.getId() == EVENT_focusGained) {
			// we change the control to real control once the event
			// comes from us
			if (getCCEnabled()) {
				if (ccEvent.getSource() == this) {
					toggleToRealControl();
				}
			}
		} else if (ccEvent.getId() == EVENT_focusLost) {
			// once the event comes from the real control then we show again
			// the textual representation
			if (ccEvent.getSource() == m_realControl) {
				toggleToText();
			}
			// Runs deferred, after toggleToText, whatever the event source. If the last focused
			// control sits in another window, focus is requested back onto this toggle.
			CCFxUtil.invokeMuchLater(new Runnable() {
				@Override
				public void run() {
					// if the last focused control is located in a different
					// window, the focus is requested again for this control
					CC_Control lfc = CCFocusTracker.getLastFocusedControl();
					if (lfc != null) {
						Window w = CCFxUtil.findWindowOfComponent(lfc);
						Window wMe = CCFxUtil.findWindowOfComponent(CC_TextToggleBase.this);
						if (w != wMe) {
							CCFocusSetter.requestFocus(CC_TextToggleBase.this, this);
						}
					}
				}
			});

		}
	}

	// -------------------------------------------------------------------------------------
	// toggle methods
	// -------------------------------------------------------------------------------------
	/** toggles to text controls */
	protected final void toggleToText() {

		m_textControl.setVisible(true);
		if (m_realControl != null) {
			removeCCControl(m_realControl);
			// Content and value must be read before the reference is cleared below. Because
			// m_realControl is still set here, setTextControlText does not relayout.
			setTextControlText(m_realControl.getControlContent());
			setTextControlValue(getRealControlValue());
			m_realControl = null;
			relayoutCCChildren();
			// The toggle becomes focusable again so it can be reached and activated once more.
			setFocusTraversable(true);
		}

	}

	/** toggles to the real control */
	protected final void toggleToRealControl() {
		// create control if not yet existing
		if (m_realControl == null) {
			// A fresh real control is created on every activation and dropped on toggleToText, so
			// all cached properties are re-applied to it.
			m_realControl = createRealControl();
			applyControlData();
			m_realControl.setCCBorder("left:0;right:0;top:0;bottom:0");

			// add the real control ...
			addCCControl(m_realControl, false);
			relayoutCCChildren();
		}

		// if existing and not visible - we make real control visible
		m_textControl.setVisible(false);
		m_realControl.setVisible(true);
		// While the real control is shown, the toggle itself leaves the focus traversal, so focus
		// goes into the real control.
		setFocusTraversable(false);

		// sets focus onto real control or one of its subcomponents
		CCFocusSetter.requestFocusInComponentOrSubcomponent(m_realControl, this);
	}

}
