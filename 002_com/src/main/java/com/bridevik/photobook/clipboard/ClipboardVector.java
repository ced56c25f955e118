/*
 * Carries page items cut or copied in the photo book editor through a Java clipboard under a
 * single data flavour of its own.
 */
package com.bridevik.photobook.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/**
 * The page items put on the photo book clipboard by cut or copy.
 */
public class ClipboardVector implements Transferable
{
	/**
	 * The flavour's representation class is this class, so getTransferData hands back the whole
	 * wrapper rather than the vector inside it.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(ClipboardVector.class, "Photo book items");

	private Vector data = new Vector();

	public Vector getData()
	{
		return data;
	}

	public void setData(Vector data)
	{
		// Null becomes an empty vector, so getData and isEmpty never see null.
		this.data = data == null ? new Vector() : data;
	}

	public boolean isEmpty()
	{
		return data.isEmpty();
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { FLAVOR };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return this;
	}
}
