package com.bridevik.photobook.domain;

/**
 * A book that can be ordered: a book type with the product id, its name, the family it belongs
 * to and the size shown to the user.
 */
public class BookProduct extends BookType
{
	private int productID;
	private String name = "";
	private String productFamily = null;

	public int getProductID()
	{
		return productID;
	}

	public void setProductID(int productID)
	{
		this.productID = productID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getProductFamily()
	{
		return productFamily;
	}

	public void setProductFamily(String productFamily)
	{
		this.productFamily = productFamily;
	}

	/** Width shown to the user, in whole inches or centimetres as the units say. */
	public float getDisplayedWidth()
	{
		return units == UNITS_METRIC ? Math.round(width * 2.54f) : Math.round(width);
	}

	public float getDisplayedHeight()
	{
		return units == UNITS_METRIC ? Math.round(height * 2.54f) : Math.round(height);
	}

	public String toString()
	{
		return name;
	}
}
