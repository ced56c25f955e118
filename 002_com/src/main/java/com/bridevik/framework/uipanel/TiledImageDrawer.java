/*
 * Draws an image by repeating it as a tile across the target area at a 300 DPI base resolution. An
 * optional XML file beside the image, with the same name and an .xml extension, gives an x by y
 * arrangement of rotated and mirrored copies, and prepareTile builds that arrangement into one
 * larger tile before each draw. tileScale, set through setScaleBacgroundRatio, changes both the
 * tile step and the resolution handed to ImageView.DrawTiledImage. Screen drawing passes rotation
 * 0 whatever is requested.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

public class TiledImageDrawer extends ImageDrawer
{
	/**
	 * Base resolution for tile pixels; getDPI reports it for every input.
	 */
	public static final int kTileResolution = 300;
 
	/**
	 * Used as the load size for file drawing, as the grow amount in getNormalImageSize and as the
	 * maximal needed size.
	 */
	protected Dimension imageSize;

	/**
	 * Columns of the tile arrangement read from the XML; y below holds the rows.
	 */
	int x;

	int y;

	/**
	 * Null means the tile is drawn as loaded, without arrangement.
	 */
	TileInfo[] tilesInfo = null;

	float tileScale = 1.F;

	public TiledImageDrawer(Dimension size)
	{
		this.imageSize = size;
	}

	public TiledImageDrawer(Dimension size, File file)
	{
		this(size);
		if (file != null)
		{
			String name = file.getName();
			// Strips the extension, so photo_dtile.png looks for photo_dtile.xml in the same
			// folder.
			name = name.substring(0, name.lastIndexOf("."));
			File infoFile = new File(file.getParentFile(), name + ".xml");
			if (infoFile.exists())
			{
				MySettings info = MySettings.factoryMethod();
				try
				{
					info.load(infoFile);
					Map tileInfo = info.getMap("tile-transformations");
					// Values must be Integers; a missing or mistyped entry raises, and the catch
					// clears tilesInfo so plain tiles are drawn.
					x = (Integer) tileInfo.get("x");
					y = (Integer) tileInfo.get("y");
					tilesInfo = new TileInfo[x * y];
					// Entries are keyed t0 to t(x*y-1) in row-major order.
					for (int i = 0; i < x * y; i++)
						tilesInfo[i] = new TileInfo((Map) tileInfo.get("t" + i));
				}
				catch (Exception ex)
				{
					Debug.debug(ex);
					tilesInfo = null;
				}
			}
		}
	}

	protected void setScaleBacgroundRatio(float scale)
	{
		tileScale = scale;
	}

	private BufferedImage prepareTile(BufferedImage tile)
	{
		BufferedImage result = tile;
		if (tilesInfo != null)
		{
			// Two columns and two rows of a 100x100 tile give a 200x200 result.
			result = new BufferedImage(x * tile.getWidth(), y * tile.getHeight(), tile.getType());
			Graphics2D g2D = (Graphics2D) result.getGraphics();
			for (int i = 0; i < y; i++)
				for (int j = 0; j < x; j++)
				{
					int index = i * x + j;
					TileInfo tileInfo = tilesInfo[index];
					BufferedImage nTile = BaseImageTransforms.RotateImage(tile, tileInfo.getRotation());
					int dx1 = j * tile.getWidth();
					int dy1 = i * tile.getHeight();
					int dx2 = (j + 1) * tile.getWidth();
					int dy2 = (i + 1) * tile.getHeight();

					// Swapping the destination x bounds mirrors the copy left to right; the
					// horizontal case swaps the y bounds instead, flipping it top to bottom.
					if (tileInfo.isVerticalRefleaction())
					{
						int t = dx1;
						dx1 = dx2;
						dx2 = t;
					}
					else
					if (tileInfo.isHorizontalRefleaction())
					{
						int t = dy1;
						dy1 = dy2;
						dy2 = t;
					}
					g2D.drawImage(nTile, dx1, dy1, dx2, dy2, 0, 0, tile.getWidth(), tile.getHeight(), null);
				}
			g2D.dispose();
		}
		return result;
	}

	protected void pdfDrawImage(Graphics g, File imageFile, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops) throws Exception
	{
		BufferedImage image = MemoryManager.getImageLoader().loadImage(imageFile, imageSize);
		pdfDrawImage(g, image, location, transparency, rotation, ops,null);
	}

	protected void pdfDrawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		drawImage(g,true, image, location, transparency, rotation, ops, effcet);
	}

	protected void drawImage(Graphics g, BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		drawImage(g, false,image, location, transparency, 0, ops, effcet);
	}
 
	protected void drawImage(Graphics g, boolean isPrinting,BufferedImage image, Rectangle location, float transparency, int rotation, ImageColorOpsVector ops, ImagEffect effcet) throws Exception
	{
		BufferedImage tile = prepareTile(image);
		
		// At tileScale 1 this is 300/72, about 4.17, so a 600 pixel wide image steps 143 units;
		// each side is kept at least 2.
		float rScale = tileScale*kTileResolution/ 72.F;
		Dimension tileSize = new Dimension((int)(image.getWidth() / rScale), (int)(image.getHeight() / rScale));
		tileSize.setSize(Math.max(tileSize.width, 2),Math.max( tileSize.height,2));
		Rectangle realLocation = new Rectangle();
		realLocation.setLocation(location.x, location.y);
		// Size grows in whole tile steps from 0 until it covers the target; width 300 with a 144
		// step gives 432.
		while (realLocation.width<location.width)
			realLocation.width+=tileSize.width;
		while (realLocation.height<location.height)
			realLocation.height+=tileSize.height;
		
		// Resolution is 300 divided by tileScale, truncated; a scale of 2 gives 150.
		ImageView.DrawTiledImage(g, isPrinting,tile, realLocation, (int)(kTileResolution / tileScale), transparency, ops, effcet);
	}

	protected int getDPI(Dimension imageSize, Dimension imageLocationSize)
	{
		return kTileResolution;
	}

	protected Rectangle getNormalImageSize(Rectangle imageSize, Dimension imageDrawingSize, boolean isSpreadBackground)
	{
		// A spread doubles the width, then each side grows by the image size; 100x50 with a 20x10
		// image, not spread, gives (-20,-10) sized 140x70.
		Rectangle r = new Rectangle(imageDrawingSize);
		if (isSpreadBackground)
			r.width += r.width;
		r.grow(this.imageSize.width,this.imageSize.height);
		return r;
	}

	protected Dimension getMaximalNeededSize(Dimension holderSize)
	{
		return imageSize;
	}

	private class TileInfo
	{

		int rotation = 0;

		int reflection = 0;

		/**
		 * Missing rotation means 0; reflection "v" sets 1 and "h" sets 2, ignoring case, and any
		 * other value leaves 0.
		 */
		public TileInfo(Map map)
		{
			Object obj = map.get("rotation");
			rotation = obj == null ? 0 : (Integer) obj;
			obj = map.get("reflection");
			if (obj != null)
			{
				String r = (String) obj;
				if (r.equalsIgnoreCase("v"))
					reflection = 1;
				else
				if (r.equalsIgnoreCase("h"))
					reflection = 2;
			}
		}

		public int getRotation()
		{
			return rotation;
		}

		public boolean isVerticalRefleaction()
		{
			return reflection == 1;
		}

		public boolean isHorizontalRefleaction()
		{
			return reflection == 2;
		}
	}
}
