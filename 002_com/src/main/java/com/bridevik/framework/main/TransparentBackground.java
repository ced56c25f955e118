package com.bridevik.framework.main;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that paints no background of its own, so the background of what holds it (a gradient,
 * a desktop picture) shows through. Its layout is a BorderLayout unless another is given.
 */
public class TransparentBackground extends JPanel {

	private static final long serialVersionUID = 1L;

	public TransparentBackground() {
		this(new BorderLayout());
	}

	public TransparentBackground(LayoutManager layout) {
		super(layout);
		setOpaque(false);
	}
}
