/*
 * Part of the stand-in for JNIWrapper (com.jniwrapper), the native-call bridge that no package
 * registry serves. The native picture-enhancement library opened as "PerfectlyClearComprehensive"
 * cannot be had; this Java code takes its place and enhances a picture by an automatic levels
 * stretch.
 */
package com.jniwrapper;

import java.awt.image.BufferedImage;

/**
 * Java code for the picture-enhancement library's functions:
 * <ul>
 * <li>InitPCLibComprehensive(Str key) and ReleasePCLibComprehensive(): start and end of use;
 * nothing to set up or free.</li>
 * <li>GetFeatureCode() into an Int: 0, no optional features.</li>
 * <li>_PerfectlyClearComprehensive(Pointer picture, ...) into an Int: stretches the levels of the
 * picture in place and returns 0, or returns 1 and leaves it as it was when the pointer does not
 * refer to a picture. The picture is a BufferedImage, or an int[] of packed RGB pixels. The
 * other arguments (the enhancement settings) do not change the stretch.</li>
 * </ul>
 */
class PictureEnhancementCode extends LibraryCode {

	static final String LIBRARY_NAME = "PerfectlyClearComprehensive";

	/** Share of the pixels at each end of a channel's range that is clipped by the stretch. */
	private static final double CLIP = 0.005;

	@Override
	boolean exports(String function) {
		return "InitPCLibComprehensive".equals(function)
				|| "ReleasePCLibComprehensive".equals(function)
				|| "GetFeatureCode".equals(function)
				|| "_PerfectlyClearComprehensive".equals(function);
	}

	@Override
	void call(String function, Parameter returnValue, Parameter[] args) {
		if ("GetFeatureCode".equals(function)) {
			setResult(returnValue, 0);
		} else if ("_PerfectlyClearComprehensive".equals(function)) {
			Object picture = args.length > 0 && args[0] instanceof Pointer ? ((Pointer) args[0]).getReferent() : null;
			setResult(returnValue, enhance(picture) ? 0 : 1);
		}
	}

	private static void setResult(Parameter returnValue, long value) {
		if (returnValue instanceof Int) {
			((Int) returnValue).setValue(value);
		}
	}

	private static boolean enhance(Object picture) {
		if (picture instanceof BufferedImage) {
			BufferedImage image = (BufferedImage) picture;
			int width = image.getWidth();
			int height = image.getHeight();
			int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
			stretch(pixels);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			return true;
		}
		if (picture instanceof int[]) {
			stretch((int[]) picture);
			return true;
		}
		return false;
	}

	/**
	 * Stretches each of the red, green and blue channels so that its darkest values (after
	 * clipping CLIP of the pixels) become 0 and its lightest 255. Alpha is kept. A channel with a
	 * single value is left alone.
	 */
	static void stretch(int[] pixels) {
		if (pixels.length == 0) {
			return;
		}
		int[][] lookup = new int[3][];
		for (int channel = 0; channel < 3; channel++) {
			int shift = 16 - 8 * channel;
			int[] histogram = new int[256];
			for (int pixel : pixels) {
				histogram[(pixel >> shift) & 0xff]++;
			}
			long clip = (long) (pixels.length * CLIP);
			int low = 0;
			long count = histogram[0];
			while (low < 255 && count <= clip) {
				count += histogram[++low];
			}
			int high = 255;
			count = histogram[255];
			while (high > 0 && count <= clip) {
				count += histogram[--high];
			}
			if (high <= low) {
				// Too few distinct values to stretch: keep the channel as it is.
				low = 0;
				high = 255;
			}
			int[] table = new int[256];
			for (int value = 0; value < 256; value++) {
				int stretched = (value - low) * 255 / (high - low);
				table[value] = Math.max(0, Math.min(255, stretched));
			}
			lookup[channel] = table;
		}
		for (int i = 0; i < pixels.length; i++) {
			int pixel = pixels[i];
			int r = lookup[0][(pixel >> 16) & 0xff];
			int g = lookup[1][(pixel >> 8) & 0xff];
			int b = lookup[2][pixel & 0xff];
			pixels[i] = (pixel & 0xff000000) | (r << 16) | (g << 8) | b;
		}
	}
}
