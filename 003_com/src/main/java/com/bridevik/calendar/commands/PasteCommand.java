/*
 * The constructor reads the window's clipboard once and builds the shifted clones, so a later
 * change to the clipboard does not affect this command. doIt, undoIt and redoIt then add or remove
 * those same instances in the page's object list and refresh the canvas. When the clipboard holds
 * nothing usable, doIt does nothing and the command is never registered for undo.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.framework.utils.BaseClipboard;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Pastes the clipboard's template objects onto a page. Copies of the clipboard objects are added,
 * each shifted a little from the original, so the clipboard can be pasted again.
 */
public class PasteCommand extends Command {

	/** Offset of a pasted copy from its original, in page units. */
	static final int kPasteOffset = 18;

	DrawingPane fTheCanvas;
	TemplateObjectVector fTheTemplateList;
	Vector fPasted = new Vector(5);

	public PasteCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObjectVector theTemplateList) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheTemplateList = theTemplateList;
		fCommandName = "Paste";

		BaseClipboard clipboard = theWindow.GetClipboard();
		Object contents = clipboard == null ? null : clipboard.getContents();
		// A TemplateObjectVector is checked first, and any entry that is not a TemplateObject is
		// skipped by addCopy.
		if (contents instanceof TemplateObjectVector) {
			Vector v = (Vector) contents;
			for (int i = 0; i < v.size(); i++) {
				addCopy(v.elementAt(i));
			}
		} else if (contents instanceof TemplateObject) {
			addCopy(contents);
		}
	}

	private void addCopy(Object o) {
		if (o instanceof TemplateObject) {
			TemplateObject copy = (TemplateObject) ((TemplateObject) o).clone();
			Rectangle r = new Rectangle(copy.GetLocation());
			// Example: a clone at (100, 40) lands at (118, 58).
			r.translate(kPasteOffset, kPasteOffset);
			copy.SetLocation(r);
			fPasted.add(copy);
		}
	}

	private void add() {
		for (int i = 0; i < fPasted.size(); i++) {
			fTheTemplateList.add(fPasted.elementAt(i));
		}
		fTheCanvas.DoUpdate();
	}

	private void remove() {
		for (int i = 0; i < fPasted.size(); i++) {
			// Undo removes the objects built in the constructor and leaves the rest of the list as
			// it is.
			fTheTemplateList.removeElement(fPasted.elementAt(i));
		}
		fTheCanvas.DoUpdate();
	}

	public void doIt() {
		// Returning before super.doIt keeps an empty paste off the undo list and skips
		// ThingsChanged.
		if (fPasted.isEmpty()) {
			return;
		}
		add();
		super.doIt();
	}

	public void undoIt() {
		remove();
		super.undoIt();
	}

	public void redoIt() {
		add();
		super.redoIt();
	}

	public void commit() {
		fTheCanvas = null;
		fTheTemplateList = null;
		fPasted = null;
		super.commit();
	}
}
