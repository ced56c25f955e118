/*
 * Renders a book's pages into a small proof PDF in a temporary folder and then lets the user save
 * a copy of it. The inherited JPEG print controller hands each rendered page to saveImage, which
 * opens the PDF on the first page and appends pages through addPage. post_process or post_cancel
 * then closes the PDF. The writer, the content byte and the page size set by the first image are
 * shared by every later page.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.output.PDFInfo;
import com.bridevik.output.printControlers.JPEGPrintController;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.swing.MyJFileChooser;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFrame;

public class CreateProofExportBook extends JPEGPrintController {
	/**
	 * Bounding box for a proof page; the constructor fits the book page into it to derive scale.
	 */
	static private final Rectangle maxSPrrofSize= new Rectangle(640, 640);
	File folder;
	double scale = 1;
	File pdfFile;
	/**
	 * Null until startPDF runs; saveImage uses this null to tell that the PDF is not yet open.
	 */
	PdfContentByte cb = null;
	/**
	 * Page size in PDF units, taken from the first saved image; every later page is drawn into
	 * this size.
	 */
	float pageWidth;
	float pageHeight;
	Document document;
	PdfWriter writer;
	OutputStream outputStream;

	DLPrintable view;

	public CreateProofExportBook(Component parent, JFrame pFrame,
			DLPrintable view) {
		super(parent, pFrame, view, true);
		this.view = view;

		// The proof goes to a fixed subfolder of the temp folder, so runs for the same project
		// reuse the same file name.
		folder = new File(ApplicationSupport.getTempFolder(), "proof_");

		if ((folder != null) && !folder.exists()) {
			folder.mkdir();
		}

		pdfFile = new File(folder, "Proof_" + view.getProjectName() + ".pdf");

		// calculate proof size
		PageFormat pageFormat = view.getPageFormat(false, false);
		Rectangle newSize = GeometricTransforms.fitInsideRect(new Dimension(
				(int) pageFormat.getWidth(), (int) pageFormat.getHeight()),
				maxSPrrofSize, true);
		// Only the width ratio is used: a 1280-wide page fitted to 640 wide gives a scale of 0.5.
		scale = newSize.width / pageFormat.getWidth();
	}

	@Override
	public File getOutputFolder() {
		return folder;
	}

	@Override
	public double getScale() {
		return scale;
	}

	@Override
	protected void saveImage(BufferedImage image, File outFolder, int index)
			throws Exception {
		image = AddWProof(image);

		// The first image fixes the PDF page size.
		if (cb == null) {
			startPDF(new Dimension(image.getWidth(), image.getHeight()));
		}
		// A blank page is added before any index past the actual page count and after index 0.
		// With 20 actual pages, index 21 yields a blank page and then the image.
		if (index > view.getActualPageCount()) {
			addPage(createEmptyImage(image.getWidth(), image.getHeight()));
		}
		addPage(image);
		if (index == 0)
			addPage(createEmptyImage(image.getWidth(), image.getHeight()));
	}

	/**
	 * White-filled ARGB image of the given size, used as a blank PDF page.
	 */
	private BufferedImage createEmptyImage(int widht, int height) {
		BufferedImage bi = new BufferedImage(widht, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();

		g2d.setColor(Color.WHITE);
		g2d.fill(new Rectangle(0, 0, widht, height));
		g2d.dispose();
		return bi;
	}

	@Override
	protected BufferedImage getBackCoverPage() {
		// Renders the page one past the last actual page, at the proof scale.
		return view.getScreenDump(view.getActualPageCount() + 1, false,
				getScale());
	}

	private void startPDF(Dimension size) throws Exception {
		pageWidth = (float) size.getWidth();
		pageHeight = (float) size.getHeight();
		com.lowagie.text.Rectangle pageSize = new com.lowagie.text.Rectangle(
				pageWidth, pageHeight);
		document = new Document(pageSize);
		// Removes a proof left by an earlier run before the stream recreates it.
		pdfFile.delete();

		outputStream = new FileOutputStream(pdfFile);

		// The writer is bound before document.open, and the direct content is fetched only after
		// opening.
		writer = PdfWriter.getInstance(document, outputStream);

		document.addAuthor(PrivateLabelManager.getPartnerID());
		String creator = "Bridevik "
				+ ApplicationEnvironment.getStrVersion()
				+ PrivateLabelManager.getPartnerID();
		document.addCreator(creator);

		document.open();

		cb = writer.getDirectContent();
	}

	private void addPage(BufferedImage image) throws Exception {
		PdfTemplate tp = cb.createTemplate(pageWidth, pageHeight);
		tp.setWidth(pageWidth);
		tp.setHeight(pageHeight);
		final DLPdfGraphics2D g2 = DLPdfGraphics2D.createGraphics(tp,
				pageWidth, pageHeight);
		Debug.TempMemoryStatus2("gc");
		// Each page is stored as JPEG bytes. The PDFInfo below returns this same info for any
		// requested dimension.
		byte[] data = Imaging.writeImageToJPEGByteArray(image);
		final PDFImageInfo info = new PDFImageInfo(data,
				DLPdfGraphics2D.getTargetProfile(), new Dimension(image.getWidth(),
						image.getHeight()));
		PDFInfo imageInfo = new PDFInfo() {
			@Override
			public PDFImageInfo getPDFReadyImage(Dimension d) {
				return info;
			}

			@Override
			public File getPDFImageName() {
				return null;
			}

			@Override
			public BufferedImage getImage() {
				return image;
			}

			@Override
			public float getTranparency() {
				return 1.f;
			}

			@Override
			public boolean isTile() {
				return false;
			}

			@Override
			public int getTileResolution() {
				return 72;
			}

		};
		// Draws over the full page rectangle, so an image of another size is stretched to fit it.
		g2.DrawImage(imageInfo, new Rectangle(0, 0, (int) pageWidth,
				(int) pageHeight));
		cb.addTemplate(tp, 0f, 0f);
		// Starts the next page once the template sits at the origin.
		document.newPage();
		g2.dispose();
	}

	/**
	 * Each close has its own try, so one failure still lets the others run. If no page was ever
	 * saved, all three fields are null and the resulting exceptions are only logged.
	 */
	private void endPDF() {
		try {
			document.close();
		} catch (Exception e) {
			Debug.debug(e);
		}
		try {
			writer.close();
		} catch (Exception e) {
			Debug.debug(e);
		}
		try {
			outputStream.close();
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	private void notifyUser() {
		Debug.debug("notifyUser");
	}

	@Override
	protected void post_cancel() {
		super.post_cancel();
		// Closes the PDF after the superclass handles the cancel, so whatever pages were written
		// stay in the file.
		endPDF();
	}

	@Override
	protected void post_process() {
		// The PDF is closed before it is copied; any exception from saving or notifying is
		// ignored.
		endPDF();
		try {
			Debug.debug("post_process");
			emailProof();
			notifyUser();
		} catch (Exception e) {
		}
	}

	private void emailProof()
	{
		File file = MyJFileChooser.saveFile(parent, pdfFile.getName());
		if (file != null)
		{
			try
			{
				// The filter returns the chosen name for every file, so the copy in the chosen
				// folder takes the name the user typed.
				new MyFileSystem().copy_to_folder(pdfFile, file.getParentFile(), new MyFileSystem.RenamingFilter()
				{
					@Override
					public String filter(String s)
					{
						return file.getName();
					}
				});
			}
			catch (Exception e)
			{
				SwingTools.showMessageDialog(parent, e.getLocalizedMessage());
			}
		}
	}

}
