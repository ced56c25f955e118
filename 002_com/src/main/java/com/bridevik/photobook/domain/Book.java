package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;

import java.util.Map;
import java.util.Vector;

/**
 * A photo book: its product (size, cover, spine), its pages in order from the front cover
 * (number 0) through the regular pages (1..n) to the back cover (number 1000), its spine page
 * and the theme it was made from.
 */
public class Book
{
	private BookProduct product;
	private Vector<Page> pages = new Vector<Page>();
	private Page spine = null;
	private String themeName = null;
	private boolean validateOnLoad = true;

	public BookProduct getProduct()
	{
		return product;
	}

	public void setProduct(BookProduct product)
	{
		this.product = product;
	}

	/** The product seen as its geometry. */
	public BookType getType()
	{
		return product;
	}

	public Vector<Page> getPages()
	{
		return pages;
	}

	public void setPages(Vector<Page> pages)
	{
		this.pages = pages;
	}

	public int getPageCount()
	{
		return pages.size();
	}

	/** The page with the given number, or null. */
	public Page getPage(int number)
	{
		for (Page page : pages)
			if (page.getNumber() == number)
				return page;
		if (spine != null && spine.getNumber() == number)
			return spine;
		return null;
	}

	/**
	 * Puts the page in the book by its number: it replaces the page with that number, the back
	 * cover stays last and any other page goes before the back cover.
	 */
	public void setPage(Page page)
	{
		for (int i = 0; i < pages.size(); i++)
		{
			if (pages.get(i).getNumber() == page.getNumber())
			{
				pages.set(i, page);
				return;
			}
		}
		if (page.getNumber() == Page.SPINE_NUMBER)
		{
			spine = page;
			return;
		}
		Page back = getBackCover();
		if (back != null && page.getNumber() != Page.BACK_COVER_NUMBER)
			pages.add(pages.indexOf(back), page);
		else
			pages.add(page);
	}

	public Page getFrontCover()
	{
		return getPage(Page.FRONT_COVER_NUMBER);
	}

	public Page getBackCover()
	{
		return getPage(Page.BACK_COVER_NUMBER);
	}

	public Page removeFrontCover()
	{
		Page page = getFrontCover();
		if (page != null)
			pages.remove(page);
		return page;
	}

	public Page removeBackCover()
	{
		Page page = getBackCover();
		if (page != null)
			pages.remove(page);
		return page;
	}

	/** The pages between the covers, in order. */
	public Vector<Page> getRegularPages()
	{
		Vector<Page> result = new Vector<Page>();
		for (Page page : pages)
			if (page.getNumber() != Page.FRONT_COVER_NUMBER && page.getNumber() != Page.BACK_COVER_NUMBER)
				result.add(page);
		return result;
	}

	public Page getSpine()
	{
		return spine;
	}

	public void setSpine(Page spine)
	{
		this.spine = spine;
	}

	public String getThemeName()
	{
		return themeName;
	}

	public void setThemeName(String themeName)
	{
		this.themeName = themeName;
	}

	public boolean isValidateOnLoad()
	{
		return validateOnLoad;
	}

	public void setValidateOnLoad(boolean validateOnLoad)
	{
		this.validateOnLoad = validateOnLoad;
	}

	/**
	 * The page sizes are in points (1/72 inch): covers take the product size, inner pages the
	 * corrected size and the spine its width for the current page count.
	 */
	public void sizePages()
	{
		if (product == null)
			return;
		for (Page page : pages)
		{
			if (page.getNumber() == Page.FRONT_COVER_NUMBER || page.getNumber() == Page.BACK_COVER_NUMBER)
			{
				page.setWidth(product.getWidth() * 72f);
				page.setHeight(product.getHeight() * 72f);
			}
			else
			{
				page.setWidth(product.getCorrectedWidth() * 72f);
				page.setHeight(product.getCorrectedHeight() * 72f);
			}
		}
		if (spine != null)
		{
			spine.setWidth(product.getSpine().getWidth(getRegularPages().size()) * 72f);
			spine.setHeight(product.getHeight() * 72f);
		}
	}

	/**
	 * An empty book of the product: covers, the minimum number of regular pages and a spine.
	 */
	public static Book createBook(BookProduct product)
	{
		Book book = new Book();
		book.setProduct(product);
		Page front = new Page();
		front.setNumber(Page.FRONT_COVER_NUMBER);
		front.setType(Page.FRONT_COVER);
		book.getPages().add(front);
		for (int i = 1; i <= product.getMinPages(); i++)
		{
			Page page = new Page();
			page.setNumber(i);
			page.setType(Page.REGULAR);
			book.getPages().add(page);
		}
		Page back = new Page();
		back.setNumber(Page.BACK_COVER_NUMBER);
		back.setType(Page.BACK_COVER);
		book.getPages().add(back);
		Page spine = new Page();
		spine.setNumber(Page.SPINE_NUMBER);
		spine.setType(Page.REGULAR);
		spine.setEditingAllowed(product.getSpine().isEditable());
		book.setSpine(spine);
		book.sizePages();
		return book;
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator() {
		public String getSignature() { return "Book"; }
		public boolean canEncode(Object o) { return (o instanceof Book); }
		public Map encode(Object o)
		{
			MyMap map = new MyMap();
			Book book = (Book)o;
			map.put("productID", book.getProduct() == null ? 0 : book.getProduct().getProductID());
			map.put("pages", book.getPages());
			if (book.getSpine() != null)
				map.put("spine", book.getSpine());
			if (book.getThemeName() != null)
				map.put("theme", book.getThemeName());
			map.put("validateOnLoad", book.isValidateOnLoad());
			return map;
		}
		public Object decode(MyMap map)
		{
			Book book = new Book();
			book.setProduct(new com.bridevik.photobook.dao.ProductFamilyDAO().getProduct(map.getInt("productID", 0)));
			Vector pages = map.getVector("pages");
			if (pages != null)
				book.setPages(new Vector<Page>(pages));
			book.setSpine((Page)map.get("spine"));
			book.setThemeName(map.getString("theme"));
			book.setValidateOnLoad(map.getBoolean("validateOnLoad", Boolean.TRUE));
			return book;
		}
	};
}
