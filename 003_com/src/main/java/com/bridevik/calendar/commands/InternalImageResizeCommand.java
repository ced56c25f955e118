package com.bridevik.calendar.commands;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;

import java.awt.Rectangle;

/**
 * Zooms a picture inside its frame: the frame stays, the image rectangle grows or shrinks around
 * its centre by the zoom step (in page units of width), keeping its aspect ratio.
 */
public class InternalImageResizeCommand extends InternalImageCommand {

	/** The image is never made smaller than this, in page units. */
	static final int kMinSize = 16;

	public InternalImageResizeCommand(BaseWindow theWindow, DrawingPane theCanvas, SyncImage theImage,
			TemplateImage theTemplateObject, int zoom) {
		super(theWindow, theCanvas, theImage, theTemplateObject);
		fNewImageLocation = zoomed(fOldImageLocation, zoom);
		fCommandName = Messages.getString("ResizeCommand.RESIZE"); //$NON-NLS-1$
	}

	/**
	 * The image rectangle grown by zoom in width (height in proportion) around its centre.
	 */
	static Rectangle zoomed(Rectangle loc, int zoom) {
		int width = Math.max(kMinSize, loc.width + zoom);
		int height = loc.width == 0 ? loc.height
				: Math.max(kMinSize, Math.round((float) loc.height * width / loc.width));
		int x = loc.x - (width - loc.width) / 2;
		int y = loc.y - (height - loc.height) / 2;
		return new Rectangle(x, y, width, height);
	}

	/** Slider form: the value is the change of width from the start. */
	public void mouseFeedback(int zoom) {
		fNewImageLocation = zoomed(fOldImageLocation, zoom);
		fTheImage.setImageLocation(new Rectangle(fNewImageLocation));
		fTheCanvas.repaint();
	}
}
