package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.framework.commands.CommandUndoRedo;

import java.awt.event.MouseEvent;

/**
 * Base of every editing command of the calendar and cards windows. A command is built with the
 * window it acts in, previews through mouseFeedback while the mouse or a slider moves, and is
 * applied with doIt, which registers it with the window's undo list (unless it was marked as not
 * undoable, as the parts of a MultiItemCommand are). A command is registered once, however often
 * it applies itself. undoIt and redoIt are called by the undo list; commit is called when the
 * command leaves the list and drops its references.
 */
public abstract class Command implements CommandUndoRedo {

	/** The window the command acts in; it receives the registration and the change notice. */
	protected BaseWindow fTheWindow;

	/** The name shown in the Undo and Redo menu items. */
	protected String fCommandName = "";

	/** False for commands that are run as part of another command and are not registered. */
	protected boolean fSupportUndo = true;

	/** Set once the window has the command, so a command that applies itself again is not listed twice. */
	private boolean fRegistered = false;

	public Command(BaseWindow theWindow) {
		fTheWindow = theWindow;
	}

	/**
	 * Applies the command. Subclasses make their change first and call this last, so the window
	 * registers the command once the change is in place.
	 */
	public void doIt() {
		if (fTheWindow != null) {
			if (fSupportUndo && !fRegistered) {
				fRegistered = true;
				fTheWindow.registerCommand(this);
			}
			fTheWindow.ThingsChanged();
			// a command left out of the undo list brings the menus up to date itself (Paste after Copy)
			if (!fSupportUndo)
				fTheWindow.updateMenus();
		}
	}

	public void undoIt() {
		if (fTheWindow != null) {
			fTheWindow.ThingsChanged();
		}
	}

	public void redoIt() {
		if (fTheWindow != null) {
			fTheWindow.ThingsChanged();
		}
	}

	/**
	 * The command can no longer be undone; it lets go of the window.
	 */
	public void commit() {
		fTheWindow = null;
	}

	/** Preview step of a mouse drag; commands that follow the mouse override it. */
	public void mouseFeedback(MouseEvent e) {
	}

	/** Preview step of a slider; commands that follow a slider override it. */
	public void mouseFeedback(int value) {
	}

	public void setCanUndo(boolean canUndo) {
		fSupportUndo = canUndo;
	}

	public boolean canUndo() {
		return fSupportUndo;
	}

	public String getCommandName() {
		return fCommandName;
	}

	public String toString() {
		return fCommandName;
	}
}
