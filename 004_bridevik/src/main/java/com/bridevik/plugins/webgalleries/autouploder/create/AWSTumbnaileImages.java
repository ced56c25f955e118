package com.bridevik.plugins.webgalleries.autouploder.create;

import com.bridevik.amazonS3.services.amazonS3.AmazonS3Uploader;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.guplod.UploadedFile;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Renders gallery pictures for the new gallery layout. Each rendition is written as a JPEG of
 * quality 85 under the location folder at its key (a bucket-style path), and, when the rendition
 * asks for it, stored under the same key in the galleries bucket the preferences name
 * ("galleriesbucket").
 */
public class AWSTumbnaileImages {

	public final static int kJpegQuality = 85;

	private static final Kernel kSharpenKernel = new Kernel(3, 3, new float[] {
			0f, -0.2f, 0f,
			-0.2f, 1.8f, -0.2f,
			0f, -0.2f, 0f });

	File location;

	public void setLocation(File location) {
		this.location = location;
	}

	public BufferedImage thumbnailImage(UploadedFile uploadedFile, BufferedImage previmage, String key) throws Exception {
		return thumbnailImage(uploadedFile, previmage, key, null);
	}

	/**
	 * Renders the rendition. A previous picture at least as large as needed is scaled down instead
	 * of loading the file again. When metaData is given, the rendition's folder and size are added
	 * to it.
	 * @return the picture at the rendition's size, before it is cut, marked or sharpened, to pass
	 *         to the next (smaller) rendition of the same file
	 */
	public BufferedImage thumbnailImage(UploadedFile uploadedFile, BufferedImage previmage, String key,
			StringBuffer metaData) throws Exception {
		RotatedFile file = uploadedFile.getFile();
		int rotation = ((file.getRotation() % 360) + 360) % 360;
		boolean turned = rotation == 90 || rotation == 270;
		Dimension sourceSize;
		if (previmage != null) {
			sourceSize = new Dimension(previmage.getWidth(), previmage.getHeight());
		} else {
			sourceSize = Imaging.getImageSize(file);
			if (turned)
				sourceSize = new Dimension(sourceSize.height, sourceSize.width);
		}
		Dimension reqSize = getScaledSize(uploadedFile, sourceSize);

		BufferedImage image = previmage;
		if (image == null || image.getWidth() < reqSize.width || image.getHeight() < reqSize.height) {
			Dimension loadSize = turned ? new Dimension(reqSize.height, reqSize.width) : reqSize;
			image = BaseImageTransforms.RotateImage(Imaging.getBufferedImageFast(file, loadSize), rotation);
		}
		image = Imaging.scaleImage(image, reqSize);

		BufferedImage result = image;
		if (uploadedFile.isSquare()) {
			int side = Math.min(result.getWidth(), result.getHeight());
			result = BaseImageTransforms.CropImage(result,
					new Rectangle((result.getWidth() - side) / 2, (result.getHeight() - side) / 2, side, side));
		}
		result = BaseImageTransforms.ConvertToRGB(result);
		if (uploadedFile.isAutoEnhanceImages())
			result = ImageEnhancement.enhanceImage(result, PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock());
		if (uploadedFile.isSharpen())
			result = new ConvolveOp(kSharpenKernel, ConvolveOp.EDGE_NO_OP, null).filter(result, null);
		if (uploadedFile.getWatermark() != null)
			result = uploadedFile.getWatermark().apply(result);

		File saved = getLocalFile(key);
		Imaging.writeImageToJPEG(result, saved, kJpegQuality);
		if (uploadedFile.isStoreInBucket())
			storeInBucket(key, saved);
		if (metaData != null) {
			metaData.append("<size folder=\"").append(uploadedFile.getSubFolder()).append("\" width=\"")
					.append(result.getWidth()).append("\" height=\"").append(result.getHeight()).append("\"/>\n");
		}
		return image;
	}

	/**
	 * Writes the picture's metadata file and stores it in the galleries bucket.
	 */
	public void writeTnMetaData(String key, String metaData) throws Exception {
		File saved = getLocalFile(key);
		OutputStream out = new FileOutputStream(saved);
		try {
			out.write(("<tnmeta>\n" + metaData + "</tnmeta>\n").getBytes("UTF-8"));
		} finally {
			out.close();
		}
		storeInBucket(key, saved);
	}

	/**
	 * The size the rendition is scaled to before any cut: a square one has its shorter side at the
	 * rendition's size, the others their width or their longer side. For example 100 square from
	 * 4000x3000 gives 134x100, and 640 by width from 3000x4000 gives 640x854.
	 */
	private static Dimension getScaledSize(UploadedFile uploadedFile, Dimension source) {
		int size = uploadedFile.getImageSize();
		boolean byWidth;
		if (uploadedFile.isSquare())
			byWidth = source.width <= source.height;
		else if (uploadedFile.getFitMode() == UploadedFile.kFitWidth)
			byWidth = true;
		else
			byWidth = source.width >= source.height;
		// The other side is rounded up, so fitting into this size keeps the given side whole.
		if (byWidth)
			return new Dimension(size, Math.max(1, (int) Math.ceil((double) size * source.height / source.width)));
		return new Dimension(Math.max(1, (int) Math.ceil((double) size * source.width / source.height)), size);
	}

	private File getLocalFile(String key) {
		File file = new File(location, key);
		file.getParentFile().mkdirs();
		return file;
	}

	private void storeInBucket(String key, File file) throws Exception {
		String bucket = AutoGaleryCreation.getprefrences().getString("galleriesbucket");
		new AmazonS3Uploader().uploadFile(null, bucket, key, file);
	}
}
