package com.bridevik.framework.main;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that paints no background of its own, so the background of what holds it (a gradient,
 * a desktop picture) shows through.
 */
public class TransparentBackground extends JPanel {

	private static final long serialVersionUID = 1L;

	public TransparentBackground() {
		setOpaque(false);
	}

	public TransparentBackground(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}
}
