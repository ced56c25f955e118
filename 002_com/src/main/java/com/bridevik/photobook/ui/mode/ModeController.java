package com.bridevik.photobook.ui.mode;

import com.bridevik.photobook.ui.MainWindow;

/**
 * Switches the photo book window between its editing modes: the book editor mode shows the book
 * view, the picture editor mode the picture editor. Modes are named by class name.
 */
public class ModeController
{
	public static final String BOOK_EDITOR_MODE = "com.bridevik.photobook.ui.mode.BookEditorMode";
	public static final String PICTURE_EDITOR_MODE = "com.bridevik.photobook.ui.mode.PictureEditorMode";

	private MainWindow window;
	private String mode = null;

	public ModeController(MainWindow window)
	{
		this.window = window;
	}

	public void switchTo(String modeName)
	{
		if (PICTURE_EDITOR_MODE.equals(modeName))
			window.getUIContext().getEditorsPanel().showEditor(modeName, window.getUIContext().getPictureEditor().getView());
		else
		{
			modeName = BOOK_EDITOR_MODE;
			window.getUIContext().getEditorsPanel().showEditor(modeName, window.getUIContext().getBookEditor().getView());
		}
		mode = modeName;
	}

	public String getMode()
	{
		return mode;
	}
}
