/*
 * Turns image enhancement on or off for one or more template images, as an undoable command. Every
 * image gets the same enhancement parameters, starting from the default block. feedback swaps in a
 * new block and previews enhancement at once. doIt applies fStatus, undoIt applies its opposite
 * and redoIt applies fStatus again, each followed by a visual canvas update.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

public class EnhanceImageCommand extends Command
{
    DrawingPane fTheCanvas;
    TemplateImage[] fTheTemplateObject;	// Who we changed
    boolean fStatus;
    
    /**
     * The block that feedback last stored is the one doIt, undoIt and redoIt use.
     */
    PerfectlyClearParamBlock params = PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock();
    private EnhanceImageCommand(BaseWindow theWindow, DrawingPane theCanvas, boolean status)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fStatus = status;
        fCommandName = "Enhance Image";
    }

    public EnhanceImageCommand(BaseWindow theWindow, DrawingPane theCanvas,TemplateImage theTemplateObject, boolean status)
    {
        this(theWindow, theCanvas, status);
        // A single image is wrapped in a one-element array so every method can loop the same way.
        fTheTemplateObject = new TemplateImage[1];
        fTheTemplateObject[0] = theTemplateObject;
    }

    public EnhanceImageCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateImage[] theTemplateObject, boolean status)
    {
        this(theWindow, theCanvas, status);
        fTheTemplateObject = theTemplateObject;
    }

    public void feedback(PerfectlyClearParamBlock p)
    {
    	params = p;
        // The preview always turns enhancement on, whatever fStatus is.
        for(int i=0; i<fTheTemplateObject.length; i++)
            fTheTemplateObject[i].enhancIamage(true, params);

        fTheCanvas.DoVisualUpdate();
    }

    public void commit()
    {
        fTheCanvas = null;
        fTheTemplateObject = null;
        super.commit();
    }

    private void EnhanceImage(boolean state)
    {
        for(int i=0; i<fTheTemplateObject.length; i++)
            fTheTemplateObject[i].enhancIamage(state, params);

        fTheCanvas.DoVisualUpdate();
    }

    public void doIt()
    {
        EnhanceImage(fStatus);
        super.doIt();
    }

    public void undoIt()
    {
        // Undo applies the inverse of fStatus; no earlier per-image state is kept.
        EnhanceImage(!fStatus);
        super.undoIt();
    }

    public void redoIt()
    {
        EnhanceImage(fStatus);
        super.redoIt();
    }
}
