package com.bridevik.output;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JFrame;

/**
 * A document the output layer can print, export as PDF or JPEG, or upload: it renders its pages
 * through the Printable callback, says how many pages it has and in which page format, and gives
 * screen-sized images of its pages for previews. The print controllers call prePrinting before
 * and postPrinting after a run, and follow the run's progress through a Listener.
 */
public interface DLPrintable
{
	/**
	 * Follows the progress of a print run.
	 */
	public interface Listener
	{
		/**
		 * Called as pages are rendered, with the progress so far.
		 * 
		 * @return false when the user cancelled and the run should stop.
		 */
		public boolean setProgress(int progress);
	}

	/** Renders one page, as Printable.print does. */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex);

	/** The same rendering as a Printable, for a printer job. */
	public Printable getPrintable();

	/**
	 * Prepares a print run (checks, progress display).
	 * 
	 * @return false when the run must not start.
	 */
	public boolean prePrinting(JFrame parent, boolean fullPrinting);

	/** Ends a print run. */
	public boolean postPrinting();

	/** True when the user cancelled the last print run. */
	public boolean printingCanceled();

	/** The page format of the output, imposed or not, with room for bleed or not. */
	public PageFormat getPageFormat(boolean doImposition, boolean mightBleed);

	/** The page format of one page as the document has it. */
	public PageFormat getActualPageFormat();

	/** The number of pages the document has. */
	public int getActualPageCount();

	/** The document's name, for file names and titles. */
	public String getProjectName();

	/** An image of a page at the given scale. */
	public BufferedImage getScreenDump(int page, boolean doFrame, double useScale);

	/** The page that best shows the document (for a preview image). */
	public int getPrefferedScreenDumpIndex();

	public void setListener(Listener listener);
}
