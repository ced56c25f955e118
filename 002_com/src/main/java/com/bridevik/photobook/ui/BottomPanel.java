package com.bridevik.photobook.ui;

import com.bridevik.framework.main.TransparentBackground;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * The lower part of the photo book window: the user's pictures to put in the book, and the
 * status bar.
 */
public class BottomPanel extends TransparentBackground
{
	private static final long serialVersionUID = 1L;

	private BrowseImagePanel imagePanel;
	private StatusBar statusBar;

	public BottomPanel(MainWindow window)
	{
		setLayout(new BorderLayout());
		statusBar = new StatusBar();
		imagePanel = new BrowseImagePanel(window);
		imagePanel.setPreferredSize(new Dimension(600, 130));
		add(imagePanel, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
	}

	public BrowseImagePanel getImagePanel()
	{
		return imagePanel;
	}

	public StatusBar getStatusBar()
	{
		return statusBar;
	}
}
