package com.bridevik.photobook.ui;

import com.bridevik.photobook.menu.MenuFactory;

import javax.swing.JMenuBar;

/**
 * The menu bar of the photo book window; the full set has the book and page menus too.
 */
public class BookMenuBar extends JMenuBar
{
	private static final long serialVersionUID = 1L;

	private MainWindow window;

	public BookMenuBar(MainWindow window)
	{
		this.window = window;
	}

	public void init(boolean fullMenuSet, int projectType)
	{
		MenuFactory factory = window.getMenuFactory();
		add(factory.createFileMenu());
		add(factory.createEditMenu());
		if (fullMenuSet)
		{
			add(factory.createBookMenu());
			add(factory.createPageMenu());
		}
	}
}
