package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.framework.utils.SplashWindow;
import com.bridevik.utils.BridevikUtils;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A calendar saved with its pictures, opened again (also over its open window), closed and the program left. */
public class OpenSaveCloseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopProgram() throws Exception {
		CalendarWindows.stop();
	}

	/** Runs Application.Exit with the JVM's exit turned into an exception; the status it asked for, else null. */
	private static String exit(Application program) throws Exception {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			CalendarWindows.onEdt(() -> {
				program.Exit();
				return null;
			});
			return null;
		} catch (ExecutionException e) {
			return e.getCause().getMessage();
		} finally {
			System.setSecurityManager(before);
		}
	}

	private static boolean splashShowing() throws Exception {
		return CalendarWindows.onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof SplashWindow && w.isShowing())
					return true;
			return false;
		});
	}

	private static void assertPicturesExist(BaseFrame frame) {
		List used = frame.getDrawingPane().GetTemplate().GetAllImageFiles(true);
		assertEquals(13, used.size());
		for (Object f : used)
			assertTrue(f + " missing", ((File) f).isFile());
	}

	@Test
	public void calendarIsSavedOpenedAgainClosedAndTheProgramLeft() throws Exception {
		File folder = tmp.newFolder("pictures");
		ProgramStartTest.pictures(folder);
		File saved = new File(tmp.getRoot(), "Family.cal");
		File copy = new File(tmp.getRoot(), "Family copy.cal");

		// a calendar of the thirteen pictures, saved as
		CalendarWindows.answer("Purchase", "Continue");
		CalendarWindows.finishWizard("Wizard", null, ProgramStartTest.pictures(folder));
		Application program = CalendarWindows.start("kLaunchCalendarWithWizard@659387");
		WindowFrame frame = (WindowFrame) CalendarWindows.window(program);
		AtomicReference<String> saveAs = CalendarWindows.answer("Save: ", saved.getPath(), Messages.getString("MyFormats.SAVE"));
		CalendarWindows.onEdt(() -> {
			frame.jMenuFileSaveAsActionPerformed(null);
			return null;
		});
		assertNotNull(saveAs.get());
		assertTrue(saved.isFile());
		assertEquals(saved, frame.getAssociatedFile());
		assertFalse(frame.needsSave());
		assertTrue(frame.getTitle(), frame.getTitle().contains("Family"));
		// the project is listed in toc.xml with a thumbnail of each page
		File tocFile = new File(BridevikUtils.getUserPrefsFolder("Calendar"), "toc.xml");
		assertTrue(new String(Files.readAllBytes(tocFile.toPath()), "UTF-8").contains(saved.getAbsolutePath()));
		File thumbnails = Application.getToc().getProjectTN(saved);
		assertTrue(new File(thumbnails, "tn_0.jpg").isFile());
		assertEquals(13, thumbnails.list().length);

		// Save writes the same file again without asking
		long before = saved.length();
		assertTrue(saved.setLastModified(0));
		frame.markForSave(true);
		CalendarWindows.onEdt(() -> {
			frame.jMenuFileSaveActionPerformed(null);
			return null;
		});
		assertTrue(saved.lastModified() > 0);
		assertEquals(before, saved.length());

		// the pictures travel in the file: opened again over its window ("revert?"), without the originals
		for (File f : folder.listFiles())
			assertTrue(f.delete());
		CalendarWindows.onEdt(() -> {
			frame.jMenuPersonaliNSERTTextActionPerformed(null);
			return null;
		});
		assertTrue(frame.hasUndo());
		AtomicReference<String> open = CalendarWindows.answer("Open:", saved.getPath(), "Open");
		AtomicReference<String> revert = CalendarWindows.answer("", "Yes");
		assertTrue(CalendarWindows.onEdt(() -> program.newFrameFromFile(null, "cal")));
		assertNotNull(open.get());
		assertTrue(revert.get().contains("Family.cal"));
		assertEquals(1, program.getFrameCount());
		assertPicturesExist(frame);
		// the reverted document starts with an empty undo history, as one opened afresh
		assertFalse(frame.hasUndo());
		// No to "revert?" leaves the window as it is, with no splash screen over it
		CalendarWindows.answer("Open:", saved.getPath(), "Open");
		CalendarWindows.answer("", "No");
		assertFalse(CalendarWindows.onEdt(() -> program.newFrameFromFile(null, "cal")));
		assertFalse(splashShowing());
		// a damaged file tells its two messages and opens nothing
		File damaged = tmp.newFile("Damaged.cal");
		Files.write(damaged.toPath(), "not a calendar".getBytes("UTF-8"));
		CalendarWindows.answer("Open:", damaged.getPath(), "Open");
		AtomicReference<String> first = CalendarWindows.answer("", "OK");
		AtomicReference<String> second = CalendarWindows.answer("", "OK");
		assertFalse(CalendarWindows.onEdt(() -> program.newFrameFromFile(null, "cal")));
		assertNotNull(first.get());
		assertNotNull(second.get());
		assertEquals(1, program.getFrameCount());
		assertFalse(splashShowing());

		// Save As another file
		CalendarWindows.answer("Save: ", copy.getPath(), Messages.getString("MyFormats.SAVE"));
		CalendarWindows.onEdt(() -> {
			frame.jMenuFileSaveAsActionPerformed(null);
			return null;
		});
		assertEquals(copy, frame.getAssociatedFile());
		assertTrue(copy.isFile());
		// saved again, the copy has thumbnails of its own
		CalendarWindows.onEdt(() -> frame.save());
		assertTrue(new File(Application.getToc().getProjectTN(copy), "tn_0.jpg").isFile());

		// Close asks to save the changes: Cancel keeps the window
		frame.markForSave(true);
		AtomicReference<String> cancel = CalendarWindows.answer("", "Cancel");
		assertFalse(CalendarWindows.onEdt(() -> program.CloseFrame(frame)));
		assertTrue(cancel.get().contains("Save changes"));
		assertEquals(1, program.getFrameCount());
		// Exit asks too; No closes the window unsaved and ends the program
		AtomicReference<String> no = CalendarWindows.answer("", "No");
		assertEquals("exit 0", exit(program));
		assertNotNull(no.get());
		assertEquals(0, program.getFrameCount());

		// the file given at start opens in one window
		CalendarWindows.answer("Purchase", "Continue");
		Application again = CalendarWindows.start(saved.getPath());
		BaseFrame opened = CalendarWindows.window(again);
		assertTrue(opened instanceof CalFrame);
		assertEquals(saved.getAbsoluteFile(), opened.getAssociatedFile().getAbsoluteFile());
		assertEquals(1, again.getFrameCount());
		assertPicturesExist(opened);
	}
}
