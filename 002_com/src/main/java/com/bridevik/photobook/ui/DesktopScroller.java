package com.bridevik.photobook.ui;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Scrolls the editors panel within the desktop of the photo book window.
 */
public class DesktopScroller extends JScrollPane
{
	private static final long serialVersionUID = 1L;

	public DesktopScroller(EditorsPanel editorsPanel)
	{
		super(editorsPanel);
		setOpaque(false);
		getViewport().setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
	}
}
