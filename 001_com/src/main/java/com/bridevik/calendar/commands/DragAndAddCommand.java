/*
 * Builds a dragged rectangle into a new text, image or plain box on a template list, as an
 * undoable command. The constructor records the scaled start point, and mouseFeedback grows
 * fLastRect from it to each mouse position and shows that rectangle on the canvas. doIt turns the
 * last rectangle into a template object, so it expects mouseFeedback to have run at least once.
 * undoIt removes that object and redoIt adds it back at fLastRect; these steps use fTheCanvas,
 * which commit clears.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.Utils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

public class DragAndAddCommand extends Command
{
    DrawingPane fTheCanvas;		// Who were dealing with
    Drawabale fTheDrawabale;
    Point fPrevPoint;			// Where the last one was
    /**
     * Any other value makes doIt add nothing and leaves fTheTemplateObject null, so undo and redo
     * then do nothing.
     */
    int fAddType;				// 1 = text, 2 = image, 3 = box

    /**
     * Last rectangle built by mouseFeedback; doIt and redoIt place the new object at a copy of it.
     */
    Rectangle fLastRect = null;
    TemplateObject fTheTemplateObject = null;		// the last one we changed
    TemplateObjectVector fTheTemplateList;	// What list we changed

    public DragAndAddCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObjectVector theTemplateList, int addType, Point startingPoint)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        // Kept in the same space that mouseFeedback reverse-scales the mouse into, so the two
        // corners compare directly.
        fPrevPoint = theCanvas.ReverseScalePoint(startingPoint);
        fTheTemplateList = theTemplateList;
        fAddType = addType;
        fCommandName = "Add";
    }

    public void commit()
    {
        fTheCanvas = null;
        fPrevPoint = null;

        super.commit();
    }
    	
    /*
     * Do the actual feedback
     */
    public void mouseFeedback(MouseEvent e)
    {
        Point mouse = fTheCanvas.ReverseScalePoint(e.getPoint());
        // A zero-size rectangle at the start point is grown to include the mouse, so any drag
        // direction works: start (10,20) and mouse (4,50) give x=4, y=20, width 6, height 30.
        Rectangle r = new Rectangle(fPrevPoint);
        r.add(mouse);
        fLastRect = r;
        fTheCanvas.setMouseFeedback(r);
    }

    public void doIt()
    {
        // Clears the drag outline before the new object is drawn.
        fTheCanvas.setMouseFeedback(null);
        if (fAddType == 1)
        {
            // Add a text to the template
            TemplateText textTemplateObject = new TemplateText(new Rectangle(fLastRect),"",
                                            fTheCanvas.GetWindow().getDefaultFont(),
                                            fTheCanvas.GetWindow().getDefaultColor(),
                                            4,
                                            fTheCanvas.GetWindow().getDefaultJust());
                                            
            Utils.brief_pause();
            fTheTemplateList.add(textTemplateObject);
            fTheCanvas.DoPartialUpdate(textTemplateObject,2);
            // Kept so undoIt and redoIt remove and re-add this same text object.
            fTheTemplateObject = textTemplateObject;

            // open the new text for editing
            Drawabale d = fTheCanvas.GetYear().GetCurrentPage().GetDrawabaleObject(textTemplateObject);
            // The new text is opened for editing through its drawable's double-click, but only
            // when the current page has a drawable for it.
            if (d != null)
                d.DoDoubleClick();
        }
        else
        {
            if (fAddType == 2)
            {
                // A cancelled chooser gives null, so nothing is added and undo and redo do
                // nothing.
                File theFile = SyncImage.GetImageChooser(fTheCanvas.GetFrame());
                if (theFile != null)
                    fTheTemplateObject = new TemplateImage(theFile);
            }
            else if (fAddType == 3)
            {
                fTheTemplateObject = new TemplateObject();
            }

            if (fTheTemplateObject != null)
            {
                // A copy is set so the object does not share the rectangle held in fLastRect.
                fTheTemplateObject.SetLocation(new Rectangle(fLastRect));		// Set the location
                
                fTheTemplateList.add(fTheTemplateObject);		// add it to the list
                fTheCanvas.DoPartialUpdate(fTheTemplateObject,2);
            }
        }
        
        super.doIt();        
    }

    public void undoIt()
    {
        if (fTheTemplateObject != null)
        {
            fTheTemplateList.removeElement(fTheTemplateObject);		// remove the template from the list    
            // Passes 1 for the removal, where doIt and redoIt pass 2 after adding.
            fTheCanvas.DoPartialUpdate(fTheTemplateObject,1);
        }
        super.undoIt();        
    }

    public void redoIt()
    {
        if (fTheTemplateObject != null)
        {
            // The location is set again from fLastRect before re-adding, so the object comes back
            // at the dragged rectangle.
            fTheTemplateObject.SetLocation(new Rectangle(fLastRect));		// Set the location
            
            fTheTemplateList.add(fTheTemplateObject);		// add it
            fTheCanvas.DoPartialUpdate(fTheTemplateObject,2);
        }
        super.redoIt();        
    }
}
