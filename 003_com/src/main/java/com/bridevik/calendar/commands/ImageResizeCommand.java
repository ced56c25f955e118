package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Rectangle;

/**
 * Resizes an image frame. Besides the frame handles of ResizeCommand it can fit the frame to the
 * image it shows, so the whole picture is visible without an empty margin.
 */
public class ImageResizeCommand extends ResizeCommand {

	public ImageResizeCommand(BaseWindow theWindow, DrawingPane theCanvas, Drawabale theDrawabale,
			TemplateObject theTempObject, TemplateObjectVector tov, int resizeType) {
		super(theWindow, theCanvas, theDrawabale, theTempObject, tov, resizeType);
	}

	/**
	 * Makes the frame take the place and size of the image, given in page coordinates. The image
	 * then starts at the frame's top left corner and fills it.
	 */
	public void ResizeToFit(Rectangle imageLocation) {
		Rectangle frame = new Rectangle(imageLocation);
		fTheDrawabale.Resize(frame);
		fTheDrawabale.setImageLocation(new Rectangle(0, 0, frame.width, frame.height));
	}
}
