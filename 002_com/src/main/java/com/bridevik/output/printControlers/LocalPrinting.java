package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.output.DLPrintable;

import java.awt.Component;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

/**
 * Prints a document on a printer of this computer, through the system print dialog.
 */
public class LocalPrinting extends PrintController
{
	protected final PrinterJob fPrintJob;
	protected final boolean has_license;

	public LocalPrinting(Component parent, JFrame frame, DLPrintable view, boolean has_license)
	{
		super(parent, frame, view);
		this.has_license = has_license;
		fPrintJob = PrinterJob.getPrinterJob();
	}

	/** Shows the print dialog; cancelling it stops the job. */
	protected boolean init()
	{
		fPrintJob.setPrintable(view.getPrintable(), view.getActualPageFormat());
		if (!fPrintJob.printDialog())
			return false;
		return view.prePrinting(parentFrame, has_license);
	}

	protected boolean process()
	{
		try
		{
			fPrintJob.print();
			view.postPrinting();
			return !view.printingCanceled();
		}
		catch (Throwable e)
		{
			Debug.debug(e);
			// The print run is ended on failure too, as in JPEGPrintController.
			view.postPrinting();
			SwingTools.showMessageDialog(parent, e.getMessage());
			return false;
		}
	}
}
