package com.bridevik.calendar.template;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.calendar.CalendarMgr;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.PreflightItem;
import com.bridevik.calendar.ui.Drawabale;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * Shared part of calendar and card templates: the template file, image folder, canvas and page
 * size, building a page's drawables and its preflight checks. Calendar-only and card-only
 * operations do nothing here unless the subclass supplies them.
 */
public abstract class BaseTemplate implements TemplateCommands, Cloneable
{
	// Paper sizes in points (72 to the inch), portrait
	public static final Dimension US = new Dimension(612, 792);

	public static final Dimension A4 = new Dimension(595, 842);

	public static final Dimension A3 = new Dimension(842, 1191);

	public static final Dimension LEGAL = new Dimension(612, 1008);

	public static final Dimension TABLOID = new Dimension(792, 1224);

	public static final Dimension QUARTO = new Dimension(610, 780);

	public static final Dimension P10X14 = new Dimension(720, 1008);

	public static final Dimension P12X18 = new Dimension(864, 1296);

	/** A calendar that stands in a CD case. */
	public static final Dimension CD = new Dimension(340, 390);

	protected DrawingPane fCanvas;

	protected File fCurrentTemplate;

	protected File fImageFolder;

	protected Dimension fPageSize = new Dimension(12 * 72, 18 * 72);

	protected BaseTemplate(File templateFile, File defaultImageFolder, DrawingPane aCanvas)
	{
		fCurrentTemplate = templateFile;
		fImageFolder = defaultImageFolder;
		fCanvas = aCanvas;
	}

	/** A copy bound to theCanvas; subclasses copy their pages. */
	public Object doClone(DrawingPane theCanvas) throws Exception
	{
		BaseTemplate itsClone = (BaseTemplate) super.clone();
		itsClone.fCanvas = theCanvas;
		itsClone.fPageSize = fPageSize == null ? null : new Dimension(fPageSize);
		return itsClone;
	}

	public void CleanUp()
	{
		fCanvas = null;
	}

	public DrawingPane GetCanvas()
	{
		return fCanvas;
	}

	public File GetFileName()
	{
		return fCurrentTemplate;
	}

	public Dimension GetPageSize()
	{
		return fPageSize;
	}

	/** Adds a drawable for each object of the page, in layer order. */
	protected void BuildPage(Vector drawables, TemplateObjectVector page)
	{
		if (page == null)
			return;
		for (int i = 0; i < page.size(); i++)
		{
			Drawabale d = ((TemplateObject) page.elementAt(i)).safeBuildVisual(GetCanvas(), this);
			if (d != null)
				drawables.add(d);
		}
	}

	/** The print-quality warnings of one page's objects. */
	protected Vector Preflight(TemplateObjectVector page)
	{
		Vector result = new Vector();
		if (page == null)
			return result;
		for (int i = 0; i < page.size(); i++)
		{
			try
			{
				PreflightItem item = ((TemplateObject) page.elementAt(i)).Preflight();
				if (item != null)
					result.add(item);
			}
			catch (Exception e)
			{
				Debug.debug(e);
			}
		}
		return result;
	}

	public List GetAllImageFiles()
	{
		return GetAllImageFiles(false);
	}

	public String FinilizeText(String text)
	{
		return text;
	}

	public boolean drawSpiral()
	{
		return false;
	}

	public int GetTemplateDocType()
	{
		return 1;
	}

	public void RotatePage()
	{
	}

	public void SetBleedOption(boolean bleed)
	{
	}

	public void ExportTemplate(Component parent)
	{
	}

	// Calendar operations: a template without a calendar has no day grid.
	public CalendarMgr GetCalendar()
	{
		return null;
	}

	public TemplateDay GetDayInfo()
	{
		return null;
	}

	public void SetDayInfo(TemplateDay newDayInfo)
	{
	}

	public void SetDayInfoLayer(int monthIndex, int layer)
	{
	}

	public int GetMaskingLayer(int page)
	{
		return 0;
	}

	public void ShiftContent(int contentShift)
	{
	}

	public void AutoAdd()
	{
	}

	public void SetTo12x18Paper()
	{
	}

	public void TransferContent(CalTemplate source)
	{
	}

	public Drawabale CreateDay(int index, int iDate, int monthIndex)
	{
		return null;
	}

	public Drawabale CreateSmallDay(int index, int iDate, int monthIndex, Rectangle location, TempMiniMonth miniMonth, int weeks)
	{
		return null;
	}

	public void CreateDaysHeader(Vector drawables)
	{
	}
}
