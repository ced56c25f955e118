package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.PreflightItem;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;
import com.bridevik.calendar.util.Utils;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Map;

/**
 * Base element of a page template: a placed rectangle with frame, fill and rotation. On its own it
 * is a plain graphic box (class ID 1); images (2), texts (3), the day grid (4) and mini months (5)
 * extend it.
 */
public class TemplateObject implements Cloneable
{
	public int fClassTypeID = 1;

	/** Null until placed; an image placed without one is fitted to its picture. */
	public Rectangle fLocation = null;

	public int fvJust = Drawabale.CENTER;

	public int fhJust = Drawabale.CENTER;

	public boolean fFrame = false;

	public Color fFrameColor = Color.black;

	public int fFrameWidth = 1;

	public int fFrameCorner = 0;

	public boolean fBackground = false;

	public Color fBgColor = Color.white;

	/** In radians. */
	public double fRotation = 0;

	public boolean fCanCustomize = true;

	/** Whether the template made the object editable, before any lock. */
	public boolean fOriginalCanCustomize = true;

	public TemplateObject()
	{
	}

	/**
	 * Reads a RECT block up to ENDRECT: LOCATION, FRAME, FRAMECOLOR, FRAMEWIDTH, CORNER, FILL,
	 * FILLCOLOR and ROTATION (degrees), in any order.
	 */
	public TemplateObject(TabFile templateFile) throws IOException
	{
		Rectangle location = new Rectangle(0, 0, 100, 100);
		boolean frame = false;
		Color frameColor = Color.black;
		int frameWidth = 1;
		boolean bg = false;
		Color bgColor = Color.white;
		int rotation = 0;
		String keyWord;
		while (!(keyWord = templateFile.GetString()).equalsIgnoreCase("ENDRECT"))
		{
			if (keyWord.equalsIgnoreCase("LOCATION"))
				location = templateFile.GetRect();
			else if (keyWord.equalsIgnoreCase("FRAME"))
				frame = templateFile.GetBoolean();
			else if (keyWord.equalsIgnoreCase("FRAMECOLOR"))
				frameColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("FRAMEWIDTH"))
				frameWidth = templateFile.GetInt();
			else if (keyWord.equalsIgnoreCase("CORNER"))
				fFrameCorner = templateFile.GetInt();
			else if (keyWord.equalsIgnoreCase("FILL"))
				bg = templateFile.GetBoolean();
			else if (keyWord.equalsIgnoreCase("FILLCOLOR"))
				bgColor = templateFile.GetColor();
			else if (keyWord.equalsIgnoreCase("ROTATION"))
				rotation = templateFile.GetInt();
		}
		Init(location, Drawabale.CENTER, Drawabale.CENTER, frame, frameColor, frameWidth, bg, bgColor, rotation);
	}

	/**
	 * Sets the placement and looks; rotation is given in degrees.
	 */
	public void Init(Rectangle location, int vJust, int hJust, boolean frame, Color frameColor, int frameWidth,
			boolean bg, Color bgColor, int rotation)
	{
		if (location != null)
			fLocation = new Rectangle(location);
		fvJust = vJust;
		fhJust = hJust;
		fFrame = frame;
		fFrameColor = frameColor;
		fFrameWidth = frameWidth;
		fBackground = bg;
		fBgColor = bgColor;
		fRotation = Utils.Degree2Radian(rotation);
	}

	public void Export(TabFileExporter templateFile) throws IOException
	{
		templateFile.WriteStringEOL("RECT");
		templateFile.WriteStringTab("LOCATION");
		templateFile.WriteRect(GetLocation());
		templateFile.WriteEOL();
		templateFile.WriteStringTab("FRAME");
		templateFile.WriteBoolean(fFrame);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("FRAMECOLOR");
		templateFile.WriteColor(fFrameColor);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("FRAMEWIDTH");
		templateFile.WriteInt(fFrameWidth);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("CORNER");
		templateFile.WriteInt(fFrameCorner);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("FILL");
		templateFile.WriteBoolean(fBackground);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("FILLCOLOR");
		templateFile.WriteColor(fBgColor);
		templateFile.WriteEOL();
		templateFile.WriteStringTab("ROTATION");
		templateFile.WriteInt(GetRotation());
		templateFile.WriteEOL();
		templateFile.WriteStringEOL("ENDRECT");
	}

	/** A field-by-field copy with its own location rectangle. */
	@Override
	public Object clone()
	{
		try
		{
			TemplateObject obj = (TemplateObject) super.clone();
			obj.fLocation = fLocation == null ? null : new Rectangle(fLocation);
			return obj;
		}
		catch (CloneNotSupportedException e)
		{
			Debug.debug(e);
			return null;
		}
	}

	public int GetClassID()
	{
		return fClassTypeID;
	}

	public Rectangle GetLocation()
	{
		return fLocation != null ? new Rectangle(fLocation) : new Rectangle();
	}

	/** The area the object takes on the page. */
	public Rectangle GetVisibaleLocation()
	{
		return GetLocation();
	}

	public void SetLocation(Rectangle newLocation)
	{
		fLocation = new Rectangle(newLocation);
	}

	public void Move(int dx, int dy)
	{
		if (fLocation != null)
			fLocation.translate(dx, dy);
	}

	/** Rotation in radians. */
	public double GetRotationInfo()
	{
		return fRotation;
	}

	public void SetRotationInfo(double rotation)
	{
		fRotation = rotation;
	}

	/** Rotation in whole degrees. */
	public int GetRotation()
	{
		return Utils.Radian2Degree(fRotation);
	}

	public boolean hasFrame()
	{
		return fFrame;
	}

	public int GetObjectFrameWidth()
	{
		return fFrameWidth;
	}

	public Color GetFrameColor()
	{
		return fFrameColor;
	}

	public void SetFrameInfo(boolean frame, int frameWidth, Color frameColor)
	{
		fFrame = frame;
		fFrameWidth = frameWidth;
		fFrameColor = frameColor;
	}

	public int GetFrameCornerInfo()
	{
		return fFrameCorner;
	}

	public void SetFrameCornerInfo(int corner)
	{
		fFrameCorner = corner;
	}

	/** The fill color, or null when the object has no fill. */
	public Color GetFillInfo()
	{
		return fBackground ? fBgColor : null;
	}

	public void SetFillInfo(boolean fill, Color fillColor)
	{
		fBackground = fill;
		if (fillColor != null)
			fBgColor = fillColor;
	}

	public boolean IsCustomizable()
	{
		return fCanCustomize;
	}

	public void SetCustomization(boolean canCustomize)
	{
		fCanCustomize = canCustomize;
	}

	public void SetOriginalCustomizationState(boolean canCustomize)
	{
		fOriginalCanCustomize = canCustomize;
	}

	/** Fixed objects and the day grid stay on the page. */
	public boolean canDelete()
	{
		return fCanCustomize && fClassTypeID != 4;
	}

	public int getFading()
	{
		return 0;
	}

	public boolean isEnhanced()
	{
		return false;
	}

	/** What a copy to the clipboard carries; a plain box carries nothing. */
	public Object GetClipBoardRepresentation()
	{
		return null;
	}

	/** A print-quality warning for this object, or null when there is nothing to report. */
	public PreflightItem Preflight()
	{
		return null;
	}

	/** A plain box draws its frame and fill. */
	public Drawabale BuildVisual(DrawingPane theCanvas, TemplateCommands theTemplate)
	{
		Drawabale result = new Drawabale(GetVisibaleLocation(), fvJust, fhJust, theCanvas, fFrame, fFrameColor, fFrameWidth,
				fFrameCorner, fBackground, fBgColor, fRotation, this);
		result.setSelectable(fCanCustomize);
		return result;
	}

	/** BuildVisual with any failure logged and null returned. */
	public Drawabale safeBuildVisual(DrawingPane theCanvas, TemplateCommands theTemplate)
	{
		try
		{
			return BuildVisual(theCanvas, theTemplate);
		}
		catch (Throwable t)
		{
			Debug.debug(t);
			return null;
		}
	}

	/**
	 * Writes the class ID first, so TemplateObjectReader can create the right class, then the
	 * fields Read expects.
	 */
	public void Save(CalDataOutputStream stream, TemplateCommands theTemplate) throws IOException
	{
		Rectangle location = GetLocation();
		stream.writeInt(fClassTypeID);
		stream.writeInt(location.x);
		stream.writeInt(location.y);
		stream.writeInt(location.width);
		stream.writeInt(location.height);
		stream.writeInt(fvJust);
		stream.writeInt(fhJust);
		stream.writeBoolean(fFrame);
		stream.writeColor(fFrameColor);
		stream.writeInt(fFrameWidth);
		stream.writeInt(fFrameCorner);
		stream.writeBoolean(fBackground);
		stream.writeColor(fBgColor);
		stream.writeDouble(fRotation);
		stream.writeBoolean(fCanCustomize);
		stream.writeBoolean(fOriginalCanCustomize);
	}

	/** Reads what Save wrote after the class ID. */
	public void Read(CalDataInputStream stream, int version) throws IOException
	{
		fLocation = new Rectangle(stream.readInt(), stream.readInt(), stream.readInt(), stream.readInt());
		fvJust = stream.readInt();
		fhJust = stream.readInt();
		fFrame = stream.readBoolean();
		fFrameColor = stream.readColor();
		fFrameWidth = stream.readInt();
		fFrameCorner = stream.readInt();
		fBackground = stream.readBoolean();
		fBgColor = stream.readColor();
		fRotation = stream.readDouble();
		fCanCustomize = stream.readBoolean();
		fOriginalCanCustomize = stream.readBoolean();
	}

	/** Puts the fields every template object shares into a settings map. */
	protected void encodeBase(MyMap props)
	{
		props.put("fClassTypeID", fClassTypeID);
		props.put("fFrameCorner", fFrameCorner);
		props.put("fFrameWidth", fFrameWidth);
		props.put("fLocation", GetLocation());
		props.put("fFrameColor", fFrameColor);
		props.put("fBgColor", fBgColor);
		props.put("fvJust", fvJust);
		props.put("fhJust", fhJust);
		props.put("fFrame", fFrame);
		props.put("fBackground", fBackground);
		props.put("fRotation", fRotation);
		props.put("fCanCustomize", fCanCustomize);
		props.put("fOriginalCanCustomize", fOriginalCanCustomize);
	}

	/** Reads the shared fields back from a settings map. */
	protected void decodeBase(MyMap map)
	{
		fFrameCorner = map.get("fFrameCorner", 0);
		fLocation = (Rectangle) map.get("fLocation", new Rectangle(72, 72, 144, 144));
		fFrameColor = (Color) map.get("fFrameColor", Color.BLACK);
		fFrameWidth = map.get("fFrameWidth", 1);
		fBgColor = (Color) map.get("fBgColor", Color.WHITE);
		fvJust = map.get("fvJust", Drawabale.CENTER);
		fhJust = map.get("fhJust", Drawabale.CENTER);
		fFrame = map.get("fFrame", false);
		fBackground = map.get("fBackground", false);
		Object rotation = map.get("fRotation");
		fRotation = rotation instanceof Number ? ((Number) rotation).doubleValue() : 0;
		fCanCustomize = map.get("fCanCustomize", true);
		fOriginalCanCustomize = map.get("fOriginalCanCustomize", true);
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "TemplateObject";
		}

		public boolean canEncode(Object o)
		{
			return o != null && o.getClass() == TemplateObject.class;
		}

		public Map encode(Object o)
		{
			MyMap props = new MyMap();
			((TemplateObject) o).encodeBase(props);
			return props;
		}

		public Object decode(MyMap map)
		{
			TemplateObject obj = new TemplateObject();
			obj.decodeBase(map);
			return obj;
		}
	};
}
