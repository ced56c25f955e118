package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.PDFWriter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

import javax.swing.JFrame;

/**
 * Exports a document as PDF files, one per name in output_file (a book, for instance, may have a
 * cover file and a pages file). Each file is rendered with bleed around its pages.
 */
public class PDFPrinting extends PrintController
{
	/** The bleed the page images are laid out with, in points (1/8 inch). */
	public static final int kBleed = 9;

	protected final JFrame frame;
	protected final File output_folder;
	protected final File[] output_file;
	protected final boolean has_license;

	public PDFPrinting(Component parent, JFrame frame, DLPrintable view, File output_folder, File[] output_file,
			boolean has_license)
	{
		super(parent, frame, view);
		this.frame = frame;
		this.output_folder = output_folder;
		this.output_file = output_file;
		this.has_license = has_license;
	}

	/** The bleed added around each page, in points. */
	protected int getBleedVal()
	{
		return PrivateLabelManager.getBleedValue();
	}

	/** Whether the files are written encrypted (printable, not editable). */
	protected boolean encryptPDF()
	{
		return false;
	}

	protected String getPrintInProgressMesage()
	{
		return "Creating the PDF file...";
	}

	protected boolean init()
	{
		if (output_folder != null)
			output_folder.mkdirs();
		return view.prePrinting(frame, has_license);
	}

	/** Writes the pages of the document into pdfFileName, then hands the file on. */
	public void CreatePDF(File pdfFileName) throws Exception
	{
		PageFormat p = view.getPageFormat(false, true);
		Printable printable = new Printable()
		{
			public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			{
				return view.print(graphics, pageFormat, pageIndex);
			}
		};
		PDFWriter.createPDF(p, getBleedVal(), pdfFileName, printable, encryptPDF());
		process_result_file(pdfFileName);
	}

	protected boolean process()
	{
		try
		{
			for (int i = 0; i < output_file.length; i++)
			{
				CreatePDF(output_file[i]);
				if (view.printingCanceled())
					break;
			}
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

	protected void post_process()
	{
		SwingTools.showMessageDialog(parent, "The PDF export is complete. The files are in the folder "
				+ (output_folder == null ? "" : output_folder.getName()) + ".");
	}

	protected void post_cancel()
	{
		SwingTools.showMessageDialog(parent, "The PDF export was cancelled.");
	}
}
