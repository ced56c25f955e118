package com.bridevik.ui;

import java.util.Vector;

/**
 * The categories a filterable display can be narrowed to.
 */
public class FilterCategories extends Vector<FilterCategories.FilterCategory> {
	private static final long serialVersionUID = 1L;

	/**
	 * One category, known by its name.
	 */
	public static class FilterCategory {
		private final String name;

		public FilterCategory(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
