/*
 * Filters every typed character before the TextField inserts it, and decides when an edit by the
 * user counts as a change. The KEY_TYPED filter works out the text that would result and blocks
 * the keystroke when the key set, the length or the mask rejects it; when only the case differs,
 * it inserts the converted text itself. Text set by code goes through setTextExecute with
 * m_settingText raised, so reactOnTextChange skips the live regex paint and the flush timer for
 * it. A snapshot of the text is taken on focus gain and after each accepted change, and on focus
 * loss it is compared with the current text to decide whether processChangeByUser runs.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.animation.PauseTransition;
import javafx.geometry.Point2D;
import javafx.scene.control.IndexRange;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.util.Duration;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Single line text field. A change by the user is processed when the field loses the focus, on
 * ENTER or, with a flush timer, when the user pauses typing: the regex is checked and an
 * EVENT_contentChanged is handed up the controls. Typed characters are restricted by the
 * restrict-to-keys set, the maximum length and the input mask ('#' digit, 'A' letter, '*' any
 * character, others literally) and turned to upper/lower case if requested.
 */
public class CC_Field extends CC_TextInputControl<TextField> implements ICC_EditText {

    protected String m_language;

    protected String m_country;

    boolean m_uppercase = false;

    boolean m_lowercase = false;

    /**
     * Applied both while typing (the keystroke is blocked) and in setTextExecute (the text is
     * cut).
     */
    int m_maxlength = 0;

    /**
     * null means no mask; a text longer than the mask is rejected, so the mask also caps the
     * length.
     */
    String m_inputmask;

    /**
     * null accepts every text, and an empty or null text always passes checkRegex.
     */
    String m_regex;

    String m_regexhint;

    /** 0: regex checked when the change is processed; otherwise also shown while typing. */
    int m_regexmode = 0;

    int m_flushtimer = 0;

    /**
     * Created on the first qualifying text change and reused afterwards, so later changes only
     * restart it.
     */
    PauseTransition m_flushTimerTransition;

    /**
     * Told when the focus moves to another component in the same window, and also after a change
     * flushed by the timer.
     */
    CC_TextInputControl.IListener m_listener;

    /**
     * Checked on every key press in this field; each matching entry triggers activation, so a
     * duplicate entry triggers it twice.
     */
    List<FXValueManager.CCHotKeyInfo> m_activationHotKeys = new ArrayList<FXValueManager.CCHotKeyInfo>();

    /** Value and text when the field got the focus (or the last processed change). */
    String m_textWhenFocused;

    /**
     * Compared with the current text on focus loss; any difference makes the focus loss process
     * the change.
     */
    String m_textAtFocus;

    /**
     * True only while setTextExecute writes the text, so changes made by code are not treated as
     * typing.
     */
    boolean m_settingText = false;

    /**
     * The hint popup currently shown, or null; showUserhint replaces it and hideUserhint clears
     * it.
     */
    Tooltip m_userhintPopup;

    public CC_Field(IImageLoader imageLoader) {
        this(new TextField(), imageLoader);
    }

    public CC_Field(TextField field, IImageLoader imageLoader) {
        super(field, imageLoader);
        // An event filter rather than a handler, so consuming the event here stops the TextField
        // from inserting the character.
        field.addEventFilter(KeyEvent.KEY_TYPED, event -> filterTypedKey(event));
        // The TextField action fires on ENTER, which processes the change at once without waiting
        // for a focus loss.
        field.setOnAction(event -> processChangeByUser(false));
    }

    private void filterTypedKey(KeyEvent event) {
        String typed = event.getCharacter();
        // Control characters such as backspace or tab, and Ctrl/Meta combinations, pass untouched
        // so that editing keys and shortcuts keep working.
        if (typed.isEmpty() || Character.isISOControl(typed.charAt(0)) || event.isControlDown() || event.isMetaDown())
            return;
        // The typed character must occur in the restrict-to-keys string; null means any key is
        // allowed.
        if (m_restrictToKeys != null && m_restrictToKeys.indexOf(typed) < 0) {
            event.consume();
            return;
        }
        String text = convertCase(typed);
        String current = getText() == null ? "" : getText();
        IndexRange selection = getNode().getSelection();
        // Builds the text as it would look after the key replaced the selection. For example,
        // current "12", caret at the end and typed 'x' with uppercase on gives "12X".
        String newText = current.substring(0, selection.getStart()) + text + current.substring(selection.getEnd());
        // With mask "##A", "12X" passes (two digits, then a letter), but "12X5" is longer than the
        // mask and the key is blocked.
        if ((m_maxlength > 0 && newText.length() > m_maxlength) || (m_inputmask != null && !matchesInputmask(newText))) {
            event.consume();
        }
        else if (!text.equals(typed)) {
            // The case conversion changed the character, so the original keystroke is dropped and
            // the converted text is inserted in its place.
            event.consume();
            getNode().replaceSelection(text);
        }
    }

    /**
     * Uppercase wins when both flags are set.
     */
    private String convertCase(String text) {
        if (text != null && m_uppercase)
            return text.toUpperCase();
        if (text != null && m_lowercase)
            return text.toLowerCase();
        return text;
    }

    private boolean matchesInputmask(String text) {
        if (text.length() > m_inputmask.length())
            return false;
        for (int i = 0; i < text.length(); i++) {
            char mask = m_inputmask.charAt(i);
            char c = text.charAt(i);
            // Any mask character other than '#', 'A' and '*' must match the typed character
            // exactly, so with mask "##-##" only '-' is accepted at position 2.
            boolean ok = mask == '#' ? Character.isDigit(c) : mask == 'A' ? Character.isLetter(c) : mask == '*' || mask == c;
            if (!ok)
                return false;
        }
        return true;
    }

    @Override
    protected void reactOnTextChange() {
        super.reactOnTextChange();
        if (m_settingText)
            return;
        // Mode 0 leaves the error paint to processChangeByUser; any other value repaints on every
        // keystroke.
        if (m_regexmode != 0)
            updateRegexErrorPaint(checkRegex(getText()));
        // Runs only while the field has the focus. Each change restarts the pause, so with 500 ms
        // and keys typed at 0, 300 and 600 ms, the change is processed at 1100 ms.
        if (m_flushtimer > 0 && getCCFocused()) {
            if (m_flushTimerTransition == null) {
                m_flushTimerTransition = new PauseTransition();
                // byTimer=true suppresses the regex hint popup and notifies the listener as if the
                // focus had left.
                m_flushTimerTransition.setOnFinished(event -> processChangeByUser(true));
            }
            // The duration is set on every restart, so a new flush timer value takes effect at the
            // next keystroke.
            m_flushTimerTransition.setDuration(Duration.millis(m_flushtimer));
            m_flushTimerTransition.playFromStart();
        }
    }

    /**
     * Applies upper/lower case and the maximum length; CC_FormattedField sets its text unchecked.
     */
    @Override
    protected void setTextExecute(String value) {
        // Case is converted before the text is cut: with maxlength 3 and uppercase, "abcd" becomes
        // "ABC".
        value = convertCase(value);
        if (value != null && m_maxlength > 0 && value.length() > m_maxlength)
            value = value.substring(0, m_maxlength);
        m_settingText = true;
        try {
            getNode().setText(value);
        }
        finally {
            // Reset in finally so a failing setText cannot leave later user changes ignored.
            m_settingText = false;
        }
    }

    public void setValue(String value) {
        setValue(value, false);
    }

    /**
     * fromInside true: set while the field is being edited, so the text the user started with
     * stays the reference for detecting a change.
     */
    public void setValue(String value, boolean fromInside) {
        setTextExecute(value);
        // Taking a new snapshot stops a later focus loss from treating the value set by code as a
        // change made by the user.
        if (!fromInside)
            rememberCurrentContent();
    }

    public String getValue() {
        return getText();
    }

    private void rememberCurrentContent() {
        m_textWhenFocused = getValue();
        m_textAtFocus = getText();
    }

    public String getTextWhenFocused() {
        return m_textWhenFocused;
    }

    /**
     * Processes the user's change: a text not matching the regex gets the error paint and goes no
     * further; otherwise EVENT_contentChanged is handed up the controls, and after a pause the
     * listener is told as on a focus loss.
     */
    protected void processChangeByUser(boolean byTimer) {
        // A failing text returns before the snapshot is taken, so the next focus loss still sees a
        // difference and checks again.
        boolean matches = checkRegex(getText());
        updateRegexErrorPaint(matches);
        if (!matches) {
            // The hint is only shown on ENTER or focus loss, not when the timer fires in the
            // middle of typing.
            if (!byTimer && m_regexhint != null)
                showUserhint(m_regexhint, "regex");
            return;
        }
        // The snapshot is taken before the event is sent, so handlers that read getTextWhenFocused
        // see the accepted text, and the next focus loss does not process the same text again.
        rememberCurrentContent();
        transferEvent(null, EVENT_contentChanged);
        if (byTimer && m_listener != null)
            m_listener.reactOnFocusLostToComponentInSameWindow();
    }

    /**
     * Throws IllegalArgumentException if the text does not match the regex; showHint shows the
     * regex hint then.
     */
    public void processRegex(String text, boolean showHint) {
        if (checkRegex(text))
            return;
        if (showHint && m_regexhint != null)
            showUserhint(m_regexhint, "regex");
        throw new IllegalArgumentException("Value does not match " + m_regex + ": " + text);
    }

    public boolean checkRegex(String text) {
        // String.matches needs the whole text to match: with regex "\\d+", "12" passes and "12a"
        // fails.
        return m_regex == null || text == null || text.length() == 0 || text.matches(m_regex);
    }

    private void updateRegexErrorPaint(boolean matches) {
        // The "regex" key lets the error paint be added and removed without touching other post
        // paint commands.
        if (matches)
            getBgpaint().removePostBgpaintCommand("regex");
        else
            getBgpaint().addPostBgpaintCommand("regex", "error()");
    }

    /**
     * Puts back the given text after an input that was not accepted.
     */
    public void resetWrongInput(String text) {
        // Goes through setTextExecute, so no flush timer or live regex paint is started. The
        // snapshot is left alone, so the next focus loss still compares with the text from focus
        // gain.
        setTextExecute(text);
        // The whole text is selected so the next key the user types replaces it.
        getNode().selectAll();
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
        super.reactOnEvent(ccEvent, controlStack);
        // Events passed up from child controls are left to the superclass; only this field's own
        // events are handled here.
        if (ccEvent.getSource() != this)
            return;
        if (ccEvent.getId() == EVENT_focusGained) {
            rememberCurrentContent();
            if (m_userhint != null)
                showUserhint(m_userhint, null);
        }
        else if (ccEvent.getId() == EVENT_focusLost) {
            hideUserhint(true);
            // Stopped so that a pending flush cannot fire after the focus-loss processing below.
            if (m_flushTimerTransition != null)
                m_flushTimerTransition.stop();
            // Text unchanged since focus gain or the last accepted change: nothing is processed.
            if (!ValueManager.checkIfStringsAreEqual(getText(), m_textAtFocus))
                processChangeByUser(false);
        }
        else if (ccEvent.getId() == EVENT_keyPressed) {
            for (FXValueManager.CCHotKeyInfo hotKey : m_activationHotKeys) {
                // The loop does not stop at the first match.
                if (CCFxUtil.checkIfMatches(hotKey, ccEvent.getKeyEvent())) {
                    ccEvent.getKeyEvent().consume();
                    triggerActivation();
                }
            }
        }
    }

    public void addActivationHotKey(FXValueManager.CCHotKeyInfo hotKey) {
        m_activationHotKeys.add(hotKey);
    }

    /**
     * Called when an activation hot key is pressed in the field; subclasses open their help.
     */
    protected void triggerActivation() {
    }

    /**
     * Shows the text in a small popup below the field; styleClass is appended to "cc_userhint_".
     */
    public void showUserhint(String text, String styleClass) {
        // Any earlier hint is always closed first, so at most one popup exists; a null text only
        // closes it.
        hideUserhint(true);
        // Screen coordinates need a window, so a field not yet shown gets no hint.
        if (text == null || getScene() == null || getScene().getWindow() == null)
            return;
        m_userhintPopup = new Tooltip(text);
        m_userhintPopup.getStyleClass().add("cc_userhint");
        if (styleClass != null)
            m_userhintPopup.getStyleClass().add("cc_userhint_" + styleClass);
        // The bottom-left corner of the field in screen coordinates places the popup right below
        // it.
        Point2D p = localToScreen(0, getHeight());
        m_userhintPopup.show(this, p.getX(), p.getY());
    }

    /**
     * The hint is always removed at once.
     */
    public void hideUserhint(boolean immediately) {
        if (m_userhintPopup != null)
            m_userhintPopup.hide();
        m_userhintPopup = null;
    }

    /**
     * Shows the format (its text) as hint; null removes the hint.
     */
    public void setUserhintFormat(Object format) {
        if (format == null)
            hideUserhint(true);
        else
            showUserhint(format.toString(), "format");
    }

    public void setListener(CC_TextInputControl.IListener listener) {
        m_listener = listener;
    }

    @Override
    public void notifyFocusLostToComponentInSameWindow() {
        super.notifyFocusLostToComponentInSameWindow();
        // Called after the superclass handling.
        if (m_listener != null)
            m_listener.reactOnFocusLostToComponentInSameWindow();
    }

    public int getCaretPosition() {
        return getNode().getCaretPosition();
    }

    public void setCaretPosition(int position) {
        getNode().positionCaret(position);
    }

    public void setLanguage(String language) {
        m_language = language;
    }

    public void setCountry(String country) {
        m_country = country;
    }

    public void setUppercase(boolean value) {
        m_uppercase = value;
    }

    public void setLowercase(boolean value) {
        m_lowercase = value;
    }

    /**
     * 0 means no limit.
     */
    public void setMaxlength(int value) {
        m_maxlength = value;
    }

    public void setInputmask(String value) {
        m_inputmask = value;
    }

    public void setRegex(String value) {
        m_regex = value;
    }

    public void setRegexhint(String value) {
        m_regexhint = value;
    }

    public void setRegexmode(int value) {
        m_regexmode = value;
    }

    /**
     * Milliseconds without typing after which the change is processed; 0 switches it off.
     */
    public void setFlushtimer(int value) {
        m_flushtimer = value;
    }

    public void setStyleBorderNoBorder() {
        getStyleMgmt().setStyleBorderNoBorder();
    }

    @Override
    public void destroy() {
        hideUserhint(true);
        // Stopped so that a pending flush cannot process a change on a destroyed field; the
        // listener reference is dropped as well.
        if (m_flushTimerTransition != null)
            m_flushTimerTransition.stop();
        m_listener = null;
        super.destroy();
    }
}
