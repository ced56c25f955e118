package com.bridevik.photobook.dao;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.ProductFamily;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads the book products and their families from products.txt in the photo book data folder.
 * One product a line: id|name|family|orientation|width|height|minPages|maxPages|coverType|
 * coverMaterial|spineEditable|units (sizes in inches; '#' starts a comment).
 */
public class ProductFamilyDAO
{
	/**
	 * The lines of a data file split at '|', without blank and comment lines; empty when the
	 * file is missing.
	 */
	static Vector<String[]> readRecords(String fileName)
	{
		Vector<String[]> result = new Vector<String[]>();
		File file = new File(PhotoBookApp.getDataFolder(), fileName);
		if (!file.exists())
			return result;
		BufferedReader in = null;
		try
		{
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\|", -1);
				for (int i = 0; i < fields.length; i++)
					fields[i] = fields[i].trim();
				result.add(fields);
			}
		}
		catch (Exception e)
		{
			PhotoBookApp.getLogger().error("Cannot read " + file, e);
		}
		finally
		{
			try { if (in != null) in.close(); } catch (Exception ignore) { }
		}
		return result;
	}

	public Vector<BookProduct> getProducts()
	{
		Vector<BookProduct> result = new Vector<BookProduct>();
		for (String[] f : readRecords("products.txt"))
		{
			if (f.length < 12)
				continue;
			BookProduct p = new BookProduct();
			p.setProductID(Integer.parseInt(f[0]));
			p.setName(f[1]);
			p.setProductFamily(f[2].length() == 0 ? null : f[2]);
			p.setOrientation(Integer.parseInt(f[3]));
			p.setWidth(Float.parseFloat(f[4]));
			p.setHeight(Float.parseFloat(f[5]));
			p.setMinPages(Integer.parseInt(f[6]));
			p.setMaxPages(Integer.parseInt(f[7]));
			p.setCoverType(new BookType.CoverType(Integer.parseInt(f[8]), Integer.parseInt(f[9])));
			p.setSpine(new BookType.Spine(Boolean.parseBoolean(f[10]), 0.25f, 0.005f));
			p.setUnits(Integer.parseInt(f[11]));
			result.add(p);
		}
		return result;
	}

	/** The product with the id, or the first product when there is none with it. */
	public BookProduct getProduct(int productID)
	{
		Vector<BookProduct> products = getProducts();
		for (BookProduct p : products)
			if (p.getProductID() == productID)
				return p;
		return products.isEmpty() ? null : products.firstElement();
	}

	public Vector<ProductFamily> getFamilies()
	{
		Vector<ProductFamily> result = new Vector<ProductFamily>();
		for (BookProduct p : getProducts())
		{
			if (p.getProductFamily() == null)
				continue;
			ProductFamily family = null;
			for (ProductFamily f : result)
				if (f.getName().equalsIgnoreCase(p.getProductFamily()))
					family = f;
			if (family == null)
			{
				family = new ProductFamily(p.getProductFamily());
				result.add(family);
			}
			family.getProductIDs().add(Integer.valueOf(p.getProductID()));
		}
		return result;
	}

	public boolean isFamilyDefined()
	{
		return !getFamilies().isEmpty();
	}

	/** The family the product's id belongs to, or null. */
	public ProductFamily getFamilyForProduct(BookProduct product)
	{
		for (ProductFamily f : getFamilies())
			if (f.contains(product.getProductID()))
				return f;
		return null;
	}
}
