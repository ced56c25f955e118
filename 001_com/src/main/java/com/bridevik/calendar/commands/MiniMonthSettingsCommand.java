/*
 * Applies one set of mini-month display settings either to a single mini month or, for a global
 * change, to every matching element across all page templates. The constructor gathers the targets
 * into fDoList and clones each into fUndoList. Do resets every target from the fields, and undoIt
 * resets each target from its clone at the same index.
 */
package com.bridevik.calendar.commands;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TempMiniMonth;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObjectVector;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class MiniMonthSettingsCommand extends Command {
    DrawingPane fTheCanvas;
    TempMiniMonth fTheTemplateObject;
    TemplateCommands fTemplate;
    Color fColor;
    Font fFont;
    int fJust;
    int fMonth;
    boolean fUseHolidayColor;
    boolean fShowMonthName;
    boolean fShowDayNames;
    boolean fGlocalChange;
    boolean fBoldDayNames;

    Vector fDoList;
    Vector fUndoList;

    public MiniMonthSettingsCommand(BaseWindow theWindow, DrawingPane theCanvas, TempMiniMonth tempSynchMonth,
            TemplateCommands template, Font newFont, Color newColor, boolean useHolidayColor, int month,
            boolean showMonthName, boolean showDayNames, int textJust, boolean glocalChange, boolean boldDayNames) {
        super(theWindow);
        fTheCanvas = theCanvas;
        fTheTemplateObject = tempSynchMonth;

        fTemplate = template;
        fColor = newColor;
        fFont = newFont;
        fJust = textJust;
        fMonth = month;
        fUseHolidayColor = useHolidayColor;
        fShowMonthName = showMonthName;
        fShowDayNames = showDayNames;
        fGlocalChange = glocalChange;
        fBoldDayNames = boldDayNames;

        fDoList = new Vector(5, 5);
        if (fGlocalChange) {
            // Collect the mini months of every page
            Vector allPages = template.GetAllPageTemplates();
            for (int i = 0; i < allPages.size(); i++) {
                TemplateObjectVector tov = (TemplateObjectVector) allPages.elementAt(i);
                Vector v = tov.GetEllemnts(5);
                fDoList.addAll(v);
            }
        } else {
            fDoList.add(tempSynchMonth);
        }

        // If any clone fails, undo is switched off through fSupportUndo, and fUndoList may then
        // hold fewer entries than fDoList.
        try {
            fUndoList = new Vector(fDoList.size());
            for (int i = 0; i < fDoList.size(); i++)
                fUndoList.add(((TempMiniMonth) fDoList.elementAt(i)).clone());
        } catch (Exception e) {
            Debug.debug(e);
            fSupportUndo = false;
        }

        fCommandName = "Month Thumbnail Settings";
    }

    @Override
    public void commit() {
        fTheCanvas = null;
        fTheTemplateObject = null;
        fTemplate = null;
        fColor = null;
        fFont = null;
        // Both lists are emptied before being dropped, releasing the cloned snapshots.
        fUndoList.removeAllElements();
        fUndoList = null;
        fDoList.removeAllElements();
        fDoList = null;
        super.commit();
    }

    @Override
    public void doIt() {
        Do();
        super.doIt();
    }

    private void Do() {
        for (int i = 0; i < fDoList.size(); i++) {
            TempMiniMonth to = (TempMiniMonth) fDoList.elementAt(i);
            // A global change passes -1 instead of fMonth, and every target takes its year from
            // the single mini month given to the constructor.
            to.Reset(fFont, fColor, !fGlocalChange ? fMonth : -1, fTheTemplateObject.GetYear(), fJust, fShowMonthName,
                    fShowDayNames, fUseHolidayColor, fBoldDayNames);
        }

        // A global change can touch elements on many pages, so the whole canvas is repainted; a
        // single change repaints only that object.
        if (fGlocalChange) {
            fTheCanvas.DoUpdate();
        } else {
            fTheCanvas.DoPartialUpdate(fTheTemplateObject, 3);
        }
    }

    @Override
    public void undoIt() {

        for (int i = 0; i < fDoList.size(); i++) {
            TempMiniMonth to = (TempMiniMonth) fDoList.elementAt(i);
            to.Reset((TempMiniMonth) fUndoList.elementAt(i));
        }
        // Undo always repaints the whole canvas, even for a single-object change.
        fTheCanvas.DoUpdate();
        super.undoIt();
    }

    @Override
    public void redoIt() {
        Do();
        super.redoIt();
    }
}
