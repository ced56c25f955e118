package com.bridevik.photobook.dao;

import com.bridevik.photobook.PhotoBookApp;
import com.bridevik.photobook.domain.Book;
import com.bridevik.photobook.domain.BookProduct;
import com.bridevik.photobook.domain.BookTemplate;
import com.bridevik.photobook.domain.BookTemplateSummary;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.domain.PageBackground;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.helper.LayoutHelper;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

/**
 * Reads the book templates from templates.txt in the photo book data folder. One template a
 * line: name|orientation|thumbnail|cover background|page background|layouts, where layouts is a
 * ','-separated list of layout names used in turn on the regular pages (files relative to the
 * data folder).
 */
public class BookTemplateDAO
{
	private Dimension thumbnailSize = new Dimension(131, 131);

	public void setThumbnailSize(Dimension size)
	{
		thumbnailSize = size;
	}

	private Vector<String[]> records()
	{
		return ProductFamilyDAO.readRecords("templates.txt");
	}

	/** The templates for the orientation (all of them for orientation 0). */
	public Vector<BookTemplateSummary> retrieveTOC(int orientation)
	{
		Vector<BookTemplateSummary> result = new Vector<BookTemplateSummary>();
		for (String[] f : records())
		{
			if (f.length < 6)
				continue;
			int o = Integer.parseInt(f[1]);
			if (orientation == 0 || o == 0 || o == orientation)
				result.add(new BookTemplateSummary(f[0], o, new File(PhotoBookApp.getDataFolder(), f[2])));
		}
		return result;
	}

	/** The template as stored, built for the first product of its orientation. */
	public BookTemplate retrieveTemplate(BookTemplateSummary summary)
	{
		BookProduct product = null;
		for (BookProduct p : new ProductFamilyDAO().getProducts())
			if (product == null && (summary.getOrientation() == 0 || p.getOrientation() == summary.getOrientation()))
				product = p;
		if (product == null)
			product = new ProductFamilyDAO().getProduct(0);
		return product == null ? null : build(summary, product);
	}

	/** The template built for the book type's sizes. */
	public BookTemplate retrieveTemplateAndScale(BookTemplateSummary summary, BookType bookType)
	{
		BookProduct product;
		if (bookType instanceof BookProduct)
			product = (BookProduct)bookType;
		else
		{
			product = new BookProduct();
			product.setWidth(bookType.getWidth());
			product.setHeight(bookType.getHeight());
			product.setMinPages(bookType.getMinPages());
			product.setMaxPages(bookType.getMaxPages());
			product.setSpine(bookType.getSpine());
		}
		BookTemplate template = build(summary, product);
		if (template != null)
		{
			for (Page page : template.getBook().getPages())
				LayoutHelper.scalePage(page, bookType);
		}
		return template;
	}

	private BookTemplate build(BookTemplateSummary summary, BookProduct product)
	{
		for (String[] f : records())
		{
			if (f.length < 6 || !f[0].equals(summary.getName()))
				continue;
			File data = PhotoBookApp.getDataFolder();
			Book book = Book.createBook(product);
			if (f[3].length() > 0)
			{
				book.getFrontCover().setBackground(new PageBackground(new File(data, f[3])));
				book.getBackCover().setBackground(new PageBackground(new File(data, f[3])));
			}
			PageLayoutDAO layouts = new PageLayoutDAO();
			String[] names = f[5].split(",");
			int i = 0;
			for (Page page : book.getRegularPages())
			{
				if (f[4].length() > 0)
					page.setBackground(new PageBackground(new File(data, f[4])));
				PageLayout layout = layouts.retrieveLayout(names[i++ % names.length].trim());
				if (layout != null)
					layout.apply(page);
			}
			book.setThemeName(summary.getName());
			return new BookTemplate(summary, book);
		}
		return null;
	}
}
