/*
 * Shows an image as a stretched gallery wrap: the picture fills a center area inset by wrapBleed
 * pixels, and the top and right edges are painted as sheared strips. Depending on the wrap type,
 * those strips show the picture, its inverse, or the lightest or darkest UI gray. The same type
 * decides whether placeImage and the order export shrink the picture inside the bleed.
 * createWrapOrderFile renders the final print at a DPI capped by GalleryWrapPanel.getDpiMax and
 * writes a JPEG carrying that resolution. createWrapTumbnailFile flattens the thumbnail onto a
 * light background and saves it as a JPEG.
 */
package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.util.MyGeometry;
import com.bridevik.imaging.Imaging;
import com.bridevik.imaging.exif.ExifWriter;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ZoomableImageView;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

public class WrapDrawingPanel extends ZoomableImageView {
	/**
	 * The type codes double as indexes into wrapTypes, so the two must keep the same order.
	 */
	private final static int kWrap = 0;
	private final static int kInverse = 1;
	private final static int kWhite = 2;
	private final static int kBlack = 3;
	
	private static final String[] wrapTypes= {"Wrap", "Inverse", "White",  "Black"};
	protected static final Color defaultColor = Porting.getPortingUI().getUISettings().getMidColor();
	/**
	 * Bleed in screen pixels around the center area; the order export takes its own bleed argument
	 * instead.
	 */
	private int	wrapBleed = 54;
	private int wrapType = kWrap;

	public WrapDrawingPanel() {
		super(true);
		setOpaque(false);
		setBackground(Porting.getPortingUI().getUISettings().getLightestGrayColor());
	}

	/**
	 * Fits the image inside the whole panel, or for White and Black inside the panel shrunk by
	 * wrapBleed on every side, which leaves a plain border. Example: a 600x400 panel with a bleed
	 * of 54 gives a 492x292 box. When imageSize is null, imageLocation is left untouched, but the
	 * DPI is still broadcast and the panel repainted.
	 */
	public void placeImage()
	{
		imageBoundingBox = new Rectangle(this.getSize());
		if (this.imageSize != null) {
			if(wrapType==kWhite || wrapType==kBlack) {
				imageBoundingBox.grow(-wrapBleed, -wrapBleed);
				
			}
			this.imageLocation = MyGeometry.fitInsideRect(imageSize,
				imageBoundingBox, false);
		}

		broadcastDPI();
		this.repaint();
	}
	/**
	 * The thumbnail is drawn onto an opaque RGB image with the lightest gray behind any
	 * transparent pixels, then written as JPEG at quality 90 whatever the target's extension.
	 */
	public File createWrapTumbnailFile(File target) throws Exception 
	{
		BufferedImage tn = getThumbnail();
		BufferedImage whiteTN = new BufferedImage(tn.getWidth(), tn.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = whiteTN.getGraphics();
		g.drawImage(tn,0,0,Porting.getPortingUI().getUISettings().getLightestGrayColor(),null);
		Imaging.writeImageToJPEG(whiteTN, target, 90);
		tn.flush();
		whiteTN.flush();
		return target;
	}	
	/**
	 * imageFinalSize is treated as points at 72 per inch, since the canvas is imageFinalSize times
	 * dpi/72 pixels.
	 */
	public File createWrapOrderFile(File target, Dimension imageFinalSize, int bleed) throws Exception 
	{
		//--- calc drawing dpi and location
		int imageDPI = (int) ( imageSize.width * 72f / (imageLocation.width));
		// imageDPI is the number of source pixels per 72 displayed pixels. Scaling it by panel
		// width over final width turns it into pixels per inch of the final size. Example: a 3000
		// px image shown 300 px wide gives 720; a 600 px panel for a 1200-point final then gives
		// 360 before the cap is applied.
		float scale1 = (float)getSize().width/imageFinalSize.getSize().width;
		int dpi = (int) (imageDPI * scale1);
		dpi = Math.min(GalleryWrapPanel.getDpiMax(), dpi);
		Dimension size = getSize();
		float dpiScale = dpi/72.0f;
		// Panel coordinates are mapped to print pixels by final/panel times dpi/72. With a 600 px
		// panel, a 1200-point final and 360 dpi that factor is 2 × 5 = 10, and the canvas is 6000
		// pixels wide.
		float scale = (float)imageFinalSize.width / (float) size.width;
		Rectangle finalImageLocation = new Rectangle(
			(int) (dpiScale*scale * imageLocation.x), 
			(int) (dpiScale*scale * imageLocation.y),
			(int) (dpiScale*scale * imageLocation.width),
			(int) (dpiScale*scale * imageLocation.height)
		);
		Dimension drawingSize = new Dimension((int)(dpiScale * imageFinalSize.width), (int) (dpiScale * imageFinalSize.height));

		//-- create image and graphics
		BufferedImage wrapImage = new BufferedImage(drawingSize.width, drawingSize.height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = (Graphics2D) wrapImage.getGraphics();
		BufferedImage image = getPrintingImage(finalImageLocation .getSize());
		Rectangle clip = new Rectangle(drawingSize);
		// The background is the darkest gray for Black and the lightest gray otherwise, so any
		// area the image leaves uncovered shows that color.
		g.setColor(wrapType==kBlack? Porting.getPortingUI().getUISettings().getDarkestGrayColor() :Porting.getPortingUI().getUISettings().getLightestGrayColor());
		g.fillRect(clip.x,  clip.y, clip.width, clip.height);
		
		//--- get bleed
		if(wrapType==kBlack || wrapType == kWhite) {
			// For White and Black, the image is clipped to the canvas shrunk by the bleed in print
			// pixels, less borderOffset. borderOffset is dpiScale*4.5+1 truncated, for example 23
			// when dpiScale is 5.
			int realBleed = (int)(bleed *dpiScale);
			int borderOffset = (int) ((dpiScale * 72.f/16 + 1)) ;
			clip.grow(-realBleed+borderOffset, -realBleed+borderOffset);
			g.setClip(clip);
		}
		// The file's rotation is applied before the image is scaled into finalImageLocation.
		BufferedImage rimage = BaseImageTransforms.RotateImage(image, file.getRotation());
		g.drawImage(rimage,
			finalImageLocation.x,
			finalImageLocation.y,
			finalImageLocation.x+finalImageLocation.width,
			finalImageLocation.y+finalImageLocation.height,
			0, 0, rimage.getWidth(), rimage.getHeight(), null);
		// mkdir creates only the last missing directory level.
		if(!target.getParentFile().exists()) {
			target.getParentFile().mkdir();
		}
		Dimension imageResolution = new Dimension(dpi, dpi);
		Dimension[] tagInfo = {
			imageResolution,
		};
		// Saved as JPEG at quality 90, with the computed DPI written in the EXIF resolution tag.
		Imaging.writeImageToJPEG(wrapImage, target, 90, ExifWriter.kResolutionTag, tagInfo);
		wrapImage.flush();
		return target;
	}
	/**
	 * Paints in three passes and restores the saved clip and transform after each: first the
	 * center, then the top strip, then the right strip.
	 */
	protected void paintComponent(Graphics g, boolean fillBackground) {
		Shape svClip = g.getClip();
		AffineTransform svTransform = ((Graphics2D)g).getTransform();
		BufferedImage image = file != null ? BaseImageTransforms.RotateImage(getImage(), file.getRotation()) : null;
		
		Rectangle center = new Rectangle(getSize());
		center.grow(-wrapBleed, -wrapBleed);
		g.setClip(center);
		paintImage(g, image, null);
		g.setColor(Porting.getPortingUI().getUISettings().getMediumGrayColor());
		// Shrinking by one pixel keeps the right and bottom edges of the outline inside the area,
		// because draw covers width+1 pixels.
		center.width--;center.height--;
		((Graphics2D)g).draw(center);
		g.setClip(svClip);
		//-- paint top
		BasicStroke stroke = new BasicStroke(2);
		((Graphics2D)g).setStroke(stroke);
		// The top strip is half the bleed tall and sits just above the center; with a bleed of 54
		// it spans y 27 to 54.
		int topHieht = wrapBleed/2;
		// Shearing about the strip's bottom-left corner moves each row right by its height above
		// the bottom, so the strip leans like a receding top face; the final translate moves it
		// one more pixel left.
		Rectangle top = new Rectangle(wrapBleed, wrapBleed-topHieht, getSize().width-wrapBleed-wrapBleed, center.y-topHieht);
		((Graphics2D)g).translate( top.x, top.y+top.height );
		((Graphics2D)g).shear(-1,0);
		((Graphics2D)g).translate( -top.x, -(top.y+top.height) );
		((Graphics2D)g).translate( -1, 0 );
		g.setClip(top);
			// The strip's content follows wrapType: the lightest or darkest gray for White and
			// Black, the inverted image for Inverse, and the image itself for Wrap.
			if(wrapType==kWhite) {
				paintImage(g, null, Porting.getPortingUI().getUISettings().getLightestGrayColor());
			} else if(wrapType==kBlack) {
				paintImage(g, null, Porting.getPortingUI().getUISettings().getDarkestGrayColor());
			} else if(wrapType==kInverse) {
				paintImage(g, BaseImageTransforms.inverseImage(image), null);
			} else {
				paintImage(g, image, null);
			}
		g.setColor(Porting.getPortingUI().getUISettings().getMediumGrayColor());
		((Graphics2D)g).draw(top);
		g.setClip(svClip);
		((Graphics2D)g).setTransform(svTransform);

		//-- paint right
		Point   bottomRight = new Point(center.x + center.width, center.y + center.height );
		SwingUtilities.convertPointToScreen(bottomRight, this);
		// The right strip is half the bleed wide and as tall as the center. shear(0,-1) lifts each
		// column by its x, and translating down by the center's right edge x cancels that lift at
		// the strip's left side, so the strip rises toward the right.
		Rectangle right = new Rectangle(center.x+center.width, wrapBleed, wrapBleed/2, getSize().height-wrapBleed-wrapBleed);
		((Graphics2D)g).shear(0,-1);
		SwingUtilities.convertPointFromScreen(bottomRight, this);
		((Graphics2D)g).translate( 0,  bottomRight.x);
		g.setClip(right);
		if(wrapType==kWhite) {
			paintImage(g, null, Porting.getPortingUI().getUISettings().getLightestGrayColor());
		} else if(wrapType==kBlack) {
			paintImage(g, null, Porting.getPortingUI().getUISettings().getDarkestGrayColor());
		} else if(wrapType==kInverse) {
			paintImage(g, BaseImageTransforms.inverseImage(image), null);
		} else {
			paintImage(g, image, null);
		}
		g.setColor(Porting.getPortingUI().getUISettings().getMediumGrayColor());
		((Graphics2D)g).draw(right);
		g.setClip(svClip);
		((Graphics2D)g).setTransform(svTransform);
		
		g.setClip(svClip);
		((Graphics2D)g).setTransform(svTransform);

		paintOver(g);
	}

	public int getWrapBleed() {
		return wrapBleed;
	}

	/**
	 * Only stores the value; unlike setWrapType, it does not re-run placeImage.
	 */
	public void setWrapBleed(int wrapBleed) {
		this.wrapBleed = wrapBleed;
	}

	public String getWrapType() {
		return wrapTypes[wrapType];
	}

	
	/**
	 * Names are matched case-insensitively, and an unknown or null name falls back to Wrap. Layout
	 * is redone only when the type actually changes.
	 */
	public void setWrapType(String wrapType) {
		int type =  kWrap;
		for(int i=0; i<wrapTypes.length; i++) {
			if(wrapTypes[i].equalsIgnoreCase(wrapType)) {
				type= i;
				break;
			}
		}
		if(this.wrapType!=type) {
			this.wrapType = type;
			placeImage();
		}
	}
	
}
