package com.bridevik.photobook.ui;

import com.bridevik.framework.main.TransparentBackground;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the views of the editors (book, picture) and shows one at a time.
 */
public class EditorsPanel extends TransparentBackground
{
	private static final long serialVersionUID = 1L;

	private final CardLayout cards = new CardLayout();
	private final Map<String, Component> editors = new HashMap<String, Component>();
	private String current = null;
	private MainWindow window;

	public EditorsPanel(MainWindow window)
	{
		this.window = window;
		setLayout(cards);
	}

	/** Shows the view under the name, adding it first when new or when it replaces another. */
	public void showEditor(String name, Component view)
	{
		Component old = editors.get(name);
		if (old != view)
		{
			if (old != null)
				remove(old);
			editors.put(name, view);
			add(view, name);
		}
		cards.show(this, name);
		current = name;
		revalidate();
		repaint();
	}

	public String getCurrentEditor()
	{
		return current;
	}

	public MainWindow getWindow()
	{
		return window;
	}
}
