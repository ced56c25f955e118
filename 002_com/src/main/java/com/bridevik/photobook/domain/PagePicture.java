/*
 * Holds the state of one picture frame on a page and derives from its image path whether the frame
 * is empty, holds a user picture or still needs content fetched. The getters and setters only
 * store fields. copy duplicates a frame for reuse. TRANSLATOR turns a frame into a keyed map and
 * back, and decode uses defaults for any missing key.
 */
package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.content.SupportsRemoteContent;
import com.bridevik.framework.uipanel.ImageDataContainer;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.BridevikUtils;

import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A picture frame placed on a page: its bounds, the picture file it shows (or the place holder
 * name "default" while empty), the part of the picture shown, rotation, border and lock flags.
 */
public class PagePicture implements SupportsRemoteContent, ImageDataContainer
{
	/**
	 * isEmpty compares the image path to this name ignoring case, so a file named "Default" also
	 * counts as an empty frame.
	 */
	public static final String DEFAULT_IMAGE = "default";

	/**
	 * A new frame starts empty, because its image is the place holder file.
	 */
	private File image = new File(DEFAULT_IMAGE);
	private Rectangle bounds = new Rectangle();
	/**
	 * Null means no shown part has been set; copy and encode check for null before using it.
	 */
	private Rectangle imageLocation = null;
	private int rotation = 0;
	private int userFileRotation = 0;
	private boolean locked = false;
	private boolean editable = true;
	private boolean dropShadow = false;
	private String border = null;
	private long id = 0;
	private float transparency = 1.0f;
	private ImageColorOpsVector colorOps = null;

	public PagePicture() { }

	public PagePicture(Rectangle bounds)
	{
		// The bounds are copied, so later changes to the caller's rectangle do not move this
		// frame.
		this.bounds = new Rectangle(bounds);
	}

	public File getImage()
	{
		return image;
	}

	public void setImage(File image)
	{
		this.image = image;
	}

	/** True while the frame holds no picture yet. */
	public boolean isEmpty()
	{
		// The null check comes first, so getPath is never called on a null image.
		return image == null || image.getPath().equalsIgnoreCase(DEFAULT_IMAGE);
	}

	/** A picture of the user's, not a place holder or a picture shipped with the application. */
	public boolean isUserPicture()
	{
		// A user picture is one that is not empty and that BridevikUtils.owns does not claim.
		return !isEmpty() && !BridevikUtils.owns(image);
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	public void setBounds(Rectangle bounds)
	{
		this.bounds = bounds;
	}

	public Rectangle getImageLocation()
	{
		return imageLocation;
	}

	public void setImageLocation(Rectangle imageLocation)
	{
		this.imageLocation = imageLocation;
	}

	public int getRotation()
	{
		return rotation;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public int getUserFileRotation()
	{
		return userFileRotation;
	}

	public void setUserFileRotation(int userFileRotation)
	{
		this.userFileRotation = userFileRotation;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public boolean hasDropShadow()
	{
		return dropShadow;
	}

	public void setDropShadow(boolean dropShadow)
	{
		this.dropShadow = dropShadow;
	}

	public String getBorder()
	{
		return border;
	}

	public void setBorder(String border)
	{
		this.border = border;
	}

	public long getID()
	{
		return id;
	}

	public void setID(long id)
	{
		this.id = id;
	}

	/**
	 * This reads the same field as getImage, and setImagePath writes that field too.
	 */
	public File getImagePath()
	{
		return image;
	}

	public void setImagePath(File file)
	{
		image = file;
	}

	/**
	 * This returns the same field as getUserFileRotation.
	 */
	public int getUserFileFotation()
	{
		return userFileRotation;
	}

	public float getTransparency()
	{
		return transparency;
	}

	public void setTransparency(float transparency)
	{
		this.transparency = transparency;
	}

	public ImageColorOpsVector getColorOps()
	{
		return colorOps;
	}

	public void setColorOps(ImageColorOpsVector colorOps)
	{
		this.colorOps = colorOps;
	}

	public Object clone()
	{
		// The clone is built by copy, not by Object.clone.
		return copy();
	}

	public Transferable getAsTransferable()
	{
		return null;
	}

	public PagePicture copy()
	{
		// The bounds and imageLocation get new rectangles, but colorOps is the same object as the
		// original's. The id is not copied, so the copy keeps id 0.
		PagePicture copy = new PagePicture(bounds);
		copy.image = image;
		copy.imageLocation = imageLocation == null ? null : new Rectangle(imageLocation);
		copy.rotation = rotation;
		copy.userFileRotation = userFileRotation;
		copy.locked = locked;
		copy.editable = editable;
		copy.dropShadow = dropShadow;
		copy.border = border;
		copy.transparency = transparency;
		copy.colorOps = colorOps;
		return copy;
	}

	/** Empty frames and user pictures are always local; shipped pictures must be on disk. */
	public boolean isLocalContentAvailable()
	{
		// An empty frame makes the check true before owns or exists runs, which keeps a null image
		// away from them.
		return isEmpty() || !BridevikUtils.owns(image) || image.exists();
	}

	public Set<String> listRemoteContent()
	{
		Set<String> result = new HashSet<String>();
		// The set holds at most one entry, the image path, and only while a shipped picture is
		// missing from disk.
		if (!isLocalContentAvailable())
			result.add(image.toString());
		return result;
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() { return "PagePicture"; }
		public boolean canEncode(Object o) { return (o instanceof PagePicture); }
		public Map encode(Object o)
		{
			MyMap map = new MyMap();
			PagePicture pic = (PagePicture)o;
			map.put("image", pic.getImage());
			map.put("bounds", pic.getBounds());
			// Keys for null values are left out, so decode leaves those fields at their defaults.
			if (pic.getImageLocation() != null)
				map.put("imageLocation", pic.getImageLocation());
			map.put("rotation", pic.getRotation());
			map.put("userFileRotation", pic.getUserFileRotation());
			map.put("locked", pic.isLocked());
			map.put("editable", pic.isEditable());
			map.put("dropShadow", pic.hasDropShadow());
			if (pic.getBorder() != null)
				map.put("border", pic.getBorder());
			map.put("id", pic.getID());
			if (pic.getColorOps() != null)
				map.put("colorOps", pic.getColorOps());
			return map;
		}
		public Object decode(MyMap map)
		{
			PagePicture pic = new PagePicture();
			// If there is no stored file, the frame keeps the place holder and stays empty.
			if (map.getFile("image") != null)
				pic.setImage(map.getFile("image"));
			// The instanceof check skips a missing or mistyped value, so the frame keeps an empty
			// rectangle.
			if (map.get("bounds") instanceof Rectangle)
				pic.setBounds((Rectangle)map.get("bounds"));
			if (map.get("imageLocation") instanceof Rectangle)
				pic.setImageLocation((Rectangle)map.get("imageLocation"));
			pic.setRotation(map.getInteger("rotation", Integer.valueOf(0)));
			pic.setUserFileRotation(map.getInteger("userFileRotation", Integer.valueOf(0)));
			pic.setLocked(map.getBoolean("locked", Boolean.FALSE));
			pic.setEditable(map.getBoolean("editable", Boolean.TRUE));
			pic.setDropShadow(map.getBoolean("dropShadow", Boolean.FALSE));
			pic.setBorder(map.getString("border"));
			pic.setID(map.getLong("id", 0));
			// If there is no stored colorOps, the cast gives null, the same as a new frame.
			pic.setColorOps((ImageColorOpsVector)map.get("colorOps"));
			return pic;
		}
	};
}
