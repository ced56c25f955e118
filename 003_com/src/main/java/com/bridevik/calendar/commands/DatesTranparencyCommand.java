/*
 * Changes the fading value of the calendar's day info as an undoable command. The constructor
 * keeps the value in force, and mouseFeedback applies each new value live while it is being
 * chosen. doIt, undoIt and redoIt set the final or the kept value and redraw the whole canvas.
 */
package com.bridevik.calendar.commands;

import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;

public class DatesTranparencyCommand extends Command {
	DrawingPane fTheCanvas;
	TemplateCommands fTemplate;
	int fOldFading;
	int fNewFading;
	
	public DatesTranparencyCommand(BaseWindow theWindow,
			TemplateCommands theTemplate, DrawingPane theCanvas) {
		super(theWindow);
		fTheCanvas 	= theCanvas;
		fTemplate	= theTemplate;
		fOldFading	= theTemplate.GetDayInfo().getTransapency();
		fCommandName = Messages.getString("DatesTranparencyCommand.DATE_FADE"); //$NON-NLS-1$
	}
	
	public void commit() {
		fTheCanvas = null;
		fTemplate = null;
		super.commit();
	}
	
	public void mouseFeedback(int newFading) {
		fTemplate.GetDayInfo().setTransapency(newFading);;
		// If this is never called, fNewFading keeps its default 0 and doIt applies 0.
		fNewFading = newFading;
	}
	
	public void doIt() {
		fTemplate.GetDayInfo().setTransapency(fNewFading);;
		fTheCanvas.DoUpdate();
		super.doIt();
	}
	
	public void undoIt() {
		fTemplate.GetDayInfo().setTransapency(fOldFading);
		fTheCanvas.DoUpdate();
		super.undoIt();
	}
	
	public void redoIt() {
		fTemplate.GetDayInfo().setTransapency(fNewFading);;
		fTheCanvas.DoUpdate();
		super.redoIt();
	}
}
