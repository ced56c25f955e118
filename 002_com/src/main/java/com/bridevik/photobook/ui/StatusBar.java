/*
 * A transparent bar with a message label in the centre and a progress bar on the east side. The
 * progress bar stays hidden until displayProgressBar is called. Callers drive it through
 * getProgressBar and hide it again with hideProgressBar.
 */
package com.bridevik.photobook.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The line at the bottom of the photo book window: a message, and a progress bar shown while
 * pictures load.
 */
public class StatusBar extends JPanel
{
	private static final long serialVersionUID = 1L;

	private JLabel message = new JLabel(" ");
	private JProgressBar progressBar = new JProgressBar();

	public StatusBar()
	{
		super(new BorderLayout(4, 0));
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		add(message, BorderLayout.CENTER);
		progressBar.setPreferredSize(new Dimension(160, 14));
		progressBar.setVisible(false);
		add(progressBar, BorderLayout.EAST);
	}

	public void setMessage(String text)
	{
		// Null or empty text falls back to the single space the label starts with, so the label
		// keeps a line of text instead of shrinking to nothing.
		message.setText(text == null || text.length() == 0 ? " " : text);
	}

	public JProgressBar getProgressBar()
	{
		return progressBar;
	}

	public void displayProgressBar()
	{
		progressBar.setVisible(true);
		revalidate();
	}

	public void hideProgressBar()
	{
		progressBar.setVisible(false);
		revalidate();
	}
}
