package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.dialogs.CalendarWizardInfo;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.swing.TestPictures;
import com.dordefen.shared.storage.MySettings;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
		for (int i = 0; i < files.length; i++)
			files[i] = TestPictures.solid(new File(folder, "picture" + (i < 10 ? "0" : "") + i + ".jpg"), 300, 200,
					new Color(Color.HSBtoRGB(i / 13f, 0.8f, 0.9f)), "jpg");
		return files;
	}

	@Test
	public void startChooserComesBackUntilAProjectOpensOrTheUserQuits() throws Exception {
		// a damaged file given at start tells its two messages, then the chooser comes
		File damaged = tmp.newFile("Damaged.cal");
		Files.write(damaged.toPath(), "not a calendar".getBytes("UTF-8"));
		AtomicReference<String> licence = CalendarWindows.answer("Purchase", "Continue");
		CalendarWindows.answer("", "OK");
		CalendarWindows.answer("", "OK");
		CalendarWindows.answer("Open", "New Calendar");
		CalendarWindows.answer("CalendarTemplateDialog", "Cancel");
		AtomicReference<String> again = CalendarWindows.answer("Open", "Open Saved Project");
		CalendarWindows.answer("Open:", "Cancel");
		// a missing file chosen there tells its messages too, and the chooser comes back
		CalendarWindows.answer("Open", "Open Saved Project");
		CalendarWindows.answer("Open:", new File(tmp.getRoot(), "Missing.cal").getPath(), "Open");
		CalendarWindows.answer("", "OK");
		CalendarWindows.answer("", "OK");
		AtomicReference<String> third = CalendarWindows.answer("Open", "New Cards");
		CalendarWindows.answerAfter("SelectCardsDialog",
				w -> CalendarWindows.choose(w, "Business Cards"),
				"Continue");
		program = CalendarWindows.start(damaged.getPath());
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
		// twelve pictures for thirteen slots: the prompt tells that No goes on with them
		File[] pictures = Arrays.copyOf(pictures(tmp.getRoot()), 12);
		// the wizard starts at the year and month it was left at: July 2027
		CalendarWindows.app();
		MySettings before = MySettings.factoryMethod();
		before.put("year", 2027);
		before.put("month", 6);
		// the slots as an earlier run (from September 2028) left them
		for (int i = 0; i < 13; i++) {
			before.put("imageviews_id" + i, i);
			before.put("imageviews_file" + i, new File(tmp.getRoot(), String.format("picture%02d.jpg", i)).getPath());
		}
		before.put("imageviews_name12", "Oct (2028)");
		before.save(CalendarWizardInfo.kFile);
		AtomicReference<String> licence = CalendarWindows.answer("Purchase", "Continue");
		AtomicReference<String> finished = CalendarWindows.finishWizard("Wizard", null, pictures);
		AtomicReference<String> count = CalendarWindows.answer(com.bridevik.Messages.getString("JMultiFileChooser.ImageCount"), "No");
		program = CalendarWindows.start("kLaunchCalendarWithWizard@659387");
		BaseFrame frame = CalendarWindows.window(program);
		CalendarWizardInfo after = CalendarWizardInfo.factoryMethod(null);
		after.setStartingMonth(0);
		after.save();
		assertNotNull(licence.get());
		assertNotNull(finished.get());
		assertTrue(count.get(), count.get().contains("Click No to continue"));
		assertTrue(frame instanceof CalFrame);
		List used = frame.getDrawingPane().GetTemplate().GetAllImageFiles(true);
		for (File picture : pictures)
			assertTrue(picture + " in " + used, used.contains(picture));
		// the picture slots are named by their months from July, also when the wizard shows them again
		assertEquals("Jul (2027)", CalendarWindows.field(after.getImageFile(1), "name"));
		assertEquals("May (2028)", CalendarWindows.field(after.getImageFile(11), "name"));
		// the wizard's own slots showed them so
		assertTrue(finished.get(), finished.get().contains("Jun (2028)"));
		assertFalse(finished.get(), finished.get().contains("Oct (2028)"));
	}

	@Test
	public void cardsLaunchCommandGoesStraightToTheWizardAndEndsInAFilledCardsWindow() throws Exception {
		File picture = pictures(tmp.getRoot())[4];
		AtomicReference<String> licence = CalendarWindows.answer("Purchase", "Continue");
		AtomicReference<String> finished = CalendarWindows.finishWizard("Card wizard", picture);
		program = CalendarWindows.start("kLaunchCcardWithWizard@659387");
		BaseFrame frame = CalendarWindows.window(program);
		assertNotNull(licence.get());
		assertNotNull(finished.get());
		assertTrue(frame instanceof CardsFrame);
		// the card of the wizard's first choice, the picture on its front
		CardsTemplate template = (CardsTemplate) frame.getDrawingPane().GetTemplate();
		assertEquals(20, template.getCardType());
		assertEquals(Collections.singletonList(picture), template.GetAllImageFiles(false));
		assertTrue(frame.needsSave());
	}
}
