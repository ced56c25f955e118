package com.bridevik.calendar.main;

import com.bridevik.calendar.template.TemplateCommands;

/**
 * The sides of a card (front, inside, back ...), as many as the card template has. Each side is
 * built from the template's objects for it.
 */
public class Cards extends PageManager
{
	public Cards(CardsCanvas theCanvas)
	{
		super(theCanvas, 0, lastSide(theCanvas));
	}

	private Cards(Cards other, DrawingPane theCanvas)
	{
		super(other, theCanvas);
	}

	/** The last side's index: the template gives the number of sides, negative for a horizontal card. */
	private static int lastSide(DrawingPane canvas)
	{
		TemplateCommands template = canvas.GetTemplate();
		int sides = template == null ? 1 : Math.abs(template.GetTemplateDocType());
		return Math.max(1, sides) - 1;
	}

	@Override
	public PageManager doClone(DrawingPane canvas)
	{
		Cards result = new Cards(this, canvas);
		result.GoToPage(GetVisibalePage());
		result.BuildPage();
		return result;
	}

	/** The sides follow the template, whose card type (and so its number of sides) can change. */
	@Override
	public int NextPage()
	{
		int last = lastSide(GetCanvas());
		return GoToPage(fVisibalePage >= last ? 0 : fVisibalePage + 1);
	}

	@Override
	public int PrevPage()
	{
		int last = lastSide(GetCanvas());
		return GoToPage(fVisibalePage <= 0 || fVisibalePage > last ? last : fVisibalePage - 1);
	}

	@Override
	public Page BuildPage(int pageIndex)
	{
		EmptyPage page = new EmptyPage(pageIndex, this);
		TemplateCommands template = GetTemplate();
		if (template != null)
			template.CreateMonthPage(page.fEllements, pageIndex);
		return page;
	}
}
