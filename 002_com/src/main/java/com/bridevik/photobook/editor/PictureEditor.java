package com.bridevik.photobook.editor;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * Edits one picture of the book at a large size, in place of the book view.
 */
public class PictureEditor
{
	private MainWindow window;
	private JPanel view;
	private PictureImage picture = null;

	public PictureEditor(MainWindow window)
	{
		this.window = window;
	}

	public void init()
	{
		view = new JPanel(new BorderLayout());
		view.setBackground(Color.DARK_GRAY);
	}

	public JPanel getView()
	{
		return view;
	}

	public PictureImage getPicture()
	{
		return picture;
	}

	public void setPicture(PictureImage picture)
	{
		this.picture = picture;
		view.removeAll();
		view.repaint();
	}

	public MainWindow getWindow()
	{
		return window;
	}
}
