package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.helper.PageLayoutGrid.PictureCaptionPair;
import com.bridevik.photobook.ui.MainWindow;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The book editor of proof books: pages are grids of pictures, and removing pictures from a page
 * moves the pictures of the following pages forward to fill the gap.
 */
public class ProofBookEditor extends BookEditor
{
	public ProofBookEditor(MainWindow window)
	{
		super(window);
	}

	protected EditorPage makeEditorPage(Page page)
	{
		if (Page.isCover(page.getNumber()) || page.isSpine())
			return super.makeEditorPage(page);
		return new ProofBookEditorPage(window.getWindow(), new Rectangle(), true, true, 0, window);
	}

	/** The proof pages after the given page, in order. */
	public List<ProofBookEditorPage> getProofPages(EditorPage from)
	{
		List<ProofBookEditorPage> result = new ArrayList<ProofBookEditorPage>();
		boolean after = false;
		for (EditorPage page : getRegularPages())
		{
			if (after && page instanceof ProofBookEditorPage)
				result.add((ProofBookEditorPage)page);
			if (page == from)
				after = true;
		}
		return result;
	}

	/** Fills the page and those after it again, in order, so no cell before the last is empty. */
	public void reflowProofPages(EditorPage from)
	{
		if (!(from instanceof ProofBookEditorPage))
			return;
		List<ProofBookEditorPage> pages = new ArrayList<ProofBookEditorPage>();
		pages.add((ProofBookEditorPage)from);
		pages.addAll(getProofPages(from));
		List<PictureCaptionPair> all = new ArrayList<PictureCaptionPair>();
		for (ProofBookEditorPage page : pages)
			all.addAll(page.getContents());
		int next = 0;
		for (ProofBookEditorPage page : pages)
		{
			int end = Math.min(all.size(), next + page.getCapacity());
			page.setContents(new ArrayList<PictureCaptionPair>(all.subList(next, end)));
			next = end;
		}
	}
}
