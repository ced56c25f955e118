package com.bridevik.swing.imagelist;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The insertion mark shown while images are dragged over an image list: the two cells on each
 * side of the drop point are pushed apart, leaving a gap where the images will go. One list at a
 * time shows it.
 */
public class ListDndFeedback {
	/** The gap opens fully: the left cell moves left and the right cell right by maxOffset. */
	private static final int kGap = ImageListCellRenderer.maxOffset;

	private static JList activeList = null;

	private ListDndFeedback() {
	}

	/**
	 * Shows the mark in the list before the cell at index (index equal to the size marks the
	 * end).
	 */
	public static synchronized void showFeedback(JList list, int index) {
		if (activeList != null && activeList != list)
			endFeedback();
		ListCellRenderer r = list.getCellRenderer();
		if (!(r instanceof ImageListCellRenderer))
			return;
		activeList = list;
		ImageListCellRenderer renderer = (ImageListCellRenderer) r;
		renderer.setFeedbackCells(new int[] { index - 1, index });
		renderer.setOffset(kGap);
		list.repaint();
	}

	/** Takes the mark away. */
	public static synchronized void endFeedback() {
		if (activeList == null)
			return;
		ListCellRenderer r = activeList.getCellRenderer();
		if (r instanceof ImageListCellRenderer)
			((ImageListCellRenderer) r).setFeedbackCells(null);
		activeList.repaint();
		activeList = null;
	}
}
