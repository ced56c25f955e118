package com.bridevik.utils;

/**
 * A printed product: the number the print lab knows it by and its name.
 */
public class Product {
	public final int product_id;
	public final String name;

	public Product(int productID, String productName) {
		this.product_id = productID;
		this.name = productName;
	}

	public int getProductID() {
		return product_id;
	}

	public String toString() {
		return name + " (" + product_id + ")";
	}
}
