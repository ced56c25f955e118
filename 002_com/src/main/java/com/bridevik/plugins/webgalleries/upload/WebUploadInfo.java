/*
 * Holds one gallery's web upload settings (event and account IDs, a validity index, three image
 * sizes, watermark options) and stores them in two places. The gallery's own info.xml in
 * "<name>_tn" holds the whole object through TRANSLATOR, and the shared webpref.xml seeds new
 * instances. facotryMethod decodes info.xml when it yields an object; otherwise it builds a fresh
 * instance and fills it from webpref.xml. saveInfo writes info.xml, then webpref.xml, then saves
 * the gallery. Compatibility mode is not held here; it is read from and written to the
 * application's user preferences.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WebUploadInfo
{

	/**
	 * Allowed values for watermarkType; the public constructor starts every instance at
	 * kNoWatermark.
	 */
	public static final int kNoWatermark = 1;
	public static final int kZoomOnlyWatermark = 2;
	public static final int kAllWatermark = 3;

	public static final int kCoverImageSizeDefault = 360;
	public static final int kSmallImageSizeDefault = 140;
	public static final int kZoomImageSizeDefault = 500;

	/**
	 * validFor holds an index into this table, not a day count: the default index 2 maps to 90
	 * days.
	 */
	public static final int validForDays[] = { 14, 30, 90, 180, 365, 3650 };

	private Gallery gallery;
	private String eventID;
	private String accountID;
	private int validFor;

	private boolean uploaded;
	private boolean ownsEvent;
	private boolean forecUpload;
	private String projectID;
	private String projectFile;
	private String coverText;

	private int coverImageSize;
	private int smallImageSize;
	private int zoomImageSize;
	private String watermark;
	private File watermarkImage;
	private int waterMarkTranparency;
	private int watermarkType;
	private boolean autoEnhanceImages;

	/**
	 * When true, initlizeFromPrefs restores accountID from webpref.xml; the default is true.
	 */
	private boolean rememebrMe;
	private boolean hasAccount;
	
	/**
	 * Not written by TRANSLATOR.encode, so it never survives a save and is false on every loaded
	 * or new instance.
	 */
	private boolean eventIDChanged;

	/**
	 * Chains to the public constructor for defaults, then stamps projectID with the creation time;
	 * the pattern puts the day before the month, e.g. "2024_31_01 …" style output.
	 */
	private WebUploadInfo(Gallery gallery)
	{
		this();
		this.gallery = gallery;

		SimpleDateFormat df = new SimpleDateFormat("yyyy_dd_MM HH_mm_ss_SSS");
		projectID = df.format(new Date());
	}

	/**
	 * The gallery itself is not encoded, so a decoded instance gets it reattached here. A null
	 * from readInfo (missing key or failed load) falls through to a fresh instance, whose
	 * projectID is the current time and whose settings come from webpref.xml.
	 */
	public static WebUploadInfo facotryMethod(Gallery gallery)
	{
		WebUploadInfo info = null;
		String galeryName = gallery.getName();
		File tnBase = new File(GalleriesPlugIn.getGaleriesBase(), galeryName + "_tn");
		if (tnBase.exists())
		{
			File infoFile = new File(tnBase, "info.xml");
			if (infoFile.exists())
			{
				info = WebUploadInfo.readInfo(infoFile);
				if (info != null)
				{
					info.setGallery(gallery);
				}
			}
		}
		if (info == null)
		{
			info = new WebUploadInfo(gallery);
			info.initlizeFromPrefs();
		}
		return info;
	}

	/**
	 * Unlike facotryMethod, this creates the "_tn" directory when absent; mkdir creates only that
	 * last level, so the galleries base must already exist.
	 */
	public static File getGaleryBase(String galeryName)
	{
		File tnBase = new File(GalleriesPlugIn.getGaleriesBase(), galeryName + "_tn");
		if (!tnBase.exists())
		{
			tnBase.mkdir();
		}
		return tnBase;
	}

	/**
	 * True only when webpref.xml exists, loads, and holds a non-empty accountID; any exception
	 * while loading yields false. rememebrMe is not consulted.
	 */
	public static boolean hasAccountID()
	{
		boolean result = false;
		try
		{
			File webPrefFile = new File(GalleriesPlugIn.getGaleriesBase(), "webpref.xml");
			if (webPrefFile.exists())
			{
				MySettings settings = MySettings.factoryMethod();
				settings.load(webPrefFile);
				String id = settings.get("accountID", "");
				result = id != null && id.length() > 0;
			}
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Writes the shared defaults that later new instances start from; eventID, projectID,
	 * coverText and the upload flags stay per-gallery.
	 */
	private void saveWebPrefs()
	{
		MySettings settings = MySettings.factoryMethod();
		settings.put("accountID", this.getAccountID());
		settings.put("validFor", this.getValidFor());
		settings.put("coverImageSize", this.getCoverImageSize());
		settings.put("smallImageSize", this.getSmallImageSize());
		settings.put("zoomImageSize", this.getZoomImageSize());
		settings.put("watermark", this.getWatermark());
		// watermarkImage is written only when set, so a null image leaves the key absent and
		// initlizeFromPrefs then reads null.
		if (watermarkImage != null)
		{
			settings.put("watermarkImage", this.watermarkImage);
		}
		settings.put("waterMarkTranparency", this.getWatermarkTranparency());
		settings.put("watermarkType", this.getWatermarkType());
		settings.put("autoEnhanceImages", this.isAutoEnhanceImages());
		settings.put("rememebrMe", this.isRememebrMe());
		settings.put("hasAccount", this.isHasAccount());
		
		File webPrefFile = new File(GalleriesPlugIn.getGaleriesBase(), "webpref.xml");
		try
		{
			settings.save(webPrefFile);
		} catch (Exception e)
		{
			// A save failure is only logged; the caller sees no error.
			Debug.debug(e);
		}
	}

	/**
	 * Each get passes the current field as fallback, so a key missing from the file keeps the
	 * constructor default. An exception part-way leaves the fields already set and skips the rest,
	 * silently.
	 */
	private void initlizeFromPrefs()
	{
		try
		{
			File webPrefFile = new File(GalleriesPlugIn.getGaleriesBase(), "webpref.xml");
			if (webPrefFile.exists())
			{
				MySettings settings = MySettings.factoryMethod();
				settings.load(webPrefFile);

				this.setRememebrMe(settings.get("rememebrMe", this.rememebrMe));
				// accountID stays null unless the stored rememebrMe (or its default true) allows
				// restoring it.
				if (rememebrMe)
					this.setAccountID(settings.get("accountID", ""));

				this.setValidFor(settings.get("validFor", this.validFor));
				this.setCoverImageSize(settings.get("coverImageSize", this.coverImageSize));
				this.setSmallImageSize(settings.get("smallImageSize", this.smallImageSize));
				this.setZoomImageSize(settings.get("zoomImageSize", this.zoomImageSize));
				this.setWatermark(settings.get("watermark", this.watermark));
				this.setWatermarkImage((File)settings.get("watermarkImage"));
				// Fallback here is 0, not the current default of 50, so a file without this key
				// yields 0.
				this.setWatermarkTranparency(settings.get("waterMarkTranparency", 0));
				this.setWatermarkType(settings.get("watermarkType", this.watermarkType));
				this.setAutoEnhanceImages(settings.get("autoEnhanceImages", this.autoEnhanceImages));
				this.setHasAccount(settings.get("hasAccount", this.hasAccount));
			}
		} catch (Exception e)
		{
		}
	}

	/**
	 * gallery must be non-null: instances from the public constructor or TRANSLATOR.decode need
	 * setGallery first.
	 */
	public void saveInfo()
	{
		File infoFile = new File(getGaleryBase(gallery.getName()), "info.xml");
		MySettings settings = MySettings.factoryMethod();
		settings.put("WebUploadInfo", this);
		try
		{
			// saveWebPrefs runs only if this save does not throw; gallery.save(false) runs in both
			// cases.
			settings.save(infoFile);

			saveWebPrefs();
		} catch (Exception e)
		{
			Debug.debug("error loading " + infoFile.getPath());
			Debug.debug(e);
		}
		gallery.save(false);
	}

	/**
	 * A load failure is logged and the empty settings object is still queried, so the result is
	 * null; facotryMethod relies on that null to fall back.
	 */
	public static WebUploadInfo readInfo(File infoFile)
	{
		MySettings settings = MySettings.factoryMethod();
		try
		{
			settings.load(infoFile);
		} catch (Exception e)
		{
			Debug.debug("error loading " + infoFile.getPath());
			Debug.debug(e);
		}
		return (WebUploadInfo) settings.get("WebUploadInfo");
	}

	/**
	 * Used directly by TRANSLATOR.decode; gallery, projectID and projectFile stay null here, and
	 * validFor 2 is an index into validForDays.
	 */
	public WebUploadInfo()
	{
		this.eventID = null;
		this.accountID = null;
		this.validFor = 2;
		this.uploaded = false;
		this.ownsEvent = false;
		this.forecUpload = false;
		this.coverText = "";
		this.coverImageSize = kCoverImageSizeDefault;
		this.smallImageSize = kSmallImageSizeDefault;
		this.zoomImageSize = kZoomImageSizeDefault;
		this.watermark = "Proof";
		this.watermarkImage = null;
		this.waterMarkTranparency = 50;
		this.watermarkType = kNoWatermark;
		this.autoEnhanceImages = false;

		this.rememebrMe = true;
		this.hasAccount = false;
		this.eventIDChanged = false;
	}

	public Gallery getGallery()
	{
		return gallery;
	}

	public void setGallery(Gallery gallery)
	{
		this.gallery = gallery;
	}

	public String getEventID()
	{
		return eventID;
	}

	public void setEventID(String eventID)
	{
		this.eventID = eventID;
	}

	public String getAccountID()
	{
		return accountID;
	}

	public void setAccountID(String accountID)
	{
		this.accountID = accountID;
	}

	public int getValidFor()
	{
		return validFor;
	}

	public int getValidForDays()
	{
		// Clamps only the upper end: validFor 2 gives 90, validFor 9 gives min(5, 9) = 5, i.e.
		// 3650; a negative index throws ArrayIndexOutOfBoundsException.
		return validForDays[Math.min(validForDays.length-1, getValidFor())];
	}
	
	public void setValidFor(int validFor)
	{
		this.validFor = validFor;
	}

	public boolean isUploaded()
	{
		return uploaded;
	}

	public void setUploaded(boolean uploaded)
	{
		this.uploaded = uploaded;
	}

	public boolean doesOwnsEvent()
	{
		return ownsEvent;
	}

	public void setOwnsEvent(boolean ownsEvent)
	{
		this.ownsEvent = ownsEvent;
	}

	public boolean isForecUpload()
	{
		return forecUpload;
	}

	public void setForecUpload(boolean forecUpload)
	{
		this.forecUpload = forecUpload;
	}

	public String getProjectID()
	{
		return projectID;
	}

	public void setProjectID(String projectID)
	{
		this.projectID = projectID;
	}

	public String getProjectFile()
	{
		return projectFile;
	}

	public void setProjectFile(String projectFile)
	{
		this.projectFile = projectFile;
	}

	public String getCoverText()
	{
		return this.coverText;
	}

	public void setCoverText(String coverText)
	{
		this.coverText = coverText;
	}

	/**
	 * Cover image lives on the gallery, not in this object, so it is saved by gallery.save rather
	 * than in info.xml.
	 */
	public File getCoverFile()
	{
		return gallery.getCoverImageFile();
	}

	/**
	 * Delegates to the gallery, so gallery must be set before calling.
	 */
	public void setCoverFile(RotatedFile f)
	{
		gallery.setCoverImageFile(f);
	}

	public List getAllGalleryFiles()
	{
		return gallery.getAllGalleryFiles();
	}

	public int getCoverImageSize()
	{
		return coverImageSize;
	}

	public void setCoverImageSize(int coverImageSize)
	{
		this.coverImageSize = coverImageSize;
	}

	public int getSmallImageSize()
	{
		return smallImageSize;
	}

	public void setSmallImageSize(int smallImageSize)
	{
		this.smallImageSize = smallImageSize;
	}

	public int getZoomImageSize()
	{
		return zoomImageSize;
	}

	public void setZoomImageSize(int zoomImageSize)
	{
		this.zoomImageSize = zoomImageSize;
	}

	public String getWatermark()
	{
		return watermark;
	}

	public void setWatermark(String watermark)
	{
		this.watermark = watermark;
	}

	public File getWatermarkImage()
	{
		return watermarkImage;
	}

	public void setWatermarkImage(File watermarkImage)
	{
		this.watermarkImage = watermarkImage;
	}

	public void setWatermarkTranparency(int value)
	{
		this.waterMarkTranparency = value;
	}
	
	public int getWatermarkTranparency()
	{
		return waterMarkTranparency;
	}

	public int getWatermarkType()
	{
		return watermarkType;
	}

	public void setWatermarkType(int watermarkType)
	{
		this.watermarkType = watermarkType;
	}

	public boolean isAutoEnhanceImages()
	{
		return autoEnhanceImages;
	}

	public void setAutoEnhanceImages(boolean autoEnhanceImages)
	{
		this.autoEnhanceImages = autoEnhanceImages;
	}

	/**
	 * Maps this class to and from the map stored under "WebUploadInfo" in info.xml. gallery,
	 * forecUpload, rememebrMe, hasAccount and eventIDChanged are not encoded, so after a load they
	 * hold constructor defaults until set again.
	 */
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
	{

		public String getSignature()
		{
			return "WebUploadInfo";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof WebUploadInfo;
		}

		public Map encode(Object o)
		{
			MyMap map = MySettings.factoryMethod();
			WebUploadInfo info = (WebUploadInfo) o;
			map.put("eventID", info.getEventID());
			map.put("accountID", info.getAccountID());
			map.put("validFor", info.getValidFor());
			map.put("uploaded", info.isUploaded());
			map.put("ownsEvent", info.doesOwnsEvent());
			map.put("projectID", info.getProjectID());
			map.put("projectFile", info.getProjectFile());
			map.put("coverText", info.getCoverText());

			map.put("coverImageSize", info.getCoverImageSize());
			map.put("smallImageSize", info.getSmallImageSize());
			map.put("zoomImageSize", info.getZoomImageSize());
			map.put("watermark", info.getWatermark());
			map.put("watermarkType", info.getWatermarkType());
			map.put("watermarkImage", info.getWatermarkImage());
			map.put("waterMarkTranparency", info.getWatermarkTranparency());
			map.put("autoEnhanceImages", info.isAutoEnhanceImages());

			return map;

		}

		public Object decode(MyMap map)
		{
			// Starts from constructor defaults and passes each as fallback, so keys missing from
			// an older file keep those defaults.
			WebUploadInfo info = new WebUploadInfo();
			// Read without a fallback; a missing key gives null, which matches the default anyway.
			info.setEventID((String) map.get("eventID"));
			info.setAccountID(map.get("accountID", info.getAccountID()));
			info.setValidFor(map.get("validFor", info.getValidFor()));
			info.setUploaded(map.get("uploaded", info.isUploaded()));
			info.setOwnsEvent(map.get("ownsEvent", info.doesOwnsEvent()));
			info.setProjectID(map.get("projectID", info.getProjectID()));
			info.setProjectFile(map.get("projectFile", info.getProjectFile()));
			info.setCoverText(map.get("coverText", info.getCoverText()));

			info.setCoverImageSize(map.get("coverImageSize", info.getCoverImageSize()));
			info.setSmallImageSize(map.get("smallImageSize", info.getSmallImageSize()));
			info.setZoomImageSize(map.get("zoomImageSize", info.getZoomImageSize()));
			info.setWatermark(map.get("watermark", info.getWatermark()));
			info.setWatermarkImage((File) map.get("watermarkImage", info.getWatermarkImage()));
			info.setWatermarkTranparency(map.get("waterMarkTranparency", info.getWatermarkTranparency()));
			info.setWatermarkType(map.get("watermarkType", info.getWatermarkType()));
			info.setAutoEnhanceImages(map.get("autoEnhanceImages", info.isAutoEnhanceImages()));

			return info;

		}
	};

	public boolean isEventIDChanged()
	{
		return eventIDChanged;
	}

	public void setEventIDChanged(boolean eventIDChanged)
	{
		this.eventIDChanged = eventIDChanged;
	}

	public boolean isHasAccount()
	{
		return hasAccount;
	}

	public void setHasAccount(boolean hasAccount)
	{
		this.hasAccount = hasAccount;
	}

	public boolean isRememebrMe()
	{
		return rememebrMe;
	}

	public void setRememebrMe(boolean rememebrMe)
	{
		this.rememebrMe = rememebrMe;
	}
	
	
	/**
	 * Reads the application-wide user preference, so all instances see the same value.
	 */
	public boolean getCompatibaleMode()
	{
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		return prefs.isCompatibaleMode();
	}
	
	public void setCompatibaleMode(boolean compatibaleMode)
	{
		// Saves the preferences immediately, changing the setting for every gallery, not just this
		// one.
		UserPrefs prefs = ApplicationEnvironment.getUserPreferences();
		prefs.setCompatibaleMode(compatibaleMode);
		prefs.save();
	}
	
	
}
