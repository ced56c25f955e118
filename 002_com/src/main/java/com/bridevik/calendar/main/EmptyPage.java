package com.bridevik.calendar.main;

/**
 * A page with a known index and no items of its own; page managers use it as the page they show
 * when there is nothing to build, and fill it with the template's items when there is.
 */
public class EmptyPage extends Page
{
	private final int fPageIndex;

	public EmptyPage(int pageIndex, PageManager manager)
	{
		super(manager);
		fPageIndex = pageIndex;
	}

	@Override
	public int GetPageIndex()
	{
		return fPageIndex;
	}
}
