/*
 * Exports a book as PDF files and handles the cover file separately from the other pages.
 * CreatePDF picks the cover path by file name. That path ends in process_result_file, which sends
 * the product ID and encryption flag to the static processResultFile for page replacement.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.photobook.PhotoBookApp;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JFrame;

public class ExportBook extends PDFPrinting {
	final PrintableBook printableBook;

	public ExportBook(Component parent, JFrame frame, PrintableBook view,
			File output_folder, File[] output_file, boolean has_license) {
		super(parent, frame, view, output_folder, output_file, has_license);
		printableBook = view;
	}

	@Override
	public void CreatePDF(File pdfFileName) throws Exception {
		// Only a file named exactly cover.pdf, matched case-sensitively, takes the cover path; any
		// other name goes to the superclass.
		if ("cover.pdf".equals(pdfFileName.getName())) {
			PageFormat p = printableBook.getCoverPageFormat();
			Printable printable = new Printable() {

				@Override
				public int print(Graphics graphics, PageFormat pageFormat,
						int pageIndex) {
					// The cover is a single page: index 0 prints it and any other index ends
					// printing.
					if (pageIndex == 0)
						return printableBook.printCoverPage(graphics,
								pageFormat);
					else
						return NO_SUCH_PAGE;
				}
			};
			int bleedVal = getBleedVal();
			PDFWriter.createPDF(p, bleedVal, pdfFileName, printable);

			process_result_file(pdfFileName);
		} else
			super.CreatePDF(pdfFileName);
	}

	@Override
	protected void post_process() {
		// The completion message shows only the output folder's name, not its full path.
		SwingTools.showMessageDialog(parent,
				MessageFormat.format(Messages.getString("EXPORT_COMPLETE"),
						output_folder.getName()));

	}

	@Override
	public void process_result_file(File f) {
		processResultFile(frame, f, printableBook.getBook().getProduct()
				.getProductID(), encryptPDF());

	}

	static public void processResultFile(JFrame parent, File f, int pid,
			boolean encrypt) {

		PhotoBookApp.getLogger().info("process Result PDF File" + f.getPath());

		// The file, product ID and encryption flag go unchanged to PDFWriter.replacePages, along
		// with the parent frame.
		PDFWriter.replacePages(parent, f, pid, encrypt);
	}

}
