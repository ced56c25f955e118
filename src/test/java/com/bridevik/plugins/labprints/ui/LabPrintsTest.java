/*
 * Drives the lab prints plug-in's order editor the way the plug-in wires it: newOrder builds a
 * PrintOrderEditor and its view, and the click, filter, choose and perform helpers stand in for
 * user gestures on the event thread. Modal work is answered by an Attendant thread, which watches
 * the showing windows and presses OK, closes previews, fills in file choosers and clicks Finish.
 * setUp points the user-home property at a temporary folder, turns auto-correct off, installs a
 * plug-in and draws two solid pictures; tearDown puts the property, preference and private label
 * back. describe turns an order into strings, so saved, reopened, exported and imported orders can
 * be compared as plain lists.
 */
package com.bridevik.plugins.labprints.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bridevik.swing.TestUI.onEdt;

import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.mpc.ui.actions.ImportProjectAction;
import com.bridevik.mpc.ui.common.ProjectItemList;
import com.bridevik.calendar.Application;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.BaseProductProjectItem;
import com.bridevik.plugins.labprints.ExportLabPrints;
import com.bridevik.plugins.labprints.ImportLabPrints;
import com.bridevik.plugins.labprints.main.LabPrintsPlugin;
import com.bridevik.plugins.labprints.main.PrintOrderEditor;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;
import com.bridevik.plugins.labprints.printorder.PrintsOrder;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.TestPictures;
import com.bridevik.swing.TestUI;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.ExportImportPackage;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.dordefen.shared.storage.MySettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ftpserver.LoopbackFtpServer;

/** The lab prints and proofs jobs through the plug-in's own classes, joined as the plug-in joins them. */
public class LabPrintsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every frame opened by show, so tearDown can dispose all of them.
	 */
	private final List<JFrame> frames = new ArrayList<JFrame>();
	/**
	 * Read when the instance is built, which happens before setUp changes them, so tearDown can
	 * restore the old values.
	 */
	private final String userHome = System.getProperty("bridevik.userhome");
	private final boolean autoCorrect = ApplicationEnvironment.getUserPreferences().getAutoCorrect();
	private LabPrintsPlugin plugin;
	private File a, b;

	@Before
	public void setUp() throws Exception
	{
		System.setProperty("bridevik.userhome", tmp.getRoot().getPath());
		ApplicationEnvironment.getUserPreferences().setAutoCorrect(false);
		// The same type number is passed to the prints orders made below; the proofs tests use 12.
		plugin = new LabPrintsPlugin(11);
		ApplicationHost.getInstance().installPlugin(plugin);
		File pics = tmp.newFolder("pics");
		a = photo(pics, "a.jpg", 600, 400, Color.red);
		// b sits in the sub folder, so an order made from a's folder expands to both pictures.
		b = photo(new File(pics, "sub"), "b.jpg", 400, 600, Color.blue);
	}

	@After
	public void tearDown() throws Exception
	{
		onEdt(() -> { for (JFrame f : frames) f.dispose(); });
		ApplicationEnvironment.getUserPreferences().setAutoCorrect(autoCorrect);
		if (userHome == null)
			System.clearProperty("bridevik.userhome");
		else
			System.setProperty("bridevik.userhome", userHome);
		PrivateLabelManager.load(Application.getPlPases());
	}

	private static File photo(File dir, String name, int w, int h, Color c) throws Exception
	{
		return TestPictures.solid(new File(dir, name), w, h, c, "jpg");
	}

	/** A new order as LabPrintsPlugin.newProjectItem makes it once the pictures are chosen, in a window. */
	private DefaultLabPrintsUI newOrder(int type, File[] files, boolean populate) throws Exception
	{
		// Array slot that carries the UI built on the event thread back to the caller.
		final DefaultLabPrintsUI[] ui = new DefaultLabPrintsUI[1];
		onEdt(() -> {
			PrintOrderEditor editor = new PrintOrderEditor(type);
			editor.setFiles(files, populate);
			// the plug-in hands out the browser UI when the order is not populated
			ui[0] = populate ? (DefaultLabPrintsUI) new LabPrintsPlugin(type).getApplicationUI(null) : new BrowserLabPrintsUI(type);
			editor.setView(ui[0]);
			ui[0].markForSave(true);
			editor.init();
			show(ui[0]);
		});
		return ui[0];
	}

	private void show(Component ui)
	{
		JFrame frame = new JFrame("Lab prints");
		frame.getContentPane().add(ui);
		frame.setSize(1200, 900);
		frame.setVisible(true);
		frames.add(frame);
	}

	/** A click on the print (with ctrl: added to the selection). */
	private static void click(DefaultLabPrintsUI ui, int index, boolean ctrl)
	{
		// The selection event is created on the print itself; CTRL_SELECT adds the print to the
		// selection, and SELECT makes it the only selected print.
		PrintControl p = ui.displayList.getPrints().get(index);
		ui.displayList.selectionChanged(p.new SelectionEvent(p,
				ctrl ? PrintControl.SelectionEvent.CTRL_SELECT : PrintControl.SelectionEvent.SELECT));
	}

	private static PrintOrderItem item(DefaultLabPrintsUI ui, int index)
	{
		return ui.editor.getOrder().getOrderItems().get(index);
	}

	private static void perform(Action action, Object source)
	{
		// A null source is replaced by the action itself, so the event always carries a source.
		action.actionPerformed(new ActionEvent(source == null ? action : source, ActionEvent.ACTION_PERFORMED, ""));
	}

	/** A colour filter button pressed for the selected prints. */
	private static void filter(DefaultLabPrintsUI ui, int type)
	{
		// The same change a filter button fires, from no filter to the given type, sent straight
		// to the controls' listener.
		ui.getControls().getFilter().propertyChange(new PropertyChangeEvent(ui, "ColorFilter", FilterOp.kNoFilter, type));
	}

	private static void choose(JComboBox combo, String name)
	{
		// Selects every item whose text matches, so the last match wins; with no match the
		// selection is left as it was.
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItemAt(i).toString().equals(name))
				combo.setSelectedIndex(i);
	}

	/**
	 * The user at the screen while a job runs: presses OK on every message (typing the text into
	 * those that ask for one), closes the order preview (seen as "preview" when it is big enough
	 * to show its page), picks the files in the file choosers one after the other and presses
	 * Finish; keeps the messages shown.
	 */
	private static class Attendant extends Thread implements AutoCloseable
	{
		/**
		 * Written by the attendant thread and read by the test thread, hence synchronized.
		 */
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Compared by identity, so each pane, window, chooser and button is handled once even if
		 * it is still showing on the next scan.
		 */
		private final Set<Object> done = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		private final List<File> choices;
		private final String text;
		/**
		 * volatile so that close, called from the test thread, is seen by the polling loop.
		 */
		private volatile boolean closed = false;

		Attendant(String text, File... choices)
		{
			this.text = text;
			this.choices = new ArrayList<File>(Arrays.asList(choices));
			// A daemon thread, started by its own constructor, so that one left polling does not
			// keep the JVM alive.
			setDaemon(true);
			start();
		}

		public void run()
		{
			// Every 100 ms it scans the showing windows; for each window at most one branch acts
			// per scan, in this order: message, preview, chooser, Finish.
			while (!closed) {
				for (final Window w : Window.getWindows()) {
					if (!w.isShowing())
						continue;
					final JOptionPane pane = first(w, JOptionPane.class);
					final JFileChooser chooser = first(w, JFileChooser.class);
					final JButton finish = button(w, "Finish");
					// a progress monitor's pane (its message is an array) is left running
					if (pane != null && !(pane.getMessage() instanceof Object[]) && done.add(pane)) {
						// The message is recorded before it is answered; when text is set it
						// becomes the pane's input value first, so input dialogs receive it.
						seen.add(String.valueOf(pane.getMessage()));
						SwingUtilities.invokeLater(() -> {
							if (text != null)
								pane.setInputValue(text);
							pane.setValue(JOptionPane.OK_OPTION);
						});
					} else if (first(w, ShoppingCartPanel.class) != null && done.add(w)) {
						Component page = first(w, ShoppingCartPanel.class);
						// Recorded as "preview" only when the page is at least 400 by 300;
						// otherwise its size is recorded, so an assertion failure shows it.
						seen.add(page.getWidth() >= 400 && page.getHeight() >= 300 ? "preview" : "preview of " + page.getSize());
						SwingUtilities.invokeLater(w::dispose);
					} else if (chooser != null && !choices.isEmpty() && done.add(chooser)) {
						// Choices are used up in order, one for each new chooser, so the nth
						// chooser seen gets the nth file.
						final File choice = choices.remove(0);
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFile(choice);
							// A chooser with its own buttons is approved directly; one without
							// them sits inside a wizard, so that wizard's "Next >" is pressed
							// instead.
							if (chooser.getControlButtonsAreShown())
								chooser.approveSelection();
							else
								button(w, "Next >").doClick();
						});
					} else if (finish != null && finish.isEnabled() && done.add(finish)) {
						SwingUtilities.invokeLater(finish::doClick);
					}
				}
				// An interrupt ends the thread as well as close does.
				try { Thread.sleep(100); } catch (InterruptedException e) { return; }
			}
		}

		public void close()
		{
			// Does not wait for the thread; the loop ends at its next check. try-with-resources
			// calls this once the guarded call has returned.
			closed = true;
		}
	}

	private static JButton button(Container c, String text)
	{
		// The first showing button whose text is exactly the one asked for, in the order findAll
		// visits them.
		for (JButton b : findAll(c, JButton.class, new ArrayList<JButton>()))
			if (text.equals(b.getText()) && b.isShowing())
				return b;
		return null;
	}

	private static <T> T first(Container c, Class<T> type)
	{
		List<T> all = findAll(c, type, new ArrayList<T>());
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * Depth first, in component order, each parent before its children, collecting into the list
	 * it is given.
	 */
	private static <T> List<T> findAll(Container c, Class<T> type, List<T> result)
	{
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				result.add(type.cast(child));
			if (child instanceof Container)
				findAll((Container) child, type, result);
		}
		return result;
	}

	/** What a saved order says about each print. */
	private static List<String> describe(PrintsOrder order)
	{
		List<String> result = new ArrayList<String>();
		// One line for the whole order, then one per print: path, rotation, product, quantity,
		// crop to two decimals, filter, enhancement, border and print size.
		result.add(order.getType() + " sets " + order.getNumberOfSets() + " ui " + order.getUIType());
		for (PrintOrderItem p : order.getOrderItems())
			result.add(p.getFile().getPath() + " r" + p.getFile().getRotation() + " " + p.getFullName() + " x"
					+ p.getQuantity() + " " + String.format("%.2f %.2f %.2f %.2f", p.getCrop().x + 0f, p.getCrop().y + 0f,
							p.getCrop().width, p.getCrop().height) + " f" + p.getFilterType() + " e"
					+ p.isHasImageEnhancment() + " " + p.getBorderName() + " " + p.getPrintSize());
		return result;
	}

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void printsOrderIsEditedPrintByPrintAndAsAWhole() throws Exception
	{
		// Auto-correct is on for this test only, so the new prints start out enhanced.
		ApplicationEnvironment.getUserPreferences().setAutoCorrect(true);
		// A folder is passed in: it expands to a and sub/b, giving two prints.
		final DefaultLabPrintsUI ui = newOrder(11, new File[] { a.getParentFile() }, true);
		final DefaultLabPrintsUI.Controls controls = ui.getControls();
		// the folder is expanded; each picture enhanced as the preference says, as the default product
		assertEquals(2, ui.editor.getOrder().getSize());
		assertTrue(item(ui, 0).isHasImageEnhancment() && ui.displayList.getPrints().get(0).hasImageEnhancment());
		assertEquals("Prints Glossy 4x6", item(ui, 1).getFullName());
		// Only a, which is 600 by 400, gets a print wider than it is tall; b at 400 by 600 gets a
		// portrait print.
		for (PrintOrderItem p : ui.editor.getOrder().getOrderItems())
			assertEquals("landscape print of the landscape picture", p.getFile().equals(a),
					p.getPrintSize().width > p.getPrintSize().height);

		File c = photo(tmp.newFolder("more"), "c.jpg", 500, 500, Color.green);
		onEdt(() -> {
			ui.addFiles(new File[] { c });
			click(ui, 0, false);
			// The product is applied to the selected print only, so print 0 becomes the 5x7
			// product and the others keep theirs.
			choose(ui.toolbar.getProductControls().getProductControl(), "5x7");
			perform(controls.getApplyProductAction(), null);
		});
		assertEquals(3, ui.editor.getOrder().getSize());
		assertEquals("PG57", item(ui, 0).getPrintProductObject().getProductID());
		assertEquals("PG46", item(ui, 1).getPrintProductObject().getProductID());

		onEdt(() -> {
			// The paper change is applied to the whole order, after which every print carries the
			// same product ID.
			choose(ui.orderInfoPanel.getProductControls().getPaperControl(), "Matte");
			perform(controls.getApplyOrderProductAction(), null);
			ui.displayList.getPrints().get(1).labImageViewHolder.quantitySpinner.setValue(2);
			ui.orderInfoPanel.setsSpinner.setValue(3);
		});
		for (PrintOrderItem p : ui.editor.getOrder().getOrderItems())
			assertEquals("PM46", p.getPrintProductObject().getProductID());
		// Quantities per set are 1, 2 and 1, so 4 prints, times 3 sets, gives 12.
		assertEquals((1 + 2 + 1) * 3, ui.editor.getOrder().getNumberOfprintsInorder());
		// The expected price in cents is 29 for each of the same 4 prints per set, times 3 sets:
		// 348.
		assertEquals(29 * 4 * 3, ui.editor.getOrder().getPriceInCents());

		onEdt(() -> {
			click(ui, 1, false);
			// The copy of print 1 is appended at the end and keeps its quantity of 2.
			perform(controls.getDuplicate(), null);
		});
		assertEquals(4, ui.editor.getOrder().getSize());
		assertEquals(2, item(ui, 3).getQuantity());
		assertEquals(item(ui, 1).getFile(), item(ui, 3).getFile());
		onEdt(() -> {
			click(ui, 3, false);
			// Removing the copy brings both the order and the display list back to 3.
			perform(controls.getRemoveSelected(), null);
		});
		assertEquals(3, ui.editor.getOrder().getSize());
		assertEquals(3, ui.displayList.getCount());

		final Dimension before = item(ui, 0).getPrintSize();
		onEdt(() -> {
			click(ui, 0, false);
			// Rotating the print swaps the print size's width and height; zooming in crops, and
			// zooming out again brings the larger crop side back to about 1.
			perform(controls.getRotateImageCW(), null);
			perform(controls.getRotatePrint(), null);
			perform(controls.getZoomIn(), null);
		});
		assertEquals(180, item(ui, 0).getFile().getRotation());
		assertEquals(new Dimension(before.height, before.width), item(ui, 0).getPrintSize());
		assertTrue("zooming in crops", item(ui, 0).getCrop().width < 0.99f);
		onEdt(() -> perform(controls.getZoomCancel(), null));
		assertTrue(Math.max(item(ui, 0).getCrop().width, item(ui, 0).getCrop().height) > 0.99f);

		onEdt(() -> {
			// The ctrl-click adds print 1 to the selected print 0; print 2 stays outside, keeping
			// no filter and its enhancement, while print 0 loses its enhancement.
			click(ui, 1, true);
			filter(ui, FilterOp.kSepia);
			perform(controls.getEnhance(), new JToggleButton());
		});
		assertEquals(FilterOp.kSepia, item(ui, 1).getFilterType());
		assertEquals(FilterOp.kNoFilter, item(ui, 2).getFilterType());
		assertFalse(item(ui, 0).isHasImageEnhancment());
		assertTrue(item(ui, 2).isHasImageEnhancment());

		// borders: one dropped on the first print, applied to all, taken off the selection, all taken off
		onEdt(() -> {
			click(ui, 0, false);
			// The border is dropped on print 0 and then applied to every print; the plain delete
			// below removes it only from the selection, print 0.
			ui.displayList.getPrints().get(0).applyBordeer(LabPrintsBorderPanel.getLabPrintsBorder("whiteframe.png"));
			perform(controls.getApplyBorderAction(), null);
		});
		for (PrintOrderItem p : ui.editor.getOrder().getOrderItems())
			assertEquals("whiteframe.png", p.getBorderName());
		onEdt(() -> perform(controls.getDeleteBorderAction(), null));
		assertNull(item(ui, 0).getBorderName());
		assertEquals("whiteframe.png", item(ui, 1).getBorderName());
		// Deleting all borders asks for confirmation, which the attendant answers with OK.
		try (Attendant user = new Attendant(null)) {
			onEdt(() -> perform(controls.getDeleteBorderAllAction(), null));
		}
		for (PrintOrderItem p : ui.editor.getOrder().getOrderItems())
			assertNull(p.getBorderName());

		// Add Pictures: the chooser opens with the order's pictures ticked; one more ticked adds that one alone
		File d = photo(c.getParentFile(), "d.jpg", 400, 600, Color.blue);
		// Add Pictures opens its chooser modally on the event thread, so a helper thread waits for
		// it, ticks d on top of the ticked pictures and presses OK.
		Thread user = new Thread(() -> {
			try {
				JMultiFileChooser shown = TestUI.showing(JMultiFileChooser.class);
				onEdt(() -> {
					List<File> ticked = new ArrayList<File>(Arrays.asList(shown.getFileList()));
					ticked.add(d);
					shown.setSelectedFileList(ticked.toArray(new File[0]));
					shown.doOk();
				});
			} catch (Exception e) {
				// the chooser left open fails the test below
			}
		});
		user.setDaemon(true);
		user.start();
		onEdt(() -> perform(controls.getAddPictures(), null));
		// Only d is new, so both the order and the display list go from 3 to 4.
		assertEquals(4, ui.editor.getOrder().getSize());
		assertEquals(4, ui.displayList.getCount());
		assertEquals(d, item(ui, 3).getFile());
	}

	@Test
	public void orderIsSavedSavedAsAndReopensEqual() throws Exception
	{
		final DefaultLabPrintsUI ui = newOrder(11, new File[] { a, b }, true);
		final DefaultLabPrintsUI.Controls controls = ui.getControls();
		// what the suite does with an order window's events: lists the order, with its thumbnail
		final BaseProductProjectItem[] listed = new BaseProductProjectItem[1];
		// A "saveas" event must come before "thumbnail", since the thumbnail is set on the item
		// that "saveas" looked up.
		ui.addPropertyChangeListener(evt -> {
			if ("saveas".equals(evt.getPropertyName()))
				listed[0] = (BaseProductProjectItem) plugin.retrieveProjectItem((String) evt.getNewValue());
			else if ("thumbnail".equals(evt.getPropertyName()))
				listed[0].setThumbnail((File) evt.getNewValue());
		});
		onEdt(() -> {
			click(ui, 1, false);
			perform(controls.getRotateImageCW(), null);
			filter(ui, FilterOp.kBlackAndWhite);
			ui.displayList.getPrints().get(1).applyBordeer(LabPrintsBorderPanel.getLabPrintsBorder("whiteframe.png"));
			ui.displayList.getPrints().get(1).labImageViewHolder.quantitySpinner.setValue(4);
			ui.orderInfoPanel.setsSpinner.setValue(2);
		});
		// The first save asks for a name, and the attendant types "Holiday".
		try (Attendant user = new Attendant("Holiday")) {
			onEdt(() -> assertTrue(controls.save(false)));
		}
		assertTrue(LabPrintsPlugin.getLabPrintsFile("Holiday").isFile());
		assertNotNull(ImageIO.read(new File(LabPrintsPlugin.getLabPrintsTumbNailsBase(), "Holiday.png")));
		assertFalse(ui.needsSave());
		List<String> expected = describe(ui.editor.getOrder());

		// saved again under its name without a question; saved as a second order
		onEdt(() -> assertTrue(controls.save(false)));
		try (Attendant user = new Attendant("Holiday copy")) {
			onEdt(() -> assertTrue(controls.save(true)));
		}
		// The copy saved as a second order describes the same as the first.
		assertEquals(expected, describe(PrintsOrder.factoryMethod(LabPrintsPlugin.getLabPrintsFile("Holiday copy"))));

		// the table of contents lists both; the plug-in reopens the order as it was
		LabPrintsPlugin again = new LabPrintsPlugin(11);
		ApplicationHost.getInstance().installPlugin(again);
		List<String> names = new ArrayList<String>();
		for (ProjectItem pi : again.getProjectsList())
			names.add(pi.getName() + " " + ((BaseProductProjectItem) pi).getThumbnail().getName());
		Collections.sort(names);
		assertEquals("[Holiday Holiday.png, Holiday copy Holiday copy.png]", names.toString());
		ProjectItem holiday = again.retrieveProjectItem("Holiday");
		assertTrue(again.openProjectItem(holiday));
		DefaultLabPrintsUI reopened = (DefaultLabPrintsUI) ((BaseProductProjectItem) holiday).getUI();
		onEdt(() -> show(reopened));
		assertEquals(expected, describe(reopened.editor.getOrder()));
		assertEquals("whiteframe.png", reopened.displayList.getPrints().get(1).getLabBorder().getFile().getName());
		assertEquals(FilterOp.kBlackAndWhite, reopened.displayList.getPrints().get(1).getFilter());

		// a print duplicated after the save marks the order for saving again
		assertFalse(ui.needsSave());
		onEdt(() -> {
			click(ui, 0, false);
			perform(controls.getDuplicate(), null);
		});
		// Any edit after the save, a duplication here, makes the order need saving again.
		assertTrue(ui.needsSave());
	}

	@Test
	public void proofsAndUnpopulatedPrintsOrders() throws Exception
	{
		// proofs always go into the order as the lab's proof product; fewer than the lab's minimum are not sent
		final DefaultLabPrintsUI proofs = newOrder(12, new File[] { a, b }, true);
		assertTrue(proofs.orderInfoPanel instanceof ProofOrderInfoPanel);
		assertEquals("Proofs Lustre 3.5x5", item(proofs, 1).getFullName());
		try (Attendant user = new Attendant(null)) {
			onEdt(() -> perform(proofs.getControls().getOrder(), null));
			// The Order action refuses two proofs and shows one message, which the attendant
			// records and closes.
			assertEquals("[A proofs order needs at least 5 prints; this order has 2.]", user.seen.toString());
		}

		// prints not populated: the pictures wait in the browser below an empty order
		final BrowserLabPrintsUI browser = (BrowserLabPrintsUI) newOrder(11, new File[] { a, b }, false);
		assertEquals(0, browser.editor.getOrder().getSize());
		// Unpopulated, the order starts empty and both pictures wait in the browser.
		assertEquals(2, browser.pictureBrowser.getList().size());
		onEdt(() -> browser.addFiles(new File[] { a }));
		assertTrue(browser.editor.contains(a));
		try (Attendant user = new Attendant("Picked")) {
			onEdt(() -> assertTrue(browser.getControls().save(false)));
		}
		PrintsOrder saved = PrintsOrder.factoryMethod(LabPrintsPlugin.getLabPrintsFile("Picked"));
		// The saved order records that it uses the browser UI, so reopening picks that view.
		assertEquals(1, saved.getUIType());
		// The user's picture list keeps both pictures, though only a is in the order.
		assertEquals(Arrays.asList(a, b), saved.getUserFileList());

		// the plug-in opens it again in the browser UI, with its pictures
		ProjectItem picked = plugin.retrieveProjectItem("Picked");
		assertTrue(plugin.openProjectItem(picked));
		BrowserLabPrintsUI reopened = (BrowserLabPrintsUI) ((BaseProductProjectItem) picked).getUI();
		assertEquals(1, reopened.editor.getOrder().getSize());
		assertEquals(2, reopened.pictureBrowser.getList().size());
		// a picture loaded into the browser enters its list on the event thread
		final List<String> offEdt = Collections.synchronizedList(new ArrayList<String>());
		// The listener is registered on the event thread and notes any addition that reaches it
		// from another thread.
		onEdt(() -> first(reopened.pictureBrowser, JList.class).getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) { if (!SwingUtilities.isEventDispatchThread()) offEdt.add("added"); }
			public void intervalRemoved(ListDataEvent e) {}
			public void contentsChanged(ListDataEvent e) {}
		}));
		File c = photo(tmp.newFolder("more"), "c.jpg", 500, 500, Color.green);
		// Called from the test thread; the picture must be in the list right after and no addition
		// may have arrived off the event thread.
		reopened.pictureBrowser.addList(Arrays.asList(c));
		assertTrue(reopened.pictureBrowser.getList().contains(c));
		assertEquals("[]", offEdt.toString());
	}

	@Test
	public void orderIsSpooledAndUploadedToTheLab() throws Exception
	{
		File home = tmp.newFolder("ftphome");
		File jobs = new File(home, "jobs");
		LoopbackFtpServer server = new LoopbackFtpServer(0, "lab", "secret", home);
		try {
			// the private label names the order server
			File pl = Application.getPlPases()[0];
			pl.getParentFile().mkdirs();
			Files.write(pl.toPath(), ("<MySettings>\n"
					+ "<Item Type=\"String\" Key=\"FTPHost\">127.0.0.1:" + server.getPort() + "</Item>\n"
					+ "<Item Type=\"String\" Key=\"FTPUser\">lab</Item>\n"
					+ "<Item Type=\"String\" Key=\"FTPPassword\">secret</Item>\n"
					+ "<Item Type=\"Boolean\" Key=\"InfoOnlyUpload\">true</Item>\n</MySettings>\n").getBytes("UTF-8"));
			PrivateLabelManager.load(Application.getPlPases());

			final DefaultLabPrintsUI ui = newOrder(11, new File[] { a, b }, true);
			final File c = photo(tmp.newFolder("more"), "c.jpg", 500, 300, Color.green);
			onEdt(() -> {
				click(ui, 0, false);
				filter(ui, FilterOp.kBlackAndWhite);
				click(ui, 1, false);
				filter(ui, FilterOp.kSepia);
				ui.displayList.getPrints().get(1).labImageViewHolder.quantitySpinner.setValue(2);
				// a print on a page never shown
				ui.displayList.setGrid(new Dimension(1, 1));
				ui.addFiles(new File[] { c });
			});
			assertNull(item(ui, 2).getCrop());
			File job = send(ui, jobs);
			for (String name : new String[] { "LabOdr.xml", "PDF.xml", "PDF.jpg", "preview.html", "metadata.xml",
					"images/1_a.jpg", "images/2_b.jpg", "images/3_c.jpg", "thumbnails/1_a.jpg", "thumbnails/2_b.jpg",
					"upload_complete.txt" })
				assertTrue(name + " arrived", new File(job, name).isFile());
			assertNotNull(ImageIO.read(new File(job, "images/2_b.jpg")));
			// whole, as it would be shown
			assertEquals(500, ImageIO.read(new File(job, "images/3_c.jpg")).getWidth());
			assertEquals(300, ImageIO.read(new File(job, "images/3_c.jpg")).getHeight());
			assertTrue(read(new File(job, "LabOdr.xml")).contains("images/2_b.jpg"));
			// Quantities 1, 2 and 1 in one set make 4 pages.
			assertTrue(read(new File(job, "PDF.xml")).contains("<PagesInJob Type=\"Integer\">4</PagesInJob>"));
			String preview = read(new File(job, "preview.html"));
			assertTrue("the job ID is in the summary", preview.contains(job.getName()));
			// each print's colour filter in its own row
			int rowA = preview.indexOf("1_a.jpg</TD>");
			int rowB = preview.indexOf("2_b.jpg</TD>");
			assertTrue(rowA > 0 && rowB > rowA);
			assertTrue(preview.substring(rowA, rowB).contains("B&amp;W") && !preview.substring(rowA, rowB).contains("Sepia"));
			assertTrue(preview.substring(rowB).contains("Sepia"));

			// a proofs order of enough prints goes the same way, summed up in one row
			final DefaultLabPrintsUI proofs = newOrder(12, new File[] { a, b }, true);
			onEdt(() -> proofs.orderInfoPanel.setsSpinner.setValue(3));
			job = send(proofs, jobs);
			assertTrue(new File(job, "images/2_b.jpg").isFile());
			// Two proofs in 3 sets make 6 pages.
			assertTrue(read(new File(job, "PDF.xml")).contains("<PagesInJob Type=\"Integer\">6</PagesInJob>"));
			assertTrue(read(new File(job, "preview.html")).contains("+ 1 files"));
		} finally {
			server.stop();
		}
	}

	/**
	 * Sends the order as its order button does, with the user closing the preview and the final
	 * message; the job's folder on the order server.
	 */
	private static File send(DefaultLabPrintsUI ui, File jobs) throws Exception
	{
		// The job folders already there, so the new one can be told apart.
		List<String> before = Arrays.asList(jobs.list());
		try (Attendant user = new Attendant(null)) {
			onEdt(() -> perform(ui.getControls().getOrder(), null));
			// Waits up to about 30 seconds for two messages: the preview, then the sent-order
			// message.
			for (int i = 0; i < 300 && user.seen.size() < 2; i++)
				Thread.sleep(100);
			// the preview, then the message that the order was sent
			assertEquals("preview", user.seen.get(0));
			for (File job : jobs.listFiles())
				if (!before.contains(job.getName())) {
					// The sent-order message names the new job's folder.
					assertTrue(user.seen.get(1).contains(job.getName()));
					return job;
				}
		}
		// Reached when no new job folder appeared under jobs.
		throw new AssertionError("no job arrived");
	}

	@Test
	public void orderIsExportedAndImportedAsAPackage() throws Exception
	{
		final DefaultLabPrintsUI ui = newOrder(11, new File[] { a, b }, true);
		onEdt(() -> {
			click(ui, 1, false);
			filter(ui, FilterOp.kSepia);
			ui.displayList.getPrints().get(1).labImageViewHolder.quantitySpinner.setValue(3);
		});
		try (Attendant user = new Attendant("Trip")) {
			onEdt(() -> assertTrue(ui.getControls().save(false)));
		}
		List<String> expected = describe(ui.editor.getOrder());

		// the suite's gallery wrap plug-in registers the package format for all plug-ins
		MySettings.addTranslator(ExportImportPackage.TRANSLATOR);
		final File dlp = new File(tmp.newFolder("out"), "Trip.dlp");
		final ProjectItem trip = plugin.retrieveProjectItem("Trip");
		// The export's file chooser gets dlp from the attendant.
		try (Attendant user = new Attendant(null, dlp)) {
			// what the plug-in's export does, over the order's window
			onEdt(() -> assertTrue(new ExportLabPrints(trip, ui).doExport()));
		}

		// on another computer: the order, its thumbnail, and its pictures where the user says
		System.setProperty("bridevik.userhome", tmp.newFolder("other").getPath());
		LabPrintsPlugin other = new LabPrintsPlugin(11);
		ApplicationHost.getInstance().installPlugin(other);
		File dest = tmp.newFolder("imported pictures");
		final File[] imported = new File[1];
		// The first chooser gets the package and the second the folder for the pictures.
		try (Attendant user = new Attendant(null, dlp, dest)) {
			onEdt(() -> imported[0] = new ImportLabPrints(ui).doImport());
		}
		assertEquals(LabPrintsPlugin.getLabPrintsFile("Trip"), imported[0]);
		assertTrue(new File(LabPrintsPlugin.getLabPrintsTumbNailsBase(), "Trip.png").isFile());
		PrintsOrder order = PrintsOrder.factoryMethod(imported[0]);
		for (PrintOrderItem p : order.getOrderItems())
			assertTrue(p.getFile().isFile() && p.getFile().getParentFile().equals(dest));
		// b's folder, pics/sub, is replaced before a's folder, pics; the other way round would
		// turn pics/sub into dest/sub.
		assertEquals(expected.toString().replace(b.getParent(), dest.getPath()).replace(a.getParent(), dest.getPath()),
				describe(order).toString());
		ProjectItem opened = other.retrieveProjectItem("Trip");
		assertTrue(other.openProjectItem(opened));
		assertEquals(2, ((DefaultLabPrintsUI) ((BaseProductProjectItem) opened).getUI()).displayList.getCount());

		// imported once more from the suite's list of orders, under a new name and not opened: listed
		// beside the first (the importer over the order's window: the suite's is its application's)
		LabPrintsPlugin suite = new LabPrintsPlugin(11) {
			protected BaseImportProject getImporter() {
				return new ImportLabPrints(ui);
			}
		};
		suite.init();
		ProjectItemList list = new ProjectItemList();
		for (ProjectItem p : suite.getProjectsList())
			list.getData().addElement(p);
		int listed = list.getData().size();
		Thread action = new Thread(() -> new ImportProjectAction(suite, list).actionPerformed(null));
		action.start();
		JDialog wizard = TestUI.waitForChooserDialog();
		onEdt(() -> TestUI.find(wizard.getContentPane(), JFileChooser.class).setSelectedFile(dlp));
		SwingUtilities.invokeLater(() -> TestUI.next(wizard));
		// Choosing New Name brings up a dialog asking for the new name, which is filled in and
		// confirmed.
		TestUI.clickLater(TestUI.waitForDialog("Project Exists"), "New Name");
		JDialog name = TestUI.waitForDialog("Import as New Project");
		onEdt(() -> TestUI.find(name.getContentPane(), JTextField.class).setText("Trip 2"));
		TestUI.clickLater(name, "OK");
		onEdt(() -> {
			TestUI.find(wizard.getContentPane(), JFileChooser.class).setSelectedFile(dest);
			TestUI.next(wizard);
		});
		onEdt(() -> {
			TestUI.find(wizard.getContentPane(), JCheckBox.class).setSelected(false);
			TestUI.next(wizard);
		});
		action.join(20000);
		// Importing under a new name adds one entry, appended at the end.
		assertEquals(listed + 1, list.getData().size());
		assertEquals("Trip 2", ((ProjectItem) list.getData().lastElement()).getName());
	}
}
