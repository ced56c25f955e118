/*
 * Exports open windows through PDFPrintController and JPEGPrintController, then checks the page
 * counts and sizes of the files written. Each job is built from a copy of the window's print
 * handler pane. The printing dialog is answered OK before the job starts. run calls the job's init
 * on the event thread and, only when init returns true, its process on the test thread. frame
 * keeps the open window for closeWindow.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.utils.BridevikConstants;
import com.lowagie.text.pdf.PdfReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Export of an open window as PDF (with the full playing-cards deck) and as a folder of JPEGs. */
public class ExportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
	}

	/** Runs a job's init on the event thread (where it asks its questions), then its rendering. */
	static boolean run(final Callable<Boolean> init, Callable<Boolean> process) throws Exception {
		// The && short-circuits: when init returns false, process is never called and run returns
		// false.
		return CalendarWindows.onEdt(init) && process.call();
	}

	static boolean run(final PDFPrintController job) throws Exception {
		// Passes the PDF job's two steps as method references to the general run.
		return run(job::init, job::process);
	}

	@Test
	public void calendarExportsAsPdfWithCoverAndTwelveMonths() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		File pdf = new File(tmp.getRoot(), "My calendar.pdf");
		CalendarWindows.answer("SimplePrintingDialog", "OK");
		assertTrue(run(new PDFPrintController(frame, frame, frame.getPrintHandlerPane().makeCopy(), false,
				tmp.getRoot(), true, pdf, true, false)));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(13, reader.getNumberOfPages());
		// 612 + 2 * 9 = 630 points wide, with a tolerance of 1.
		assertEquals(612 + 2 * 9, reader.getPageSize(1).getWidth(), 1);
	}

	@Test
	public void calendarExportsAsOneJpegPerPage() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		File folder = new File(tmp.getRoot(), "cal");
		CalendarWindows.answer("SimplePrintingDialog", "OK");
		JPEGPrintController job = new JPEGPrintController(frame, frame, frame.getPrintHandlerPane().makeCopy(), folder);
		assertTrue(run(job::init, job::process));
		// One file per page, 13 in all; each is named after the folder plus a number, so
		// cal_13.jpg is the last.
		assertEquals(13, folder.list().length);
		BufferedImage page = ImageIO.read(new File(folder, "cal_13.jpg"));
		assertEquals(2550, page.getWidth());
	}

	@Test
	public void playingCardsExportAsTheFullDeck() throws Exception {
		frame = CalendarWindows.cards(BridevikConstants.kProduct_Card_PlayingCardsBox.product_id);
		File pdf = new File(tmp.getRoot(), "cards.pdf");
		CalendarWindows.answer("CardsPrintingDialog", "OK");
		assertTrue(run(new PDFPrintController(frame, frame, frame.getPrintHandlerPane().makeCopy(), false,
				tmp.getRoot(), true, pdf, true, false)));
		// the 54 cards of the deck in Data/playingcards, each followed by the back the user designed
		assertEquals(108, new PdfReader(pdf.getPath()).getNumberOfPages());
	}
}
