package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CardsFrame;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program's start: the start-up chooser, and the two launch commands that go straight to the Quick Start wizards. */
public class ProgramStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application program;

	@After
	public void stopProgram() throws Exception {
		CalendarWindows.stop();
	}

	/** Thirteen pictures, one for the cover and one a month. */
	static File[] pictures(File folder) throws Exception {
		File[] files = new File[13];
		for (int i = 0; i < files.length; i++) {
			BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(Color.HSBtoRGB(i / 13f, 0.8f, 0.9f)));
			g.fillRect(0, 0, 300, 200);
			g.dispose();
			files[i] = new File(folder, "picture" + (i < 10 ? "0" : "") + i + ".jpg");
			ImageIO.write(image, "jpg", files[i]);
		}
		return files;
	}

	@Test
	public void startChooserComesBackUntilAProjectOpensOrTheUserQuits() throws Exception {
		AtomicReference<String> licence = CalendarWindows.answer("Purchase", "Continue");
		CalendarWindows.answer("Open", "New Calendar");
		CalendarWindows.answer("CalendarTemplateDialog", "Cancel");
		AtomicReference<String> again = CalendarWindows.answer("Open", "Open Saved Project");
		CalendarWindows.answer("Open:", "Cancel");
		AtomicReference<String> third = CalendarWindows.answer("Open", "New Cards");
		CalendarWindows.answerAfter("SelectCardsDialog",
				w -> CalendarWindows.choose(w, "Business Cards"),
				"Continue");
		program = CalendarWindows.start(null);
		BaseFrame frame = CalendarWindows.window(program);
		assertNotNull(licence.get());
		assertNotNull(again.get());
		assertNotNull(third.get());
		assertTrue(frame instanceof CardsFrame);
		assertEquals(24, frame.getProductID().intValue());

		// Quit ends the chooser without a project
		AtomicReference<String> quit = CalendarWindows.answer("Open", "Quit");
		assertFalse(CalendarWindows.onEdt(() -> program.newFrame(null, (String) null)));
		assertNotNull(quit.get());
		assertEquals(1, program.getFrameCount());
	}

	@Test
	public void calendarLaunchCommandGoesStraightToTheWizardAndEndsInAFilledCalendar() throws Exception {
		File[] pictures = pictures(tmp.getRoot());
		AtomicReference<String> licence = CalendarWindows.answer("Purchase", "Continue");
		AtomicReference<String> finished = CalendarWindows.finishWizard("Wizard", pictures);
		program = CalendarWindows.start("kLaunchCalendarWithWizard@659387");
		BaseFrame frame = CalendarWindows.window(program);
		assertNotNull(licence.get());
		assertNotNull(finished.get());
		assertTrue(frame instanceof CalFrame);
		List used = frame.getDrawingPane().GetTemplate().GetAllImageFiles(true);
		for (File picture : pictures)
			assertTrue(picture + " in " + used, used.contains(picture));
	}

	@Test
	public void cardsLaunchCommandGoesStraightToTheWizardAndEndsInACardsWindow() throws Exception {
		AtomicReference<String> licence = CalendarWindows.answer("Purchase", "Continue");
		AtomicReference<String> finished = CalendarWindows.finishWizard("Card wizard");
		program = CalendarWindows.start("kLaunchCcardWithWizard@659387");
		BaseFrame frame = CalendarWindows.window(program);
		assertNotNull(licence.get());
		assertNotNull(finished.get());
		assertTrue(frame instanceof CardsFrame);
	}
}
