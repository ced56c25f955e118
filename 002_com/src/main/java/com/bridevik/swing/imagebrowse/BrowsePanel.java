package com.bridevik.swing.imagebrowse;

import com.bridevik.imaging.Imaging;
import com.dordefen.shared.image.cache.LocalImageCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * A browser of things to drop on a page (clip art, frames, borders, layouts, ...): a list of
 * them drawn as thumbnails, in a scroll pane, with an optional tool bar above it. Items can be
 * dragged out of the list: inside the program they travel as themselves, outside as their
 * file. Subclasses fill the list model and may give their own renderer.
 */
public class BrowsePanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static LocalImageCache sharedCache = null;

	/** The size of the thumbnails. */
	protected Dimension screenSize = new Dimension(72, 72);
	protected DefaultListModel listModel = new DefaultListModel();
	protected JList dataList = new JList(listModel);
	protected LocalImageCache cache;
	/** Starts drags out of the list; set by setupDnD (or by subclasses that drag themselves). */
	protected DragSource dragSource = null;

	private final boolean allowDrag;
	private final JScrollPane scrollingList;
	private final JToolBar toolBar = new JToolBar();
	private boolean rendererSet = false;
	private boolean dragInstalled = false;

	public BrowsePanel() {
		this(true);
	}

	/**
	 * @param allowDrag whether items can be dragged out of the list (set up by setupDnD)
	 */
	public BrowsePanel(boolean allowDrag) {
		super(new BorderLayout());
		this.allowDrag = allowDrag;
		cache = getSharedCache();
		dataList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				thisMouseClicked(e);
			}
		});
		scrollingList = new JScrollPane(dataList);
		toolBar.setFloatable(false);
		toolBar.setOpaque(false);
		add(scrollingList, BorderLayout.CENTER);
	}

	private static synchronized LocalImageCache getSharedCache() {
		if (sharedCache == null)
			sharedCache = new LocalImageCache("browsePanel");
		return sharedCache;
	}

	public LocalImageCache getCache() {
		return cache;
	}

	public JList getList() {
		return dataList;
	}

	public DefaultListModel getData() {
		return listModel;
	}

	/** Shows the items of the model in place of the current ones. */
	public void setData(DefaultListModel model) {
		listModel = model;
		dataList.setModel(model);
	}

	/** Empties the list. */
	public void resetList() {
		dataList.clearSelection();
		listModel.clear();
	}

	public JScrollPane getScrollingList() {
		return scrollingList;
	}

	public JToolBar getToolBar() {
		return toolBar;
	}

	/** Puts the tool bar above the list. */
	public void showToolBar() {
		add(toolBar, BorderLayout.NORTH);
		revalidate();
	}

	/** JList.VERTICAL, VERTICAL_WRAP or HORIZONTAL_WRAP; the wrapping ones fill the width. */
	public void setLayoutOrientation(int orientation) {
		dataList.setLayoutOrientation(orientation);
		if (orientation != JList.VERTICAL)
			dataList.setVisibleRowCount(-1);
	}

	/**
	 * Draws the list values as thumbnails of their files: a File is its own picture, a
	 * ListCellValueProvider value names its picture, and clip art shows its file.
	 */
	protected void setRenderer() {
		ImageListCellRenderer renderer = new ImageListCellRenderer(new ListCellValueProvider() {
			public File getDisplayFile(Object value) {
				if (value instanceof File)
					return (File) value;
				if (value instanceof ClipArt)
					return ((ClipArt) value).getCaFile();
				if (value instanceof ListCellValueProvider)
					return ((ListCellValueProvider) value).getDisplayFile(value);
				return null;
			}
		});
		renderer.setCache(cache);
		renderer.setScreenSize(screenSize);
		dataList.setCellRenderer(renderer);
	}

	public void setRenderer(ListCellRenderer renderer) {
		rendererSet = true;
		dataList.setCellRenderer(renderer);
	}

	/**
	 * Makes the items draggable (when allowed) and gives the list its thumbnail renderer when no
	 * other renderer was set.
	 */
	public void setupDnD() {
		if (!rendererSet)
			setRenderer();
		if (!allowDrag || dragInstalled)
			return;
		dragInstalled = true;
		dragSource = DragSource.getDefaultDragSource();
		dragSource.createDefaultDragGestureRecognizer(dataList, DnDConstants.ACTION_COPY, new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				Object value = dataList.getSelectedValue();
				if (value != null)
					dge.startDrag(DragSource.DefaultCopyDrop, new ItemTransferable(value));
			}
		});
	}

	/** Adds the pictures of the file, or of the folder and its subfolders, to the list. */
	public void loadImages(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null)
				for (File f : files)
					loadImages(f);
		} else if (Imaging.isSupportedImageType(file)) {
			listModel.addElement(file);
		}
	}

	/** A click on the list; nothing here. */
	public void thisMouseClicked(MouseEvent e) {
	}

	/**
	 * A dragged item: the object itself for drops inside the program, and its file as a one-file
	 * list when it is a File or clip art.
	 */
	private static class ItemTransferable implements Transferable {
		private static final String kLocalMime = DataFlavor.javaJVMLocalObjectMimeType;
		private final Object value;

		ItemTransferable(Object value) {
			this.value = value;
		}

		private File file() {
			if (value instanceof File)
				return (File) value;
			if (value instanceof ClipArt)
				return ((ClipArt) value).getCaFile();
			return null;
		}

		private static boolean isLocal(DataFlavor flavor) {
			return flavor != null && kLocalMime.equals(flavor.getPrimaryType() + "/" + flavor.getSubType());
		}

		public DataFlavor[] getTransferDataFlavors() {
			try {
				DataFlavor local = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + value.getClass().getName());
				return file() != null ? new DataFlavor[] { local, DataFlavor.javaFileListFlavor } : new DataFlavor[] { local };
			} catch (ClassNotFoundException e) {
				return file() != null ? new DataFlavor[] { DataFlavor.javaFileListFlavor } : new DataFlavor[0];
			}
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return isLocal(flavor) || (DataFlavor.javaFileListFlavor.equals(flavor) && file() != null);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (isLocal(flavor))
				return value;
			if (DataFlavor.javaFileListFlavor.equals(flavor) && file() != null)
				return Collections.singletonList(file());
			throw new UnsupportedFlavorException(flavor);
		}
	}
}
