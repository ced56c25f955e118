/*
 * Tests undo and redo of a RotateCommand on a BaseDrawingPanel through a CommandUndoManager. The
 * checks poll the panel's rotation instead of reading it once, so they still pass if the rotation
 * is applied after the call returns.
 */
package com.bridevik.framework.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.framework.uipanel.BaseDrawingPanel;
import com.bridevik.framework.uipanel.commands.RotateCommand;

import java.util.Collections;

import org.junit.Test;

/** Undo and redo of a command that registers itself with the document's undo manager. */
public class CommandUndoManagerTest {

	/**
	 * Polls up to 300 times at 10 ms, about three seconds, and then asserts so that a timeout
	 * reports the rotation actually reached.
	 */
	private static void waitForRotation(BaseDrawingPanel panel, int rotation) throws InterruptedException {
		for (int i = 0; i < 300 && panel.getRotation() != rotation; i++)
			Thread.sleep(10);
		assertEquals(rotation, panel.getRotation());
	}

	@Test
	public void rotationIsUndoneAndRedone() throws Exception {
		CommandUndoManager undo = new CommandUndoManager();
		BaseDrawingPanel panel = new BaseDrawingPanel();
		// The command gets the undo manager here, and the test expects an undo entry once the new
		// rotation is set.
		RotateCommand rotate = new RotateCommand(undo, Collections.singletonList(panel));
		rotate.setNewRotation(90);
		waitForRotation(panel, 90);
		assertTrue(undo.hasUndo());

		assertTrue(undo.undo());
		waitForRotation(panel, 0);
		assertFalse(undo.hasUndo());

		assertTrue(undo.redo());
		waitForRotation(panel, 90);
		assertFalse(undo.hasRedo());
		assertFalse(undo.redo());
	}

	@Test
	public void aNewCommandDropsTheRedoHistory() throws Exception {
		CommandUndoManager undo = new CommandUndoManager();
		BaseDrawingPanel panel = new BaseDrawingPanel();
		new RotateCommand(undo, Collections.singletonList(panel)).setNewRotation(90);
		waitForRotation(panel, 90);
		undo.undo();
		waitForRotation(panel, 0);
		// A new command after an undo must clear the redo history.
		new RotateCommand(undo, Collections.singletonList(panel)).setNewRotation(180);
		waitForRotation(panel, 180);
		assertFalse(undo.hasRedo());
	}
}
