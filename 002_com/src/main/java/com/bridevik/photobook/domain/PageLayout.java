package com.bridevik.photobook.domain;

import com.bridevik.ui.Thumbnailable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * An arrangement of picture frames and text boxes on a page. Frames are kept as fractions of the
 * page (0..1), so one layout fits every page size; apply places them on a page in points.
 */
public class PageLayout implements Thumbnailable
{
	private String name;
	private int orientation;
	private Vector<Rectangle2D.Float> pictureFrames = new Vector<Rectangle2D.Float>();
	private Vector<Rectangle2D.Float> captionFrames = new Vector<Rectangle2D.Float>();

	public PageLayout(String name, int orientation)
	{
		this.name = name;
		this.orientation = orientation;
	}

	public String getName()
	{
		return name;
	}

	public int getOrientation()
	{
		return orientation;
	}

	public Vector<Rectangle2D.Float> getPictureFrames()
	{
		return pictureFrames;
	}

	public Vector<Rectangle2D.Float> getCaptionFrames()
	{
		return captionFrames;
	}

	public void addPictureFrame(float x, float y, float w, float h)
	{
		pictureFrames.add(new Rectangle2D.Float(x, y, w, h));
	}

	public void addCaptionFrame(float x, float y, float w, float h)
	{
		captionFrames.add(new Rectangle2D.Float(x, y, w, h));
	}

	private static Rectangle scale(Rectangle2D.Float f, float width, float height)
	{
		return new Rectangle(Math.round(f.x * width), Math.round(f.y * height),
				Math.round(f.width * width), Math.round(f.height * height));
	}

	/**
	 * Puts empty frames and text boxes on the page in place of its pictures and captions, sized
	 * to the page. Pictures already on the page move into the new frames in order.
	 */
	public void apply(Page page)
	{
		Vector<PagePicture> old = page.getPictures();
		Vector<PagePicture> pictures = new Vector<PagePicture>();
		int i = 0;
		for (Rectangle2D.Float f : pictureFrames)
		{
			PagePicture pic = new PagePicture(scale(f, page.getWidth(), page.getHeight()));
			if (old != null && i < old.size() && !old.get(i).isEmpty())
				pic.setImage(old.get(i).getImage());
			pictures.add(pic);
			i++;
		}
		Vector<Caption> captions = new Vector<Caption>();
		for (Rectangle2D.Float f : captionFrames)
		{
			Caption caption = new Caption();
			caption.setBounds(scale(f, page.getWidth(), page.getHeight()));
			captions.add(caption);
		}
		page.setPictures(pictures);
		page.setCaptions(captions);
		page.setLayout(this);
	}

	/** A drawing of the frames: grey boxes for pictures, lines for text. */
	public BufferedImage getThumbnail(Dimension size)
	{
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(Color.LIGHT_GRAY);
		for (Rectangle2D.Float f : pictureFrames)
		{
			Rectangle r = scale(f, size.width, size.height);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		g.setColor(Color.DARK_GRAY);
		g.setStroke(new BasicStroke(1));
		for (Rectangle2D.Float f : captionFrames)
		{
			Rectangle r = scale(f, size.width, size.height);
			g.drawLine(r.x, r.y + r.height / 2, r.x + r.width, r.y + r.height / 2);
		}
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, size.width - 1, size.height - 1);
		g.dispose();
		return image;
	}

	public String getText()
	{
		return name;
	}

	public String toString()
	{
		return name;
	}
}
