/*
 * Records a before and after snapshot of one template object's frame, fill, corner, rotation and
 * bounds, so the change can be applied, undone and redone. The constructors differ in where the
 * after values come from. The first copies the object's current state into both snapshots and lets
 * mouseFeedback move the corner or rotation live, while the others take both snapshots from the
 * caller. Do and undoIt write the same set of properties, gated by the three support flags, then
 * ask the canvas to repaint just that object. commit drops the held references, so the command
 * cannot act again after it.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.Utils;

import java.awt.Color;
import java.awt.Rectangle;

public class FrameSettingsCommand extends Command {
    /**
     * Selects what mouseFeedback changes; with kDoAll, mouseFeedback changes nothing.
     */
    public static final int kDoAll = 0;
    public static final int kCornerChange = 1;
    public static final int kRotationChange = 2;

    DrawingPane fTheCanvas;
    TemplateObject fTheTemplateObject;

    boolean fOldHasFrame;
    int fOldFrameWidth;
    int fOldFrameCorner;
    Color fOldFrameColor;

    boolean fOldHasBackground;
    Color fOldFrameBackground;

    boolean fHasFrame;
    int fFrameWidth;
    int fFrameCorner;
    Color fFrameColor;

    boolean fHasBackground;
    Color fFrameBackground;

    Rectangle fOldLocation;
    Rectangle fNewLocation;

    /**
     * Together with fObjectSupportsFrame and fObjectSupportsFill, this decides which properties Do
     * and undoIt write; each constructor sets these to match the data it was given.
     */
    boolean fObjectSupportsRotation = false;
    double fOldRotation;
    double fNewRotation;

    boolean fObjectSupportsFrame = true;
    boolean fObjectSupportsFill = true;

    int fType = kDoAll;
    Drawabale fDrawabale = null;

    /**
     * Copies the object's current state into both the old and new fields, so doing the command
     * without any mouseFeedback writes back unchanged values; theDrawabale is the on-screen item
     * that mouseFeedback updates as the amount changes.
     */
    public FrameSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject theTemplateObject,
            Drawabale theDrawabale, int type) {
        super(theWindow);

        fType = type;
        fDrawabale = theDrawabale;
        fTheCanvas = theCanvas;
        fTheTemplateObject = theTemplateObject;

        fOldHasFrame = theTemplateObject.hasFrame();
        fOldFrameWidth = theTemplateObject.GetObjectFrameWidth();
        fOldFrameCorner = theTemplateObject.GetFrameCornerInfo();
        fOldFrameColor = theTemplateObject.GetFrameColor();

        // A null fill colour is read as having no background.
        fOldHasBackground = theTemplateObject.GetFillInfo() != null;
        fOldFrameBackground = theTemplateObject.GetFillInfo();

        fOldLocation = theTemplateObject.GetLocation();
        fOldRotation = theTemplateObject.GetRotationInfo();
        fObjectSupportsRotation = true;

        fHasFrame = fOldHasFrame;
        fFrameWidth = fOldFrameWidth;
        fFrameCorner = fOldFrameCorner;
        fFrameColor = fOldFrameColor;

        fHasBackground = fOldHasBackground;
        fFrameBackground = fOldFrameBackground;

        fNewLocation = fOldLocation;
        fNewRotation = fOldRotation;

        if (fType == kCornerChange) {
            fCommandName = "Corner Settings";
        } else if (fType == kRotationChange) {
            fCommandName = "Rotate Settings";
        } else {
            fCommandName = "Settings";
        }
    }

    /**
     * Full form, taking every old and new value including rotation.
     */
    public FrameSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject theTemplateObject,
            boolean oldHasFrame, int oldFrameWidth, int oldFrameCorner, Color oldFrameColor, boolean oldHasBackground,
            Color oldFrameBackground, boolean hasFrame, int frameWidth, int frameCorner, Color frameColor,
            boolean hasBackground, Color frameBackground, Rectangle oldLocation, Rectangle newLocation,
            double oldRotation, double newRotation) {
        super(theWindow);

        fTheCanvas = theCanvas;
        fTheTemplateObject = theTemplateObject;

        fOldHasFrame = oldHasFrame;
        fOldFrameWidth = oldFrameWidth;
        fOldFrameCorner = oldFrameCorner;
        fOldFrameColor = oldFrameColor;

        fOldHasBackground = oldHasBackground;
        fOldFrameBackground = oldFrameBackground;

        fHasFrame = hasFrame;
        // When a frame is on, the width is made positive and at least 1, so -3 becomes 3 and 0
        // becomes 1; with no frame it is stored as 0.
        fFrameWidth = hasFrame ? Math.max(1, Math.abs(frameWidth)) : 0;
        fFrameCorner = frameCorner;
        fFrameColor = frameColor;

        fHasBackground = hasBackground;
        fFrameBackground = frameBackground;

        fOldLocation = oldLocation;
        fNewLocation = newLocation;

        fOldRotation = oldRotation;
        fNewRotation = newRotation;
        fObjectSupportsRotation = true;

        fCommandName = "Settings";
    }

    /**
     * Form for objects without rotation: the rotation fields stay at 0 and fObjectSupportsRotation
     * is false, so Do and undoIt never touch the object's rotation.
     */
    public FrameSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject theTemplateObject,
            boolean oldHasFrame, int oldFrameWidth, int oldFrameCorner, Color oldFrameColor, boolean oldHasBackground,
            Color oldFrameBackground, boolean hasFrame, int frameWidth, int frameCorner, Color frameColor,
            boolean hasBackground, Color frameBackground, Rectangle oldLocation, Rectangle newLocation) {
        super(theWindow);

        fTheCanvas = theCanvas;
        fTheTemplateObject = theTemplateObject;

        fOldHasFrame = oldHasFrame;
        fOldFrameWidth = oldFrameWidth;
        fOldFrameCorner = oldFrameCorner;
        fOldFrameColor = oldFrameColor;

        fOldHasBackground = oldHasBackground;
        fOldFrameBackground = oldFrameBackground;

        fHasFrame = hasFrame;
        fFrameWidth = frameWidth;
        fFrameCorner = frameCorner;
        fFrameColor = frameColor;

        fHasBackground = hasBackground;
        fFrameBackground = frameBackground;

        fCommandName = "Settings";

        fOldLocation = oldLocation;
        fNewLocation = newLocation;

        fObjectSupportsRotation = false;
    }

    /**
     * Form for objects without a fill: the background fields are left unset and
     * fObjectSupportsFill is false, so SetFillInfo is never called on this object.
     */
    public FrameSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateObject theTemplateObject,
            boolean oldHasFrame, int oldFrameWidth, int oldFrameCorner, Color oldFrameColor, boolean hasFrame,
            int frameWidth, int frameCorner, Color frameColor, Rectangle oldLocation, Rectangle newLocation,
            double oldRotation, double newRotation) {
        super(theWindow);

        fTheCanvas = theCanvas;
        fTheTemplateObject = theTemplateObject;

        fOldHasFrame = oldHasFrame;
        fOldFrameWidth = oldFrameWidth;
        fOldFrameCorner = oldFrameCorner;
        fOldFrameColor = oldFrameColor;

        fHasFrame = hasFrame;
        fFrameWidth = frameWidth;
        fFrameCorner = frameCorner;
        fFrameColor = frameColor;

        fCommandName = "Settings";

        fObjectSupportsFill = false;
        fOldLocation = oldLocation;
        fNewLocation = newLocation;

        fObjectSupportsRotation = true;
        fOldRotation = oldRotation;
        fNewRotation = newRotation;
    }

    // amount is a percentage of the smaller side for corner changes, degrees for rotation changes
    @Override
    public void mouseFeedback(int amount) {
        // The corner comes from the starting bounds, not the live ones, so repeated calls do not
        // compound. For example, bounds of 200x120 and an amount of 25 give 25 * 120 / 100 = 30,
        // with integer division truncating.
        if (fType == kCornerChange) {
            int val = Math.min(fOldLocation.width, fOldLocation.height);
            fFrameCorner = amount * val / 100;
            fDrawabale.ChangeCorner(fFrameCorner);
        } else if (fType == kRotationChange) {
            // Adding 360 before the remainder maps amounts from -360 up into 0..359, so -90
            // becomes 270 degrees before conversion to radians; amounts below -360 stay negative
            // because Java's % keeps the dividend's sign.
            fNewRotation = Utils.Degree2Radian((360 + amount) % 360);
            fDrawabale.SetRotation(fNewRotation);
        }
    }

    @Override
    public void commit() {
        // Releases every reference before the base commit; after this, doIt, undoIt and redoIt
        // have no object or canvas to act on.
        fTheCanvas = null;
        fTheTemplateObject = null;
        fOldFrameColor = null;
        fOldFrameBackground = null;
        fFrameColor = null;
        fFrameBackground = null;
        fOldLocation = null;
        fNewLocation = null;
        super.commit();
    }

    @Override
    public void doIt() {
        Do();
        super.doIt();
    }

    /**
     * Writes the new snapshot; corner and location are written on every path, whatever the support
     * flags say.
     */
    private void Do() {
        if (fObjectSupportsFrame) {
            fTheTemplateObject.SetFrameInfo(fHasFrame, fFrameWidth, fFrameColor);
        }
        if (fObjectSupportsFill) {
            fTheTemplateObject.SetFillInfo(fHasBackground, fFrameBackground);
        }
        if (fObjectSupportsRotation) {
            fTheTemplateObject.SetRotationInfo(fNewRotation);
        }
        fTheTemplateObject.SetFrameCornerInfo(fFrameCorner);
        fTheTemplateObject.SetLocation(fNewLocation);
        // Only this object's area is repainted, not the whole canvas.
        fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
    }

    @Override
    public void undoIt() {
        // Mirrors Do with the old snapshot, writing the properties in the same order.
        if (fObjectSupportsFrame) {
            fTheTemplateObject.SetFrameInfo(fOldHasFrame, fOldFrameWidth, fOldFrameColor);
        }
        if (fObjectSupportsFill) {
            fTheTemplateObject.SetFillInfo(fOldHasBackground, fOldFrameBackground);
        }
        if (fObjectSupportsRotation) {
            fTheTemplateObject.SetRotationInfo(fOldRotation);
        }
        fTheTemplateObject.SetFrameCornerInfo(fOldFrameCorner);
        fTheTemplateObject.SetLocation(fOldLocation);
        fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
        super.undoIt();
    }

    @Override
    public void redoIt() {
        Do();
        super.redoIt();
    }
}
