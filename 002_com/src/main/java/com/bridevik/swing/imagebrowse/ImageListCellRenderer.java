/*
 * Renders each list value as a thumbnail. The ListCellValueProvider maps the value to a file, and
 * that file is loaded through a LocalImageCache at the cell size less the insets. A new Cell
 * component then draws the picture scaled to fit and centred. Selected cells are opaque on the
 * list's selection background; the rest are transparent. Without a set cache, one shared cache is
 * created lazily for all renderers lacking one.
 */
package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.image.cache.LocalImageCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws list values of a browser as thumbnails: the picture the value provider names for the
 * value, fitted into the cell (the screen size), on the selection colour when selected. The
 * thumbnails come from the image cache.
 */
public class ImageListCellRenderer implements ListCellRenderer {
	/**
	 * Margin in pixels kept on every side of a thumbnail.
	 */
	private static final int kInset = 3;
	private static LocalImageCache sharedCache = null;

	private final ListCellValueProvider provider;
	private Dimension screenSize = new Dimension(72, 72);
	private LocalImageCache cache = null;

	public ImageListCellRenderer(ListCellValueProvider provider) {
		this.provider = provider;
	}

	public void setScreenSize(Dimension size) {
		if (size != null)
			screenSize = new Dimension(size);
	}

	public Dimension getScreenSize() {
		// Returns a copy, so callers cannot change the renderer's cell size through it.
		return new Dimension(screenSize);
	}

	public void setCache(LocalImageCache cache) {
		this.cache = cache;
	}

	private LocalImageCache getCache() {
		if (cache != null)
			return cache;
		// Locking on the class means only one shared cache is created when several threads arrive
		// together.
		synchronized (ImageListCellRenderer.class) {
			if (sharedCache == null)
				sharedCache = new LocalImageCache("browse");
			return sharedCache;
		}
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		File file = provider == null ? null : provider.getDisplayFile(value);
		BufferedImage image = null;
		if (file != null) {
			// The requested size is the cell less the insets, at least 1x1: a 72x72 cell asks for
			// 66x66.
			Dimension d = new Dimension(Math.max(1, screenSize.width - 2 * kInset), Math.max(1, screenSize.height - 2 * kInset));
			image = getCache().loadImage(file, d);
		}
		Cell c = new Cell(image);
		c.setPreferredSize(getScreenSize());
		c.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		// Only selected cells fill their background; the others let the list show through.
		c.setOpaque(isSelected);
		c.setToolTipText(file == null ? null : file.getName());
		return c;
	}

	/** One thumbnail, fitted and centred. */
	private static class Cell extends JComponent {
		private static final long serialVersionUID = 1L;
		private final BufferedImage image;

		Cell(BufferedImage image) {
			this.image = image;
		}

		@Override
		protected void paintComponent(Graphics g) {
			if (isOpaque()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			if (image == null) {
				g.setColor(Color.lightGray);
				// Without a picture, an outline of the inset area is drawn instead; the -1 keeps
				// its right and bottom edges inside the cell.
				g.drawRect(kInset, kInset, getWidth() - 2 * kInset - 1, getHeight() - 2 * kInset - 1);
				return;
			}
			int aw = getWidth() - 2 * kInset, ah = getHeight() - 2 * kInset;
			// A single scale fits both sides: a 200x100 picture in a 66x66 area gives 0.33, so it
			// is drawn 66x33 and shifted 16 down to centre it.
			double s = Math.min(aw / (double) image.getWidth(), ah / (double) image.getHeight());
			int w = (int) (image.getWidth() * s), h = (int) (image.getHeight() * s);
			Rectangle r = new Rectangle(kInset + (aw - w) / 2, kInset + (ah - h) / 2, w, h);
			g.drawImage(image, r.x, r.y, r.width, r.height, null);
		}
	}
}
