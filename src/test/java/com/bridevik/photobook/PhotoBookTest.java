/*
 * End-to-end Swing tests for the photo book editor, driven the way a user drives it. Before each
 * test a new book is saved to a temporary folder and reopened into a MainWindow inside a visible
 * JFrame, which sets the shared frame, window, editor and bookFile fields. Tests then fire
 * CommandContext actions, work dialogs, call drop targets and press toolbar buttons, mostly on the
 * event thread through onEdt. They check the editor's pages, the reloaded book file, or files
 * written by exports and uploads. Background work such as exports, uploads, image loading and
 * dialogs queued with invokeLater is polled with waitFor. After each test every open window is
 * disposed.
 */
package com.bridevik.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.bridevik.swing.TestUI.onEdt;
import static com.bridevik.swing.TestUI.transferable;

import com.bridevik.calendar.Application;
import com.bridevik.calendar.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.UploadDialog;
import com.bridevik.photobook.command.CommandContext;
import com.bridevik.photobook.command.event.PageMoveEvent;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookProject;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.editor.book.ProofBookEditorPage;
import com.bridevik.photobook.helper.PageLayoutGrid.PictureCaptionPair;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.ui.BrowseBookPanel;
import com.bridevik.photobook.ui.BrowseLayoutPanel;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.PositionAndSizeDialog;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.HTTPUtils;
import com.dordefen.shared.image.AsynchImageLoader;
import com.lowagie.text.pdf.PdfReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ftpserver.LoopbackFtpServer;
import stubs.galleryserver.GalleryServer;

/** The photo book jobs through the editor's own classes: the book opened in a window as the plug-in opens it. */
public class PhotoBookTest
{
	/**
	 * Each test gets a fresh folder for the book file, generated photos, export folders and server
	 * home folders, and JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The frame that holds the window; each call of open replaces it.
	 */
	private JFrame frame;
	/**
	 * The main window of the book now open; tests reach commands, panels and the save flag through
	 * it.
	 */
	private MainWindow window;
	/**
	 * The editor made by the plugin for the window; most page and item checks go through it.
	 */
	private BookEditor editor;
	/**
	 * The saved book that openBook writes, and that save commands write back to; tests reload it
	 * to check what was saved.
	 */
	private File bookFile;

	/** A book of the first product, one picture frame on each page, saved and opened as the plug-in opens it. */
	@Before
	public void openBook() throws Exception
	{
		// Vector.firstElement throws if the product family lists no products, so setup needs at
		// least one product.
		BookProduct product = new ProductFamilyDAO().getProducts().firstElement();
		Book book = Book.createBook(product);
		// Applying "One Picture" to every regular page gives each page one empty picture frame;
		// validateBook depends on this to expect a "without a picture" report before filling.
		PageLayout layout = new PageLayoutDAO().retrieveLayout("One Picture");
		for (Page page : book.getRegularPages())
			layout.apply(page);
		// Both covers get the same cream background file from the application's data folder.
		File cream = new File(PhotoBookApp.getDataFolder(), "backgrounds/cream.png");
		book.getFrontCover().setBackground(new PageBackground(cream));
		book.getBackCover().setBackground(new PageBackground(cream));
		bookFile = new File(tmp.getRoot(), "Test.book");
		// The book goes to disk first so that the window loads it from the file, as a real open
		// does, and saveAndReopen can compare later saves against this same path.
		new BookProject(book, bookFile).save();
		// The window and its components are built on the event dispatch thread.
		onEdt(() -> open(bookFile));
	}

	private void open(File file) throws Exception
	{
		// The standard book plugin; the proof-book test calls the two-argument form with
		// ProofBookMPCPlugin instead.
		open(file, new PhotoBookMPCPlugin());
	}

	private void open(File file, PhotoBookMPCPlugin plugin) throws Exception
	{
		// Each call reloads from the file, so reopening after a save shows what was written and
		// not what the old editor held.
		BookProject project = BookProject.load(file);
		// Pages are sized before the project goes into the window.
		project.getBook().sizePages();
		window = new MainWindow();
		window.init();
		window.setProject(project);
		// The window gets both the project and an internal book built from the same Book by the
		// plugin.
		window.setInternalBook(PhotoBookMPCPlugin.makeInternalBook(project.getBook()));
		window.getSizeCalculator().setBookType(project.getBook().getType());
		window.setAssociatedFile(file);
		frame = new JFrame("Photo book");
		frame.getContentPane().add(window);
		// The page strip and fit-to-window zoom tests measure the layout at this fixed 1024 by 768
		// size.
		frame.setSize(1024, 768);
		frame.setVisible(true);
		// The editor is made only after the window is set up and showing, because makeEditor takes
		// the window and loadBook then fills it from the project's book.
		editor = plugin.makeEditor(window);
		PhotoBookMPCPlugin.loadBook(window, editor, project.getBook());
	}

	@After
	public void close() throws Exception
	{
		// Every window is disposed, not only the frame, so dialogs left open by a failed test do
		// not leak into the next one; saveAndReopen and the proof-book test also call this
		// mid-test before reopening.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	private static void waitFor(Callable<Boolean> done) throws Exception
	{
		// The job gets 60 seconds from the first check.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end)
		{
			try
			{
				// The check runs on the calling thread; an exception counts as not done yet, so
				// checks may read files still being written or folders not yet made, such as a
				// partial PDF or a null listFiles result.
				if (done.call())
					return;
			}
			catch (Exception e)
			{
				// not there yet
			}
			// Checks are made every 200 ms.
			Thread.sleep(200);
		}
		// Reached only when the deadline passes without the check ever returning true.
		fail("the job did not finish in time");
	}

	private CommandContext commands()
	{
		// The context is read from the window on each call, so it follows the window that open
		// last set.
		return window.getCommandContext();
	}

	private void fill() throws Exception
	{
		// One photo for each regular page, so autofill can use every frame.
		Vector<File> photos = photos(editor.getRegularPages().size());
		onEdt(() -> editor.autoFillBook(photos, true));
	}

	/** The picture files of each page of the book, in page order. */
	private static List<String> pictures(Vector<Page> pages)
	{
		List<String> result = new ArrayList<String>();
		for (Page page : pages)
		{
			// Each entry is the page number, a colon, then each picture's file name followed by a
			// comma, or "-" for a frame with no image; for example page 3 holding photo120-2.jpg
			// gives "3:photo120-2.jpg,". A page with a null picture list gives just "3:".
			StringBuffer sb = new StringBuffer(page.getNumber() + ":");
			if (page.getPictures() != null)
				for (PagePicture pic : page.getPictures())
					sb.append(pic.getImage() == null ? "-" : pic.getImage().getName()).append(',');
			result.add(sb.toString());
		}
		return result;
	}

	private Vector<File> photos(int count) throws Exception
	{
		// The default width of 120 gives 120 by 90 images.
		return photos(count, 120);
	}

	private Vector<File> photos(int count, int width) throws Exception
	{
		Vector<File> files = new Vector<File>();
		for (int i = 0; i < count; i++)
		{
			// Height is three quarters of the width in integer arithmetic; photos(1, 1600) gives a
			// 1600 by 1200 image.
			BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			// The red channel is (20 * i) % 255, so neighbouring photos differ in colour; for i =
			// 13 it is 260 % 255 = 5.
			g.setColor(new Color(20 * i % 255, 100, 200));
			g.fillRect(0, 0, width, width * 3 / 4);
			g.dispose();
			// The width is part of the name, so photos of another size written to the same folder
			// do not overwrite these.
			File f = new File(tmp.getRoot(), "photo" + width + "-" + i + ".jpg");
			ImageIO.write(image, "jpg", f);
			files.add(f);
		}
		return files;
	}

	@Test
	public void createBookAndAddPhotos() throws Exception
	{
		// The product's minimum page count; a new book starts with that many regular pages.
		int pages = window.getBook().getType().getMinPages();
		// The editor also counts the front and back covers, hence two more than the regular pages.
		assertEquals(pages + 2, editor.getPageCount());
		Vector<File> photos = photos(pages);
		onEdt(() -> editor.autoFillBook(photos, true));
		assertTrue(window.needsSave());
		// One picture per regular page is used, since each page has a single frame.
		assertEquals(pages, editor.getBookPictures(false).size());
		assertTrue(editor.getRegularPages().get(0).getUnusedPictureFrames().isEmpty());
	}

	@Test
	public void insertDeleteAndMovePages() throws Exception
	{
		int count = editor.getPageCount();
		onEdt(() -> {
			// Insert and delete act on the shown page, so the page is shown first.
			editor.showPage(3);
			commands().getPageInsertCommand().actionPerformed(null);
		});
		assertEquals(count + 1, editor.getPageCount());
		onEdt(() -> {
			editor.showPage(5);
			commands().getPageDeleteCommand().actionPerformed(null);
		});
		assertEquals(count, editor.getPageCount());
		EditorPage second = editor.getPage(2);
		// The move event carries the source, the page index moved from and the index moved to.
		onEdt(() -> commands().getPageMoveCommand().actionPerformed(new PageMoveEvent(this, 2, 6)));
		// The same EditorPage object moves and is renumbered, rather than being rebuilt at index
		// 6.
		assertSame(second, editor.getPagesAsVector().get(6));
		assertEquals(6, second.getPage().getNumber());
	}

	@Test
	public void undoAndRedoPageMove() throws Exception
	{
		EditorPage first = editor.getPage(1);
		// Moving page 1 to index 4 gives undo one step to reverse.
		onEdt(() -> commands().getPageMoveCommand().actionPerformed(new PageMoveEvent(this, 1, 4)));
		assertSame(first, editor.getPagesAsVector().get(4));
		assertTrue(commands().getUndoCommand().isEnabled());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		assertSame(first, editor.getPagesAsVector().get(1));
		assertTrue(commands().getRedoCommand().isEnabled());
		onEdt(() -> commands().getRedoCommand().actionPerformed(null));
		assertSame(first, editor.getPagesAsVector().get(4));
	}

	@Test
	public void saveAndReopen() throws Exception
	{
		fill();
		// Saving writes to bookFile through the command, as the user's save does.
		onEdt(() -> commands().getBookSaveCommand().actionPerformed(null));
		List<String> before = pictures(editor.extractPages());
		// The file is read directly, apart from the window, so the comparison checks what is on
		// disk.
		Book saved = BookProject.load(bookFile).getBook();
		assertEquals(before, pictures(saved.getPages()));
		assertEquals(window.getBook().getProduct().getProductID(), saved.getProduct().getProductID());
		// All windows are disposed and open then replaces frame, window and editor with a new set
		// read from the saved file.
		close();
		onEdt(() -> open(bookFile));
		assertEquals(before.size(), editor.getPageCount());
		assertEquals(before, pictures(editor.extractPages()));
	}

	@Test
	public void clearPageIsUndoneAndRedone() throws Exception
	{
		fill();
		EditorPage second = editor.getPage(2);
		// The move comes before the clear, so the undo that follows can show that it reverses only
		// the clear.
		onEdt(() -> commands().getPageMoveCommand().actionPerformed(new PageMoveEvent(this, 2, 4)));
		List<String> before = pictures(editor.extractPages());
		onEdt(() -> {
			editor.showPage(1);
			commands().getPageClearCommand().actionPerformed(null);
		});
		assertTrue(editor.getPage(1).isEmpty());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		// the page is back, and the earlier page move stays
		assertEquals(before, pictures(editor.extractPages()));
		assertSame(second, editor.getPagesAsVector().get(4));
		onEdt(() -> commands().getRedoCommand().actionPerformed(null));
		assertTrue(editor.getPage(1).isEmpty());
	}

	@Test
	public void deletedLayoutLeavesTheSavedLayouts() throws Exception
	{
		// The layout is stored in the real layout store, which outlives the test.
		PageLayout layout = new PageLayout("Layout To Delete", 0);
		layout.addPictureFrame(0.1f, 0.1f, 0.8f, 0.8f);
		assertTrue(new PageLayoutDAO().storeLayout(layout));
		try
		{
			BrowseLayoutPanel panel = window.getTopPanel().getBrowseLayoutPanel();
			// The panel reloads so that it lists the new layout, which is then selected by name.
			onEdt(() -> {
				panel.reloadLayouts();
				for (int i = 0; i < panel.getData().size(); i++)
					if (layout.getName().equals(((PageLayout)panel.getData().get(i)).getName()))
						panel.getList().setSelectedIndex(i);
				// The delete button is found in the toolbar by its action and clicked, as the user
				// would click it.
				for (Component c : panel.getToolBar().getComponents())
					if (c instanceof JButton && ((JButton)c).getAction() == panel.getController().delete)
						((JButton)c).doClick();
			});
			assertNull(new PageLayoutDAO().retrieveLayout(layout.getName()));
			// with no layout selected, Edit, Edit Copy and Delete are off
			assertFalse(panel.getController().edit.isEnabled());
			assertFalse(panel.getController().editCopy.isEnabled());
			assertFalse(panel.getController().delete.isEnabled());
		}
		finally
		{
			// Runs even when an assertion fails, so a layout the panel did not delete does not
			// stay in the store.
			new PageLayoutDAO().deleteLayout(layout);
		}
	}

	@Test
	public void captionTextIsTypedSavedAndExported() throws Exception
	{
		// The first caption of the first regular page, from the layout applied in setup.
		CaptionText caption = editor.getRegularPages().get(0).getCaptions().get(0);
		// Queued with invokeLater rather than run through onEdt, so the test thread stays free to
		// find and work the Edit Text dialog that the double click opens.
		SwingUtilities.invokeLater(() -> caption.handleDoubleClick(null));
		// Returns the showing dialog titled "Edit Text", or null when none is showing.
		Callable<JDialog> edit = () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && "Edit Text".equals(((JDialog)w).getTitle()))
					return (JDialog)w;
			return null;
		};
		waitFor(() -> edit.call() != null);
		// Every text field gets the caption, then the OK button is clicked.
		onEdt(() -> {
			JDialog dialog = edit.call();
			for (Component c : all(dialog))
				if (c instanceof JTextField)
					((JTextField)c).setText("Summer at the lake");
			for (Component c : all(dialog))
				if (c instanceof JButton && "OK".equals(((JButton)c).getText()))
					((JButton)c).doClick();
		});
		// the text is set once the dialog has returned
		waitFor(() -> edit.call() == null && "Summer at the lake".equals(caption.getCaption().getText()));
		assertEquals("Summer at the lake", caption.getCaption().getText());
		// Read on the event thread, where the editor updates the save flag.
		onEdt(() -> assertTrue(window.needsSave()));
		onEdt(() -> commands().getBookSaveCommand().actionPerformed(null));
		assertEquals("Summer at the lake", BookProject.load(bookFile).getBook().getRegularPages().get(0).getCaptions().get(0).getText());
		// the text is drawn on the page as the exports draw it
		BufferedImage page = new PrintableBook(editor).getScreenDump(1, false, 1.0);
		Rectangle r = caption.getCaption().getBounds();
		int dark = 0;
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++)
				if ((page.getRGB(x, y) & 0xff) < 64)
					dark++;
		assertTrue(dark > 50);
		// its outline and transparency are saved with it
		onEdt(() -> {
			caption.getCaption().setOutline(true);
			caption.getCaption().setTransparency(0.5f);
			// The setters are called on the caption directly and not through a command, so the
			// book is marked for saving by hand before the save command runs.
			window.markForSave(true);
			commands().getBookSaveCommand().actionPerformed(null);
		});
		// Caption is written with its package because the class is not imported.
		com.bridevik.photobook.domain.Caption saved = BookProject.load(bookFile).getBook().getRegularPages().get(0).getCaptions().get(0);
		assertTrue(saved.getOutline());
		assertEquals(0.5f, saved.getTransparency(), 0.001f);
	}

	@Test
	public void autofillOfANewProofBookFillsItsGridsWithTheFileNames() throws Exception
	{
		// The standard window is disposed; the proof book opens with its own plugin.
		close();
		File proof = new File(tmp.getRoot(), "Proof.book");
		// The proof book is saved with no layout applied, and autofill is left to build its grids.
		new BookProject(Book.createBook(new ProductFamilyDAO().getProducts().firstElement()), proof).save();
		onEdt(() -> open(proof, new ProofBookMPCPlugin()));
		Vector<File> photos = photos(14);
		onEdt(() -> editor.autoFillBook(photos, true));
		ProofBookEditorPage first = (ProofBookEditorPage)editor.getRegularPages().get(0);
		ProofBookEditorPage second = (ProofBookEditorPage)editor.getRegularPages().get(1);
		// The first page is filled to its capacity and the rest go to the second; with a capacity
		// of 12, the second page would hold 14 - 12 = 2.
		assertEquals(first.getCapacity(), first.getPictures().size());
		assertEquals(14 - first.getCapacity(), second.getPictures().size());
		// Autofill sets each grid caption to the file name of the picture it is paired with.
		for (PictureCaptionPair pair : second.getContents())
			assertEquals(pair.getPicture().getImage().getName(), pair.getCaption().getText());
		assertEquals(photos.get(0).getName(), first.getContents().get(0).getCaption().getText());
	}

	@Test
	public void everyPageIsReachedInThePageStrip() throws Exception
	{
		BrowseBookPanel strip = window.getTopPanel().getBrowseBookPanel();
		// The frame is validated first so the list has real cell bounds.
		onEdt(() -> frame.validate());
		onEdt(() -> {
			JList list = strip.getList();
			// The bounds of the last cell in the strip's list.
			Rectangle last = list.getCellBounds(list.getModel().getSize() - 1, list.getModel().getSize() - 1);
			// one row, left to right, with a scroll bar to the last page
			assertEquals(list.getCellBounds(0, 0).y, last.y);
			// The horizontal scroll bar must be showing and its maximum must reach the right edge
			// of the last cell, so scrolling can bring that page into view.
			assertTrue(strip.getScrollingList().getHorizontalScrollBar().isVisible());
			assertTrue(strip.getScrollingList().getHorizontalScrollBar().getMaximum() >= last.x + last.width);
		});
	}

	@Test
	public void printFitsTheWholePageInThePrintableArea() throws Exception
	{
		// a Letter sheet with one-inch margins
		PageFormat letter = new PageFormat();
		// 612 by 792 points is a Letter sheet; the default PageFormat's paper has a one-inch
		// imageable margin, leaving 468 by 648 points starting at 72, 72.
		BufferedImage sheet = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = sheet.createGraphics();
		g.setColor(Color.BLUE);
		// The whole sheet is blue first, so any point the page does not cover stays blue.
		g.fillRect(0, 0, 612, 792);
		onEdt(() -> new PrintableBook(editor).print(g, letter, 0));
		g.dispose();
		// the page keeps its shape: the full width of the area, centred between top and bottom
		Dimension page = editor.getRegularPages().get(0).getNonZoomSize();
		// The page is scaled to the 468-point width and centred in the 648-point height; a 600 by
		// 450 page gives height round(450 * 468 / 600) = 351 and top 72 + (648 - 351) / 2 = 220.
		int height = (int)Math.round(page.height * 468.0 / page.width), top = 72 + (648 - height) / 2;
		// Points two pixels outside the page's top and bottom edges stay blue; points just inside
		// are white.
		assertEquals(Color.BLUE.getRGB(), sheet.getRGB(306, top - 2));
		assertEquals(Color.BLUE.getRGB(), sheet.getRGB(306, top + height + 2));
		assertEquals(Color.WHITE.getRGB(), sheet.getRGB(306, top + 2));
		assertEquals(Color.WHITE.getRGB(), sheet.getRGB(306, top + height - 3));
		// One point inside the left margin at mid height is white, showing that the page starts at
		// the margin.
		assertEquals(Color.WHITE.getRGB(), sheet.getRGB(73, top + height / 2));
	}

	@Test
	public void exportAsPDF() throws Exception
	{
		fill();
		File folder = tmp.newFolder("pdf");
		File pages = new File(folder, "Test.pdf");
		// The export runs as a started job, so its output is polled rather than read at once.
		onEdt(() -> commands().newPDFExport(folder).start());
		// The file is named after the book file; reading it throws until it is complete, which
		// waitFor treats as not finished.
		waitFor(() -> new PdfReader(pages.getPath()).getNumberOfPages() == editor.getRegularPages().size());
		// The cover goes to its own one-page PDF.
		assertEquals(1, new PdfReader(new File(folder, "cover.pdf").getPath()).getNumberOfPages());
	}

	@Test
	public void exportAsJPEG() throws Exception
	{
		fill();
		File folder = tmp.newFolder("jpeg");
		int pages = editor.getRegularPages().size();
		commands().newJPEGExport(folder).start();
		// front cover, the pages, back cover
		File last = new File(folder, String.format("%03d.jpg", pages + 1));
		// The back cover is written last, so once it reads back the earlier files are checked.
		waitFor(() -> ImageIO.read(last) != null);
		for (int i = 0; i <= pages; i++)
			assertNotNull(ImageIO.read(new File(folder, String.format("%03d.jpg", i))));
		// No other file is written: 20 pages give 22 files.
		assertEquals(pages + 2, folder.list().length);
	}

	@Test
	public void validateBook() throws Exception
	{
		// Setup left every frame empty, so the book starts invalid.
		onEdt(() -> editor.revalidateBook());
		assertFalse(editor.getValidator().isBookValid());
		assertTrue(editor.getValidator().getTextReport().contains("without a picture"));
		fill();
		onEdt(() -> editor.revalidateBook());
		// The validator's report is the failure message, so a failure shows why.
		assertTrue(editor.getValidator().getTextReport(), editor.getValidator().isBookValid());
		// Appending one page to the even page count leaves an odd number.
		onEdt(() -> commands().getPageAppendCommand().actionPerformed(null));
		onEdt(() -> editor.revalidateBook());
		assertFalse(editor.getValidator().isBookValid());
		assertTrue(editor.getValidator().getTextReport().contains("odd number of pages"));
	}

	@Test
	public void applyTemplate() throws Exception
	{
		fill();
		onEdt(() -> {
			// The first template in the panel is selected and applied to the whole book.
			window.getTopPanel().getBrowseTemplatesPanel().getList().setSelectedIndex(0);
			commands().getTemplateApplyCommand().actionPerformed(null);
		});
		// the template lays the pages out with one, two and four pictures in turn, and keeps the photos
		assertEquals(1, editor.getRegularPages().get(0).getPictures().size());
		assertEquals(2, editor.getRegularPages().get(1).getPictures().size());
		assertEquals(4, editor.getRegularPages().get(2).getPictures().size());
		assertNotNull(editor.getRegularPages().get(0).getPictureBackground());
		// The photo count still equals the page count, so the template kept every photo.
		assertEquals(editor.getRegularPages().size(), editor.getBookPictures(false).size());
		// a big photo in a wide frame of a two-picture page shows in the editor, not only "Loading"
		PictureImage wide = editor.getRegularPages().get(1).getPictures().get(0);
		// A 1600 by 1200 photo, large enough to load in the background.
		File big = photos(1, 1600).get(0);
		onEdt(() -> {
			wide.setImagePath(big);
			// Editor index 2 is the second regular page, after the front cover at 0.
			editor.showPage(2);
		});
		// Done once the frame's screen image is no longer the loader's generic image, the one
		// shown while loading.
		waitFor(() -> !AsynchImageLoader.isGenericImage(wide.getScreenImage()));
	}

	@Test
	public void orderUploadsToFTP() throws Exception
	{
		File home = tmp.newFolder("ftphome");
		// Port 0 is given and the port actually used is read back with getPort for the settings
		// below.
		LoopbackFtpServer server = new LoopbackFtpServer(0, "lab", "secret", home);
		File pl = new File(tmp.getRoot(), "pl.xml");
		// A private-label settings file pointing FTP uploads at the loopback server with its user
		// and password.
		Files.write(pl.toPath(), ("<MySettings>\n"
				+ "<Item Type=\"String\" Key=\"FTPHost\">127.0.0.1:" + server.getPort() + "</Item>\n"
				+ "<Item Type=\"String\" Key=\"FTPUser\">lab</Item>\n"
				+ "<Item Type=\"String\" Key=\"FTPPassword\">secret</Item>\n"
				+ "<Item Type=\"Boolean\" Key=\"InfoOnlyUpload\">true</Item>\n"
				+ "</MySettings>\n").getBytes("UTF-8"));
		// The test settings replace the loaded private-label settings; the finally block loads the
		// application's own again.
		PrivateLabelManager.load(new File[] { pl });
		try
		{
			fill();
			onEdt(() -> commands().getBookSendToPrintCommand().actionPerformed(null));
			// the user approves the order in the upload dialog
			waitFor(() -> showing(UploadDialog.class) != null);
			onEdt(() -> {
				UploadDialog dialog = showing(UploadDialog.class);
				// Every checkbox in the dialog is ticked, then the button labelled with the
				// CAL_CONTINUE message is clicked.
				for (Component c : all(dialog))
					if (c instanceof JCheckBox)
						((JCheckBox)c).setSelected(true);
				for (Component c : all(dialog))
					if (c instanceof JButton && Messages.getString("CAL_CONTINUE").equals(((JButton)c).getText()))
						((JButton)c).doClick();
			});
			waitFor(() -> {
				// listFiles gives null until the jobs folder exists; the null access throws and
				// waitFor retries.
				File[] jobs = new File(home, "jobs").listFiles();
				// metadata.xml is awaited as the sign that the job folder holds a whole order.
				return jobs.length == 1 && new File(jobs[0], "metadata.xml").isFile();
			});
			File job = new File(home, "jobs").listFiles()[0];
			assertTrue(job.getName().startsWith("Book-"));
			// The uploaded book PDF has one page per regular page, and the cover comes as its own
			// file.
			assertEquals(editor.getRegularPages().size(), new PdfReader(new File(job, "book.pdf").getPath()).getNumberOfPages());
			assertTrue(new File(job, "cover.pdf").isFile());
		}
		finally
		{
			// The server is stopped and the settings put back even when the test fails.
			server.stop();
			PrivateLabelManager.load(Application.getPlPases());
		}
	}

	@Test
	public void shareOnlineUploadsTheBook() throws Exception
	{
		// the sharing host: the gallery service hands out book IDs and makes each book's folder, its FTP server takes the files
		File home = tmp.newFolder("sharehome");
		// Fixed ports 21 and 80, as the sharing host setting below carries no port.
		LoopbackFtpServer ftp = new LoopbackFtpServer(21, "share", "secret", home);
		GalleryServer web = new GalleryServer(80, home, "127.0.0.1");
		web.start();
		// it also answers the connection test, so the program is online and shows the page of the shared book
		BridevikUtils.GetSettings().put(HTTPUtils.kTransactionURLKey, web.getTransactionURL());
		File pl = new File(tmp.getRoot(), "pl.xml");
		Files.write(pl.toPath(), ("<MySettings>\n"
				+ "<Item Type=\"String\" Key=\"SharingHost\">127.0.0.1</Item>\n"
				+ "<Item Type=\"String\" Key=\"SharingUser\">share</Item>\n"
				+ "<Item Type=\"String\" Key=\"SharingPassword\">secret</Item>\n"
				+ "</MySettings>\n").getBytes("UTF-8"));
		PrivateLabelManager.load(new File[] { pl });
		try
		{
			fill();
			onEdt(() -> commands().getBookShareCommand().actionPerformed(null));
			// The first book ID that the gallery hands out gives folder 1.
			File book = web.getBookFolder(1);
			// config.xml is awaited as the sign that the upload is complete.
			waitFor(() -> new File(book, "config.xml").isFile());
			int pages = editor.getRegularPages().size();
			assertNotNull(ImageIO.read(new File(book, "front_cover.jpg")));
			// Pages are named Page_ with a three-digit number; checking the last one shows that
			// all page numbers were reached.
			assertNotNull(ImageIO.read(new File(book, String.format("Page_%03d.jpg", pages))));
			assertNotNull(ImageIO.read(new File(book, "back_cover.jpg")));
			assertNotNull(ImageIO.read(new File(book, "empty.jpg")));
			// One image per page plus front_cover.jpg, back_cover.jpg, empty.jpg and config.xml:
			// 20 pages give 24 files.
			assertEquals(pages + 4, book.list().length);
			assertTrue(new String(Files.readAllBytes(new File(book, "config.xml").toPath()), "UTF-8")
					.contains("<page>../../data/web_book_share/user/1/1/front_cover.jpg</page>"));
			// the program then shows the book's page at the sharing host, which says that it is shared
			waitFor(() -> {
				for (Window w : Window.getWindows())
					for (Component c : all(w))
						if (w.isShowing() && c instanceof JEditorPane
								&& ((JEditorPane)c).getText().contains("This photo book is shared: " + (pages + 3) + " pictures"))
							return true;
				return false;
			});
		}
		finally
		{
			// Settings, servers and private-label data are restored even when the test fails.
			BridevikUtils.GetSettings().remove(HTTPUtils.kTransactionURLKey);
			web.stop();
			ftp.stop();
			PrivateLabelManager.load(Application.getPlPases());
		}
	}

	@Test
	public void changeBookProduct() throws Exception
	{
		// The second product of the family, which the dialog's combo boxes are set to.
		BookProduct other = new ProductFamilyDAO().getProducts().get(1);
		// Queued with invokeLater because the command opens a dialog, and the test thread must
		// stay free to work it.
		SwingUtilities.invokeLater(() -> commands().getBookChangeCommand().actionPerformed(null));
		waitFor(() -> showing(JDialog.class) != null);
		onEdt(() -> {
			JDialog dialog = showing(JDialog.class);
			for (Component c : all(dialog))
				if (c instanceof JComboBox)
					((JComboBox)c).setSelectedIndex(1);
			((JOptionPane)all(dialog).stream().filter(c -> c instanceof JOptionPane).findFirst().get())
					.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		});
		// The change is done once the window's book reports the new product's ID.
		waitFor(() -> window.getBook().getProduct().getProductID() == other.getProductID());
		onEdt(() -> {});
		// Page width is compared in points: the product's corrected width times 72, both sides
		// rounded.
		assertEquals(Math.round(other.getCorrectedWidth() * 72f), Math.round(editor.extractPages().get(1).getWidth()));
		// The book gets the new product's minimum page count.
		assertEquals(other.getMinPages(), editor.getRegularPages().size());
	}

	@Test
	public void enhanceAllAndUndo() throws Exception
	{
		fill();
		onEdt(() -> commands().getEnhanceAllImages().actionPerformed(null));
		PictureImage pic = editor.getRegularPages().get(0).getPictures().get(0);
		// The first picture of the first page stands for all pictures after enhance-all.
		assertTrue(pic.hasImageEnhancment());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		// One undo reverses the whole enhance-all step.
		assertFalse(pic.hasImageEnhancment());
	}

	@Test
	public void singlePageViewAndBackToSpreads() throws Exception
	{
		onEdt(() -> {
			// The shown page decides which page single view starts on.
			editor.showPage(2);
			commands().getSinglePageDisplay().actionPerformed(null);
		});
		assertEquals(List.of(editor.getPage(2)), shownPages());
		onEdt(() -> editor.showPage(3));
		assertEquals(List.of(editor.getPage(3)), shownPages());
		onEdt(() -> editor.showPage(0));
		// Index 0, the front cover, also shows alone.
		assertEquals(List.of(editor.getPage(0)), shownPages());
		onEdt(() -> {
			editor.showPage(2);
			commands().getSpreadPageDisplay().actionPerformed(null);
		});
		// Back in spreads, showing page 2 shows pages 2 and 3 side by side.
		assertEquals(List.of(editor.getPage(2), editor.getPage(3)), shownPages());
	}

	@Test
	public void cutPasteAlignAndDeleteAnItem() throws Exception
	{
		EditorPage first = editor.getPage(1), other = editor.getPage(3);
		// The first item on page 1 that holds a picture, from the frame setup placed there; get
		// throws if there is none.
		EditorPage item = first.getItems().stream().filter(i -> i.getItsComponent() instanceof PictureImage).findFirst().get();
		onEdt(() -> {
			editor.showPage(1);
			item.setSelected(true);
			commands().getItemCutCommand().actionPerformed(null);
		});
		assertFalse(first.getItems().contains(item));
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		// Undo puts the same item object back on the page it was cut from.
		assertSame(first, item.getParent());
		onEdt(() -> commands().getRedoCommand().actionPerformed(null));
		assertFalse(first.getItems().contains(item));
		onEdt(() -> {
			editor.showPage(3);
			// Paste goes to the shown page, page 3, and moves the same object there.
			commands().getItemPasteCommand().actionPerformed(null);
		});
		assertSame(other, item.getParent());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		assertFalse(other.getItems().contains(item));
		onEdt(() -> commands().getRedoCommand().actionPerformed(null));
		assertSame(other, item.getParent());
		// aligned to the page, at the editor's zoom: the item is centred on the page as saved
		onEdt(() -> {
			// The item is moved off centre first, so the alignment has something to change.
			item.setItemBounds(new Rectangle(10, 10, 100, 80));
			item.setSelected(true);
			commands().getItemAlignToPageCommand().actionPerformed(null);
		});
		int middle = other.getNonZoomSize().height / 2;
		PagePicture picture = ((PictureImage)item.getItsComponent()).getPagePicture();
		assertTrue(other.extractPage().getPictures().contains(picture));
		Rectangle saved = picture.getBounds();
		// The saved picture's centre, in page units, must lie within 2 of half the page's unzoomed
		// height.
		assertEquals(middle, saved.y + saved.height / 2, 2);
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		assertEquals(10, item.getItemBounds().y, 1);
		onEdt(() -> commands().getRedoCommand().actionPerformed(null));
		// 40 is half the item's height of 80, so this is the item's centre after redo.
		assertEquals(middle, item.getItemBounds().y + 40, 2);
		// turned a quarter right, kept with the picture; undo turns it back
		onEdt(() -> commands().getItemRotateRightCommand().actionPerformed(null));
		// The rotation is polled, and so is the undo command, since both are checked only when
		// ready.
		waitFor(() -> picture.getRotation() == 90 && commands().getUndoCommand().isEnabled());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		waitFor(() -> picture.getRotation() == 0);
		onEdt(() -> commands().getItemRemoveCommand().actionPerformed(null));
		assertFalse(other.getItems().contains(item));
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		assertSame(other, item.getParent());
		onEdt(() -> commands().getRedoCommand().actionPerformed(null));
		// After redo the removal also reaches the extracted page, not only the editor's items.
		assertFalse(other.extractPage().getPictures().contains(picture));
		// several items of a page deleted together come back in their order on undo
		onEdt(() -> {
			editor.showPage(1);
			// Two picture frames and a caption are added to page 1, so that several items are
			// deleted at once.
			commands().getPictureAddHorizontalCommand().actionPerformed(null);
			commands().getPictureAddVerticalCommand().actionPerformed(null);
			commands().getCaptionAddCommand().actionPerformed(null);
		});
		Vector<EditorPage> before = first.getItems();
		assertTrue(before.size() > 3);
		onEdt(() -> {
			for (EditorPage each : before)
				each.setSelected(true);
			commands().getItemRemoveCommand().actionPerformed(null);
		});
		assertTrue(first.getItems().isEmpty());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		// Vector equality compares the items in order, so undo must restore the original order.
		assertEquals(before, first.getItems());
	}

	@Test
	public void aSecondPasteAddsACopyOfTheCutItem() throws Exception
	{
		EditorPage first = editor.getPage(1), other = editor.getPage(3);
		EditorPage item = first.getItems().stream().filter(i -> i.getItsComponent() instanceof PictureImage).findFirst().get();
		int before = other.getItems().size();
		onEdt(() -> {
			editor.showPage(1);
			item.setSelected(true);
			// Cut, then two pastes onto page 3 in one event-thread task.
			commands().getItemCutCommand().actionPerformed(null);
			editor.showPage(3);
			commands().getItemPasteCommand().actionPerformed(null);
			commands().getItemPasteCommand().actionPerformed(null);
		});
		assertSame(other, item.getParent());
		// The first paste places the cut item itself; the second adds a copy, so page 3 gains two
		// items.
		assertEquals(before + 2, other.getItems().size());
		// undoing the second paste leaves the first one's item
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		assertSame(other, item.getParent());
		assertEquals(before + 1, other.getItems().size());
	}

	@Test
	public void positionAndSizeInInchesAtTheEditorsZoom() throws Exception
	{
		EditorPage page = editor.getPage(1);
		EditorPage item = page.getItems().stream().filter(i -> i.getItsComponent() instanceof PictureImage).findFirst().get();
		Rectangle before = new Rectangle(item.getItemBounds());
		// A scale other than 1 shows that the dialog converts from page units, not screen pixels.
		assertTrue(page.getScale() != 1.0);
		// Queued because the command opens the dialog, which the test thread must then work.
		SwingUtilities.invokeLater(() -> {
			editor.showPage(1);
			item.setSelected(true);
			commands().getItemPositionAndSizeCommand().actionPerformed(null);
		});
		waitFor(() -> showing(PositionAndSizeDialog.class) != null);
		PositionAndSizeDialog dialog = showing(PositionAndSizeDialog.class);
		List<JTextField> fields = new ArrayList<JTextField>();
		for (Component c : all(dialog))
			if (c instanceof JTextField)
				fields.add((JTextField)c);
		// the item's place on the page, in inches
		assertEquals(before.x / 72.0, Double.parseDouble(fields.get(0).getText()), 0.01);
		assertEquals(before.width / 72.0, Double.parseDouble(fields.get(2).getText()), 0.01);
		JButton ok = (JButton)all(dialog).stream()
				.filter(c -> c instanceof JButton && com.bridevik.Messages.getString("OK").equals(((JButton)c).getText())).findFirst().get();
		// a value that is no number keeps the dialog open with its message
		SwingUtilities.invokeLater(() -> {
			fields.get(0).setText("abc");
			ok.doClick();
		});
		waitFor(() -> message(dialog) != null);
		onEdt(() -> {
			JDialog message = message(dialog);
			// The message dialog is the other showing dialog, titled with the INVALID_VALUE
			// message.
			assertEquals(com.bridevik.Messages.getString("INVALID_VALUE"), message.getTitle());
			message.dispose();
		});
		assertTrue(dialog.isShowing());
		onEdt(() -> {
			// Inches for x, y, width and height.
			String[] values = { "1", "1", "3", "2" };
			for (int i = 0; i < 4; i++)
				fields.get(i).setText(values[i]);
			ok.doClick();
		});
		assertFalse(dialog.isShowing());
		// 1, 1, 3 and 2 inches are 72, 72, 216 and 144 page units.
		assertEquals(new Rectangle(72, 72, 216, 144), item.getItemBounds());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		assertEquals(before, item.getItemBounds());
	}

	@Test
	public void zoomInAndOutFromTheToolbar() throws Exception
	{
		EditorPage page = editor.getPage(0);
		// The fit-to-window scale, from which each zoom step is measured.
		double fit = page.getScale();
		List<JButton> zoom = new ArrayList<JButton>();
		// Zoom buttons are taken in toolbar order by tooltip; String.valueOf turns a missing
		// tooltip into "null", so it is skipped.
		for (Component c : all(window.getToolBar()))
			if (c instanceof JButton && String.valueOf(((JButton)c).getToolTipText()).startsWith("Zoom"))
				zoom.add((JButton)c);
		// zoom in, then out twice: an eighth of the fitting size each step
		onEdt(() -> zoom.get(1).doClick());
		// Index 1 zooms in by an eighth of the fit scale, and index 0 zooms out by the same.
		assertEquals(fit * 9 / 8, page.getScale(), 0.02);
		onEdt(() -> {
			zoom.get(0).doClick();
			zoom.get(0).doClick();
		});
		// One step in and two out leave 7/8 of the fit scale.
		assertEquals(fit * 7 / 8, page.getScale(), 0.02);
	}

	@Test
	public void borderFromTheBordersTabFramesAPicture() throws Exception
	{
		fill();
		JList list = window.getTopPanel().getBrowseBordersPanel().getList();
		PictureBorder border = (PictureBorder)list.getModel().getElementAt(0);
		// The first border in the panel is Thin Black.
		assertEquals("Thin Black", border.getText());
		EditorPage item = editor.getPage(1).getItems().stream().filter(i -> i.getItsComponent() instanceof PictureImage).findFirst().get();
		PictureImage picture = (PictureImage)item.getItsComponent();
		onEdt(() -> editor.showPage(1));
		// The border object is dropped onto the frame's component, as a drag from the borders tab
		// delivers it.
		drop(item, border);
		assertEquals("Thin Black", picture.getPagePicture().getBorder());
		// drawn on the page as the PDF export draws it: the picture's edge is black
		BufferedImage[] shown = new BufferedImage[1];
		onEdt(() -> shown[0] = editor.getPage(1).getAsBufferedImage(editor.getPage(1).getSize()));
		// The point is just inside the item's left edge, past its selection area; masking each
		// channel with 0xc0 leaves zero only when every channel is below 64, so near black.
		assertEquals(0, shown[0].getRGB(item.getX() + EditorPage.SELECTION_SIZE, item.getY() + item.getHeight() / 2) & 0xc0c0c0);
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		assertEquals(null, picture.getPagePicture().getBorder());
		onEdt(() -> {
			commands().getRedoCommand().actionPerformed(null);
			commands().getBookSaveCommand().actionPerformed(null);
		});
		// The picture of editor page 1 is the first picture of the first regular page in the saved
		// book.
		assertEquals("Thin Black", BookProject.load(bookFile).getBook().getRegularPages().get(0).getPictures().get(0).getBorder());
	}

	@Test
	public void photoDroppedOnAFrameFillsIt() throws Exception
	{
		File photo = photos(1).get(0);
		EditorPage item = editor.getPage(1).getItems().stream().filter(i -> i.getItsComponent() instanceof PictureImage).findFirst().get();
		PictureImage picture = (PictureImage)item.getItsComponent();
		onEdt(() -> editor.showPage(1));
		// A file list is dropped, as a drag of files from the photo panel delivers it.
		drop(item, List.of(photo));
		assertEquals(photo, picture.getImagePath());
		onEdt(() -> commands().getUndoCommand().actionPerformed(null));
		// Undo leaves the frame holding its placeholder again.
		assertTrue(picture.isDefaultPlaceHolder());
		onEdt(() -> {
			commands().getRedoCommand().actionPerformed(null);
			commands().getBookSaveCommand().actionPerformed(null);
		});
		assertEquals(photo, BookProject.load(bookFile).getBook().getRegularPages().get(0).getPictures().get(0).getImage());
	}

	@Test
	public void editsOutsideTheUndoHistoryMarkTheBookForSaving() throws Exception
	{
		// A freshly opened book has nothing to save.
		assertFalse(window.needsSave());
		Component picture = editor.getPage(1).getItems().get(0).getItsComponent();
		PageLayout layout = new PageLayoutDAO().retrieveLayout("One Picture");
		List<Runnable> edits = List.of(
				() -> commands().getCaptionAddCommand().actionPerformed(null),
				() -> commands().getPictureAddHorizontalCommand().actionPerformed(null),
				() -> commands().getPictureAddVerticalCommand().actionPerformed(null),
				// an item dragged by the mouse
				() -> {
					// Press at x 5, then drag and release at x 30, all at y 5, with no modifiers
					// and a click count of 1.
					int pressed = java.awt.event.MouseEvent.MOUSE_PRESSED;
					for (int id : new int[] { pressed, java.awt.event.MouseEvent.MOUSE_DRAGGED, java.awt.event.MouseEvent.MOUSE_RELEASED })
						picture.dispatchEvent(new java.awt.event.MouseEvent(picture, id, 0, 0, id == pressed ? 5 : 30, 5, 1, false));
				},
				() -> window.getTopPanel().getBrowseLayoutPanel().getController().edit.actionPerformed(new com.bridevik.photobook.command.event.PageLayoutEvent(this, layout)),
				() -> {
					window.getTopPanel().getBrowseTemplatesPanel().getList().setSelectedIndex(0);
					commands().getTemplateApplyCommand().actionPerformed(null);
				},
				() -> commands().getApplyToAllDropShadowCommand().actionPerformed(null),
				() -> commands().getPageInsertCommand().actionPerformed(null),
				() -> commands().getPageDeleteCommand().actionPerformed(null),
				() -> {
					editor.showPage(0);
					commands().getPageRemoveBackgroundCommand().actionPerformed(null);
				});
		// Page 1 is shown so that the item and page commands act on it.
		onEdt(() -> editor.showPage(1));
		for (Runnable edit : edits)
		{
			// The flag is cleared before each edit, so each edit must set it on its own.
			onEdt(() -> {
				window.markForSave(false);
				edit.run();
			});
			assertTrue(window.needsSave());
		}
	}

	/** Drops the data on the item as a drag from a panel of the editor does. */
	private static void drop(EditorPage item, Object data) throws Exception
	{
		// The data is wrapped in a transferable with the flavors a drag from the matching panel
		// carries.
		Transferable t = transferable(data);
		DropTarget target = item.getItsComponent().getDropTarget();
		// The drop target is called directly, with no drag session; the event is dropped at (5, 5)
		// with the copy action.
		onEdt(() -> target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY) {
			// The overrides hand the listener the data directly, since there is no real transfer
			// to read it from.
			public Transferable getTransferable() { return t; }
			public DataFlavor[] getCurrentDataFlavors() { return t.getTransferDataFlavors(); }
		}));
	}

	/** A dialog showing other than the one given. */
	private static JDialog message(JDialog other)
	{
		// The first showing dialog other than the given one, in Window.getWindows order; null when
		// none.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w != other && w.isShowing())
				return (JDialog)w;
		return null;
	}

	/** The pages the book view shows, left to right. */
	private List<Component> shownPages()
	{
		List<Component> result = new ArrayList<Component>();
		// Only the editor pages among the view's children are kept.
		for (Component c : editor.getView().getComponents())
			if (c instanceof EditorPage)
				result.add(c);
		// Sorted by x, so the order is left to right whatever the child order.
		result.sort((a, b) -> a.getX() - b.getX());
		return result;
	}

	private static <T> T showing(Class<T> type)
	{
		// isInstance also matches subclasses, so JDialog.class finds any showing dialog; null when
		// none is showing.
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	private static List<Component> all(Container root)
	{
		// A depth-first list, each component before its own children; the root itself is not
		// included.
		List<Component> result = new ArrayList<Component>();
		for (Component c : root.getComponents())
		{
			result.add(c);
			if (c instanceof Container)
				result.addAll(all((Container)c));
		}
		return result;
	}
}
