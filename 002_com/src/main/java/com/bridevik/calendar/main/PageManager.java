/*
 * Base for an object that tracks the visible page index within a wrap-around range and holds the
 * Page built for it, passing selection queries, page changes and painting on to that page.
 * GoToPage, NextPage and PrevPage only change fVisibalePage here; BuildPage() then replaces
 * fThePage with a page for that index and reselects the previously selected template object where
 * the new page has a matching drawable. The base BuildPage(int) returns an EmptyPage, and doClone
 * copies a manager onto another canvas. After CleanUp both the canvas and the page are null, so
 * the delegating methods throw NullPointerException.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.SafeJComponent;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.template.TemplateCommands;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Date;

abstract public class PageManager extends SafeJComponent implements Cloneable
{
	protected int fVisibalePage = 0;
	protected DrawingPane fTheCanvas;
	private Page fThePage = null;
	private int fMinPage;
	private int fMaxPage;
	
	public PageManager(DrawingPane theCanvas, int minPage, int maxPage)
	{
		fMinPage = minPage;
		fMaxPage = maxPage;
		
		fTheCanvas = theCanvas;
		BuildPage();	
	}
	
	/**
	 * Copies only the page range; the copy starts at page 0 and builds its own page.
	 */
	public PageManager(PageManager other, DrawingPane theCanvas)
	{
		this(theCanvas, other.fMinPage, other.fMaxPage); 
	}
			
	public CalendarMgr GetCalendar()
	{
		return null;
	}
	
	abstract public PageManager doClone(DrawingPane canvas);

	public void CleanUp()
	{
		new SwingValidator().validate(this);
		
		if(fThePage != null)
			fThePage.CleanUp();
		
		fTheCanvas = null;
		fThePage = null;
	}
	
	public TemplateCommands GetTemplate()
	{
		return fTheCanvas.GetTemplate();
	}

	public Date MouseToDate(Point mouseLocation)
	{
		return new Date(50, 0, 1);
	}
	
	public DrawingPane GetCanvas()
	{
		return fTheCanvas;
	}
	
	public Page GetCurrentPage()
	{
		return fThePage;
	}
	
	public boolean HasSelection()
	{
		return fThePage.HasSelection();
	}

	public int GoToPage(int pageIndex)
	{
		fVisibalePage = pageIndex;
		return fVisibalePage;
	}
	
	public int NextPage()
	{
		// Wraps around: with a range of 1 to 12, NextPage from 12 goes to 1, and PrevPage from 1
		// goes to 12.
		return GoToPage(fVisibalePage == fMaxPage ? fMinPage : fVisibalePage + 1);
	}
	
	public int PrevPage()
	{
		return GoToPage(fVisibalePage == fMinPage ? fMaxPage : fVisibalePage - 1);
	}
	
	public void BuildPage()
	{
		TemplateObject to = null;
		if(fThePage != null)
		{
			// The selection is captured before CleanUp runs on the old page, so it can be restored
			// on the new one.
			to = fThePage.GetSelectedTemplateObject();
			fThePage.CleanUp();
		}
		
		// The page is built on the Swing event thread through safeInvokeAndWait; if that throws,
		// it is built directly on the calling thread.
		SwingRunnable runnable = new SwingRunnable(){
			@Override
			public void run()
			{
				setResult(BuildPage(fVisibalePage));
			}
		};
		
		try
		{
			SwingTools.safeInvokeAndWait(runnable);
			fThePage = (Page) runnable.getResult();
		}
		catch(Exception e)
		{
			fThePage = BuildPage(fVisibalePage);
		}
		
		if(fThePage != null && to != null)
		{
			Drawabale d = fThePage.GetDrawabaleObject(to);
			if(d != null)
				d.Select(true);
		}
	}
	
	public Page BuildPage(int pageIndex)
	{
		return new EmptyPage(pageIndex, this);
	}

	public Rectangle ChangePage(TemplateObject target, int action,  int index)
	{
		return fThePage.ChangePage(target, action, index);
	}
	
	public int GetVisibalePage()
	{
		return fVisibalePage;
	}

	public void paintComponent(Graphics g, boolean isPrinting)
	{
		fThePage.paintComponent(g, isPrinting);
	}
	
}
