package com.bridevik.photobook.editor.book;

import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.photobook.domain.Page;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Single page view: the current page alone, centred in the view at the page size worked out by
 * AbstractSpreadBookViewDisplay. The covers and the spine are shown on their own too.
 */
public class SinglePageBookViewDisplay extends AbstractSpreadBookViewDisplay
{
	public SinglePageBookViewDisplay(BookView view, PageContainer editor)
	{
		super(view, editor);
	}

	@Override
	public void init()
	{
		viewSize = view.calcViewRawSize();
		initInternalSizes();
	}

	/** One scale for the pages and the covers, so a page fills the edit panel size. */
	@Override
	protected void initInternalSizes()
	{
		pageEditPanelSize = calcEditPanelSize();
		double scale = pageEditPanelSize.width / (editor.getWindow().getSizeCalculator().getPageWidth() * 72.0);
		AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
		setTransform(t);
		setCoverTransform(t);
	}

	@Override
	public void showPage(int pageNumber)
	{
		leftPanel = pageNumber == Page.SPINE_NUMBER ? editor.getSpine() : editor.getPage(pageNumber);
		pageEditPanelSize = leftPanel.getSize();
		leftPanelLocation = new Point((view.getWidth() - pageEditPanelSize.width) / 2, (view.getHeight() - pageEditPanelSize.height) / 2);
		rightPanelLocation = leftPanelLocation;
		leftPanel.setLocation(leftPanelLocation);
		view.add(leftPanel);
		if (editor.getPreviousPage() != null && editor.getPreviousPage() != leftPanel)
			editor.getPreviousPage().deselectItems();
		view.remove(pageMarker);
		calcPageMarkerLocation();
		view.add(pageMarker);
		if (!leftPanel.getImages().isEmpty())
			BaseImage.forceReload(leftPanel.getImages());
	}

	@Override
	protected void adjustDisplay()
	{
		init();
	}

	@Override
	public Dimension getActualSize()
	{
		return new Dimension(pageEditPanelSize);
	}

	/**
	 * Twice the page width, the page in the left half (the front cover in the right half), as the
	 * editor's page-turn animation takes half of it for a single page.
	 */
	@Override
	public Rectangle getVisiblePageBounds()
	{
		int x = leftPanelLocation.x - (leftPanel.getPage().getNumber() == Page.FRONT_COVER_NUMBER ? pageEditPanelSize.width : 0);
		return new Rectangle(x, leftPanelLocation.y, pageEditPanelSize.width * 2, pageEditPanelSize.height);
	}

	@Override
	protected EditorPage[] getDisplayedPages()
	{
		return new EditorPage[] { leftPanel };
	}
}
