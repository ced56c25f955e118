package com.bridevik.photobook.editor.book;

import com.dordefen.shared.image.MemoryManager;
import com.bridevik.framework.uipanel.commands.ZoomImageCommand;
import com.bridevik.framework.uipanel.feedback.effcetNotifier;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.content.ContentDef;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.helper.LayoutHelper;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.common.BookTemplateHandler;
import com.bridevik.photobook.ui.event.BookItemEvent;
import com.bridevik.photobook.ui.event.BookItemListener;
import com.bridevik.photobook.ui.event.BookItemSelectable;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PageDrawingItemProvider;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.ui.impl.ShadowImage;
import com.bridevik.photobook.util.SizeCalculator;
import com.bridevik.photobook.validation.BookValidator;
import com.bridevik.photobook.validation.PageValidationEvent;
import com.bridevik.photobook.validation.ValidationListener;
import com.bridevik.swing.glassPanes.TransitionHelpGlassPane;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class is the main controller/dispatcher for the visual layer.
 */

public class BookEditor implements PageContainer,
		BookTemplateHandler, ListSelectionListener, ChangeListener,
		PropertyChangeListener, BookItemListener, BookItemSelectable,
		ValidationListener {

	private PropertyChangeSupport changeSupport;

	MainWindow window;
	protected BookView view;

	protected BookValidator validator;

	protected DefaultListModel editPanels = new DefaultListModel();
	protected EditorPage spine;
	protected EditorPage bookStartPanel;
	protected EditorPage bookEndPanel;
	protected EditorPage frontCoverReverse;
	protected EditorPage backCoverReverse;

	protected int currentPage;
	protected int previousPage;
	protected boolean bookLoaded = false;

	protected BookTemplateHandlerImpl templateHandler;

	protected Vector bookItemListeners = new Vector();

	protected boolean isListeningToChanges = true;

	protected boolean isSpineSelected = false;

	// BookEditor.

	/**
	 * Constructor.
	 * 
	 */
	public BookEditor() {

	}

	/**
	 * Constructor.
	 * 
	 * @param window
	 */
	public BookEditor(MainWindow window) {
		this.window = window;
		init();
	}

	/**
	 * Only the window constructor runs this; the no-argument constructor leaves window, view and
	 * validator null.
	 */
	private void init() {
		view = new BookView(this);
		validator = new BookValidator(this);
	}

	// Command handling.

	/**
	 * Update on book open.
	 * 
	 */
	protected void updateCommandsOnOpen() {
		// File menu.
		window.getCommandContext().getBookCloseCommand().setEnabled(true);
		window.getCommandContext().getBookSaveCommand().setEnabled(true);
		window.getCommandContext().getBookSaveAsCommand().setEnabled(true);
		window.getCommandContext().getPageSaveAsLayoutCommand().setEnabled(true);
		window.getCommandContext().getPageSetup().setEnabled(
				PrivateLabelManager.canPrint());
		window.getCommandContext().getBookPrintCommand().setEnabled(
				PrivateLabelManager.canPrint());
		window.getCommandContext().getBookExportAsPDFCommand().setEnabled(
				PrivateLabelManager.canPrint());
		window.getCommandContext().getBookExportAsJPEGCommand().setEnabled(
				PrivateLabelManager.canPrint());
		window.getCommandContext().getBookShareCommand().setEnabled(
				PrivateLabelManager.canShare());
		window.getCommandContext().getCreateProofCommand().setEnabled(
				PrivateLabelManager.canExportProof());
		// Book menu.
		window.getCommandContext().getValidateBookAction().setEnabled(true);
		window.getCommandContext().getBookSendToPrintCommand().setEnabled(true);
		window.getCommandContext().getBookChangeCommand().setEnabled(true);
		window.getCommandContext().getBookAutofillCommand().setEnabled(true);
		window.getCommandContext().getEnhanceAllImages().setEnabled(true);
		window.getCommandContext().getEnhanceRemoveAllImages()
				.setEnabled(true);
		window.getCommandContext().getTemplateApplyCommand().setEnabled(true);
		window.getCommandContext().getApplyToAllDropShadowCommand().setEnabled(
				true);
		window.getCommandContext().getSpreadPageDisplay().setEnabled(true);
		window.getCommandContext().getSinglePageDisplay().setEnabled(true);
		window.getCommandContext().getShowBookThemeDialog().setEnabled(true);
		// Page menu.
		updatePageCommands();
	}

	/**
	 * Udpate arbitrary page related commands.
	 * 
	 */
	public void updatePageCommands() {
		boolean canAddPage = false;
		boolean canRemovePage = false;
		boolean pageNotEmpty = false;
		boolean canClearPage = false;
		boolean canRemoveBackground = false;
		boolean canRemoveOverlay = false;
		boolean canAddItems = false;
		if (bookLoaded) {
			int minPages = window.getBook().getType().getMinPages();
			int maxPages = window.getBook().getType().getMaxPages();
			// -2 for the cover pages.
			int pageCount = getPageCount() - 2;
			// Page count minus 2 removes both covers from the live panel count. The spine is not
			// in the list. Example: 22 panels give 20 pages. Only exact equality with the limits
			// disables the commands.
			canRemovePage = pageCount != minPages;
			canAddPage = pageCount != maxPages;
			pageNotEmpty = !getCurrentPage().isEmpty();
			// Can only clear pages that are not layout locked.
			canClearPage = !getCurrentPage().isLayoutLocked();
			// Every flag stays false while no book is loaded, which disables all page commands.
			canRemoveBackground = getCurrentPage().getPictureBackground() != null
					&& getCurrentPage().isBackgroundRemovable();
			canRemoveOverlay = getCurrentPage().getOverlayImage() != null;
			canAddItems = (getCurrentPage().isEventHandler() && !getCurrentPage()
					.isLayoutLocked());
		}

		// Page menu.
		window.getCommandContext().getPageDeleteCommand().setEnabled(
				bookLoaded && canRemovePage);
		window.getCommandContext().getPageInsertCommand().setEnabled(
				bookLoaded && canAddPage);
		window.getCommandContext().getPageAppendCommand().setEnabled(
				bookLoaded && canAddPage);
		window.getCommandContext().getPageClearCommand().setEnabled(
				bookLoaded && pageNotEmpty && canClearPage);
		window.getCommandContext().getPageRemoveBackgroundCommand().setEnabled(
				bookLoaded && canRemoveBackground);
		window.getCommandContext().getPageRemoveBackgroundOverlayCommand()
				.setEnabled(bookLoaded && canRemoveOverlay);
		// Add items.
		window.getCommandContext().getCaptionAddCommand().setEnabled(
				bookLoaded && canAddItems);
		window.getCommandContext().getPictureAddHorizontalCommand().setEnabled(
				bookLoaded && canAddItems);
		window.getCommandContext().getPictureAddVerticalCommand().setEnabled(
				bookLoaded && canAddItems);
	}

	/**
	 * Update commands on close.
	 * 
	 */
	protected void updateCommandsOnClose() {
		// File menu.
		window.getCommandContext().getBookCloseCommand().setEnabled(false);
		window.getCommandContext().getBookSaveCommand().setEnabled(false);
		window.getCommandContext().getBookSaveAsCommand().setEnabled(false);
		window.getCommandContext().getPageSaveAsLayoutCommand().setEnabled(
				false);
		window.getCommandContext().getPageSetup().setEnabled(false);
		window.getCommandContext().getBookPrintCommand().setEnabled(false);
		window.getCommandContext().getBookExportAsPDFCommand().setEnabled(
				false);
		window.getCommandContext().getBookExportAsJPEGCommand().setEnabled(
				false);
		window.getCommandContext().getBookShareCommand().setEnabled(
				false);
		window.getCommandContext().getCreateProofCommand().setEnabled(false);

		// Book menu.
		window.getCommandContext().getValidateBookAction().setEnabled(false);
		window.getCommandContext().getBookSendToPrintCommand().setEnabled(
				false);
		window.getCommandContext().getBookChangeCommand().setEnabled(false);
		window.getCommandContext().getBookAutofillCommand().setEnabled(false);
		window.getCommandContext().getEnhanceAllImages().setEnabled(false);
		window.getCommandContext().getEnhanceRemoveAllImages().setEnabled(
				false);
		window.getCommandContext().getTemplateApplyCommand().setEnabled(false);
		window.getCommandContext().getApplyToAllDropShadowCommand().setEnabled(
				false);
		window.getCommandContext().getSpreadPageDisplay().setEnabled(false);
		window.getCommandContext().getSinglePageDisplay().setEnabled(false);
		window.getCommandContext().getShowBookThemeDialog().setEnabled(false);
		// Page menu.
		updatePageCommands();
	}

	// Book Editor and View.

	/**
	 * Display editor.
	 * 
	 */
	public void displayEditor() {
		view.displayView();

	}

	/**
	 * Load an entire book.
	 * 
	 * @param book
	 */
	public void loadBook(Book book) {
		// Order matters: auxiliary panels exist before pages load, and the spine and cover-type
		// handling need pages 0 and 1 already in the list.
		view.loadBookView(book);
		createAuxiliaryPanels(book);

		Vector pages = book.getPages();
		PhotoBookApp.getLogger().info("Book has " + (pages.size() - 2) + " pages");

		Enumeration e = pages.elements();
		while (e.hasMoreElements()) {
			loadPage((Page) e.nextElement());
		}

		loadSpine(book.getSpine());
		handleBookTypeSpecifics();

		// Set before updateCommandsOnOpen so updatePageCommands sees a loaded book.
		setBookLoaded(true);

		view.finalizeBookLoad();

		updateCommandsOnOpen();

	}
	
	/**
	 * Rebuilds every panel in place for a possibly changed book type. Covers and spine are resized
	 * separately from regular pages, and views are reconfigured last.
	 */
	public void reloadBook(Book book) {
		view.reloadBookView(book);		
		Vector<Page> pages = book.getPages();
		for (Page page : pages) {
			if (page.isCover()) {
				continue;
			}
			reloadPage(page);
		}
		
		EditorPage fcReload = reloadCover(book.getFrontCover());
		EditorPage bcReload = reloadCover(book.getBackCover());
		EditorPage spineReload = reloadSpine(book.getSpine());
		
		// do we need to correct for spread background?
		EditorPage frontCover = getPage(Page.FRONT_COVER_NUMBER);
		// The two corrections cancel in zoom amount (-4 then +4).
		if (frontCover.getBackgroundImage() != null) {
			PictureImage bkg = frontCover.getBackgroundImage();
			if (bkg.isSpreadBackground()) {
				// we need to remove any gutter offset that we added previously
				correctBackgroundPlacement(-4);
				correctBackgroundPlacement(4);
			}
		}		
		
    	view.configureCoverView(fcReload);
    	view.configureCoverView(bcReload);    	
    	view.configurePageView(spineReload, spineReload.getNonZoomSize(), true);
    	
    	reloadInternalBook();
	}
	
	/**
	 * Zoom the cover backgrounds (and the spine background when it is part of
	 * the spread) together by the given value.
	 * 
	 * @param zoomValue
	 */
	public void correctBackgroundPlacement(int zoomValue) {
		ZoomImageCommand zoom = null;		
    	// The spine background is zoomed with the covers only when it is itself part of the
    	// spread.
    	if (getSpine().getBackgroundImage() != null && getSpine().getBackgroundImage().isSpreadBackground()) {
    		zoom = new ZoomImageCommand(null, getPage(Page.BACK_COVER_NUMBER).getBackgroundImage(), 
    				getSpine().getBackgroundImage(),
    				getPage(Page.FRONT_COVER_NUMBER).getBackgroundImage(),
    				zoomValue,
    				0);
    	} else {
    		zoom = new ZoomImageCommand(null, getPage(Page.BACK_COVER_NUMBER).getBackgroundImage(), 
    				getPage(Page.FRONT_COVER_NUMBER).getBackgroundImage(),
    				zoomValue,
    				0);
    	}
    	
    	zoom.doIt();
	} 
	
	public void reloadInternalBook() {
		Vector<Page> pages = getInternalBook().getPages();
		for (Page page : pages) {
			if (page.isCover()) {
				continue;
			}
			reloadPage(page);
		}
	}


	public EditorPage loadPage(Page page) {
		return loadPage(page, true);
	}

	/**
	 * Load a page.
	 * 
	 * @param page
	 * @return The loaded EditorPage.
	 * 
	 */
	public EditorPage loadPage(Page page, boolean add) {
		PhotoBookApp.getLogger().info("Loading page " + page.getNumber());

		// Create page.
		EditorPage panel = createEditorPage(page);
		panel.loadPage(page);

		// Important to load before adding listeners to avoid problems with
		// loading.
		panel.addChangeListener(this);

		panel.addValidationListener(this);

		// Important to add after loading to preserver order.
		if (add) {
			int pageNum = page.getNumber();
			if (pageNum != Page.BACK_COVER_NUMBER) {
				// Inserts at the index equal to the page number. This only works while pages
				// arrive in ascending order from 0, which keeps index and number equal.
				editPanels.add(page.getNumber(), panel);
			} else {
				// The back cover is always appended, so it stays the last element whatever the
				// page count.
				editPanels.addElement(panel);
			}
			// After a full load this is the number of the last page loaded.
			currentPage = pageNum;
		}

		PhotoBookApp.getLogger().info(
				"Finished loading page " + page.getNumber());

		return panel;
	}

	private EditorPage reloadPage(Page page) {
		EditorPage panel = getPage(page.getNumber());				
		panel.clear(false); // don't remove the overlay
		// at this point the book type might have changed
		// base size needs to be revisited
		int width = SizeCalculator.translateToScreen(window.getBook().getType().getCorrectedWidth());
		// Regular pages use the corrected size, while covers use the plain type width and height.
		int height = SizeCalculator.translateToScreen(window.getBook().getType().getCorrectedHeight());
		panel.setNonZoomSize(width, height);		
		panel.setBounds(0, 0, width, height);	
		panel.loadPage(page);
		
		// check if we are handling background that spans 2 pages
    	if (panel.getBackgroundImage() != null) {
    		PictureImage bkg = panel.getBackgroundImage();
    		// Only the right page of a spread adjusts; the +4 and -4 zooms cancel in amount and
    		// pass the type's gutter offset.
    		if(bkg.isSpreadBackground() && page.isRightPage()) {
    			// remove the gutter offset
    			ZoomImageCommand zoom = new ZoomImageCommand(null,
    					getSpreadMember(panel).getBackgroundImage(),
    					bkg, 
    					4, // MODIFY by 4, which will bring the center to the center plus 4
    					getBook().getType().getGutterOffset());
    			zoom.doIt();		
    			zoom = new ZoomImageCommand(null,
    					getSpreadMember(panel).getBackgroundImage(),
    					bkg, 
    					-4, // MODIFY by -4, which will bring the center to the center plus -4
    					getBook().getType().getGutterOffset());  
    			zoom.doIt();									
    		}
    	}
		
		// now we need to change the page view's size - have to use configure since it is persistent
		view.configurePageView(panel);
		return panel;
	}
	
	private EditorPage reloadCover(Page page) {
		EditorPage panel = getPage(page.getNumber());		
		panel.clear(false); // don't remove the overlay		
		// at this point the book type might have changed
		// base size needs to be revisited
		int width = SizeCalculator.translateToScreen(window.getBook().getType().getWidth());
		int height = SizeCalculator.translateToScreen(window.getBook().getType().getHeight());		
		panel.setNonZoomSize(width, height);		
		panel.setBounds(0, 0, width, height);	
		panel.loadPage(page);
		return panel;
	}

	/**
	 * Load an internal page.
	 * 
	 * @param page
	 * @return
	 */
	public EditorPage loadInternalPage(Page page) {
		EditorPage panel = createInternalEditorPage();
		panel.loadPage(page);
		return panel;
	}

	/**
	 * Load the spine.
	 * 
	 * @param spinePage
	 */
	private void loadSpine(Page spinePage) {
		PhotoBookApp.getLogger().info("Loading spine.");
		if (spinePage != null) {
			// Editability comes from the book type's spine and is set before the panel loads. A
			// null spine page leaves the current spine unchanged.
			spinePage.setEditingAllowed(window.getBook().getType().getSpine()
					.isEditable());
			EditorPage panel = createEditorPage(spinePage);
			panel.loadPage(spinePage);
			panel.addChangeListener(this);
			panel.addValidationListener(this);
			spine = panel;
		}
		PhotoBookApp.getLogger().info("Finished loading spine.");
	}

	private EditorPage reloadSpine(Page spinePage) {		
		// Spine width follows the live regular page count (panels minus both covers), so the
		// reload picks up pages added or removed since loading.
		EditorPage panel = getSpine();			
		panel.clear(false); // don't remove the overlay		
		// at this point the book type might have changed
		// base size needs to be revisited
		int width = SizeCalculator.translateToScreen(window.getSizeCalculator().getSpineWidth(editPanels.size() - 2));
		int height = SizeCalculator.translateToScreen(window.getBook().getType().getHeight());
		panel.setNonZoomSize(width, height);		
		panel.setBounds(0, 0, width, height);	
		panel.loadPage(spinePage);
		return panel;
	}

	/**
	 * Create an editor page.
	 * 
	 * @param page
	 * @return
	 */
	private EditorPage createEditorPage(Page page) {
		EditorPage panel = makeEditorPage(page);
		configureEditorPage(panel, page);
		return panel;
	}

	/**
	 * Make an editor page.
	 * 
	 * @param page
	 * @return
	 */
	protected EditorPage makeEditorPage(Page page) {
		return new EditorPage(window.getWindow(), new Rectangle(), true, true,
				0, window);
	}

	/**
	 * Configure the editor page.
	 * 
	 * @param panel
	 * @param page
	 */
	private void configureEditorPage(EditorPage panel, Page page) {
		// Setup drawing provider.
		panel.setBaseBaseDrawingItemProvider(new PageDrawingItemProvider());
		// Enable pages to be laid out.
		panel.canHandlePageLayout(true);
		panel.setBookTemplateHandler(this);
		panel.setCommandHandler(window);
		// Add change listener to parent window.
		panel.addPropertyChangeListener(window);
		panel.addPropertyChangeListener(this);
		panel.addBookItemListener(this);
		// The default is false.
		boolean isCover = false;

		// Here we are setting the page view preferred size; it is resized
		// again when a book is reloaded.
		int width = SizeCalculator.translateToScreen(window.getBook().getType().getCorrectedWidth());
		int height = SizeCalculator.translateToScreen(window.getBook().getType().getCorrectedHeight());
		// Covers and spine have their own size, based on the page number.
		switch (page.getNumber()) {
		// Covers take the full type size, and the spine (1005) takes the height with a width from
		// the regular page count. All other pages keep the corrected size.
		case Page.FRONT_COVER_NUMBER:
			width = SizeCalculator.translateToScreen(window.getBook().getType().getWidth());
			height = SizeCalculator.translateToScreen(window.getBook().getType().getHeight());
			isCover = true;
			break;
		case Page.BACK_COVER_NUMBER:
			width = SizeCalculator.translateToScreen(window.getBook().getType().getWidth());
			height = SizeCalculator.translateToScreen(window.getBook().getType().getHeight());
			isCover = true;
			break;
		case Page.SPINE_NUMBER:
			width = SizeCalculator.translateToScreen(window.getSizeCalculator()
					.getSpineWidth(window.getBook().getRegularPages().size()));
			height = SizeCalculator.translateToScreen(window.getBook().getType().getHeight());
			isCover = true;			
			break;
		}
		
		view.configurePageView(panel, new Dimension(width, height), isCover);
	}

	/**
	 * Create an internal editor page, i.e. one does not intended to be re-used.
	 * 
	 * @return
	 */
	public EditorPage createInternalEditorPage() {
		// Internal pages get no change or validation listeners and never enter the page list, so
		// they are not counted, validated or extracted.
		EditorPage panel = new EditorPage(window.getWindow(), new Rectangle(),
				true, false, 0, window);
		// Setup drawing provider.
		panel.setBaseBaseDrawingItemProvider(new PageDrawingItemProvider());
		panel.canHandlePageLayout(false); // No page layout for intenal pages.
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * Create additional (auxiliary) panels.
	 * 
	 * @param book
	 */
	private void createAuxiliaryPanels(Book book) {
		Page page = null;

		// Book start.
		bookStartPanel = createInternalEditorPage();
		view.configureBookEnds(bookStartPanel);
		page = getInternalBook().getPage(Page.BOOK_START);
		// Each auxiliary page is scaled to the current book type before loading; getPage returns
		// these panels for numbers 1001 to 1004.
		LayoutHelper.scalePage(page, book.getType());
		bookStartPanel.loadPage(page);
		// Book end.
		bookEndPanel = createInternalEditorPage();
		view.configureBookEnds(bookEndPanel);
		page = getInternalBook().getPage(Page.BOOK_END);
		LayoutHelper.scalePage(page, book.getType());
		bookEndPanel.loadPage(page);
		// Front cover reverse.
		frontCoverReverse = createInternalEditorPage();
		view.configureCoverReverse(frontCoverReverse);
		page = getInternalBook().getPage(Page.FRONT_COVER_REVERSE);
		LayoutHelper.scalePage(page, book.getType());
		frontCoverReverse.loadPage(page);
		// Back cover reverse.
		backCoverReverse = createInternalEditorPage();
		view.configureCoverReverse(backCoverReverse);
		page = getInternalBook().getPage(Page.BACK_COVER_REVERSE);
		LayoutHelper.scalePage(page, book.getType());
		backCoverReverse.loadPage(page);
	}

	// Book loading and validation.

	/**
	 * Handle specific peculiarities of book types.
	 * 
	 */
	private void handleBookTypeSpecifics() {
		// Assumes the first picture of page 0 is a ShadowImage and the first picture of page 1 is
		// a PictureImage; other contents fail the casts.
		if (getBook().getType().getCoverType().getType() == 2) {
			// Get cover shadow layer.
			ShadowImage shadow = (ShadowImage) getPage(Page.FRONT_COVER_NUMBER).getPictures()
					.elementAt(0);
			// Get cover master layer.
			PictureImage master = getPage(1).getPictures()
					.elementAt(0);
			// Unlock master picture since it can be moved in this cover type.
			master.setLocked(false);
			// Set master and make shadow as transparent.
			shadow.setMaster(master);
			shadow.setAsSeeThrough();
			// The old and new values differ, so listeners always receive this event.
			master.firePropertyChange("shadow", 0, 1);

		}
	}

	/**
	 * Perform book validation, a typical action when loading.
	 * 
	 */
	public void validateBook() {
		validator.validate(editPanels.elements());
		PhotoBookApp.getLogger().info(
				"Book loading validation results:\n\n"
						+ validator.getTextReport());
		// The report dialog only appears when the book asks for validation on load; the text
		// report is always logged.
		if (getBook().isValidateOnLoad() && !validator.isBookValid()) {
			validator.showReport();
		}
		// Until this flag is set, validationRequired ignores all page events, so edits made during
		// loading trigger no revalidation.
		validator.setLoadValidationComplete(true);
	}

	/**
	 * Perform the book revalidation (as opposed to book loading validation.
	 * 
	 */
	public void revalidateBook() {
		validator.revalidate(editPanels.elements());
	}

	// Book closing and clearing.

	/**
	 * Book closed notification.
	 * 
	 */
	public void bookClosed() {
		updateCommandsOnClose();
	}

	/**
	 * Clear the book.
	 * 
	 */
	public void clearBook() {
		// Remove pages.
		EditorPage panel;
		Enumeration e = editPanels.elements();
		while (e.hasMoreElements()) {
			panel = (EditorPage) e.nextElement();
			// Listeners are detached so the dropped panels stop notifying this editor and the
			// window.
			panel.removeChangeListener(this);
			panel.removeValidationListener();
			panel.removePropertyChangeListener(this);
			panel.removePropertyChangeListener(window);
			view.clearPage(panel);
			panel = null;
		}

		MemoryManager.getImageLoader().clearCache();

		// A new model replaces the old one instead of emptying it; anyone still holding the old
		// model from getPages() keeps the old panels.
		editPanels = new DefaultListModel();
		// With bookLoaded false, updatePageCommands disables every page command.
		setBookLoaded(false);
		view.clearBook();
		validator.reset();
	}

	// Book page.

	/**
	 * Get the book.
	 * 
	 * @return .
	 */
	public Book getBook() {
		return window.getBook();
	}

	/**
	 * Get the internal book.
	 * 
	 * @return .
	 */
	public Book getInternalBook() {
		return window.getInternalBook();
	}

	/**
	 * Get the page count. Note this is the "live" count and not
	 * getBook().getPageCount().
	 * 
	 * @return .
	 */
	public int getPageCount() {
		return editPanels.getSize();
	}

	/**
	 * Get the pages.
	 * 
	 * @return .
	 */
	public DefaultListModel getPages() {
		return editPanels;
	}

	/**
	 * Get list of pages.
	 * 
	 * @return
	 */
	public Vector<EditorPage> getPagesAsVector() {
		Vector<EditorPage> result = new Vector<EditorPage>();
		for (int i = 0; i < editPanels.size(); i++) {
			result.add((EditorPage) editPanels.elementAt(i));
		}
		return result;
	}

	/**
	 * Get regular pages, i.e. exclude covers.
	 * 
	 * @return
	 */
	public Vector<EditorPage> getRegularPages() {
		Vector<EditorPage> result = new Vector<EditorPage>();
		// Skips index 0 (front cover) and the last index (back cover).
		for (int i = 1; i < editPanels.size() - 1; i++) {
			result.add((EditorPage) editPanels.elementAt(i));
		}
		return result;
	}

	/**
	 * Get the current page number.
	 * 
	 * @return .
	 */
	public int getCurrentPageNumber() {
		return currentPage;
	}

	public int getPreviousPageNumber() {
		return previousPage;
	}

	/**
	 * Get the current page, or the spine when it is selected.
	 * 
	 * @return .
	 */
	public EditorPage getCurrentPage() {
		// When the spine is selected, every per-page action, including updatePageCommands, works
		// on the spine.
		return isSpineSelected() ? spine : getPage(getCurrentPageNumber());
	}

	public EditorPage getPreviousPage() {
		EditorPage result = null;
		// Returns null when the previous page number is now past the last regular page, for
		// example after that page was deleted, unless it is the back cover.
		if (previousPage <= getLastPageNumber()
				|| previousPage == Page.BACK_COVER_NUMBER) {
			result = getPage(getPreviousPageNumber());
		}
		return result;
	}

	/**
	 * Get the page with the given number.
	 * 
	 * @param pageNumber .
	 * @return .
	 */
	public EditorPage getPage(int pageNumber) {
		EditorPage result = null;

		// Numbers 1000 to 1004 are looked up by name; any other number is used as a list index and
		// throws if out of range. The spine, 1005, is only reachable through getSpine().
		switch (pageNumber) {
		case Page.BACK_COVER_NUMBER:
			// Resolves to the last panel whatever the list size.
			result = (EditorPage) editPanels.lastElement();
			break;
		case Page.BOOK_START:
			result = bookStartPanel;
			break;
		case Page.BOOK_END:
			result = bookEndPanel;
			break;
		case Page.FRONT_COVER_REVERSE:
			result = frontCoverReverse;
			break;
		case Page.BACK_COVER_REVERSE:
			result = backCoverReverse;
			break;
		default:
			result = (EditorPage) editPanels.elementAt(pageNumber);
			break;
		}
		return result;
	}

	public boolean isLastPage(int pageNum) {
		return pageNum == ((EditorPage) editPanels.elementAt(editPanels.size() - 2))
				.getPage().getNumber();
	}

	public int getLastPageNumber() {
		// The second-to-last panel is the last regular page; the last one is the back cover. At
		// least two panels are needed.
		return ((EditorPage) editPanels.elementAt(editPanels.size() - 2))
				.getPage().getNumber();
	}

	public boolean isNumberOfPagesValid() {
		// The count includes both covers, so an even total means an even number of regular pages.
		// Example: 22 panels give 20 pages.
		return getPageCount() % 2 == 0; // even page number means things are ok
	}

	public void showPage(int pageNumber) {
		showPage(pageNumber, false);
	}

	/**
	 * Flip to page, or to the spine view.
	 * 
	 * @param pageNumber .
	 * @param isSpine .
	 */
	public void showPage(int pageNumber, boolean isSpine) {
		if (!isSpine) {
			// Only regular pages and covers update previous/current; showing the spine leaves both
			// numbers unchanged.
			previousPage = currentPage;
			currentPage = pageNumber;

			view.showPage(pageNumber);
			getPage(pageNumber).requestFocus();
			getPage(pageNumber).fireBookItemEvent();
		} else {
			showSpine();
		}

		updatePageCommands();

	}

	private void showSpine() {
		view.showPage(Page.SPINE_NUMBER);
		getSpine().requestFocus();
		getSpine().fireBookItemEvent();
	}

	public boolean bookHasLayout() {
		boolean result = false;
		Enumeration e = editPanels.elements();
		while (e.hasMoreElements()) {
			EditorPage panel = (EditorPage) e.nextElement();
			if (panel.pageHasLayout()) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean bookHasEmptyPages() {
		boolean result = false;
		Iterator i = getRegularPages().iterator();
		while (i.hasNext()) {
			EditorPage panel = (EditorPage) i.next();
			if (!panel.pageHasLayout()) { // this also takes care of
											// "borderless" pages
				result = true;
				break;
			}
		}
		return result;
	}

	public int countBookEmptyPages() {
		int result = 0;
		Iterator i = getRegularPages().iterator();
		while (i.hasNext()) {
			EditorPage panel = (EditorPage) i.next();
			// Stricter than bookHasEmptyPages: a page counts only if it has no layout, no
			// background and no content.
			if (!panel.pageHasLayout() && !panel.pageHasBackground()
					&& !panel.pageHasContent()) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Get all images.
	 * 
	 * @return
	 */
	public List<PictureImage> getBookImages() {
		List<PictureImage> result = new ArrayList<PictureImage>();
		Enumeration e = editPanels.elements();

		while (e.hasMoreElements()) {
			result.addAll(((EditorPage) e.nextElement()).getPageImages());
		}

		return result;
	}
	
	public List<PictureImage> getPagePictures() {
		List<PictureImage> result = new ArrayList<PictureImage>();
		Enumeration e = editPanels.elements();
		
		while (e.hasMoreElements()) {
			result.addAll(((EditorPage) e.nextElement()).getPictures());
		}
		
		return result;
	}

	/**
	 * Get all pictures.
	 * 
	 * @return
	 */
	public Vector<File> getBookPictures(boolean includeBackground) {
		Vector<File> result = new Vector<File>();
		Enumeration e = editPanels.elements();

		while (e.hasMoreElements()) {
			result.addAll(((EditorPage) e.nextElement())
					.getPagePictureFiles(includeBackground));
		}

		return result;
	}

	/**
	 * Get a list of pictures that can be edited with extrenal editors.
	 * 
	 */
	public Vector<File> getEditablePictureFiles() {
		Vector<File> result = new Vector<File>();
		Enumeration e = editPanels.elements();

		while (e.hasMoreElements()) {
			result.addAll(((EditorPage) e.nextElement())
					.getEditablePictureFiles());
		}

		return result;
	}

	/**
	 * Return only the User Pictures.  Don't include Backgrounds or layouts.
	 * @return
	 */
	public Set<File> getUserPictureFiles() {
	    // A Set, so a file used on several pages is returned once.
	    Set<File> result = new HashSet<File>();
	    for (EditorPage page : getPagesAsVector()) {
	        result.addAll(page.getUserPictureFiles());
	    }
	    return result;
	}

	public Set<File> getBackgroundFiles() {
		Set<File> result = new HashSet<File>();
		for (EditorPage page : getPagesAsVector()) {
			PictureImage bkg = page.getPictureBackground();
			if (bkg != null) {
				result.add(bkg.getImagePath());
			}
		}
		return result;
	}

	public List<CaptionText> getFreeBookCaptions() {
		List<CaptionText> result = new ArrayList<CaptionText>();
		Enumeration e = editPanels.elements();

		while (e.hasMoreElements()) {
			result.addAll(((EditorPage) e.nextElement()).getFreeCaptions());
		}

		return result;
	}

	/**
	 * Returns true is the book has picture frames that have not been used.
	 * 
	 * @return
	 */
	public boolean bookHasFreePictureFrames() {
		Vector frames = new Vector();
		Enumeration e = editPanels.elements();

		while (e.hasMoreElements()) {
			frames.addAll(((EditorPage) e.nextElement())
					.getUnusedPictureFrames());
		}

		return !frames.isEmpty();
	}

	public int countBookFreePictureFrames() {
		Vector frames = new Vector();
		Enumeration e = editPanels.elements();

		while (e.hasMoreElements()) {
			EditorPage editorPanel = (EditorPage) e.nextElement();
			// Pages of type 2 are skipped when the cover type is also 2, the same rule
			// autoFillBook applies.
			if (editorPanel.getPage().getType() == Page.FRONT_COVER
					&& getBook().getType().getCoverType().getType() == 2) {
				continue;
			}

			frames.addAll(editorPanel.getUnusedPictureFrames());
		}

		return frames.size();
	}

	public int countUserPictures() {
		int result = 0;
		Enumeration e = editPanels.elements();
		while (e.hasMoreElements()) {
			EditorPage editorPage = (EditorPage) e.nextElement();
			result += editorPage.countUserPictures();
		}
		return result;
	}

	public int countCaptions() {
		int result = 0;
		Enumeration e = editPanels.elements();
		while (e.hasMoreElements()) {
			EditorPage editorPage = (EditorPage) e.nextElement();
			result += editorPage.countCaptions();
		}
		return result;
	}
	
	private int getEnhancedImagesCount() {
		// Counts images whose isEnabled() is true.
		int result=0;
		List pictures = getBookImages();
		Iterator it = pictures.iterator();
		while (it.hasNext()) {
		    PictureImage image = (PictureImage)it.next();
		    if (image.isEnabled()){
		        result+=1;
		    }
		}
		return result;
	}
	
	private int getDropShadowCount() {
		int result = 0;
		List pictures = getBookImages();
		Iterator it = pictures.iterator();
		while (it.hasNext()) {
		    PictureImage image = (PictureImage)it.next();
		    if (image.hasDropShadow()){
		        result += 1;
		    }
		}
		return result;
	}

	/**
	 * Autofill the book pages based on the given pics. param preserve Whether
	 * to preserver existing book pictures.
	 * 
	 * @param pics
	 * @param preserve
	 */
	public HashMap<PictureImage, File> autoFillBook(Vector<File> pics,
			boolean preserve) {
		HashMap<PictureImage, File> result = new HashMap<PictureImage, File>();
		List<File> pictures;
		// Copied so that consuming pictures never empties the caller's vector;
		// checkForSpecialCases below still receives the full original list.
		Vector<File> allPictures = new Vector(pics);
		Enumeration e = editPanels.elements();
		// Stops as soon as every picture has been placed, even if later pages still have free
		// frames.
		while (e.hasMoreElements() && allPictures.size() != 0) {
			EditorPage editorPanel = (EditorPage) e.nextElement();

			if (editorPanel.getPage().getType() == Page.FRONT_COVER
					&& getBook().getType().getCoverType().getType() == 2) {
				continue;
			}

			// With preserve, only frames that are still empty are filled; otherwise every editable
			// picture on the page may be overwritten.
			int count = preserve ? editorPanel.getUnusedPictureFrames().size()
					: editorPanel.getEditablePictures().size();
			if (count == 0) {
				continue;
			}

			// Never takes more files than remain.
			if (count > allPictures.size()) {
				count = allPictures.size();
			}

			// subList is a view of allPictures, so the clear() below also removes the pictures
			// just handed to this page from allPictures. The next page then starts at the first
			// unused file. Example: 10 files and a page taking 4 leave 6 for the next page.
			pictures = allPictures.subList(0, count);
			result.putAll(editorPanel.autoFillPictures(pictures, preserve));
			pictures.clear();
		}
		checkForSpecialCases(pics);
		return result;
	}

	private void checkForSpecialCases(Vector images) {
		// Runs on the back cover, the last panel, with the full original picture list.
		if (window.getBook().getBackCover().getAutoFillType() == Page.AUTO_FILL_TIME_SUMMARY) {
			AutofillByTimeSummary autofill = new AutofillByTimeSummary();
			autofill.execute(
					(EditorPage) editPanels
							.getElementAt(editPanels.size() - 1), images);
		}
	}

	// Base book api.

	public Vector<Page> extractPages() {
		// Pages come out in list order, front cover to back cover; the spine is extracted
		// separately.
		Vector<Page> pages = new Vector<Page>();

		EditorPage panel;
		Enumeration e = editPanels.elements();

		while (e.hasMoreElements()) {
			panel = (EditorPage) e.nextElement();
			pages.add(panel.extractPage());
		}

		return pages;
	}

	public Page extractSpine() {
		return spine.extractPage();
	}

	// Spreads.

	public int getSpreadMember(int pageNumber) {
		// Spread partners: 0 and 1000 pair with each other; page 1 has none; an even page n pairs
		// with n+1 and an odd page with n-1. Example with 22 panels: 2-3 and 18-19 pair, and page
		// 20 has no partner.
		int result = -1;
		switch (pageNumber) {
		case Page.FRONT_COVER_NUMBER:
			// Front covers are displayed on the right.
			result = Page.BACK_COVER_NUMBER;
			break;
		case 1:
			// The first page has no spread partner.
			break;
		case Page.BACK_COVER_NUMBER:
			// Back covers are displayed on the left.
			result = Page.FRONT_COVER_NUMBER;
			break;
		default:
			// Any number at or beyond count-2, including 1005, has no partner and returns -1.
			if (pageNumber >= getPageCount() - 2) {
				// Last page, no one to face with.
			} else {
				// Return the other page.
				if (pageNumber % 2 == 0) {
					result = (pageNumber + 1);
				} else {
					result = (pageNumber - 1);
				}
			}
			break;
		}

		return result;
	}

	public EditorPage getSpreadMember(EditorPage panel) {
		// Null when the page has no spread partner.
		EditorPage result = null;
		int i = getSpreadMember(panel.getPage().getNumber());
		if (i != -1) {
			result = getPage(i);
		}
		return result;
	}

	public void makeSpread(int pageNumber) {
		// For cover parts (0, 1000, spine 1005) only the other two parts are marked; the panel
		// passed in is left unchanged.
		switch (pageNumber) {
		case Page.FRONT_COVER_NUMBER:
			getPage(Page.BACK_COVER_NUMBER).setSpread(true);
			spine.setSpread(true);
			break;
		case Page.BACK_COVER_NUMBER:
			getPage(Page.FRONT_COVER_NUMBER).setSpread(true);
			spine.setSpread(true);
			break;
		case Page.SPINE_NUMBER:
			getPage(Page.FRONT_COVER_NUMBER).setSpread(true);
			getPage(Page.BACK_COVER_NUMBER).setSpread(true);
			break;
		default:
			int secondMember = getSpreadMember(pageNumber);
			if (secondMember != -1) {
				getPage(pageNumber).setSpread(true);
				getPage(secondMember).setSpread(true);
			}
			break;
		}
	}

	public void breakSpread(int pageNumber) {
		// For the covers this unlinks front and back only; the spine keeps its spread flag. For
		// 1005 nothing changes, because it has no partner.
		int secondMember = getSpreadMember(pageNumber);
		if (secondMember != -1) {
			getPage(pageNumber).setSpread(false);
			getPage(secondMember).setSpread(false);
		}
	}

	public void makeSpread(EditorPage panel) {
		makeSpread(panel.getPage().getNumber());
	}

	public void breakSpread(EditorPage panel) {
		breakSpread(panel.getPage().getNumber());
	}

	// Adding and removing pages.

	public EditorPage addPage(Page page) {
		EditorPage panel = loadPage(page);
		int pageNumber = page.getNumber();

		// Adjust page numbers.
		if (pageNumber != getLastPageNumber()) {
			// Inserting at the last regular position shifts no other page, so renumbering is
			// skipped.
			adjustPageNumbers(pageNumber);
		}

		// Validate after adding.
		validationRequired(new PageValidationEvent(panel, PageValidationEvent.ADD));
		// Update page commands.
		updatePageCommands();

		return panel;
	}

	public void addPage(EditorPage panel) {
		Page page = panel.getPage();
		if (page == null) {
			return;
		}

		int pageNumber = page.getNumber();

		// Important to add listener because it is set to null in removePage
		panel.addChangeListener(this);
		// Back cover panels are appended; all others are inserted at their stored number, and the
		// pages after them are renumbered.
		panel.addValidationListener(this);
		panel.addPropertyChangeListener(this);
		panel.addPropertyChangeListener(window);
		panel.addBookItemListener(this);

		// Important not to add cover pages in add and remove.
		if (pageNumber == Page.BACK_COVER_NUMBER) {
			editPanels.addElement(panel);
		} else {
			editPanels.add(pageNumber, panel);
			// Adjust page numbers.
			adjustPageNumbers(pageNumber);
		}

		// Check if the page was a spread before deletion, important not to do it
		// sooner
		if (panel.isSpread()) {
			// Runs after insertion and renumbering because the spread partner is computed from the
			// new number and page count.
			makeSpread(panel);
		}

		// Validate after adding.
		validationRequired(new PageValidationEvent(panel, PageValidationEvent.ADD));
		// Update page commands.
		updatePageCommands();
	}

	/**
	 * Remove the given page.
	 * 
	 * @param page
	 */
	public void removePage(Page page) {
		removePage(getPage(page.getNumber()));
	}

	public EditorPage removePage(int pageNum) {
		EditorPage panel = getPage(pageNum);
		removePage(panel);
		return panel;
	}

	public void removePage(EditorPage panel) {

		// Check if the page was a spread before deletion.
		if (panel.isSpread()) {
			// Done before the panel leaves the list, while the spread partner can still be found
			// by number and count.
			breakSpread(panel);
		}

		// Detaches this editor and the window so the removed panel no longer relays events;
		// addPage(EditorPage) re-adds these listeners.
		panel.removeChangeListener(this);
		panel.removeValidationListener();
		panel.removePropertyChangeListener(this);
		panel.removePropertyChangeListener(window);
		panel.removeBookItemListener(this);
		panel.setBorder(view.getDefaultBorder());

		editPanels.removeElement(panel);

		Page page = panel.getPage();
		if (page != null) {
			// Renumbers every panel shifted down by the removal. Example: removing page 5 of 20
			// moves pages 6..20 to indices 5..19.
			if (page.getNumber() != getLastPageNumber()) {
				adjustPageNumbers(page.getNumber(), getLastPageNumber());
			}
		}

		currentPage = page.getNumber();

		// True only when the removed page was the last regular page; selection then moves back
		// one.
		boolean removeLastPage = getLastPageNumber() < page.getNumber() ? true
				: false;
		// An old value of -1 differs from any page number, so the event is never suppressed by the
		// equal-value check.
		firePropertyChange("PAGE_SELECTION", -1, page
				.getNumber()
				- (removeLastPage ? 1 : 0));

		// Validate after removal.
		validationRequired(new PageValidationEvent(panel, PageValidationEvent.REMOVE));
		// Update page commands.
		updatePageCommands();
	}

	public void movePage(int fromIndex, int toIndex) {
		if (fromIndex == toIndex) {
			return;
		}
		EditorPage page = (EditorPage) editPanels.getElementAt(fromIndex);
		// Spreads are broken at the source before the panel leaves and at the destination after
		// insertion; both pages there are no longer pairs.
		breakSpread(getPage(fromIndex));

		editPanels.removeElementAt(fromIndex);
		editPanels.insertElementAt(page, toIndex);

		breakSpread(getPage(toIndex));

		// Adjust page numbers.
		if (fromIndex < toIndex) {
			// Renumbers the range between the two indices, inclusive, whichever way the page
			// moved.
			adjustPageNumbers(fromIndex, toIndex);
		} else {
			adjustPageNumbers(toIndex, fromIndex);
		}
	}

	public EditorPage replacePage(Page page) {
		// The page is loaded without inserting it, then stored over the old panel at the same
		// index. The back cover's index is the last one.
		EditorPage newPage = loadPage(page, false);
		int idx = indexOf(page);
		editPanels.set(idx, newPage);
		return newPage;
	}

	public void replaceSpine(Page page) {
		// loadPage with add=false still attaches change and validation listeners but leaves the
		// page list and current page alone.
		spine = loadPage(page, false);
	}

	protected int indexOf(Page page) {
		// The back cover number 1000 maps to the last index; any other number is its own index.
		return page.getNumber() == Page.BACK_COVER_NUMBER ? editPanels
				.indexOf(editPanels.lastElement()) : page.getNumber();
	}

	/**
	 * Mange the page numbers of the pages in this container. Handles only the
	 * current page number by looking up the page of the panel.
	 * 
	 * @param index
	 */
	private void adjustPageNumber(int index) {
		EditorPage panel = (EditorPage) editPanels.elementAt(index);
		Page page = panel.getPage();
		// Important when doing a long move operation.
		if (panel != editPanels.lastElement()) {
			// Index 0 gets number 0, so the front cover keeps its number.
			page.setNumber(index);
		} else {
			// Whatever panel ends up last is renumbered 1000, whatever its index.
			page.setNumber(Page.BACK_COVER_NUMBER);
		}
	}

	/**
	 * Mange the page numbers of the pages in this container. It iterates
	 * through to the last regular page.
	 * 
	 * @param startIndex
	 */
	private void adjustPageNumbers(int startIndex) {
		// The end index is inclusive and stops at the last regular page, size-2, so the back cover
		// keeps 1000. Example: 22 panels renumber up to index 20.
		adjustPageNumbers(startIndex, (editPanels.getSize() - 2)); // Minus
																	// covers.
	}

	/**
	 * Mange the page numbers of the pages in this container, from the start
	 * index to the end index inclusive.
	 * 
	 * @param startIndex
	 * @param endIndex
	 */
	private void adjustPageNumbers(int startIndex, int endIndex) {
		for (int i = startIndex; i <= endIndex; i++) {
			adjustPageNumber(i);
		}
	}

	// Page templates.

	public void reloadBookAsTemplate() {
		Enumeration e = editPanels.elements();
		while (e.hasMoreElements()) {
			EditorPage panel = (EditorPage) e.nextElement();
			panel.reloadPageAsTemplate();
		}
		view.repaint();

	}

	// Event handling.

	/**
	 * Overridden for children.
	 * 
	 * @param e .
	 */
	public void propertyChange(PropertyChangeEvent e) {
		// Default to fire the same event. Subclasses can override to handle
		// actions.
		firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
	}

	/**
	 * Overridden for children. Registers PropertyChangeListeners so that they
	 * will receive PropertyChangeEvents.
	 * 
	 * @param listener .
	 */
	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		if (listener == null) {
			return;
		}
		// Created on first registration; until then firePropertyChange does nothing.
		if (changeSupport == null) {
			changeSupport = new PropertyChangeSupport(this);
		}
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Overridden for children.
	 * 
	 * @param listener .
	 */
	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		if (listener == null || changeSupport == null) {
			return;
		}
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Do not fire event if old value is the same as new value.
	 * 
	 * @param propertyName .
	 * @param oldValue .
	 * @param newValue .
	 */
	protected void firePropertyChange(String propertyName, Object oldValue,
			Object newValue) {
		if (changeSupport == null) {
			return;
		}
		// Equal non-null values are dropped; a null on either side always fires.
		if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
			return;
		}
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void itemStateChanged(BookItemEvent event) {
		// Update page commands.
		updatePageCommands();
		// Relay event.
		fireBookItemEvent(event);
	}

	public synchronized void addBookItemListener(BookItemListener l) {
		if (l != null) {
			bookItemListeners.add(l);
		}
	}

	public synchronized void removeBookItemListener(BookItemListener l) {
		if (l != null) {
			bookItemListeners.remove(l);
		}
	}

	public Vector getSelectedObjects() {
		return getCurrentPage().getSelectedItems();
	}

	public void fireBookItemEvent(BookItemEvent event) {
		if (bookItemListeners == null || bookItemListeners.isEmpty()) {
			return;
		}
		// The Vector iterator is fail-fast: listeners must not add or remove listeners from inside
		// itemStateChanged.
		Iterator i = bookItemListeners.iterator();
		while (i.hasNext()) {
			((BookItemListener) i.next()).itemStateChanged(event);
		}
	}

	/**
	 * Change notifications come from the EditorPage; the changed page is set
	 * back into the page list so the list redraws it.
	 */
	public void stateChanged(ChangeEvent e) {
		// Callers can suspend this with setListeningToChanges(false) during bulk changes.
		if (!isListeningToChanges()) {
			return;
		}

		EditorPage panel = (EditorPage) e.getSource();
		int idx = getPages().indexOf(panel);
		if (idx != -1) {
			try {
				// Setting the same panel at the same index makes the list model report a change,
				// so the list redraws that cell. Failures are ignored.
				getPages().set(idx, panel);
			} catch (Exception ignore) {
			}
		}

		return;
	}

	public boolean isSpineSelected() {
		return isSpineSelected;
	}

	public void setSpineSelected(boolean isSpineSelected) {
		this.isSpineSelected = isSpineSelected;
	}

	/**
	 * Page number selected event.
	 * 
	 */
	public void valueChanged(ListSelectionEvent e) {
		// Get the page list.
		JList list = (JList) e.getSource();
		// Check if mouse is still pressed.
		if (!list.getValueIsAdjusting()) {
			// Get panel.
			EditorPage panel = (EditorPage) list.getSelectedValue();
			if (panel == null || panel.getPage() == null) {
				return;
			}

			// Sanity check.
			if ((panel.getPage().getNumber() > editPanels.size() - 2
					&& panel.getPage().getNumber() != Page.BACK_COVER_NUMBER)
					&& !isSpineSelected()) {
				// Numbers past the last regular page, other than the back cover, are ignored
				// unless the spine is selected.
				return;
			} else if (isSpineSelected()) {
				showPage(Page.SPINE_NUMBER, true);
				return;
			}

			// page number = the index. Get it now sicne the last move could
			// return us to the original index.
			int item = list.getSelectedIndex();
			// The list index is the page number.
			int spreadmember = getSpreadMember(item);

			// The target page or its partner is already shown, so the page is shown without
			// animation.
			if (item == currentPage || spreadmember == currentPage) {
				// Already viewing this page/spread, show it without animation.
				showPage(panel.getPage().getNumber());
				return;
			}

			// The area of interest.
			Rectangle start = list.getCellBounds(item, item);
			// The animation runs from the list cell to the visible page area, shifted by the
			// shadow size.
			Rectangle end = view.getVisiblePageBounds();
			// Take shadow into account. Easier than extract shadow out of live
			// pages.
			end.translate(-view.getShadowSize(), -view.getShadowSize());
			// Get the snapshot for the damaged rectangle.
			BufferedImage image = panel.getAsBufferedImage(start.getSize());
			// Composites both pages only in spread view and only when the partner is a regular
			// page; -1, 0 and 1000 fall through to the single-page case.
			if (view.getViewType() != BookView.SINGLE_VIEW
					&& spreadmember > 0 /* have spread partners */
					&& spreadmember != Page.BACK_COVER_NUMBER) {
				start.add(list.getCellBounds(spreadmember, spreadmember));
				BufferedImage image2 = null;
				// Extract spread member and get it in local scale.
				EditorPage spreadmemberPage = (EditorPage) list.getModel()
						.getElementAt(getSpreadMember(item));
				image2 = spreadmemberPage.getAsBufferedImage(start.getSize());

				BufferedImage bi = new BufferedImage(start.width, start.height,
						BufferedImage.TYPE_INT_RGB);
				Graphics2D big = bi.createGraphics();

				// Draw the pages.
				big.drawImage(((spreadmember > item) ? image : image2), 0, 0,
						end.width / 2, end.height, null);
				// The lower-numbered page of the pair goes on the left half and the higher one on
				// the right.
				big.drawImage(((spreadmember < item) ? image : image2),
						end.width / 2, 0, end.width / 2, end.height, null);
				// Adjust the images.
				image = bi;
			} else {
				// Single page. Adjust the images.
				end.width /= 2;

				// Front cover on right page.
				if (panel.getPage().getNumber() == Page.FRONT_COVER_NUMBER) {
					// A single page takes half the view width; the front cover goes on the right
					// half.
					end.x += end.width;
				}
			}

			// Fix the rectangles. Convert point to master window.
			start = SwingUtilities.convertRectangle(list, start, window);
			end = SwingUtilities.convertRectangle(view, end, window);
			// Manage the shadow at this point.
			end.grow(-3, -3);

			// Setup feedback animation.
			final EditorPage p = panel;
			// The page is switched only when the transition animation reports completion.
			TransitionHelpGlassPane.factoryMethod(window.GetFrame(), start, end,
					image, new effcetNotifier() {
						public void visualeFeedbackCompleted() {
							showPage(p.getPage().getNumber());
						}
					});
		} // check if mouse is standing still
	}

	public void validationRequired(PageValidationEvent event) {
		// Validate only after load is complete.
		if (validator.isLoadValidationComplete()) {
			EditorPage panel = (EditorPage) event.getSource();
			if (validator != null) {
				switch (event.operation) {
				// Validate only the panel that changed.
				case PageValidationEvent.CHANGE:
					// Only the panel that raised the event is revalidated; every other operation,
					// such as add (0) or remove (2), revalidates the whole book.
					validator.revalidate(panel);
					break;
				default:
					validator.revalidate(editPanels.elements());
					break;
				}
			}
		}
	}

	/**
	 * View.
	 * 
	 * @return .
	 */
	public BookView getView() {
		return view;
	}

	/**
	 * View.
	 * 
	 * @param view .
	 */
	public void setView(BookView view) {
		this.view = view;
	}

	public EditorPage getSpine() {
		return spine;
	}

	public EditorPage getBackCoverReverse() {
		return backCoverReverse;
	}

	public EditorPage getBookEndPanel() {
		return bookEndPanel;
	}

	public EditorPage getBookStartPanel() {
		return bookStartPanel;
	}

	public EditorPage getFrontCoverReverse() {
		return frontCoverReverse;
	}

	// Handle templates.

	public void handleBookTemplate(BookTemplateSummary summary) {
		// Created on first use and then reused.
		if (templateHandler == null) {
			templateHandler = new BookTemplateHandlerImpl(this);
		}
		templateHandler.handleBookTemplate(summary);
	}

	// Helper methods.

	public boolean isBookLoaded() {
		return bookLoaded;
	}

	public void setBookLoaded(boolean bookLoaded) {
		this.bookLoaded = bookLoaded;
	}

	public BookValidator getValidator() {
		return validator;
	}

	public boolean isListeningToChanges() {
		return isListeningToChanges;
	}

	public void setListeningToChanges(boolean isListeningToChanges) {
		this.isListeningToChanges = isListeningToChanges;
	}

	/**
	 * Regular page indices are each followed by a comma. Any transparent cover or spine adds a
	 * single leading "0,". Example: pages 3 and 7 plus a cover give "0, 3,7,".
	 */
	public String getTransparencyPagesList() {
		String result = " ";
		boolean coverCanbeTranparent = false;

		for (int i = 0; i < getPageCount(); i++) {
			EditorPage page = getPage(i);
			if (page.canBeTranparent()) {
				if (page.isCover() || page.isSpine()) {
					coverCanbeTranparent = true;
				} else {
					result += "" + i + ",";
				}
			}
		}
		if (coverCanbeTranparent) {
			result = 0 + "," + result;
		}
		return result;
	}

	/**
	 * Return additional bok info for the analytics endavor
	 * @return
	 */
	public String getBookInfoAsXML() {
		//need counters
		StringBuffer otherInfo = new StringBuffer();
		// The result is counters, then used content, then other info, with no root element; the
		// caller must embed it and declare the prefix.
		StringBuffer counters = new StringBuffer();
		StringBuffer usedContent = new StringBuffer();
		//unites
		otherInfo.append("<kodak:UnitsOfMeasure>");
		// Unit type 1 reports metric; any other value reports inches.
		otherInfo.append((getBook().getType().getUnits() == BookType.UNITS_METRIC)? "Metric-mm" : "US-Inch");
		otherInfo.append("</kodak:UnitsOfMeasure>");
		//theme
		otherInfo.append("<kodak:Theme>");
		String theme = window.getBook().getThemeName() == null ? "none" : window.getBook().getThemeName();
		otherInfo.append(escapeXml(theme));
		otherInfo.append("</kodak:Theme>");
		//number of User images
		counters.append("<kodak:Counters counterType=\"userImages\">");
		counters.append(countUserPictures());
		counters.append("</kodak:Counters>");
		//number of User Background
		Set<File> backgrounds = getBackgroundFiles();
		int userBkgCount = 0;
		for (File file : backgrounds) {
		    // Backgrounds under the user data root are listed by file name; every other background
		    // only adds to the userBackgrounds count. Shared files count once.
		    if (BridevikUtils.owns(file, new File(ContentDef.getUserDataRoot()))){
		        usedContent.append("<kodak:UsedContent contentType=\"background\">");
		        usedContent.append(escapeXml(file.getName()));
		        usedContent.append("</kodak:UsedContent>");
		    }else{
		        userBkgCount +=1;
		    }
		}
		counters.append("<kodak:Counters counterType=\"userBackgrounds\">");
		counters.append(""+userBkgCount);
		counters.append("</kodak:Counters>");
		//caption or TextBox
		counters.append("<kodak:Counters counterType=\"textboxes\">");
		counters.append(countCaptions());
		counters.append("</kodak:Counters>");
        //DropShadow
		counters.append("<kodak:Counters counterType=\"dropshadow\">");
		counters.append(getDropShadowCount());
		counters.append("</kodak:Counters>");
		//ImageEnhacement
		counters.append("<kodak:Counters counterType=\"imageOptimize\">");
		counters.append(getEnhancedImagesCount());
		counters.append("</kodak:Counters>");
		return counters.toString()+usedContent.toString()+otherInfo.toString();
	}

	/**
	 * Escape the XML special characters of a text placed in element content.
	 * 
	 * @param text
	 * @return
	 */
	public static String escapeXml(String text) {
		// Escapes both quote characters too, so the output also fits attribute values. Example:
		// "A&B" becomes "A&amp;B". Null text throws.
		StringBuffer escaped = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&apos;");
				break;
			default:
				escaped.append(c);
				break;
			}
		}
		return escaped.toString();
	}
	
	public MainWindow getWindow() {
		return window;
	}
}
