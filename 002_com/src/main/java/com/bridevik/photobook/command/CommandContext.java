/*
 * Builds every command of one photo book window once and holds them for the window's menus and
 * toolbar. Most commands are Command objects that run a piece of code, many of them as methods
 * below. They reach the book through the window, its UI context and the current BookEditor, and
 * mark the window for saving when they change the book. Undo and redo follow a CommandUndoManager
 * set later through setUndoHandler; clearUndo must be called to bring their enabled state up to
 * date. Steps that should be undoable are wrapped in framework commands (EnhanceImageCommand,
 * RotateCommand), whose callbacks register them with the window.
 */
package com.bridevik.photobook.command;

import com.bridevik.Messages;
import com.bridevik.framework.commands.CommandUndoManager;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.framework.uipanel.commands.EnhanceImageCommand;
import com.bridevik.framework.uipanel.commands.RotateCommand;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.output.printControlers.JPEGPrintController;
import com.bridevik.output.printControlers.LocalPrinting;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.PhotoBookMPCPlugin;
import com.bridevik.photobook.dao.BookTemplateDAO;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookTheme;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.BookView;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.output.BookPrintManager;
import com.bridevik.photobook.output.CreateProofExportBook;
import com.bridevik.photobook.output.ExportBook;
import com.bridevik.photobook.output.PrintableBook;
import com.bridevik.photobook.output.ShareExportBook;
import com.bridevik.photobook.ui.BrowseThemesPanel;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.dialog.PositionAndSizeDialog;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.wizard.ChangeBookWizard;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.PluginHost;
import com.bridevik.swing.MyJFileChooser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * All commands of the photo book window, made once per window, for its menus and toolbar and
 * for the editor to enable and disable.
 */
public class CommandContext
{
	/** A command whose work is given as code. */
	private static class Command extends SimpleCommand
	{
		private static final long serialVersionUID = 1L;

		private final Runnable work;

		Command(String label, MainWindow window, Runnable work)
		{
			super(label, window);
			this.work = work;
		}

		public void doIt()
		{
			// A command made with null work does nothing, not even log.
			if (work != null)
			{
				logStart();
				work.run();
				logEnd();
			}
		}
	}

	/** Undo or redo of the window's undo manager. */
	private class UndoRedoCommand extends SimpleCommand
	{
		private static final long serialVersionUID = 1L;

		private final boolean undo;

		UndoRedoCommand(String label, MainWindow owner, boolean undo)
		{
			super(label, owner);
			this.undo = undo;
			// Starts disabled; refresh enables it only once there is something to undo or redo.
			setEnabled(false);
		}

		public void doIt()
		{
			if (undo)
				window.performUndo();
			else
				window.performRedo();
			window.updateMenus();
		}

		public void refresh()
		{
			// With no undo manager set, both undo and redo stay disabled.
			setEnabled(undoHandler != null && (undo ? undoHandler.hasUndo() : undoHandler.hasRedo()));
		}
	}

	private MainWindow window;
	/**
	 * Null until setUndoHandler, which the window must call before undo or redo can be enabled.
	 */
	private CommandUndoManager undoHandler = null;

	private final SimpleCommand undo, redo;
	private final SimpleCommand bookClose, bookSave, bookSaveAs, pageSaveAsLayout, pageSetup, bookPrint,
			bookExportAsPDF, bookExportAsJPEG, bookShare, createProof, validateBook, bookSendToPrint, bookChange,
			bookAutofill, enhanceAll, enhanceRemoveAll, templateApply, applyToAllDropShadow, spreadPageDisplay,
			singlePageDisplay, showBookThemeDialog, pageDelete, pageInsert, pageAppend, pageClear,
			pageRemoveBackground, pageRemoveBackgroundOverlay, captionAdd, pictureAddHorizontal, pictureAddVertical;
	private final PageMoveCommand pageMove;
	private final SimpleCommand itemCut, itemPaste, itemRemove, itemAlignToPage, itemPositionAndSize, itemRotateLeft,
			itemRotateRight;
	/**
	 * Null until page setup returns a format. Print then uses it in place of the book's own page
	 * format.
	 */
	private PageFormat printFormat = null;

	public CommandContext(MainWindow window)
	{
		this.window = window;
		undo = new UndoRedoCommand("Undo", window, true);
		redo = new UndoRedoCommand("Redo", window, false);
		bookClose = make("Close", () -> {
			// Close works only when the host application is a PluginHost; otherwise the command
			// does nothing.
			if (ApplicationHost.getInstance().getApplication() instanceof PluginHost)
				((PluginHost)ApplicationHost.getInstance().getApplication()).closeActivePlugin();
		});
		bookSave = make("Save", () -> window.save());
		bookSaveAs = make("Save As...", () -> saveAs());
		pageSaveAsLayout = make("Save Page as Layout", () -> saveAsLayout());
		pageSetup = make("Page Setup...", () -> {
			PageFormat format = PrinterJob.getPrinterJob().pageDialog(getPrintPageFormat());
			if (format != null)
				printFormat = format;
		});
		bookPrint = make("Print...", () -> new LocalPrinting(window, frame(), printable(), InStoreManager.hasLicense()) {
			protected boolean init()
			{
				// init returns false if the print dialog is dismissed or prePrinting turns the job
				// down.
				fPrintJob.setPrintable(view.getPrintable(), getPrintPageFormat());
				return fPrintJob.printDialog() && view.prePrinting(parentFrame, has_license);
			}
		}.start());
		bookExportAsPDF = make("Export as PDF...", () -> {
			File folder = chooseFolder("Export as PDF");
			if (folder != null)
				newPDFExport(folder).start();
		});
		bookExportAsJPEG = make("Export as JPEG...", () -> {
			File folder = chooseFolder("Export as JPEG");
			if (folder != null)
				newJPEGExport(folder).start();
		});
		bookShare = make("Share...", () -> new ShareExportBook(window, frame(), printable()).start());
		createProof = make("Create Proof...", () -> new CreateProofExportBook(window, frame(), printable()).start());
		validateBook = make("Check Book", () -> {
			// Revalidates before showing the report, so the report reflects the current pages.
			editor().revalidateBook();
			editor().getValidator().showReport();
		});
		bookSendToPrint = make("Order Book...", () -> new BookPrintManager(window).printBook());
		bookChange = make("Change Book...", () -> changeBook());
		bookAutofill = make("Autofill Book", () -> autofill());
		enhanceAll = make("Enhance All Pictures", () -> enhanceAll(true));
		enhanceRemoveAll = make("Remove All Enhancements", () -> enhanceAll(false));
		templateApply = make("Apply Template", () -> {
			Object summary = window.getTopPanel().getBrowseTemplatesPanel().getList().getSelectedValue();
			if (summary instanceof BookTemplateSummary)
				editor().handleBookTemplate((BookTemplateSummary)summary);
		});
		applyToAllDropShadow = make("Drop Shadow on All Pictures", () -> {
			for (PictureImage pic : editor().getPagePictures())
				pic.setDropShadow(true);
			window.markForSave(true);
		});
		spreadPageDisplay = make("Spread View", () -> editor().getView().setViewType(BookView.SPREAD_VIEW));
		singlePageDisplay = make("Single Page View", () -> editor().getView().setViewType(BookView.SINGLE_VIEW));
		showBookThemeDialog = make("Book Themes...", () -> showThemes());
		pageDelete = make("Delete Page", () -> {
			EditorPage page = editor().getCurrentPage();
			// Covers and the spine are never deleted. With no current page, nothing happens.
			if (page != null && !page.isCover() && !page.isSpine())
			{
				editor().removePage(page);
				window.markForSave(true);
			}
		});
		// Inserts at the current page's number, but never below 1. A current number of 0 gives a
		// new page 1.
		pageInsert = make("Insert Page", () -> addPage(Math.max(1, editor().getCurrentPageNumber())));
		// Uses the page count minus one as the number. With 10 pages the new page is numbered 9.
		pageAppend = make("Append Page", () -> addPage(editor().getPageCount() - 1));
		pageClear = new PageClearCommand("Clear Page", window);
		pageClear.setEnabled(false);
		// Assumes a current page; it is not checked here.
		pageRemoveBackground = make("Remove Background", () -> editor().getCurrentPage().removePictureBackground());
		pageRemoveBackgroundOverlay = make("Remove Background Overlay", () -> {
			EditorPage page = editor().getCurrentPage();
			Page p = page.extractPage();
			if (p.getBackground() != null)
				p.getBackground().setOverlay(null);
			// The page is cleared and rebuilt from its extracted model, so the editor shows the
			// model without the overlay.
			page.clear(true);
			page.loadPage(p);
		});
		captionAdd = make("Add Text", () -> addItem(false, true));
		pictureAddHorizontal = make("Add Horizontal Picture", () -> addItem(true, true));
		pictureAddVertical = make("Add Vertical Picture", () -> addItem(true, false));
		pageMove = new PageMoveCommand("Move Page", window);
		itemCut = new ItemCutCommand("Cut", window);
		itemPaste = new ItemPasteCommand("Paste", window);
		// Paste follows the shared clipboard through flavour events. The direct call sets its
		// state from what the clipboard already holds when the window opens.
		PhotoBookApp.getClipboard().addFlavorListener((ItemPasteCommand)itemPaste);
		((ItemPasteCommand)itemPaste).flavorsChanged(null);
		itemRemove = new ItemRemoveCommand("Delete", window);
		itemAlignToPage = new ItemAlignToPageCommand("Align to Page", window);
		// These three commands are made directly rather than through make, so they are not
		// disabled here.
		itemPositionAndSize = new Command("Position and Size...", window, () -> showPositionAndSize());
		itemRotateLeft = new Command("Rotate Left", window, () -> rotate(-90));
		itemRotateRight = new Command("Rotate Right", window, () -> rotate(90));
	}

	private SimpleCommand make(String label, Runnable work)
	{
		SimpleCommand command = new Command(label, window, work);
		// Every command from make starts disabled until the window's code enables it.
		command.setEnabled(false);
		return command;
	}

	private BookEditor editor()
	{
		return window.getUIContext().getBookEditor();
	}

	/** Writes the book to the file, which becomes its project's file; the window's save calls this. */
	public boolean save(File file)
	{
		try
		{
			if (window.getProject() == null)
				return false;
			// The editor holds the live pages and spine, so they are copied back into the book
			// before the project is written.
			window.getBook().setPages(editor().extractPages());
			window.getBook().setSpine(editor().extractSpine());
			window.getProject().setFile(file);
			window.getProject().save();
			return true;
		}
		catch (Exception e)
		{
			// Any failure, including an exception from the project's save, is logged and reported
			// as false, leaving the old file as it was.
			PhotoBookApp.getLogger().error("Saving the book failed", e);
			return false;
		}
	}

	/** Saves the book under a name the user gives, beside its file; the host lists it under that name. */
	private void saveAs()
	{
		String name = JOptionPane.showInputDialog(window, Messages.getString("SAVEAS.ProjectName"),
				Messages.getString("SAVE_NAME"), JOptionPane.PLAIN_MESSAGE);
		// Cancel, a blank name or no project all end the command without saving.
		if (name == null || name.trim().length() == 0 || window.getProject() == null)
			return;
		// The name is trimmed and gets the book suffix in the current file's folder, so "Trip "
		// becomes "Trip.book" beside the present book.
		File file = new File(window.getProject().getFile().getParentFile(), name.trim() + PhotoBookMPCPlugin.FILE_EXTENSION);
		// An existing file is never overwritten; the user only gets a message.
		if (file.exists())
			JOptionPane.showMessageDialog(window, Messages.getString("SAVEAS.ProjectExist"));
		else if (window.actualSave(file) != null)
		{
			window.setAssociatedFile(file);
			window.markForSave(false);
			window.fireSavedAs();
		}
	}

	private JFrame frame()
	{
		// Null when the window is not inside a JFrame.
		return (JFrame)SwingUtilities.getAncestorOfClass(JFrame.class, window);
	}

	private PrintableBook printable()
	{
		return new PrintableBook(editor());
	}

	/** The page format chosen in page setup, else the book's page. */
	private PageFormat getPrintPageFormat()
	{
		return printFormat != null ? printFormat : printable().getActualPageFormat();
	}

	private File chooseFolder(String title)
	{
		return MyJFileChooser.selectFolder(window, null, title, "Export", null, JFileChooser.DIRECTORIES_ONLY, false);
	}

	/** The PDF export of the open book into the folder: its cover and its pages, one file each. */
	public ExportBook newPDFExport(File folder)
	{
		String name = window.getProject() == null ? "Book" : window.getProject().getName();
		// With a project named "Trip", the files are cover.pdf and Trip.pdf; with no project,
		// cover.pdf and Book.pdf.
		File[] files = { new File(folder, "cover.pdf"), new File(folder, name + ".pdf") };
		return new ExportBook(window, frame(), printable(), folder, files, InStoreManager.hasLicense());
	}

	/**
	 * The JPEG export of the open book into the folder: the front cover (000.jpg), one image a
	 * page, then the back cover.
	 */
	public JPEGPrintController newJPEGExport(final File folder)
	{
		return new JPEGPrintController(window, frame(), printable(), InStoreManager.hasLicense()) {
			{
				// The instance initializer sets the output folder before the controller is
				// started.
				outputFolder = folder;
			}

			protected BufferedImage getBackCoverPage()
			{
				// The back cover is dumped as the page numbered one past the actual page count;
				// with 20 pages that is page 21.
				return view.getScreenDump(view.getActualPageCount() + 1, false, getScale());
			}
		};
	}

	/** Turns the enhancement of every user picture of the book on or off, as one undoable step. */
	private void enhanceAll(boolean on)
	{
		Vector<BaseImage> pictures = new Vector<BaseImage>();
		Vector<Component> parents = new Vector<Component>();
		// Only the user's own pictures are affected, not default placeholders. parents holds each
		// picture's container at the same index.
		for (PictureImage pic : editor().getBookImages())
			if (pic.isUserImage() && !pic.isDefaultPlaceHolder())
			{
				pictures.add(pic);
				parents.add(pic.getParent());
			}
		// With no qualifying picture, no command is made, so nothing is added to undo.
		if (pictures.isEmpty())
			return;
		// The callback registers the command with the window and refreshes the menus, which is
		// what makes the step undoable.
		new EnhanceImageCommand(command -> {
			window.registerCommand(command);
			window.updateMenus();
		}, pictures.toArray(new BaseImage[0]), parents.toArray(new Component[0]), on).doIt();
	}

	/** The book takes the product chosen in the change book wizard: pages are added or removed to fit it. */
	private void changeBook()
	{
		final ChangeBookWizard wizard = new ChangeBookWizard(window);
		wizard.setBookProduct(window.getBook().getProduct());
		// The book is changed only when the wizard's callback runs, not when display returns.
		wizard.setCallback(() -> changeBook(wizard.getNewBookProduct()));
		wizard.display();
	}

	private void changeBook(BookProduct product)
	{
		BookEditor editor = editor();
		// Pages are appended at the end until the product's minimum is met. A minimum of 20 with
		// 16 regular pages adds four.
		while (editor.getRegularPages().size() < product.getMinPages())
			addPage(editor.getPageCount() - 1);
		// Surplus pages are removed from the end, so the last regular pages are lost first.
		while (editor.getRegularPages().size() > product.getMaxPages())
			editor.removePage(editor.getRegularPages().lastElement());
		Book book = window.getBook();
		// The edited pages go back into the book before the product changes, so sizePages and
		// reloadBook work on the current content.
		book.setPages(editor.extractPages());
		book.setSpine(editor.extractSpine());
		book.setProduct(product);
		book.sizePages();
		window.getSizeCalculator().setBookType(product);
		editor.reloadBook(book);
		window.getTopPanel().getBrowseLayoutPanel().reloadLayouts(product);
		window.getTopPanel().getBrowseTemplatesPanel().loadTemplates(product.getOrientation());
		editor.revalidateBook();
		// The editor ends on the front cover, and the book is marked as changed.
		editor.showPage(Page.FRONT_COVER_NUMBER);
		window.markForSave(true);
	}

	/** Lets the user pick a theme and lays the book out with the theme's template. */
	private void showThemes()
	{
		BrowseThemesPanel panel = new BrowseThemesPanel();
		panel.loadThemes();
		panel.setPreferredSize(new Dimension(200, 400));
		if (JOptionPane.showConfirmDialog(window, panel, "Book Themes", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		Object theme = panel.getList().getSelectedValue();
		if (!(theme instanceof BookTheme))
			return;
		// Templates are read through the DAO with argument 0. Each one whose name matches the
		// theme's template name is applied in turn.
		for (BookTemplateSummary summary : new BookTemplateDAO().retrieveTOC(0))
			if (summary.getName().equals(((BookTheme)theme).getTemplateName()))
			{
				editor().handleBookTemplate(summary);
				window.getBook().setThemeName(((BookTheme)theme).getName());
				window.markForSave(true);
			}
	}

	/** Keeps the frames of the current page as a new layout of the layout list. */
	private void saveAsLayout()
	{
		String name = JOptionPane.showInputDialog(window, "Name of the layout:", "Save Page as Layout",
				JOptionPane.PLAIN_MESSAGE);
		if (name == null || name.trim().length() == 0)
			return;
		Page page = editor().getCurrentPage().extractPage();
		float w = page.getWidth(), h = page.getHeight();
		// A page with no size is skipped, so the division below never divides by zero.
		if (w <= 0 || h <= 0)
			return;
		PageLayout layout = new PageLayout(name.trim(), 0);
		if (page.getPictures() != null)
			for (PagePicture pic : page.getPictures())
			{
				Rectangle r = pic.getBounds();
				// Frames are stored as fractions of the page size. A picture at x 100 and 200 wide
				// on a page 400 wide becomes 0.25 and 0.5.
				layout.addPictureFrame(r.x / w, r.y / h, r.width / w, r.height / h);
			}
		if (page.getCaptions() != null)
			for (Caption caption : page.getCaptions())
			{
				Rectangle r = caption.getBounds();
				layout.addCaptionFrame(r.x / w, r.y / h, r.width / w, r.height / h);
			}
		// The layout list is reloaded only if the DAO reports the layout stored.
		if (new PageLayoutDAO().storeLayout(layout))
			window.getTopPanel().getBrowseLayoutPanel().reloadLayouts();
	}

	private void autofill()
	{
		Vector files = window.getUIContext().getBookImagesPanel().getFiles();
		// The editor gets a copy of the file list, not the panel's own vector. With no files,
		// nothing happens.
		if (files != null && !files.isEmpty())
			editor().autoFillBook(new Vector(files), true);
	}

	private void addPage(int number)
	{
		Page page = new Page();
		page.setNumber(number);
		page.setType(Page.REGULAR);
		// Sized the same way as the pages of makeInternalBook: the book type's corrected size
		// times 72.
		page.setWidth(window.getBook().getType().getCorrectedWidth() * 72f);
		page.setHeight(window.getBook().getType().getCorrectedHeight() * 72f);
		editor().addPage(page);
		// The new page is shown and the book is marked as changed, so appending is visible at
		// once.
		editor().showPage(number);
		window.markForSave(true);
	}

	private void addItem(boolean picture, boolean horizontal)
	{
		EditorPage page = editor().getCurrentPage();
		Dimension size = page.getNonZoomSize();
		// A horizontal item takes half the width and a third of the height; a vertical one the
		// reverse. On a 600 by 900 page, a horizontal picture is 300 by 300 at (150, 300).
		int w = size.width / (horizontal ? 2 : 3), h = size.height / (horizontal ? 3 : 2);
		Rectangle bounds = new Rectangle((size.width - w) / 2, (size.height - h) / 2, w, h);
		if (picture)
			page.addComponent(new EditorPage(new PictureImage(new PagePicture(bounds)), bounds), 0);
		else
		{
			Caption caption = new Caption();
			caption.setText("Text");
			// A caption keeps the centred x, y and width but is only a tenth of the page high. On
			// the same page it is 300 by 90 at (150, 300).
			bounds.height = size.height / 10;
			caption.setBounds(bounds);
			page.addComponent(new EditorPage(new CaptionText(caption), bounds), 0);
		}
	}

	/** The position and size dialog for the one selected item, showing its place on the page. */
	private void showPositionAndSize()
	{
		EditorPage page = editor().getCurrentPage();
		Vector items = page.getSelectedItems();
		// The dialog opens only when exactly one item is selected; otherwise nothing happens.
		if (items.size() != 1)
			return;
		EditorPage item = (EditorPage)items.firstElement();
		Rectangle r = item.getItemBounds();
		PositionAndSizeDialog dialog = new PositionAndSizeDialog(frame(), window, page);
		dialog.setTarget(item);
		dialog.setX_value(r.x);
		dialog.setY_value(r.y);
		dialog.setWidthValue(r.width);
		dialog.setHeightValue(r.height);
		// The dialog is given the window's current units along with the item's bounds.
		dialog.setUnits(window.getUIContext().getUnitsController().getUnits());
		dialog.setVisible(true);
	}

	/** Turns the pictures of the selected items a quarter, undoably. */
	private void rotate(int degrees)
	{
		Vector items = editor().getCurrentPage().getSelectedItems(false);
		// With nothing selected, no command is made and nothing is recorded for undo.
		if (!items.isEmpty())
			new RotateCommand(command -> {
				window.registerCommand(command);
				window.updateMenus();
			}, items).setNewRotation(degrees);
	}

	public void setUndoHandler(CommandUndoManager undoHandler)
	{
		// Undo and redo are not refreshed here; clearUndo has to follow for their state to change.
		this.undoHandler = undoHandler;
	}

	public void clearUndo()
	{
		// Both commands recheck the handler, so after undo is cleared, or with no handler, both
		// become disabled.
		undo.refresh();
		redo.refresh();
	}

	public SimpleCommand getUndoCommand() { return undo; }
	public SimpleCommand getRedoCommand() { return redo; }
	public SimpleCommand getBookCloseCommand() { return bookClose; }
	public SimpleCommand getBookSaveCommand() { return bookSave; }
	public SimpleCommand getBookSaveAsCommand() { return bookSaveAs; }
	public SimpleCommand getPageSaveAsLayoutCommand() { return pageSaveAsLayout; }
	public SimpleCommand getPageSetup() { return pageSetup; }
	public SimpleCommand getBookPrintCommand() { return bookPrint; }
	public SimpleCommand getBookExportAsPDFCommand() { return bookExportAsPDF; }
	public SimpleCommand getBookExportAsJPEGCommand() { return bookExportAsJPEG; }
	public SimpleCommand getBookShareCommand() { return bookShare; }
	public SimpleCommand getCreateProofCommand() { return createProof; }
	public SimpleCommand getValidateBookAction() { return validateBook; }
	public SimpleCommand getBookSendToPrintCommand() { return bookSendToPrint; }
	public SimpleCommand getBookChangeCommand() { return bookChange; }
	public SimpleCommand getBookAutofillCommand() { return bookAutofill; }
	public SimpleCommand getEnhanceAllImages() { return enhanceAll; }
	public SimpleCommand getEnhanceRemoveAllImages() { return enhanceRemoveAll; }
	public SimpleCommand getTemplateApplyCommand() { return templateApply; }
	public SimpleCommand getApplyToAllDropShadowCommand() { return applyToAllDropShadow; }
	public SimpleCommand getSpreadPageDisplay() { return spreadPageDisplay; }
	public SimpleCommand getSinglePageDisplay() { return singlePageDisplay; }
	public SimpleCommand getShowBookThemeDialog() { return showBookThemeDialog; }
	public SimpleCommand getPageDeleteCommand() { return pageDelete; }
	public SimpleCommand getPageInsertCommand() { return pageInsert; }
	public SimpleCommand getPageAppendCommand() { return pageAppend; }
	public SimpleCommand getPageClearCommand() { return pageClear; }
	public SimpleCommand getPageRemoveBackgroundCommand() { return pageRemoveBackground; }
	public SimpleCommand getPageRemoveBackgroundOverlayCommand() { return pageRemoveBackgroundOverlay; }
	public SimpleCommand getCaptionAddCommand() { return captionAdd; }
	public SimpleCommand getPictureAddHorizontalCommand() { return pictureAddHorizontal; }
	public SimpleCommand getPictureAddVerticalCommand() { return pictureAddVertical; }
	public PageMoveCommand getPageMoveCommand() { return pageMove; }
	public SimpleCommand getItemCutCommand() { return itemCut; }
	public SimpleCommand getItemPasteCommand() { return itemPaste; }
	public SimpleCommand getItemRemoveCommand() { return itemRemove; }
	public SimpleCommand getItemAlignToPageCommand() { return itemAlignToPage; }
	public SimpleCommand getItemPositionAndSizeCommand() { return itemPositionAndSize; }
	public SimpleCommand getItemRotateLeftCommand() { return itemRotateLeft; }
	public SimpleCommand getItemRotateRightCommand() { return itemRotateRight; }
}
