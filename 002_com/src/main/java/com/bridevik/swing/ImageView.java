package com.bridevik.swing;

import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.dordefen.shared.util.Debug;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows one picture, fitted into the view and centred, turned by its rotation (in degrees,
 * multiples of 90). The picture comes from a file, loaded when first painted, or is given as a
 * bitmap. The static Draw methods hold the drawing of pictures that the page items share:
 * fitted and rotated, faded by a transparency, tiled, or as a drop shadow.
 */
public class ImageView extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Opacity of the shade laid over the parts outside the highlight area. */
	private static final float kHighlightShade = 0.5F;

	protected File file = null;
	protected BufferedImage image = null;
	protected int rotation = 0;
	protected Dimension viewSize = null;
	private JComponent highlightArea = null;

	public ImageView(Dimension d) {
		this(d, null, null, 0);
	}

	public ImageView(File f) {
		this(null, f, null, 0);
	}

	public ImageView(Dimension d, File f) {
		this(d, f, null, 0);
	}

	/**
	 * The bitmap, when given, is shown as is (already loaded for that size); the file is kept
	 * as the picture's source.
	 */
	public ImageView(Dimension d, File f, BufferedImage bi, int rotation) {
		super();
		setOpaque(false);
		viewSize = d;
		file = f;
		image = bi;
		this.rotation = rotation;
		if (d != null) {
			setPreferredSize(d);
			setMaximumSize(d);
		}
	}

	public File GetFile() {
		return file;
	}

	/** A new file drops the bitmap so the picture is loaded again from it. */
	public void SetFile(File f) {
		file = f;
		image = null;
		revalidate();
		repaint();
	}

	public void setFile(File f, int rotation) {
		this.rotation = rotation;
		SetFile(f);
	}

	/** The bitmap shown, loaded from the file at the view's size when there is none yet. */
	public BufferedImage getImage() {
		return loadImage();
	}

	/** Where the picture shows in the view; empty while there is no picture. */
	public Rectangle getViewableImageBounds() {
		BufferedImage bi = loadImage();
		return bi == null ? new Rectangle() : getImageBounds(bi);
	}

	public void SetImage(BufferedImage bi) {
		image = bi;
		repaint();
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = normalizeRotation(rotation);
		repaint();
	}

	/** Turns the picture by the given degrees, clockwise for positive values. */
	public void rotate(int degrees) {
		setRotation(rotation + degrees);
	}

	/**
	 * The component whose bounds mark the part of the picture that stays clear; the rest is
	 * shaded. It may live in another container: its bounds are converted to this view.
	 */
	public void setHighlightArea(JComponent area) {
		highlightArea = area;
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		if (viewSize != null)
			return new Dimension(viewSize);
		// With no size given the view takes the picture's own size.
		BufferedImage bi = loadImage();
		return bi == null ? super.getPreferredSize() : rotatedSize(bi.getWidth(), bi.getHeight(), rotation);
	}

	protected BufferedImage loadImage() {
		if (image == null && file != null) {
			try {
				Dimension d = viewSize != null ? viewSize : getSize();
				image = (d.width > 0 && d.height > 0) ? Imaging.getBufferedImage(file, d) : Imaging.getBufferedImage(file);
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
		return image;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage bi = loadImage();
		if (bi == null)
			return;
		Rectangle r = getImageBounds(bi);
		DrawImage(g, false, bi, r, 1.0F, rotation, null, null);
		paintHighlight(g, r);
	}

	/**
	 * Where the picture sits in this view: fitted, keeping its proportions, and centred.
	 */
	public Rectangle getImageBounds(BufferedImage bi) {
		Dimension d = rotatedSize(bi.getWidth(), bi.getHeight(), rotation);
		java.awt.Insets in = getInsets();
		Rectangle area = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		return fit(d, area);
	}

	private void paintHighlight(Graphics g, Rectangle imageBounds) {
		if (highlightArea == null)
			return;
		Rectangle clear = highlightArea.getBounds();
		Component parent = highlightArea.getParent();
		if (parent != null && parent != this && parent.isShowing() && isShowing())
			clear = SwingUtilities.convertRectangle(parent, clear, this);
		Area shade = new Area(imageBounds);
		shade.subtract(new Area(clear));
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, kHighlightShade));
		g2.setColor(Color.black);
		g2.fill(shade);
		g2.dispose();
	}

	// ---------------------------------------------------------------- shared drawing

	/**
	 * Draws the picture of a file into the location. When printing, the picture is read at full
	 * size; else at the size of the location.
	 */
	public static void DrawImage(Graphics g, boolean isPrinting, File imageFile, Rectangle location, float transparency,
			int rotation, ImageColorOpsVector ops) {
		if (imageFile == null || location == null)
			return;
		BufferedImage bi = null;
		try {
			Dimension d = rotatedSize(location.width, location.height, rotation);
			bi = isPrinting ? Imaging.getBufferedImage(imageFile) : Imaging.getBufferedImage(imageFile, d);
		} catch (Exception e) {
			Debug.debug(e);
		}
		if (bi != null)
			DrawImage(g, isPrinting, bi, location, transparency, rotation, ops, null);
	}

	/**
	 * Draws the bitmap turned by the rotation and stretched over the location, after the colour
	 * operations, with the transparency as its opacity (1 is opaque). During a cross-fade effect
	 * the picture from before the change is drawn first and the new one fades in over it.
	 */
	public static void DrawImage(Graphics g, boolean isPrinting, BufferedImage image, Rectangle location,
			float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effect) {
		if (image == null || location == null || location.width <= 0 || location.height <= 0)
			return;
		float opacity = Math.max(0F, Math.min(1F, transparency));
		if (effect != null && effect.getBaseImage() != null) {
			drawTurned(g, isPrinting, effect.getBaseImage(), location, opacity, rotation);
			BufferedImage fresh = effect.getNewImage() != null ? effect.getNewImage() : image;
			drawTurned(g, isPrinting, withOps(fresh, ops), location, opacity * effect.getTransparency(), rotation);
		} else {
			drawTurned(g, isPrinting, withOps(image, ops), location, opacity, rotation);
		}
	}

	private static BufferedImage withOps(BufferedImage image, ImageColorOpsVector ops) {
		return (ops != null && !ops.isEmpty()) ? ops.CorrectImage(image) : image;
	}

	private static void drawTurned(Graphics g, boolean isPrinting, BufferedImage bi, Rectangle location, float opacity,
			int rotation) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (opacity < 1.0F)
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					isPrinting ? RenderingHints.VALUE_INTERPOLATION_BICUBIC : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			int rot = normalizeRotation(rotation);
			g2.translate(location.getCenterX(), location.getCenterY());
			g2.rotate(Math.toRadians(rot));
			// In turned space a quarter turn swaps width and height of the target.
			int w = (rot == 90 || rot == 270) ? location.height : location.width;
			int h = (rot == 90 || rot == 270) ? location.width : location.height;
			g2.drawImage(bi, -w / 2, -h / 2, w, h, null);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Fills the location with copies of the tile, each tile covering dpi pixels per inch at 72
	 * points per inch, clipped to the location.
	 */
	public static void DrawTiledImage(Graphics g, boolean isPrinting, BufferedImage tile, Rectangle location, int dpi,
			float transparency, ImageColorOpsVector ops, ImagEffect effect) {
		if (tile == null || location == null)
			return;
		BufferedImage bi = withOps(tile, ops);
		float opacity = Math.max(0F, Math.min(1F, transparency)) * (effect != null ? effect.getTransparency() : 1F);
		double scale = dpi > 0 ? 72.0 / dpi : 1.0;
		int tw = Math.max(2, (int) Math.round(bi.getWidth() * scale));
		int th = Math.max(2, (int) Math.round(bi.getHeight() * scale));
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			Shape clip = g2.getClip();
			g2.clip(location);
			if (opacity < 1.0F)
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
			for (int y = location.y; y < location.y + location.height; y += th)
				for (int x = location.x; x < location.x + location.width; x += tw)
					g2.drawImage(bi, x, y, tw, th, null);
			g2.setClip(clip);
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Draws the shadow of the picture: its shape in translucent black, stretched over the
	 * location. With soft set the edge is blurred.
	 */
	public static void DrawDropShadowImage(Graphics g, BufferedImage image, Rectangle location, boolean soft) {
		if (image == null || location == null || location.width <= 0 || location.height <= 0)
			return;
		int radius = soft ? Math.max(1, Math.min(6, Math.min(location.width, location.height) / 40)) : 0;
		int pad = 2 * radius;
		// The shape is drawn at the target size inside a margin the blur can spread into.
		BufferedImage shadow = new BufferedImage(location.width + 2 * pad, location.height + 2 * pad, BufferedImage.TYPE_INT_ARGB);
		Graphics2D sg = shadow.createGraphics();
		sg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		sg.drawImage(image, pad, pad, location.width, location.height, null);
		sg.setComposite(AlphaComposite.SrcIn);
		sg.setColor(new Color(0, 0, 0, 110));
		sg.fillRect(0, 0, shadow.getWidth(), shadow.getHeight());
		sg.dispose();
		if (radius > 0) {
			int n = 2 * radius + 1;
			float[] k = new float[n];
			java.util.Arrays.fill(k, 1F / n);
			shadow = new ConvolveOp(new Kernel(n, 1, k), ConvolveOp.EDGE_ZERO_FILL, null).filter(shadow, null);
			shadow = new ConvolveOp(new Kernel(1, n, k), ConvolveOp.EDGE_ZERO_FILL, null).filter(shadow, null);
		}
		g.drawImage(shadow, location.x - pad, location.y - pad, null);
	}

	// ---------------------------------------------------------------- helpers

	protected static int normalizeRotation(int rotation) {
		int r = rotation % 360;
		return r < 0 ? r + 360 : r;
	}

	protected static Dimension rotatedSize(int w, int h, int rotation) {
		int r = normalizeRotation(rotation);
		return (r == 90 || r == 270) ? new Dimension(h, w) : new Dimension(w, h);
	}

	/** The largest rectangle of the picture's proportions inside the area, centred in it. */
	protected static Rectangle fit(Dimension d, Rectangle area) {
		if (d.width <= 0 || d.height <= 0 || area.width <= 0 || area.height <= 0)
			return new Rectangle(area.x, area.y, 0, 0);
		double scale = Math.min(area.width / (double) d.width, area.height / (double) d.height);
		int w = (int) Math.round(d.width * scale);
		int h = (int) Math.round(d.height * scale);
		return new Rectangle(area.x + (area.width - w) / 2, area.y + (area.height - h) / 2, w, h);
	}

	/** For callers that turn a bitmap before drawing it untransformed. */
	protected static BufferedImage rotateImage(BufferedImage bi, int rotation) {
		int r = normalizeRotation(rotation);
		if (bi == null || r == 0)
			return bi;
		Dimension d = rotatedSize(bi.getWidth(), bi.getHeight(), r);
		BufferedImage out = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = out.createGraphics();
		AffineTransform at = new AffineTransform();
		at.translate(d.width / 2.0, d.height / 2.0);
		at.rotate(Math.toRadians(r));
		at.translate(-bi.getWidth() / 2.0, -bi.getHeight() / 2.0);
		g2.drawImage(bi, at, null);
		g2.dispose();
		return out;
	}
}
