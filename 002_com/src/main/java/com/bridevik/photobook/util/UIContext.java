/*
 * Holds one reference for each part of the window, set by its register method and returned by the
 * matching getter; nothing is created here. Each getter returns null until its part is registered,
 * so a part built early must not look up later parts in its constructor. Registering again
 * replaces the earlier part. The last lookups are derived: the page container is the book editor,
 * and the image panel and status bar come from the bottom panel.
 */
package com.bridevik.photobook.util;

import com.bridevik.photobook.editor.PictureEditor;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.PageContainer;
import com.bridevik.photobook.ui.BottomPanel;
import com.bridevik.photobook.ui.BrowseImagePanel;
import com.bridevik.photobook.ui.ContentPanel;
import com.bridevik.photobook.ui.DesktopPanel;
import com.bridevik.photobook.ui.EditorsPanel;
import com.bridevik.photobook.ui.GridController;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.MeasurementUnitsController;
import com.bridevik.photobook.ui.StatusBar;
import com.bridevik.photobook.ui.TopPanel;
import com.bridevik.ui.CommonUIContext;

/**
 * Where the parts of one photo book window find each other: editors, panels and controllers are
 * registered here when made and looked up by whoever needs them.
 */
public class UIContext
{
	/**
	 * The window that owns this context, fixed at construction.
	 */
	private MainWindow window;
	/**
	 * The shared UI context, which among other things holds the page zoom controller the toolbar
	 * reads its controls from.
	 */
	private CommonUIContext commonUIContext;
	private MeasurementUnitsController unitsController;
	private GridController gridController;
	private EditorsPanel editorsPanel;
	private TopPanel topPanel;
	private BottomPanel bottomPanel;
	private ContentPanel contentPanel;
	private DesktopPanel desktop;
	/**
	 * The two editors that ModeController switches between; their views are shown in the editors
	 * panel.
	 */
	private PictureEditor pictureEditor;
	private BookEditor bookEditor;

	public UIContext(MainWindow window)
	{
		this.window = window;
	}

	public MainWindow getWindow() { return window; }

	public void registerCommonUIContext(CommonUIContext c) { commonUIContext = c; }
	public CommonUIContext getCommonUIContext() { return commonUIContext; }

	public void registerUnitsController(MeasurementUnitsController c) { unitsController = c; }
	public MeasurementUnitsController getUnitsController() { return unitsController; }

	public void registerGridController(GridController c) { gridController = c; }
	public GridController getGridController() { return gridController; }

	public void registerEditorsPanel(EditorsPanel p) { editorsPanel = p; }
	public EditorsPanel getEditorsPanel() { return editorsPanel; }

	public void registerTopPanel(TopPanel p) { topPanel = p; }
	public TopPanel getTopPanel() { return topPanel; }

	public void registerBottomPanel(BottomPanel p) { bottomPanel = p; }
	public BottomPanel getBottomPanel() { return bottomPanel; }

	public void registerContentPanel(ContentPanel p) { contentPanel = p; }
	public ContentPanel getContentPanel() { return contentPanel; }

	public void registerDesktop(DesktopPanel d) { desktop = d; }
	public DesktopPanel getDesktop() { return desktop; }

	public void registerPictureEditor(PictureEditor e) { pictureEditor = e; }
	public PictureEditor getPictureEditor() { return pictureEditor; }

	public void registerBookEditor(BookEditor e) { bookEditor = e; }
	public BookEditor getBookEditor() { return bookEditor; }

	/** The editor whose pages the commands work on. */
	public PageContainer getPageContainer() { return bookEditor; }

	/** The list of the user's pictures. */
	public BrowseImagePanel getBookImagesPanel() { return bottomPanel == null ? null : bottomPanel.getImagePanel(); }

	/**
	 * Returns null rather than failing while the bottom panel is not registered; the image panel
	 * lookup above does the same.
	 */
	public StatusBar getStatusBar() { return bottomPanel == null ? null : bottomPanel.getStatusBar(); }
}
