/*
 * Extends Desktop to paint a small marker just outside the canvas for templates whose document
 * type magnitude exceeds 2. GetPageTypeForDrawing turns the type's sign and the current page index
 * into one of the k constants, getVisualEffect builds the matching path from the canvas bounds,
 * and paint fills and outlines that path after the base painting. UpdateSize repaints so the
 * marker follows new bounds.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingValidator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public class CardsDesktop extends Desktop
{
    /**
     * Page types for the marker; kIgnore means nothing is drawn, and the other six pair a page
     * position with an orientation.
     */
    public static final int kIgnore             = 0;
    public static final int kFrontVertical      = 1;
    public static final int kCenterVertical     = 2;
    public static final int kBackVertical       = 3;
    public static final int kFrontHorizontal    = 4;
    public static final int kCenterHorizontal   = 5;
    public static final int kBackHorizontal     = 6;

    public CardsDesktop(BaseWindow theWindow, DrawingPane theCanvas)
    {
        super(theWindow, theCanvas);
    }

    public void CleanUp()
    {
        (new SwingValidator()).validate(this);
        super.CleanUp();
	}

    public void doLayout()
    {
        super.doLayout();
    }

	private int GetPageTypeForDrawing()
    {
        // A positive document type selects the vertical variants, zero or negative the horizontal
        // ones. Only page indexes 0 to 2 map to a marker: type -3 on page index 1 gives
        // kCenterHorizontal, while type 2, or any page index from 3 up, gives kIgnore.
        int result = kIgnore;

        int sides = fTheCanvas.GetTemplate().GetTemplateDocType();
        boolean vertival = sides > 0;
        sides = (int)Math.abs(sides);
        if(sides > 2)
        {
            int pageIndex = fTheCanvas.GetCurrentPage().GetPageIndex();
            switch(pageIndex)
            {
                case 0:
                    result = vertival ? kFrontVertical : kFrontHorizontal;
                    break;
                case 1:
                    result = vertival ? kCenterVertical : kCenterHorizontal;
                    break;
                case 2:
                    result = vertival ? kBackVertical : kBackHorizontal;
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    public void UpdateSize()
    {
        super.UpdateSize();
        repaint();
    }

    /**
     * Front and back types produce a triangle reaching 36 pixels beyond a corner of viewRect,
     * while center types produce a straight line running 16 pixels past both edges, which is only
     * visible when stroked. Example: kFrontVertical with x 10, y 20 and width 200 gives the points
     * (10,20), (174,-16) and (174,20), a triangle above the top edge. Only non-kIgnore types are
     * passed in by paint.
     */
    private GeneralPath getVisualEffect(int pageType, Rectangle viewRect)
    {
        GeneralPath path = new GeneralPath();
        switch(pageType)
        {
            case kFrontVertical:
                path.moveTo(viewRect.x,                     viewRect.y);
                path.lineTo(viewRect.x + viewRect.width - 36,   viewRect.y - 36);
                path.lineTo((float)viewRect.x + viewRect.width - 36, viewRect.y);
                break;
            case kCenterVertical:
                path.moveTo(viewRect.x + viewRect.width/2,          viewRect.y - 16);
                path.lineTo(viewRect.x + viewRect.width/2,          viewRect.y + viewRect.height + 16);
                break;
            case kBackVertical:
                path.moveTo(viewRect.x + viewRect.width,    viewRect.y + viewRect.height);
                path.lineTo(viewRect.x + 36,                viewRect.y + viewRect.height + 36);
                path.lineTo(viewRect.x + 36,                viewRect.y + viewRect.height);
                break;
            case kFrontHorizontal:
                path.moveTo(viewRect.x,                     viewRect.y);
                path.lineTo(viewRect.x - 36,                viewRect.y + viewRect.height - 36);
                path.lineTo(viewRect.x,                     viewRect.y + viewRect.height - 36);
                break;
            case kCenterHorizontal:
                path.moveTo(viewRect.x - 16,                viewRect.y + viewRect.height / 2);
                path.lineTo(viewRect.x + viewRect.width + 16,   viewRect.y + viewRect.height / 2);
                break;
            case kBackHorizontal:
                path.moveTo(viewRect.x + viewRect.width,    viewRect.y);
                path.lineTo(viewRect.x + viewRect.width + 36,   viewRect.y + viewRect.height - 36);
                path.lineTo(viewRect.x + viewRect.width,        viewRect.y + viewRect.height - 36);
                break;
        }
        path.closePath();

        return path;
    }

    public void paint(Graphics g)
    {
        super.paint(g);

        int pageType = GetPageTypeForDrawing();
        if(pageType != kIgnore)
        {
            // The clip is cleared because the marker lies outside the canvas bounds, where the
            // normal clip would hide it; the old clip is put back afterwards so later painting
            // keeps its limits.
            Shape old_clip = g.getClip();
            g.setClip(null);

            Rectangle viewRect = fTheCanvas.getBounds();
            Shape path = getVisualEffect(pageType, fTheCanvas.getBounds());

            // The current stroke is saved and restored around the marker so the thin round-capped
            // stroke used here does not carry over into later drawing.
            Stroke s = ((Graphics2D)g).getStroke();
            ((Graphics2D)g).setStroke(new BasicStroke((float)1.0, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            ((Graphics2D)g).setColor(Color.WHITE);
            ((Graphics2D)g).fill(path);
            ((Graphics2D)g).setColor(Color.GRAY);
            ((Graphics2D)g).draw(path);
            ((Graphics2D)g).setStroke(s);

            g.setClip(old_clip);
        }
    }

}
