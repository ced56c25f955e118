package com.bridevik.photobook.domain;

/**
 * A ready-made book design: a book whose pages carry layouts and backgrounds, applied to the
 * open book page by page.
 */
public class BookTemplate
{
	private BookTemplateSummary summary;
	private Book book;

	public BookTemplate(BookTemplateSummary summary, Book book)
	{
		this.summary = summary;
		this.book = book;
	}

	public BookTemplateSummary getSummary()
	{
		return summary;
	}

	public Book getBook()
	{
		return book;
	}
}
