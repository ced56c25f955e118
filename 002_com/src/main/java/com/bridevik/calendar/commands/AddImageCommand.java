/*
 * Add command for a picture that builds a template image from a file, using the environment's
 * default image when the path is null and marking the image as clip art when asked. The image
 * keeps the size worked out while it is created, and getAddLoaction then moves its top-left corner
 * to the requested point.
 */
package com.bridevik.calendar.commands;

import com.bridevik.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.Environment;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

public class AddImageCommand extends AddCommand
{
		File fImagePath;
		boolean isClipArt = false;
		
		public AddImageCommand(BaseWindow theWindow,
							DrawingPane theCanvas,
							TemplateObjectVector theTemplateList,
							File imagePath, Point location)
		{
			this(theWindow, theCanvas, theTemplateList, imagePath, location, false);
		}
		
		public AddImageCommand(BaseWindow theWindow,
							DrawingPane theCanvas,
							TemplateObjectVector theTemplateList,
							File imagePath, Point location, boolean isClipArt)
		{
				super(theWindow, theCanvas, theTemplateList, location);
		
				fImagePath = (imagePath == null) ? Environment.getDefaultImage() : imagePath;
				this.isClipArt = isClipArt;			
				fCommandName = Messages.getString("AddImageCommand.ADD_PICTURE");
		}

		public void commit()
		{
			fImagePath = null;
			super.commit();
		}
		
		public void CreateTemplateObject()
		{
			fTheTemplateObject = new TemplateImage(fImagePath);
			((TemplateImage)fTheTemplateObject).setClipArt(isClipArt);
			((TemplateImage)fTheTemplateObject).setImageLocation();
			
			Rectangle imageLocation = ((TemplateImage)fTheTemplateObject).getImageLocation();
			Rectangle loc = fTheTemplateObject.GetLocation();
			// The image's own box is shifted by the object's current position before it becomes
			// the object location, and setImageLocation runs again so the image follows that new
			// location.
			imageLocation.translate(loc.x, loc.y);
			
			fTheTemplateObject.SetLocation(imageLocation);
			((TemplateImage)fTheTemplateObject).setImageLocation();
			
			((TemplateImage)fTheTemplateObject).setInternalImage(Environment.owns(fImagePath));
			((TemplateImage)fTheTemplateObject).autoEnhance();
		}
		
		protected Rectangle getAddLoaction() {
			Rectangle r = fTheTemplateObject.GetLocation();
			// Only the corner moves, so a 300 by 200 image added at (50, 60) ends at (50, 60, 300,
			// 200).
			r.setLocation(fLocation);
			return r;
		}
}
