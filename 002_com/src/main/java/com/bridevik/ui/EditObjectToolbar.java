package com.bridevik.ui;

import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The strip above an editing area that holds the tool bar of the object being edited. Tool
 * bars added under a name are kept as cards; setToolbar shows one tool bar alone.
 */
public class EditObjectToolbar extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String kCurrent = "current";

	private final CardLayout cards = new CardLayout();

	public EditObjectToolbar() {
		setLayout(cards);
		setOpaque(false);
	}

	/** Shows the tool bar in place of any other. */
	public void setToolbar(JComponent toolbar) {
		removeAll();
		add(toolbar, kCurrent);
		cards.show(this, kCurrent);
		revalidate();
		repaint();
	}
}
