package com.bridevik.output.printControlers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.PDFWriter;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;

import javax.swing.JFrame;

/**
 * Exports a document as JPEG images, one per page, into an output folder. Index 0 is the front
 * cover, 1 to the page count the pages; a back cover, if the document has one, follows them.
 * Subclasses choose the folder, scale, file names and what is done with each image.
 */
public class JPEGPrintController extends PrintController
{
	/** 300 dpi: page formats are in points (1/72 inch). */
	public static final double kDefaultScale = 300.0 / 72.0;

	protected final boolean has_license;
	protected File outputFolder = null;

	public JPEGPrintController(Component parent, JFrame frame, DLPrintable view, boolean has_license)
	{
		super(parent, frame, view);
		this.has_license = has_license;
	}

	public File getOutputFolder()
	{
		return outputFolder;
	}

	/** Pixels per point of the images. */
	public double getScale()
	{
		return kDefaultScale;
	}

	/** Whether index 0 is rendered as the cover (getCoverPage) rather than as a page. */
	public boolean hasCoverOptions()
	{
		return false;
	}

	/** The file name of the image at index. */
	public String getFileName(int index)
	{
		return new DecimalFormat("000").format(index) + ".jpg";
	}

	/** The image of the page at index. */
	protected BufferedImage getPage(int index)
	{
		return view.getScreenDump(index, false, getScale());
	}

	/** The image of the cover, when hasCoverOptions(). */
	protected BufferedImage getCoverPage()
	{
		return getPage(0);
	}

	/** The image of the back cover, or null when the document has none of its own. */
	protected BufferedImage getBackCoverPage()
	{
		return null;
	}

	/** True once index is past the last page. */
	protected boolean donePrinting(int index)
	{
		return index > view.getActualPageCount();
	}

	/** The image with the proof tag drawn across it. */
	protected BufferedImage AddWProof(BufferedImage image)
	{
		BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		PDFWriter.drawProofTag(g, new Font("SansSerif", Font.BOLD, Math.max(1, image.getWidth() / 5)),
				image.getWidth(), image.getHeight(), false, 0, 0);
		g.dispose();
		return result;
	}

	protected void saveImage(BufferedImage image, File outFolder, int index) throws Exception
	{
		Imaging.writeImageToJPEG(image, new File(outFolder, getFileName(index)));
	}

	protected String getPrintInProgressMesage()
	{
		return "Creating the page images...";
	}

	protected boolean init()
	{
		File folder = getOutputFolder();
		if (folder != null)
			folder.mkdirs();
		return view.prePrinting(parentFrame, has_license);
	}

	protected boolean process()
	{
		boolean posted = false;
		try
		{
			File folder = getOutputFolder();
			int index = 0;
			while (!donePrinting(index))
			{
				BufferedImage image = (index == 0 && hasCoverOptions()) ? getCoverPage() : getPage(index);
				if (image != null)
					saveImage(image, folder, index);
				if (view.printingCanceled())
					return false;
				index++;
			}
			BufferedImage back = getBackCoverPage();
			if (back != null)
				saveImage(back, folder, index);
			posted = true;
			view.postPrinting();
			return !view.printingCanceled();
		}
		catch (Throwable e)
		{
			Debug.debug(e);
			SwingTools.showMessageDialog(parent, e.getMessage());
			return false;
		}
		finally
		{
			if (!posted)
				view.postPrinting();
		}
	}

	protected void post_process()
	{
		File folder = getOutputFolder();
		SwingTools.showMessageDialog(parent, "The JPEG export is complete"
				+ (folder == null ? "." : ". The images are in the folder " + folder.getName() + "."));
	}

	protected void post_cancel()
	{
		SwingTools.showMessageDialog(parent, "The JPEG export was cancelled.");
	}
}
