package com.bridevik.mpc.utils.misc;

import com.dordefen.shared.image.LoaderNotifier;
import com.bridevik.plugins.TOCItem;

import javax.swing.JPanel;

/**
 * The table of contents of a project: its items by index, each able to show itself as a panel.
 */
public interface ProjectTOC {

	/** The panel of the item at the index, or null when there is none. */
	public JPanel getTocPanel(int index);

	/** As getTocPanel(int); the notifier hears when the item's pictures are loaded. */
	public JPanel getTocPanel(int index, LoaderNotifier loadNotifier);

	public boolean hasTOCItem(int index);

	public TOCItem getTocItem(int index);

	public int getTOCCount();

}
