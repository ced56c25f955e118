package com.bridevik.calendar.commands;

import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Rectangle;
import java.io.File;
import java.util.Map;

/**
 * Changes the card template (the predefined background of each side). The map is the one the
 * card template chooser builds: "Side1" (front) and optionally "Side2" (back), each holding
 * "item1" with "itemType" background and its "fileName". A null map removes the template. The
 * pages are kept before the change, so undo puts them back as they were.
 */
public class CardTemplateChanged extends Command {

	DrawingPane fTheCanvas;
	CardsTemplate fCardTemplate;
	Map fTemplateMap;
	TemplateObjectVector[] fOtherPages;

	public CardTemplateChanged(BaseWindow theWindow, DrawingPane theCanvas, CardsTemplate cardTemplate, Map templateMap) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fCardTemplate = cardTemplate;
		fTemplateMap = templateMap;
		fCommandName = templateMap == null ? "Remove Template" : "Template Change";
	}

	/** Replaces the predefined background of one page with the side's background, if any. */
	private void applySide(int page, Map side) {
		TemplateObjectVector tov = fCardTemplate.GetPageTemplates(page);
		for (int i = tov.size() - 1; i >= 0; i--) {
			Object o = tov.get(i);
			if (o instanceof TemplateImage && ((TemplateImage) o).isPredefinedTemplateBackground()) {
				tov.remove(i);
			}
		}
		if (side == null) {
			return;
		}
		Map item = (Map) side.get("item1");
		if (item == null || !"background".equals(item.get("itemType")) || item.get("fileName") == null) {
			return;
		}
		TemplateImage bg = new TemplateImage(new File(item.get("fileName").toString()));
		bg.SetOriginalCustomizationState(true);
		bg.setPredefinedTemplateBackground(true);
		// Locked or not as the window's backgrounds are: its box is selected while they are unlocked.
		bg.SetCustomization(((CardsFrame) fTheCanvas.GetWindow()).getCardBackgroundLocked());
		Rectangle location = new Rectangle(fCardTemplate.GetPageSize());
		int bleed = PrivateLabelManager.getBleedValue();
		location.grow(bleed, bleed);
		bg.SetLocation(location);
		// The template lies above the background photo of the user, so it goes last.
		tov.add(bg);
	}

	private void swapPages() {
		for (int i = 0; i < fOtherPages.length; i++) {
			TemplateObjectVector temp = fCardTemplate.GetPageTemplates(i);
			fCardTemplate.SetPageTemplates(i, fOtherPages[i]);
			fOtherPages[i] = temp;
		}
		fTheCanvas.DoUpdate();
	}

	public void doIt() {
		TemplateObjectVector[] pages = fCardTemplate.GetPageList();
		fOtherPages = new TemplateObjectVector[pages.length];
		for (int i = 0; i < pages.length; i++) {
			fOtherPages[i] = pages[i].duplicate();
		}
		// Work on the copies, then swap them in, so the originals are kept for undo.
		swapPages();
		applySide(0, fTemplateMap == null ? null : (Map) fTemplateMap.get("Side1"));
		if (pages.length > 1 && (fTemplateMap == null || fTemplateMap.get("Side2") != null)) {
			applySide(1, fTemplateMap == null ? null : (Map) fTemplateMap.get("Side2"));
		}
		fTheCanvas.DoUpdate();
		super.doIt();
	}

	public void undoIt() {
		swapPages();
		super.undoIt();
	}

	public void redoIt() {
		swapPages();
		super.redoIt();
	}

	public void commit() {
		fTheCanvas = null;
		fCardTemplate = null;
		fTemplateMap = null;
		fOtherPages = null;
		super.commit();
	}
}
