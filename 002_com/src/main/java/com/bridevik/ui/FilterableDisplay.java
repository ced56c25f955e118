package com.bridevik.ui;

import java.util.Vector;

/**
 * A display whose items can be narrowed to categories; a CategoryFilterCombo drives it.
 */
public interface FilterableDisplay {
	/** Shows the items of all the given categories. */
	void filter(Vector<FilterCategories.FilterCategory> filters);

	/** Shows the items of one category. */
	void filter(FilterCategories.FilterCategory filter);

	/** Shows the items of the category the object names (the combo's selected item). */
	void filter(Object filter);

	/** The categories offered; null when the display fills its combo itself. */
	FilterCategories getFilters();

	int getMode();

	int getVisibleRowCount();

	void setCategoryNameDisplay(String categoryName);
}
