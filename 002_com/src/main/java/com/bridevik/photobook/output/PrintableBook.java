/*
 * Serves the open book to the output layer through the DLPrintable calls: print draws one regular
 * page per index, printCoverPage draws the whole cover spread, and getScreenDump renders a single
 * page or cover side into an image. Each page is drawn by asking its EditorPage for an image of
 * the target size and scaling that image into place. Sizes come from the book type's inches times
 * 72, so all formats are in points. prePrinting clears the cancel flag; the listener can set it
 * after any page, and from then on print reports no further pages.
 */
package com.bridevik.photobook.output;

import com.bridevik.output.DLPrintable;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * The open book as the output layer prints it: the regular pages one by one (page index 0 is the
 * first regular page), and the cover as one spread of back cover, spine and front cover.
 */
public class PrintableBook implements DLPrintable
{
	private BookEditor editor;
	private Listener listener = null;
	private boolean canceled = false;
	private boolean asSpreads = false;

	public PrintableBook(BookEditor editor)
	{
		this.editor = editor;
	}

	public Book getBook()
	{
		return editor.getBook();
	}

	/** Whether JPEG output joins facing pages into spreads. */
	public boolean aGxPagesAsSpreads()
	{
		return asSpreads;
	}

	public void setPagesAsSpreads(boolean asSpreads)
	{
		this.asSpreads = asSpreads;
	}

	private static PageFormat format(double width, double height)
	{
		Paper paper = new Paper();
		paper.setSize(width, height);
		paper.setImageableArea(0, 0, width, height);
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		pf.setOrientation(PageFormat.PORTRAIT);
		return pf;
	}

	/** The format of an inner page, in points; with room for bleed all round when mightBleed. */
	public PageFormat createPageFormat(boolean mightBleed)
	{
		// The bleed is added on both sides of each dimension; for example, a corrected width of 8
		// in with a bleed of 9 gives 576 + 18 = 594 points.
		double bleed = mightBleed ? com.bridevik.framework.utils.PrivateLabelManager.getBleedValue() : 0;
		return format(getBook().getType().getCorrectedWidth() * 72.0 + 2 * bleed,
				getBook().getType().getCorrectedHeight() * 72.0 + 2 * bleed);
	}

	/** Back cover, spine and front cover side by side. */
	public PageFormat getCoverPageFormat()
	{
		Rectangle[] parts = getCoverPagePages();
		// The spread ends at the front cover's right edge, which is back width plus spine plus
		// front width; the height is the cover height.
		return format(parts[1].x + parts[1].width, parts[1].height);
	}

	/** Where the back and the front cover lie in the cover spread. */
	public Rectangle[] getCoverPagePages()
	{
		// Covers use the full type size rather than the corrected size used for inner pages; for
		// example, a width of 8 in and a spine of 20 put the front cover at x = 596.
		int w = Math.round(getBook().getType().getWidth() * 72f);
		int h = Math.round(getBook().getType().getHeight() * 72f);
		int spine = getBook().getType().getSpine().getSpineWidth(editor.getPageCount() - 2);
		return new Rectangle[] { new Rectangle(0, 0, w, h), new Rectangle(w + spine, 0, w, h) };
	}

	private static void drawPage(Graphics g, EditorPage page, Rectangle r)
	{
		// Nothing is drawn for a missing page or an empty area, so a spine of zero width is
		// skipped.
		if (page == null || r.width <= 0 || r.height <= 0)
			return;
		BufferedImage image = page.getAsBufferedImage(new Dimension(r.width, r.height));
		g.drawImage(image, r.x, r.y, r.width, r.height, null);
	}

	/** The largest rectangle of the page's shape in the area, centred: the whole page, not stretched. */
	private static Rectangle fit(Dimension page, Rectangle area)
	{
		if (page.width <= 0 || page.height <= 0)
			return area;
		// The smaller ratio keeps the whole page inside the area; for example, a 400x600 page in a
		// 600x600 area gets a scale of 1.0 and is drawn as 400x600, offset 100 points from the
		// left.
		double scale = Math.min((double)area.width / page.width, (double)area.height / page.height);
		int w = (int)Math.round(page.width * scale), h = (int)Math.round(page.height * scale);
		return new Rectangle(area.x + (area.width - w) / 2, area.y + (area.height - h) / 2, w, h);
	}

	public int printCoverPage(Graphics g, PageFormat pageFormat)
	{
		Rectangle[] parts = getCoverPagePages();
		drawPage(g, editor.getPage(Page.BACK_COVER_NUMBER), parts[0]);
		if (editor.getSpine() != null)
			drawPage(g, editor.getSpine(), new Rectangle(parts[0].width, 0, parts[1].x - parts[0].width, parts[0].height));
		drawPage(g, editor.getPage(Page.FRONT_COVER_NUMBER), parts[1]);
		return Printable.PAGE_EXISTS;
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
	{
		Vector<EditorPage> pages = editor.getRegularPages();
		// The cancel flag stays set until prePrinting clears it.
		if (pageIndex < 0 || pageIndex >= pages.size() || canceled)
			return Printable.NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D)g;
		drawPage(g2, pages.get(pageIndex), fit(pages.get(pageIndex).getNonZoomSize(), new Rectangle((int)pageFormat.getImageableX(),
				(int)pageFormat.getImageableY(), (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight())));
		// setProgress gets the number of pages done so far; a false answer sets the flag, so the
		// next call returns NO_SUCH_PAGE.
		if (listener != null && !listener.setProgress(pageIndex + 1))
			canceled = true;
		return Printable.PAGE_EXISTS;
	}

	public Printable getPrintable()
	{
		return new Printable() {
			public int print(Graphics g, PageFormat pf, int index)
			{
				return PrintableBook.this.print(g, pf, index);
			}
		};
	}

	public boolean prePrinting(JFrame parent, boolean fullPrinting)
	{
		canceled = false;
		return editor.isBookLoaded();
	}

	public boolean postPrinting()
	{
		return true;
	}

	public boolean printingCanceled()
	{
		return canceled;
	}

	public PageFormat getPageFormat(boolean doImposition, boolean mightBleed)
	{
		return createPageFormat(mightBleed);
	}

	public PageFormat getActualPageFormat()
	{
		return createPageFormat(false);
	}

	public int getActualPageCount()
	{
		return editor.getRegularPages().size();
	}

	public String getProjectName()
	{
		return editor.getWindow().getProject() == null ? "Book" : editor.getWindow().getProject().getName();
	}

	/** Page 0 is the front cover, 1.. the regular pages, the one after them the back cover. */
	public BufferedImage getScreenDump(int page, boolean doFrame, double useScale)
	{
		// Index 0 and any index past the regular pages are cover sides; for example, with 20
		// regular pages, 21 is the back cover and 5 is regular page index 4.
		boolean cover = page == 0 || page > getActualPageCount();
		Rectangle side = getCoverPagePages()[0];
		PageFormat pf = cover ? format(side.width, side.height) : createPageFormat(false);
		// The image is at least one pixel each way; after g.scale, drawing works in points, so
		// print and drawPage need not know useScale.
		int w = Math.max(1, (int)(pf.getWidth() * useScale)), h = Math.max(1, (int)(pf.getHeight() * useScale));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.scale(useScale, useScale);
		if (cover)
			drawPage(g, editor.getPage(page == 0 ? Page.FRONT_COVER_NUMBER : Page.BACK_COVER_NUMBER), side);
		else
			print(g, pf, page - 1);
		if (doFrame)
		{
			g.setColor(java.awt.Color.GRAY);
			// The frame is given in points and is therefore scaled with everything else.
			g.drawRect(0, 0, (int)pf.getWidth() - 1, (int)pf.getHeight() - 1);
		}
		g.dispose();
		return image;
	}

	public int getPrefferedScreenDumpIndex()
	{
		return 0;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}
}
