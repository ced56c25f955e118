package com.bridevik.calendar.commands;

import Calendar.GridDialog;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Command to handel the resizing of an item on the screen.
 */
public class ResizeCommand extends Command {

	DrawingPane fTheCanvas;
	TemplateObject fTheTemplateObject;
	Drawabale fTheDrawabale;
	Rectangle fOldLocation;

	Rectangle fOldImageLocation;
	Rectangle fNewLocation;

	Rectangle fNewImageLocation;
	int fResizeType;

	int fOriginalLayer = -1;// we set this to -1, to clerly identify if there was
	// a change in the layers

	TemplateObjectVector fTov = null;

	boolean fMoveToBaclLayer = false; //by default we don't move we just resize

	boolean gridStatus = false;

	float aspectRatio = 1;

	/**
	 * Constructor.
	 * 
	 * @param theWindow
	 *            BaseWindow The window containing the canvas.
	 * @param theCanvas
	 *            DrawingPane The drawing canvas we will resize the object on.
	 * @param theDrawabale
	 *            Drawabale The drawabale object that will get resized.
	 * @param theTempObject
	 *            TemplateObject The item that represents the object on the
	 *            calendar.
	 * @param resizeType
	 *            int The handle the object was resized by (1 to 8).
	 */
	public ResizeCommand(BaseWindow theWindow, DrawingPane theCanvas, Drawabale theDrawabale,
			TemplateObject theTempObject, int resizeType) {
		this(theWindow, theCanvas, theDrawabale, theTempObject, null, resizeType);
	}

	public ResizeCommand(BaseWindow theWindow, DrawingPane theCanvas, Drawabale theDrawabale,
			TemplateObject theTempObject, TemplateObjectVector tov, int resizeType) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheTemplateObject = theTempObject;
		fTheDrawabale = theDrawabale;
		fResizeType = resizeType;
		fOldLocation = fTheTemplateObject.GetLocation();
		fOldImageLocation = fTheDrawabale.getImageLocation();
		gridStatus = GridDialog.GetGridState();
		if (tov != null) {
			fTov = tov;
			fOriginalLayer = tov.indexOf(theTempObject);
		}

		// Width over height, fixed at construction, e.g. 200x100 gives 2.0. A zero height gives an
		// infinite or NaN ratio rather than an exception, since this is float division.
		aspectRatio = (float) fOldLocation.width / (float) fOldLocation.height;

		fCommandName = Messages.getString("ResizeCommand.RESIZE"); //$NON-NLS-1$
	}

	/**
	 * Drops all references; undoIt or redoIt after this would fail on the null fields.
	 */
	public void commit() {
		fTheCanvas = null;
		fTheTemplateObject = null;
		fTheDrawabale = null;
		fOldLocation = null;
		fNewLocation = null;
		fOldImageLocation = null;
		fNewImageLocation = null;
		super.commit();
	}

	/**
	 * Turns a rectangle holding left, top, right and bottom into a regular
	 * rectangle, at least 16 wide and high.
	 */
	public Rectangle NormalizeRect(Rectangle r) {
		int width = 16;
		int height = 16;

		// Right minus left is used only when it exceeds 16, e.g. left 10 and right 50 give 40,
		// while right 20 gives 16.
		if (r.x + 16 < r.width) width = r.width - r.x;

		if (r.y + 16 < r.height) height = r.height - r.y;
		return new Rectangle(r.x, r.y, width, height);
	}

	/**
	 * Updates the screen to show the object size as it will be after the resize
	 * 
	 * @param mousePoint
	 *            Point The point in which the mouse is at.
	 */
	public void CalculateSize(Point mousePoint) {
		int ancor = Drawabale.TopLeft;
		Rectangle r = fTheTemplateObject.GetLocation();
		int adjustment = fTheDrawabale.GetDrawingAdjustment();
		// From here r holds left, top, right and bottom. The top is raised by the drawing
		// adjustment, while the bottom is still computed from the unadjusted y.
		r.setBounds(r.x, r.y - adjustment, r.width + r.x, r.height + r.y);
		// The mouse is mapped to unscaled coordinates before snapping, so the grid applies in
		// document space.
		mousePoint = fTheCanvas.ReverseScalePoint(mousePoint);
		mousePoint = GridDialog.SnapToGridPoint(mousePoint);
		// Types 1 to 4 move a corner and types 5 to 8 move one edge; ancor is the handle opposite
		// the dragged one. Any other type leaves r unchanged, with ancor 1.
		switch (fResizeType) {
			case Drawabale.TopLeft:
				r.setBounds(mousePoint.x, mousePoint.y, r.width, r.height);
				ancor = Drawabale.BottomRight;
				break;
			case Drawabale.TopRight:
				r.setBounds(r.x, mousePoint.y, mousePoint.x, r.height);
				ancor = Drawabale.BottomLeft;
				break;
			case Drawabale.BottomLeft:
				r.setBounds(mousePoint.x, r.y, r.width, mousePoint.y);
				ancor = Drawabale.TopRight;
				break;
			case Drawabale.BottomRight:
				r.setBounds(r.x, r.y, mousePoint.x, mousePoint.y);
				ancor = Drawabale.TopLeft;
				break;
			case Drawabale.Top:
				r.setBounds(r.x, mousePoint.y, r.width, r.height);
				ancor = Drawabale.Bottom;
				break;
			case Drawabale.Bottom:
				r.setBounds(r.x, r.y, r.width, mousePoint.y);
				ancor = Drawabale.Top;
				break;
			case Drawabale.Right:
				r.setBounds(r.x, r.y, mousePoint.x, r.height);
				ancor = Drawabale.Left;
				break;
			case Drawabale.Left:
				r.setBounds(mousePoint.x, r.y, r.width, r.height);
				ancor = Drawabale.Right;
				break;
		}

		Rectangle nLoc = NormalizeRect(r);
		// Read before Resize, so ContainResize is given the location from before this step.
		Rectangle oldLocation = fTheDrawabale.GetLocation();
		fTheDrawabale.Resize(nLoc);
		nLoc = fTheDrawabale.ContainResize(oldLocation, nLoc, aspectRatio, ancor);
	}

	public void mouseFeedback(MouseEvent e) {
		// The grid is forced on while dragging; doIt restores the state saved in the constructor.
		GridDialog.SetGridState(true);
		CalculateSize(e.getPoint());
		fTheCanvas.repaint();
	}

	public void mouseFeedback(int target) {
		GridDialog.SetGridState(true);
		int currentWidth = fTheTemplateObject.GetLocation().width;
		int currentHeight = fTheTemplateObject.GetLocation().height;
		// Grows around the center by half the difference on each side, and the height takes the
		// same amount. For example, width 100 and target 140 give 20 per side. Odd differences
		// round toward zero. A side that would not exceed 16 shrinks to 32 instead, e.g. 100 grows
		// by -34 per side.
		int diff = (target - currentWidth) / 2;
		Rectangle nLoc = new Rectangle(fTheTemplateObject.GetLocation());
		nLoc.grow(
				(currentWidth + diff + diff) > 16 ? diff : -((currentWidth / 2) - 16),
				(currentHeight + diff + diff) > 16 ? diff : -((currentHeight / 2) - 16));
		fTheDrawabale.Resize(nLoc);
		fTheCanvas.repaint();
	}

	/**
	 * Move the resize rectangle of the drawabale to a certain rectangle.
	 * 
	 * @param newSize
	 *            Rectangle The rectangle desired.
	 */
	public void ResizeTo(Rectangle newSize) {
		fTheDrawabale.Resize(newSize);
		// Here -1 is passed as ancor, unlike the handle numbers 1 to 8 used while dragging.
		fTheDrawabale.ContainResize(fOldLocation, newSize, aspectRatio, -1);
	}

	public void doIt() {
		GridDialog.SetGridState(gridStatus);
		fNewLocation = fTheDrawabale.GetLocation();
		fTheTemplateObject.SetLocation(fNewLocation);
		fTheDrawabale.Resized();

		fNewImageLocation = fTheDrawabale.getImageLocation();

		// Moving to layer 0 needs both the flag and a vector. fOriginalLayer stays -1 when no
		// vector was given.
		if (fMoveToBaclLayer && fOriginalLayer >= 0) {
			fTov.MoveElemnt(fOriginalLayer, 0);
		}

		// A tracked layer forces a full update even when nothing moved.
		if (fTheDrawabale.ChangeForcesRedraw() || fOriginalLayer >= 0) {
			fTheCanvas.DoUpdate(false);
		}
		fTheCanvas.GetYear().GetCurrentPage().SelectItem(fTheCanvas.GetCurrentPage().GetDrawabaleObject(fTheTemplateObject));
		super.doIt();
		fTheCanvas.repaint();
	}

	public void undoIt() {
		fTheTemplateObject.SetLocation(fOldLocation);
		fTheDrawabale.setImageLocation(fOldImageLocation);
		if (fTheTemplateObject instanceof TemplateImage) {
			((TemplateImage) fTheTemplateObject).setImageLocation(fOldImageLocation);
		}
		fTheDrawabale.Resized();
		// Repaints the area the object covered after the resize, with an 8 unit margin, so it is
		// cleared.
		Rectangle r = new Rectangle(fNewLocation);
		r.grow(8, 8);
		fTheCanvas.DoVisualUpdateScaled(false, r);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		// Reverses the move done in doIt, from index 0 back to the original index.
		if (fMoveToBaclLayer && fOriginalLayer >= 0) {
			fTov.MoveElemnt(0, fOriginalLayer);
		}
		if (fTheDrawabale.ChangeForcesRedraw() || fOriginalLayer >= 0) {
			fTheCanvas.DoUpdate(false);
		}
		fTheCanvas.GetYear().GetCurrentPage().SelectItem(fTheCanvas.GetCurrentPage().GetDrawabaleObject(fTheTemplateObject));
		super.undoIt();
	}

	public void redoIt() {
		fTheTemplateObject.SetLocation(fNewLocation);
		fTheDrawabale.setImageLocation(fNewImageLocation);
		if (fTheTemplateObject instanceof TemplateImage) {
			((TemplateImage) fTheTemplateObject).setImageLocation(fNewImageLocation);
		}
		fTheDrawabale.Resized();
		// Repaints the area from before the resize, the reverse of undoIt.
		Rectangle r = new Rectangle(fOldLocation);
		r.grow(8, 8);
		fTheCanvas.DoVisualUpdateScaled(false, r);
		fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
		if (fMoveToBaclLayer && fOriginalLayer >= 0) {
			fTov.MoveElemnt(fOriginalLayer, 0);
		}
		if (fTheDrawabale.ChangeForcesRedraw() || fOriginalLayer >= 0) {
			fTheCanvas.DoUpdate(false);
		}
		fTheCanvas.GetYear().GetCurrentPage().SelectItem(fTheCanvas.GetCurrentPage().GetDrawabaleObject(fTheTemplateObject));
		super.redoIt();
	}

	public void setMoveToBaclLayer(boolean moveToBaclLayer) {
		fMoveToBaclLayer = moveToBaclLayer;
	}

}
