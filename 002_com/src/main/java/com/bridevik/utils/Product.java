package com.bridevik.utils;

/**
 * A printed product: the number the print lab knows it by and its name.
 */
public class Product {
	public final int product_id;
	public final String product_name;

	public Product(int productID, String productName) {
		this.product_id = productID;
		this.product_name = productName;
	}

	public int getProductID() {
		return product_id;
	}

	public String getProductName() {
		return product_name;
	}

	public String toString() {
		return product_name + " (" + product_id + ")";
	}
}
