package com.bridevik.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * A combo box of categories: choosing one narrows the display to it. When the display offers
 * its categories they fill the combo; else the display fills it.
 */
public class CategoryFilterCombo extends JComboBox {
	private static final long serialVersionUID = 1L;

	private final FilterableDisplay display;

	public CategoryFilterCombo(FilterableDisplay display) {
		super();
		this.display = display;
		FilterCategories filters = display.getFilters();
		if (filters != null)
			for (FilterCategories.FilterCategory c : filters)
				addItem(c);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				categoryChosen();
			}
		});
	}

	private void categoryChosen() {
		Object item = getSelectedItem();
		if (item == null)
			return;
		display.setCategoryNameDisplay(item.toString());
		if (item instanceof FilterCategories.FilterCategory)
			display.filter((FilterCategories.FilterCategory) item);
		else
			display.filter(item);
	}
}
