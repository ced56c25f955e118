package com.bridevik.photobook.editor.layout;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Rectangle;

/**
 * A page for working on a page layout: an empty page of the open book's inner page size that
 * shows the layout's frames.
 */
public class LayoutEditorPage extends EditorPage
{
	private static final long serialVersionUID = 1L;

	public LayoutEditorPage(MainWindow window)
	{
		super(window.getWindow(), new Rectangle(), true, false, 0, window);
		int w = 432, h = 432;
		try
		{
			w = Math.round(window.getBook().getType().getCorrectedWidth() * 72f);
			h = Math.round(window.getBook().getType().getCorrectedHeight() * 72f);
		}
		catch (NullPointerException e)
		{
			// no book open: a 6 inch square page
		}
		setNonZoomSize(w, h);
	}

	/** Shows the layout's frames on an empty page. */
	public void showLayout(PageLayout layout)
	{
		clear(true);
		Page page = new Page();
		page.setWidth(getNonZoomSize().width);
		page.setHeight(getNonZoomSize().height);
		if (layout != null)
			layout.apply(page);
		loadPage(page);
	}
}
