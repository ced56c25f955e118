/*
 * Drives a 2027 calendar window, opened from the sp-plain.txt template, through the CalFrame's own
 * menu and tool handlers. After each edit it checks the current page's object vector, the
 * selection and the undo stack. openWindow gives each test a fresh window and temporary folder,
 * and closeWindow resets the static grid flags, closes whichever frame is current and deletes the
 * folder. Most Swing access goes through edt, which hands a Callable to CalendarWindows.onEdt, and
 * run and select build on it. Dialogs are answered by responders registered with CalendarWindows
 * before the handler that opens them runs, and their private fields are reached through field.
 */
package com.bridevik.calendar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Calendar.Alert;
import Calendar.GridDialog;
import Calendar.SettingDialog;

import com.bridevik.calendar.commands.DragCommand;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.CalFrame;
import com.bridevik.calendar.main.MonthCanvas;
import com.bridevik.calendar.main.Page;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.ui.SyncText;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.menus.JSizeSlider;
import com.bridevik.framework.menus.popdown.DropDownButton;
import com.bridevik.swing.imagebrowse.ClipArt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Editing an open calendar through the window's own menu and tool handlers. */
public class CalendarEditingTest {

	/**
	 * The window under test. window is the same object cast to CalFrame, and both are replaced
	 * together when a test saves and reopens, so closeWindow closes the current one.
	 */
	private BaseFrame frame;
	private CalFrame window;
	/**
	 * Per-test temporary directory holding generated pictures and saved calendars; its whole tree
	 * is deleted after the test.
	 */
	private File folder;

	@Before
	public void openWindow() throws Exception {
		frame = CalendarWindows.calendar("sp-plain.txt", 2027);
		window = (CalFrame) frame;
		folder = Files.createTempDirectory("editing").toFile();
	}

	@After
	public void closeWindow() throws Exception {
		// GridDialog keeps grid and snap state behind static setters, so both are switched off
		// here or a grid left on by moveResizeNudgeAndAlignOnTheGrid would carry into the next
		// test's window.
		GridDialog.SetSnapToGrid(false);
		GridDialog.SetGridState(false);
		CalendarWindows.close(frame);
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(folder.toPath())) {
			// Paths are sorted in reverse so each file is deleted before the directory that
			// contains it, since File.delete leaves a non-empty directory in place.
			files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	/**
	 * Looked up on every call, so it follows page turns and the window swap after a reopen.
	 */
	private Page page() {
		return window.getDrawingPane().GetCurrentPage();
	}

	private TemplateObjectVector objects() {
		// Live template vector for the current page's index; tests read its order to check
		// stacking and its size to count inserts and undos.
		return window.getDrawingPane().GetTemplate().GetPageTemplates(page().GetPageIndex());
	}

	private static <T> T edt(Callable<T> job) throws Exception {
		return CalendarWindows.onEdt(job);
	}

	/** Waits up to five seconds for work the window does in the background. */
	private static boolean eventually(Callable<Boolean> check) throws Exception {
		// The sleep sits in the loop's update clause, so it runs only after a failed check; after
		// 100 failed checks 50 ms apart the method returns false rather than throwing, leaving the
		// failure to the caller's assertion.
		for (int n = 0; n < 100; n++, Thread.sleep(50))
			if (edt(check))
				return true;
		return false;
	}

	/**
	 * Adapts a Runnable to the Callable-based edt helper by returning null, so void handler calls
	 * take the same path onto the event thread.
	 */
	private void run(Runnable job) throws Exception {
		edt(() -> {
			job.run();
			return null;
		});
	}

	/**
	 * Calls SelectItem(null) before marking each given item's drawable object as selected, all
	 * inside one event-thread job.
	 */
	private void select(TemplateObject... items) throws Exception {
		run(() -> {
			page().SelectItem(null);
			for (TemplateObject t : items)
				page().GetDrawabaleObject(t).Select(true);
		});
	}

	/**
	 * Searches the object's own class first and then each superclass, so a private field declared
	 * in a base class is still found. The first match wins, setAccessible lifts the access check,
	 * and NoSuchFieldException is thrown when no class in the chain declares the name.
	 */
	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Writes a 300 by 200 JPEG whose grey level rises from left to right. v = low + (high - low) *
	 * x / 300 uses integer division, so for low 90 and high 150, column 0 gets 90, column 150 gets
	 * 120 and column 299 gets 149. The blue channel v + 10 is wrapped by % 256 to stay a valid
	 * component.
	 */
	private File picture(String name, int low, int high) throws Exception {
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 200; y++) {
				int v = low + (high - low) * x / 300;
				image.setRGB(x, y, new Color(v, v, (v + 10) % 256).getRGB());
			}
		File file = new File(folder, name);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/**
	 * Sends a synthetic mouse event straight to the drawing pane on the event thread. Only drag
	 * events carry BUTTON1_DOWN_MASK, as with a held left button, and every event names BUTTON1
	 * with a click count of 1.
	 */
	private void mouse(int id, Point p) throws Exception {
		run(() -> window.getDrawingPane().dispatchEvent(new MouseEvent(window.getDrawingPane(), id,
				System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y,
				1, false, MouseEvent.BUTTON1)));
	}

	/** Copy, paste, duplicate, cut, delete and the stacking order, each undone and redone. */
	@Test
	public void clipboardAndStackingUndoRedo() throws Exception {
		// Baseline count, so later checks are relative to the template's own objects: the inserted
		// text plus one paste gives before + 2.
		int before = edt(() -> objects().size());
		TemplateObject text = edt(() -> {
			// The insert handler leaves the new text selected, which is how the test obtains it.
			window.jMenuPersonaliNSERTTextActionPerformed(null);
			return page().GetSelectedTemplateObject();
		});
		assertTrue(text instanceof TemplateText);
		javax.swing.JMenuItem paste = (javax.swing.JMenuItem) field(window, "jMenuEditPaste");
		run(() -> {
			// Emptying the clipboard and refreshing the menus shows that Paste stays disabled
			// until Copy fills it again.
			window.GetClipboard().setContents(null);
			window.updateMenus();
		});
		assertFalse(paste.isEnabled());
		run(() -> window.jMenuEditCopyActionPerformed(null));
		assertTrue(paste.isEnabled());
		run(() -> window.jMenuEditPasteActionPerformed(null));
		TemplateObject pasted = edt(() -> (TemplateObject) objects().lastElement());
		assertEquals(before + 2, (int) edt(() -> objects().size()));
		assertNotEquals(text, pasted);
		// The paste is expected at the copied object's bounds shifted 18 right and 18 down; the
		// Rectangle is copied so translate leaves the text's own bounds untouched.
		Rectangle r = new Rectangle(text.GetLocation());
		r.translate(18, 18);
		assertEquals(r, pasted.GetLocation());
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertFalse(edt(() -> objects().contains(pasted)));
		run(() -> window.jMenuEditRedoActionPerformed(null));
		// Redo must restore the same instance rather than an equal copy, hence assertSame.
		assertSame(pasted, edt(() -> objects().lastElement()));
		// stacking: back, forward, front, backward; undo and redo of the last
		select(pasted);
		// Each LayoutMove code is checked only by where the pasted item ends up: after 4 it is
		// first in the vector, after 1 at index 1, after 2 last, and after 3 second from last.
		run(() -> window.LayoutMove(4));
		assertSame(pasted, edt(() -> objects().firstElement()));
		run(() -> window.LayoutMove(1));
		assertSame(pasted, edt(() -> objects().get(1)));
		run(() -> window.LayoutMove(2));
		assertSame(pasted, edt(() -> objects().lastElement()));
		run(() -> window.LayoutMove(3));
		assertSame(pasted, edt(() -> objects().get(objects().size() - 2)));
		// Undo puts the item back at the end and redo moves it again to second from last, so each
		// move is a single undo step.
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertSame(pasted, edt(() -> objects().lastElement()));
		run(() -> window.jMenuEditRedoActionPerformed(null));
		assertSame(pasted, edt(() -> objects().get(objects().size() - 2)));
		// duplicate, cut and paste, delete
		run(() -> window.jMenuEditDuplicateActionPerformed(null));
		// Duplicate adds exactly one object (before + 3), and its undo and redo show it is one
		// step.
		assertEquals(before + 3, (int) edt(() -> objects().size()));
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertEquals(before + 2, (int) edt(() -> objects().size()));
		run(() -> window.jMenuEditRedoActionPerformed(null));
		select(text);
		// text is the only selection here, so Cut removes it, and the Paste that follows brings a
		// copy back, returning the count to before + 3.
		run(() -> window.jMenuEditCutActionPerformed(null));
		assertFalse(edt(() -> objects().contains(text)));
		run(() -> window.jMenuEditPasteActionPerformed(null));
		assertEquals(before + 3, (int) edt(() -> objects().size()));
		select(pasted);
		run(() -> window.jMenuEditDeleteActionPerformed(null));
		assertFalse(edt(() -> objects().contains(pasted)));
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertTrue(edt(() -> objects().contains(pasted)));
		run(() -> window.jMenuEditRedoActionPerformed(null));
		// Redo of the delete removes pasted again, leaving before + 2.
		assertEquals(before + 2, (int) edt(() -> objects().size()));
		// with the day grid unlocked, a cut of a selection that holds it takes only the text
		run(() -> ((MonthCanvas) window.getDrawingPane()).GoToPage(1));
		run(() -> window.jMenuPersonalCalendarlookDateLockedActionPerformed(null));
		run(() -> window.jMenuPersonaliNSERTTextActionPerformed(null));
		TemplateObject added = edt(() -> page().GetSelectedTemplateObject());
		// The day grid is selected through the template's day info, alongside the newly inserted
		// text.
		select(added, edt(() -> window.getDrawingPane().GetTemplate().GetDayInfo()));
		run(() -> window.jMenuEditCutActionPerformed(null));
		run(() -> window.jMenuEditPasteActionPerformed(null));
		assertEquals(0, (long) edt(() -> objects().stream().filter(o -> ((TemplateObject) o).GetClassID() == 4).count()));
	}

	/** The grid dialog, a mouse move that snaps to the grid, a nudge, a resize and aligning two objects. */
	@Test
	public void moveResizeNudgeAndAlignOnTheGrid() throws Exception {
		// The grid dialog's spinner is set to 24 with grid and snap turned on, then answered with
		// OK; the responder is in place before the menu handler opens the dialog.
		CalendarWindows.answerAfter("Grid", w -> {
			try {
				((JSpinner) field(w, "jSpinner1")).setValue(24);
				((JRadioButton) field(w, "GridOn")).setSelected(true);
				((JRadioButton) field(w, "SnapRadio")).setSelected(true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, "OK");
		run(() -> window.jMenuEditDefineGridActionPerformed(null));
		assertTrue(GridDialog.GetGridState() && GridDialog.GetSnapToGrid());
		// Show Grid and Snap to Grid toggle the same static flags the dialog set, so the two snap
		// calls leave snapping on for the drag below.
		run(() -> window.jMenuEditGridShowGridActionPerformed(null));
		assertFalse(GridDialog.GetGridState());
		run(() -> window.jMenuEditGridSnaptoGridActionPerformed(null));
		assertFalse(GridDialog.GetSnapToGrid());
		run(() -> window.jMenuEditGridSnaptoGridActionPerformed(null));
		assertTrue(GridDialog.GetSnapToGrid());

		run(() -> window.jMenuPersonaliNSERTGraphicsActionPerformed(null));
		TemplateObject box = edt(() -> page().GetSelectedTemplateObject());
		Rectangle start = new Rectangle(box.GetLocation());
		// drag from inside the box by 37,50 on screen: it lands on the 24 grid
		Point from = edt(() -> window.getDrawingPane().ScalePoint(new Point(start.x + 50, start.y + 50)));
		mouse(MouseEvent.MOUSE_MOVED, from);
		mouse(MouseEvent.MOUSE_PRESSED, from);
		// The move is sent as two drag events, the last ending where the button is released.
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(from.x + 20, from.y + 25));
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(from.x + 37, from.y + 50));
		mouse(MouseEvent.MOUSE_RELEASED, new Point(from.x + 37, from.y + 50));
		Rectangle moved = new Rectangle(box.GetLocation());
		assertNotEquals(start.getLocation(), moved.getLocation());
		// With snapping on, the new corner must differ from the start and be a multiple of 24 in
		// both axes.
		assertEquals(0, moved.x % 24);
		assertEquals(0, moved.y % 24);
		// nudge right by the arrow key, which the window takes once it is active again after the grid dialog
		assertTrue(eventually(() -> window.isActive()));
		// The right arrow moves x by exactly 1, and one undo restores the whole rectangle, so the
		// nudge is a single command.
		run(() -> window.thisKeyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(moved.x + 1, box.GetLocation().x);
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertEquals(moved, box.GetLocation());
		// resize by the bottom right corner
		Point corner = edt(() -> window.getDrawingPane().ScalePoint(new Point(moved.x + moved.width - 1, moved.y + moved.height - 1)));
		mouse(MouseEvent.MOUSE_MOVED, corner);
		mouse(MouseEvent.MOUSE_PRESSED, corner);
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(corner.x + 1, corner.y + 1));
		mouse(MouseEvent.MOUSE_DRAGGED, new Point(corner.x + 30, corner.y + 30));
		mouse(MouseEvent.MOUSE_RELEASED, new Point(corner.x + 30, corner.y + 30));
		// A corner resize must leave the origin where it was and only enlarge the box.
		assertEquals(moved.getLocation(), box.GetLocation().getLocation());
		assertTrue(box.GetLocation().width > moved.width);
		// align a second box with the first along their right sides
		run(() -> window.jMenuPersonaliNSERTGraphicsActionPerformed(null));
		TemplateObject other = edt(() -> page().GetSelectedTemplateObject());
		select(box, other);
		// Both graphics are selected and their right edges matched; since undo must make the edges
		// differ again, the second box starts with a different right edge.
		run(() -> window.JustifyMultipleSelectionButtonActionPerformed(DragCommand.kRightEdge));
		assertEquals(box.GetLocation().getMaxX(), other.GetLocation().getMaxX(), 0);
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertNotEquals(box.GetLocation().getMaxX(), other.GetLocation().getMaxX(), 0);
	}

	/** Edit > Change fonts sets a new size on the page's texts. */
	@Test
	public void changeFontsThroughout() throws Exception {
		run(() -> window.jMenuPersonaliNSERTTextActionPerformed(null));
		TemplateText text = edt(() -> (TemplateText) page().GetSelectedTemplateObject());
		int size = text.GetFont().getSize();
		CalendarWindows.answerAfter("Global change", w -> {
			try {
				JComboBox sizes = (JComboBox) field(w, "ChageToSizeComboBox");
				// Picks a size that differs from the current one: 48 when the text is already 36,
				// otherwise 36. If that string is not in the combo, the selected index is 0 or -1,
				// and the last entry is taken instead.
				sizes.setSelectedItem(size == 36 ? "48" : "36");
				if (sizes.getSelectedIndex() <= 0)
					sizes.setSelectedIndex(sizes.getItemCount() - 1);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, "OK");
		run(() -> window.jMenuEditGlobalFontChangeActionPerformed(null));
		// The inserted text is the last element of the vector, so that is where the changed size
		// is read.
		int changed = edt(() -> ((TemplateText) objects().lastElement()).GetFont().getSize());
		assertNotEquals(size, changed);
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertEquals(size, (int) edt(() -> ((TemplateText) objects().lastElement()).GetFont().getSize()));
	}

	/** Edit > Preferences with the language, enhancement and printing panels, saved to the preferences file. */
	@Test
	public void preferencesAreSaved() throws Exception {
		int resolution = Environment.getUserPreferences().getPrinterResolution();
		// Picks whichever of 300 and 600 differs from the current setting, so the saved change can
		// be observed.
		int wanted = resolution == 300 ? 600 : 300;
		File file = Environment.getUserPreferences().getFile();
		CalendarWindows.answerAfter("Preferences", w -> {
			try {
				javax.swing.JList list = (javax.swing.JList) field(w, "browser");
				// The preference browser lists three panels. Index 2 is selected, and the printer
				// resolution buttons are read from the provider at that same index of
				// prefInfoProviders.
				assertEquals(3, list.getModel().getSize());
				list.setSelectedIndex(2);
				Object printing = ((Object[]) field(w, "prefInfoProviders"))[2];
				((JRadioButton) field(printing, wanted == 300 ? "Printer300DPI" : "Printer600DPI")).setSelected(true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, "OK");
		run(() -> window.jMenuEditPrefrencesActionPerformed(null));
		assertEquals(wanted, Environment.getUserPreferences().getPrinterResolution());
		// The preferences file is read back as UTF-8 and only checked to contain the digits of the
		// new resolution.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(String.valueOf(wanted)));
		// The earlier resolution is written back and saved, so the shared user preferences end as
		// they began.
		Environment.getUserPreferences().setPrinterResolution(resolution);
		Environment.getUserPreferences().save();
	}

	/** A picture box, loading and replacing its picture, the Images and Clip Art tabs and the picture tools. */
	@Test
	public void picturesAndTheirTools() throws Exception {
		// Two pictures with different brightness ranges, 90 to 150 and 20 to 240, so loading the
		// second replaces the first with different pixels.
		File dull = picture("dull.jpg", 90, 150);
		File other = picture("other.jpg", 20, 240);
		run(() -> window.jMenuPersonaliNSERTPictureActionPerformed(null));
		TemplateImage box = edt(() -> (TemplateImage) page().GetSelectedTemplateObject());
		assertNotNull(box);
		// The Open responder is registered before the load handler opens the file chooser; it
		// fills in the path and presses Open.
		CalendarWindows.answer("Open", dull.getPath(), "Open");
		run(() -> window.jMenuPersonalLoadPictureActionPerformed(null));
		assertEquals(dull, box.GetImagePath());
		// A loaded picture also joins the window's image panel list.
		assertTrue(edt(() -> window.getImagePanelList().contains(dull)));
		CalendarWindows.answer("Open", other.getPath(), "Open");
		run(() -> window.jMenuPersonalLoadPictureActionPerformed(null));
		assertEquals(other, box.GetImagePath());
		run(() -> window.jMenuEditUndoActionPerformed(null));
		// Undo is checked only to the point that the path is no longer other.
		assertNotEquals(other, box.GetImagePath());
		run(() -> window.jMenuEditRedoActionPerformed(null));
		assertEquals(other, box.GetImagePath());
		// Images tab: add a picture, add a folder, hide used, clear
		com.bridevik.swing.JImageListPanel images = edt(() -> window.getImageListPanel());
		CalendarWindows.answer("Select", other.getPath(), "Open");
		run(() -> images.addImageButtonActionPerformed(null));
		// Adding a picture completes off the calling job, so the list is polled rather than read
		// once.
		assertTrue(eventually(() -> images.getList().contains(other)));
		run(images::clearFileList);
		assertTrue(edt(() -> images.getList().isEmpty()));
		// Choosing the temporary folder loads both JPEGs written into it.
		CalendarWindows.answer("Select folder", folder.getPath(), "Load Folder");
		run(() -> images.addFolderButtonActionPerformed(new ActionEvent(images, 0, "")));
		assertTrue(eventually(() -> images.getList().containsAll(java.util.Arrays.asList(dull, other))));
		// fDataList is the list the tab displays, as opposed to getList, the panel's full file
		// list.
		javax.swing.JList shown = (javax.swing.JList) field(images, "fDataList");
		run(() -> window.updateImagePanel());
		run(() -> {
			try {
				((javax.swing.JCheckBox) field(images, "hideUsed")).doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// With hide used switched on, exactly one entry fewer is displayed than the panel holds.
		assertTrue(eventually(() -> shown.getModel().getSize() == images.getList().size() - 1));
		// Clip Art tab: drop a clip art on the page
		File shape = new File(Environment.getClipArtFolder(), "Shapes/circle.png");
		int count = edt(() -> objects().size());
		run(() -> window.getDrawingPane().clipArtDropped(new ClipArt(shape), new Point(40, 40)));
		assertEquals(count + 1, (int) edt(() -> objects().size()));
		assertTrue(edt(() -> ((TemplateImage) objects().lastElement()).isClipArt()));
		// fit, fill and zoom, fade, rotate, frame colour, fill and corners on the picture
		select(box);
		SyncImage image = edt(() -> (SyncImage) page().GetSelectedDrawabaleObject());
		// Filling the frame must leave the same box selected for the tools that follow.
		run(() -> window.jMenuPersonalResizePictureToFillActionPerformed(null));
		Rectangle filled = new Rectangle(box.GetLocation());
		assertSame(box, edt(() -> page().GetSelectedTemplateObject()));
		run(() -> window.ResizeToFitFrameActionPerformed());
		// Holds the image's placement inside its frame after Fit, so ImageZoomChanged(40) can be
		// shown to widen it.
		Rectangle zoom = new Rectangle(box.getImageLocation());
		run(() -> window.ImageZoomChanged(40));
		assertTrue(box.getImageLocation().width > zoom.width);
		run(() -> {
			// The slider tools return a Command: mouseFeedback sets the value a slider drag would
			// give, and doIt applies it, so fading becomes 60.
			com.bridevik.calendar.commands.Command fade = image.FadeSliderPressed();
			fade.mouseFeedback(60);
			fade.doIt();
		});
		assertEquals(60, box.getFading());
		run(() -> window.RotateButtonActionPerformed(90));
		for (int n = 0; n < 100 && box.GetRotation() != 90; n++)
			Thread.sleep(50); // the turn is shown in steps
		assertEquals(90, box.GetRotation());
		run(() -> page().GetSelectedDrawabaleObject().FrameColorChanmged(Color.red));
		run(() -> page().GetSelectedDrawabaleObject().FillColorChanmged(Color.blue));
		// Corner setting before the slider command, kept to show the command altered it.
		int corner = box.GetFrameCornerInfo();
		run(() -> {
			com.bridevik.calendar.commands.Command corners = page().GetSelectedDrawabaleObject().FrameCornerSliderPressed();
			corners.mouseFeedback(20);
			corners.doIt();
		});
		assertEquals(Color.red, box.GetFrameColor());
		assertEquals(Color.blue, box.GetFillInfo());
		assertNotEquals(corner, box.GetFrameCornerInfo());
		// enhance one picture, then all, then remove all: the pixels the picture shows change
		BufferedImage plain = edt(() -> ((SyncImage) page().GetSelectedDrawabaleObject()).getImage());
		// Sharpen in the options pop-down enhances it as one undoable command
		DropDownButton options = (DropDownButton) SwingUtilities.getAncestorOfClass(DropDownButton.class,
				(Component) field(window, "enhancmentOption"));
		// The options pop-down is the DropDownButton ancestor of the enhancement option component;
		// its contents panel holds the sharpen check box, which is clicked before the pop-down is
		// closed.
		run(options::openDropDown);
		run(() -> {
			try {
				((javax.swing.JCheckBox) field(field(options, "contents"), "sharpen")).doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			options.closeDropDown();
		});
		assertTrue(box.isEnhanced());
		// The pixel at 150,100, the centre of the 300 by 200 picture, is compared with the same
		// pixel before enhancement.
		assertNotEquals(plain.getRGB(150, 100), edt(() -> ((SyncImage) page().GetSelectedDrawabaleObject()).getImage()).getRGB(150, 100));
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertFalse(box.isEnhanced());
		// The menu command enhances the single selected picture again after the undo.
		run(() -> window.jMenuPersonalImageEnhancmentActionPerformed(null));
		assertTrue(box.isEnhanced());
		BufferedImage enhanced = edt(() -> ((SyncImage) page().GetSelectedDrawabaleObject()).getImage());
		assertNotEquals(plain.getRGB(150, 100), enhanced.getRGB(150, 100));
		// The all-pictures command takes a flag: false removes enhancement and true applies it, as
		// the box's enhanced flag shows.
		run(() -> window.jMenuPersonalImageEnhancmentAllActionPerformed(false));
		assertFalse(box.isEnhanced());
		run(() -> window.jMenuPersonalImageEnhancmentAllActionPerformed(true));
		assertTrue(box.isEnhanced());

		// the edits survive Save and Open (with a coloured text beside the picture)
		run(() -> {
			window.jMenuPersonaliNSERTTextActionPerformed(null);
			// A new text coloured magenta, so it can be told apart after reopening.
			page().changeFontActionPerformed(null, 0, Color.magenta, 5);
		});
		BaseFrame reopened = CalendarWindows.saveAndReopen(frame, new File(folder, "edited.cal"));
		// frame and window now follow the reopened calendar, so later lookups and closeWindow use
		// it.
		frame = reopened;
		window = (CalFrame) reopened;
		// Every element returned for page -1 and kind 2 is cast to TemplateImage. The edited
		// picture is the one with fading 60, and if none matches, the null fails the next
		// assertion.
		TemplateImage saved = edt(() -> (TemplateImage) window.getDrawingPane().GetTemplate().GetPageTemplates(-1).GetEllemnts(2)
				.stream().filter(o -> ((TemplateImage) o).getFading() == 60).findFirst().orElse(null));
		assertNotNull(saved);
		assertEquals(60, saved.getFading());
		assertEquals(90, saved.GetRotation());
		assertEquals(Color.red, saved.GetFrameColor());
		assertTrue(saved.isEnhanced());
		assertTrue(edt(() -> window.getDrawingPane().GetTemplate().GetPageTemplates(-1).GetEllemnts(3).stream()
				.anyMatch(o -> Color.magenta.equals(((TemplateText) o).GetColor()))));
		assertTrue(edt(() -> window.getDrawingPane().GetTemplate().GetPageTemplates(-1).GetEllemnts(2).stream()
				.anyMatch(o -> ((TemplateImage) o).isClipArt())));
	}

	/** A text box edited in place, its font, size, colour and justification; a graphic. */
	@Test
	public void textAndGraphics() throws Exception {
		run(() -> window.jMenuPersonaliNSERTTextActionPerformed(null));
		TemplateText text = edt(() -> (TemplateText) page().GetSelectedTemplateObject());
		// putFloatAbove(true) returns the in-place editor pop-up, whose first component is the
		// text area; setting its text and hiding the pop-up commits the text to the template.
		JPopupMenu editor = edt(() -> ((SyncText) page().GetSelectedDrawabaleObject()).putFloatAbove(true));
		run(() -> {
			((JTextArea) editor.getComponent(0)).setText("Happy birthday");
			editor.setVisible(false);
		});
		assertEquals("Happy birthday", text.GetText());
		Font font = new Font("Serif", Font.BOLD, 30);
		select(text);
		// The same font, justification 2 and colour are passed with each change type from 1 to 5;
		// type copies the loop counter because a lambda needs an effectively final local.
		for (int change = 1; change <= 5; change++) {
			int type = change;
			run(() -> page().changeFontActionPerformed(font, 2, Color.magenta, type));
		}
		assertEquals("Serif", text.GetFont().getFamily());
		assertEquals(30, text.GetFont().getSize());
		assertEquals(Color.magenta, text.GetColor());
		assertEquals(2, text.GetJust());
		// One undo reverts only the last change, the colour, while the text and the 30-point size
		// stay.
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertEquals("Happy birthday", text.GetText());
		assertEquals(30, text.GetFont().getSize());
		assertNotEquals(Color.magenta, text.GetColor());
		run(() -> window.jMenuEditRedoActionPerformed(null));
		assertEquals(Color.magenta, text.GetColor());
		int count = edt(() -> objects().size());
		run(() -> window.jMenuPersonaliNSERTGraphicsActionPerformed(null));
		assertEquals(count + 1, (int) edt(() -> objects().size()));
		run(() -> window.jMenuEditUndoActionPerformed(null));
		assertEquals(count, (int) edt(() -> objects().size()));
		// the month title coloured keeps following the month
		run(window::NextButtonMouseReleased);
		// The title is the first text on the new page that holds the %%%MONTH%%% placeholder; get
		// fails the test if no such text exists.
		TemplateText title = edt(() -> (TemplateText) objects().stream()
				.filter(o -> o instanceof TemplateText && ((TemplateText) o).GetText().contains("%%%MONTH%%%")).findFirst().get());
		select(title);
		run(() -> page().changeFontActionPerformed(null, 0, Color.magenta, 5));
		assertEquals(Color.magenta, title.GetColor());
		assertTrue(title.GetText().contains("%%%MONTH%%%"));
	}

	/** A text in letters beyond ASCII reads back the same after Save and Open. */
	@Test
	public void textBeyondAsciiSurvivesSaveAndOpen() throws Exception {
		String words = "Gr\u00fc\u00dfe \u0395\u03bb\u03ad\u03bd\u03b7 \u65e5\u672c";
		// The page index is read before saving, because the reopened window's template is looked
		// up by that same index.
		int index = edt(() -> page().GetPageIndex());
		run(() -> window.jMenuPersonaliNSERTTextActionPerformed(null));
		JPopupMenu editor = edt(() -> ((SyncText) page().GetSelectedDrawabaleObject()).putFloatAbove(true));
		run(() -> {
			((JTextArea) editor.getComponent(0)).setText(words);
			editor.setVisible(false);
		});
		frame = CalendarWindows.saveAndReopen(frame, new File(folder, "letters.cal"));
		window = (CalFrame) frame;
		assertTrue(edt(() -> window.getDrawingPane().GetTemplate().GetPageTemplates(index).GetEllemnts(3).stream()
				.anyMatch(o -> words.equals(((TemplateText) o).GetText()))));
	}

	/** Frame settings with the rotation field cleared: OK tells the user and keeps the dialog open. */
	@Test
	public void frameSettingsWithAnEmptyField() throws Exception {
		run(() -> window.jMenuPersonaliNSERTPictureActionPerformed(null));
		SyncImage image = edt(() -> (SyncImage) page().GetSelectedDrawabaleObject());
		// The dialog is built directly on the selected picture with frame bounds 10,10,100,80 and
		// zero rotation, and its degrees field is then cleared.
		SettingDialog dialog = edt(() -> new SettingDialog(window.getDrawingPane().GetFrame(), image, false, 0, 0, Color.black, new Rectangle(10, 10, 100, 80), 0));
		((javax.swing.JTextField) field(dialog, "DegreesField")).setText("");
		// The returned reference receives the text of the message box, which is answered with OK.
		java.util.concurrent.atomic.AtomicReference<String> told = CalendarWindows.answerInside("Message", null, "OK");
		run(() -> dialog.OkButtonActionPerformed(null));
		assertTrue(told.get().contains("must be numbers"));
		// After the refused OK, the dialog still reports kDoCancel.
		assertEquals(Alert.kDoCancel, dialog.GetStatus());
		((javax.swing.JTextField) field(dialog, "DegreesField")).setText("90");
		run(() -> dialog.OkButtonActionPerformed(null));
		assertEquals(Alert.kDoOK, dialog.GetStatus());
		// 90 typed as degrees comes back in radians: 90 × π / 180 = π / 2, about 1.571.
		assertEquals(Math.PI / 2, dialog.GetRotation(), 0.001);
	}

	/** The zoom slider starts at the page's scale, and its zoom-in button steps up from there. */
	@Test
	public void zoomSliderFollowsThePage() throws Exception {
		JSizeSlider slider = (JSizeSlider) field(window, "fSizeSlider");
		double scale = edt(() -> window.getDrawingPane().GetScale());
		// At start, the slider's current size equals the drawing pane's scale.
		assertEquals(scale, slider.getCurentSize(), 0.001);
		// The third component of the slider's parent is its zoom-in button; one click raises the
		// scale by 0.1.
		run(() -> ((javax.swing.JButton) slider.getParent().getComponent(2)).doClick());
		assertEquals(scale + 0.1, edt(() -> window.getDrawingPane().GetScale()), 0.001);
	}
}
