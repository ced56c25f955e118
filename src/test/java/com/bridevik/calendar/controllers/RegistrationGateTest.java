package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.Registration;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Without a key the copy is unregistered: export is refused after the purchase offer, and printing goes only to the first pages. */
public class RegistrationGateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BaseFrame frame;

	@After
	public void closeWindow() throws Exception {
		CalendarWindows.close(frame);
	}

	@Test
	public void unregisteredCopyIsRefusedExportAndPrintsOnlyAPreview() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		assertFalse(Registration.IsRegistered(Registration.kCanPrintLocally, frame.getAppType()));
		assertFalse(Registration.IsRegistered(Registration.kCanExportPDF, frame.getAppType()));

		AtomicReference<String> offer = CalendarWindows.answer("Purchase", "Continue");
		AtomicReference<String> refusal = CalendarWindows.answer("", "OK");
		CalendarWindows.onEdt(() -> {
			frame.FileExportasPDF();
			return null;
		});
		assertTrue(offer.get() != null && refusal.get() != null);

		// printing without a licence: the cover and January only, no page-range dialog
		File pdf = new File(tmp.getRoot(), "preview.pdf");
		assertTrue(ExportTest.run(new PDFPrintController(frame, frame, frame.getPrintHandlerPane().makeCopy(), false,
				tmp.getRoot(), true, pdf, false, false)));
		assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
	}
}
