package com.bridevik.calendar.commands;

import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.template.TemplateCommands;

/**
 * Converts the calendar to the 12x18 paper (one page per sheet). The conversion resets the
 * template's page format and default format, so it is not kept on the undo list.
 */
public class ConvertCommand extends Command {

	DrawingPane fTheCanvas;
	TemplateCommands fTemplate;

	public ConvertCommand(BaseWindow theWindow, DrawingPane theCanvas, TemplateCommands template) {
		super(theWindow);
		fTheCanvas = theCanvas;
		fTemplate = template;
		fSupportUndo = false;
		fCommandName = "Convert to 12x18";
	}

	public void doIt() {
		fTemplate.SetTo12x18Paper();
		fTheCanvas.DoUpdate();
		super.doIt();
	}

	public void commit() {
		fTheCanvas = null;
		fTemplate = null;
		super.commit();
	}
}
