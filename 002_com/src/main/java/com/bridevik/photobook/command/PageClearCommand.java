/*
 * Clearing the current page: doIt fetches the page from the book editor, keeps its extracted
 * content, clears it and registers the command for undo. undoIt clears the page again and reloads
 * the kept content, while redoIt only clears.
 */
package com.bridevik.photobook.command;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

/**
 * Takes the items and the background off the current page. Undo puts the page's content back.
 */
public class PageClearCommand extends SimpleCommand
{
	private static final long serialVersionUID = 1L;

	private EditorPage page;
	private Page content;

	public PageClearCommand(String label, MainWindow window)
	{
		super(label, window);
	}

	public PageClearCommand(PageClearCommand command)
	{
		super(command);
		this.page = command.page;
		this.content = command.content;
	}

	public void doIt()
	{
		page = window.getUIContext().getBookEditor().getCurrentPage();
		// With no current page, nothing is logged or registered, so no undo entry appears.
		if (page == null)
			return;
		logStart();
		// The content is taken before clearing, since clearing would leave nothing to keep.
		content = page.extractPage();
		clear();
		window.registerCommand(this);
		logEnd();
	}

	public boolean canUndo()
	{
		return true;
	}

	public void undoIt()
	{
		logUndo();
		page.clear(false);
		// A copy is loaded so the kept content stays unchanged for later redo and undo rounds.
		page.loadPage(content.copy());
		page.fireUndoEvent();
	}

	public void redoIt()
	{
		logRedo();
		clear();
	}

	private void clear()
	{
		page.clear(false);
		page.fireUndoEvent();
	}

	public SimpleCommand copy()
	{
		return new PageClearCommand(this);
	}
}
