/*
 * Drives cards windows through the CalendarWindows helpers: each test opens a window for a product
 * number, runs the frame's menu handlers and the design drop handler on the event thread, and then
 * inspects the CardsTemplate pages and the reflectively read widgets directly. The frame field
 * holds whichever window is open last, and the After method closes it and restores standard
 * output, which one test redirects to catch logged errors. Answers to dialogs are registered with
 * answer or answerAfter before the call that shows the dialog. The static helpers read the frames
 * tab, find a side's predefined background and click radio buttons by label prefix.
 */
package com.bridevik.calendar.controllers;

import static com.bridevik.calendar.controllers.CalendarWindows.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Calendar.Alert;
import Calendar.CustomCardDialog;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.cards.FrameInfo;
import com.bridevik.calendar.cards.JCardFramePanel;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.CalContentUpdater;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.utils.BridevikUtils;
import com.dordefen.shared.storage.MySettings;
import com.sun.net.httpserver.HttpServer;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CardsFrame;
import com.bridevik.calendar.main.DrawingPane;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Test;

/** Editing cards: sides, size and type, orientation, card designs and postcard backs, background lock. */
public class CardSidesDesignTest {

	/**
	 * The window opened last; saveAndReopen and cards replace it, so closeWindow always disposes
	 * of the newest one even after a failed assertion.
	 */
	private BaseFrame frame;
	/**
	 * Standard output as it was when the test object was built, kept so closeWindow can undo the
	 * redirection into a buffer.
	 */
	private final PrintStream out = System.out;

	@After
	public void closeWindow() throws Exception {
		// Output is restored before the window is closed, so it is back in place even if closing
		// throws.
		System.setOut(out);
		CalendarWindows.close(frame);
	}

	/**
	 * Recording the window in frame before returning is what lets closeWindow clean up when a
	 * later step fails.
	 */
	private CardsFrame cards(int product) throws Exception {
		frame = CalendarWindows.cards(product);
		return (CardsFrame) frame;
	}

	@Test
	public void sidesSwitchAndTheCardChangesSizeTypeAndOrientation() throws Exception {
		CardsFrame f = cards(20);
		DrawingPane view = f.getDrawingPane();
		CardsTemplate card = (CardsTemplate) view.GetTemplate();
		// The current page's index follows the side passed in: 1 here, 2 next; product 20 has
		// three sides, so side 2 exists.
		CalendarWindows.onEdt(() -> {
			f.SwitchCardSide(1);
			return null;
		});
		assertEquals(1, view.GetCurrentPage().GetPageIndex());
		CalendarWindows.onEdt(() -> {
			f.SwitchCardSide(2);
			return null;
		});
		assertEquals(2, view.GetCurrentPage().GetPageIndex());
		// Taken before rotating; rotation swaps width and height, for example 432 x 288 becomes
		// 288 x 432.
		Dimension size = card.GetPageSize();
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalRotateActionPerformed(null);
			return null;
		});
		assertEquals(new Dimension(size.height, size.width), card.GetPageSize());
		// The inside page's object list is held by reference, so the assertSame checks below prove
		// undo and redo restore this same list.
		TemplateObjectVector inside = card.GetPageTemplates(1);
		CalendarWindows.onEdt(() -> {
			f.SwitchCardSide(1);
			view.GetCurrentPage().AddTextActionPerformed(null);
			return null;
		});
		// Counted after the text is added; the second undo later removes exactly that object,
		// leaving items - 1.
		int items = inside.size();
		// the program logs what goes wrong to standard output
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush on, so each line the program prints reaches the buffer at once; the thumbnail
		// check at the end searches it.
		System.setOut(new PrintStream(log, true));
		// The postcard radio is clicked and Continue pressed when the Select Cards dialog opens
		// during the menu call below.
		CalendarWindows.answerAfter("Select Cards", w -> {
			for (java.awt.Window k : new java.awt.Window[] { w })
				clickRadio(k, "4 x 6 Postcards");
		}, "Continue");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalCardSizeTypeActionPerformed(null);
			return null;
		});
		// 21 is the postcard product; the absolute doc type counts sides, 2 for a postcard against
		// 3 for the folded card.
		assertEquals(21, card.getCardType());
		assertEquals(2, Math.abs(card.GetTemplateDocType()));
		// the side buttons follow the card's sides, also on undo and redo
		AbstractButton[] sides = (AbstractButton[]) field(f, "sideButton");
		assertEquals("Back", sides[1].getText());
		assertNull(sides[2]);
		CalendarWindows.onEdt(() -> {
			// The first undo takes back the change to postcards: type 20 again with Inside and
			// Back on buttons 1 and 2.
			f.jMenuEditUndoActionPerformed(null);
			return null;
		});
		assertEquals(20, card.getCardType());
		assertEquals("Inside", sides[1].getText());
		assertEquals("Back", sides[2].getText());
		// undo and redo put back the pages themselves, which the other edits in the history act on
		assertSame(inside, card.GetPageTemplates(1));
		CalendarWindows.onEdt(() -> {
			// The second undo reaches the text added before the type change and removes it from
			// the restored inside list.
			f.jMenuEditUndoActionPerformed(null);
			return null;
		});
		assertEquals(items - 1, card.GetPageTemplates(1).size());
		CalendarWindows.onEdt(() -> {
			// Two redos replay the history in order, the text add and then the change to
			// postcards, giving type 21, two sides and the full count again.
			f.jMenuEditRedoActionPerformed(null);
			f.jMenuEditRedoActionPerformed(null);
			return null;
		});
		assertEquals(21, card.getCardType());
		assertNull(sides[2]);
		assertSame(inside, card.GetPageTemplates(1));
		assertEquals(items, inside.size());
		// an undo on the postcard's back; the page list's thumbnails are drawn without a fault
		CalendarWindows.onEdt(() -> {
			f.SwitchCardSide(1);
			view.GetCurrentPage().AddTextActionPerformed(null);
			f.jMenuEditUndoActionPerformed(null);
			return null;
		});
		// Polls every 20 ms until the frame clears pageUpdatingTherad, so thumbnail output is in
		// the log before it is searched.
		while (field(f, "pageUpdatingTherad") != null)
			Thread.sleep(20);
		assertFalse(log.toString().contains("Error creating thumbnail"));
	}

	@Test
	public void theCustomCardDialogClosesWithOk() throws Exception {
		// Built on the event thread and returned from it, so the field read below sees the
		// constructed dialog.
		CustomCardDialog dialog = CalendarWindows.onEdt(() -> new CustomCardDialog(null, new Dimension(288, 432), true));
		CalendarWindows.onEdt(() -> {
			((AbstractButton) field(dialog, "OkButton")).doClick();
			return null;
		});
		assertEquals(Alert.kDoOK, dialog.fStatus);
	}

	@Test
	public void sizeAndTypeAreNotOfferedForTraderCards() throws Exception {
		// 69 is the trader card product; both the size-and-type and the rotate items must be
		// disabled for it.
		CardsFrame f = cards(69);
		assertFalse(((AbstractButton) field(f, "jMenuPersonalCardSizeType")).isEnabled());
		assertFalse(((AbstractButton) field(f, "jMenuPersonalRotate")).isEnabled());
	}

	@Test
	public void aCardDesignIsAppliedLockedUnlockedAndRemoved() throws Exception {
		CardsFrame f = cards(20);
		CardsCanvas view = (CardsCanvas) f.getDrawingPane();
		// The first design of the first frames tab; on a folded card's front side it is a front
		// design.
		FrameInfo design = (FrameInfo) designs(f, 0).get(0);
		assertTrue(design.isFront());
		// the drop handler of the window
		CalendarWindows.onEdt(() -> {
			// TemplateChanged with a FrameInfo puts the design on side 0 as a predefined
			// background, locked by default.
			view.TemplateChanged(design);
			return null;
		});
		TemplateImage background = background(view, 0);
		assertEquals("frame1.png", background.GetImagePath().getName());
		assertFalse(background.IsCustomizable());
		CalendarWindows.onEdt(() -> {
			((AbstractButton) field(f, "fUnlockBackgrounds")).doClick();
			return null;
		});
		assertTrue(background.IsCustomizable());
		// a design applied while the backgrounds are unlocked arrives unlocked
		CalendarWindows.onEdt(() -> {
			view.TemplateChanged(design);
			return null;
		});
		// Reapplying puts a new image object on the page, so the background is looked up again.
		background = background(view, 0);
		assertTrue(background.IsCustomizable());
		CalendarWindows.onEdt(() -> {
			((AbstractButton) field(f, "fUnlockBackgrounds")).doClick();
			return null;
		});
		assertFalse(background.IsCustomizable());
		CalendarWindows.onEdt(() -> {
			// Deleting the design leaves side 0 without any predefined background.
			f.fDeleteTemplateButtonActionPerformed(null);
			return null;
		});
		assertNull(background(view, 0));
	}

	@Test
	public void aPostcardBackIsAppliedFromTheBackTab() throws Exception {
		// After switching a postcard to side 1, the first listed design is a back and is applied
		// to that side.
		CardsFrame f = cards(21);
		CardsCanvas view = (CardsCanvas) f.getDrawingPane();
		CalendarWindows.onEdt(() -> {
			f.SwitchCardSide(1);
			return null;
		});
		FrameInfo back = (FrameInfo) designs(f, 0).get(0);
		assertFalse(back.isFront());
		CalendarWindows.onEdt(() -> {
			view.TemplateChanged(back);
			return null;
		});
		assertEquals("back1.png", background(view, 1).GetImagePath().getName());
	}

	@Test
	public void aTraderCardTemplateIsChosenFromTheChooser() throws Exception {
		CardsFrame f = cards(69);
		CardsCanvas view = (CardsCanvas) f.getDrawingPane();
		// Selects the chooser's first template; OK applies both its picture to side 0 and its
		// matching back to side 1.
		CalendarWindows.answerAfter("CardTemplateChooserDialog", w -> {
			JList list = CalendarWindows.find(w, JList.class, null);
			list.setSelectedIndex(0);
		}, "OK");
		CalendarWindows.onEdt(() -> {
			f.jMenuPersonalCardTemplateActionPerformed(null);
			return null;
		});
		assertEquals("player.png", background(view, 0).GetImagePath().getName());
		assertEquals("back_player.jpg", background(view, 1).GetImagePath().getName());
	}

	@Test
	public void editsSurviveSaveAndOpen() throws Exception {
		CardsFrame f = cards(20);
		FrameInfo design = (FrameInfo) designs(f, 0).get(0);
		// Applying the design, changing to postcards and rotating run as one event-thread task;
		// the reopened file must keep all three.
		CalendarWindows.answerAfter("Select Cards", w -> clickRadio(w, "4 x 6 Postcards"), "Continue");
		CalendarWindows.onEdt(() -> {
			((CardsCanvas) f.getDrawingPane()).TemplateChanged(design);
			f.jMenuPersonalCardSizeTypeActionPerformed(null);
			f.jMenuPersonalRotateActionPerformed(null);
			return null;
		});
		// A fresh temporary folder per run, so no earlier saved file is picked up.
		File file = new File(Files.createTempDirectory("cards").toFile(), "edited.cld");
		// frame now points at the reopened window, so closeWindow disposes of that one.
		frame = CalendarWindows.saveAndReopen(f, file);
		CardsCanvas view = (CardsCanvas) ((CardsFrame) frame).getDrawingPane();
		CardsTemplate card = (CardsTemplate) view.GetTemplate();
		assertEquals(21, card.getCardType());
		// A postcard of 432 x 288 rotated once is 288 x 432.
		assertEquals(new Dimension(288, 432), card.GetPageSize());
		assertEquals("frame1.png", background(view, 0).GetImagePath().getName());
	}

	@Test
	public void aDesignListedButNotOnDiskIsFetchedFromTheContentServer() throws Exception {
		// Real bytes from the shipped designs: frame1.png is served under its own name and again
		// as snow.png, and frame1.jpg as snow's thumbnail.
		File shipped = new File(BridevikUtils.getAppRootFolder(), "Images/cardtemplates").getAbsoluteFile();
		byte[] png = Files.readAllBytes(new File(shipped, "CardsImages/General/frame1.png").toPath());
		// a new design, snow, that the server's table of contents lists under its leading data folder
		Map<String, byte[]> served = new HashMap<String, byte[]>();
		served.put("Images/cardtemplates/CardsImages/General/frame1.png", png);
		served.put("Images/cardtemplates/CardsImages/General/snow.png", png);
		served.put("Images/cardtemplates/Thumbnails/General/snow.jpg",
				Files.readAllBytes(new File(shipped, "Thumbnails/General/frame1.jpg").toPath()));
		// Builds the table of contents as nested settings maps, one per folder under a leading
		// data segment, with the file name mapped to "1"; for example
		// Images/cardtemplates/Thumbnails/General/snow.jpg sits under data, Images, cardtemplates,
		// Thumbnails and General as key snow.jpg.
		MySettings toc = MySettings.factoryMethod();
		for (String path : served.keySet()) {
			Map folder = toc;
			for (String name : ("data/" + path.substring(0, path.lastIndexOf('/'))).split("/")) {
				if (folder.get(name) == null)
					folder.put(name, MySettings.factoryMethod());
				folder = (Map) folder.get(name);
			}
			folder.put(path.substring(path.lastIndexOf('/') + 1), "1");
		}
		// Added after the loop, so the table of contents does not list itself; it is served at the
		// content root as cal_remote.toc.
		served.put("cal_remote.toc", toc.save().toString().getBytes("UTF-8"));
		// Port 0 lets the system pick a free port; the actual port is read back when the update
		// URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Serves entries of the map by the path after /content/; an unknown path gets 404 with
		// length -1, meaning no body.
		server.createContext("/content/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath().substring("/content/".length()));
			exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
			exchange.getResponseBody().write(body != null ? body : new byte[0]);
			exchange.close();
		});
		server.start();
		// Starts the application so the content updater exists before it is fetched.
		CalendarWindows.app();
		CalContentUpdater updater = Application.getContentUpdater();
		File userData = new File(updater.getUserDataRoot());
		File designs = new File(userData, "Images/cardtemplates");
		userData.mkdirs();
		try {
			Map<String, Object> pl = new HashMap<String, Object>();
			pl.put("SupportOnlineContent", Boolean.TRUE);
			// Turns on online content and points remote updates at the local server; the updater
			// then takes its base URL from the private label.
			pl.put("RemoteUpdateURLCalendars", "http://127.0.0.1:" + server.getAddress().getPort() + "/content/");
			CalendarWindows.privateLabel(Files.createTempDirectory("pl").toFile(), pl);
			updater.setBaseURL(PrivateLabelManager.getRemoteUpdateURLCalendars());
			// the user's copy of the content, where the program reads it once installed: the design's picture is not there
			Path shippedRoot = BridevikUtils.getAppRootFolder().getAbsoluteFile().toPath();
			// Copies Data and Images from the application root into the user data folder, skipping
			// General/frame1.png, so the listed design has no picture locally.
			for (String folder : new String[] { "Data", "Images" })
				try (Stream<Path> all = Files.walk(shippedRoot.resolve(folder))) {
					// Path.endsWith with a string compares whole name elements, so only a path
					// ending in the two elements General and frame1.png is skipped.
					for (Path from : (Iterable<Path>) all::iterator) {
						Path to = userData.toPath().resolve(shippedRoot.relativize(from).toString());
						if (Files.isDirectory(from))
							Files.createDirectories(to);
						else if (!from.endsWith("General/frame1.png"))
							Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			// a copy installed at an earlier start holds it
			Files.deleteIfExists(new File(designs, "CardsImages/General/frame1.png").toPath());
			// From here the program reads content from the user copy rather than the application
			// root.
			Environment.setContentRoot(userData);
			CardsFrame f = cards(20);
			FrameInfo design = (FrameInfo) designs(f, 0).get(0);
			// asked records the prompt's text and stays null if the remote content prompt never
			// appears.
			AtomicReference<String> asked = CalendarWindows.answer("RemoteContentDialog", "OK");
			CalendarWindows.onEdt(() -> {
				((CardsCanvas) f.getDrawingPane()).TemplateChanged(design);
				return null;
			});
			assertTrue(asked.get() != null);
			File fetched = new File(designs, "CardsImages/General/frame1.png");
			// The fetched file must hold exactly the served bytes and be the image that the
			// applied background points at.
			assertArrayEquals(png, Files.readAllBytes(fetched.toPath()));
			assertEquals(fetched.getAbsoluteFile(), background((CardsCanvas) f.getDrawingPane(), 0).GetImagePath().getAbsoluteFile());

			// the content update brings the new design where the program reads it: the next window lists it
			updater.setUpdateType(CalContentUpdater.NEW_REMOTE_DATA_UPDATE);
			updater.update();
			// The design listing is kept in the static frmaesToc; setting it to null makes the
			// next window build its list afresh.
			Field listed = FrameInfo.class.getDeclaredField("frmaesToc");
			listed.setAccessible(true);
			listed.set(null, null);
			// The old window is closed first; cards(20) below stores the new one in frame for
			// closeWindow.
			CalendarWindows.close(frame);
			boolean shown = false;
			// snow counts only if its thumbnail is listed and its picture file exists on disk.
			for (Object o : designs(cards(20), 0).toArray())
				shown |= ((FrameInfo) o).getThumbnail().getName().equals("snow.jpg") && ((FrameInfo) o).getFrame().isFile();
			assertTrue(shown);
		} finally {
			// Undoes the test's global changes in turn: local table of contents, update timestamp,
			// content root, private label, server and the copied content folders.
			new File(updater.getLocalTOCFile()).delete();
			Environment.getUserPreferences().setUpdateTimestamp(null);
			Environment.setContentRoot(BridevikUtils.getAppRootFolder());
			CalendarWindows.restorePrivateLabel();
			server.stop(0);
			deleteAll(new File(userData, "Images"));
			deleteAll(new File(userData, "Data"));
		}
	}

	/**
	 * Depth-first delete; listFiles returns null for a plain file or a missing path, so those are
	 * just deleted.
	 */
	private static void deleteAll(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteAll(c);
		f.delete();
	}

	/** The designs listed in the frames tab. */
	static DefaultListModel designs(CardsFrame f, int tab) {
		// cardsFrames holds one browse panel per category tab, and the panel's model is the listed
		// designs.
		JCardFramePanel panel = (JCardFramePanel) field(f, "cardsFrames");
		return ((BrowsePanel) panel.getComponentAt(tab)).getData();
	}

	/** The design picture of a side, or null. */
	static TemplateImage background(CardsCanvas view, int side) {
		// Returns the first image on the side that is marked as a predefined background, skipping
		// any other objects.
		for (Object o : view.GetTemplate().GetPageTemplates(side))
			if (o instanceof TemplateImage && ((TemplateImage) o).isPredefinedTemplateBackground())
				return (TemplateImage) o;
		return null;
	}

	/**
	 * Walks the container tree depth-first and clicks every radio button whose label starts with
	 * text, without stopping at the first match.
	 */
	static void clickRadio(java.awt.Container c, String text) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JRadioButton && ((JRadioButton) k).getText().startsWith(text))
				((JRadioButton) k).doClick();
			else if (k instanceof java.awt.Container)
				clickRadio((java.awt.Container) k, text);
		}
	}
}
