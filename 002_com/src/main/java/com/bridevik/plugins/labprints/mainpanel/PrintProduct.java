package com.bridevik.plugins.labprints.mainpanel;

import com.dordefen.shared.util.MyMap;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * One product the lab prints, as listed in the lab's data: its name, the two categories it is
 * filed under (category1 is the kind, for example "Prints"; category2 the paper, for example
 * "Glossy"), its price in cents, its size in inches, the lab's product code and the keys of the
 * borders it may carry ("_1_2_"). The product keeps the map it was read from, so it can be stored
 * with an order item and rebuilt from it.
 */
public class PrintProduct
{
	private final MyMap values = new MyMap();

	/**
	 * @param product the product's map from the lab's data (or from a stored order item); copied,
	 * so later changes to it do not reach this product
	 */
	public PrintProduct(Map product)
	{
		if (product != null)
			values.putAll(product);
	}

	public String getName()
	{
		return values.getString("name", "");
	}

	public String getCategory1()
	{
		return values.getString("category1", "");
	}

	public String getCategory2()
	{
		return values.getString("category2", "");
	}

	/** The lab's code of the product. */
	public String getProductID()
	{
		return values.getString("productID", getName());
	}

	/** The price of one print, in cents. */
	public int getPrice()
	{
		Object price = values.get("price");
		return price instanceof Number ? ((Number) price).intValue() : 0;
	}

	/** The print's width in inches. */
	public float getWidth()
	{
		return getFloat("width");
	}

	/** The print's height in inches. */
	public float getHeight()
	{
		return getFloat("height");
	}

	private float getFloat(String key)
	{
		Object v = values.get(key);
		return v instanceof Number ? ((Number) v).floatValue() : 0f;
	}

	/** The keys of the borders the product allows, each between underscores; null for none. */
	public String getBorders()
	{
		return values.getString("borders", null);
	}

	/** A copy of the product's map, for storing with an order item. */
	public Map toMap()
	{
		MyMap result = new MyMap();
		result.putAll(values);
		return result;
	}

	/** Every value of the product as "key=value" pairs in key order, for logs. */
	public String toParamString()
	{
		StringBuffer buf = new StringBuffer("PrintProduct[");
		Map sorted = new TreeMap(values);
		for (Iterator it = sorted.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			buf.append(e.getKey()).append('=').append(e.getValue());
			if (it.hasNext())
				buf.append(", ");
		}
		return buf.append(']').toString();
	}

	/** Shows the product by its name, as the combo boxes list it. */
	public String toString()
	{
		return getName();
	}

	/**
	 * Two products are the same product when their categories and names match, ignoring case.
	 */
	public boolean equals(Object o)
	{
		if (!(o instanceof PrintProduct))
			return false;
		PrintProduct p = (PrintProduct) o;
		return getCategory1().equalsIgnoreCase(p.getCategory1())
			&& getCategory2().equalsIgnoreCase(p.getCategory2())
			&& getName().equalsIgnoreCase(p.getName());
	}

	public int hashCode()
	{
		return (getCategory1() + "/" + getCategory2() + "/" + getName()).toLowerCase().hashCode();
	}

	/**
	 * Orders products by print area, smallest first, then by name.
	 */
	public static Comparator<PrintProduct> getComparator()
	{
		return new Comparator<PrintProduct>() {
			public int compare(PrintProduct a, PrintProduct b)
			{
				int result = Float.compare(a.getWidth() * a.getHeight(), b.getWidth() * b.getHeight());
				return result != 0 ? result : a.getName().compareToIgnoreCase(b.getName());
			}
		};
	}
}
