package com.bridevik.output;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikUtils;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JFrame;

/**
 * Writes the print files: renders a document's pages into a PDF (with room for bleed around each
 * page), builds the full playing-cards deck, puts a product's fixed pages into a book, and draws
 * the proof tag and crop marks used on previews.
 */
public class PDFWriter
{
	/** The text across a proof. */
	public static final String kProofText = "PROOF";

	/** Folder (under the program's data folder) holding the fixed pages of a product, as <product id>.pdf. */
	public static final String kReplacePagesFolder = "replacepages";

	public static void createPDF(PageFormat p, int bleedVal, File pdfFile, Printable printable) throws Exception
	{
		createPDF(p, bleedVal, pdfFile, printable, false);
	}

	/**
	 * Renders every page the printable has into pdfFile. Each PDF page is the page format grown by
	 * bleedVal on every side; the page is drawn moved by the bleed, so what lies past its edges
	 * within the bleed is kept. An encrypted file may be printed but not changed or copied from.
	 */
	public static void createPDF(PageFormat p, int bleedVal, File pdfFile, Printable printable, boolean encrypt)
			throws Exception
	{
		float width = (float) p.getWidth() + 2 * bleedVal;
		float height = (float) p.getHeight() + 2 * bleedVal;

		if (pdfFile.getParentFile() != null)
			pdfFile.getParentFile().mkdirs();
		pdfFile.delete();

		Document document = new Document(new Rectangle(width, height), 0, 0, 0, 0);
		OutputStream out = new FileOutputStream(pdfFile);
		try
		{
			PdfWriter writer = PdfWriter.getInstance(document, out);
			if (encrypt)
				writer.setEncryption(null, null, PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
			document.addCreator(PrivateLabelManager.getAppName());
			document.addAuthor(PrivateLabelManager.getPartnerName());
			document.open();
			PdfContentByte cb = writer.getDirectContent();

			int pages = 0;
			for (int pageIndex = 0;; pageIndex++)
			{
				PdfTemplate tp = cb.createTemplate(width, height);
				DLPdfGraphics2D g2 = new DLPdfGraphics2D(tp, width, height);
				g2.translate(bleedVal, bleedVal);
				int result;
				try
				{
					result = printable.print(g2, p, pageIndex);
				}
				finally
				{
					g2.dispose();
				}
				if (result != Printable.PAGE_EXISTS)
					break;
				if (pages > 0)
					document.newPage();
				cb.addTemplate(tp, 0, 0);
				pages++;
			}
			// A document without pages cannot be closed; an empty page stands for none.
			if (pages == 0)
			{
				document.newPage();
				writer.setPageEmpty(false);
			}
			document.close();
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Builds the full playing-cards deck in place of f: every page of the deck file is followed by
	 * the first page of f (the card back the user designed). The pages take the size of the deck's
	 * first page. Nothing is changed when an error occurs before f is replaced.
	 */
	public static void generatePlayingCardsDeck(File f, File fullDeck, boolean encrypt) throws Exception
	{
		PdfReader reader = new PdfReader(f.getPath());
		PdfReader deckReader = new PdfReader(fullDeck.getPath());
		int n = deckReader.getNumberOfPages();
		Rectangle psize = deckReader.getPageSize(1);

		Document document = new Document(new Rectangle((int) psize.getWidth(), (int) psize.getHeight()));
		File out = File.createTempFile("merged", ".pdf", f.getParentFile());
		OutputStream stream = null;
		boolean written = false;
		try
		{
			stream = new FileOutputStream(out);
			PdfWriter writer = PdfWriter.getInstance(document, stream);
			if (encrypt)
				writer.setEncryption(null, null, PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			PdfImportedPage backPage = writer.getImportedPage(reader, 1);
			for (int i = 1; i <= n; i++)
			{
				document.newPage();
				cb.addTemplate(writer.getImportedPage(deckReader, i), 0, 0);
				document.newPage();
				cb.addTemplate(backPage, 0, 0);
			}
			document.close();
			written = true;
		}
		finally
		{
			if (stream != null)
				stream.close();
			reader.close();
			deckReader.close();
			if (!written)
				out.delete();
		}
		f.delete();
		if (!out.renameTo(f))
			throw new Exception("Could not replace " + f.getPath());
	}

	/**
	 * Puts the fixed pages of a product into a book file: when the data folder holds
	 * replacepages/<pid>.pdf, each of its pages takes the place of the book page with the same
	 * number (pages past the book's end are added). A product without such a file is left as it
	 * is. Errors are reported to the user; the book file is then unchanged.
	 */
	public static void replacePages(JFrame parent, File f, int pid, boolean encrypt)
	{
		File replacement = new File(new File(BridevikUtils.getDataFolder(), kReplacePagesFolder), pid + ".pdf");
		if (!replacement.isFile())
			return;
		File out = null;
		try
		{
			PdfReader reader = null;
			PdfReader fixed = null;
			OutputStream stream = null;
			try
			{
				reader = new PdfReader(f.getPath());
				fixed = new PdfReader(replacement.getPath());
				int pages = Math.max(reader.getNumberOfPages(), fixed.getNumberOfPages());

				out = File.createTempFile("replaced", ".pdf", f.getParentFile());
				Document document = new Document(reader.getPageSizeWithRotation(1));
				stream = new FileOutputStream(out);
				PdfCopy copy = new PdfCopy(document, stream);
				if (encrypt)
					copy.setEncryption(null, null, PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
				document.open();
				for (int i = 1; i <= pages; i++)
				{
					if (i <= fixed.getNumberOfPages())
						copy.addPage(copy.getImportedPage(fixed, i));
					else
						copy.addPage(copy.getImportedPage(reader, i));
				}
				document.close();
			}
			finally
			{
				if (stream != null)
					stream.close();
				if (reader != null)
					reader.close();
				if (fixed != null)
					fixed.close();
			}
			f.delete();
			if (!out.renameTo(f))
				throw new Exception("Could not replace " + f.getPath());
		}
		catch (Exception e)
		{
			Debug.debug(e);
			if (out != null)
				out.delete();
			javax.swing.JOptionPane.showMessageDialog(parent, "The fixed pages of this product could not be added.\n\n("
					+ e.getMessage() + ")");
		}
	}

	/**
	 * Draws the proof tag across a w x h area at (x, y): the word PROOF along the diagonal, in
	 * the given font scaled to fit. outline draws only the letters' outline; otherwise they are
	 * filled in a translucent grey, so the page stays visible under them.
	 */
	public static void drawProofTag(Graphics2D g, Font font, int w, int h, boolean outline, int x, int y)
	{
		AffineTransform saveAT = g.getTransform();
		Composite saveComposite = g.getComposite();
		Color saveColor = g.getColor();
		try
		{
			FontRenderContext frc = g.getFontRenderContext();
			TextLayout tl = new TextLayout(kProofText, font, frc);
			Shape shape = tl.getOutline(null);
			Rectangle2D bounds = shape.getBounds2D();
			double diagonal = Math.sqrt((double) w * w + (double) h * h);
			double scale = 0.8 * diagonal / Math.max(1, bounds.getWidth());

			g.translate(x + w / 2.0, y + h / 2.0);
			g.rotate(-Math.atan2(h, w));
			g.scale(scale, scale);
			g.translate(-bounds.getCenterX(), -bounds.getCenterY());
			if (outline)
			{
				g.setColor(Color.GRAY);
				g.draw(shape);
			}
			else
			{
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
				g.setColor(Color.GRAY);
				g.fill(shape);
			}
		}
		finally
		{
			g.setTransform(saveAT);
			g.setComposite(saveComposite);
			g.setColor(saveColor);
		}
	}

	/**
	 * Draws one crop mark of length markLen from point: corner 1 points up, 2 right, 3 down and 4
	 * left, so two marks at a trim corner frame it from outside.
	 */
	public static void drawMark(Graphics g, Point point, int corner, int markLen, Color color)
	{
		Color saveColor = g.getColor();
		g.setColor(color);
		switch (corner)
		{
			case 1:
				g.drawLine(point.x, point.y, point.x, point.y - markLen);
				break;
			case 2:
				g.drawLine(point.x, point.y, point.x + markLen, point.y);
				break;
			case 3:
				g.drawLine(point.x, point.y, point.x, point.y + markLen);
				break;
			case 4:
				g.drawLine(point.x, point.y, point.x - markLen, point.y);
				break;
			default:
				break;
		}
		g.setColor(saveColor);
	}
}
