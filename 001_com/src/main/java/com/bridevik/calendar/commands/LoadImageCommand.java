/*
 * Swaps the image file behind a picture object and can put the old one back. The constructor
 * records the old path, image bytes and internal-image flag. doIt and redoIt set the new path and
 * recompute the flag from Environment.owns, while undoIt restores all three before repainting the
 * object.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.util.Environment;

import java.io.File;

public class LoadImageCommand extends Command {
    DrawingPane fTheCanvas;
    TemplateImage fTheTemplateObject;

    File fOldImagePath;
    byte fOldImage[];

    File fImagePath;

    boolean isInternalImage;

    public LoadImageCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject theTemplateObject,
            File newImagePath) {
        super(theWindow);
        fTheCanvas = theCanvas;
        fTheTemplateObject = (TemplateImage) theTemplateObject;
        isInternalImage = fTheTemplateObject.isInternalImage();

        fOldImagePath = fTheTemplateObject.GetImagePath();
        // undoIt writes these bytes back with SetImage along with the old path, whereas doIt and
        // redoIt set only the path.
        fOldImage = fTheTemplateObject.GetImage();

        fImagePath = newImagePath;
        fCommandName = "Load Picture";
    }

    @Override
    public void commit() {
        fTheCanvas = null;
        fTheTemplateObject = null;
        fOldImagePath = null;
        fImagePath = null;
        fOldImage = null;
        super.commit();
    }

    @Override
    public void doIt() {
        fTheTemplateObject.SetImagePath(fImagePath);
        // The flag is derived from the new path on each do and redo; undo puts back the value
        // captured at construction.
        fTheTemplateObject.setInternalImage(Environment.owns(fImagePath));

        fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
        super.doIt();
    }

    @Override
    public void undoIt() {
        fTheTemplateObject.SetImagePath(fOldImagePath);
        fTheTemplateObject.setInternalImage(isInternalImage);
        fTheTemplateObject.SetImage(fOldImage);
        fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
        super.undoIt();
    }

    @Override
    public void redoIt() {
        fTheTemplateObject.SetImagePath(fImagePath);
        fTheTemplateObject.setInternalImage(Environment.owns(fImagePath));
        fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
        super.redoIt();
    }
}
