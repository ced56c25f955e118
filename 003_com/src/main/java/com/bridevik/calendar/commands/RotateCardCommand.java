package com.bridevik.calendar.commands;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;

import java.awt.Dimension;

/**
 * This command will rotate the whole card.
 */
public class RotateCardCommand extends Command {

	CardsTemplate fTemplate = null;

	Dimension fNewSize;

	DrawingPane fTheCanvas;

	/**
	 * Constructor.
	 * 
	 * @param theWindow
	 *            BaseWindow The window containing this command.
	 * @param theCanvas
	 *            DrawingPane The canvas containing the document.
	 * @param template
	 *            CardsTemplate The cardtemplate we are rotating.
	 * @param newSize
	 *            Dimension The new page size
	 */
	public RotateCardCommand(BaseWindow theWindow, DrawingPane theCanvas, CardsTemplate template,
			Dimension newSize) {
		super(theWindow);
		fTemplate = template;
		// Copied here and again on each apply, so neither the caller nor the template can change
		// the stored size.
		fNewSize = new Dimension(newSize);
		fTheCanvas = theCanvas;

		fCommandName = Messages.getString("RotateCardCommand.ROTATE"); //$NON-NLS-1$
	}

	public void commit() {
		fTemplate = null;
		fTheCanvas = null;
		super.commit();
	}

	public void doIt() {
		fTemplate.setPageSize(new Dimension(fNewSize));
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();
		super.doIt();
	}

	public void undoIt() {
		// Undo swaps the width and height of the new size. It restores the old size only if the
		// old size was the transpose of the new one.
		fTemplate.setPageSize(new Dimension(fNewSize.height, fNewSize.width));
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();
		super.undoIt();
	}

	public void redoIt() {
		fTemplate.setPageSize(new Dimension(fNewSize));
		fTheWindow.ThingsChanged();
		fTheCanvas.DoUpdate();
		super.redoIt();
	}
}
