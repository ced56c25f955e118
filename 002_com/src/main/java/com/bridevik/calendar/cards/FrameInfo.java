/*
 * Describes one card choice: its orientation, its front or back side, its thumbnail file and the
 * full-size frame file behind it. The constructor reads a shared table of contents once per base
 * folder and caches it in static fields with the trader-card flag, so instances for the same base
 * reuse it. The base name comes from the thumbnail's great-grandparent folder. When no frame is
 * given, the frame is looked up in that table by the thumbnail's folder and name. getFrame opens a
 * remote content dialog for a frame or trader-card back image that is not on disk.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.dialogs.RemoteContentDialog;
import com.bridevik.content.ContentUpdater;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.swing.SwingUtilities;

public class FrameInfo
{
	public final static int kLandScape = 1;
	public final static int kPOrtrait = 2;
	public final static int kFront = 1;
	public final static int kBack = 2;
	
	int cardType;
	File thumb, cardFrame;
	int type;
	
	boolean isTraderCard = false;
	
	/**
	 * Base name of the cached table of contents and its trader-card flag; a different base on a
	 * later construction reloads both.
	 */
	private static String lastbase = "";
	private static boolean lastIsTraderCard = false;
	
	public FrameInfo(int cardType, File thumb, File cardFrame, int type)
	{
		String neededbase = thumb.getParentFile().getParentFile().getParentFile().getName();
		if (frmaesToc == null || !neededbase.equalsIgnoreCase(lastbase))
		{
			frmaesToc = initFrameToc(neededbase);
			lastbase = neededbase;
			// initFrameToc has just set this instance's flag, and caching it lets later instances
			// for the same base copy it at the next line.
			lastIsTraderCard = isTraderCard;
		}
		isTraderCard = lastIsTraderCard;
		
		this.cardType = cardType;
		this.thumb = thumb;
		this.cardFrame = setCardFrame(thumb, cardFrame);
		this.type = type;
	}

	
	private static Map frmaesToc = null;	
	private Map initFrameToc(String neededbase)
	{
		Map result = null;
		
		// This also fills the static updater that getFrame uses, so getFrame depends on some
		// instance having loaded a table of contents first.
		updater = ApplicationHost.getInstance().getContentUpdater();
		File toc = new File(updater.getLocalTOCFile());
		if (!toc.exists())
		{
			toc = new File(BridevikUtils.getAppRootFolder(), updater.getRemoteTOCName());
		}
		
		MySettings map = MySettings.factoryMethod();
		try
		{
			map.load(toc);
			// Expected shape is data, then the base name, then a map with an optional Trader Cards
			// Back key and a CardsImages map keyed by category; a missing data or base entry ends
			// in a caught exception and a null result.
			Map bmap =  (Map)map.get("data");
			bmap =  (Map)bmap.get(neededbase);
			
			isTraderCard = bmap.get("Trader Cards Back") != null;
			
			result = (Map)bmap.get("CardsImages");
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
		
		return result;
	}

	final static String[] extentions = new String[]
	{
		".png", ".PNG", ".gif", ".GIF",
		".jpg", ".JPG", ".jpeg", ".JPEG", ".svg"
	};
	
	private File setCardFrame(File thumb, File cardFrame)
	{
		if (cardFrame != null)
			return cardFrame;
		
		String category = thumb.getParentFile().getName();
		
		Map frameFiles = frmaesToc == null ? null : (Map)frmaesToc.get(category);
		if (frameFiles == null)
			return null;
		
		String fileName = thumb.getName();
		// Example: Thumbnails/Birthday/card1.jpg gives card1, then card1.png, card1.PNG and so on
		// are tried in the order of extentions, and the first listed name resolves to
		// base/CardsImages/Birthday/card1.png.
		fileName = fileName.substring(0,fileName.lastIndexOf("."));

		File baseFrames = new File( new File(thumb.getParentFile().getParentFile().getParentFile(), "CardsImages"), category);
		
		for( int i = 0; i < extentions.length; i++)
		{
			if (frameFiles.containsKey(fileName + extentions[i]))
				return new File(baseFrames, fileName + extentions[i]);
		}
		
		return null;
	}
	
	public boolean isFront()
	{
		return type == kFront;
	}
	
	public boolean isLandscape()
	{
		return cardType == kLandScape;
	}
	
	public File getThumbnail()
	{
		return thumb;
	}
	
	public File getFrame(Component parent)
	{
		if (cardFrame == null)
			return null;
		
		if (!cardFrame.exists())
		{
			RemoteContentDialog rcd = new RemoteContentDialog(null, updater);
			rcd.setFileName(cardFrame.getPath());
			rcd.show();
		}
		
		// For trader cards the back image name is derived from the frame:
		// CardsImages/Birthday/card1.png maps to base/Trader Cards Back/back_card1.jpg.
		if (isTraderCard)
		{
			String fileName = cardFrame.getName();
			fileName = fileName.substring(0,fileName.lastIndexOf("."));
			File inBackFile = new File(
							new File(
								cardFrame.getParentFile().getParentFile().getParentFile(),"Trader Cards Back"),	"back_" + fileName + ".jpg");
							
			if (!inBackFile.exists())
			{
				RemoteContentDialog rcd = new RemoteContentDialog((Frame)SwingUtilities.getRoot(parent), updater);
				rcd.setFileName(inBackFile.getPath());
				rcd.show();
			}
		}
		
		return cardFrame;
	}

	private static ContentUpdater updater = null;
	
	public BufferedImage getTumbnailImage()
	{
		BufferedImage result = null;
		
		MemoryManager.getImageLoader().loadImage(getThumbnail(), new Dimension(72, 72));
		
		return result;
	}
}
