package com.bridevik.photobook;

import com.bridevik.photobook.dao.ProductFamilyDAO;
import com.bridevik.photobook.domain.BookProduct;

import java.util.Vector;

/**
 * The photo album plug-in: photo books made of the products of the "Album" family, kept apart
 * from the other books.
 */
public class PhotoAlbumMPCPlugin extends PhotoBookMPCPlugin
{
	public static final String FAMILY = "Album";

	public PhotoAlbumMPCPlugin()
	{
		super("PhotoAlbum", "My Photo Albums", "Albums");
	}

	protected Vector<BookProduct> getProducts()
	{
		Vector<BookProduct> result = new Vector<BookProduct>();
		for (BookProduct p : new ProductFamilyDAO().getProducts())
			if (FAMILY.equalsIgnoreCase(p.getProductFamily()))
				result.add(p);
		return result;
	}
}
