package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateDay;

/**
 * Applies the day settings chosen in the preferences dialog (colours, fonts, header, date place,
 * day contents) to the calendar template, as one undo step.
 */
public class PrefCommand extends Command {

	DrawingPane fTheCanvas;
	TemplateCommands fTemplate;
	TemplateDay fOldDayInfo;
	TemplateDay fNewDayInfo;

	public PrefCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateDay newDayInfo, TemplateCommands template) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTemplate = template;
		fOldDayInfo = template.GetDayInfo();
		fNewDayInfo = newDayInfo;
		fCommandName = "Preferences";
	}

	private void SwitchDayInfo(TemplateDay dayInfo) {
		fTemplate.SetDayInfo(dayInfo);
		fTheCanvas.DoUpdate();
	}

	public void doIt() {
		SwitchDayInfo(fNewDayInfo);
		super.doIt();
	}

	public void undoIt() {
		SwitchDayInfo(fOldDayInfo);
		super.undoIt();
	}

	public void redoIt() {
		SwitchDayInfo(fNewDayInfo);
		super.redoIt();
	}

	public void commit() {
		fTheCanvas = null;
		fTemplate = null;
		fOldDayInfo = null;
		fNewDayInfo = null;
		super.commit();
	}
}
