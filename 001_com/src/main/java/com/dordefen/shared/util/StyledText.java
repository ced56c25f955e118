package com.dordefen.shared.util;

import java.awt.Color;
import java.awt.Font;

/**
 * A run of text with its font, colour and horizontal justification. A negative justification means
 * the run follows the justification of the object that holds it.
 */
public class StyledText {

	private final String fText;
	private final Font fFont;
	private final Color fColor;
	private final int fJust;

	public StyledText(String text, Font font, Color color) {
		this(text, font, color, -1);
	}

	public StyledText(String text, Font font, Color color, int just) {
		fText = text;
		fFont = font;
		fColor = color;
		fJust = just;
	}

	public String GetText() {
		return fText;
	}

	public Font GetFont() {
		return fFont;
	}

	public Color GetColor() {
		return fColor;
	}

	public int GetJust() {
		return fJust;
	}

	public String toString() {
		return fText;
	}
}
