/*
 * Extends Desktop to overlay a spiral image on the canvas when the template asks for one.
 * ResetImage loads the image, places it from the canvas bounds, scale and pages per sheet, then
 * repaints; doLayout and UpdateSize both call it, so the placement follows size changes, and paint
 * draws it after the base painting.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.imaging.Imaging;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class CalendarDesktop extends Desktop
{
    Image fSpiral       = null;
    Rectangle  fSpiralLocation;

    public CalendarDesktop(BaseWindow theWindow, DrawingPane theCanvas)
    {
        super(theWindow, theCanvas);
    }

    public void CleanUp()
    {
        (new SwingValidator()).validate(this);
        super.CleanUp();

        fSpiral = null;
        fSpiralLocation = null;
	}

    public void doLayout()
    {
        ResetImage();
        super.doLayout();
    }

    public void ResetImage()
    {
        // A load is tried only while no image is held; on failure the error is logged, fSpiral
        // stays null, nothing is drawn, and the next call tries again.
        if(fSpiral == null && fTheCanvas.GetTemplate().drawSpiral())
            try
            {
                fSpiral = Imaging.getBufferedImage(new DebugFile("Images","spiral.gif"));
            }
            catch(Throwable e)
            {
                Debug.debug(e);
            }
        int nukOfPages = fTheCanvas.GetTemplate().GetPagesPerSheet();
        Rectangle viewRect = fTheCanvas.getBounds();
        if(fSpiral != null)
        {
            int spiralHeight = (int)(fSpiral.getHeight(fTheCanvas) *  fTheCanvas.GetScale());
            // The spiral is centered on the canvas top edge for one page per sheet, otherwise on
            // its vertical midline: with height 800 and a scaled spiral height of 40, the top is y
            // + 400 - 20 = y + 380.
            fSpiralLocation = new Rectangle(viewRect.x, viewRect.y + (nukOfPages == 1 ? 0 : viewRect.height >> 1) - (spiralHeight >> 1), viewRect.width, spiralHeight);
        }
        repaint();
    }

    public void UpdateSize()
    {
        super.UpdateSize();

        ResetImage();
    }

    public void paint(Graphics g)
    {
        super.paint(g);

        if(fSpiral != null)
        {
            // The whole source image is stretched into fSpiralLocation, so its drawn height
            // follows the canvas scale.
            g.drawImage(fSpiral, fSpiralLocation.x, fSpiralLocation.y, fSpiralLocation.x + fSpiralLocation.width, fSpiralLocation.y + fSpiralLocation.height,
                        0, 0, fSpiral.getWidth(fTheCanvas), fSpiral.getHeight(fTheCanvas),
                        fTheCanvas);
        }
    }
}
