package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Rectangle;

/**
 * Base of the commands that move the picture inside its frame (pan, zoom): the frame stays and
 * the image location, relative to the frame, changes from the old rectangle to the new one.
 */
abstract class InternalImageCommand extends Command {

	DrawingPane fTheCanvas;
	SyncImage fTheImage;
	TemplateImage fTheTemplateObject;
	Rectangle fOldImageLocation;
	Rectangle fNewImageLocation;

	InternalImageCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage theImage,
			TemplateImage theTemplateObject) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheImage = theImage;
		fTheTemplateObject = theTemplateObject;
		fOldImageLocation = new Rectangle(theImage.getImageLocation());
		fNewImageLocation = new Rectangle(fOldImageLocation);
	}

	private void setLocation(Rectangle loc) {
		fTheImage.setImageLocation(new Rectangle(loc));
		fTheTemplateObject.setImageLocation(new Rectangle(loc));
		fTheImage.Resized();
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		fTheCanvas.repaint();
	}

	public void doIt() {
		setLocation(fNewImageLocation);
		super.doIt();
	}

	public void undoIt() {
		setLocation(fOldImageLocation);
		super.undoIt();
	}

	public void redoIt() {
		setLocation(fNewImageLocation);
		super.redoIt();
	}

	public void commit() {
		fTheCanvas = null;
		fTheImage = null;
		fTheTemplateObject = null;
		super.commit();
	}
}
