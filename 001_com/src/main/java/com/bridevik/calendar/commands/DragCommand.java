package com.bridevik.calendar.commands;

import Calendar.GridDialog;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Moves, drags or aligns a set of objects. fTheTemplateObject and fTheDrawabale are parallel:
 * entry i of each, and of both location vectors, is the same object.
 */
public class DragCommand extends Command
{
    public static final int kIgnoreJust = 0;
    public static final int kRightEdge = 1;
    public static final int kLeftEdge = 2;
    public static final int kVericalCeneter = 3;
    public static final int kToptEdge = 4;
    public static final int kBottomEdge = 5;
    public static final int kHorizonthalCeneter = 6;

    DrawingPane fTheCanvas;		// Who were dealing with
    Vector /*TemplateObject*/ fTheTemplateObject = new Vector(10);	// Who we changed
    Vector /*Drawabale*/ fTheDrawabale = new Vector(10);		// Drawabale
    Point fPrevPoint;			// Where the last one was
    Vector /*Rectangle*/ fOldLocation = new Vector(10);		// Were we started
    Vector /*Rectangle*/ fNewLocation = new Vector(10);		// Where we dragged
    /**
     * Left as kIgnoreJust unless the justify constructor sets it, and DoJustify then moves
     * nothing.
     */
    int fJustType = kIgnoreJust;
    boolean gridStatus = false;

    private DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Point startingPoint)
    {
        super(theWindow);
        fTheCanvas = theCanvas;
        fPrevPoint = theCanvas.ReverseScalePoint(startingPoint);
        // Taken before mouseFeedback forces the grid on, so doIt can put back the state the user
        // had.
        gridStatus = GridDialog.GetGridState();
        fCommandName = "Drag";
    }

    public DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector /*Drawabale*/ theDrawabaleVec, Vector /*TemplateObject*/ theTempObjectVec, Point startingPoint)
    {
        this(theWindow, theCanvas, startingPoint);
        // The caller's vectors are held as given, not copied.
        fTheTemplateObject = theTempObjectVec;
        fTheDrawabale = theDrawabaleVec;

        // copy the original location
        for(int i=0; i<fTheTemplateObject.size(); i++)
            fOldLocation.add(((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation());
    }

    public DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector /*Drawabale*/ theDrawabaleVec, Vector /*TemplateObject*/ theTempObjectVec, int justType)
    {
        // Aligning needs no drag point, so (0,0) only fills the start.
        this(theWindow, theCanvas, theDrawabaleVec, theTempObjectVec, new Point(0, 0));
        fJustType = justType;
        fCommandName = "Justify";
    }

    public DragCommand(BaseWindow theWindow, DrawingPane theCanvas,Drawabale theDrawabale, TemplateObject theTempObject, Point startingPoint)
    {
        this(theWindow, theCanvas, startingPoint);
        fTheTemplateObject.add(theTempObject);
        fTheDrawabale.add(theDrawabale);

        // copy the original location
        fOldLocation.add(theTempObject.GetLocation());
    }

    public DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Drawabale theDrawabale, TemplateObject theTempObject, int moveX, int moveY)
    {
        // use 0,0 as we are moving, not dragging
        this(theWindow, theCanvas, theDrawabale, theTempObject, new Point(0, 0));
        // now move to the move location
        ((Drawabale)fTheDrawabale.elementAt(0)).MoveBy(moveX,moveY);
        fCommandName = "Move";
    }

    public DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector /*Drawabale*/ theDrawabaleVec, Vector /*TemplateObject*/ theTempObjectVec, int moveX, int moveY)
    {
        // use 0,0 as we are moving, not dragging
        this(theWindow, theCanvas, new Point(0, 0));
        fTheTemplateObject = theTempObjectVec;
        fTheDrawabale = theDrawabaleVec;
        
        // copy the original location, then move each drawabale
        for(int i=0; i<fTheTemplateObject.size(); i++)
        {
            // Each old location is taken before that drawabale moves, so undo returns to the
            // pre-move spot. The moved spot is stored by doIt.
            fOldLocation.add(((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation());            
            // now move to the move location
            ((Drawabale)theDrawabaleVec.elementAt(i)).MoveBy(moveX,moveY);
         }
    }
    

    public void commit()
    {
        fTheCanvas = null;
        fTheTemplateObject = null;
        fTheDrawabale = null;
        fPrevPoint = null;
        fOldLocation = null;
        fNewLocation = null;

        super.commit();
    }
    
    /*
     * Do the actual feedback - we need to sort out the drawabales and
     * tempalte objects
     */
    public void mouseFeedback(MouseEvent e)
    {
        // Snapping is always on while dragging. doIt restores the saved state.
        GridDialog.SetGridState(true);
        Point mouse = fTheCanvas.ReverseScalePoint(e.getPoint());

		for(int i=0; i<fTheTemplateObject.size(); i++)
		{
            // Offsets are added to the stored template location, not the drawabale's current one,
            // so each event places from the start rather than adding up. E.g. object at x=100,
            // drag began at x=40, mouse at x=55: target x=115 before snapping.
            Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
            Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);

            // where we should be
            Point snapPoint = GridDialog.SnapToGridPoint(r.x+mouse.x-fPrevPoint.x, 
                                            r.y+mouse.y-fPrevPoint.y-d.GetDrawingAdjustment());
            d.Move(snapPoint.x, snapPoint.y);
        }

        fTheCanvas.DoVisualUpdate();
    }

    /**
     * Moves only the drawabales, measured from the template locations, which still hold the old
     * positions. doIt then copies the results into the templates.
     */
    private void DoJustify(int justType)
    {
        switch(justType)
        {
            case kRightEdge:
                // Starts far below any coordinate so the first object sets the maximum.
                int rightEdge = -999999999;
                int i;
                for(i=0; i<fTheTemplateObject.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    // E.g. x=10 width 30 and x=50 width 20 give 70, so the first moves to x=40.
                    rightEdge = Math.max(rightEdge,r.x+r.width);
                }
                
                for(i=0; i<fTheDrawabale.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);
        
                    // where we should be
                    d.Move(rightEdge-r.width, r.y);
                }
                break;
            case kLeftEdge:
                int leftEdge = 999999999;
                for(i=0; i<fTheTemplateObject.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    leftEdge = Math.min(leftEdge,r.x);
                }
                
                for(i=0; i<fTheDrawabale.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);
        
                    // where we should be
                    d.Move(leftEdge, r.y);
                }
                break;
            case kVericalCeneter:
                int verticlCenter = 0;
                for(i=0; i<fTheTemplateObject.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    verticlCenter += r.x+r.width/2;
                }
                // Integer mean of the horizontal midpoints. It divides by the count, so it needs
                // at least one object. E.g. midpoints 25 and 60 give 42.
                verticlCenter = verticlCenter/fTheTemplateObject.size();
                
                // Each object ends at the shared midpoint less half its width, keeping its y.
                for(i=0; i<fTheDrawabale.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);
        
                    // where we should be
                    d.Move( r.x+(verticlCenter-(r.x+r.width/2)), r.y);
                }
                break;
            case kToptEdge:
                int topEdge = 999999999;
                for(i=0; i<fTheTemplateObject.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    topEdge = Math.min(topEdge,r.y);
                }
                
                for(i=0; i<fTheDrawabale.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);
        
                    // where we should be
                    d.Move(r.x, topEdge);
                }
                break;
            case kBottomEdge:
                int bottomEdge = -999999999;
                for(i=0; i<fTheTemplateObject.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    bottomEdge = Math.max(bottomEdge,r.y+r.height);
                }
                
                for(i=0; i<fTheDrawabale.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);
        
                    // where we should be
                    d.Move(r.x, bottomEdge-r.height);
                }
                
                break;
            case kHorizonthalCeneter:

                int horizontalCenter = 0;
                for(i=0; i<fTheTemplateObject.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    horizontalCenter += r.y+r.height/2;
                }
                // Same mean over vertical midpoints, with the same need for a non-empty set.
                horizontalCenter = horizontalCenter/fTheTemplateObject.size();
                
                for(i=0; i<fTheDrawabale.size(); i++)
                {
                    Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
                    Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);
        
                    // where we should be
                    d.Move( r.x, r.y+(horizontalCenter-(r.y+r.height/2)));
                }
                
                break;
        }
    }

    public void doIt()
    {
        /* Set the grid state as when the justification happened. That is very
         * important when undoing something */
        GridDialog.SetGridState(gridStatus);

        // check if we had to justify
        DoJustify(fJustType);

        // Set the new locations
        boolean forceRedraw = false;
        int i;
        // Rebuilt on each doIt, so a repeated doIt replaces the stored locations rather than
        // adding more.
        fNewLocation = new Vector(10);
        
        // set the new locations
        for(i=0; i<fTheDrawabale.size(); i++)
        {
            Drawabale d = (Drawabale)fTheDrawabale.elementAt(i);
            // Remember where i came out
            Rectangle newLoc = new Rectangle(d.GetLocation());
            // One rectangle object is shared by fNewLocation and the template.
            fNewLocation.add(newLoc);
            ((TemplateObject)fTheTemplateObject.elementAt(i)).SetLocation(newLoc);		// Snap to the position

            // A single object needing a full redraw is enough to update the whole canvas.
            forceRedraw = forceRedraw || d.ChangeForcesRedraw();
        }
        
        // Check for redraw
        if (forceRedraw)
            fTheCanvas.DoUpdate(false);		// its a complete update

        fTheCanvas.DoVisualUpdate();
        super.doIt();
    }

    public void undoIt()
    {
        // Area covering both the old and the new locations
        Rectangle r = new Rectangle(0,0);
        boolean forceRedraw = false;
        for(int i=0; i<fTheTemplateObject.size(); i++)
        {
            // Reads fNewLocation, so doIt must have run before undo.
            Rectangle oldLoc = (Rectangle)fOldLocation.elementAt(i);
            ((TemplateObject)fTheTemplateObject.elementAt(i)).SetLocation(oldLoc);		// Snap to the position

            // unite the rects
            r.add(oldLoc);
            r.add((Rectangle)fNewLocation.elementAt(i));

            // Check for a local update
            forceRedraw = forceRedraw || ((Drawabale)fTheDrawabale.elementAt(i)).ChangeForcesRedraw();
        }

        // Grow a little around the united area
        r.grow(8,8);
        // Grown by 8 on each side, so the width and height grow by 16.
        fTheCanvas.DoVisualUpdateScaled(false,r);

        // After the area repaint, each object also gets its own partial update.
        for(int i=0; i<fTheTemplateObject.size(); i++)
            fTheCanvas.DoPartialUpdate((TemplateObject)fTheTemplateObject.elementAt(i),3);

        // Check for local update and do if needed
        if (forceRedraw)
            fTheCanvas.DoUpdate(false);		// its a complete update

        super.undoIt();
    }

    public void redoIt()
    {
        // Area covering both the old and the new locations
        Rectangle r = new Rectangle(0,0);
        boolean forceRedraw = false;
        for(int i=0; i<fTheTemplateObject.size(); i++)
        {
            // Mirrors undoIt with the locations stored by doIt. No justification or snapping is
            // redone.
            Rectangle newLoc = (Rectangle)fNewLocation.elementAt(i);
            ((TemplateObject)fTheTemplateObject.elementAt(i)).SetLocation(newLoc);		// Snap to the position

            // unite the rects
            r.add(newLoc);
            r.add((Rectangle)fOldLocation.elementAt(i));

            // Check for a local update
            forceRedraw = forceRedraw || ((Drawabale)fTheDrawabale.elementAt(i)).ChangeForcesRedraw();
        }

        // Grow a little around the united area
        r.grow(8,8);
        fTheCanvas.DoVisualUpdateScaled(false,r);

        for(int i=0; i<fTheTemplateObject.size(); i++)
            fTheCanvas.DoPartialUpdate((TemplateObject)fTheTemplateObject.elementAt(i),3);

        // Check for local update and do if needed
        if (forceRedraw)
            fTheCanvas.DoUpdate(false);		// its a complete update

        super.redoIt();
    }
}
