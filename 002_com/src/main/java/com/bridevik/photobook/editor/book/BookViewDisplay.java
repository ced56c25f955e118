package com.bridevik.photobook.editor.book;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * How the book view places the pages of the editor: which pages show for a page number, where,
 * and at what scale. The view delegates to one display at a time.
 */
public abstract class BookViewDisplay
{
	protected BookView view;
	protected PageContainer editor;

	/** The room the view has for pages. */
	protected Dimension viewSize = new Dimension();
	/** The size a page is shown at. */
	protected Dimension pageEditPanelSize = new Dimension();
	protected Dimension editorEditPanelSize = null;

	private AffineTransform transform = new AffineTransform();
	private AffineTransform coverTransform = new AffineTransform();

	public BookViewDisplay(BookView view, PageContainer editor)
	{
		this.view = view;
		this.editor = editor;
	}

	/** Works out the sizes from the view's current size. */
	public abstract void init();

	/** Puts the page (and the pages shown with it) in the view. */
	public abstract void showPage(int pageNumber);

	/** Places the shown pages again after the view changed size. */
	protected abstract void adjustDisplay();

	/** The size the shown pages take. */
	public abstract Dimension getActualSize();

	/** Where the shown pages are, in view coordinates. */
	public abstract Rectangle getVisiblePageBounds();

	protected abstract EditorPage[] getDisplayedPages();

	/**
	 * Drops the pages and sizes the display holds, when the book closes; the view takes its
	 * pages off itself. Subclasses drop their own references.
	 */
	public void cleanup()
	{
		editorEditPanelSize = null;
	}

	/**
	 * Gives the pages the current scales: the inner and auxiliary pages the page transform, the
	 * covers and the spine the cover transform.
	 */
	protected void adjustPageTransforms()
	{
		javax.swing.DefaultListModel pages = editor.getPages();
		for (int i = 0; i < pages.getSize(); i++)
		{
			EditorPage page = (EditorPage)pages.getElementAt(i);
			page.setTransform(page.isCover() ? coverTransform : transform);
		}
		if (editor.getSpine() != null)
			editor.getSpine().setTransform(coverTransform);
		EditorPage[] aux = { editor.getBookStartPanel(), editor.getBookEndPanel(), editor.getFrontCoverReverse(),
				editor.getBackCoverReverse() };
		for (EditorPage page : aux)
			if (page != null)
				page.setTransform(transform);
	}

	/** Page to screen transform of inner pages. */
	public AffineTransform getTransform()
	{
		return transform;
	}

	public void setTransform(AffineTransform transform)
	{
		this.transform = transform;
	}

	/** Page to screen transform of the covers and spine. */
	public AffineTransform getCoverTransform()
	{
		return coverTransform;
	}

	public void setCoverTransform(AffineTransform coverTransform)
	{
		this.coverTransform = coverTransform;
	}
}
