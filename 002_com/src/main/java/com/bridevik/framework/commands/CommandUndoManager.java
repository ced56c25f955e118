package com.bridevik.framework.commands;

import java.util.LinkedList;

/**
 * The undo and redo history of one document window. Registering a command puts it on the undo
 * list and clears the redo list; commands pushed out by the size limit or dropped from the redo
 * list are committed.
 */
public class CommandUndoManager implements CommandHandler {

	/** Number of steps kept for undo. */
	public static final int kMaxUndo = 50;

	private final LinkedList fUndo = new LinkedList();

	private final LinkedList fRedo = new LinkedList();

	public synchronized void registerCommand(CommandUndoRedo theCommand) {
		if (theCommand == null)
			return;
		clearRedo();
		fUndo.addLast(theCommand);
		while (fUndo.size() > kMaxUndo)
			((CommandUndoRedo) fUndo.removeFirst()).commit();
	}

	public synchronized boolean hasUndo() {
		return !fUndo.isEmpty();
	}

	public synchronized boolean hasRedo() {
		return !fRedo.isEmpty();
	}

	/** Takes back the last applied command; false when there is none. */
	public boolean undo() {
		CommandUndoRedo command;
		synchronized (this) {
			if (fUndo.isEmpty())
				return false;
			command = (CommandUndoRedo) fUndo.removeLast();
			fRedo.addLast(command);
		}
		command.undoIt();
		return true;
	}

	/** Applies again the last command taken back; false when there is none. */
	public boolean redo() {
		CommandUndoRedo command;
		synchronized (this) {
			if (fRedo.isEmpty())
				return false;
			command = (CommandUndoRedo) fRedo.removeLast();
			fUndo.addLast(command);
		}
		command.redoIt();
		return true;
	}

	/** Name of the command undo would take back, or null. */
	public synchronized String getUndoName() {
		return fUndo.isEmpty() ? null : ((CommandUndoRedo) fUndo.getLast()).getCommandName();
	}

	/** Name of the command redo would apply, or null. */
	public synchronized String getRedoName() {
		return fRedo.isEmpty() ? null : ((CommandUndoRedo) fRedo.getLast()).getCommandName();
	}

	/** Empties the history, committing every command in it. */
	public synchronized void reset() {
		while (!fUndo.isEmpty())
			((CommandUndoRedo) fUndo.removeFirst()).commit();
		clearRedo();
	}

	private void clearRedo() {
		while (!fRedo.isEmpty())
			((CommandUndoRedo) fRedo.removeFirst()).commit();
	}
}
