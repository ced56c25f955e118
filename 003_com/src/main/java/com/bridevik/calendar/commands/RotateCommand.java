package com.bridevik.calendar.commands;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.Utils;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Rotates a drawabale object by a degree.
 */
public class RotateCommand extends Command {

	DrawingPane fTheCanvas;

	TemplateObject fTheTemplateObject;

	double fTheOldRotation;

	double fTheNewRotation;

	Drawabale fDrawabale;

	private static final int kDoit = 1;

	private static final int kUnDoit = 2;

	private static final int kReDoit = 3;

	private static final int step = 5;

	private static final int updetDelay = 20;

	/**
	 * Constructor.
	 * 
	 * @param theWindow
	 *            BaseWindow The window containing this command.
	 * @param theCanvas
	 *            DrawingPane The canvas containing the document.
	 * @param theTemplateObject
	 *            TemplateObject The template item we are rotating.
	 * @param drawabale
	 *            Drawabale The drawabale matching the template item.
	 * @param oldRotation
	 *            double Old rotation in radians.
	 * @param newRotation
	 *            double New rotation in radians.
	 */
	public RotateCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject theTemplateObject,
			Drawabale drawabale, double oldRotation, double newRotation) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTheTemplateObject = theTemplateObject;
		fDrawabale = drawabale;
		fTheOldRotation = oldRotation;
		fTheNewRotation = newRotation;

		fCommandName = Messages.getString("RotateCommand.ROTATE"); //$NON-NLS-1$
	}

	public void commit() {
		// A running animation is driven to its end here so the final rotation is applied.
		Timer running = fUpdateTimer;
		while (running != null && fUpdateTimer == running) {
			running.getActionListeners()[0].actionPerformed(null);
		}
		fTheCanvas = null;
		fTheTemplateObject = null;
		super.commit();
	}

	/**
	 * Returns the rectangle that will need to be updated. This will be the
	 * union between the original and rotated rects.
	 * 
	 * @return Rectangle
	 */
	private Rectangle getUpdateRect() {
		Rectangle result = new Rectangle(fTheTemplateObject.GetLocation());
		// Swaps width and height about the same center to cover a quarter turn. For example,
		// 100x40 at 0,0 gives a union of -8,-38 sized 116x116 after the margin.
		Rectangle rotated = new Rectangle(result.x, result.y, result.height, result.width);
		rotated.translate((result.width - rotated.width) / 2, (result.height - rotated.height) / 2);
		result = (Rectangle) result.createUnion(rotated);
		result.grow(8, 8);
		return result;
	}

	/**
	 * These are fields because the timer listener must update start between ticks, which a
	 * captured local cannot do.
	 */
	int start;

	int end;

	Timer fUpdateTimer = null;

	/**
	 * Animates the rotation in steps along the shorter direction, then
	 * finishes the requested operation.
	 */
	private void visualFeedback(int from, int to, int type) {
		final int optype = type;
		// Brings angles into 0..359; this holds for inputs from -360 upward.
		start = (360 + from) % 360;
		end = (360 + to) % 360;
		final int lstep;
		// Picks the shorter way round. For example, 350 to 10 gives 20 degrees, so it steps +5,
		// while 10 to 350 gives 340, so it steps -5.
		if (end > start) {
			lstep = Math.abs(start - end) > 180 ? -step : step;
		}
		else {
			lstep = Math.abs(360 - start + end) > 180 ? -step : step;
		}

		// Stopping a running animation also skips that animation's final doIt, undoIt or redoIt
		// call.
		if (fUpdateTimer != null) {
			fUpdateTimer.stop();
			fUpdateTimer = null;
		}
		ActionListener visualRotateTaslPerformer = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Stops when the next step would land within one step of the end. The exact
				// rotation is then applied through the non-animated path.
				if (Math.abs((360 + start + lstep) % 360 - end) <= Math.abs(lstep)) {
					fUpdateTimer.stop();
					fUpdateTimer = null;
					if (optype == kDoit) {
						doIt(false);
					}
					else if (optype == kUnDoit) {
						undoIt(false);
					}
					else {
						redoIt(false);
					}
				}
				else {
					start = (start + 360 + lstep) % 360;
					fDrawabale.SetRotation(Utils.Degree2Radian(start));
				}
			}
		};
		fUpdateTimer = new Timer(updetDelay, visualRotateTaslPerformer);
		fUpdateTimer.setRepeats(true);
		fUpdateTimer.start();
	}

	public void doIt() {
		// Animated by default. The command is applied only when the timer finishes, after this
		// call has returned.
		doIt(true);
	}

	public void doIt(boolean steped) {
		if (steped) {
			int from = Utils.Radian2Degree(fTheOldRotation);
			int to = Utils.Radian2Degree(fTheNewRotation);
			visualFeedback(from, to, kDoit);
		}
		else {
			fTheTemplateObject.SetRotationInfo(fTheNewRotation);
			fTheCanvas.DoVisualUpdateScaled(false, getUpdateRect());
			fTheCanvas.DoPartialUpdate(fTheTemplateObject, 6);
			super.doIt();
		}
	}

	public void undoIt() {
		undoIt(true);
	}

	public void undoIt(boolean steped) {
		if (steped) {
			int from = Utils.Radian2Degree(fTheNewRotation);
			int to = Utils.Radian2Degree(fTheOldRotation);
			visualFeedback(from, to, kUnDoit);
		}
		else {
			fTheTemplateObject.SetRotationInfo(fTheOldRotation);
			fTheCanvas.DoVisualUpdateScaled(false, getUpdateRect());
			fTheCanvas.DoPartialUpdate(fTheTemplateObject, 6);
			super.undoIt();
		}
	}

	public void redoIt() {
		redoIt(true);
	}

	public void redoIt(boolean steped) {
		if (steped) {
			int from = Utils.Radian2Degree(fTheOldRotation);
			int to = Utils.Radian2Degree(fTheNewRotation);
			visualFeedback(from, to, kReDoit);
		}
		else {
			fTheTemplateObject.SetRotationInfo(fTheNewRotation);
			fTheCanvas.DoVisualUpdateScaled(false, getUpdateRect());
			fTheCanvas.DoPartialUpdate(fTheTemplateObject, 6);
			super.redoIt();
		}
	}
}
