/*
 * Exports each page of a PrintingView as a JPEG file in a new output folder. init refuses an
 * existing folder, creates it and runs the view's pre-printing step with the license flag set to
 * true. process renders pages at 300 dpi into RGB images until the view reports no more pages, and
 * saves each one at quality 80. A dialog then reports completion or cancellation.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.output.printControlers.PrintController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;

/**
 * @see PrintController
 */
public class JPEGPrintController extends PrintController {
	

	private final File output_folder;

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param frame
	 * @param view
	 * @param output_folder
	 */
	public JPEGPrintController(Component parent, BaseFrame frame,
			PrintingView view, File output_folder) {
		super(parent, frame.GetFrame(), view);
		this.output_folder = output_folder;
	}

	/**
	 * @see PrintController#init()
	 */
	protected boolean init() {
		// An existing folder makes init fail, so an export never writes into a folder that is
		// already there.
		if (output_folder.exists())
			return false;
		output_folder.mkdirs();
		return view.prePrinting(parentFrame, true);
	}

	/**
	 * @see PrintController#process()
	 */
	protected boolean process() {
		// PageFormat sizes are in 1/72 inch, so 300/72 = 4.1666... turns them into 300 dpi pixels.
		final double newScale = 4.166666666666667;//300 dpi 
		try {
			int index = 0;
			final
			PageFormat p = view.getPageFormat(false,false);
			// For example, a 612 x 792 page becomes a 2550 x 3300 pixel image.
			final Dimension pageSize = new Dimension((int) (p.getWidth() * newScale),(int) (p.getHeight() * newScale));
			boolean done = false;
			int i=0;
			while (!done) {
				final BufferedImage bi= new BufferedImage(pageSize.width, pageSize.height,BufferedImage.TYPE_INT_RGB);
				final Graphics2D big = bi.createGraphics();
				// The clip limits drawing to the whole image; the scale that follows lets the view
				// keep drawing in page units.
				big.setClip(0, 0, pageSize.width, pageSize.height);
				big.scale(newScale, newScale);
				// index is increased after the call, so page 0 is saved with the suffix _1, page 1
				// with _2, and so on.
				done = (view.print(big, p, index++) == Printable.NO_SUCH_PAGE);
				if (!done) {
					// A page that returned NO_SUCH_PAGE is not written, so the file count equals
					// the page count.
					final File theFile = new DebugFile(output_folder,output_folder.getName() + "_" + (index) + ".jpg");
					ImagingGlue.writeImageToJPEG(bi, theFile, 80);
				}
				i++;
			}
			return !view.printingCanceled();
		} catch (final Exception e) {
			Debug.debug(e);
			return false;
		}
	}
	protected void post_process() {
		SwingTools.showMessageDialog(parent, Messages
				.getString("JPEGPrintController.EXPORT_COMPELED") + output_folder.getName() + "."); //$NON-NLS-1$
	}
	protected void post_cancel() {
		SwingTools.showMessageDialog(parent, Messages.getString("JPEGPrintController.EXPORT_CANCELED")); //$NON-NLS-1$
	}
}
