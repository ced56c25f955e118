package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * The editing area of the book editor: shows the current page with its spread partner (or the
 * open cover with the spine) through a BookViewDisplay, scaled to fit the area.
 */
public class BookView extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** Pages shown one at a time. */
	public static final int SINGLE_VIEW = 0;
	/** Facing pages shown together. */
	public static final int SPREAD_VIEW = 1;

	private static final int MARGIN = 20;
	private static final int SHADOW_SIZE = 4;

	private BookEditor editor;
	private BookViewDisplay display;
	private Book book = null;
	private int viewType = SPREAD_VIEW;
	/** The pages' size against the size that fits the view: 1 fits, 2 is twice that. */
	private double zoom = 1.0;
	private Border defaultBorder = BorderFactory.createEmptyBorder();
	private Border pageBorder = BorderFactory.createLineBorder(Color.GRAY, 1);

	public BookView(BookEditor editor)
	{
		super(null);
		this.editor = editor;
		setOpaque(false);
		display = new SpreadBookViewDisplay(this, editor);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e)
			{
				if (BookView.this.editor.isBookLoaded() && getWidth() > 0 && getHeight() > 0)
				{
					display.adjustDisplay();
					showPage(BookView.this.editor.isSpineSelected() ? Page.SPINE_NUMBER : BookView.this.editor.getCurrentPageNumber());
				}
			}
		});
	}

	public BookViewDisplay getDisplay()
	{
		return display;
	}

	/** Makes the view visible in its container. */
	public void displayView()
	{
		setVisible(true);
		revalidate();
		repaint();
	}

	public void loadBookView(Book book)
	{
		this.book = book;
		removeAll();
	}

	public void reloadBookView(Book book)
	{
		this.book = book;
	}

	/** Lays out and shows the front cover once every page is loaded. */
	public void finalizeBookLoad()
	{
		if (getWidth() > 0 && getHeight() > 0)
			display.init();
		showPage(Page.FRONT_COVER_NUMBER);
		firePropertyChange("bookLoaded", false, true);
	}

	/** Sizes a page for the view; covers and spine use the cover scale. */
	public void configurePageView(EditorPage panel, Dimension nonZoomSize, boolean isCover)
	{
		panel.setNonZoomSize(nonZoomSize.width, nonZoomSize.height);
		panel.setBorder(defaultBorder);
		panel.setTransform(isCover ? display.getCoverTransform() : display.getTransform());
	}

	/** Sizes a regular page again, after its base size changed. */
	public void configurePageView(EditorPage panel)
	{
		panel.setTransform(display.getTransform());
	}

	public void configureCoverView(EditorPage panel)
	{
		panel.setTransform(display.getCoverTransform());
	}

	/** The blank pages shown beside the first and the last regular page. */
	public void configureBookEnds(EditorPage panel)
	{
		configureAuxiliary(panel);
	}

	/** The inner sides of the covers, shown beside the first and the last page. */
	public void configureCoverReverse(EditorPage panel)
	{
		configureAuxiliary(panel);
	}

	private void configureAuxiliary(EditorPage panel)
	{
		if (book != null)
		{
			BookType type = book.getType();
			panel.setNonZoomSize(Math.round(type.getCorrectedWidth() * 72f), Math.round(type.getCorrectedHeight() * 72f));
		}
		panel.setTransform(display.getTransform());
	}

	public void clearPage(EditorPage panel)
	{
		remove(panel);
	}

	public void clearBook()
	{
		display.cleanup();
		removeAll();
		book = null;
		repaint();
	}

	public Border getDefaultBorder()
	{
		return defaultBorder;
	}

	public Border getPageBorder()
	{
		return pageBorder;
	}

	public int getShadowSize()
	{
		return SHADOW_SIZE;
	}

	public int getViewType()
	{
		return viewType;
	}

	/** Switches between single pages and spreads and shows the current page the new way. */
	public void setViewType(int viewType)
	{
		if (viewType == this.viewType)
			return;
		this.viewType = viewType;
		display = viewType == SINGLE_VIEW ? new SinglePageBookViewDisplay(this, editor) : new SpreadBookViewDisplay(this, editor);
		removeAll();
		showPage(editor.isSpineSelected() ? Page.SPINE_NUMBER : editor.getCurrentPageNumber());
	}

	public Rectangle getVisiblePageBounds()
	{
		return display.getVisiblePageBounds();
	}

	/** Shows the page and the pages that go with it. */
	public void showPage(int pageNumber)
	{
		if (!editor.isBookLoaded() && book == null)
			return;
		if (getWidth() <= 0 || getHeight() <= 0)
			return;
		for (java.awt.Component c : getComponents())
			if (c instanceof EditorPage)
				remove(c);
		display.init();
		display.adjustPageTransforms();
		display.showPage(pageNumber);
		refresh();
	}

	/** The room for pages: the view size (a part of it when zoomed out) less a margin all round. */
	public Dimension calcViewRawSize()
	{
		double part = Math.min(1.0, zoom);
		return new Dimension(Math.max(1, (int)(getWidth() * part) - 2 * MARGIN), Math.max(1, (int)(getHeight() * part) - 2 * MARGIN));
	}

	public double getZoom()
	{
		return zoom;
	}

	/** Shows the pages at the zoom; above 1 the view grows past its scroller's window. */
	public void setZoom(double zoom)
	{
		this.zoom = zoom;
		revalidate();
		JViewport viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, this);
		if (viewport != null)
			viewport.validate();
		if (editor.isBookLoaded())
			showPage(editor.isSpineSelected() ? Page.SPINE_NUMBER : editor.getCurrentPageNumber());
	}

	public void refresh()
	{
		revalidate();
		repaint();
	}

	/** Page width of the book in inches. */
	public float getBookWidth()
	{
		return book == null ? 0 : book.getType().getCorrectedWidth();
	}

	public float getBookHeight()
	{
		return book == null ? 0 : book.getType().getCorrectedHeight();
	}

	public int getBookOrientation()
	{
		return book == null ? BookType.PORTRAIT : book.getType().getOrientation();
	}

	public Dimension getPreferredSize()
	{
		JViewport viewport = (JViewport)SwingUtilities.getAncestorOfClass(JViewport.class, this);
		if (zoom <= 1.0 || viewport == null)
			return new Dimension(800, 600);
		Dimension d = viewport.getExtentSize();
		return new Dimension((int)(Math.max(800, d.width) * zoom), (int)(Math.max(600, d.height) * zoom));
	}
}
