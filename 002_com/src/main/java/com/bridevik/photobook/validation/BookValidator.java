package com.bridevik.photobook.validation;

import com.bridevik.photobook.domain.Page;
import com.bridevik.photobook.editor.book.BookEditor;
import com.bridevik.photobook.editor.book.EditorPage;
import com.bridevik.photobook.ui.impl.PictureImage;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Checks a book before it goes to print: every page must have content or a layout, no picture
 * frame may be left empty, and the number of regular pages must be even and within the book's
 * limits. Problems are kept per page and shown as a report.
 */
public class BookValidator
{
	private BookEditor editor;
	private Map<EditorPage, Vector<String>> problems = new LinkedHashMap<EditorPage, Vector<String>>();
	private Vector<String> bookProblems = new Vector<String>();
	private boolean loadValidationComplete = false;

	public BookValidator(BookEditor editor)
	{
		this.editor = editor;
	}

	/** Checks every page anew. */
	public void validate(Enumeration pages)
	{
		problems.clear();
		while (pages.hasMoreElements())
			check((EditorPage)pages.nextElement());
		checkBook();
	}

	public void revalidate(Enumeration pages)
	{
		validate(pages);
	}

	/** Checks the one page again, and the book as a whole. */
	public void revalidate(EditorPage page)
	{
		check(page);
		checkBook();
	}

	private void check(EditorPage page)
	{
		Vector<String> list = new Vector<String>();
		if (page.getPage() == null)
			return;
		String name = pageName(page);
		// Pages still to be filled are no fault of the saved book: the check on loading leaves
		// them out, later checks report them.
		if (loadValidationComplete) {
			if (!page.pageHasLayout() && !page.pageHasBackground() && !page.pageHasContent())
				list.add(name + ": the page is empty");
			int empty = page.getUnusedPictureFrames().size();
			if (empty > 0)
				list.add(name + ": " + empty + " picture frame(s) without a picture");
		}
		for (PictureImage pic : page.getPageImages())
			if (pic.getImagePath() != null && !pic.getImagePath().exists())
				list.add(name + ": picture " + pic.getImagePath().getName() + " is missing");
		if (list.isEmpty())
			problems.remove(page);
		else
			problems.put(page, list);
	}

	private static String pageName(EditorPage page)
	{
		int n = page.getPage().getNumber();
		if (n == Page.FRONT_COVER_NUMBER)
			return "Front cover";
		if (n == Page.BACK_COVER_NUMBER)
			return "Back cover";
		if (n == Page.SPINE_NUMBER)
			return "Spine";
		return "Page " + n;
	}

	private void checkBook()
	{
		bookProblems.clear();
		if (editor == null || editor.getWindow() == null || !editor.isBookLoaded() && editor.getPageCount() == 0)
			return;
		int count = editor.getPageCount() - 2;
		if (!editor.isNumberOfPagesValid())
			bookProblems.add("The book has an odd number of pages (" + count + ")");
		try
		{
			int min = editor.getBook().getType().getMinPages();
			int max = editor.getBook().getType().getMaxPages();
			if (count < min)
				bookProblems.add("The book needs at least " + min + " pages");
			if (count > max)
				bookProblems.add("The book can have at most " + max + " pages");
		}
		catch (NullPointerException e)
		{
			// no book open
		}
	}

	public boolean isBookValid()
	{
		return problems.isEmpty() && bookProblems.isEmpty();
	}

	public String getTextReport()
	{
		StringBuffer sb = new StringBuffer();
		for (String s : bookProblems)
			sb.append(s).append('\n');
		for (Vector<String> list : problems.values())
			for (String s : list)
				sb.append(s).append('\n');
		if (sb.length() == 0)
			sb.append("No problems found.\n");
		return sb.toString();
	}

	public void showReport()
	{
		JOptionPane.showMessageDialog(editor.getWindow(), getTextReport(), "Book check",
				isBookValid() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
	}

	public boolean isLoadValidationComplete()
	{
		return loadValidationComplete;
	}

	public void setLoadValidationComplete(boolean complete)
	{
		loadValidationComplete = complete;
	}

	public void reset()
	{
		problems.clear();
		bookProblems.clear();
		loadValidationComplete = false;
	}
}
