package com.bridevik.photobook.command;

import com.bridevik.framework.commands.CommandUndoManager;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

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
			setEnabled(undoHandler != null && (undo ? undoHandler.hasUndo() : undoHandler.hasRedo()));
		}
	}

	private MainWindow window;
	private CommandUndoManager undoHandler = null;

	private final SimpleCommand undo, redo;
	private final SimpleCommand bookClose, bookSave, bookSaveAs, pageSaveAsLayout, pageSetup, bookPrint,
			bookExportAsPDF, bookExportAsJPEG, bookShare, createProof, validateBook, bookSendToPrint, bookChange,
			bookAutofill, enhanceAll, enhanceRemoveAll, templateApply, applyToAllDropShadow, spreadPageDisplay,
			singlePageDisplay, showBookThemeDialog, pageDelete, pageInsert, pageAppend, pageClear,
			pageRemoveBackground, pageRemoveBackgroundOverlay, captionAdd, pictureAddHorizontal, pictureAddVertical;
	private final PageMoveCommand pageMove;

	public CommandContext(MainWindow window)
	{
		this.window = window;
		undo = new UndoRedoCommand("Undo", window, true);
		redo = new UndoRedoCommand("Redo", window, false);
		bookClose = make("Close", () -> window.close());
		bookSave = make("Save", () -> save());
		bookSaveAs = make("Save As...", () -> save());
		pageSaveAsLayout = make("Save Page as Layout", null);
		pageSetup = make("Page Setup...", null);
		bookPrint = make("Print...", null);
		bookExportAsPDF = make("Export as PDF...", null);
		bookExportAsJPEG = make("Export as JPEG...", null);
		bookShare = make("Share...", null);
		createProof = make("Create Proof...", null);
		validateBook = make("Check Book", () -> {
			editor().revalidateBook();
			editor().getValidator().showReport();
		});
		bookSendToPrint = make("Order Book...", null);
		bookChange = make("Change Book...", null);
		bookAutofill = make("Autofill Book", () -> autofill());
		enhanceAll = make("Enhance All Pictures", null);
		enhanceRemoveAll = make("Remove All Enhancements", null);
		templateApply = make("Apply Template", null);
		applyToAllDropShadow = make("Drop Shadow on All Pictures", () -> {
			for (PictureImage pic : editor().getPagePictures())
				pic.setDropShadow(true);
		});
		spreadPageDisplay = make("Spread View", () -> editor().showPage(editor().getCurrentPageNumber()));
		singlePageDisplay = make("Single Page View", () -> editor().showPage(editor().getCurrentPageNumber()));
		showBookThemeDialog = make("Book Themes...", null);
		pageDelete = make("Delete Page", () -> {
			EditorPage page = editor().getCurrentPage();
			if (page != null && !page.isCover() && !page.isSpine())
				editor().removePage(page);
		});
		pageInsert = make("Insert Page", () -> addPage(Math.max(1, editor().getCurrentPageNumber())));
		pageAppend = make("Append Page", () -> addPage(editor().getPageCount() - 1));
		pageClear = make("Clear Page", () -> {
			editor().getCurrentPage().clear(false);
			editor().getCurrentPage().fireUndoEvent();
		});
		pageRemoveBackground = make("Remove Background", () -> editor().getCurrentPage().removePictureBackground());
		pageRemoveBackgroundOverlay = make("Remove Background Overlay", () -> {
			EditorPage page = editor().getCurrentPage();
			Page p = page.extractPage();
			if (p.getBackground() != null)
				p.getBackground().setOverlay(null);
			page.clear(true);
			page.loadPage(p);
		});
		captionAdd = make("Add Text", () -> addItem(false, true));
		pictureAddHorizontal = make("Add Horizontal Picture", () -> addItem(true, true));
		pictureAddVertical = make("Add Vertical Picture", () -> addItem(true, false));
		pageMove = new PageMoveCommand("Move Page", window);
	}

	private SimpleCommand make(String label, Runnable work)
	{
		SimpleCommand command = new Command(label, window, work);
		command.setEnabled(false);
		return command;
	}

	private BookEditor editor()
	{
		return window.getUIContext().getBookEditor();
	}

	private void save()
	{
		try
		{
			if (window.getProject() == null)
				return;
			window.getBook().setPages(editor().extractPages());
			window.getBook().setSpine(editor().extractSpine());
			window.getProject().save();
			window.markForSave(false);
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger().error("Saving the book failed", e);
		}
	}

	private void autofill()
	{
		Vector files = window.getUIContext().getBookImagesPanel().getFiles();
		if (files != null && !files.isEmpty())
			editor().autoFillBook(new Vector(files), true);
	}

	private void addPage(int number)
	{
		Page page = new Page();
		page.setNumber(number);
		page.setType(Page.REGULAR);
		page.setWidth(window.getBook().getType().getCorrectedWidth() * 72f);
		page.setHeight(window.getBook().getType().getCorrectedHeight() * 72f);
		editor().addPage(page);
		editor().showPage(number);
	}

	private void addItem(boolean picture, boolean horizontal)
	{
		EditorPage page = editor().getCurrentPage();
		Dimension size = page.getNonZoomSize();
		int w = size.width / (horizontal ? 2 : 3), h = size.height / (horizontal ? 3 : 2);
		Rectangle bounds = new Rectangle((size.width - w) / 2, (size.height - h) / 2, w, h);
		if (picture)
			page.addComponent(new EditorPage(new PictureImage(new PagePicture(bounds)), bounds), 0);
		else
		{
			Caption caption = new Caption();
			caption.setText("Text");
			bounds.height = size.height / 10;
			caption.setBounds(bounds);
			page.addComponent(new EditorPage(new CaptionText(caption), bounds), 0);
		}
	}

	public void setUndoHandler(CommandUndoManager undoHandler)
	{
		this.undoHandler = undoHandler;
	}

	public void clearUndo()
	{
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
}
