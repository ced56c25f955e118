package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.util.Debug;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class ImageEnhancement {
	public static final Dimension minnSize = new Dimension(36, 36);
	BufferedImage sourceImage;
	PerfectlyClearParamBlock params;
	/**
	 * One-entry cache shared by all callers, holding the last source, its parameters and the
	 * result.
	 */
	static BufferedImage lastEnhancet = null;
	static BufferedImage lastResult = null;
	static PerfectlyClearParamBlock lastparams = null;

	private ImageEnhancement(BufferedImage image,
			PerfectlyClearParamBlock params) {
		sourceImage = image;
		this.params = params;
	}

	public static BufferedImage enhanceImage(BufferedImage image,
			PerfectlyClearParamBlock params) {
		BufferedImage result = image;
		// The image is matched by reference, not by content, so an image changed in place still
		// returns the old result. Signatures are compared ignoring case.
		if ((lastResult != null) && (lastparams != null) && image == lastEnhancet && params.GetSignature().equalsIgnoreCase(lastparams.GetSignature())) {
			result = lastResult;
		}
		else {
			result = new ImageEnhancement(image, params).enhanceImage();
			lastEnhancet = image;
			lastResult = result;
			lastparams = params;
		}
		return result;
	}

	
	/**
	 * Checks the image size and converts the image to TYPE_INT_RGB if needed.
	 * 
	 * @return whether the image can be enhanced
	 */
	private boolean shouldEnhance() {
		/*
		 * -------------------------------------------- Check for invalid image
		 * return
		 */
		if (sourceImage.getWidth() < minnSize.width
				&& sourceImage.getHeight() < minnSize.height) {
			// Skipped only when both sides are under 36. For example, 20x100 is still enhanced.
			return false;
		}

		/* ---------------------------------------------- BEGIN IMAGE OK */
		if (sourceImage.getType() != BufferedImage.TYPE_INT_RGB)
			sourceImage = BaseImageTransforms.ConvertToRGB(sourceImage);
		// If conversion does not yield TYPE_INT_RGB, the image is left unenhanced.
		return (sourceImage.getType() == BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * Enhances the source image based on the set parameters
	 * 
	 * @return new enhanced image or the original image (if enhancement fails
	 *         for some reason)
	 */
	protected BufferedImage enhanceImage() {
		// This is taken before shouldEnhance may convert sourceImage, so a failure returns the
		// caller's unconverted image.
		BufferedImage result = sourceImage;

		if (shouldEnhance()) {
			try {
				result = PerfectlyClearAdaptor.getPerfectlyClearAdaptor()
						.PerfectlyClearComprehensive(
								sourceImage, params);
			} catch (Exception e) {
				Debug.debug(e.getMessage());
			}
		}
		return result;
	}

	

}
