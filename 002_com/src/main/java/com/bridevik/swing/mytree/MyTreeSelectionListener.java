package com.bridevik.swing.mytree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Tells the listeners of a MyJTree which row was selected, as a MyJTree.kNodeSelection
 * property change whose new value is the row. While a drag passes over the tree the selection
 * only marks the target, so reporting can be switched off.
 */
public class MyTreeSelectionListener implements TreeSelectionListener {
	private final MyJTree tree;
	private boolean enabled = true;

	public MyTreeSelectionListener(MyJTree tree) {
		this.tree = tree;
	}

	public void enableSelection() {
		enabled = true;
	}

	public void disableSelection() {
		enabled = false;
	}

	public void valueChanged(TreeSelectionEvent e) {
		if (!enabled)
			return;
		TreePath path = tree.getSelectionPath();
		if (path == null)
			return;
		int row = tree.getRowForPath(path);
		if (row >= 0)
			tree.firePropertyChange(MyJTree.kNodeSelection, Integer.valueOf(-1), Integer.valueOf(row));
	}
}
