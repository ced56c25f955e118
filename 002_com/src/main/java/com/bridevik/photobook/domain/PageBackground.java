/*
 * Describes a page background as an image file, a rotation for user files, optional color
 * operations, an optional image rectangle and an optional overlay that is itself a PageBackground,
 * so backgrounds can form a chain. File checks go through PageBackgroundDAO, which treats the
 * image name with "x" appended as an alternative local copy. getImage prefers that copy, and the
 * availability check accepts either file. Availability and remote-content listing recurse down the
 * overlay chain, and TRANSLATOR converts a background to and from a keyed map.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.framework.uipanel.BaseImage;
import com.bridevik.photobook.dao.PageBackgroundDAO;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The background image of a page, with optional color operations,
 * image location and overlay.
 */
public class PageBackground implements SupportsRemoteContent
{
	private File image;
	private int userFileRotation = 0;
	private ImageColorOpsVector colorOps = null;

	/**
	 * null means no explicit rectangle; the translator writes and reads the four image.* keys only
	 * when it is set.
	 */
	private Rectangle imageLocation = null;

	// Optional background drawn over this one
	private PageBackground overlay = null;

	/**
	 * Marks this background as one used as an overlay; it holds no link to the background beneath.
	 */
	private boolean isOverlay = false;

	public PageBackground() { }
	public PageBackground(File image) {
		this.image = image;
	}

	/**
	 * Returns the encrypted variant (same name with an "x" appended)
	 * when it exists locally, otherwise the stored image file.
	 */
	public File getImage() {
		File result = image;

		if(image != null)
		{
			// A new DAO is created on each call, so the check for the "x" variant runs anew every
			// time getImage is called.
			PageBackgroundDAO dao = new PageBackgroundDAO();
			boolean encryptedExists = dao.isLocalBackground(new File(image.getParentFile(), image.getName() + "x"));
			if(encryptedExists)
				result = new File(image.getParentFile(), image.getName() + "x");
		}

		return result;
	}
	public void setImage(File image) {
		this.image = image;
	}

	public int getUserFileRotation()
	{
		return userFileRotation;
	}
	public void setUserFileRotation(int userFileRotation)
	{
		this.userFileRotation = userFileRotation;
	}

	public Dimension getImageSize()
	{
		return BaseImage.getImageSize(getImage());
	}

	public ImageColorOpsVector getColorOps() {
		return colorOps;
	}
	public void setColorOps(ImageColorOpsVector ops) {
		colorOps = ops;
	}

	public Rectangle getImageLocation() {
		return imageLocation;
	}
	public void setImageLocation(Rectangle imageLocation) {
		this.imageLocation = imageLocation;
	}


	public PageBackground getOverlay()
	{
		return overlay;
	}
	public void setOverlay(PageBackground overlay)
	{
		this.overlay = overlay;
	}

	public boolean isOverlay()
	{
		return isOverlay;
	}
	public void setIsOverlay(boolean isOverlay)
	{
		this.isOverlay = isOverlay;
	}


	/**
	 * Copies the stored file, not getImage's variant. The overlay chain is copied recursively,
	 * while colorOps and imageLocation are shared with the original, so changing the rectangle's
	 * fields affects both.
	 */
	public	PageBackground copy()
	{
		PageBackground copy = new PageBackground();

		copy.image = image;
		copy.userFileRotation = userFileRotation;
		copy.colorOps = colorOps;
		copy.imageLocation = imageLocation;
		if(overlay != null)
			copy.overlay = overlay.copy();
		else
			copy.overlay = null;
		copy.isOverlay = isOverlay;

		return copy;
	}


	/**
	 * The plain file is checked first and the "x" variant only when it is missing; a null image
	 * counts as available, and any overlay must also be available.
	 */
	public boolean isLocalContentAvailable()
	{
		boolean result = true;

		if(image != null)
		{
			PageBackgroundDAO dao = new PageBackgroundDAO();
			boolean unencryptedExists = dao.isLocalBackground(image);
			if(! unencryptedExists)
			{
				File encrypted = new File(image.getParentFile(), image.getName() + "x");
				result = dao.isLocalBackground(encrypted);
			}
		}

		if(overlay != null)
			result = result && overlay.isLocalContentAvailable();

		return result;
	}

	public Set<String> listRemoteContent()
	{
		Set<String> result = new HashSet<String>();

		if(!isLocalContentAvailable())
		{
			// A background built from the image alone tests only this file without the overlay;
			// the stored path is listed even where only its "x" variant would be used.
			if(image != null && !new PageBackground(image).isLocalContentAvailable())
				result.add(image.toString());
			if(overlay != null)
				result.addAll(overlay.listRemoteContent());
		}

		return result;
	}


	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() { return "PageBackground"; }
		public boolean canEncode(Object o) { return (o instanceof PageBackground); }
		public Map encode(Object o)
		{
			MyMap map = new MyMap();
			PageBackground bkg = (PageBackground)o;
			// getImage may write the "x" variant's path when that file exists locally.
			map.put("image", bkg.getImage());
			map.put("userFileRotation", bkg.getUserFileRotation());

			ImageColorOpsVector ops = bkg.getColorOps();
			if(ops != null)
			{
				map.put("colorOps", bkg.getColorOps());
			}
			if(bkg.getImageLocation() != null)
			{
				map.put("image.x", bkg.getImageLocation().x);
				map.put("image.y", bkg.getImageLocation().y);
				map.put("image.width", bkg.getImageLocation().width);
				map.put("image.height", bkg.getImageLocation().height);
			}
			map.put("overlay", bkg.getOverlay());
			map.put("isOverlay", bkg.isOverlay());
			return map;
		}
		public Object decode(MyMap map)
		{
			PageBackground bkg = new PageBackground();
			bkg.setImage(map.getFile("image"));
			bkg.setUserFileRotation(map.getInteger("userFileRotation", Integer.valueOf(0)));
			bkg.setColorOps(
				(ImageColorOpsVector)map.get("colorOps")
			);
			// The presence of image.x is taken to mean that all four image.* keys were written
			// together.
			if(map.get("image.x") != null)
				bkg.setImageLocation(
					new Rectangle(
						map.getInteger("image.x"),
						map.getInteger("image.y"),
						map.getInteger("image.width"),
						map.getInteger("image.height")
					)
				);
			if(map.get("overlay") != null)
				bkg.setOverlay( (PageBackground)map.get("overlay") );
			// An absent flag leaves the background marked as not an overlay.
			bkg.setIsOverlay(map.getBoolean("isOverlay", Boolean.FALSE));
			return bkg;
		}
	};
}
