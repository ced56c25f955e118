package com.bridevik.swing;

import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.imagelist.ImageFilter;
import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.ImageMetadataCache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows the picture of a file, loaded in the background by an AsynchImageLoader. While the
 * picture is not ready nothing is drawn; when the loader reports it, the view repaints and
 * passes the report on to its loaderNotifier. The picture is turned by the file's rotation
 * (a RotatedFile's own, else the one in the metadata cache), fitted into the view and placed
 * by the horizontal and vertical justification (SwingConstants values).
 */
public class AsynchImageView extends JPanel {
	private static final long serialVersionUID = 1L;

	/** Told when the picture of the current file was loaded; may be null. */
	protected LoaderNotifier loaderNotifier;

	private AsynchImageLoader loader;
	private ImageMetadataCache metadataCache;
	private File file = null;
	private ImageFilter imageFilter = null;
	private Color frameColor = null;
	private int horizontalJust = SwingConstants.CENTER;
	private int verticalJust = SwingConstants.CENTER;

	private final LoaderNotifier loadListener = new LoaderNotifier() {
		public void setBusy(boolean isBusy) {
			if (loaderNotifier != null)
				loaderNotifier.setBusy(isBusy);
		}

		public void updateImage(int status, String msg, File f) {
			repaint();
			if (loaderNotifier != null)
				loaderNotifier.updateImage(status, msg, f);
		}
	};

	public AsynchImageView() {
		this(null, null, null);
	}

	public AsynchImageView(LoaderNotifier notifier) {
		this(null, null, notifier);
	}

	/**
	 * A null loader or metadata cache means the shared ones of the MemoryManager.
	 */
	public AsynchImageView(AsynchImageLoader c, ImageMetadataCache mdc, LoaderNotifier notifier) {
		super();
		setOpaque(false);
		loader = c;
		metadataCache = mdc;
		loaderNotifier = notifier;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
		repaint();
	}

	public void setImageFilter(ImageFilter filter) {
		imageFilter = filter;
	}

	/** A colour for a one pixel frame around the picture; null for none. */
	public void setFrameColor(Color color) {
		frameColor = color;
	}

	/** SwingConstants.LEFT, CENTER or RIGHT. */
	public void setHorizonthalJust(int just) {
		horizontalJust = just;
	}

	/** SwingConstants.TOP, CENTER or BOTTOM. */
	public void setVerticalJust(int just) {
		verticalJust = just;
	}

	private AsynchImageLoader getLoader() {
		return loader != null ? loader : MemoryManager.getImageLoader();
	}

	private ImageMetadataCache getMetadataCache() {
		return metadataCache != null ? metadataCache : MemoryManager.getImageMetadataCache();
	}

	/**
	 * What the loader has for the current file: the picture, or its placeholder while it is
	 * loading. Asking starts the load when the picture is not cached.
	 */
	private BufferedImage loaderImage() {
		if (file == null)
			return null;
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0)
			d = getPreferredSize();
		if (d.width <= 0 || d.height <= 0)
			return null;
		int rotation = (file instanceof RotatedFile) ? ((RotatedFile) file).getRotation() : getMetadataCache().getRotation(file);
		// The bitmap is asked for at the turned size so it fills the view once turned.
		Dimension load = ImageView.rotatedSize(d.width, d.height, rotation);
		BufferedImage bi = getLoader().loadImage(file, load, loadListener);
		if (bi == null || AsynchImageLoader.isGenericImage(bi))
			return bi;
		bi = ImageView.rotateImage(bi, rotation);
		if (imageFilter != null)
			bi = imageFilter.filter(bi);
		return preDraw(bi);
	}

	/**
	 * The picture of the current file as it is drawn (turned and filtered), or null while it is
	 * still loading.
	 */
	public BufferedImage getImage() {
		BufferedImage bi = loaderImage();
		return (bi == null || AsynchImageLoader.isGenericImage(bi)) ? null : bi;
	}

	/**
	 * Where the picture is drawn: fitted inside the insets, keeping its proportions, and
	 * placed by the justification.
	 */
	public Rectangle getImageBounds(BufferedImage image) {
		Insets in = getInsets();
		Rectangle area = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		Rectangle r = ImageView.fit(new Dimension(image.getWidth(), image.getHeight()), area);
		if (horizontalJust == SwingConstants.LEFT)
			r.x = area.x;
		else if (horizontalJust == SwingConstants.RIGHT)
			r.x = area.x + area.width - r.width;
		if (verticalJust == SwingConstants.TOP)
			r.y = area.y;
		else if (verticalJust == SwingConstants.BOTTOM)
			r.y = area.y + area.height - r.height;
		return r;
	}

	/** Last change to the bitmap before drawing; subclasses may replace it. */
	protected BufferedImage preDraw(BufferedImage bi) {
		return bi;
	}

	/** Draws the picture into the location. */
	public void paintImage(Graphics g, BufferedImage image, Rectangle loc) {
		g.drawImage(image, loc.x, loc.y, loc.width, loc.height, null);
	}

	/** Drawn over the picture once it is painted; nothing here. */
	protected void paintOver(Graphics g, BufferedImage image) {
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage image = loaderImage();
		if (image == null)
			return;
		Rectangle loc = getImageBounds(image);
		if (AsynchImageLoader.isGenericImage(image)) {
			// The loader's placeholder, shown plain until the picture arrives.
			g.drawImage(image, loc.x, loc.y, loc.width, loc.height, null);
			return;
		}
		paintImage(g, image, loc);
		if (frameColor != null) {
			g.setColor(frameColor);
			g.drawRect(loc.x, loc.y, loc.width - 1, loc.height - 1);
		}
		paintOver(g, image);
	}
}
