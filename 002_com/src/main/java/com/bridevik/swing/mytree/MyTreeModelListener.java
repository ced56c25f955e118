package com.bridevik.swing.mytree;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tells the listeners of a MyJTree that a node was renamed, as a MyJTree.kNodeEdited property
 * change with the node's index as old value and its new name as new value; other model changes
 * only repaint the tree.
 */
public class MyTreeModelListener implements TreeModelListener {
	private final MyJTree tree;

	public MyTreeModelListener(MyJTree tree) {
		this.tree = tree;
	}

	public void treeNodesChanged(TreeModelEvent e) {
		int[] indices = e.getChildIndices();
		Object[] children = e.getChildren();
		if (indices == null || children == null)
			return;
		for (int i = 0; i < indices.length && i < children.length; i++) {
			Object child = children[i];
			Object name = child instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) child).getUserObject() : child;
			tree.firePropertyChange(MyJTree.kNodeEdited, Integer.valueOf(indices[i]), String.valueOf(name));
		}
	}

	public void treeNodesInserted(TreeModelEvent e) {
		tree.repaint();
	}

	public void treeNodesRemoved(TreeModelEvent e) {
		tree.repaint();
	}

	public void treeStructureChanged(TreeModelEvent e) {
		tree.repaint();
	}
}
