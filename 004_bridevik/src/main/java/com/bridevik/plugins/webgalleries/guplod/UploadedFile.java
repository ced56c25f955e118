package com.bridevik.plugins.webgalleries.guplod;

import com.bridevik.framework.utils.RotatedFile;

/**
 * One rendition of a gallery picture for the new gallery layout: its source, size, how the size
 * applies (kFitWidth or kFitLongSide), whether it is cut square, sharpened, enhanced and
 * watermarked, the folder it goes in, and whether it is stored in the galleries bucket.
 */
public class UploadedFile {

	public final static int kCoverImage = 1;
	public final static int kZoomImage = 2;
	public final static int kTNImage = 3;

	/**
	 * The size is the longer side of the rendition.
	 */
	public final static int kFitLongSide = 1;
	/**
	 * The size is the width of the rendition (or the side of a square one).
	 */
	public final static int kFitWidth = 2;

	private RotatedFile file;
	private int imageSize;
	private WaterMark watermark;
	private boolean autoEnhanceImages;
	private boolean sharpen;
	private int fitMode;
	private boolean square;
	private boolean storeInBucket;

	private int imageType = 0;
	private String subFolder = null;

	public UploadedFile(RotatedFile file, int imageSize, WaterMark watermark, boolean autoEnhanceImages,
			boolean sharpen, int fitMode, boolean storeInBucket) {
		this(file, imageSize, watermark, autoEnhanceImages, sharpen, fitMode, false, storeInBucket);
	}

	public UploadedFile(RotatedFile file, int imageSize, WaterMark watermark, boolean autoEnhanceImages,
			boolean sharpen, int fitMode, boolean square, boolean storeInBucket) {
		this.file = file;
		this.imageSize = imageSize;
		this.watermark = watermark;
		this.autoEnhanceImages = autoEnhanceImages;
		this.sharpen = sharpen;
		this.fitMode = fitMode;
		this.square = square;
		this.storeInBucket = storeInBucket;
	}

	public RotatedFile getFile() {
		return file;
	}

	public int getImageSize() {
		return imageSize;
	}

	public WaterMark getWatermark() {
		return watermark;
	}

	public boolean isAutoEnhanceImages() {
		return autoEnhanceImages;
	}

	public boolean isSharpen() {
		return sharpen;
	}

	public int getFitMode() {
		return fitMode;
	}

	public boolean isSquare() {
		return square;
	}

	public boolean isStoreInBucket() {
		return storeInBucket;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public String getSubFolder() {
		return subFolder;
	}

	public void setSubFolder(String subFolder) {
		this.subFolder = subFolder;
	}
}
