/*
 * Changes the fading value of a template image, as an undoable command. The constructor saves the
 * image's current fading as fOldFade. mouseFeedback updates fNewFade and fades the on-screen
 * SyncImage directly as a preview, leaving the template alone. doIt and redoIt write fNewFade into
 * the template through SwitchFade, undoIt writes fOldFade, and each then asks the canvas for a
 * partial update of the object.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.ui.SyncImage;

public class FadeCommand extends Command
{
    DrawingPane fTheCanvas;
    TemplateImage fTheTemplateObject;	// Whose fading is being modifed
    int fOldFade;			// Old fade before change
    int fNewFade;			// New fade at change
    SyncImage fTheImage;

    public FadeCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage theTemplateObject, SyncImage drawable, int newFade)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fTheTemplateObject = theTemplateObject;
        fOldFade = theTemplateObject.GetImageFading();
        fNewFade = newFade;
        fTheImage = drawable;
        fCommandName = "Image Fade";
    }

    public FadeCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage theTemplateObject, SyncImage drawable)
    {
        // The new fade starts equal to the current one, so doIt changes nothing unless
        // mouseFeedback has set another value.
        this(theWindow, theCanvas, theTemplateObject, drawable, theTemplateObject.GetImageFading());
    }

    public FadeCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage theTemplateObject, int newFade)
    {
        // No SyncImage is given here, so mouseFeedback needs one of the other constructors.
        this(theWindow, theCanvas, theTemplateObject, null, newFade);
    }
    
    public void mouseFeedback(int n)
    {
        fNewFade = n;
        // Only the preview image is faded here; the template keeps its value until doIt.
        fTheImage.FadeImage(n);
    }
   
    public void commit()
    {
        fTheCanvas = null;
        fTheTemplateObject = null;
        super.commit();
    }

    private void SwitchFade(int value)
    {
        // Move in the change
        fTheTemplateObject.SetImageFading(value);

        // Notify the world that something has changed
        fTheCanvas.DoPartialUpdate(fTheTemplateObject,3);
    }

    public void doIt()
    {
        SwitchFade(fNewFade);
        super.doIt();
    }

    public void undoIt()
    {
        SwitchFade(fOldFade);
        super.undoIt();
    }

    public void redoIt()
    {
        SwitchFade(fNewFade);
        super.redoIt();
    }
}
