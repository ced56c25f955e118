/*
 * Models one page of a photo book: its number and type code, size, layout, pictures, captions,
 * background and flags that restrict editing. Special pages are told apart either by type (the two
 * covers) or by reserved numbers (0 and 1000 for covers, 1005 for the spine). The remote-content
 * methods ask the background and each picture whether their files are present locally and gather
 * the names of missing ones. TRANSLATOR converts a page to and from a keyed map, passing pictures,
 * captions and background through as objects and filling absent flags with the field defaults.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettings1;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Page implements SupportsRemoteContent
{
	/**
	 * FRONT_COVER_NUMBER, BACK_COVER_NUMBER and SPINE_NUMBER are compared against the page number
	 * by isCover(int) and isSpine, whereas FRONT_COVER and BACK_COVER are compared against the
	 * type.
	 */
	public static final int UNDEFINED = 0;
	public static final int REGULAR = 1;
	public static final int FRONT_COVER = 2;
	public static final int BACK_COVER = 3;
	public static final int INTERNAL = 4;
	public static final int BOOK_START = 1001;
	public static final int BOOK_END = 1002;
	public static final int FRONT_COVER_REVERSE = 1003;
	public static final int BACK_COVER_REVERSE = 1004;
	public static final int SPINE_NUMBER = 1005;
	public static final int FRONT_COVER_NUMBER = 0;
	public static final int BACK_COVER_NUMBER = 1000;

	// AutoFill types
	public static final int AUTO_FILL_TIME_SUMMARY = 1;

	private int type = REGULAR;
	private boolean isSpread;
	private int number;
	private float height = 0;
	private float width = 0;
	private boolean layoutLocked = false;
	private boolean editingAllowed = true;
	private boolean backgroundRemovable = true;
	private PageLayout layout;
	private int autoFillType = 0;
	private Vector<PagePicture> pictures;
	private Vector<Caption> captions;
	private PageBackground background;
	/**
	 * Marked transient, so Java serialization skips it; TRANSLATOR's map does not include it
	 * either.
	 */
	private transient BufferedImage thumbnail;
	/**
	 * null means the page has no proof-book grid, which is exactly what hasProofBookGrid tests.
	 */
	private Dimension proofBookGrid = null;

	/**
	 * Starts with empty picture and caption vectors so the add and remove methods work at once;
	 * layout and background stay null until set.
	 */
	public Page() {
		pictures = new Vector<PagePicture>();
		captions = new Vector<Caption>();
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Odd numbers are right-hand pages, e.g. page 3 is right and page 4 left; a negative odd
	 * number gives -1 from % and counts as left.
	 */
	public boolean isRightPage() {
		return getNumber() % 2 == 1;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public PageLayout getLayout() {
		return layout;
	}

	public void setLayout(PageLayout layout) {
		this.layout = layout;
	}

	public Vector<PagePicture> getPictures() {
		return pictures;
	}

	/**
	 * Stores the given vector itself, so the caller and the page share one list.
	 */
	public void setPictures(Vector<PagePicture> pictures) {
		this.pictures = pictures;
	}

	public Vector<Caption> getCaptions() {
		return captions;
	}

	public void setCaptions(Vector<Caption> captions) {
		this.captions = captions;
	}

	public PageBackground getBackground() {
		return background;
	}

	public void setBackground(PageBackground background) {
		this.background = background;
	}

	public BufferedImage getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(BufferedImage thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public boolean isSpread() {
		return isSpread;
	}

	public void setSpread(boolean isSpread) {
		this.isSpread = isSpread;
	}

	/**
	 * Decides by type code, while the static overload decides by page number, so a page whose type
	 * and number disagree can match one and not the other.
	 */
	public boolean isCover()
	{
		return type == FRONT_COVER || type == BACK_COVER;
	}

	public static boolean isCover(int pageNum)
	{
		return (pageNum == FRONT_COVER_NUMBER || pageNum == BACK_COVER_NUMBER ? true : false);
	}

	public boolean isSpine()
	{
		return number == SPINE_NUMBER;
	}

	public boolean isLayoutLocked() {
		return layoutLocked;
	}

	public void setLayoutLocked(boolean layoutLocked) {
		this.layoutLocked = layoutLocked;
	}

	public boolean isEditingAllowed() {
		return editingAllowed;
	}

	public void setEditingAllowed(boolean editingAllowed) {
		this.editingAllowed = editingAllowed;
	}



	public boolean isBackgroundRemovable() {
		return backgroundRemovable;
	}

	public void setBackgroundRemovable(boolean backgroundRemovable) {
		this.backgroundRemovable = backgroundRemovable;
	}



	public void addPicture(PagePicture picture)
	{
		pictures.add(picture);
	}

	public void removePicture(PagePicture picture) {
		pictures.remove(picture);
	}

	public void addCaption(Caption caption)
	{
		captions.add(caption);
	}

	public void removeCaption(Caption caption) {
		captions.remove(caption);
	}

	public int getAutoFillType() {
		return autoFillType;
	}

	public void setAutoFillType(int autoFillType) {
		this.autoFillType = autoFillType;
	}

	public Dimension getProofBookGrid() {
		return proofBookGrid;
	}

	public void setProofBookGrid(Dimension proofBookGrid) {
		this.proofBookGrid = proofBookGrid;
	}
	public boolean hasProofBookGrid() {
		return (proofBookGrid != null);
	}

	/**
	 * Return all non-Bridevik picture files referenced on this page,
	 * including the background if BridevikUtils.owns does not claim it.
	 */
	public Vector<File> getUserPictureFiles()
	{
		Vector<File> result = new Vector<File>();

		for(PagePicture pic : pictures)
			if(pic.isUserPicture())
				result.add(pic.getImage());

		// background.getImage may return the locally present "x" variant, which is then the file
		// listed; BridevikUtils.owns decides which backgrounds are left out.
		if(background != null && !BridevikUtils.owns(background.getImage()))
			result.add(background.getImage());

		return result;
	}

	/**
	 * Prepends prefix and the platform separator to each picture path and to the background path,
	 * e.g. prefix "album" and "img/a.jpg" give "album/img/a.jpg" on Unix. Pictures whose path is
	 * "default" in any letter case are left as is; the background has no such exception.
	 */
	public void prefixImagePaths(String prefix)
	{

		if(pictures != null && ! pictures.isEmpty())
		{
			for(PagePicture pic : pictures)
			{
				String path = pic.getImage().toString();
				if(!path.equalsIgnoreCase("default"))
				{
					String newPath = prefix + File.separator + path;
					pic.setImage(new File(newPath));
				}
			}
		}

		if(background != null)
		{
			// getImage can return the "x" variant, so when that variant exists locally its path is
			// what gets prefixed and stored.
			String path = background.getImage().toString();
			String newPath = prefix + File.separator + path;
			background.setImage(new File(newPath));
		}
	}

	/**
	 * Shallow: the new page shares the same pictures and captions vectors, background and layout,
	 * so adding a picture to either page changes both. layoutLocked, editingAllowed,
	 * backgroundRemovable, autoFillType, proofBookGrid and the thumbnail are not carried over and
	 * keep their defaults.
	 */
	public Page copy()
	{
		Page page = new Page();
		page.setBackground(this.getBackground());
		page.setCaptions(this.getCaptions());
		page.setHeight(this.getHeight());
		page.setLayout(this.getLayout());
		page.setNumber(this.getNumber());
		page.setPictures(this.getPictures());
		page.setSpread(this.isSpread());
		page.setType(this.getType());
		page.setWidth(this.getWidth());
		return page;
	}


	/**
	 * An empty page counts as available; once result turns false, && short-circuits and the
	 * remaining pictures are not asked.
	 */
	public boolean isLocalContentAvailable()
	{
		boolean result = true;

		if(background != null)
			result = result && background.isLocalContentAvailable();

		if(pictures != null)
		{
			for(PagePicture pic : pictures)
				result = result && pic.isLocalContentAvailable();
		}

		return result;
	}

	public Set<String> listRemoteContent()
	{
		Set<String> result = new HashSet<String>();

		// When everything is local this returns an empty set without asking the parts; otherwise
		// it collects from the background and each picture, and the HashSet drops names that occur
		// more than once.
		if(!isLocalContentAvailable())
		{
			Set<String> updates = null;

			if(background != null)
			{
				updates = background.listRemoteContent();
				if(updates != null)
					result.addAll(updates);
			}

			if(pictures != null)
			{
				for(PagePicture pic : pictures)
				{
					updates = pic.listRemoteContent();
					if(updates != null)
						result.addAll(updates);
				}
			}
		}

		return result;
	}


	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() { return "Page"; }
		public boolean canEncode(Object o) { return (o instanceof Page); }
		public Map encode(Object o)
		{
			// Uses a MySettings1 as the map; pictures, captions and background are stored as
			// object values rather than flattened into keys.
			MyMap map = new MySettings1();
			Page page = (Page)o;
			map.put("number", page.getNumber());
			map.put("type", page.getType());
			map.put("isSpread", page.isSpread());
			map.put("pictures", page.getPictures());
			map.put("captions", page.getCaptions());
			map.put("background", page.getBackground());
			map.put("width", page.getWidth());
			map.put("height", page.getHeight());
			map.put("layoutLocked", page.isLayoutLocked());
			map.put("editingAllowed", page.isEditingAllowed());
			map.put("backgroundRemovable", page.isBackgroundRemovable());
			map.put("autoFillType", page.getAutoFillType());
			map.put("proofBookGrid", page.getProofBookGrid());
			return map;
		}
		public Object decode(MyMap map)
		{
			Page page = new Page();
			// number and type are unboxed without a null check, so both keys are expected;
			// isSpread falls back to false when absent.
			page.setNumber((Integer)map.get("number"));

			page.setType((Integer)map.get("type"));

			if(map.getBoolean("isSpread") != null)
				page.setSpread(map.getBoolean("isSpread"));
			else
				page.setSpread(false);

			page.setPictures(map.getVector("pictures"));
			page.setCaptions(map.getVector("captions"));
			page.setBackground(
				(PageBackground)map.get("background")
			);

			// Older files store the size as Integer, newer ones as Float
			Object value = map.get("width");
			// A value of any other type, or no value, leaves the size at 0.
			if(value instanceof Integer)
			{
				page.setWidth(((Integer)value).intValue());
			}
			else if(value instanceof Float)
			{
				page.setWidth(((Float)value).floatValue());
			}

			value = map.get("height");
			if(value instanceof Integer)
			{
				page.setHeight(((Integer)value).intValue());
			}
			else if(value instanceof Float)
			{
				page.setHeight(((Float)value).floatValue());
			}


			// Absent keys fall back to the same values as the field initializers: layout unlocked,
			// editing allowed, background removable, no auto fill.
			page.setLayoutLocked(
				map.getBoolean("layoutLocked", Boolean.valueOf(false)).booleanValue()
			);

			page.setEditingAllowed(
				map.getBoolean("editingAllowed", Boolean.valueOf(true)).booleanValue()
			);


			page.setBackgroundRemovable(
				map.getBoolean("backgroundRemovable", Boolean.valueOf(true)).booleanValue()
			);

			page.setAutoFillType(
				map.getInteger("autoFillType", Integer.valueOf(0)).intValue()
			);

			// A missing grid leaves null, so hasProofBookGrid reports false.
			page.setProofBookGrid((Dimension)map.get("proofBookGrid"));

			return page;
		}
	};
}
