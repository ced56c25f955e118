/*
 * Stores a gallery's cover image and its creation time in milliseconds, where 0 means unset.
 * getDate formats the time with the default locale's date format, or returns an empty string while
 * it is unset. The translator stamps the current time when encoding or decoding an info that has
 * no date, so a date is fixed at the first save or load.
 */
package com.bridevik.plugins.webgalleries.galleryInfo;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

public class GalleryInformation {

	/**
	 * Null means no explicit cover; Gallery.getCoverImageFile then falls back to the first image.
	 */
	RotatedFile coverImageFile = null;
	long creationDate = 0L;

	
	public void setCoverImageFile(RotatedFile coverImageFile) {
		this.coverImageFile = coverImageFile;
	}
	public RotatedFile getCoverImageFile() {
		return coverImageFile;
	}


	/**
	 * @return String repesenting only date of creation
	 */
	public String getDate() {
		return (creationDate > 0)?DateFormat.getDateInstance().format(new Date(creationDate)):"";
	}

	/**
	 * @return Returns the creationDate.
	 */
	private long getCreationDate() {
		return creationDate;
	}

	/**
	 * @param creationDate The creationDate to set.
	 */
	private void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() {
			return "GalleryInformation";
		}

		public boolean canEncode(Object o) {
			return o instanceof GalleryInformation;
		}

		public Map encode(Object o) {
			MyMap map = new MyMap();
			GalleryInformation info = (GalleryInformation)o;
			RotatedFile file = info.getCoverImageFile();
			if (file != null) {
				map.put("coverImageFile", file.getPath());
				map.put("coverImageFileRotation", file.getRotation());
			}
			long date = info.getCreationDate();
			if (date <= 0)
				info.setCreationDate(date = (new Date()).getTime());
			map.put("creationDate", date);
			return map;
		}

		public Object decode(MyMap map) {
			GalleryInformation info = new GalleryInformation();
			
			String path =  (String)map.get("coverImageFile");
			if (path != null) {
				int rotation = ((Integer)map.get("coverImageFileRotation")).intValue();
				RotatedFile f = new RotatedFile(path, rotation);
				// A cover whose file no longer exists is dropped, which lets Gallery use its
				// fallback.
				if (f.exists())
					info.setCoverImageFile(new RotatedFile(f));
			}
			// A missing creationDate key reads as 0 and is then replaced by the current time.
			long date = ((Long)map.get("creationDate", Long.valueOf(0L))).longValue();
			// The labelled block skips the current-time stamp when a stored date is positive.
			addDate:{
				if (date > 0)
					// date loaded
					break addDate;
				date = (new Date()).getTime();
			}
			info.setCreationDate(date);

			return info;
		}
	}; 
}
