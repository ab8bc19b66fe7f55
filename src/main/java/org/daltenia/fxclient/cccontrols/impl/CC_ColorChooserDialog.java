/*
 * Builds a color selection panel from a grid of preset swatches, red, green, blue and transparency
 * sliders, an editable preview field holding the color text, a Clear link and OK/Cancel buttons.
 * The swatches, sliders, Clear link and preview field all end by storing a new text in m_color,
 * and updateColor then pushes that value back into all four sliders and the preview. While
 * updateColor writes the sliders, the m_justUpdating flag makes setColor and the slider handlers
 * ignore the echoes of those writes. OK, Enter and Escape report the result through the IListener.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ColorChooserDialog extends CC_FlexTable {

    /**
     * Swatch button painted with its own color text; a mouse click hands that text to the
     * enclosing dialog's setColor, which then updates the sliders and preview.
     */
    public class MyColorButton extends CC_Button {

        String i_color;

        public MyColorButton(IImageLoader imageLoader, String color) {
            super(imageLoader);
            applyStyleSequence("cc_colorchoosercolorbutton");
            i_color = color;
            getStyleMgmt().setStyleBackgroundColor(i_color);
        }

        @Override
        protected CCDimension calculateMinimumSize() {
            // A fixed 25 by 25 minimum gives every swatch the same size, since the buttons carry
            // no text to size them.
            return new CCDimension(25, 25);
        }

        @Override
        protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
            super.reactOnEvent(ccEvent, controlStack);
            if (ccEvent.getId() == EVENT_mouseClicked) {
                CC_ColorChooserDialog.this.setColor(i_color);
            }
        }

    }

    /**
     * Result callback; reactOnOK receives m_color as it stands, which is null after Clear or after
     * the preview field was emptied.
     */
    interface IListener {
        public void reactOnOK(String color);

        public void reactOnCancel();
    }

    /**
     * Swatch colors in the order they are laid out, eight per row: the 64 entries fill eight rows
     * of eight.
     */
    static final String[] COLORS = new String[] { "#0f0e0e",
                                                  "#ffff80",
                                                  "#80ff80",
                                                  "#00ff80",
                                                  "#80ffff",
                                                  "#0080ff",
                                                  "#ff80c0",
                                                  "#ff80ff",
                                                  "#ff0000",
                                                  "#ffff00",
                                                  "#80ff00",
                                                  "#00ff40",
                                                  "#00ffff",
                                                  "#0080c0",
                                                  "#8080c0",
                                                  "#ff00ff",
                                                  "#804040",
                                                  "#ff8040",
                                                  "#00ff00",
                                                  "#008080",
                                                  "#004080",
                                                  "#8080ff",
                                                  "#800040",
                                                  "#ff0080",
                                                  "#800000",
                                                  "#ff8000",
                                                  "#008000",
                                                  "#008040",
                                                  "#0000ff",
                                                  "#8080ff",
                                                  "#800080",
                                                  "#8000ff",
                                                  "#400000",
                                                  "#804000",
                                                  "#004000",
                                                  "#004040",
                                                  "#000080",
                                                  "#000040",
                                                  "#400040",
                                                  "#400080",
                                                  "#000000",
                                                  "#808000",
                                                  "#808040",
                                                  "#808080",
                                                  "#408080",
                                                  "#c0c0c0",
                                                  "#400040",
                                                  "#ffffff",
                                                  "#ffffff",
                                                  "#f0f0f0",
                                                  "#e0e0e0",
                                                  "#d0d0d0",
                                                  "#c0c0c0",
                                                  "#b0b0b0",
                                                  "#a0a0a0",
                                                  "#909090",
                                                  "#808080",
                                                  "#606060",
                                                  "#404040",
                                                  "#000000",
                                                  "#ff0000",
                                                  "#00ff00",
                                                  "#0000ff",
                                                  "#ffff00" };

    static String[] COLOR_FRAGMENTS = new String[] { "00", "60", "C0", "FF" };

    /**
     * May be null; the OK, Cancel, Escape and Enter paths each check it before calling.
     */
    IListener          m_listener;

    /**
     * Current color as text and the value that all controls show; null means no color. The
     * constructor replaces this default only when initialColor is non-null.
     */
    String             m_color      = "#FFFFFF";

    CC_Link            m_clear;
    CC_Field           m_preview;
    CC_Slider          m_sliderRed;
    CC_Slider          m_sliderGreen;
    CC_Slider          m_sliderBlue;
    CC_Slider          m_sliderTransparency;
    CC_Button          m_buttonOK;

    /**
     * True only while updateColor is writing to the sliders and the preview; setColor and the pass
     * methods return at once while it is set, so those writes cannot feed back into m_color.
     */
    boolean            m_justUpdating = false;

    public CC_ColorChooserDialog(IImageLoader imageLoader,
                                 String initialColor,
                                 IListener listener) {
        super(imageLoader);

        m_listener = listener;
        m_isTopLayout = true;

        setPadding(new Insets(10, 10, 10, 10));
        setIsWindowMover(true);
        applyStyleSequence(CCStyleExtensionManager.getOneInstance()
                                                  .getStyleValue("fxstyleseq_colorchooserdialog",
                                                                 "cc_pane"));
        getBgpaint().updateBgpaint(CCStyleExtensionManager.getOneInstance()
                                                          .getStyleValue("bgpaint_colorchooserdialog",
                                                                         "roundedrectangle(2,2,100%-4,100%-4,30,30,#ffffe0);roundedborder(2,2,100%-4,100%-4,30,30,#808080,1)"));

        setRowdistance(2);

        CC_FlexTableRow topRow = createRow("top");
        // The swatch grid and the slider pane sit side by side in this first row, 20 apart.
        topRow.setColdistance(20);

        // color pane
        {
            CC_FlexTable colorPane = new CC_FlexTable(getImageLoader());
            topRow.addCCControl(colorPane);
            // A new row starts when the counter is 0, 8, 16 and so on, so row is always set before
            // the first add; with 64 colors this gives eight rows.
            int buttonCounter = 0;
            CC_FlexTableRow row = null;
            for (int i = 0; i < COLORS.length; i++) {
                String color = COLORS[i];
                MyColorButton cb = new MyColorButton(getImageLoader(), color);
                // start a new row every 8 colors
                if (buttonCounter % 8 == 0) {
                    row = colorPane.createRow("colorRow");
                }
                row.addCCControl(cb);
                buttonCounter++;
            }
        }
        // slider pane
        {
            CC_FlexTable sliderPane = new CC_FlexTable(getImageLoader());
            topRow.addCCControl(sliderPane);
            sliderPane.setRowdistance(2);
            CC_FlexTableRow r = sliderPane.createRow("red");
            CC_Label l = new CC_Label(getImageLoader());
            r.addCCControl(l);
            l.setText("Red");
            l.setPreferredSizeWidth(80);
            // Each color slider runs from 0 to 255 and hands its value to a pass method, which
            // divides by 255 to get the Color component.
            m_sliderRed = createColorSlider();
            m_sliderRed.setListener(new CC_Slider.IListener() {
                public void reactOnValueChanged(double newValue) {
                    passRed(newValue);
                }
            });
            r.addCCControl(m_sliderRed);
            CC_FlexTableRow r1 = sliderPane.createRow("green");
            CC_Label l1 = new CC_Label(getImageLoader());
            r1.addCCControl(l1);
            l1.setText("Green");
            l1.setPreferredSizeWidth(80);
            m_sliderGreen = createColorSlider();
            m_sliderGreen.setListener(new CC_Slider.IListener() {
                public void reactOnValueChanged(double newValue) {
                    passGreen(newValue);
                }
            });
            r1.addCCControl(m_sliderGreen);
            CC_FlexTableRow r2 = sliderPane.createRow("blue");
            CC_Label l2 = new CC_Label(getImageLoader());
            r2.addCCControl(l2);
            l2.setText("Blue");
            l2.setPreferredSizeWidth(80);
            m_sliderBlue = createColorSlider();
            m_sliderBlue.setListener(new CC_Slider.IListener() {
                public void reactOnValueChanged(double newValue) {
                    passBlue(newValue);
                }
            });
            r2.addCCControl(m_sliderBlue);
            CC_FlexTableRow r3 = sliderPane.createRow("transparency");
            CC_Label l3 = new CC_Label(getImageLoader());
            r3.addCCControl(l3);
            l3.setText("Transparency");
            l3.setPreferredSizeWidth(80);
            // Transparency uses the 0 to 100 slider, read as an opacity percentage: 100 is fully
            // opaque, and 50 gives opacity 0.5 in passTransparency.
            m_sliderTransparency = createSlider();
            m_sliderTransparency.setListener(new CC_Slider.IListener() {
                public void reactOnValueChanged(double newValue) {
                    passTransparency(newValue);
                }
            });
            r3.addCCControl(m_sliderTransparency);

        }
        {
            // Empty pane 20 high that separates the sliders from the preview row.
            CC_FlexTableRow row = createRow("dist");
            CC_Pane dist = new CC_Pane(getImageLoader());
            dist.setPreferredSizeHeight(20);
            row.addCCControl(dist);
        }
        // preview row
        {
            CC_FlexTableRow row = createRow("previewRow");
            CC_Pane dist = new CC_Pane(getImageLoader());
            // The same leading pane with width -100 precedes the preview, the Clear link and the
            // buttons, so these three rows place their content alike.
            dist.setPreferredSizeWidth(-100);
            row.addCCControl(dist);

            // The preview both shows the color text and lets it be typed; typed text takes effect
            // only when the field loses focus.
            m_preview = new CC_Field(getImageLoader());
            CCFxUtil.applyDefaultstyleToControl(m_preview);
            m_preview.setPreferredSizeWidth(170);
            m_preview.setPreferredSizeHeight(40);
            m_preview.getStyleMgmt().setStyleBorderCCSTYLE("color:#000000;left:1;right:1;top:1;bottom:1");
            m_preview.setCCAlign(ICCConstants.ALIGN.CENTER, null);
            // Only the change to unfocused (to is false) commits the text, so half-typed values
            // are never parsed.
            m_preview.getNode().focusedProperty().addListener(new ChangeListener<Boolean>() {
                public void changed(ObservableValue<? extends Boolean> observable,
                                    Boolean from,
                                    Boolean to) {
                    if (!to) {
                        reactOnFieldFocusLost();
                    }
                }
            });
            row.addCCControl(m_preview);
        }

        // clear row
        {
            CC_FlexTableRow row = createRow("clearRow");
            CC_Pane dist = new CC_Pane(getImageLoader());
            dist.setPreferredSizeWidth(-100);
            row.addCCControl(dist);

            m_clear = new CC_Link(getImageLoader());
            m_clear.setText("Clear");
            m_clear.setListener(new CC_Link.IListener() {
                public void reactOnAction(CC_Event event) {
                    // Stores no color; updateColor then sets all four sliders to 0 and shows the
                    // empty value in the preview.
                    setColor(null);
                }
            });
            row.addCCControl(m_clear);

        }
        {
            CC_FlexTableRow row = createRow("dist");
            CC_Pane dist = new CC_Pane(getImageLoader());
            dist.setPreferredSizeHeight(20);
            row.addCCControl(dist);
        }

        // row with ok / cancel buttons
        {
            CC_FlexTableRow row = createRow("buttonRow");
            row.setColdistance(10);
            CC_Pane dist = new CC_Pane(getImageLoader());
            dist.setPreferredSizeWidth(-100);
            row.addCCControl(dist);

            // Reports m_color as it is at the moment of the click.
            m_buttonOK = new CC_Button(getImageLoader()) {
                @Override
                protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
                    super.reactOnEvent(ccEvent, controlStack);
                    if (ccEvent.getId() == EVENT_mouseClicked && CC_ColorChooserDialog.this.m_listener != null) {
                        CC_ColorChooserDialog.this.m_listener.reactOnOK(m_color);
                    }
                }
            };
            m_buttonOK.setText(ClientLiterals.getLit("optionpane_ok"));
            m_buttonOK.setPreferredSizeWidth(80);
            m_buttonOK.setCCFont("weight:bold");
            CCFocusSetter.requestFocus(m_buttonOK, this);
            row.addCCControl(m_buttonOK);

            CC_Button buttonCancel = new CC_Button(getImageLoader()) {
                @Override
                protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
                    super.reactOnEvent(ccEvent, controlStack);
                    if (ccEvent.getId() == EVENT_mouseClicked && CC_ColorChooserDialog.this.m_listener != null) {
                        CC_ColorChooserDialog.this.m_listener.reactOnCancel();
                    }
                }
            };
            buttonCancel.setText(ClientLiterals.getLit("optionpane_cancel"));
            buttonCancel.setPreferredSizeWidth(80);
            row.addCCControl(buttonCancel);

        }

        // With a null initialColor the default m_color stays; updateColor runs either way so
        // sliders and preview match the starting value.
        if (initialColor != null) {
            setColor(initialColor);
        }
        updateColor();

    }

    public IListener getListener() {
        return m_listener;
    }

    public void setListener(IListener listener) {
        m_listener = listener;
    }

    public String getColor() {
        return m_color;
    }

    /**
     * No check of the text is made here; while updateColor runs the call is ignored, which breaks
     * the loop slider change, pass method, setColor, updateColor, slider change.
     */
    public void setColor(String color) {
        if (m_justUpdating) {
            return;
        }
        m_color = color;
        updateColor();
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
        super.reactOnEvent(ccEvent, controlStack);
        if (ccEvent.getId() == EVENT_keyPressed) {
            KeyEvent ke = ccEvent.getKeyEvent();
            // Any held Alt, Control or Shift modifier makes the key do nothing here.
            if (ke.isAltDown()) {
                return;
            }
            if (ke.isControlDown()) {
                return;
            }
            if (ke.isShiftDown()) {
                return;
            }
            if (ke.getCode() == KeyCode.ESCAPE) {
                if (m_listener != null) {
                    m_listener.reactOnCancel();
                }
            } else if (ke.getCode() == KeyCode.ENTER) {
                if (m_listener != null) {
                    // Moving focus to OK first makes the preview field lose focus, so typed text
                    // is committed into m_color; run() reads m_color only when it executes later,
                    // and so sees that committed value.
                    m_buttonOK.requestFocus();
                    CCFxUtil.invokeMuchLater(new Runnable() {
                        public void run() {
                            m_listener.reactOnOK(m_color);
                        }
                    });
                }
            }
        }
    }

    /**
     * Commits the preview text. If it equals m_color nothing happens; if it is blank m_color
     * becomes null; if it cannot be decoded (null result or any Throwable) the previous m_color is
     * decoded instead, so the old color stays.
     */
    private void reactOnFieldFocusLost() {
        String fieldText = m_preview.getValue();
        if (ValueManager.checkIfStringsAreEqual(m_color, fieldText)) {
            return; // nothing to change
        }
        Color c = null;
        try {
            if (fieldText.trim().length() == 0) {
                c = null;
            } else {
                c = FXValueManager.decodeColor(fieldText);
                if (c == null) {
                    c = FXValueManager.decodeColor(m_color);
                }
            }
        } catch (Throwable t) {
            c = FXValueManager.decodeColor(m_color);
        }
        // Re-encoding stores the text in encodeColor's own format, and updateColor writes that
        // form back into the field.
        m_color = FXValueManager.encodeColor(c);
        updateColor();
    }

    /**
     * No colour counts as transparent black, which is what the sliders show for it.
     */
    private Color currentColorForSliders() {
        Color c = FXValueManager.decodeColor(m_color);
        return c != null ? c : Color.TRANSPARENT;
    }

    /**
     * Replaces only red and keeps the other components. For example, slider 255 gives 1.0. When
     * m_color is null the rest comes from transparent black, so the opacity stays 0 until the
     * transparency slider is moved.
     */
    private void passRed(double red) {
        if (m_justUpdating) {
            return;
        }
        Color c = currentColorForSliders();
        // The Color constructor rejects components outside 0 to 1; the 0 to 255 slider range
        // divided by 255 keeps red within that range.
        Color newC = new Color(red / 255, c.getGreen(), c.getBlue(), c.getOpacity());
        setColor(FXValueManager.encodeColor(newC));
    }

    private void passGreen(double green) {
        if (m_justUpdating) {
            return;
        }
        Color c = currentColorForSliders();
        Color newC = new Color(c.getRed(), green / 255, c.getBlue(), c.getOpacity());
        setColor(FXValueManager.encodeColor(newC));
    }

    private void passBlue(double blue) {
        if (m_justUpdating) {
            return;
        }
        Color c = currentColorForSliders();
        Color newC = new Color(c.getRed(), c.getGreen(), blue / 255, c.getOpacity());
        setColor(FXValueManager.encodeColor(newC));
    }

    private void passTransparency(double transparency) {
        if (m_justUpdating) {
            return;
        }
        Color c = currentColorForSliders();
        // Slider 0 to 100 maps to opacity 0.0 to 1.0; for example 25 gives 0.25.
        Color newC = new Color(c.getRed(), c.getGreen(), c.getBlue(), transparency / 100);
        setColor(FXValueManager.encodeColor(newC));
    }

    /**
     * Sets the flag before the first slider write and clears it after the last preview write, so
     * every listener fired in between sees it set.
     */
    private void updateColor() {
        m_justUpdating = true;
        Color c = FXValueManager.decodeColor(m_color);
        if (c != null) {
            // Components in 0 to 1 are scaled to the slider range; for example red 0.5 gives
            // 127.5, and opacity 0.5 gives transparency 50.
            m_sliderRed.setValue(c.getRed() * 255);
            m_sliderGreen.setValue(c.getGreen() * 255);
            m_sliderBlue.setValue(c.getBlue() * 255);
            m_sliderTransparency.setValue(c.getOpacity() * 100);
        } else {
            // No color shows as all zeros, the same transparent black that currentColorForSliders
            // assumes when a slider is moved.
            m_sliderRed.setValue(0);
            m_sliderGreen.setValue(0);
            m_sliderBlue.setValue(0);
            m_sliderTransparency.setValue(0);
        }
        m_preview.setText(m_color);
        m_preview.getStyleMgmt().setStyleBackgroundColor(m_color);
        // The text color is derived from the background so the color text stays readable on it.
        m_preview.getStyleMgmt().setStyleForegroundColor(FXValueManager.findTextColorForBackgroundColor(m_color));
        m_justUpdating = false;
    }

    /**
     * Slider for the 0 to 100 transparency range, with major ticks at 50. The listener is called
     * during mouse moves, so the preview follows a drag, and the keyboard steps by 1.
     */
    private CC_Slider createSlider() {
        CC_Slider s = new CC_Slider(getImageLoader());
        s.setPreferredSizeWidth(120);
        s.setMin(0);
        s.setMax(100);
        s.setMajorTickSpacing(50);
        s.setMinorTickSpacing(1);
        s.setSnapToTicks(true);
        s.setCallListenerDuringMouseMove(true);
        s.getNode().setBlockIncrement(1);
        return s;
    }

    /**
     * Same setup as createSlider but with the 0 to 255 range of a color component and major ticks
     * every 100.
     */
    private CC_Slider createColorSlider() {
        CC_Slider s = new CC_Slider(getImageLoader());
        s.setPreferredSizeWidth(120);
        s.setMin(0);
        s.setMax(255);
        s.setMajorTickSpacing(100);
        s.setMinorTickSpacing(1);
        s.setSnapToTicks(true);
        s.setCallListenerDuringMouseMove(true);
        s.getNode().setBlockIncrement(1);
        return s;
    }
}
