package com.bridevik.photobook.domain;

import java.util.Vector;

/**
 * A named group of book products (for example all hard cover books) and the ids of its products.
 */
public class ProductFamily
{
	private String name;
	private Vector<Integer> productIDs = new Vector<Integer>();

	public ProductFamily(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Vector<Integer> getProductIDs()
	{
		return productIDs;
	}

	public boolean contains(int productID)
	{
		return productIDs.contains(Integer.valueOf(productID));
	}
}
