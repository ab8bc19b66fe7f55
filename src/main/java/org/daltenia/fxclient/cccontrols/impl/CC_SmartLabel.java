/*
 * Turns a small HTML subset into a row of Labels in an HBox. setSmartTextXML scans the string and
 * collects text until it reaches a tag. It then makes a run from that text with the current
 * formatting state and updates the state from the tag. The counters and stacks are reset on each
 * call, so unbalanced tags do not carry over to the next text.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * One-line label for the label HTML of SmartText: plain text, or "<html>" text with b, u, sub,
 * sup, font color and span background-color. Each formatted run becomes a label of its own.
 */
public class CC_SmartLabel extends CC_ControlHoldingInnerControl<HBox> {

	/**
	 * Counters rather than flags, so nested tags balance: in <b><b>x</b>y</b> the y is still bold.
	 */
	int m_bold;
	int m_underline;
	/**
	 * sub adds 1 and sup subtracts 1; a positive value moves the run down.
	 */
	int m_shift;
	/**
	 * Stacks, so closing a font or span tag brings back the outer value.
	 */
	List<String> m_colors = new ArrayList<String>();
	List<String> m_backgrounds = new ArrayList<String>();

	public CC_SmartLabel(IImageLoader imageLoader) {
		super(new HBox(), imageLoader);
		getNode().setAlignment(Pos.CENTER_LEFT);
		applyStyleSequence("cc_label");
	}

	/**
	 * Unknown tags are dropped; a tag without closing '>' is kept as text.
	 */
	public void setSmartTextXML(String html) {
		getNode().getChildren().clear();
		m_bold = 0;
		m_underline = 0;
		m_shift = 0;
		m_colors.clear();
		m_backgrounds.clear();
		if (html != null) {
			StringBuilder text = new StringBuilder();
			int i = 0;
			while (i < html.length()) {
				int end = html.indexOf('>', i);
				if (html.charAt(i) == '<' && end > i) {
					addRun(text.toString());
					text.setLength(0);
					processTag(html.substring(i + 1, end).trim());
					i = end + 1;
				} else {
					text.append(html.charAt(i++));
				}
			}
			addRun(text.toString());
		}
		notifyChangeOfControlSize();
	}

	private void processTag(String tag) {
		boolean closing = tag.startsWith("/");
		// Only a leading '/' marks a closing tag, and the name is the first word: "/b" gives "b"
		// and "FONT color=..." gives "font".
		String name = tag.replace("/", " ").trim().split(" ")[0].toLowerCase();
		int delta = closing ? -1 : 1;
		if (name.equals("b")) {
			m_bold += delta;
		} else if (name.equals("u")) {
			m_underline += delta;
		} else if (name.equals("sub")) {
			m_shift += delta;
		} else if (name.equals("sup")) {
			m_shift -= delta;
		} else if (name.equals("font")) {
			// A font tag without a color pushes null, which hides an outer color until that tag is
			// closed.
			pushOrPop(m_colors, closing, findValue(tag, "color=\""));
		} else if (name.equals("span") && !tag.endsWith("/")) {
			// A self-closing span is skipped, since no closing tag would pop it.
			pushOrPop(m_backgrounds, closing, findValue(tag, "background-color:"));
		}
	}

	private static void pushOrPop(List<String> stack, boolean pop, String value) {
		if (!pop) {
			stack.add(value);
		} else if (stack.size() > 0) {
			stack.remove(stack.size() - 1);
		}
	}

	private static String findValue(String tag, String key) {
		int from = tag.indexOf(key);
		if (from < 0) {
			return null;
		}
		from += key.length();
		// Spaces after the key are skipped, and the value ends at a quote, apostrophe, semicolon
		// or space: "background-color: yellow;" gives "yellow".
		while (from < tag.length() && tag.charAt(from) == ' ') {
			from++;
		}
		int to = from;
		while (to < tag.length() && "\"'; ".indexOf(tag.charAt(to)) < 0) {
			to++;
		}
		return tag.substring(from, to);
	}

	private static String top(List<String> stack) {
		return stack.size() > 0 ? stack.get(stack.size() - 1) : null;
	}

	private void addRun(String text) {
		// Adjacent tags leave empty text, which creates no label.
		if (text.length() == 0) {
			return;
		}
		Label run = new Label(text);
		StringBuilder style = new StringBuilder();
		if (m_bold > 0) {
			style.append("-fx-font-weight:bold;");
		}
		if (top(m_colors) != null) {
			style.append("-fx-text-fill:" + top(m_colors) + ";");
		}
		if (top(m_backgrounds) != null) {
			style.append("-fx-background-color:" + top(m_backgrounds) + ";");
		}
		if (m_shift != 0) {
			// sub- and superscript: smaller text moved by a third of a line
			style.append("-fx-font-size:0.75em;");
			// The font is read before the style applies, so with a 12 pixel font a sub run moves 4
			// pixels down.
			run.setTranslateY(m_shift * run.getFont().getSize() / 3);
		}
		run.setStyle(style.toString());
		run.setUnderline(m_underline > 0);
		// Keeps the HBox from squeezing a run below its text width.
		run.setMinWidth(Label.USE_PREF_SIZE);
		getNode().getChildren().add(run);
	}

}
