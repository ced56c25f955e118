package com.bridevik.swing.imagelist;

import com.bridevik.framework.utils.RotatedFile;
import com.dordefen.shared.util.Debug;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A wrapping list of picture thumbnails (ImagePanel cells) of a set of files, sorted by name,
 * by date or by hand. The mouse shows rotate buttons on the cell it is over; a click on one
 * turns that picture. With drag and drop allowed, the selected pictures can be dragged out
 * (as a TransferableDataBlock) and, in hand order, moved inside the list. Changes are told to
 * the change listener: "sortOrderChanged" (new order), "imageRotated" (the file),
 * "removeImages" (the files) and "updateList" (the list itself, whose model holds the new
 * order). The list also takes "sortOrderChanged" and "thumbSizeChanged" (a size ratio) from
 * its holder.
 */
public class JImageList extends JList implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	public static final int kSortByName = 0;
	public static final int kSortByDate = 1;
	public static final int kSortByHand = 2;

	private final DefaultListModel model;
	private final PropertyChangeListener changeListener;
	private int sortOrder;
	private int mouseOverCell = -1;
	private String[] cellNameOverlay = null;
	private boolean showVisualFeedback = true;

	public JImageList(List files, int sortOrder, PropertyChangeListener changeListner) {
		this(toModel(files), sortOrder, changeListner, true);
	}

	public JImageList(DefaultListModel listModel, int sortOrder, PropertyChangeListener changeListner, boolean allowDnD) {
		super(listModel);
		model = listModel;
		changeListener = changeListner;
		this.sortOrder = sortOrder;
		setCellRenderer(new ImageListCellRenderer());
		setLayoutOrientation(JList.HORIZONTAL_WRAP);
		setVisibleRowCount(-1);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		updateCellSize();
		sort(false);
		installMouse();
		if (allowDnD)
			installDnD();
	}

	private static DefaultListModel toModel(List files) {
		DefaultListModel m = new DefaultListModel();
		if (files != null)
			for (Object o : files)
				m.addElement(o);
		return m;
	}

	/** Names shown under the cells in place of the file names; null for the file names. */
	public String[] getCellNameOverlay() {
		return cellNameOverlay;
	}

	public int getCurrentMouseOverCell() {
		return mouseOverCell;
	}

	/**
	 * Whether the list shows the rotate buttons under the mouse and the insertion mark while
	 * pictures are dragged over it.
	 */
	public void setShowVisualFeedback(boolean show) {
		showVisualFeedback = show;
		if (!show) {
			repaintCell(mouseOverCell);
			mouseOverCell = -1;
		}
	}

	private void updateCellSize() {
		java.awt.Dimension d = ImagePanel.getScreenSize();
		// The cell is the panel plus the insets the renderer adds (3 on each side and the
		// feedback gap).
		setFixedCellWidth(d.width + 6 + ImageListCellRenderer.maxOffset);
		setFixedCellHeight(d.height + 6 + 16);
	}

	private void fire(String name, Object oldValue, Object newValue) {
		if (changeListener != null)
			changeListener.propertyChange(new PropertyChangeEvent(this, name, oldValue, newValue));
	}

	/** The files of the list, in order. */
	private List<Object> items() {
		List<Object> l = new ArrayList<Object>(model.size());
		for (int i = 0; i < model.size(); i++)
			l.add(model.get(i));
		return l;
	}

	private static File fileOf(Object o) {
		if (o instanceof File)
			return (File) o;
		if (o instanceof com.bridevik.framework.utils.FileProvider)
			return ((com.bridevik.framework.utils.FileProvider) o).getFile();
		return null;
	}

	/** Puts the model in the sort order (hand order leaves it as it is). */
	private void sort(boolean notify) {
		if (sortOrder != kSortByName && sortOrder != kSortByDate)
			return;
		List<Object> l = items();
		Comparator<Object> c;
		if (sortOrder == kSortByName) {
			c = new Comparator<Object>() {
				public int compare(Object a, Object b) {
					File fa = fileOf(a), fb = fileOf(b);
					return (fa == null ? "" : fa.getName()).compareToIgnoreCase(fb == null ? "" : fb.getName());
				}
			};
		} else {
			c = new Comparator<Object>() {
				public int compare(Object a, Object b) {
					File fa = fileOf(a), fb = fileOf(b);
					long la = fa == null ? 0 : fa.lastModified(), lb = fb == null ? 0 : fb.lastModified();
					return la < lb ? -1 : la > lb ? 1 : 0;
				}
			};
		}
		Collections.sort(l, c);
		setModelItems(l);
		if (notify)
			fire("updateList", null, this);
	}

	private void setModelItems(List<Object> l) {
		model.clear();
		for (Object o : l)
			model.addElement(o);
	}

	/** Removes the selected pictures from the list. */
	public void deleteSelected() {
		int[] sel = getSelectedIndices();
		if (sel.length == 0)
			return;
		List<Object> removed = new ArrayList<Object>(sel.length);
		for (int i = sel.length - 1; i >= 0; i--) {
			removed.add(0, model.get(sel[i]));
			model.remove(sel[i]);
		}
		clearSelection();
		fire("removeImages", null, removed);
		fire("updateList", null, this);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if ("sortOrderChanged".equalsIgnoreCase(name)) {
			int order = ((Integer) evt.getNewValue()).intValue();
			if (order != sortOrder) {
				int old = sortOrder;
				sortOrder = order;
				fire("sortOrderChanged", Integer.valueOf(old), Integer.valueOf(order));
				sort(true);
			}
		} else if ("thumbSizeChanged".equalsIgnoreCase(name)) {
			ImagePanel.setScreenSize(((Number) evt.getNewValue()).doubleValue());
			updateCellSize();
			revalidate();
			repaint();
		}
	}

	// ---------------------------------------------------------------- mouse

	private void installMouse() {
		MouseAdapter m = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				int i = showVisualFeedback ? cellAt(e.getPoint()) : -1;
				if (i != mouseOverCell) {
					repaintCell(mouseOverCell);
					mouseOverCell = i;
					repaintCell(i);
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				repaintCell(mouseOverCell);
				mouseOverCell = -1;
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				int i = cellAt(e.getPoint());
				if (i < 0 || !showVisualFeedback)
					return;
				Rectangle cell = getCellBounds(i, i);
				Point p = new Point(e.getX() - cell.x, e.getY() - cell.y);
				File f = fileOf(model.get(i));
				int action = ImagePanel.intrepertClick(JImageList.this, i, p, f, null, null);
				if (action == ImagePanel.kRotateRight)
					rotate(i, 90);
				else if (action == ImagePanel.kRotateLeft)
					rotate(i, -90);
			}
		};
		addMouseListener(m);
		addMouseMotionListener(m);
	}

	private int cellAt(Point p) {
		int i = locationToIndex(p);
		if (i < 0)
			return -1;
		Rectangle r = getCellBounds(i, i);
		return r != null && r.contains(p) ? i : -1;
	}

	private void repaintCell(int i) {
		if (i >= 0 && i < model.size()) {
			Rectangle r = getCellBounds(i, i);
			if (r != null)
				repaint(r);
		}
	}

	/** Turns the picture of cell i by the degrees (a quarter turn either way). */
	private void rotate(int i, int degrees) {
		Object o = model.get(i);
		File f = fileOf(o);
		if (f == null)
			return;
		RotatedFile rf = (o instanceof RotatedFile) ? (RotatedFile) o : new RotatedFile(f);
		int r = (rf.getRotation() + degrees) % 360;
		rf.setRotation(r < 0 ? r + 360 : r);
		model.set(i, rf);
		fire("imageRotated", null, rf);
		fire("updateList", null, this);
	}

	// ---------------------------------------------------------------- drag and drop

	private void installDnD() {
		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				Object[] values = getSelectedValues();
				if (values.length == 0)
					return;
				List<Object> files = new ArrayList<Object>(values.length);
				for (Object v : values)
					files.add(v);
				Transferable t = new TransferableDataBlock(files, dge.getTriggerEvent());
				dge.startDrag(DragSource.DefaultMoveDrop, t, new DragSourceAdapter() {
					@Override
					public void dragDropEnd(DragSourceDropEvent dsde) {
						ListDndFeedback.endFeedback();
					}
				});
			}
		});
		new DropTarget(this, DnDConstants.ACTION_MOVE, new DropTargetAdapter() {
			@Override
			public void dragOver(DropTargetDragEvent dtde) {
				if (sortOrder != kSortByHand || !dtde.isDataFlavorSupported(TransferableDataBlock.kFlavor)) {
					dtde.rejectDrag();
					return;
				}
				dtde.acceptDrag(DnDConstants.ACTION_MOVE);
				if (showVisualFeedback)
					ListDndFeedback.showFeedback(JImageList.this, insertionIndex(dtde.getLocation()));
			}

			@Override
			public void dragExit(DropTargetEvent dte) {
				ListDndFeedback.endFeedback();
			}

			public void drop(DropTargetDropEvent dtde) {
				ListDndFeedback.endFeedback();
				if (sortOrder != kSortByHand || !dtde.isDataFlavorSupported(TransferableDataBlock.kFlavor)) {
					dtde.rejectDrop();
					return;
				}
				dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				try {
					TransferableDataBlock block = (TransferableDataBlock) dtde.getTransferable().getTransferData(
							TransferableDataBlock.kFlavor);
					moveTo(block.getFileList(), insertionIndex(dtde.getLocation()));
					dtde.dropComplete(true);
				} catch (Exception e) {
					Debug.debug(e);
					dtde.dropComplete(false);
				}
			}
		});
	}

	/** The index a drop at p inserts before: after the cell when p is on its right half. */
	private int insertionIndex(Point p) {
		int i = locationToIndex(p);
		if (i < 0)
			return model.size();
		Rectangle r = getCellBounds(i, i);
		return (r != null && p.x > r.x + r.width / 2) ? i + 1 : i;
	}

	/** Moves the items of this list that are in the dropped list to the index, keeping their order. */
	private void moveTo(List dropped, int index) {
		List<Object> l = items();
		List<Object> moving = new ArrayList<Object>();
		int before = 0;
		for (int i = 0; i < l.size(); i++) {
			if (dropped.contains(l.get(i))) {
				moving.add(l.get(i));
				if (i < index)
					before++;
			}
		}
		if (moving.isEmpty())
			return;
		l.removeAll(moving);
		int at = Math.max(0, Math.min(l.size(), index - before));
		l.addAll(at, moving);
		setModelItems(l);
		setSelectionInterval(at, at + moving.size() - 1);
		fire("updateList", null, this);
	}
}
