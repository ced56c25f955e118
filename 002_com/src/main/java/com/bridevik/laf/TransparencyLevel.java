package com.bridevik.laf;

/**
 * How much of what lies behind a panel shows through its background colour.
 */
public enum TransparencyLevel {
	NO_TRANSPARENCY(255),
	MOST_TRANSPARENT(64),
	MEDIUM_TRANSPARENCY(160),
	FULL_TRANSPARENCY(0);

	private final int alpha;

	TransparencyLevel(int alpha) {
		this.alpha = alpha;
	}

	/** The alpha of a colour at this level, 0 (clear) to 255 (opaque). */
	public int getAlpha() {
		return alpha;
	}
}
