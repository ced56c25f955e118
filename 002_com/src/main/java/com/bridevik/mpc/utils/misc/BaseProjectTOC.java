/*
 * Looks up table-of-contents panels by index, with the items and their count supplied by
 * subclasses; an index at or above the count yields a null panel.
 */
package com.bridevik.mpc.utils.misc;

import com.dordefen.shared.image.LoaderNotifier;
import com.bridevik.plugins.TOCItem;

import javax.swing.JPanel;

public abstract class BaseProjectTOC implements ProjectTOC {
	public JPanel getTocPanel(int index){
		return (getTocPanel(index, null));
		
	}
	public JPanel getTocPanel(int index, LoaderNotifier loadNotifier) {
		JPanel result = null;
		if (hasTOCItem(index)) {
			TOCItem tocItem = getTocItem(index);
			result = tocItem.getTocPanel(loadNotifier);
		}
		return (result);
	}

	public boolean hasTOCItem(int index) {
		// Only the upper bound is checked, so a negative index passes and reaches getTocItem.
		return (index < getTOCCount());
	}

	public abstract TOCItem getTocItem(int index);

	public abstract int getTOCCount();
}
