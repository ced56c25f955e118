package com.bridevik.photobook.command;

import com.bridevik.framework.commands.CommandUndoRedo;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Base of the photo book editor's commands: a menu and toolbar action that does its work in
 * doIt, and, when it can be undone, registers a copy of itself with the window's undo manager,
 * which later calls undoIt, redoIt and commit. Subclasses log what they do through the log
 * methods.
 */
public class SimpleCommand extends AbstractAction implements CommandUndoRedo
{
	private static final long serialVersionUID = 1L;

	protected MainWindow window;

	public SimpleCommand(String label, MainWindow window)
	{
		super(label);
		this.window = window;
	}

	/** Copy constructor: the copy has the same name and window, for the undo list. */
	public SimpleCommand(SimpleCommand command)
	{
		super((String)command.getValue(Action.NAME));
		this.window = command.window;
		setEnabled(command.isEnabled());
	}

	public void actionPerformed(ActionEvent e)
	{
		if (isEnabled())
			doIt();
	}

	public void doIt()
	{
	}

	public boolean canUndo()
	{
		return false;
	}

	public void undoIt()
	{
	}

	public void redoIt()
	{
		doIt();
	}

	/** The command leaves the undo list; subclasses drop what they kept for undo. */
	public void commit()
	{
	}

	public String getCommandName()
	{
		Object name = getValue(Action.NAME);
		return name == null ? "" : name.toString();
	}

	/** A copy of this command to keep in the undo list. */
	public SimpleCommand copy()
	{
		return new SimpleCommand(this);
	}

	/** Brings the enabled state and name up to date; commands that depend on state override. */
	public void refresh()
	{
	}

	public MainWindow getWindow()
	{
		return window;
	}

	protected void logStart()
	{
		PhotoBookApp.getLogger().info(getClass().getName() + " start");
	}

	protected void logEnd()
	{
		PhotoBookApp.getLogger().info(getClass().getName() + " end");
	}

	protected void logUndo()
	{
		PhotoBookApp.getLogger().info(getClass().getName() + " undo");
	}

	protected void logRedo()
	{
		PhotoBookApp.getLogger().info(getClass().getName() + " redo");
	}

	protected void logPageInfo(int pageNumber)
	{
		PhotoBookApp.getLogger().info(getClass().getName() + " on page " + pageNumber);
	}
}
