/*
 * Holds one selectable card frame: its thumbnail file, the full frame image file, an orientation
 * in cardType and a side in type. The frame path is found through a table of contents shared by
 * all instances. The first constructor call loads it from the content updater's local TOC file, or
 * from the application root when that file is missing. getFrame shows a download dialog when the
 * frame file is absent, and getTumbnailImage loads a 72x72 preview, through the panel's cache when
 * one was set.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Application;
import com.bridevik.calendar.dialogs.RemoteContentDialog;
import com.bridevik.calendar.util.CalContentUpdater;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

public class FrameInfo {
	/**
	 * cardType holds kLandScape or kPOrtrait and type holds kFront or kBack; both pairs use 1 and
	 * 2.
	 */
	public static final int kLandScape = 1;
	public static final int kPOrtrait = 2;
	public static final int kFront = 1;
	public static final int kBack = 2;
	int cardType;
	File thumb;
	File cardFrame;
	int type;

	LocalImageCache cache = null;

	private static Map frmaesToc = null;
	private static CalContentUpdater updater = null;

	FrameInfo(int cardType, File thumb, File cardFrame, int type) {

		// A failed load leaves the table null, so the next construction tries again.
		if (frmaesToc == null)
			frmaesToc = initFrameToc();

		this.cardType = cardType;
		this.thumb = thumb;
		this.cardFrame = setCardFrame(thumb, cardFrame);
		this.type = type;
	}

	private Map initFrameToc() {
		Map result = null;
		// Also sets the static updater that getFrame passes to the download dialog, so a FrameInfo
		// must be constructed before getFrame is called.
		updater = Application.getContentUpdater();
		File toc = new File(updater.getLocalTOCFile());
		if (!toc.exists()) {
			toc = new File(BridevikUtils.getAppRootFolder(), updater
					.getRemoteTocName());
		}
		MySettings map = MySettings.factoryMethod();
		try {
			map.load(toc);
			Map bmap = (Map) map.get("data");
			bmap = (Map) bmap.get("Images");
			bmap = (Map) bmap.get("cardtemplates");
			// Walks data, Images, cardtemplates and CardsImages in that order. A missing level
			// throws NullPointerException, which the catch logs, and null is returned.
			result = (Map) bmap.get("CardsImages");
		} catch (Exception e) {
			Debug.debug(e);
		}

		return result;

	}

	static final String[] extentions = { ".png", ".PNG", ".gif", ".GIF",
			".jpg", ".JPG", ".jpeg", ".JPEG" };

	private File setCardFrame(File thumb, File cardFrame) {
		// A frame passed in directly is used as is; the back tab passes the image file itself.
		if (cardFrame != null)
			return cardFrame;
		String category = thumb.getParentFile().getName();
		Map frameFiles = frmaesToc == null ? null : (Map) frmaesToc.get(category);
		if (frameFiles == null)
			return null;
		String fileName = thumb.getName();
		// Drops the extension so each allowed one can be tried. A name with no dot makes substring
		// throw.
		fileName = fileName.substring(0, fileName.lastIndexOf("."));
		// Three folders up from the thumbnail: X/Thumbnails/Holiday/snow.png maps to
		// X/CardsImages/Holiday/snow plus an extension.
		File baseFrames = new File(new File(thumb.getParentFile()
				.getParentFile().getParentFile(), "CardsImages"), category);

		// The first extension, in array order, that the TOC lists for this category wins.
		for (int i = 0; i < extentions.length; i++) {
			if (frameFiles.containsKey(fileName + extentions[i]))
				return new File(baseFrames, (fileName + extentions[i]));
		}
		return null;
	}

	public boolean isFront() {
		return type == kFront;
	}

	/**
	 * @param cache
	 *            The cache to set.
	 */
	public void setCache(LocalImageCache cache) {
		this.cache = cache;
	}

	public boolean isLandscape() {
		return cardType == kLandScape;
	}

	public File getThumbnail() {
		return thumb;
	}

	/**
	 * When the frame is not on disk, a download dialog is shown first. The same path is returned
	 * whether or not the file now exists; null when no frame is listed.
	 */
	public File getFrame() {
		// A thumbnail with no frame listed in the TOC has no frame to fetch.
		if (cardFrame == null)
			return null;
		// chek if file does not exists, if it is - download it.
		if (!cardFrame.exists()) {
      RemoteContentDialog rcd = new RemoteContentDialog(null, updater);
			rcd.setFileName(cardFrame.getPath());
			rcd.show();
		}
    return cardFrame;
	}

	public BufferedImage getTumbnailImage() {
		BufferedImage result = null;

		if (this.cache != null) {
			// With a cache the loading is left to it. Without one, a failure to read the image
			// leaves the result null.
			result = this.cache.loadImage(getThumbnail(), new Dimension(72, 72));
		} else {
			try {
				result = Imaging.getBufferedImage(getThumbnail(), new Dimension(
						72, 72));
			} catch (Exception ignore) {
				// ignore - do usualt logic
			}
		}

		return result;
	}
}
