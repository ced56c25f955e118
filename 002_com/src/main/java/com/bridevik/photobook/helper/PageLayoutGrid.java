package com.bridevik.photobook.helper;

import com.bridevik.photobook.domain.Caption;
import com.bridevik.photobook.domain.PagePicture;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The grid of a proof book page: rows and columns of cells, each holding a picture with its
 * caption (file name) below it. Keeps which caption component goes with which picture
 * component, so removing one removes the other.
 */
public class PageLayoutGrid
{
	/** A picture of a proof page and its caption. */
	public static class PictureCaptionPair
	{
		private PagePicture picture;
		private Caption caption;

		public PictureCaptionPair(PagePicture picture, Caption caption)
		{
			this.picture = picture;
			this.caption = caption;
		}

		public PagePicture getPicture()
		{
			return picture;
		}

		public Caption getCaption()
		{
			return caption;
		}

		public PictureCaptionPair copy()
		{
			return new PictureCaptionPair(picture == null ? null : picture.copy(), caption == null ? null : caption.copy());
		}
	}

	private int rows;
	private int columns;
	private Dimension pageSize;
	private List<Component[]> cells = new ArrayList<Component[]>();

	public PageLayoutGrid(Dimension grid, Dimension pageSize)
	{
		this.columns = Math.max(1, grid.width);
		this.rows = Math.max(1, grid.height);
		this.pageSize = pageSize;
	}

	public int getCapacity()
	{
		return rows * columns;
	}

	/** The picture bounds of the cell, in page points; the lower fifth is left for the caption. */
	public Rectangle getPictureBounds(int cell)
	{
		Rectangle r = getCellBounds(cell);
		int captionHeight = r.height / 5;
		return new Rectangle(r.x + 4, r.y + 4, r.width - 8, r.height - captionHeight - 8);
	}

	public Rectangle getCaptionBounds(int cell)
	{
		Rectangle r = getCellBounds(cell);
		int captionHeight = r.height / 5;
		return new Rectangle(r.x + 4, r.y + r.height - captionHeight, r.width - 8, captionHeight - 4);
	}

	private Rectangle getCellBounds(int cell)
	{
		int w = pageSize.width / columns, h = pageSize.height / rows;
		return new Rectangle((cell % columns) * w, (cell / columns) * h, w, h);
	}

	/** Forgets which components are paired. */
	public void clear()
	{
		cells.clear();
	}

	/** Remembers that the picture component and the caption component belong together. */
	public void addCell(Component picture, Component caption)
	{
		cells.add(new Component[] { picture, caption });
	}

	/** The selected components with their partners added. */
	public Set<Component> adjustSelectedComponents(ArrayList<Component> selected)
	{
		Set<Component> result = new HashSet<Component>(selected);
		for (Component c : selected)
			for (Component[] cell : cells)
				if (cell[0] == c || cell[1] == c)
				{
					if (cell[0] != null)
						result.add(cell[0]);
					if (cell[1] != null)
						result.add(cell[1]);
				}
		return result;
	}
}
