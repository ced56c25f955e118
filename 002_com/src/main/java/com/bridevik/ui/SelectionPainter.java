package com.bridevik.ui;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * How selections of page elements are drawn.
 */
public class SelectionPainter {
	private SelectionPainter() {
	}

	/** The dashed line drawn over a selected element's outline. */
	public static Stroke getElementSelectionStroke() {
		return new BasicStroke(1F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10F, new float[] { 4F, 4F }, 0F);
	}
}
