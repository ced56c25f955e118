package com.bridevik.calendar.commands;

import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObjectVector;

/**
 * Changes the card size (card type) of a cards project. The pages themselves are kept before and
 * after the change, so undo and redo put back the type and the very pages the other edits act on.
 */
public class CardsChangedCommand extends Command {

	DrawingPane fTheCanvas;
	TemplateCommands fTemplate;
	int fOldSize;
	int fNewSize;
	TemplateObjectVector[] fOldPages;
	TemplateObjectVector[] fNewPages;

	public CardsChangedCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateCommands template, int oldSize,
			int newSize) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTemplate = template;
		fOldSize = oldSize;
		fNewSize = newSize;
		fCommandName = "Card Size";
	}

	private void setPages(TemplateObjectVector[] pages) {
		for (int i = 0; i < pages.length; i++) {
			fTemplate.SetPageTemplates(i, pages[i]);
		}
	}

	public void doIt() {
		fOldPages = fTemplate.GetPageList().clone();
		((CardsTemplate) fTemplate).setCardType(fNewSize);
		fNewPages = fTemplate.GetPageList().clone();
		// The new type may have other sides; the front is shown and the side buttons rebuilt.
		fTheCanvas.GoToPage(0);
		fTheCanvas.DoUpdate();
		fTheCanvas.GetWindow().BuildMonthMenu();
		super.doIt();
	}

	public void undoIt() {
		((CardsTemplate) fTemplate).setCardType(fOldSize);
		setPages(fOldPages);
		// The new type may have other sides; the front is shown and the side buttons rebuilt.
		fTheCanvas.GoToPage(0);
		fTheCanvas.DoUpdate();
		fTheCanvas.GetWindow().BuildMonthMenu();
		super.undoIt();
	}

	public void redoIt() {
		((CardsTemplate) fTemplate).setCardType(fNewSize);
		setPages(fNewPages);
		// The new type may have other sides; the front is shown and the side buttons rebuilt.
		fTheCanvas.GoToPage(0);
		fTheCanvas.DoUpdate();
		fTheCanvas.GetWindow().BuildMonthMenu();
		super.redoIt();
	}

	public void commit() {
		fTheCanvas = null;
		fTemplate = null;
		fOldPages = null;
		fNewPages = null;
		super.commit();
	}
}
