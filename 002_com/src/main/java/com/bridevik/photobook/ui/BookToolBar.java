/*
 * Fills a fixed, see-through toolbar from the window's command context in separated groups: save,
 * undo and redo, page insert and delete, picture and caption adds, and book validation. The
 * window's command and UI contexts must be ready before this constructor runs.
 */
package com.bridevik.photobook.ui;

import com.bridevik.photobook.command.CommandContext;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * The toolbar of the photo book window: save, undo and redo, page and item commands, zoom.
 */
public class BookToolBar extends JToolBar
{
	private static final long serialVersionUID = 1L;

	public BookToolBar(MainWindow window)
	{
		setFloatable(false);
		setOpaque(false);
		CommandContext c = window.getCommandContext();
		add(c.getBookSaveCommand());
		addSeparator();
		add(c.getUndoCommand());
		add(c.getRedoCommand());
		addSeparator();
		add(c.getPageInsertCommand());
		add(c.getPageDeleteCommand());
		addSeparator();
		add(c.getPictureAddHorizontalCommand());
		add(c.getPictureAddVerticalCommand());
		add(c.getCaptionAddCommand());
		addSeparator();
		add(c.getValidateBookAction());
		addSeparator();
		// The zoom controller supplies its own components, which are added after the commands in
		// the order it gives them.
		for (JComponent control : window.getUIContext().getCommonUIContext().getPageZoomController().getControls())
			add(control);
	}
}
