package com.bridevik.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import sun.awt.shell.ShellFolder;

/**
 * Choosing a folder from the system's folder tree.
 */
public class JFolderChooser {

	/**
	 * The system's folders as a tree, from the file-system roots down (every node a
	 * ShellFolder, shown by its display name and icon). Subclasses hear selections through
	 * valueChanged.
	 */
	public static abstract class JFolderList extends JPanel implements TreeSelectionListener {
		private static final long serialVersionUID = 1L;

		protected JTree jTree1;
		private File selectedFile = null;

		public JFolderList() {
			super(new BorderLayout());
			jTree1 = new JTree(new FolderTreeModel());
			jTree1.setRootVisible(false);
			jTree1.setShowsRootHandles(true);
			jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			jTree1.setCellRenderer(new DefaultTreeCellRenderer() {
				private static final long serialVersionUID = 1L;

				@Override
				public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
						boolean leaf, int row, boolean hasFocus) {
					JLabel l = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
					if (value instanceof ShellFolder) {
						ShellFolder sf = (ShellFolder) value;
						l.setText(sf.getDisplayName());
						java.awt.Image icon = sf.getIcon(false);
						if (icon != null)
							l.setIcon(new javax.swing.ImageIcon(icon));
					}
					return l;
				}
			});
			jTree1.addTreeSelectionListener(this);
			add(new JScrollPane(jTree1), BorderLayout.CENTER);
		}

		/** The folder to select when the tree is first shown. */
		public void setSelectedFile(File dir) {
			selectedFile = dir;
		}

		/**
		 * Opens the tree down to the selected folder and selects it. This is done on the event
		 * thread after the current task, so the listeners the caller adds after building the list
		 * hear the selection.
		 */
		public void firstTimeShowing() {
			if (selectedFile == null)
				return;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TreePath path = pathTo(selectedFile);
					if (path != null) {
						jTree1.setSelectionPath(path);
						jTree1.scrollPathToVisible(path);
					}
				}
			});
		}

		/** The tree path of a folder: its chain of parents up to one of the roots. */
		private TreePath pathTo(File dir) {
			FolderTreeModel model = (FolderTreeModel) jTree1.getModel();
			LinkedList<File> chain = new LinkedList<File>();
			for (File f = dir.getAbsoluteFile(); f != null; f = f.getParentFile())
				chain.addFirst(f);
			List<Object> nodes = new ArrayList<Object>();
			Object node = model.getRoot();
			nodes.add(node);
			for (File f : chain) {
				Object next = null;
				int n = model.getChildCount(node);
				for (int i = 0; i < n && next == null; i++) {
					File child = (File) model.getChild(node, i);
					if (child.getAbsolutePath().equals(f.getAbsolutePath()))
						next = child;
				}
				if (next == null)
					break;
				nodes.add(next);
				node = next;
			}
			return nodes.size() > 1 ? new TreePath(nodes.toArray()) : null;
		}
	}

	/**
	 * Folders only, listed on demand and kept once listed.
	 */
	private static class FolderTreeModel implements TreeModel {
		private final Object root = "folders";
		private final Map<Object, List<File>> children = new HashMap<Object, List<File>>();

		public Object getRoot() {
			return root;
		}

		private List<File> childrenOf(Object parent) {
			List<File> list = children.get(parent);
			if (list != null)
				return list;
			list = new ArrayList<File>();
			File[] files;
			if (parent == root) {
				Object roots = ShellFolder.get("roots");
				files = roots instanceof File[] ? (File[]) roots : File.listRoots();
			} else {
				files = ((File) parent).listFiles();
			}
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory() && !f.isHidden()) {
						try {
							list.add(f instanceof ShellFolder ? f : ShellFolder.getShellFolder(f));
						} catch (FileNotFoundException e) {
							// Gone since it was listed.
						}
					}
				}
			}
			if (parent != root)
				Collections.sort(list);
			children.put(parent, list);
			return list;
		}

		public Object getChild(Object parent, int index) {
			return childrenOf(parent).get(index);
		}

		public int getChildCount(Object parent) {
			return childrenOf(parent).size();
		}

		public boolean isLeaf(Object node) {
			return false;
		}

		public void valueForPathChanged(TreePath path, Object newValue) {
		}

		public int getIndexOfChild(Object parent, Object child) {
			return childrenOf(parent).indexOf(child);
		}

		public void addTreeModelListener(TreeModelListener l) {
		}

		public void removeTreeModelListener(TreeModelListener l) {
		}
	}
}
