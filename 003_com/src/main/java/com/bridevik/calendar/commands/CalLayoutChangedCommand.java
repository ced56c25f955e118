package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.LayoutInfo;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

/**
 * Applies a page layout dropped on a calendar page. With several pages on a sheet the layout goes
 * to the page of the sheet the mouse was dropped on. The objects of that page are replaced by the
 * layout's objects; the pictures of the old page go into the layout's picture frames, in order,
 * so the user's photos stay on the page.
 */
public class CalLayoutChangedCommand extends Command {

	DrawingPane fTheCanvas;
	TemplateObjectVector fTheTemplateList;
	Vector fOldObjects;
	Vector fNewObjects;
	int fPageIndex;

	public CalLayoutChangedCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObjectVector theTemplateList,
			LayoutInfo layout, Point mouse, Dimension pageSize, int pagesPerSheet, int pageIndex) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheTemplateList = theTemplateList;
		fPageIndex = pageIndex;
		fCommandName = "Layout";

		// The part of the sheet that receives the layout.
		int sheets = Math.max(1, pagesPerSheet);
		int pageHeight = pageSize.height / sheets;
		Point p = theCanvas.ReverseScalePoint(new Point(mouse));
		int part = Math.min(sheets - 1, Math.max(0, p.y / Math.max(1, pageHeight)));
		Rectangle area = new Rectangle(0, part * pageHeight, pageSize.width, pageHeight);

		fOldObjects = new Vector(theTemplateList);

		// Objects of the other parts of the sheet stay; pictures of this part are kept for reuse.
		fNewObjects = new Vector();
		Vector images = new Vector();
		for (int i = 0; i < fOldObjects.size(); i++) {
			TemplateObject to = (TemplateObject) fOldObjects.elementAt(i);
			Rectangle loc = to.GetLocation();
			boolean inArea = area.contains(loc.x + loc.width / 2, loc.y + loc.height / 2);
			if (!inArea) {
				fNewObjects.add(to);
			} else if (to instanceof TemplateImage && ((TemplateImage) to).GetImagePath() != null
					&& !((TemplateImage) to).isPredefinedTemplateBackground()) {
				images.add(((TemplateImage) to).GetImagePath());
			}
		}

		TemplateObjectVector layoutObjects = layout.createLayout(new Dimension(pageSize.width, pageHeight));
		int nextImage = 0;
		for (int i = 0; i < layoutObjects.size(); i++) {
			TemplateObject to = (TemplateObject) layoutObjects.elementAt(i);
			Rectangle loc = new Rectangle(to.GetLocation());
			loc.translate(area.x, area.y);
			to.SetLocation(loc);
			if (to instanceof TemplateImage && !((TemplateImage) to).isPredefinedTemplateBackground()
					&& nextImage < images.size()) {
				((TemplateImage) to).SetImagePath((File) images.elementAt(nextImage++));
			}
			fNewObjects.add(to);
		}
	}

	private void setObjects(Vector objects) {
		fTheTemplateList.removeAllElements();
		fTheTemplateList.addAll(objects);
		fTheCanvas.DoUpdate();
	}

	public void doIt() {
		setObjects(fNewObjects);
		super.doIt();
	}

	public void undoIt() {
		setObjects(fOldObjects);
		super.undoIt();
	}

	public void redoIt() {
		setObjects(fNewObjects);
		super.redoIt();
	}

	public void commit() {
		fTheCanvas = null;
		fTheTemplateList = null;
		fOldObjects = null;
		fNewObjects = null;
		super.commit();
	}
}
