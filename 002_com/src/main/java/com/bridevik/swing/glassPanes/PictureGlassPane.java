package com.bridevik.swing.glassPanes;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows a picture under the mouse while it is dragged over a window: the picture is centred
 * on the mouse, half transparent.
 */
public class PictureGlassPane extends JComponent {
	private static final long serialVersionUID = 1L;

	private final BufferedImage image;
	private Point location = null;

	public PictureGlassPane(BufferedImage image) {
		this.image = image;
		setOpaque(false);
	}

	/** Moves the picture to the mouse location (in this pane's coordinates). */
	public void update(Point mouse) {
		Rectangle old = pictureBounds();
		location = mouse == null ? null : new Point(mouse);
		if (old != null)
			repaint(old);
		Rectangle now = pictureBounds();
		if (now != null)
			repaint(now);
	}

	/** Where the picture's top left corner is, seen from the mouse. */
	public Point getMouseOffset() {
		return image == null ? new Point() : new Point(-image.getWidth() / 2, -image.getHeight() / 2);
	}

	private Rectangle pictureBounds() {
		if (location == null || image == null)
			return null;
		Point off = getMouseOffset();
		return new Rectangle(location.x + off.x, location.y + off.y, image.getWidth(), image.getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		Rectangle r = pictureBounds();
		if (r == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6F));
		g2.drawImage(image, r.x, r.y, null);
		g2.dispose();
	}
}
