/*
 * Crops one template picture as an undoable command. The constructor remembers the picture's
 * current file. doIt loads that file, rotates it by the angle read from its metadata, cuts out the
 * crop rectangle and hands the JPEG bytes to the template, then records the path the template
 * reports afterwards. Undo and redo only switch the template between those two paths and repaint,
 * so the image is decoded and cropped only once.
 */
package com.bridevik.calendar.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.imaging.ImageMetadata;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

public class CropCommand extends Command {
	DrawingPane fTheCanvas;
	TemplateImage fTheTemplateObject;
	File fOriginalFile=null;
	File fCroppedFile=null;
	Rectangle fCropRect;
	public CropCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage theTemplateObject, Rectangle cropRect) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheTemplateObject = theTemplateObject;
		// This is read before any change, so undo can point the template back at the uncropped
		// file.
		fOriginalFile = theTemplateObject.GetImagePath();
		fCropRect = cropRect;	
		fCommandName = Messages.getString("CropCommand.IMAGE_CROP"); //$NON-NLS-1$
	}
	
	public void commit() {
		fTheCanvas = null;
		fTheTemplateObject = null;
		fOriginalFile = null;
		super.commit();
	}

	public void doIt() {
		try {
			int rotation;
			BufferedImage bimage = ImagingGlue.LoadImage(fOriginalFile);
			// Rotation runs before the crop, so fCropRect's coordinates refer to the rotated
			// image, not to the stored pixels.
			if ((rotation = ImageMetadata.getRotation(fOriginalFile)) != 0) {
				bimage = BaseImageTransforms.RotateImage(bimage, rotation);
			}
			BufferedImage simage = BaseImageTransforms.CropImage(bimage, fCropRect);
			byte[] cropedImage = ImagingGlue.writeImageToJPEGByteArray(simage, 100);
			// The colour ops are read before SetImage and written back after it, so the cropped
			// picture keeps the ops it had, whatever SetImage does to them.
			ImageColorOpsVector ops = fTheTemplateObject.getInageOps();
			fTheTemplateObject.SetImage(cropedImage);
			fTheTemplateObject.setInageOps(ops);
			// Redo restores this path. If any step above threw, the current path is kept instead.
			fCroppedFile = fTheTemplateObject.GetImagePath();
		} catch (Exception e) {
			Debug.debug(e);
			fCroppedFile = fTheTemplateObject.GetImagePath();
		}
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		super.doIt();
	}
	
	public void undoIt() {
		fTheTemplateObject.SetImagePath(fOriginalFile);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		super.undoIt();
	}
	
	public void redoIt() {
		fTheTemplateObject.SetImagePath(fCroppedFile);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		super.redoIt();
	}
}
