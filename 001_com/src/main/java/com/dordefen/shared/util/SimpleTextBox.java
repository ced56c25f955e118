package com.dordefen.shared.util;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Measures text drawn as plain lines.
 */
public class SimpleTextBox {

	private SimpleTextBox() {
	}

	/**
	 * The size the text takes when drawn with its font, one line per line break: as wide as its
	 * widest line and one line height per line, at (0, 0).
	 */
	public static Rectangle getTextBoxBounds(Graphics g, StyledText text) {
		FontMetrics fm = (text.GetFont() != null) ? g.getFontMetrics(text.GetFont()) : g.getFontMetrics();
		String s = (text.GetText() == null) ? "" : text.GetText();
		String[] lines = s.split("\n", -1);
		int width = 0;
		for (int i = 0; i < lines.length; i++)
			width = Math.max(width, fm.stringWidth(lines[i]));
		return new Rectangle(0, 0, width, fm.getHeight() * lines.length);
	}
}
