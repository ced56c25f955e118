package com.bridevik.photobook.dao;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.swing.dlborders.PictureBorder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads the picture borders from borders.txt in the photo book data folder. One border a line:
 * category|name|image file (relative to the data folder)|thickness.
 */
public class PictureBorderDAO
{
	private Map<String, Vector<PictureBorder>> borders = new LinkedHashMap<String, Vector<PictureBorder>>();

	/** Reads all borders, grouped by category, replacing what was read before. */
	public void retrieveBorders()
	{
		borders.clear();
		for (String[] f : ProductFamilyDAO.readRecords("borders.txt"))
		{
			if (f.length < 4)
				continue;
			Vector<PictureBorder> list = borders.get(f[0]);
			if (list == null)
			{
				list = new Vector<PictureBorder>();
				borders.put(f[0], list);
			}
			list.add(new PictureBorder(f[1], new File(PhotoBookApp.getDataFolder(), f[2]), Integer.parseInt(f[3])));
		}
	}

	/** The borders of the category read by retrieveBorders, or null for an unknown category. */
	public Vector<PictureBorder> getBorders(String category)
	{
		return borders.get(category);
	}

	/** The categories read by retrieveBorders, in the order of the file. */
	public List<String> getCategories()
	{
		return new ArrayList<String>(borders.keySet());
	}

	/** The border of the name in any category, reading the borders first if none were read; null when unknown. */
	public PictureBorder getBorder(String name)
	{
		if (borders.isEmpty())
			retrieveBorders();
		for (Vector<PictureBorder> list : borders.values())
			for (PictureBorder border : list)
				if (border.getText().equals(name))
					return border;
		return null;
	}
}
