package com.bridevik.photobook.domain;

/**
 * The geometry of a book: page size in inches, orientation, page count limits, gutter, cover
 * kind and spine. Sizes are in inches; screen and print code multiply by 72.
 */
public class BookType
{
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	public static final int SQUARE = 3;

	public static final int UNITS_INCH = 0;
	public static final int UNITS_METRIC = 1;

	/**
	 * The kind of cover: type 0 is a printed (picture) cover, 1 a plain material cover, 2 a
	 * cover with a window showing the first page picture.
	 */
	public static class CoverType
	{
		private int type;
		private int material;

		public CoverType(int type, int material)
		{
			this.type = type;
			this.material = material;
		}

		public int getType()
		{
			return type;
		}

		public int getMaterial()
		{
			return material;
		}

		public boolean equals(Object o)
		{
			return (o instanceof CoverType) && ((CoverType)o).type == type && ((CoverType)o).material == material;
		}

		public int hashCode()
		{
			return type * 31 + material;
		}
	}

	/**
	 * The spine: whether it can carry content, and its width, which grows with the page count.
	 */
	public static class Spine
	{
		private boolean editable;
		// Width in inches of a spine with no pages, and the width each page adds.
		private float baseWidth;
		private float widthPerPage;

		public Spine(boolean editable, float baseWidth, float widthPerPage)
		{
			this.editable = editable;
			this.baseWidth = baseWidth;
			this.widthPerPage = widthPerPage;
		}

		public boolean isEditable()
		{
			return editable;
		}

		/** Spine width in inches for the given number of regular pages. */
		public float getWidth(int pages)
		{
			return baseWidth + widthPerPage * pages;
		}

		/** Spine width in points (1/72 inch) for the given number of regular pages. */
		public int getSpineWidth(int pages)
		{
			return Math.round(getWidth(pages) * 72.0f);
		}

		public boolean equals(Object o)
		{
			return (o instanceof Spine) && ((Spine)o).editable == editable
					&& ((Spine)o).baseWidth == baseWidth && ((Spine)o).widthPerPage == widthPerPage;
		}

		public int hashCode()
		{
			return (editable ? 1 : 0) + Float.floatToIntBits(baseWidth) * 7 + Float.floatToIntBits(widthPerPage) * 13;
		}
	}

	protected int type = 1;
	protected int orientation = PORTRAIT;
	protected float width;
	protected float height;
	// Part of the page lost in the binding, in inches, taken off the width of inner pages.
	protected float gutter = 0.25f;
	protected int units = UNITS_INCH;
	protected int minPages = 20;
	protected int maxPages = 100;
	protected boolean shiftFacingPagesToCenter = false;
	protected CoverType coverType = new CoverType(0, 0);
	protected Spine spine = new Spine(true, 0.25f, 0.005f);

	/** 0 for a book with no fixed size (taken as stored), otherwise the size kind. */
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}

	/** Width of an inner page: the cover width less the part the binding takes. */
	public float getCorrectedWidth()
	{
		return width - gutter;
	}

	public float getCorrectedHeight()
	{
		return height;
	}

	public float getGutter()
	{
		return gutter;
	}

	public void setGutter(float gutter)
	{
		this.gutter = gutter;
	}

	/** The gutter in screen points. */
	public int getGutterOffset()
	{
		return Math.round(gutter * 72.0f);
	}

	public int getUnits()
	{
		return units;
	}

	public void setUnits(int units)
	{
		this.units = units;
	}

	public int getMinPages()
	{
		return minPages;
	}

	public void setMinPages(int minPages)
	{
		this.minPages = minPages;
	}

	public int getMaxPages()
	{
		return maxPages;
	}

	public void setMaxPages(int maxPages)
	{
		this.maxPages = maxPages;
	}

	public boolean getShiftFacingPagesToCenter()
	{
		return shiftFacingPagesToCenter;
	}

	public void setShiftFacingPagesToCenter(boolean shift)
	{
		this.shiftFacingPagesToCenter = shift;
	}

	public CoverType getCoverType()
	{
		return coverType;
	}

	public void setCoverType(CoverType coverType)
	{
		this.coverType = coverType;
	}

	public Spine getSpine()
	{
		return spine;
	}

	public void setSpine(Spine spine)
	{
		this.spine = spine;
	}
}
