/*
 * Checks card print layouts, page setup, printing a cards view into an image and printing a
 * calendar to the default printer. The layout test needs no window. The other tests open a cards
 * or calendar window that the @After method closes. The two tests that need the default print
 * service skip themselves through assumeNotNull when it is absent. The calendar test takes a
 * snapshot of the output folders, prints, then polls for a new file.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.cards.CardsPrintLayout;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.utils.BridevikConstants;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.PrintServiceLookup;

import org.junit.After;
import org.junit.Test;

/**
 * Page setup and printing on the local printer: a virtual PDF printer (cups-pdf) leaves each
 * printed job as a file. Skipped where no printer is installed.
 */
public class PrintTest {

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
	}

	@Test
	public void cardLayoutsKeepEachCardApartAndOnThePaper() {
		// For every layout, each card rectangle must end within the sheet's height and must not
		// meet any later card. Comparing only j > i covers each pair once.
		for (Object o : CardsPrintLayout.getAll()) {
			CardsPrintLayout layout = (CardsPrintLayout) o;
			for (int i = 0; i < layout.getNumberOfLayouts(); i++) {
				Rectangle a = layout.getLocation(i);
				assertTrue(layout.toString(), a.y + a.height <= layout.getSize().height);
				for (int j = i + 1; j < layout.getNumberOfLayouts(); j++)
					assertFalse(layout.toString(), a.intersects(layout.getLocation(j)));
			}
		}
	}

	@Test
	public void pageSetupTurnsTheCardsPage() throws Exception {
		assumeNotNull(PrintServiceLookup.lookupDefaultPrintService());
		frame = CalendarWindows.cards(BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id);
		CalendarWindows.answer("Page Setup", null, "Landscape", "OK");
		// The menu handler runs the Page Setup dialog, answered Landscape, on the EDT. The
		// orientation is read from the template's page format in the same call, after the dialog
		// has closed.
		int orientation = CalendarWindows.onEdt(new Callable<Integer>() {
			public Integer call() {
				((WindowFrame) frame).jMenuFilePageSetupActionPerformed(null);
				return frame.getDrawingPane().GetTemplate().GetPageFormat().getOrientation();
			}
		});
		assertEquals(PageFormat.LANDSCAPE, orientation);
	}

	@Test
	public void cardsPrintOnThePrinterWithoutTheUI() throws Exception {
		frame = CalendarWindows.cards(BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id);
		// The copy is made on the EDT and is then printed below, apart from the window.
		CardsCanvas view = (CardsCanvas) CalendarWindows.onEdt(() -> frame.getPrintHandlerPane().makeCopy());
		// Restored in the finally block, so a failing assertion still leaves the UI switched on
		// for later tests.
		Application.setShowUI(false);
		try {
			// no print dialog, so no layout of cards on the sheet: the page format's own size
			int printed = CalendarWindows.onEdt(() -> {
				assertTrue(view.prePrinting(null, true));
				PageFormat format = view.getActualPageFormat();
				// The sheet is as large as the page format, with the width and height truncated to
				// whole pixels.
				BufferedImage sheet = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
				return view.print(sheet.createGraphics(), format, 0);
			});
			// Page index 0 must be reported as printed, not NO_SUCH_PAGE.
			assertEquals(Printable.PAGE_EXISTS, printed);
		} finally {
			Application.setShowUI(true);
		}
	}

	@Test
	public void calendarPrintsOnTheVirtualPrinter() throws Exception {
		assumeNotNull(PrintServiceLookup.lookupDefaultPrintService());
		// A printed job may show up in either folder, so both are searched.
		File[] outputs = { new File(System.getProperty("user.home"), "PDF"), new File("/var/spool/cups-pdf/ANONYMOUS") };
		// Files already present before printing are removed from each later listing, so only the
		// new job counts.
		List<File> before = printed(outputs);
		frame = CalendarWindows.calendar("dp-plain.txt", 2027);
		HackPrintController3 job = new HackPrintController3(frame, frame, frame.getPrintHandlerPane().makeCopy(), true);
		CalendarWindows.answer("PrintingDialog", "OK");
		CalendarWindows.answer("Print", "Print");
		// Runs the job's init and process steps through ExportTest.run, which must report success.
		assertTrue(ExportTest.run(job::init, job::process));
		// Polls up to 600 times, with the sleep in the loop update after each failed check, which
		// gives about 60 seconds.
		for (int wait = 0; wait < 600; wait++, Thread.sleep(100)) {
			List<File> now = printed(outputs);
			now.removeAll(before);
			// A new file that is still empty is not accepted yet. The first new file with content
			// is deleted, which ends the test.
			if (!now.isEmpty() && now.get(0).length() > 0 && now.get(0).delete())
				return;
		}
		throw new AssertionError("no printed page arrived in " + Arrays.asList(outputs));
	}

	/**
	 * Gathers the files of every folder that can be listed. A missing folder makes listFiles
	 * return null and is skipped.
	 */
	private static List<File> printed(File[] folders) {
		List<File> files = new ArrayList<File>();
		for (File folder : folders)
			if (folder.listFiles() != null)
				files.addAll(Arrays.asList(folder.listFiles()));
		return files;
	}
}
