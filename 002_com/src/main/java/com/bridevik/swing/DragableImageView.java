/*
 * Lets files move in and out of the view by drag and drop. A dropped file list is either shown as
 * the new picture or passed on as a list event. A drag that starts on the view carries its current
 * file as a one-entry file list.
 */
package com.bridevik.swing;

import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * An ImageView that takes pictures dropped on it and can be dragged out as its file. One
 * dropped file replaces the shown picture and fires "updatefilename"; several fire
 * SmartImageView.kImageListDropped with the list as new value.
 */
public class DragableImageView extends ImageView {
	private static final long serialVersionUID = 1L;

	public static final String kUpdateFileName = "updatefilename";

	public DragableImageView(Dimension d, File f, BufferedImage bi, int rotation) {
		super(d, f, bi, rotation);
		new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetDragEvent dtde) {
				// Drags without a file list are refused from the start, so the cursor shows that
				// no drop is possible.
				if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
					dtde.acceptDrag(DnDConstants.ACTION_COPY);
				else
					dtde.rejectDrag();
			}

			public void drop(DropTargetDropEvent dtde) {
				dropped(dtde);
			}
		}, true);
		DragSource ds = DragSource.getDefaultDragSource();
		ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				// With no file there is nothing to export, so the gesture is ignored.
				if (GetFile() != null)
					dge.startDrag(DragSource.DefaultCopyDrop, new FileTransferable(GetFile()));
			}
		});
	}

	private void dropped(DropTargetDropEvent dtde) {
		// The flavour is checked again here because the drop must be refused before acceptDrop is
		// called.
		if (!dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			dtde.rejectDrop();
			return;
		}
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		try {
			List<?> files = (List<?>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			// Only a list of exactly one File replaces the picture. An empty list, or one whose
			// single entry is not a File, fires nothing, yet the drop is still reported as
			// successful. A list of 3 files goes to the list event.
			if (files.size() == 1 && files.get(0) instanceof File) {
				// The old file is read before SetFile replaces it, so listeners get both old and
				// new values.
				File old = GetFile();
				SetFile((File) files.get(0));
				firePropertyChange(kUpdateFileName, old, GetFile());
			} else if (files.size() > 1) {
				firePropertyChange(SmartImageView.kImageListDropped, null, files);
			}
			dtde.dropComplete(true);
		} catch (Exception e) {
			Debug.debug(e);
			dtde.dropComplete(false);
		}
	}

	/** The view's file as a one-entry file list. */
	private static class FileTransferable implements Transferable {
		private final File file;

		FileTransferable(File file) {
			this.file = file;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { DataFlavor.javaFileListFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return DataFlavor.javaFileListFlavor.equals(flavor);
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor))
				throw new UnsupportedFlavorException(flavor);
			return Collections.singletonList(file);
		}
	}
}
