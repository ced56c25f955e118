package com.bridevik.photobook.output;

import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationSupport;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Orders the open book: its cover and pages are made as PDF files into the order folder, and
 * UploadBook has the user approve them and delivers them with the job XML and metadata.
 */
public class BookPrintManager extends PrintManager
{
	/** The job type of a photo book order. */
	public static final int kJobTypeID = 6;

	public BookPrintManager(MainWindow mw)
	{
		super(mw);
	}

	/** The folder an order's files are made in. */
	public static File getOrderFolder()
	{
		return new File(ApplicationSupport.getTempFolder(), "book_order");
	}

	public void printBook()
	{
		if (!init)
			init(window, window.getBook(), window.getUIContext().getBookEditor());
		PrintableBook printable = new PrintableBook(bookContainer);
		File folder = getOrderFolder();
		File[] files = { new File(folder, "cover.pdf"), new File(folder, "book.pdf") };
		JFrame frame = (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, window);
		new UploadBook(window, frame, printable, folder, files, InStoreManager.hasLicense(), getMetaData(printable),
				getXML(printable), Integer.valueOf(book.getProduct().getProductID()), Integer.valueOf(kJobTypeID), "Book",
				6, ApplicationEnvironment.getIntVersion()).start();
	}
}
