package com.bridevik.calendar.main;

import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.output.DLPrintable;

import java.awt.Dimension;

import javax.swing.Icon;

/**
 * What the print controllers ask of a calendar or cards canvas, beyond a printable document: a
 * separate copy to print from while the user goes on editing, page thumbnails, the template, and
 * the kind of output being made (a remote print job, or a plain PDF export).
 */
public interface PrintingView extends DLPrintable
{
	/** A copy of the canvas and its document, to print from. */
	public PrintingView makeCopy();

	/** A thumbnail of a page, fitted into d. */
	public Icon getAsIcon(Dimension d, int page, boolean doFrame);

	public TemplateCommands GetTemplate();

	/** Tells the view it renders for a remote print job (scales unknown beforehand). */
	public void setPrintRemotely(boolean b);

	/** Tells the view the run is a plain PDF export. */
	public void setExportAsPDF(boolean ex);
}
