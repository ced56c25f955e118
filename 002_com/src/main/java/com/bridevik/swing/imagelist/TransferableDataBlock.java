package com.bridevik.swing.imagelist;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.Serializable;
import java.util.List;

/**
 * Files dragged out of an image list, with the input event that started the drag (its
 * modifiers tell a copy from a move). Inside the program it travels as itself; elsewhere as a
 * file list. A drop inside the program gets a copy made by serialization.
 */
public class TransferableDataBlock implements Transferable, Serializable {
	private static final long serialVersionUID = 1L;

	public static final DataFlavor kFlavor = new DataFlavor(TransferableDataBlock.class, TransferableDataBlock.class.getName());

	private final List fileList;
	private final InputEvent event;

	public TransferableDataBlock(List fileList, InputEvent event) {
		this.fileList = fileList;
		this.event = event;
	}

	public List getFileList() {
		return fileList;
	}

	public InputEvent getEvent() {
		return event;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { kFlavor, DataFlavor.javaFileListFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return kFlavor.equals(flavor) || DataFlavor.javaFileListFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (kFlavor.equals(flavor))
			return this;
		if (DataFlavor.javaFileListFlavor.equals(flavor))
			return fileList;
		throw new UnsupportedFlavorException(flavor);
	}
}
