/*
 * Draws a one-color outline with rounded corners (8-pixel arcs) and reserves 3 pixels on every
 * side for it.
 */
package com.bridevik.framework.menus;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * A thin rounded border in one colour, drawn around tool panels and button groups.
 */
public class ButtonBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private final Color fColor;

	public ButtonBorder(Color color) {
		fColor = color;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Works on a copy so the antialiasing hint and color do not reach the caller's Graphics;
		// the copy is disposed after drawing.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(fColor);
		// Subtracting 1 keeps the right and bottom edges inside the component.
		g2.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
		g2.dispose();
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(3, 3, 3, 3);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		// Fills the Insets object passed in rather than making a new one.
		insets.set(3, 3, 3, 3);
		return insets;
	}
}
