package com.bridevik.framework.commands;

/**
 * Receives the commands a panel applies, normally to put them in an undo list.
 */
public interface CommandHandler {

	public void registerCommand(CommandUndoRedo theCommand);
}
