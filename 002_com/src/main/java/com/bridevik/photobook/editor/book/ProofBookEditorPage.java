package com.bridevik.photobook.editor.book;

import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PagePicture;
import com.bridevik.photobook.helper.PageLayoutGrid;
import com.bridevik.photobook.helper.PageLayoutGrid.PictureCaptionPair;
import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.photobook.ui.impl.CaptionText;
import com.bridevik.photobook.ui.impl.PictureImage;
import com.bridevik.photobook.validation.PageValidationEvent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A page of a proof book: pictures set in a grid, each with its file name as caption. The page's
 * content is the list of picture-caption pairs, in grid order.
 */
public class ProofBookEditorPage extends EditorPage
{
	private static final long serialVersionUID = 1L;

	/** Grid of a page that has none set: 3 columns, 4 rows. */
	public static final Dimension DEFAULT_GRID = new Dimension(3, 4);

	private List<PictureCaptionPair> contents = new ArrayList<PictureCaptionPair>();
	private PageLayoutGrid grid = null;

	public ProofBookEditorPage(Frame owner, Rectangle bounds, boolean eventHandler, boolean validating, int pageType,
			MainWindow window)
	{
		super(owner, bounds, eventHandler, validating, pageType, window);
	}

	public PageLayoutGrid getLayoutGrid()
	{
		if (grid == null)
		{
			Dimension g = page != null && page.hasProofBookGrid() ? page.getProofBookGrid() : DEFAULT_GRID;
			grid = new PageLayoutGrid(g, getNonZoomSize());
		}
		return grid;
	}

	/** How many pictures the page takes. */
	public int getCapacity()
	{
		return getLayoutGrid().getCapacity();
	}

	public void loadPage(Page page)
	{
		grid = null;
		List<PictureCaptionPair> pairs = new ArrayList<PictureCaptionPair>();
		List<Caption> captions = page.getCaptions();
		int i = 0;
		for (PagePicture pic : page.getPictures())
			pairs.add(new PictureCaptionPair(pic, i < captions.size() ? captions.get(i++) : null));
		this.page = page;
		page.setPictures(new java.util.Vector<PagePicture>());
		page.setCaptions(new java.util.Vector<Caption>());
		super.loadPage(page);
		setContents(pairs);
	}

	/** The pairs now on the page, read from its items. */
	public List<PictureCaptionPair> getContents()
	{
		List<PictureCaptionPair> result = new ArrayList<PictureCaptionPair>();
		for (PictureCaptionPair pair : contents)
		{
			boolean present = false;
			for (PictureImage pic : getPictures())
				if (pic.getPagePicture() == pair.getPicture())
					present = true;
			if (present)
				result.add(pair);
		}
		contents = result;
		return result;
	}

	/** Sets the pairs into the grid cells, in order, as many as fit. */
	public void setContents(List<PictureCaptionPair> pairs)
	{
		clearLayout();
		PageLayoutGrid g = getLayoutGrid();
		int cell = 0;
		for (PictureCaptionPair pair : pairs)
		{
			if (cell >= g.getCapacity())
				break;
			PagePicture pic = pair.getPicture();
			pic.setBounds(g.getPictureBounds(cell));
			EditorPage picItem = makeItem(new PictureImage(pic), pic.getBounds());
			add(picItem, 0);
			EditorPage captionItem = null;
			if (pair.getCaption() != null)
			{
				pair.getCaption().setBounds(g.getCaptionBounds(cell));
				captionItem = makeItem(new CaptionText(pair.getCaption()), pair.getCaption().getBounds());
				add(captionItem, 0);
			}
			g.addCell(picItem.getItsComponent(), captionItem == null ? null : captionItem.getItsComponent());
			contents.add(pair);
			cell++;
		}
		doLayout();
		repaint();
		fireStateChanged();
	}

	/** The free cells of the grid, each as an empty frame: autofill gives the page as many pictures as fit. */
	public Vector<PictureImage> getUnusedPictureFrames()
	{
		Vector<PictureImage> result = super.getUnusedPictureFrames();
		for (int cell = getContents().size(); cell < getCapacity(); cell++)
			result.add(new PictureImage(new PagePicture(getLayoutGrid().getPictureBounds(cell))));
		return result;
	}

	/** Puts the pictures in the free cells of the grid, in order, each with its file name as caption. */
	public HashMap<PictureImage, File> autoFillPictures(List<File> pictures, boolean preserve)
	{
		List<PictureCaptionPair> pairs = getContents();
		for (File file : pictures.subList(0, Math.min(pictures.size(), getCapacity() - pairs.size())))
		{
			PagePicture pic = new PagePicture(new Rectangle());
			pic.setImage(file);
			Caption caption = new Caption();
			caption.setText(file.getName());
			pairs.add(new PictureCaptionPair(pic, caption));
		}
		setContents(pairs);
		HashMap<PictureImage, File> result = new HashMap<PictureImage, File>();
		for (PictureImage pic : getPictures())
			if (pictures.contains(pic.getImagePath()))
				result.put(pic, pic.getImagePath());
		fireValidation(PageValidationEvent.CHANGE);
		return result;
	}

	/** Takes every pair off the page. */
	public void clearLayout()
	{
		for (EditorPage item : getItems())
			remove(item);
		contents = new ArrayList<PictureCaptionPair>();
		getLayoutGrid().clear();
		repaint();
	}
}
