package com.bridevik.framework.utils;

import java.io.File;
import java.text.NumberFormat;

/**
 * Settings of an in-store (kiosk) installation: whether the program runs in a store, the folder
 * the store's print system takes jobs from, and the prices shown on the local invoice. They come
 * from the private-label settings. The store licence is granted by the store system, which this
 * installation has none of, so hasLicense refuses.
 */
public class InStoreManager {

	public static boolean inStoreSystem() {
		return PrivateLabelManager.inStoreSystem();
	}

	/** The folder the store's print system collects jobs from; made when missing. */
	public static File getJobDropFolder() {
		File folder = new File(PrivateLabelManager.getString("InStoreJobDropFolder", "jobs"));
		if (!folder.exists())
			folder.mkdirs();
		return folder;
	}

	/** True only when the store system has licensed this station; never here. */
	public static boolean hasLicense() {
		return false;
	}

	/**
	 * The price, as shown to the customer, of qty copies of a product of the given page count:
	 * base price per copy ("Price_&lt;id&gt;", in cents) plus a price per page
	 * ("PagePrice_&lt;id&gt;", in cents).
	 */
	public static String getPrice(int productID, int pages, int qty) {
		int unit = PrivateLabelManager.getInt("Price_" + productID, 0)
				+ pages * PrivateLabelManager.getInt("PagePrice_" + productID, 0);
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		return format.format(unit * (long) qty / 100.0);
	}
}
