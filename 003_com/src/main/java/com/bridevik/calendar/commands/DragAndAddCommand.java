/*
 * Adds a new text box, picture or shape whose bounds the user drags out on the canvas. The
 * constructor fixes the starting corner in unscaled canvas coordinates. Each mouseFeedback call
 * spans a rectangle from that corner to the pointer and shows it. doIt builds an object of the
 * chosen kind at the last rectangle and appends it to the page's object list. Undo removes that
 * one object, and redo puts it back at the same rectangle.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

public class DragAndAddCommand extends Command {
	DrawingPane fTheCanvas;
	Drawabale fTheDrawabale;
	Point fPrevPoint;
	TemplateObjectVector fTheTemplateList;
	Rectangle fLastRect=null;
	TemplateObject fTheTemplateObject=null;
	int fAddType;

	public DragAndAddCommand(BaseWindow theWindow, DrawingPane theCanvas,
			TemplateObjectVector theTemplateObject, int addType,
			Point startingPoint) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fPrevPoint = theCanvas.ReverseScalePoint(startingPoint);
		fTheTemplateList = theTemplateObject;
		fAddType = addType;
		fCommandName = Messages.getString("DragAndAddCommand.ADD"); //$NON-NLS-1$
	}

	public void commit() {
		fTheCanvas = null;
		fPrevPoint = null;
		super.commit();
	}

	public void mouseFeedback(MouseEvent e) {
		// Example: a start of (10,20) and a pointer at (4,50) give a rectangle at x 4, y 20, 6
		// wide and 30 high. Rectangle.add grows the zero-size rectangle to take in the point,
		// whichever way the drag went.
		Point mouse = fTheCanvas.ReverseScalePoint(e.getPoint());
		Rectangle r = new Rectangle(fPrevPoint);
		r.add(mouse);
		fLastRect = r;
		fTheCanvas.setMouseFeedback(r);
	}

	public void doIt() {
		// At least one mouseFeedback call must come first, because every branch that adds an
		// object copies fLastRect.
		fTheCanvas.setMouseFeedback(null);
			
		if (fAddType == WindowFrame.kAddTextTypeState) {
				// A text box starts empty, with the window's default font, colour and
				// justification and TOP alignment.
				TemplateText textTemplateObject = new TemplateText(
						new Rectangle(fLastRect), "", fTheCanvas
								.GetWindow().getDefaultFont(), fTheCanvas
								.GetWindow().getDefaultColor(),
								Drawabale.TOP, fTheCanvas
								.GetWindow().getDefaultJust());
				Utils.brief_pause();
				fTheTemplateList.add(textTemplateObject);
				fTheCanvas.DoPartialUpdate(textTemplateObject, 2);
				fTheTemplateObject = textTemplateObject;
				// open the new text box for editing
				Drawabale d = fTheCanvas.GetYear().GetCurrentPage().GetDrawabaleObject(textTemplateObject);
				if (d != null) {
					d.DoDoubleClick();
				}
				}
		else {
				if (fAddType == WindowFrame.kAddPictureTypeState) {
					// With no default image, fTheTemplateObject stays null, so nothing is added
					// and undo and redo do nothing. An add type other than the three handled here
					// ends the same way.
					File theFile = Environment.getDefaultImage();
					if (theFile != null) {
						fTheTemplateObject = new TemplateImage(theFile);
						
					}
				}
				else if (fAddType == WindowFrame.kAddShapeTypeState) {
					fTheTemplateObject = new TemplateObject();
				}
		
				if (fTheTemplateObject != null) {
					fTheTemplateObject.SetLocation(new Rectangle(fLastRect));
					fTheTemplateList.add(fTheTemplateObject);
					fTheCanvas.DoPartialUpdate(fTheTemplateObject, 2);		
				}
		}
	
		super.doIt();
	}

	public void undoIt() {
		if (fTheTemplateObject != null) {
			fTheTemplateList.removeElement(fTheTemplateObject);
			fTheCanvas.DoPartialUpdate(fTheTemplateObject, 1);
			}
		
		super.undoIt();
	}

	public void redoIt() {
		if (fTheTemplateObject != null) {
			// Each placement gets its own copy of fLastRect. Unlike doIt, redo does not open a
			// text box for editing.
			fTheTemplateObject.SetLocation(new Rectangle(fLastRect));
			fTheTemplateList.add(fTheTemplateObject);
			fTheCanvas.DoPartialUpdate(fTheTemplateObject, 2);
		}

		super.redoIt();
	}
}
