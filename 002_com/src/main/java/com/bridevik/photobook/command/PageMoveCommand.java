/*
 * Moving a page: actionPerformed reads both indexes from a PageMoveEvent and runs doIt, which
 * moves the page, shows it, revalidates the book and registers for undo. The indexes are set only
 * through that event. undoIt and redoIt reuse move with the indexes swapped or kept.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

/**
 * Moves a page of the book to another place, as dragging a page in the page list asks.
 * Undo moves it back.
 */
public class PageMoveCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;

	private int fromIndex;
	private int toIndex;

	public PageMoveCommand(String label, MainWindow window)
	{
		super(label, window);
	}

	public PageMoveCommand(PageMoveCommand command)
	{
		super(command);
		this.fromIndex = command.fromIndex;
		this.toIndex = command.toIndex;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any other action event leaves the indexes unchanged and does nothing.
		if (isEnabled() && e instanceof PageMoveEvent)
		{
			fromIndex = ((PageMoveEvent)e).getFromIndex();
			toIndex = ((PageMoveEvent)e).getToIndex();
			doIt();
		}
	}

	private BookEditor getEditor()
	{
		return window.getUIContext().getBookEditor();
	}

	public void doIt()
	{
		// Moving a page onto its own index changes nothing, so no undo entry is registered.
		if (fromIndex == toIndex)
			return;
		logStart();
		move(fromIndex, toIndex);
		window.registerCommand(this);
		logEnd();
	}

	private void move(int from, int to)
	{
		BookEditor editor = getEditor();
		editor.movePage(from, to);
		// The editor shows the page at its destination, so undo ends on fromIndex and redo on
		// toIndex.
		editor.showPage(to);
		editor.revalidateBook();
	}

	public boolean canUndo()
	{
		return true;
	}

	public void undoIt()
	{
		logUndo();
		move(toIndex, fromIndex);
	}

	public void redoIt()
	{
		logRedo();
		move(fromIndex, toIndex);
	}

	public SimpleCommand copy()
	{
		return new PageMoveCommand(this);
	}
}
