/*
 * Shows picture borders from a PictureBorderDAO as thumbnails in a vertically scrolling list, with
 * a category combo in the toolbar. loadBorders resets the list and combo, refreshes the DAO, lists
 * the given categories and shows the borders of the first one. filter(String) later swaps the list
 * contents for another category's borders, reusing the DAO state that loadBorders loaded, and
 * resizes the list to fit them.
 */
package com.bridevik.photobook.ui;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.photobook.dao.PictureBorderDAO;
import com.bridevik.photobook.ui.common.ThumbnailListCellRenderer;
import com.bridevik.swing.dlborders.PictureBorder;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.ui.CategoryFilterCombo;
import com.bridevik.ui.Defaults;
import com.bridevik.ui.FilterCategories;
import com.bridevik.ui.FilterableDisplay;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ScrollPaneConstants;

/**
 * An imagebrowse browsePanel wrapped with a picture border centric user interface
 */
  
public class BrowseBordersPanel extends BrowsePanel implements FilterableDisplay {
		
	private static final long serialVersionUID = 1L;
	
	protected PictureBorderDAO dao = new PictureBorderDAO();	
	protected CategoryFilterCombo filterCombo = null; 
  
  /**
   * Creates but does not show the panel.
   */
  
	public BrowseBordersPanel() {
		super(true);
		
		// Starts with a fixed 165 by 1800 preferred size; only filter(String) recomputes the
		// height from the border count.
		getList().setPreferredSize(new Dimension(165, 1800));
		getScrollingList().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getScrollingList().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		setLayoutOrientation(JList.HORIZONTAL_WRAP);		
    	// The combo is built and added to the toolbar before showToolBar, so the toolbar is shown
    	// with its filter already in place.
    	setupDnD();
    	setRenderer(new ThumbnailListCellRenderer());
		getList().setSelectionBackground(Defaults.getDefaultElementBorderColor());
		setupFilterableDisplay();
		
		showToolBar();
	}
	
	/** populate list and categories
	 * 
	 * @param categories the category names; the first one is shown
	 */
	public void loadBorders(List<String> categories) {
		
		// Both the list and the combo are emptied first, so calling this again replaces the
		// earlier contents rather than adding to them.
		listModel.clear();
		filterCombo.removeAllItems();
		
		// Refreshes the DAO before any getBorders lookup; filter(String) reads from the same DAO
		// without refreshing it.
		dao.retrieveBorders();		
		int i = 0;
		String activeCategory = "";
		// Categories keep the caller's order, and the one at index 0 becomes the active category
		// whose borders are listed.
		for (String category : categories) {
			filterCombo.insertItemAt(category, i);
			if (i == 0) activeCategory = category;
			i++;
		}
		
		Vector<PictureBorder> borders = dao.getBorders(activeCategory);
		// A null result from the DAO leaves the list empty instead of failing.
		if (borders != null) {
			for (PictureBorder border : borders) {
				listModel.addElement(border);			
			}
		}
		
		filterCombo.setSelectedIndex(0);		
		getList().setSelectedIndex(0);
	}
	
	protected void setupFilterableDisplay(){
		filterCombo = new CategoryFilterCombo(this);

		filterCombo.setMaximumRowCount(20);

		getToolBar().add(SwingTools.wrapWithInset(filterCombo, 3));		
	}

	public void filter(Vector<FilterCategories.FilterCategory> filters) {
	}

	public void filter(FilterCategories.FilterCategory filter) {
	}

	public void filter(String filter) {
		
		listModel.clear();
		Vector<PictureBorder> borders = dao.getBorders(filter);
		
		if (borders != null) {
			for (PictureBorder border : borders) {
				listModel.addElement(border);			
			}		
			// Height assumes two thumbnails per row of 82 pixels, with one extra row; for example,
			// 9 borders give (9 / 2 + 1) * 82 = 410.
			getList().setPreferredSize(new Dimension(165, (((getList().getModel().getSize()) / 2) + 1)* 82));				
			getList().setSelectedIndex(0);
		}	
	}

	public FilterCategories getFilters() {
		return null;
	}

	public int getMode() {
		return 0;
	}

	public int getVisibleRowCount() {
		return 0;
	}

	public void setCategoryNameDisplay(String categoryName) {
	}

	/**
	 * Only String filters are applied; any other object is ignored.
	 */
	public void filter(Object filter) {
		if (filter instanceof String)
			filter((String) filter);
	}
}
