/*
 * Draws into a PdfTemplate through a Graphics2D, adding text drawn at a translated origin, fill
 * opacity and placement of PDFInfo images scaled into a rectangle. DrawImage asks the PDFInfo for
 * PDF-ready data and builds the placement matrix. It then embeds the encoded bytes, a masked
 * buffered image or the file itself. If that fails, it retries with a freshly decoded image.
 */
package com.bridevik.output;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageUtils;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.OpenPdfGraphics2D;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.color.ICC_Profile;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class DLPdfGraphics2D extends OpenPdfGraphics2D {

	/**
	 * A shared, mutable profile that getTargetProfile returns.
	 */
	public static ICC_Profile fTargetProfile = ImageUtils.getDefaultTargetProfile();
	private static final float jpegQuality = 0.95f; // the jpeg compression quality

	public static final boolean kShapesOnly = true;
	public DLPdfGraphics2D(PdfTemplate cb, float width, float height) {
		this(cb, width, height, kShapesOnly);
	}
	/**
	 * The same shapesOnly flag configures both the font mapper and the superclass, and images are
	 * encoded at jpegQuality.
	 */
	public DLPdfGraphics2D(PdfTemplate cb, float width, float height, boolean shapesOnly) {
		super(cb
		     ,width
		     ,height
		     ,new DLFontMapper(shapesOnly)
		     ,shapesOnly
	         ,false
			 ,jpegQuality);
	}
	public static DLPdfGraphics2D createGraphics(PdfTemplate cb, float width, float height){
		return (new DLPdfGraphics2D(cb, width, height));
	}
    public static ICC_Profile getTargetProfile() { return fTargetProfile; } 
	public boolean tranparentImage(String fileName){
		return (ImageUtils.tranparentImage(fileName));
	}
	/**
	 * Exceptions are swallowed and Errors are only logged, so a caller gets null on either failure
	 * and must check it.
	 */
	public Image GetMask(BufferedImage bi){
		Image result = null;
		try{
			result = Image.getInstance(bi,null,false);
			result.makeMask();
		}catch(Exception e){}
		  catch(Error e2){Debug.debug(e2); }
		return (result);
	}

	@Override
	public void drawString(String s, float x2, float y2){
		// Coordinates are truncated before translating, so x2 = 10.7 draws at 10; the saved
		// transform is restored afterwards.
		AffineTransform svTransform = this.getTransform();
		translate((int) x2, (int) y2);
		super.drawString(s, 0f, 0f);
		setTransform(svTransform);
		return;
	}
	/**
	 * Sets fill opacity on the content byte, so callers bracket it with saveState and
	 * restoreState, as DrawImage does.
	 */
	public void setTranparencyState(float transparency){
		PdfGState gs = new PdfGState();
		gs.setFillOpacity(transparency);
	    
	    cb.setGState(gs);
	}
	public void saveState(){ cb.saveState(); }
	public void restoreState(){cb.restoreState(); }
	public void DrawImage(PDFInfo theImage, Rectangle location) throws IOException{
		DrawImage(theImage, location, null);
		return;
	}
	public void DrawImage(PDFInfo theImage, Rectangle location, Dimension originalImageSize) throws IOException{
		PDFImageInfo imageInfo = null;
		Dimension     imageSize = null;
		try {
			// When no PDF-ready data can be obtained, the failure is logged and the image is
			// skipped without throwing.
			imageInfo = theImage.getPDFReadyImage(location.getSize());
			imageSize = imageInfo.getImageSize();
		} catch (Exception e) {
			Debug.debug("catched error with DrawImage: " +  theImage.getPDFImageName() + e.getMessage());
			return;
		}
        // xform maps the unit square onto location: with location 200x100 and image 400x200, both
        // scales are 0.5. Unit point (0,1), flipped to (0,-1), lands at (x,y), and (0,0) lands at
        // (x,y+height), so the image stands upright.
        double scalex = (double)location.width / imageSize.width;
        double scaley = (double)location.height / imageSize.height;
        AffineTransform xform = AffineTransform.getTranslateInstance(location.x, location.y);
        xform.scale(scalex, scaley);
        xform.translate(0, imageSize.height);
        xform.scale(imageSize.width,imageSize.height);
        AffineTransform inverse = normalizeMatrix();
        AffineTransform flipper = AffineTransform.getScaleInstance(1f, -1f);
        inverse.concatenate(xform);
        inverse.concatenate(flipper);
        // The six entries are passed to addImage as the a to f matrix terms.
        double[] mx = new double[6];
        inverse.getMatrix(mx);
		try{
			 // Paired with restoreState in finally, so any opacity set below does not leak to
			 // later drawing.
			 cb.saveState();		
			
		com.lowagie.text.Image image = null;
		// Without encoded data, a transparent file becomes a buffered image with a mask from
		// GetMask; any other file is loaded from its path.
		if (imageInfo.getImageData() == null){
			String fileName = theImage.getPDFImageName().getName();
			if (tranparentImage(fileName)){
				BufferedImage bi = theImage.getImage();
				Image ii = GetMask(bi);
				image = com.lowagie.text.Image.getInstance(bi,null,false);
				if (ii != null) image.setImageMask(ii);
			}else image = com.lowagie.text.Image.getInstance(theImage.getPDFImageName().getAbsolutePath());
		}else										 image =  com.lowagie.text.Image.getInstance(imageInfo.getImageData());
		if (imageInfo.getImageProfile() != null)	 image.tagICC(imageInfo.getImageProfile());
        if (theImage.getTranparency() < 1.0f) setTranparencyState(theImage.getTranparency());
        cb.addImage(image, (float) mx[0], (float) mx[1], (float) mx[2], (float) mx[3], (float) mx[4], (float) mx[5]);
			 
		}catch(Exception e){
			Debug.debug(e);
		// The fallback decodes the file again and adds it untagged; if this fails too, an
		// IOException with the message is thrown.
		try{
			com.lowagie.text.Image image = Image.getInstance(Imaging.getBufferedImage(theImage.getPDFImageName()),null);
	        cb.addImage(image, (float) mx[0], (float) mx[1], (float) mx[2], (float) mx[3], (float) mx[4], (float) mx[5]);
		}catch(Exception e2){
			Debug.debug(e2);
			throw new IOException(e2.getMessage());
		}
	  }finally{
		  cb.restoreState();
	  }
	}
}
