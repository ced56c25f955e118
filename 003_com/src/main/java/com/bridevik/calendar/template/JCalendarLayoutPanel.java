/*
 * Builds a tabbed chooser of page layouts. load reads the layouts list from the settings file,
 * keeps the entries for the requested product, and groups them into one thumbnail browse panel per
 * category, creating each panel the first time its category appears. Each entry becomes a
 * LayoutInfo that holds its thumbnail and layout file, and the inner panel draws that entry by its
 * thumbnail. reload rebuilds every tab and then restores the previous tab index if it is still in
 * range.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.safe.SafeJTabbedPane;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.awt.Font;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.UIManager;

/**
 * Tabs of page layouts for the current calendar product, one tab per category. The layouts are
 * listed in calendarlayouts.xml in the layouts folder; each entry names its category, product ID,
 * thumbnail and layout file (relative to that folder). Thumbnails can be dragged onto a page.
 */
public class JCalendarLayoutPanel extends SafeJTabbedPane
{
	/**
	 * Applied to each category panel that load creates, so rebuilt tabs keep the same list
	 * orientation.
	 */
	private final int fLayoutOrientation;

	public JCalendarLayoutPanel(Number productID, int layoutOrientation)
	{
		fLayoutOrientation = layoutOrientation;
		Font f = UIManager.getFont("Menu.font");
		if (f != null)
			setFont(f);
		load(productID);
	}

	/** Lists the layouts of another product, keeping the selected tab where possible. */
	public void reload(Number productID)
	{
		// Read before load clears the tabs; if the new product has fewer tabs, the old index is
		// dropped.
		int index = getSelectedIndex();
		load(productID);
		if (index >= 0 && index < getTabCount())
			setSelectedIndex(index);
		repaint();
	}

	private void load(Number productID)
	{
		// Clears the existing tabs so a reload replaces them instead of appending.
		removeAll();
		// A LinkedHashMap keeps categories in the order their first entry appears in the file, and
		// that becomes the tab order.
		Map categories = new LinkedHashMap();
		File folder = Environment.getLayoutFolder();
		try
		{
			File list = Environment.getCalendarLayoutsFile();
			if (list.exists())
			{
				MySettings props = MySettings.factoryMethod();
				props.load(list);
				int i = 0;
				// Entries are keyed layout0, layout1 and so on, and the loop stops at the first
				// missing index, so any entry after a gap is never read.
				for (Object o = props.get("layout" + i); o != null; o = props.get("layout" + (++i)))
				{
					Map entry = (Map) o;
					Object pid = entry.get("productID");
					// A null productID keeps every entry, as does an entry whose productID is
					// missing or not a Number; otherwise only matching IDs are kept.
					if (productID != null && pid instanceof Number && ((Number) pid).intValue() != productID.intValue())
						continue;
					String category = (String) entry.get("category");
					if (category == null)
						category = "Layouts";
					File thumb = new DebugFile(folder, (String) entry.get("thumbnail"));
					File layout = new DebugFile(folder, (String) entry.get("layout"));
					BrowsePanel panel = (BrowsePanel) categories.get(category);
					if (panel == null)
					{
						panel = new LayoutBrowsePanel();
						panel.setLayoutOrientation(fLayoutOrientation);
						categories.put(category, panel);
					}
					panel.getData().addElement(new LayoutInfo(thumb, layout));
				}
			}
		}
		catch (Exception e)
		{
			// A failure stops the scan, but the categories gathered up to that point still get
			// their tabs below.
			Debug.debug(e);
		}
		for (Iterator it = categories.keySet().iterator(); it.hasNext();)
		{
			String category = (String) it.next();
			BrowsePanel panel = (BrowsePanel) categories.get(category);
			// Called only after the panel holds all of its entries.
			panel.setupDnD();
			// The title key is ChooserDialog. plus the category with its spaces removed, so "Two
			// Photos" looks up ChooserDialog.TwoPhotos; the category text is the fallback.
			addTab(Messages.getStringWithDefault("ChooserDialog." + category.replaceAll(" ", ""), category), panel);
		}
	}

	/** Shows a LayoutInfo by its thumbnail. */
	private class LayoutBrowsePanel extends BrowsePanel
	{
		protected void setRenderer()
		{
			// The renderer shows the thumbnail file of each cell; a value that is not a LayoutInfo
			// gets no file.
			ImageListCellRenderer renderer = new ImageListCellRenderer(new ListCellValueProvider()
			{
				public File getDisplayFile(Object value)
				{
					return value instanceof LayoutInfo ? ((LayoutInfo) value).getThumbnail() : null;
				}
			});
			renderer.setCache(this.cache);
			renderer.setScreenSize(screenSize);
			dataList.setCellRenderer(renderer);
		}
	}
}
