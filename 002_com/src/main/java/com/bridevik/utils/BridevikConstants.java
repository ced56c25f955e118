/*
 * Holds the print lab's job types and products as shared constants, each tied to the number the
 * lab uses for it. A JobType pairs such a number with a display name, and products are built the
 * same way from a number and a name.
 */
package com.bridevik.utils;

/**
 * The products the print lab makes and the kinds of job sent to it, as the lab numbers them.
 */
public interface BridevikConstants {

	/** A kind of print job, by the number the lab knows it by. */
	public static class JobType {
		/**
		 * Final and set only by the constructor, so each constant keeps its number and name for
		 * the life of the program.
		 */
		public final int id;
		public final String name;

		public JobType(int id, String name) {
			this.id = id;
			this.name = name;
		}

		/**
		 * Returns the name, so a JobType shown in a Swing list or joined into text reads, for
		 * example, "PhotoBook".
		 */
		public String toString() {
			return name;
		}
	}

	/** The line separator of this system, for the text reports of products and layouts. */
	public static final String newline = System.getProperty("line.separator");

	/**
	 * Job type numbers run 1 to 5 in declared order. They are a separate numbering from the
	 * project types in ExportImportPackage: a photo book is job type 3 here but project type 2
	 * there.
	 */
	public static final JobType kJOBTYPE_CALENDAR = new JobType(1, "Calendar");
	public static final JobType kJOBTYPE_CARDS = new JobType(2, "Cards");
	public static final JobType kJOBTYPE_PHOTOBOOK = new JobType(3, "PhotoBook");
	public static final JobType kJOBTYPE_LAB_PRINTS = new JobType(4, "LabPrints");
	public static final JobType kJOBTYPE_GalleryWrap = new JobType(5, "GalleryWrap");

	// Calendars
	public static final Product kProduct_8_5x11_Calendar = new Product(1, "8.5 x 11 Calendar");
	/**
	 * Calendar products take numbers 1 to 8.
	 */
	public static final Product kProduct_8_5x11_Calendar_Small = new Product(2, "8.5 x 11 Calendar Small");
	public static final Product kProduct_11x17_Calendar = new Product(3, "11 x 17 Calendar");
	public static final Product kProduct_12x18_Calendar = new Product(4, "12 x 18 Calendar");
	public static final Product kProduct_A4_Calendar_Small = new Product(5, "A4 Calendar Small");
	public static final Product kProduct_A3_Center_Calendar = new Product(6, "A3 Center Calendar");
	public static final Product kProduct_A3_Calendar = new Product(7, "A3 Calendar");
	public static final Product kProduct_Desktop_CD_Calendar = new Product(8, "Desktop CD Calendar");

	// Cards
	public static final Product kProduct_Card_4_x_6_Folded_Box_of_24 = new Product(20, "4 x 6 Folded Cards, Box of 24");
	/**
	 * Card products take 20 to 26, then 69 and 68.
	 */
	public static final Product kProduct_Card_4_x_6_Postcard_Box_of_24 = new Product(21, "4 x 6 Postcards, Box of 24");
	public static final Product kProduct_Card_5_x_7_Folded_Box_of_24 = new Product(22, "5 x 7 Folded Cards, Box of 24");
	public static final Product kProduct_Card_5_x_7_Postcard_Box_of_24 = new Product(23, "5 x 7 Postcards, Box of 24");
	public static final Product kProduct_Card_BuisnessBox_of_36 = new Product(24, "Business Cards, Box of 36");
	public static final Product kProduct_Card_Wallet_Box_of_36 = new Product(25, "Wallet Cards, Box of 36");
	public static final Product kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24 = new Product(26, "Mini Z-Card 4 x 8, Box of 24");
	public static final Product kProduct_Card_TradingCardsBox = new Product(69, "Trading Cards Box");
	/**
	 * Playing cards (68) come after trading cards (69), so product numbers do not follow the order
	 * of declaration.
	 */
	public static final Product kProduct_Card_PlayingCardsBox = new Product(68, "Playing Cards Box");

	// Prints
	public static final Product kProduct_Lab_Prints = new Product(40, "Lab Prints");
}
