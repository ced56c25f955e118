/*
 * Wraps one image kept as a file on disk, either a temporary copy this object writes and owns or a
 * reference to an existing file, together with a user rotation and an optional vector of colour
 * operations (fade, enhancement). Bytes reach disk through purgeData and WriteCache and come back
 * through GetData and ReadCache, and the backing file is replaced on every write. Loading paths
 * read the file through the shared loader or ImagingGlue, then apply FilterImage and a rotation
 * taken from a RotatedFile or the shared metadata cache. GetPDFReadyImage decides separately
 * whether the file must be re-encoded before it goes into a PDF.
 */
package com.bridevik.calendar.misc;

import Calendar.FadeDilaog;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.cache.GenericCache;
import com.dordefen.shared.image.cache.ImageCacheElement;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Blob implements Cloneable {
	private File fDataCache = null;
	/**
	 * True when fDataCache is a temporary copy this object owns. WriteCache deletes the old file
	 * before writing only in that case, so referenced originals are never removed.
	 */
	private boolean fCacheFile = false;
	/**
	 * The extension including its dot. It is used as the suffix of each temporary file.
	 */
	private String fFileType = ".jpg";
	private double fScale = 1.0;
	private java.lang.Thread fLoadThread = null;
	private boolean fSupportsTransparancy = false;
	/**
	 * Set by FixImageType so that GetImageSize retries after a failure only once.
	 */
	private boolean fHadFixedType = false;
	/**
	 * Static, so every Blob shares one loader and its image cache.
	 */
	static com.dordefen.shared.image.AsynchImageLoader imageLoader = new com.dordefen.shared.image.AsynchImageLoader(
			25);
	static com.dordefen.shared.image.cache.ImageMetadataCache metaDataCache = com.dordefen.shared.image.cache.ImageMetadataCache.factoryMethod(
			"", 250);
	/**
	 * Null means FilterImage returns images unchanged.
	 */
	ImageColorOpsVector imageOps = null;

	public Blob() {
	};

	public Blob(byte[] data, int l, String str) {
		fCacheFile = true;
		// "photo.tiff" gives ".tiff", while a string of exactly four characters such as ".png" is
		// taken as it stands.
		if ((str != null) && (str.length() >= 4)) {
			fFileType = (str.length() == 4) ? str : str.substring(str
					.lastIndexOf("."));
		}
		purgeData(data, l);
		// The result is discarded. The call probes the new file so that a failed read can switch
		// the type through FixImageType.
		GetImageSize();
	}

	public Blob(File filename, boolean convertToJpeg) {
		int dot = filename.getName().lastIndexOf(".");
		if (dot >= 0) {
			fFileType = filename.getName().substring(dot);
		}
		boolean done = false;
		if (!done) {
			int userBased = 0;
			if (filename instanceof RotatedFile) {
				userBased = ((RotatedFile) filename).getRotation();
			} else {
				// A plain file gets its rotation from the shared metadata cache. The modulo below
				// maps 450 to 90.
				userBased = metaDataCache.getRotation(filename);
			}
			fDataCache = new RotatedFile(filename, userBased % 360);
			// The original file is only referenced, so WriteCache will not delete it.
			fCacheFile = false;
		}
	}

	public Blob(File filename) {
		this(filename, true);
	}

	public Blob(Image image) {
		fCacheFile = true;
		fFileType = ".jpg";
		SetImageData(Utils.Image2BufferedImage(image, JFactory.newJPanel()));
	}

	public java.io.File GetImageFile() {
		return fDataCache;
	}

	public void FixImageType() {
		fFileType = ".gif";
		File theFile = GetImageFile();
		File newFileName = new DebugFile(fDataCache.getParentFile(),
				fDataCache.getName().replaceAll(".jpg", ".gif"));
		// The bytes and length are read before the rename. purgeData then deletes the renamed
		// file, because it is an owned cache file, and writes the bytes to a fresh temporary file
		// with the ".gif" suffix.
		byte[] data = GetData();
		int l = GetDataLength();
		theFile.renameTo(newFileName);
		fDataCache = newFileName;
		purgeData(data, l);
		fHadFixedType = true;
	}

	public void MapImagePath(Map fileMap) {
		String path = fDataCache.getAbsolutePath();
		File newPath = (File) fileMap.get(path);
		// The name-only search runs only when the exact path is not a key and the current file no
		// longer exists.
		if ((newPath == null) && (!fDataCache.exists())) {
			// fall back to matching by file name only
			Set keys = fileMap.keySet();
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				String p = (String) obj;
				// Key "/old/a/IMG_1.JPG" matches a file named "img_1.jpg". The first match in the
				// map's iteration order wins.
				String gName = p.substring(p.lastIndexOf("/") + 1);
				if (gName.equalsIgnoreCase(fDataCache.getName())) {
					newPath = (File) fileMap.get(obj);
					break;
				}

			}
		}
		if (newPath != null) {
			// Rotation carries over only from a RotatedFile. A plain file is remapped with
			// rotation 0.
			int userBased = 0;
			if (fDataCache instanceof RotatedFile) {
				userBased = ((RotatedFile) fDataCache).getRotation();
			}
			fDataCache = new RotatedFile(newPath.getAbsolutePath(), userBased);
		}
	}

	public Dimension GetImageSize() {
		Dimension result = null;
		try {
			result = getImageSize(GetImageFile());
		} catch (Exception e) {
			com.dordefen.shared.util.Debug.debug(e);
			// Only an owned cache file gets one retry as GIF. A second failure, or a referenced
			// file, yields 0x0.
			if ((!fHadFixedType) && (fCacheFile)) {
				FixImageType();
				return GetImageSize();
			} else {
				result = new Dimension(0, 0);
			}
		}
		if (result == null) {
			// A null size from the reader becomes a 72x72 fallback.
			result = new Dimension(72, 72);
		}
		return result;
	}

	static public Dimension GetImageSize(File file) throws Exception {
		return getImageSize(file);
	}

	public boolean ImageSupportsTransparancy() {
		return fSupportsTransparancy;
	}

	public boolean DoneLoading() {
		return ((fLoadThread == null) || (!fLoadThread.isAlive()));
	}

	public boolean isDefaultImage() {
		return Environment.isDefaultImage(GetImageFile());
	}

	private BufferedImage getDefaulrImage(Dimension d) {
		// Each side is clamped to at least 1 because BufferedImage rejects zero sizes, so a 0x50
		// request gives a 1x50 placeholder.
		Dimension ld = new Dimension(Math.max(1, d.width), Math.max(1, d.height));

		BufferedImage bi = new BufferedImage(ld.width, ld.height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(new Color(199, 215, 230));
		g.fillRect(0, 0, d.width, d.height);

		return bi;
	}

	public BufferedImage LoadImageAsynch(Dimension d,
			LoaderNotifier listner) {
		if (isDefaultImage()) {
			return getDefaulrImage(d);
		} else {
			LocalImageCache imageCache = imageLoader.getImageCache();
			if (imageOps != null) {
				// Filtered results are cached under the path plus the ops signature, so each
				// distinct set of operations gets its own entry.
				String signature = imageOps.GetSignature();
				GenericCache.HashKey key = new GenericCache.HashKey(GetImageFile().getAbsolutePath()
						+ signature);
				try {
					if (imageCache.hasElement(key)) {
						BufferedImage result = ((ImageCacheElement) imageCache
								.getFromCacheByKey(key)).getImage();
						// A cached filtered image is reused when it is at least as wide as
						// requested, or when the source itself is no wider. A 400-wide entry
						// therefore still serves an 800-wide request for a 400-wide file.
						if ((result.getWidth() >= d.getWidth())
								|| (getImageSize(GetImageFile()).width <= d
										.getWidth())) {
							int rotation = getRotation();
							result = BaseImageTransforms
									.RotateImage(result, rotation);
							return result;
						}
					}
				} catch (Exception e) {
					// failed we will do the operations again
				}
				// When the loader already holds the unfiltered image at this size, it is filtered
				// and cached synchronously. The cached copy is stored unrotated, so rotation is
				// applied on every return.
				if (imageCache.hasImage(GetImageFile(), d)) {
					BufferedImage result = imageLoader.loadImage(
							GetImageFile(), d);
					result = FilterImage(result);
					imageCache.addToCacheByKey(key, new ImageCacheElement(
							result, GetImageFile()));
					int rotation = getRotation();
					result = BaseImageTransforms.RotateImage(result, rotation);
					return result;
				}
			}
			BufferedImage result = imageLoader.loadImage(GetImageFile(), d,
					listner);
			// Oversized results are dropped from the plain cache entry. A 4000-wide image for an
			// 800-wide request is dropped (4000 > 1000 and 4000 > 3200). The filtered result on
			// this path is not cached.
			if ((result.getWidth() > 1000)
					&& (result.getWidth() > d.width * 4)) {
				imageCache.removeFromCacheByKey(new GenericCache.HashKey(GetImageFile()
						.getAbsolutePath()));
			}
			result = FilterImage(result);
			int rotation = getRotation();
			result = BaseImageTransforms.RotateImage(result, rotation);

			return result;
		}
	}

	public int GetFading() {
		// Returns 0 when there is no ops vector or it holds no FadeOp.
		int result = 0;
		if (imageOps != null) {
			FadeOp op = (FadeOp) imageOps
					.getImageOp(FadeOp.XMLType);
			if (op != null) {
				result = op.GetFade();
			}
		}
		return result;
	}

	public void SetFading(int fading) {
		imageOps = ImageColorOpsVector.AddColorOp(new FadeOp(
				fading), false, imageOps);
	}

	public void enhancIamage(boolean state,
			PerfectlyClearParamBlock params) {
		imageOps = ImageColorOpsVector.setImageEnhancment(state ? PerfectlyClearImageColorOp.kEnhanceOn
				: PerfectlyClearImageColorOp.kEnhanceOff, imageOps, params);
	}

	public boolean isEnhanced() {
		boolean result = false;
		if (imageOps != null) {
			PerfectlyClearImageColorOp op = (PerfectlyClearImageColorOp) imageOps
					.getImageOp(PerfectlyClearImageColorOp.XMLType);
			if (op != null) {
				result = op.getState();
			}
		}
		return result;
	}

	public PerfectlyClearParamBlock getEnhancmentParams() {
		PerfectlyClearParamBlock result = null;
		if (imageOps != null) {
			PerfectlyClearImageColorOp op = (PerfectlyClearImageColorOp) imageOps
					.getImageOp(PerfectlyClearImageColorOp.XMLType);
			if (op != null) {
				result = op.getParams();
			}
		}
		return result;
	}

	public ImageColorOpsVector getInageOps() {
		return imageOps;
	}

	public void setInageOps(ImageColorOpsVector ops) {
		imageOps = ops;
	}

	static private Dimension getImageSize(File file) throws Exception {
		Dimension imageSize;
		imageSize = ImagingGlue.GetImageSize(file);
		// The stored size is swapped for quarter turns, so a 600x400 file rotated 90 or 270
		// reports 400x600.
		int rotation = getRotation(file);

		if ((rotation == 90) || (rotation == 270)) {
			imageSize = new Dimension(imageSize.height, imageSize.width);
		}
		return imageSize;
	}

	public PDFImageInfo GetPDFReadyImage(Dimension d) {
		ICC_Profile  icc = null;
		File file = GetImageFile();
		byte[] buf = null;
		boolean needScaling = false;
		boolean needColorConversion = false;
		boolean needFormatReloading = false;
		boolean needFiltering = false;

		Dimension imageSize;
		try {
			imageSize = com.bridevik.imaging.Imaging.getImageSize(file);
		} catch (Exception e) {
			com.dordefen.shared.util.Debug.debug(e);
			// If the size cannot be read, the requested size stands in so that the later
			// calculations still run.
			imageSize = new Dimension(d);
		}
		Dimension targetSize = new Dimension(imageSize);
		String ext = ImagingGlue.getExtension(file);
		// These formats are always re-encoded, since buf stays non-null for them.
		if (ext.equalsIgnoreCase("tif") || ext.equalsIgnoreCase("tiff")
				|| ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("pict")
				|| ext.equalsIgnoreCase("pct") || ext.equalsIgnoreCase("psd")) {
			needFormatReloading = true;
		}
		if (imageOps != null) {
			// needFiltering is tested after this call, so only operations left in the vector by
			// clearImageOpsvector count.
			imageOps.clearImageOpsvector();
		}
		if ((imageOps != null) && (imageOps.size() > 0)) {
			needFiltering = true;
		}

		// GIF and PNG keep their native size and are never scaled.
		if (!ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("png")) {
			targetSize = ImagingGlue.calculateTargetSizebyDPI(file, d,
					Environment.fRDPI);
			// Scaling happens only when the image is wider than the size at 120% of the target
			// resolution (for example 300 becomes 360), so files up to 20% over target are left
			// untouched.
			Dimension targetSize20p = ImagingGlue.calculateTargetSizebyDPI(file, d,Environment.fRDPI*120/100); // hueristic

			// the target size will be the max dimension fitting the aspect ratio of d
			targetSize = ImagingGlue.fitInDimensions(imageSize, targetSize);
			needScaling = (targetSize != null)
					&& (targetSize20p.width < imageSize.width);
			com.dordefen.shared.util.Debug.debug(needScaling ? "will scale"
					: "will not scale");
			if (targetSize != null) {
				// From here on imageSize is the fitted target and becomes the size reported in
				// PDFImageInfo.
				imageSize = targetSize;
			}
		}

		// RGB images that are JPEG or will be re-encoded get the target profile. Conversion is
		// flagged when the file is not sRGB.
		if (ImagingGlue.isRGB(file) && (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")
				|| ext.equalsIgnoreCase("jpe") || needFormatReloading
				|| needScaling || needFiltering)) {
			// if RGB and different visual format
			// always use target profile
			icc = DLPdfGraphics2D.getTargetProfile();
			// unless need to convert
			needColorConversion = !ImagingGlue.ImageIsSRGB(file);
		}

		// Filtering decodes at the target size and re-encodes as JPEG at quality 85. If it fails,
		// buf stays null.
		if (needFiltering) {
			try {
				BufferedImage bi = ImagingGlue.LoadImage(file, imageSize);
				bi = FilterImage(bi);
				buf = ImagingGlue.writeImageToJPEGByteArray(bi, 85);
			} catch (Exception e) {
				com.dordefen.shared.util.Debug.debug(e);
			}
		} else if (needScaling || needColorConversion || needFormatReloading) {
			// Otherwise buf is null, meaning no re-encoded bytes are supplied.
			buf = ImagingGlue.LoadImageAsJpeg(file, d, 85);
		}
		return new PDFImageInfo(buf, icc, imageSize);
	}

	public BufferedImage LoadImage() {
		return LoadImage(1);
	}

	public BufferedImage LoadPartialImage(Rectangle rec) {
		BufferedImage bi = null;
		try
		{
			bi = ImagingGlue.LoadPartialImage(GetImageFile(), rec);
			// Returns null if loading or filtering throws. No rotation is applied by this method
			// itself.
			bi = FilterImage(bi);
		} catch (Exception e)
		{
			com.dordefen.shared.util.Debug.debug(e);
			bi = null;
		}
		return bi;
	}

	public BufferedImage LoadImage(double scale) {
		BufferedImage bi = null;
		System.gc();
		try
		{
			bi = ImagingGlue.LoadImage(GetImageFile(), scale);
			bi = FilterImage(bi);
		} catch (Exception e)
		{
			com.dordefen.shared.util.Debug.debug(e);
			bi = null;
		}
		return bi;
	}

	/**
	 * Ignores imageOps and applies only the given fading.
	 */
	public BufferedImage GetFilteredImage(BufferedImage bi, int fading) {
		return FadeDilaog.getFadedImage(bi, fading);
	}

	private void clearImageOpsvector() {
		if (imageOps != null) {
			imageOps.clearImageOpsvector();
		}
	}

	public BufferedImage FilterImage(BufferedImage image) {
		if (imageOps != null) {
			return imageOps.CorrectImage(image);
		}
		return image;
	}

	static public int getRotation(File file) {
		int userBased = 0;
		if (file instanceof RotatedFile) {
			userBased = ((RotatedFile) file).getRotation();
		} else {
			userBased = metaDataCache.getRotation(file);
		}
		// Java's % keeps the sign, so the result is reduced to one turn only for non-negative
		// rotations.
		return userBased % 360;
	}

	public int getRotation() {
		return getRotation(GetImageFile()) % 360;
	}

	public BufferedImage LoadPrintingImageImage(int dpi, Dimension d)
			throws Exception {

		if (isDefaultImage()) {
			return getDefaulrImage(d);
		} else {
			BufferedImage result = null;
			File file = GetImageFile();
			// A dpi of 0 falls back to GetImageSize, which is the rotation-adjusted size.
			Dimension targetSize = (dpi != 0) ? ImagingGlue
					.calculateTargetSizebyDPI(file, d, dpi) : GetImageSize();
			result = imageLoader.loadImage(file, targetSize);
			// Here rotation is applied before filtering, whereas LoadImageAsynch filters first and
			// rotates afterwards.
			result = BaseImageTransforms.RotateImage(result,
					getRotation(file));
			clearImageOpsvector();
			result = FilterImage(result);
			return result;
		}
	}

	static public BufferedImage LoadImage(File file, boolean supportsTrasnparancy)
			throws Exception {
		return ImagingGlue.LoadImage(file, supportsTrasnparancy);
	}

	/**
	 * Always writes JPEG to a new temporary file. The previous file is not deleted, and fFileType
	 * and fCacheFile are left unchanged.
	 */
	public void SetImageData(BufferedImage img) {
		try
		{
			File dir = Environment.getTempFolder();

			File theFile = File.createTempFile("image", ".jpg", dir);

			fDataCache = theFile;
			ImageIO.write(img, "jpg", theFile);
		} catch (Exception ex)
		{
			com.dordefen.shared.util.Debug.debug(ex);
		}
	}

	public File GetFileName() {
		return fDataCache;
	}

	public String GetType() {
		return fFileType;
	}

	public Object clone() {
		try
		{
			// The bytes are read from the source before the copy is set up.
			byte[] data = GetData();
			Blob obj = (Blob) super.clone();
			// Clearing the copy's file before purgeData stops WriteCache from deleting the file it
			// still shares with the source.
			obj.fDataCache = null;
			obj.fFileType = fFileType;
			obj.fScale = fScale;
			obj.fLoadThread = null;
			obj.fCacheFile = true;
			if (data != null) {
				obj.purgeData(GetData(), GetDataLength());
				if (obj.fDataCache != null) {
					// The copy keeps the source's rotation. A read failure leaves the copy with no
					// file.
					obj.fDataCache = new RotatedFile(obj.fDataCache, getRotation());
				}
			}
			obj.imageOps = (imageOps != null) ? (ImageColorOpsVector) imageOps.clone() : null;
			return obj;
		} catch (Exception e)
		{
			com.dordefen.shared.util.Debug.debug(e);
			return null;
		}
	}

	/**
	 * Unlike clone, the new Blob references the same file without copying it, and keeps a
	 * RotatedFile's rotation.
	 */
	public Blob DoClone() {
		Blob b = new Blob(fDataCache);
		if (imageOps != null) {
			b.setInageOps((ImageColorOpsVector) imageOps.clone());
		}
		return b;
	}

	public void purgeData(byte[] data, int l) {
		WriteCache(data, l);
	}

	public byte[] GetData() {
		return ReadCache();
	}

	public int GetDataLength() {
		return (int) GetImageFile().length();
	}

	public void SetDate(byte[] data) {
		SetDate(data, data.length);
	}

	/**
	 * Clearing fDataCache first means the previous file is kept rather than deleted.
	 */
	public void SetDate(byte[] data, int l) {
		fDataCache = null;
		purgeData(data, l);
	}

	public void CleanUp() {
		fLoadThread = null;
	}

	public void finalize() throws Throwable {
		CleanUp();
		super.finalize();
	}

	public void WriteCache(byte[] data, int l) {
		FileOutputStream file = null;
		DataOutputStream stream;

		try
		{
			if (fCacheFile && (fDataCache != null)) {
				GetImageFile().delete();
				fDataCache = null;
			}
			File dir = Environment.getTempFolder();

			File theFile = File.createTempFile("image", fFileType, dir);

			// fDataCache points at the new file even when the write below fails.
			fDataCache = theFile;
			file = new FileOutputStream(fDataCache);
			stream = new DataOutputStream(new BufferedOutputStream(file,
					128 * 1024));
			// Only the first l bytes of data are written.
			stream.write(data, 0, l);
			stream.flush();
			file.close();
			stream.close();
		} catch (IOException ex)
		{
			com.dordefen.shared.util.Debug.debug(ex);
		} finally
		{
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public byte[] ReadCache() {
		FileInputStream file = null;
		DataInputStream stream;
		byte[] data = null;

		try
		{
			file = new FileInputStream(fDataCache);
			stream = new DataInputStream(new BufferedInputStream(file,
					128 * 1024));
			// The array is sized from the current file length. The result is null if the file
			// cannot be opened.
			data = new byte[GetDataLength()];
			stream.read(data);
			file.close();
			stream.close();
		} catch (IOException ex)
		{
			com.dordefen.shared.util.Debug.debug(ex);
		} finally
		{
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}

}
