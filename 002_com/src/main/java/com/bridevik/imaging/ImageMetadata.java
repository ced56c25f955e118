package com.bridevik.imaging;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.ExifThumbnailDirectory;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * What the EXIF data of a photo tells: how the camera was turned, when the photo was taken, and
 * the small preview the camera stored in the file.
 */
public class ImageMetadata {
	/** The size of the thumbnails made from the picture itself. */
	public static final Dimension kThumbnailSize = new Dimension(160, 160);

	/** The file each metadata was read from, for reading the embedded preview later. */
	private static final Map<Metadata, File> sSources = new WeakHashMap<Metadata, File>();

	/** The metadata of the file, or null when it has none that can be read. */
	public static Metadata getMetaData(File file) {
		try {
			Metadata m = ImageMetadataReader.readMetadata(file);
			synchronized (sSources) {
				sSources.put(m, file);
			}
			return m;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The clockwise rotation in degrees (0, 90, 180 or 270) that shows the photo upright, from
	 * its EXIF orientation; 0 when it has none.
	 */
	public static int getRotation(File file) {
		Metadata m = getMetaData(file);
		if (m == null)
			return 0;
		ExifIFD0Directory dir = m.getFirstDirectoryOfType(ExifIFD0Directory.class);
		if (dir == null || !dir.containsTag(ExifIFD0Directory.TAG_ORIENTATION))
			return 0;
		try {
			switch (dir.getInt(ExifIFD0Directory.TAG_ORIENTATION)) {
			case 3:
				return 180;
			case 6:
				return 90;
			case 8:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The preview the camera stored with the photo of that size. Throws when the metadata has no
	 * preview, or one whose proportions differ from the photo's, so that the caller makes the
	 * thumbnail from the picture itself.
	 */
	public static BufferedImage getImageThumbnail(Metadata metadata, Dimension imageSize) throws Exception {
		File file;
		synchronized (sSources) {
			file = metadata == null ? null : sSources.get(metadata);
		}
		ExifThumbnailDirectory dir = metadata == null ? null : metadata
				.getFirstDirectoryOfType(ExifThumbnailDirectory.class);
		if (file == null || dir == null || !dir.containsTag(ExifThumbnailDirectory.TAG_THUMBNAIL_LENGTH))
			throw new Exception("No embedded preview");
		Integer offset = dir.getAdjustedThumbnailOffset();
		int length = dir.getInt(ExifThumbnailDirectory.TAG_THUMBNAIL_LENGTH);
		if (offset == null || length <= 0)
			throw new Exception("No embedded preview");
		byte[] data = new byte[length];
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			raf.seek(offset.intValue());
			raf.readFully(data);
		} finally {
			raf.close();
		}
		BufferedImage tn = ImageIO.read(new ByteArrayInputStream(data));
		if (tn == null)
			throw new Exception("Unreadable embedded preview");
		if (imageSize != null && imageSize.width > 0 && imageSize.height > 0) {
			double a = (double) imageSize.width / imageSize.height;
			double b = (double) tn.getWidth() / tn.getHeight();
			if (Math.abs(a - b) > 0.05 && Math.abs(1 / a - b) > 0.05)
				throw new Exception("Embedded preview of other proportions");
		}
		return tn;
	}

	/** A thumbnail made from the picture itself, or null when it cannot be read. */
	public static BufferedImage getImageThumbnail(File file) {
		try {
			return Imaging.getBufferedImageFast(file, kThumbnailSize);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * When the photo was taken (EXIF original date), else when it was last changed according to
	 * its EXIF data, else the file's modification time.
	 */
	public static Date getBestDate(File file, Metadata metadata) {
		if (metadata != null) {
			ExifSubIFDDirectory sub = metadata.getFirstDirectoryOfType(ExifSubIFDDirectory.class);
			if (sub != null) {
				Date d = sub.getDate(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL);
				if (d != null)
					return d;
			}
			ExifIFD0Directory ifd0 = metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
			if (ifd0 != null) {
				Date d = ifd0.getDate(ExifIFD0Directory.TAG_DATETIME);
				if (d != null)
					return d;
			}
		}
		return new Date(file.lastModified());
	}
}
