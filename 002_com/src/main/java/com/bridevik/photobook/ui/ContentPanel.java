package com.bridevik.photobook.ui;

import com.bridevik.framework.main.TransparentBackground;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * The right-hand side of the photo book window, where the content tabs (backgrounds, clip art,
 * borders) are shown.
 */
public class ContentPanel extends TransparentBackground
{
	private static final long serialVersionUID = 1L;

	public ContentPanel()
	{
		setLayout(new BorderLayout());
	}

	/** Shows the component as the panel's content, in place of what was there. */
	public void setContent(Component content)
	{
		removeAll();
		if (content != null)
			add(content, BorderLayout.CENTER);
		revalidate();
		repaint();
	}
}
