package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SmallSyncMonth;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Map;

/**
 * A month thumbnail on a calendar page (class ID 5): a fixed month and year drawn small, with an
 * optional month-name row and day-letter header. When a page's day grid is too small for full
 * cells it is drawn through one of these, which then hands its placement to that grid (the
 * delegator) instead of being a thumbnail of its own.
 */
public class TempMiniMonth extends TemplateObject implements Cloneable
{
	/** Day grids smaller than this are drawn as a mini month. */
	private static final Dimension kMinFullGrid = new Dimension(7 * 40, 5 * 30 + 20);

	private int fMonth = 0;

	private int fYear = 2000;

	private Font fFont = new Font("SansSerif", Font.PLAIN, 8);

	private Color fColor = Color.black;

	private int fJust = Drawabale.CENTER;

	private boolean fShowMonthName = true;

	private boolean fShowDaysHeader = true;

	private boolean fUseHolidayColors = true;

	private boolean fBoldDaysHeader = true;

	private transient TemplateDay fDeligator = null;

	public TempMiniMonth()
	{
		fClassTypeID = 5;
		fLocation = new Rectangle(72, 72, 140, 120);
	}

	/** A thumbnail of a real month index (0 is January) and year. */
	public TempMiniMonth(int month, int year)
	{
		this();
		fMonth = month;
		fYear = year;
	}

	public TempMiniMonth(Rectangle location, String monthName, Font font, Color color, int month, int year, int just)
	{
		this(month, year);
		fLocation = new Rectangle(location);
		fFont = font;
		fColor = color;
		fJust = just;
	}

	/** True when a day grid of this size is too small for full day cells. */
	public static boolean useMiniUI(Dimension gridSize)
	{
		return gridSize.width < kMinFullGrid.width || gridSize.height < kMinFullGrid.height;
	}

	/** Hands placement to the day grid this mini month draws. */
	public void SetDeligator(TemplateDay dayInfo)
	{
		fDeligator = dayInfo;
	}

	/** False while this draws a page's day grid rather than being a thumbnail of its own. */
	public boolean isRealThumbnail()
	{
		return fDeligator == null;
	}

	@Override
	public void SetLocation(Rectangle newLocation)
	{
		super.SetLocation(newLocation);
		if (fDeligator != null)
			fDeligator.SetDrawingDaysLocation(newLocation);
	}

	public int GetMonth()
	{
		return fMonth;
	}

	public int GetYear()
	{
		return fYear;
	}

	public Font GetFont()
	{
		return fFont;
	}

	/** The header font is bold when the day letters are set to bold. */
	public Font GetFont(boolean header)
	{
		return header && fBoldDaysHeader ? fFont.deriveFont(Font.BOLD) : fFont;
	}

	public Color GetColor()
	{
		return fColor;
	}

	public int GetJust()
	{
		return fJust;
	}

	/** Justification of the month name. */
	public int GetameJust()
	{
		return fJust;
	}

	public boolean ShowMonthName()
	{
		return fShowMonthName;
	}

	public void SetShowMonthName(boolean show)
	{
		fShowMonthName = show;
	}

	public boolean ShowDaysHeader()
	{
		return fShowDaysHeader;
	}

	public boolean UseHolidayColors()
	{
		return fUseHolidayColors;
	}

	public boolean BoldDaysHeader()
	{
		return fBoldDaysHeader;
	}

	/** Applies new settings; a month of -1 keeps the current month. */
	public void Reset(Font font, Color color, int month, int year, int just, boolean showMonthName, boolean showDaysHeader,
			boolean useHolidayColors, boolean boldDaysHeader)
	{
		fFont = font;
		fColor = color;
		if (month >= 0)
			fMonth = month;
		fYear = year;
		fJust = just;
		fShowMonthName = showMonthName;
		fShowDaysHeader = showDaysHeader;
		fUseHolidayColors = useHolidayColors;
		fBoldDaysHeader = boldDaysHeader;
	}

	/** Takes every setting of another mini month, for undo. */
	public void Reset(TempMiniMonth other)
	{
		Reset(other.fFont, other.fColor, other.fMonth, other.fYear, other.fJust, other.fShowMonthName, other.fShowDaysHeader,
				other.fUseHolidayColors, other.fBoldDaysHeader);
	}

	/**
	 * Sizes the font to the box: each of up to eight rows (name, header, six weeks) and seven
	 * columns gets room for its text.
	 */
	public void adjustFontSize()
	{
		int rows = 6 + (fShowMonthName ? 1 : 0) + (fShowDaysHeader ? 1 : 0);
		float byHeight = fLocation.height / (float) rows * 0.75f;
		float byWidth = fLocation.width / 7f * 0.5f;
		float size = Math.max(5f, Math.min(byHeight, byWidth));
		fFont = fFont.deriveFont(size);
	}

	@Override
	public Drawabale BuildVisual(DrawingPane theCanvas, TemplateCommands theTemplate)
	{
		SmallSyncMonth result = new SmallSyncMonth(GetLocation(), theCanvas, this, fvJust, fhJust, fFrame, fFrameColor,
				fFrameWidth, fFrameCorner, fBackground, fBgColor);
		if (theTemplate != null && theTemplate.GetCalendar() != null)
			result.SetMonthInfo(fMonth, theTemplate.GetCalendar(), theTemplate);
		result.setSelectable(fCanCustomize);
		return result;
	}

	@Override
	public Object clone()
	{
		return super.clone();
	}

	@Override
	public void Save(CalDataOutputStream stream, TemplateCommands theTemplate) throws IOException
	{
		super.Save(stream, theTemplate);
		stream.writeInt(fMonth);
		stream.writeInt(fYear);
		stream.writeFont(fFont);
		stream.writeColor(fColor);
		stream.writeInt(fJust);
		stream.writeBoolean(fShowMonthName);
		stream.writeBoolean(fShowDaysHeader);
		stream.writeBoolean(fUseHolidayColors);
		stream.writeBoolean(fBoldDaysHeader);
	}

	@Override
	public void Read(CalDataInputStream stream, int version) throws IOException
	{
		super.Read(stream, version);
		fMonth = stream.readInt();
		fYear = stream.readInt();
		fFont = stream.readFont();
		fColor = stream.readColor();
		fJust = stream.readInt();
		fShowMonthName = stream.readBoolean();
		fShowDaysHeader = stream.readBoolean();
		fUseHolidayColors = stream.readBoolean();
		fBoldDaysHeader = stream.readBoolean();
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "TempMiniMonth";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof TempMiniMonth;
		}

		public Map encode(Object o)
		{
			TempMiniMonth mm = (TempMiniMonth) o;
			MyMap props = new MyMap();
			mm.encodeBase(props);
			props.put("fMonth", mm.fMonth);
			props.put("fYear", mm.fYear);
			props.put("fFont", mm.fFont);
			props.put("fColor", mm.fColor);
			props.put("fJust", mm.fJust);
			props.put("fShowMonthName", mm.fShowMonthName);
			props.put("fShowDaysHeader", mm.fShowDaysHeader);
			props.put("fUseHolidayColors", mm.fUseHolidayColors);
			props.put("fBoldDaysHeader", mm.fBoldDaysHeader);
			return props;
		}

		public Object decode(MyMap map)
		{
			TempMiniMonth mm = new TempMiniMonth();
			mm.decodeBase(map);
			mm.fMonth = map.get("fMonth", 0);
			mm.fYear = map.get("fYear", 2000);
			mm.fFont = (Font) map.get("fFont", mm.fFont);
			mm.fColor = (Color) map.get("fColor", Color.black);
			mm.fJust = map.get("fJust", Drawabale.CENTER);
			mm.fShowMonthName = map.get("fShowMonthName", true);
			mm.fShowDaysHeader = map.get("fShowDaysHeader", true);
			mm.fUseHolidayColors = map.get("fUseHolidayColors", true);
			mm.fBoldDaysHeader = map.get("fBoldDaysHeader", true);
			return mm;
		}
	};
}
