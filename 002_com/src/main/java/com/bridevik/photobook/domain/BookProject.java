package com.bridevik.photobook.domain;

import com.dordefen.shared.storage.MySettings;

import java.io.File;

/**
 * A saved photo book: the book and the file it is kept in. The file is MySettings XML with the
 * book under the key "book".
 */
public class BookProject
{
	private static boolean translatorsAdded = false;

	private Book book;
	private File file;

	public BookProject(Book book, File file)
	{
		this.book = book;
		this.file = file;
	}

	public Book getBook()
	{
		return book;
	}

	public void setBook(Book book)
	{
		this.book = book;
	}

	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public String getName()
	{
		String name = file == null ? "" : file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Makes the storage know the book classes; done once. */
	public static synchronized void addTranslators()
	{
		if (!translatorsAdded)
		{
			MySettings.addTranslator(Book.TRANSLATOR);
			MySettings.addTranslator(Page.TRANSLATOR);
			MySettings.addTranslator(PagePicture.TRANSLATOR);
			MySettings.addTranslator(Caption.TRANSLATOR);
			MySettings.addTranslator(PageBackground.TRANSLATOR);
			translatorsAdded = true;
		}
	}

	public void save() throws Exception
	{
		addTranslators();
		MySettings settings = MySettings.factoryMethod();
		settings.put("book", book);
		file.getParentFile().mkdirs();
		settings.save(file);
	}

	public static BookProject load(File file) throws Exception
	{
		addTranslators();
		MySettings settings = MySettings.factoryMethod();
		settings.load(file);
		Book book = (Book)settings.get("book");
		if (book == null)
			throw new Exception("No book in " + file);
		return new BookProject(book, file);
	}
}
