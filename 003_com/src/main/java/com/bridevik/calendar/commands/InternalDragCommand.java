package com.bridevik.calendar.commands;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Pans a picture inside its frame (the pan tool): the frame stays where it is and the image
 * location, which is relative to the frame, follows the mouse.
 */
public class InternalDragCommand extends InternalImageCommand {

	/** Start of the drag in page coordinates. */
	Point fStartPoint;

	public InternalDragCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage theImage,
			TemplateImage theTemplateObject, Point startingPoint) {
		super(theWindow, theCanvas, theImage, theTemplateObject);
		fStartPoint = theCanvas.ReverseScalePoint(new Point(startingPoint));
		fCommandName = Messages.getString("DragCommand.MOVE"); //$NON-NLS-1$
	}

	/**
	 * Moves the image by the total mouse offset since the start, so the steps do not add up.
	 */
	public void mouseFeedback(MouseEvent e) {
		Point mouse = fTheCanvas.ReverseScalePoint(e.getPoint());
		fNewImageLocation = new Rectangle(fOldImageLocation);
		fNewImageLocation.translate(mouse.x - fStartPoint.x, mouse.y - fStartPoint.y);
		fTheImage.setImageLocation(fNewImageLocation);
		fTheCanvas.repaint();
	}
}
