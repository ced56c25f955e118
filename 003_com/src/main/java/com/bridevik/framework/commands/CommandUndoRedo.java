package com.bridevik.framework.commands;

/**
 * An editing command that can be taken back and applied again. A command applies itself with
 * doIt and registers with its window's undo list; the list calls undoIt and redoIt, and commit
 * once the command drops out of the history for good.
 */
public interface CommandUndoRedo {

	public void doIt();

	public void undoIt();

	public void redoIt();

	/** The command leaves the history; it releases what it holds. */
	public void commit();

	/** The name shown in the Undo and Redo menu items. */
	public String getCommandName();
}
