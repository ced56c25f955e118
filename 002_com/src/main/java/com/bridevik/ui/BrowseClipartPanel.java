/*
 * Shows clipart images as a vertical thumbnail list with fixed-size cells and a category combo in
 * the toolbar. setClipartDirectory must be called before loadClipart, which has the ClipartDAO
 * scan that directory, refills the combo with the sorted category names and lists the files of the
 * first one. filter(Object) relists only the files of a given category name.
 */
package com.bridevik.ui;

import com.dordefen.shared.swing.SwingTools;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ClipArt;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.awt.Dimension;
import java.io.File;
import java.util.Set;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ScrollPaneConstants;

public class BrowseClipartPanel extends BrowsePanel implements FilterableDisplay{
	private static final long serialVersionUID = 1L;
	
	ClipartDAO dao = new ClipartDAO();
	CategoryFilterCombo	filterCombo = null;
	
	/**
	 * Order matters here: screenSize is set before setRenderer reads it, and
	 * setupFilterableDisplay creates the combo that loadClipart and filter use.
	 */
	public BrowseClipartPanel() {
		super(true);
		
		screenSize = new Dimension(72, 72);
		getScrollingList().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		getScrollingList().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		setLayoutOrientation(JList.VERTICAL);

		setupDnD();
		setRenderer();
		setupFilterableDisplay();
		showToolBar();

	}

	/**
	 * The category set is sorted, so the name at index 0 is the one listed; with Animals and Food,
	 * Animals is shown. If its lookup yields null, the list is left empty and neither selection is
	 * set. dao.loadClipart throws when no directory was set.
	 */
	public void loadClipart() {
		listModel.clear();
		filterCombo.removeAllItems();

		dao.loadClipart();
		
		Set<String> categories = dao.getClipartCategories();
		String activeCategory = "";
		int i=0;
		for (String category : categories) {
			filterCombo.insertItemAt(category, i);
			if ( i == 0 )
				activeCategory = category;
			i++;
		}
		
		Vector<File> currentClipart = dao.getClipartFiles(activeCategory);
		if ( currentClipart != null ) {			
			for (File file : currentClipart) {				
				listModel.addElement(new ClipArt(file));
			}
			
			filterCombo.setSelectedIndex(0);
			getList().setSelectedIndex(0);			
		}
	}

	/**
	 * The provider maps each list value to its image file, and any value that is not a ClipArt
	 * renders with no file. Cells get a fixed size only when the renderer reports a positive
	 * width.
	 */
	protected void setRenderer() {
		ImageListCellRenderer renderer = null;
		renderer = new ImageListCellRenderer(new ListCellValueProvider() {
			public File getDisplayFile(Object value) {
				if ( value != null && value instanceof ClipArt )
					return ((ClipArt)value).getCaFile();
				
				return null;
			}
		});
		renderer.setScreenSize(screenSize);
		getList().setCellRenderer(renderer);
		Dimension cellSize = renderer.getScreenSize();
		if (cellSize.width > 0) {
			dataList.setFixedCellHeight(cellSize.height);
			dataList.setFixedCellWidth(cellSize.width);		
		}		
	}
	
	public void setClipartDirectory(File file) {
		dao.setClipartDir(file);
	}

	private void setupFilterableDisplay() {
		filterCombo = new CategoryFilterCombo(this);
		filterCombo.setMaximumRowCount(20);
		getToolBar().add(SwingTools.wrapWithInset(filterCombo, 3));		
	}

	@Override
	public void filter(Vector<FilterCategories.FilterCategory> filters) {
		
	}

	@Override
	public void filter(FilterCategories.FilterCategory filter) {
		
	}

	@Override
	public FilterCategories getFilters() {
		return null;
	}

	@Override
	public int getMode() { return 0; }

	@Override
	public int getVisibleRowCount() { return 0; }

	@Override
	public void setCategoryNameDisplay(String categoryName) {}

	/**
	 * The list is cleared first, so a name with no category leaves it empty; otherwise the first
	 * row is selected.
	 */
	public void filter(String filter) {
		listModel.clear();

		Vector<File> currentClipart = dao.getClipartFiles(filter);
		if ( currentClipart != null ) {			
			for (File file : currentClipart) {				
				listModel.addElement(new ClipArt(file));
			}
			
			getList().setSelectedIndex(0);			
		}
	}

	@Override
	public void filter(Object filter) {
		if ( filter instanceof String )
			filter((String)filter);		
	}
}
