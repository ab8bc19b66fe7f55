/*
 * Builds a touch keyboard as rows of Key buttons below an optional text field. displayLayout turns
 * a layout's space-separated rows into keys in m_rows, and calculateMinimumSize and
 * layoutCCChildren size and place those keys by their weights. No keys exist until displayLayout
 * is called. A pressed key goes to processKey, which toggles shift, ends the input through the
 * listener, or sends TAB, ENTER and SPACE through a JavaFX Robot. Otherwise it edits the text
 * control that findTarget picks. Outside robot mode, edits of the own field reach
 * reactOnKeyPressed through TouchText, while values set with setValue do not.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.robot.Robot;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.Scale;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.CCFocusTracker;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Touch keyboard, either with an own text field (the keys edit it; OK ends the input) or in robot
 * mode, where the keys edit the control that has the focus. Layouts: "qwert", "qwertz",
 * "numeric", "numericint", "min"; a layout is rows of keys, a key is a character or one of BACK,
 * SHIFT, SPACE, ENTER (multi line only), OK.
 */
public class CC_TouchFieldGeneric extends CC_Control {

	public static interface IListener {
		/**
		 * A key changed the value of the text field.
		 */
		void reactOnKeyPressed();

		void reactOnOKPressed();
	}

	/**
	 * Shared by all instances: layout name to rows, each row holding tokens separated by single
	 * spaces.
	 */
	static Map<String, String[]> s_layouts = new HashMap<String, String[]>();

	static {
		s_layouts.put("qwert", new String[] { "1 2 3 4 5 6 7 8 9 0 BACK", "q w e r t y u i o p", "a s d f g h j k l",
				"SHIFT z x c v b n m , . -", "SPACE ENTER OK" });
		s_layouts.put("qwertz", new String[] { "1 2 3 4 5 6 7 8 9 0 BACK", "q w e r t z u i o p \u00fc",
				"a s d f g h j k l \u00f6 \u00e4", "SHIFT y x c v b n m , . -", "SPACE ENTER OK" });
		s_layouts.put("numeric", new String[] { "7 8 9", "4 5 6", "1 2 3", "0 , BACK", "OK" });
		s_layouts.put("numericint", new String[] { "7 8 9", "4 5 6", "1 2 3", "0 BACK", "OK" });
		s_layouts.put("min", new String[] { "SPACE OK" });
	}

	/**
	 * Added as the last row only in robot mode while navigation keys are on.
	 */
	static String NAVIGATIONKEYS = "BTAB LEFT RIGHT TAB";

	/**
	 * Labels for named keys. A token missing here is a character key, shown as itself (upper case
	 * while shift is on) and enabled by m_restrictToKeys.
	 */
	static Map<String, String> s_keyTexts = new HashMap<String, String>();

	static {
		s_keyTexts.put("BACK", "\u232B");
		s_keyTexts.put("SHIFT", "\u21E7");
		s_keyTexts.put("SPACE", " ");
		s_keyTexts.put("ENTER", "\u21B5");
		s_keyTexts.put("OK", "OK");
		s_keyTexts.put("LEFT", "\u25C0");
		s_keyTexts.put("RIGHT", "\u25B6");
		s_keyTexts.put("TAB", "\u21E5");
		s_keyTexts.put("BTAB", "\u21E4");
	}

	String m_comment;
	boolean m_showTextField;
	boolean m_robotMode;
	boolean m_multiline;
	String m_restrictToKeys;
	IListener m_listener;
	/**
	 * Always present and replaced by createField; when hidden it is still the edit target outside
	 * robot mode.
	 */
	TouchText m_field;
	boolean m_passwordMode = false;
	boolean m_withNavigationKeys = true;
	/**
	 * Reset by every displayLayout; SHIFT toggles it and it stays on until pressed again.
	 */
	boolean m_shift = false;
	String m_defaultTextLayout = "qwert";
	/**
	 * Keys in layout order, one list per row; empty until displayLayout.
	 */
	List<List<Key>> m_rows = new ArrayList<List<Key>>();

	/**
	 * restricttokeys: the characters that may be typed (null: all).
	 */
	public CC_TouchFieldGeneric(IImageLoader imageLoader, String comment, boolean showTextField, String layoutUrl, boolean robotMode,
			boolean multiline, String restricttokeys) {
		super(imageLoader);
		m_comment = comment;
		m_showTextField = showTextField;
		m_robotMode = robotMode;
		m_multiline = multiline;
		m_restrictToKeys = restricttokeys;
		createField(multiline ? new TextArea() : new TextField());
	}

	private void createField(TextInputControl node) {
		// Carries the current text into the new node, so switching to a PasswordField keeps what
		// was typed.
		String value = m_field == null ? null : m_field.getValue();
		if (m_field != null) {
			// The old field is removed before the new one is added, so only one field is ever a
			// child.
			removeCCControl(m_field);
		}
		m_field = new TouchText(node, getImageLoader());
		// setValue suppresses the change notice, so carrying the text over does not fire
		// reactOnKeyPressed.
		m_field.setValue(value);
		m_field.setVisible(m_showTextField);
		addCCControl(m_field);
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	/**
	 * A call made after setPasswordMode returns the new field, not the one returned earlier.
	 */
	public ICC_EditText m_textField() {
		return m_field;
	}

	public String getValue() {
		return m_field.getValue();
	}

	public void setValue(String value) {
		m_field.setValue(value);
	}

	public void setPasswordMode(boolean passwordMode) {
		// An unchanged mode returns early, so the field is not rebuilt.
		if (passwordMode == m_passwordMode) {
			return;
		}
		m_passwordMode = passwordMode;
		// Password mode overrides multiline; turning it off brings back a TextArea or a TextField
		// according to m_multiline.
		createField(passwordMode ? new PasswordField() : m_multiline ? new TextArea() : new TextField());
	}

	public void setWithNavigationKeys(boolean withNavigationKeys) {
		// Read only by displayLayout, so the change takes effect on the next displayLayout.
		m_withNavigationKeys = withNavigationKeys;
	}

	/**
	 * Layout shown for a missing or unknown layout name.
	 */
	public void setDefaultTextLayout(String layout) {
		// Takes effect on the next displayLayout.
		m_defaultTextLayout = layout;
	}

	public void clearLayout() {
		for (List<Key> row : m_rows) {
			for (Key key : row) {
				removeCCControl(key);
			}
		}
		m_rows.clear();
		// The minimum size depends on the rows, so the parent is told to lay out again.
		notifyChangeOfControlSize();
	}

	public void displayLayout(String layout) {
		clearLayout();
		String[] rows = s_layouts.get(layout);
		if (rows == null) {
			// An unknown name falls back to m_defaultTextLayout and then to qwert; with default
			// numeric, displayLayout("abc") shows the numeric rows.
			rows = s_layouts.getOrDefault(m_defaultTextLayout, s_layouts.get("qwert"));
		}
		CLog.L.log(CLog.LL_INF, "Touch layout " + layout + " for " + m_comment);
		// Copied into a mutable list because List.of cannot grow and the navigation row may be
		// appended; the shared arrays stay unchanged.
		List<String> allRows = new ArrayList<String>(List.of(rows));
		if (m_robotMode && m_withNavigationKeys) {
			allRows.add(NAVIGATIONKEYS);
		}
		for (String row : allRows) {
			List<Key> keys = new ArrayList<Key>();
			for (String token : row.split(" ")) {
				// ENTER is dropped unless the field is multiline, so "SPACE ENTER OK" becomes
				// SPACE and OK in single-line mode.
				if (!token.equals("ENTER") || m_multiline) {
					Key key = new Key(token);
					keys.add(key);
					addCCControl(key);
				}
			}
			m_rows.add(keys);
		}
		// Shift is reset, and the labels are set only after all keys exist.
		m_shift = false;
		updateKeyTexts();
		notifyChangeOfControlSize();
	}

	private void updateKeyTexts() {
		for (List<Key> row : m_rows) {
			for (Key key : row) {
				String text = s_keyTexts.get(key.i_token);
				if (text == null) {
					text = m_shift ? key.i_token.toUpperCase() : key.i_token;
					// Only character keys are enabled or disabled here, and the check uses the
					// shifted text. With "0123456789" all letters are disabled, and with shift on
					// "a" is checked as "A".
					key.setCCEnabled(m_restrictToKeys == null || m_restrictToKeys.contains(text));
				}
				key.setText(text);
			}
		}
	}

	/**
	 * A subclass may reject a typed text (false) or handle it itself; true lets it be typed.
	 */
	protected boolean applySpecialRule(String touchedStr) {
		// The default lets every text be typed.
		return true;
	}

	/**
	 * The text control edited by the keys: the own field, or in robot mode the focused one.
	 */
	private Node findTarget() {
		if (!m_robotMode) {
			return m_field.getNode();
		}
		// In robot mode the keys never take the focus, so the focus owner of the tracked control's
		// scene is the field being edited. Without one, the keyboard's own scene is used, or null
		// when it is not in a scene.
		CC_Control focused = CCFocusTracker.getCurrentlyFocuedControl();
		if (focused != null && focused.getScene() != null) {
			return focused.getScene().getFocusOwner();
		}
		return getScene() == null ? null : getScene().getFocusOwner();
	}

	private void processKey(String token) {
		Node target = findTarget();
		// A target that is not a text control leaves only SHIFT, OK, TAB, BTAB and SPACE working;
		// the other keys do nothing.
		TextInputControl text = target instanceof TextInputControl ? (TextInputControl) target : null;
		if (token.equals("SHIFT")) {
			m_shift = !m_shift;
			updateKeyTexts();
		} else if (token.equals("OK")) {
			if (m_robotMode) {
				// In robot mode OK first sends ENTER to the focused control, then notifies the
				// listener.
				typeKey(KeyCode.ENTER, false);
			}
			if (m_listener != null) {
				m_listener.reactOnOKPressed();
			}
		} else if (token.equals("TAB") || token.equals("BTAB")) {
			// BTAB is TAB with shift held, which moves the focus backwards.
			typeKey(KeyCode.TAB, token.equals("BTAB"));
		} else if (text == null) {
			if (token.equals("SPACE")) {
				typeKey(KeyCode.SPACE, false);
			}
		} else if (token.equals("LEFT")) {
			text.backward();
		} else if (token.equals("RIGHT")) {
			text.forward();
		} else if (token.equals("BACK")) {
			text.deletePreviousChar();
		} else {
			// With shift on, "q" types "Q"; replaceSelection overwrites selected text or inserts
			// at the caret.
			String typed = token.equals("SPACE") ? " " : token.equals("ENTER") ? "\n" : m_shift ? token.toUpperCase() : token;
			if (applySpecialRule(typed)) {
				text.replaceSelection(typed);
			}
		}
	}

	private void changedByKey() {
		// Called from TouchText's text listener; in robot mode the listener is never told of key
		// presses.
		if (!m_robotMode && m_listener != null) {
			m_listener.reactOnKeyPressed();
		}
	}

	/**
	 * Keys that only the window system can pass on (focus change, default actions).
	 */
	private void typeKey(KeyCode code, boolean withShift) {
		// A new Robot is made per key. Shift is pressed before the key and released after it, so
		// the key arrives shifted.
		Robot robot = new Robot();
		if (withShift) {
			robot.keyPress(KeyCode.SHIFT);
		}
		robot.keyPress(code);
		robot.keyRelease(code);
		if (withShift) {
			robot.keyRelease(KeyCode.SHIFT);
		}
	}

	private int findKeySize() {
		// Keys have a base size of 40, scaled.
		return Scale.calculateScaledSize(40);
	}

	private int findFieldHeight() {
		if (!m_showTextField) {
			return 0;
		}
		// A hidden field takes no height; a multiline field is three key sizes tall.
		return m_multiline ? 3 * findKeySize() : findKeySize();
	}

	/**
	 * The widest row sets the width. In qwert the digit row weighs 10 + 2 for BACK = 12, the
	 * largest.
	 */
	private int findMaxRowWeight() {
		int result = 0;
		for (List<Key> row : m_rows) {
			int weight = 0;
			for (Key key : row) {
				weight += key.getWeight();
			}
			result = Math.max(result, weight);
		}
		return result;
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		// Math.max keeps the width nonzero when there are no rows; the height is the field plus
		// one key size per row.
		return new CCDimension(Math.max(1, findMaxRowWeight()) * findKeySize(), findFieldHeight() + m_rows.size() * findKeySize());
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		int fieldHeight = findFieldHeight();
		// The field is placed even when hidden, with height 0 in that case.
		m_field.setBounds(0, 0, width, fieldHeight);
		// The empty check also keeps the key height division from dividing by zero.
		if (m_rows.isEmpty()) {
			return;
		}
		// Integer division: width 500 over weight 12 gives 41, so the widest row ends 8 pixels
		// short of the right edge.
		int keyWidth = width / Math.max(1, findMaxRowWeight());
		int keyHeight = (height - fieldHeight) / m_rows.size();
		for (int r = 0; r < m_rows.size(); r++) {
			int x = 0;
			for (Key key : m_rows.get(r)) {
				key.setBounds(x, fieldHeight + r * keyHeight, key.getWeight() * keyWidth, keyHeight);
				// x advances by the key's width, so a SPACE key takes four key widths.
				x += key.getWeight() * keyWidth;
			}
		}
	}

	class Key extends CC_Button {
		/**
		 * Layout token, fixed for the key's life; only the label changes, through updateKeyTexts.
		 */
		String i_token;

		/**
		 * Taken on the first layout and reused, so each shrink starts from the original size and
		 * does not compound.
		 */
		Font i_font;

		Key(String token) {
			super(CC_TouchFieldGeneric.this.getImageLoader());
			i_token = token;
			getNode().setPadding(Insets.EMPTY);
			// keys never take the focus: in robot mode it stays with the edited control
			setCCFocusable(false);
			// The handler passes the key's token to processKey.
			setListener(ccEvent -> processKey(i_token));
		}

		int getWeight() {
			// SPACE weighs 4, OK and BACK weigh 2, and every other key weighs 1.
			return i_token.equals("SPACE") ? 4 : i_token.equals("OK") || i_token.equals("BACK") ? 2 : 1;
		}

		/**
		 * A key narrower than its text (the button would show nothing) shrinks the text.
		 */
		@Override
		protected void layoutCCChildren(int width, int height) {
			super.layoutCCChildren(width, height);
			if (i_font == null)
				i_font = getNode().getFont();
			Text text = new Text(getNode().getText());
			text.setFont(i_font);
			// The factor is capped at 1, so text never grows. For a 16px font, a 30 wide button
			// and a 40 wide text, the size is 16 × 28 / 40 = 11.2. Math.max avoids dividing by
			// zero for empty text.
			double size = i_font.getSize() * Math.min(1, (getNode().getWidth() - 2) / Math.max(1, text.getLayoutBounds().getWidth()));
			// inline, as the style sheets' font outranks setFont
			String style = "-fx-font-size: " + size + "px";
			// The style is set only when it changes, so layout passes do not restyle the node
			// again.
			if (!style.equals(getNode().getStyle()))
				getNode().setStyle(style);
		}
	}

	/**
	 * The text field of the touch keyboard: each change that the keys or the keyboard make is
	 * passed on (changedByKey), a value set from outside is not.
	 */
	class TouchText extends CC_ControlHoldingInnerControl<TextInputControl> implements ICC_EditText {

		/**
		 * True only while setValue writes the text, which keeps that change from reaching
		 * changedByKey.
		 */
		boolean i_settingValue = false;

		TouchText(TextInputControl node, IImageLoader imageLoader) {
			super(node, imageLoader);
			node.textProperty().addListener((observable, oldText, newText) -> {
				if (!i_settingValue)
					changedByKey();
			});
		}

		@Override
		public void setValue(String value) {
			i_settingValue = true;
			getNode().setText(value);
			i_settingValue = false;
			// The caret is moved to the end, so further keys add text after the set value.
			getNode().end();
		}

		@Override
		public String getValue() {
			return getNode().getText();
		}

		@Override
		public void setCCEditable(boolean editable) {
			getNode().setEditable(editable);
		}

		@Override
		public int getCaretPosition() {
			return getNode().getCaretPosition();
		}

		@Override
		public void setCaretPosition(int value) {
			getNode().positionCaret(value);
		}

		// format settings of the edited field do not apply to the touch field
		public void setLanguage(String language) {}
		public void setCountry(String country) {}
		public void setMaxlength(int value) {}
		public void setUppercase(boolean value) {}
		public void setLowercase(boolean value) {}
		public void setInputmask(String value) {}
		public void setRegex(String value) {}
		public void setRegexmode(int value) {}
		public void setRegexhint(String value) {}
		public void setListener(CC_TextInputControl.IListener listener) {}
		public void setWithRemoveIcon(boolean withRemoveIcon, String removeIconImage) {}
		public void setFlushtimer(int value) {}
	}
}
