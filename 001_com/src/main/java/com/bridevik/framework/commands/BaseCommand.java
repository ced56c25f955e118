package com.bridevik.framework.commands;

import java.awt.Component;

/**
 * Base of the framework's panel commands. doIt hands the command to its command handler, which
 * keeps it for undo; after doIt, undoIt and redoIt the undo notifier, when set, is repainted and
 * repainted.
 */
public abstract class BaseCommand implements CommandUndoRedo {

	protected CommandHandler fCommandHandler;

	/** The name shown in the Undo and Redo menu items. */
	protected String fCommandName = "";

	private Component fUndoNotifier = null;

	public BaseCommand(CommandHandler commandHandler) {
		fCommandHandler = commandHandler;
	}

	/** The component refreshed whenever this command changes the document. */
	protected void setUndoNotifier(Component notifier) {
		fUndoNotifier = notifier;
	}

	public void doIt() {
		if (fCommandHandler != null)
			fCommandHandler.registerCommand(this);
		notifyChange();
	}

	public void undoIt() {
		notifyChange();
	}

	public void redoIt() {
		notifyChange();
	}

	public void commit() {
		fCommandHandler = null;
		fUndoNotifier = null;
	}

	public String getCommandName() {
		return fCommandName;
	}

	public String toString() {
		return fCommandName;
	}

	private void notifyChange() {
		if (fUndoNotifier != null) {
			fUndoNotifier.repaint();
		}
	}
}
