/*
 * Moves one or more canvas objects as an undoable command: by a mouse drag, by a fixed offset, or
 * by lining them up on a common edge or centre. While dragging, mouseFeedback moves only the
 * drawables. doIt aligns them if asked, then copies each drawable's location into its template
 * object and records it. Undo and redo then set the template locations back to the recorded old or
 * new rectangles and repaint the area covering both.
 */
package com.bridevik.calendar.commands;

import Calendar.GridDialog;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class DragCommand extends Command {

	/**
	 * These are the alignment kinds for DoJustify. kIgnoreJust leaves positions alone; the next
	 * three align x values and the three after them align y values.
	 */
	public static final int kIgnoreJust		= 0; 
	public static final int kRightEdge 		= 1; 
	public static final int kLeftEdge  		= 2; 
	public static final int kVericalCeneter = 3; 
	
	public static final int kToptEdge 			= 4; 
	public static final int kBottomEdge  		= 5; 
	public static final int kHorizonthalCeneter = 6;
	DrawingPane fTheCanvas;
	/**
	 * This vector is parallel to fTheDrawabale: entry i of each is the same object. DoJustify and
	 * doIt index both with one i, so the two must have the same size.
	 */
	Vector fTheTemplateObject	= new Vector(10);
	Vector fTheDrawabale  		= new Vector(10);
	Point fPrevPoint;
	/**
	 * Holds the template locations read at construction, before any move, one per object and in
	 * the same order.
	 */
	Vector fOldLocation = new Vector(10);
	Vector fNewLocation = new Vector(10);
	int fJustType=kIgnoreJust;
	
	/**
	 * The grid state read at construction. mouseFeedback sets the state to true, and doIt writes
	 * this value back.
	 */
	boolean gridStatus=false;
	
	/**
	 * Every public constructor goes through this one. It stores the starting point in unscaled
	 * canvas coordinates and reads the grid state.
	 */
	private DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Point startingPoint) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fPrevPoint = theCanvas.ReverseScalePoint(startingPoint);;	
		gridStatus = GridDialog.GetGridState();
		fCommandName = Messages.getString("DragCommand.DRAG"); //$NON-NLS-1$
	}
	
	public DragCommand(BaseWindow theWindow, DrawingPane theCanvas,
			Vector theDrawabaleVec, Vector theTempObjectVec, Point startingPoint) 
	{
		this(theWindow, theCanvas, startingPoint);
		fTheTemplateObject=theTempObjectVec;
		fTheDrawabale = theDrawabaleVec;
		for (int i=0; i<fTheTemplateObject.size(); i++) {
			fOldLocation.add(((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation());
		}
	}

	public DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector theDrawabaleVec,
			Vector theTempObjectVec, int justType) {
		this(theWindow, theCanvas, theDrawabaleVec, theTempObjectVec, new Point(0,0));
		fJustType	= justType;
		fCommandName = Messages.getString("DragCommand.JUSTIFY"); //$NON-NLS-1$
	}


	public DragCommand(BaseWindow theWindow, DrawingPane theCanvas,
			Drawabale theDrawabale, TemplateObject theTempObject, Point startingPoint) {
		this(theWindow, theCanvas, startingPoint);
		fTheTemplateObject.add(theTempObject);
		fTheDrawabale.add(theDrawabale);
		fOldLocation.add(theTempObject.GetLocation());
	}
	
	public DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Drawabale theDrawabale,
			TemplateObject theTempObject, int moveX, int moveY) {
		// The drawable moves at once. The template object only takes the new location when doIt
		// copies it from the drawable.
		this(theWindow, theCanvas, theDrawabale, theTempObject, new Point(0,0));
	
		((Drawabale)fTheDrawabale.elementAt(0)).MoveBy(moveX, moveY);
		fCommandName = Messages.getString("DragCommand.MOVE"); //$NON-NLS-1$
	}
	
	public DragCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector theDrawabaleVec, Vector theTempObjectVec,
			int moveX, int moveY) 
	{
		// This constructor keeps the drag name set by the private constructor and moves every
		// drawable by the same offset at once.
		this(theWindow, theCanvas, new Point(0,0));
		fTheTemplateObject = theTempObjectVec;
		fTheDrawabale = theDrawabaleVec;

		for (int i=0; i<fTheTemplateObject.size(); i++) {
			fOldLocation.add(((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation());
			((Drawabale)theDrawabaleVec.elementAt(i)).MoveBy(moveX, moveY);
		}
	}
	
	public void commit() {
		fTheCanvas = null;
		fTheTemplateObject = null;
		fTheDrawabale = null;
		fPrevPoint = null;	
		fOldLocation = null;
		fNewLocation = null;
		super.commit();
	}

	public void mouseFeedback(MouseEvent e) {
		GridDialog.SetGridState(true);
		Point mouse = fTheCanvas.ReverseScalePoint(e.getPoint());
		
		Point snapPoint;
		// The offset is measured from the starting point, and template locations don't change
		// until doIt, so each call places objects relative to where they began. Example: location
		// (100,50), start (10,10), pointer (25,18) and an adjustment of 0 give (115,58) before
		// snapping.
		for (int i=0; i<fTheTemplateObject.size(); i++) {
			Rectangle r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
			Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
			snapPoint = GridDialog.SnapToGridPoint(r.x + mouse.x - fPrevPoint.x, r.y + mouse.y - fPrevPoint.y - d.GetDrawingAdjustment());
			d.Move(snapPoint.x, snapPoint.y);
		}

		fTheCanvas.DoVisualUpdate();
	}
	
	/**
	 * Moves only the drawables, measuring from the template locations. doIt then copies the
	 * results back into the templates.
	 */
	private void DoJustify(int justType) {
		
		Rectangle r; 

		switch (justType) {
		case kRightEdge:
			{
				int rightEdge = -999999999; 
				
				for (int i=0; i<fTheTemplateObject.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					// Example: rectangles at x 10 with width 30 and at x 50 with width 20 have
					// right edges 40 and 70. Both end at 70, so the first moves to x 40.
					rightEdge = Math.max(rightEdge, r.x + r.width);
				}

				for (int i=0; i<fTheDrawabale.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
					d.Move(rightEdge - r.width, r.y);
				}
			}
			break;
			
		case kLeftEdge:
			{
				int leftEdge = 999999999; 
				
				for (int i=0; i<fTheTemplateObject.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					leftEdge = Math.min(leftEdge, r.x);
				}

				for (int i=0; i<fTheDrawabale.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
					d.Move(leftEdge, r.y);
				}
			}
			break;
			
		case kVericalCeneter:
			{
				int verticlCenter = 0; 
				
				for (int i=0; i<fTheTemplateObject.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					// The midpoints along x are averaged with integer division: 25 and 60 give 85
					// / 2 = 42. Dividing by the object count needs a non-empty selection, here and
					// in the y centre case.
					verticlCenter += (r.x + r.width / 2);
				}

				verticlCenter /= fTheTemplateObject.size();
				
				for (int i=0; i<fTheDrawabale.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
					// Each object shifts by the gap between its own midpoint and the average, and
					// y stays unchanged.
					d.Move(r.x + (verticlCenter - (r.x + r.width / 2)), r.y);
				}
			}
			break;
			
		case kToptEdge:
			{
				int topEdge = 999999999; 
				
				for (int i=0; i<fTheTemplateObject.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					topEdge = Math.min(topEdge, r.y);
				}

				for (int i=0; i<fTheDrawabale.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
					d.Move(r.x, topEdge);				}
			}
			break;
			
		case kBottomEdge:
			{
				int bottomEdge = -999999999; 
				
				for (int i=0; i<fTheTemplateObject.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					bottomEdge = Math.max(bottomEdge, r.y + r.height);
				}

				for (int i=0; i<fTheDrawabale.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
					d.Move(r.x, bottomEdge - r.height);
				}
			}
			break;
			
		case kHorizonthalCeneter:
			{
				int horizontalCenter = 0; 
				
				for (int i=0; i<fTheTemplateObject.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					horizontalCenter += (r.y + r.height / 2);
				}

				horizontalCenter /= fTheTemplateObject.size();
				
				for (int i=0; i<fTheDrawabale.size(); i++) {
					r = ((TemplateObject)fTheTemplateObject.elementAt(i)).GetLocation();
					Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
					d.Move(r.x, r.y + (horizontalCenter - (r.y + r.height / 2)));
				}
			}
			break;
			
		case kIgnoreJust:
		default:
			break;
		}	
	}
	
	public void doIt() {

		// Restores the grid state saved at construction, replacing the true that mouseFeedback
		// set.
		GridDialog.SetGridState(gridStatus);

		// Alignment runs before the locations are read back, so the aligned positions are the ones
		// recorded for redo.
		DoJustify(fJustType);

		boolean forceRedraw = false;
		fNewLocation = new Vector(10);
		for (int i=0; i<fTheDrawabale.size(); i++) {
			Drawabale d =(Drawabale)fTheDrawabale.elementAt(i); 
			// Each object gets a new rectangle, so fNewLocation holds its own copy rather than the
			// drawable's rectangle.
			Rectangle newLoc = new Rectangle(d.GetLocation());
			fNewLocation.add(newLoc);
			((TemplateObject)fTheTemplateObject.elementAt(i)).SetLocation(newLoc);
			// A single drawable that needs a full redraw is enough to force DoUpdate(false) on the
			// whole canvas.
			forceRedraw = forceRedraw || d.ChangeForcesRedraw();
		}

		if (forceRedraw) {
			fTheCanvas.DoUpdate(false);
		}
		
		fTheCanvas.DoVisualUpdate();

		super.doIt();
	}

	public void undoIt() {
		Rectangle r = new Rectangle(0,0);
		
		boolean forceRedraw = false;
		// Template locations go back to the rectangles recorded at construction. The repaint area
		// r is the union of each object's old and new rectangles.
		for (int i=0; i<fTheTemplateObject.size(); i++) {
			Rectangle oldLoc = (Rectangle)fOldLocation.elementAt(i);
			((TemplateObject) fTheTemplateObject.elementAt(i)).SetLocation(oldLoc);
			r.add(oldLoc);
			r.add((Rectangle)fNewLocation.elementAt(i));
			forceRedraw = forceRedraw || ((Drawabale)fTheDrawabale.elementAt(i)).ChangeForcesRedraw();
		}
		
		// This adds 8 units on every side: a union 100 wide and 40 high becomes 116 by 56,
		// starting 8 further left and up.
		r.grow(8, 8);
		fTheCanvas.DoVisualUpdateScaled(false, r);
		for (int i=0; i<fTheTemplateObject.size(); i++) {
			fTheCanvas.DoPartialUpdate((TemplateObject) fTheTemplateObject.elementAt(i), 3);
		}

		if (forceRedraw) {
			fTheCanvas.DoUpdate(false);
		}

		super.undoIt();
	}

	public void redoIt() {
		// This mirrors undoIt. The recorded new rectangles go back into the templates, and the
		// same union of old and new rectangles, grown by 8, is repainted.
		Rectangle r = new Rectangle(0,0);
		boolean forceRedraw = false;
		for (int i=0; i<fTheTemplateObject.size(); i++) {
			Rectangle newLoc = (Rectangle)fNewLocation.elementAt(i);
			((TemplateObject)fTheTemplateObject.elementAt(i)).SetLocation(newLoc);
			r.add(newLoc);
			r.add((Rectangle)fOldLocation.elementAt(i));
			forceRedraw = forceRedraw || ((Drawabale)fTheDrawabale.elementAt(i)).ChangeForcesRedraw();
		}

		r.grow(8, 8);
		fTheCanvas.DoVisualUpdateScaled(false, r);
		for (int i=0; i<fTheTemplateObject.size(); i++) {
			fTheCanvas.DoPartialUpdate((TemplateObject) fTheTemplateObject.elementAt(i), 3);
		}

		if (forceRedraw) {
			fTheCanvas.DoUpdate(false);
		}

		super.redoIt();
	}
}
