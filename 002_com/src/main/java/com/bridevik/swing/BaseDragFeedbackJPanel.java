package com.bridevik.swing;

import com.dordefen.shared.util.Debug;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.File;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel that pictures can be dropped on. While something is dragged over it, subclasses get
 * dragOverFeedback with the mouse location; on a drop they get dropAction with the first file
 * dropped (null when the dragged object carries no file) and the dragged object itself. Objects
 * dragged inside the program come as themselves, others as a file list.
 */
public abstract class BaseDragFeedbackJPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final String kLocalObjectMime = DataFlavor.javaJVMLocalObjectMimeType;

	/** Makes the panel a drop target. */
	protected void installDarAndDrop() {
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetDragEvent dtde) {
				dtde.acceptDrag(DnDConstants.ACTION_COPY);
			}

			@Override
			public void dragOver(DropTargetDragEvent dtde) {
				dtde.acceptDrag(DnDConstants.ACTION_COPY);
				dragOverFeedback(dtde.getLocation(), getDraggedObject(dtde.getTransferable()));
			}

			@Override
			public void dragExit(DropTargetEvent dte) {
				// A point far outside the panel tells the subclass the drag has left.
				dragOverFeedback(new Point(-10000, -10000), null);
			}

			public void drop(DropTargetDropEvent dtde) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				Object o = getDraggedObject(dtde.getTransferable());
				if (o == null) {
					dtde.dropComplete(false);
					return;
				}
				dropAction(fileOf(o), o, dtde.getLocation());
				dtde.dropComplete(true);
			}
		}, true);
	}

	/** The object dragged: the program's own object when it comes from inside, else a file list. */
	protected Object getDraggedObject(Transferable t) {
		try {
			DataFlavor local = new DataFlavor(kLocalObjectMime);
			if (t.isDataFlavorSupported(local))
				return t.getTransferData(local);
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
				return t.getTransferData(DataFlavor.javaFileListFlavor);
		} catch (Exception e) {
			Debug.debug(e);
		}
		return null;
	}

	/** The dropped file: the object itself, or the first file of a list; else null. */
	protected File fileOf(Object o) {
		if (o instanceof File)
			return (File) o;
		if (o instanceof List && !((List<?>) o).isEmpty() && ((List<?>) o).get(0) instanceof File)
			return (File) ((List<?>) o).get(0);
		return null;
	}

	/** Something was dropped at location (in this panel's coordinates). */
	protected abstract void dropAction(File file, Object draggedObject, Point location);

	/** Something is dragged over location (in this panel's coordinates). */
	protected abstract void dragOverFeedback(Point location, Object o);
}
