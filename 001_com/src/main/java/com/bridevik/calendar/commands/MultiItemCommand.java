/*
 * Groups one property change over several selected drawable objects into a single undoable step.
 * The constructor asks each object for its own sub-command of the requested kind, marks each one
 * as not undoable, and keeps only the non-null ones. doIt, undoIt, redoIt and commit then forward
 * to every sub-command in list order.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.dordefen.shared.util.StyledText;
import com.bridevik.calendar.ui.SyncText;

import java.awt.Color;
import java.util.Vector;

public class MultiItemCommand extends Command {
    public static final int kFrameWidth = 1;
    public static final int kFrameColor = 2;
    public static final int kFillColor = 3;
    public static final int kFontChnage = 4;

    private int fType;
    private Vector fCommands;

    public MultiItemCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector theDrawableObjects, int type, Object val) {
        // Passes 0 as subType; the frame and fill types never read it.
        this(theWindow, theCanvas, theDrawableObjects, type, 0, val);
    }

    public MultiItemCommand(BaseWindow theWindow, DrawingPane theCanvas, Vector theDrawableObjects, int type,
            int subType, Object val) {
        super(theWindow);
        fCommands = new Vector(10, 10);
        fType = type;
        // Build one sub-command per object; the sub-commands themselves are not undoable on their own
        for (int i = 0; i < theDrawableObjects.size(); i++) {
            // val must fit the type: Integer for kFrameWidth, Color for the two colour types and
            // StyledText for kFontChnage, or the cast throws ClassCastException.
            Drawabale d = (Drawabale) theDrawableObjects.get(i);
            Command command = null;
            if (fType == kFrameWidth) {
                command = d.getFrameWidthCommand((Integer) val);
            } else if (fType == kFrameColor) {
                command = d.getFrameColorCommand((Color) val);
            } else if (fType == kFillColor) {
                command = d.getFillColorCommand((Color) val);
            } else if (fType == kFontChnage) {
                // For font changes, only SyncText and SmallSyncMonth objects yield a command; any
                // other object is skipped, as is every object when the type is unknown.
                if (d instanceof SyncText) {
                    command = ((SyncText) d).getTextSettingsCommand(subType, (StyledText) val);
                } else if (d instanceof SmallSyncMonth) {
                    command = ((SmallSyncMonth) d).getMiniMonthSettingsCommand(subType, (StyledText) val);
                }
            }
            if (command != null) {
                command.setCanUndo(false);
                fCommands.add(command);
            }
        }

        if (fType == kFrameWidth) {
            fCommandName = "Frame Width";
        } else if (fType == kFrameColor) {
            fCommandName = "Frame Color";
        } else if (fType == kFillColor) {
            fCommandName = "Frame Fill";
        } else if (fType == kFontChnage) {
            fCommandName = "Font Chnage";
        } else {
            fCommandName = "Changes";
        }
    }

    @Override
    public void commit() {
        // Each sub-command gets its own commit before the list is cleared and dropped.
        for (int i = 0; i < fCommands.size(); i++) {
            ((Command) fCommands.get(i)).commit();
        }
        fCommands.removeAllElements();
        fCommands = null;
        super.commit();
    }

    @Override
    public void doIt() {
        for (int i = 0; i < fCommands.size(); i++) {
            ((Command) fCommands.get(i)).doIt();
        }
        super.doIt();
    }

    @Override
    public void undoIt() {
        // Undo runs the sub-commands in the same forward order as doIt, not reversed.
        for (int i = 0; i < fCommands.size(); i++) {
            ((Command) fCommands.get(i)).undoIt();
        }
        super.undoIt();
    }

    @Override
    public void redoIt() {
        for (int i = 0; i < fCommands.size(); i++) {
            ((Command) fCommands.get(i)).redoIt();
        }
        super.redoIt();
    }
}
