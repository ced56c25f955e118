/*
 * Models a card as one TemplateObjectVector per side, and the number of sides comes from the
 * CardInfo of its type. Cards are built by the wizard (init, then the photo, then the template
 * map), from a bare card type, or empty for kTranslator to fill. setCardType and setPageSize refit
 * the sides and their objects to a new size. The PageFormat follows the size, so it is rebuilt
 * after each size change and after each load. Save and Read share one binary order, and
 * kTranslator keeps the same data in a map.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.commands.RotateCardCommand;
import com.bridevik.calendar.dialogs.CardsWizardInfo;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.PreflightItem;
import com.bridevik.calendar.template.BaseTemplate;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectReader;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.template.TemplateText;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.PrivateLabelManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The template of a greeting card, postcard or other card: one page per side (front; front and
 * back; or front, inside and back of a folded card), the card type from CardTypes.xml and the
 * card size in points. A card's orientation is that of its size, and rotating the card swaps it.
 */
public class CardsTemplate extends BaseTemplate implements Cloneable
{
	/** The bleed added on each edge when printing with bleed, in points (1/8 inch). */
	public static final int kBleed = 9;

	/**
	 * Key into CardInfo. If it has no CardInfo, the card falls back to two sides, empty product
	 * texts and product ID -1.
	 */
	private int fCardType;

	/**
	 * Its length is set by GetSides in init and setCardType, or by the stored count in Read and
	 * decode. Index 0 is the front and the last index is the back.
	 */
	private TemplateObjectVector[] fPages;

	/**
	 * When set, GetPageSize() adds 2 * kBleed to each dimension; a 360 x 504 point card (5 x 7
	 * inches) becomes 378 x 522.
	 */
	private boolean fBleed = false;

	/**
	 * Paper is exactly the card size with no margins. It is replaced on each resize, which drops
	 * any format given through SetPageFormat.
	 */
	private PageFormat fPageFormat = null;

	/** A card built by the card wizard: its type, orientation, template and texts. */
	public CardsTemplate(File defaultImageFolder, DrawingPane aCanvas, CardsWizardInfo wizardInfo)
	{
		// init must run before anything is added, because it creates fPages.
		super(wizardInfo.getCardTemplateFile(), defaultImageFolder, aCanvas);
		init(wizardInfo.getCardType(), wizardInfo.getCardSize());
		// The photo covers the whole front and is added before the template map's items, so those
		// items come after it in side 0's list.
		if (wizardInfo.getCardImageFile() != null && wizardInfo.getCardImageFile().getFile() != null)
		{
			TemplateImage photo = new TemplateImage(wizardInfo.getCardImageFile().getFile());
			photo.SetLocation(new Rectangle(fPageSize));
			fPages[0].add(photo);
		}
		try
		{
			// A bad map, such as a value of the wrong type, is only logged; items added before the
			// failure stay on the card.
			applyTemplateMap(wizardInfo.getCardTemplateMap());
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}
	}

	/** An empty card of a card type. */
	public CardsTemplate(File defaultImageFolder, DrawingPane aCanvas, int cardType)
	{
		super(null, defaultImageFolder, aCanvas);
		CardInfo info = CardInfo.getCardInfo(cardType);
		// An unknown type gets 5 x 7 inches (360 x 504 points) and, through GetSides, two sides.
		init(cardType, info != null ? info.getCardSize() : new Dimension(5 * 72, 7 * 72));
	}

	private CardsTemplate()
	{
		// Leaves fPages null and the card type 0 until decode fills them.
		super(null, Environment.getImagesFolder(), null);
	}

	private void init(int cardType, Dimension size)
	{
		fCardType = cardType;
		// The size is copied so that later changes to the caller's Dimension do not reach the
		// card.
		fPageSize = new Dimension(size);
		// GetSides reads fCardType, so the type must be set first.
		int sides = GetSides();
		fPages = new TemplateObjectVector[sides];
		for (int i = 0; i < sides; i++)
			fPages[i] = new TemplateObjectVector(10, 5);
		// Comes last because the format is built from fPageSize.
		fPageFormat = defaultPageFormat();
	}

	/**
	 * Places the items of a card template map: "Side1" to "Side3" hold "item1", "item2", ... of
	 * type background (a picture over the whole side), image or text.
	 */
	private void applyTemplateMap(Map templateMap)
	{
		if (templateMap == null)
			return;
		for (int side = 0; side < fPages.length; side++)
		{
			// Map sides are numbered from 1, and a side without an entry is skipped.
			Map sideMap = (Map) templateMap.get("Side" + (side + 1));
			if (sideMap == null)
				continue;
			int n = 1;
			// Stops at the first missing number, so with item1, item2 and item4 only the first two
			// are placed.
			for (Object o = sideMap.get("item" + n); o != null; o = sideMap.get("item" + (++n)))
			{
				// A value that is not a Map throws ClassCastException, which the wizard
				// constructor catches and logs.
				Map item = (Map) o;
				String type = (String) item.get("itemType");
				if ("background".equalsIgnoreCase(type))
				{
					// Marked as the predefined background so that setPageSize stretches it and
					// backgroundLocked controls it, and as internal so that
					// GetAllTemplateImages(true) leaves it out.
					TemplateImage background = new TemplateImage(new DebugFile((String) item.get("fileName")));
					background.SetLocation(new Rectangle(fPageSize));
					background.setImageLocation(new Rectangle(fPageSize));
					background.setPredefinedTemplateBackground();
					background.setInternalImage();
					fPages[side].add(background);
				}
				else if ("image".equalsIgnoreCase(type))
				{
					TemplateImage image = new TemplateImage(new DebugFile((String) item.get("fileName")));
					Rectangle location = (Rectangle) item.get("location");
					// Without a location the image keeps its default placement.
					if (location != null)
						image.SetLocation(location);
					fPages[side].add(image);
				}
				else if ("text".equalsIgnoreCase(type))
				{
					Rectangle location = (Rectangle) item.get("location");
					String text = (String) item.get("defaultText");
					Font font = (Font) item.get("textFont");
					Color color = (Color) item.get("textColor");
					// Missing values fall back to a 144 x 36 box at 36, 36 (2 by 0.5 inches, half
					// an inch in), empty text, the default font and black, centred both ways.
					fPages[side].add(new TemplateText(location != null ? location : new Rectangle(36, 36, 144, 36),
							text != null ? text : "", font != null ? font : TemplateText.fDefaultFont,
							color != null ? color : Color.black, Drawabale.CENTER, Drawabale.CENTER));
				}
			}
		}
	}

	/**
	 * Changes the card type: the card takes the new type's size in its current orientation, and
	 * sides are added or dropped to the new type's count.
	 */
	public void setCardType(int cardType)
	{
		CardInfo info = CardInfo.getCardInfo(cardType);
		// Orientation is read from the current size before the resize, so a landscape card stays
		// landscape in the new type.
		boolean landscape = isLandscape();
		fCardType = cardType;
		int sides = GetSides();
		TemplateObjectVector[] pages = new TemplateObjectVector[sides];
		for (int i = 0; i < sides; i++)
			pages[i] = i < fPages.length ? fPages[i] : new TemplateObjectVector(10, 5);
		fPages = pages;
		// A type without CardInfo keeps the current size.
		if (info != null)
			setPageSize(info.getCardSize(landscape));
	}

	/** 1 for a single-sided card, 3 for a folded card, 2 otherwise. */
	private int GetSides()
	{
		// Unknown types count as two-sided.
		CardInfo info = getCardInfo();
		if (info == null)
			return 2;
		if (info.isSingleSide())
			return 1;
		return info.isFolded() ? 3 : 2;
	}

	public CardInfo getCardInfo()
	{
		return CardInfo.getCardInfo(fCardType);
	}

	public int getCardType()
	{
		return fCardType;
	}

	public static boolean isPostCard(int cardType)
	{
		CardInfo info = CardInfo.getCardInfo(cardType);
		return info != null && info.isPostcard();
	}

	public static boolean isVertical(Dimension cardSize)
	{
		// A square card counts as vertical.
		return cardSize.height >= cardSize.width;
	}

	public boolean isVertical()
	{
		return isVertical(fPageSize);
	}

	public boolean isLandscape()
	{
		return !isVertical();
	}

	/** The card size, grown by the bleed on every edge when withBleed is set. */
	public Dimension GetPageSize(boolean withBleed)
	{
		// A copy, so callers cannot change fPageSize through it.
		Dimension d = new Dimension(fPageSize);
		if (withBleed)
		{
			d.width += 2 * kBleed;
			d.height += 2 * kBleed;
		}
		return d;
	}

	@Override
	public Dimension GetPageSize()
	{
		return GetPageSize(fBleed);
	}

	@Override
	public void SetBleedOption(boolean bleed)
	{
		fBleed = bleed;
	}

	/**
	 * Resizes the card. Side backgrounds are stretched to the new size, and every other object is
	 * moved back onto the card where it would fall off.
	 */
	public void setPageSize(Dimension newSize)
	{
		// The size is copied so that changes to the caller's Dimension do not reach the card.
		fPageSize = new Dimension(newSize);
		for (int side = 0; side < fPages.length; side++)
		{
			for (int i = 0; i < fPages[side].size(); i++)
			{
				TemplateObject obj = (TemplateObject) fPages[side].elementAt(i);
				// Backgrounds are set to fill the new size instead of being clamped.
				if (obj instanceof TemplateImage && ((TemplateImage) obj).isPredefinedTemplateBackground())
				{
					obj.SetLocation(new Rectangle(fPageSize));
					((TemplateImage) obj).setImageLocation(new Rectangle(fPageSize));
					continue;
				}
				// Width and height are capped at the card's, then the position is pulled back so
				// the object fits. On a card 360 wide, x 300 with width 100 becomes x 260.
				Rectangle r = obj.GetLocation();
				r.width = Math.min(r.width, fPageSize.width);
				r.height = Math.min(r.height, fPageSize.height);
				r.x = Math.max(0, Math.min(r.x, fPageSize.width - r.width));
				r.y = Math.max(0, Math.min(r.y, fPageSize.height - r.height));
				obj.SetLocation(r);
			}
		}
		// Rebuilt from the new size, which discards any format set through SetPageFormat.
		fPageFormat = defaultPageFormat();
		// Listeners hear of the change only after every side has been refitted.
		for (int side = 0; side < fPages.length; side++)
			fPages[side].notifyChange();
	}

	/** Turns the card a quarter, as an undoable command. */
	@Override
	public void RotatePage()
	{
		if (fCanvas == null)
			return;
		// The command receives the swapped size and does the resizing. Without a canvas nothing
		// happens.
		RotateCardCommand command = new RotateCardCommand(fCanvas.GetWindow(), fCanvas, this, new Dimension(fPageSize.height,
				fPageSize.width));
		command.doIt();
	}

	/** Locks the template backgrounds of every side, or gives them back their template's setting. */
	public void backgroundLocked(boolean locked)
	{
		for (int side = 0; side < fPages.length; side++)
		{
			for (int i = 0; i < fPages[side].size(); i++)
			{
				Object obj = fPages[side].elementAt(i);
				if (obj instanceof TemplateImage && ((TemplateImage) obj).isPredefinedTemplateBackground())
					((TemplateImage) obj).SetCustomization(!locked && ((TemplateImage) obj).fOriginalCanCustomize);
			}
		}
	}

	@Override
	public int GetTemplateDocType()
	{
		// The sign carries the orientation: a portrait folded card gives 3 and a landscape one
		// gives -3.
		int sides = fPages.length;
		return isVertical() ? sides : -sides;
	}

	// Pages

	public TemplateObjectVector GetPageTemplates(int index)
	{
		// The index is clamped, so -1 gives the front and an index past the end gives the last
		// side.
		return fPages[Math.max(0, Math.min(index, fPages.length - 1))];
	}

	public TemplateObjectVector SetPageTemplates(int index, TemplateObjectVector newVector)
	{
		int i = Math.max(0, Math.min(index, fPages.length - 1));
		// The old vector is returned so the caller can put it back. A null newVector throws
		// NullPointerException after it has been stored.
		TemplateObjectVector result = fPages[i];
		fPages[i] = newVector;
		newVector.notifyChange();
		return result;
	}

	public Vector GetAllPageTemplates()
	{
		// The side vectors themselves, not copies.
		Vector result = new Vector(fPages.length);
		for (int i = 0; i < fPages.length; i++)
			result.add(fPages[i]);
		return result;
	}

	public TemplateObjectVector[] GetPageList()
	{
		// The internal array itself, so changes made through it change the card.
		return fPages;
	}

	public void CreateFirstPage(Vector drawables)
	{
		CreateMonthPage(drawables, 0);
	}

	/** The drawables of side pageIndex. */
	public void CreateMonthPage(Vector drawables, int pageIndex)
	{
		// The caller's list is emptied first and then filled from the clamped side.
		drawables.removeAllElements();
		BuildPage(drawables, GetPageTemplates(pageIndex));
	}

	public void registerToListen(PropertyChangeListener listener)
	{
		for (int i = 0; i < fPages.length; i++)
			fPages[i].registerToListen(listener);
	}

	// Product and paper

	public String GetPageType()
	{
		return Integer.toString(fCardType);
	}

	public String GetPageTypeCode()
	{
		CardInfo info = getCardInfo();
		return info != null ? info.getPageTypeCode() : "";
	}

	public String GetProductName()
	{
		CardInfo info = getCardInfo();
		return info != null ? info.getProductName() : "";
	}

	public Number getProductID()
	{
		CardInfo info = getCardInfo();
		// -1 when the card type has no CardInfo.
		return new Integer(info != null ? info.getProductID() : -1);
	}

	public boolean CanPrintAtBrideVik()
	{
		CardInfo info = getCardInfo();
		return info != null && PrivateLabelManager.canPrintProduct(info.getProductID());
	}

	public int GetPagesPerSheet()
	{
		return 1;
	}

	private PageFormat defaultPageFormat()
	{
		Paper paper = new Paper();
		// The paper is the card size without bleed.
		paper.setSize(fPageSize.width, fPageSize.height);
		paper.setImageableArea(0, 0, fPageSize.width, fPageSize.height);
		PageFormat format = new PageFormat();
		format.setOrientation(PageFormat.PORTRAIT);
		format.setPaper(paper);
		return format;
	}

	public PageFormat GetPageFormat()
	{
		return fPageFormat;
	}

	public void SetPageFormat(PageFormat page)
	{
		fPageFormat = page;
	}

	public void RestoreDefaultPageFormat()
	{
		fPageFormat = defaultPageFormat();
	}

	public PageFormat GetRemotePageFormat()
	{
		// Built fresh each time, so it ignores SetPageFormat.
		return defaultPageFormat();
	}

	// Images and checks

	public List GetAllTemplateImages(boolean filterInternal)
	{
		Vector result = new Vector(10, 10);
		for (int side = 0; side < fPages.length; side++)
		{
			// Every element this returns is cast to TemplateImage; any other type would throw
			// ClassCastException.
			Vector images = fPages[side].GetEllemnts(2);
			for (int i = 0; i < images.size(); i++)
			{
				TemplateImage ti = (TemplateImage) images.get(i);
				// With filterInternal set, internal images such as template backgrounds are
				// dropped.
				if (!filterInternal || !ti.isInternalImage())
					result.add(ti);
			}
		}
		return result;
	}

	public List GetAllImageFiles(boolean filterInternal)
	{
		List images = GetAllTemplateImages(filterInternal);
		Vector result = new Vector(images.size() + 1);
		for (int i = 0; i < images.size(); i++)
			result.add(((TemplateImage) images.get(i)).GetImagePath());
		return result;
	}

	public void getImageList(Vector fileList)
	{
		for (int i = 0; i < fPages.length; i++)
			fPages[i].getImageList(fileList);
	}

	/** The findings of every side, labelled with the side's name. */
	public Vector DoPreflight()
	{
		Vector result = new Vector();
		for (int side = 0; side < fPages.length; side++)
		{
			Vector v = Preflight(fPages[side]);
			// Side 0 is the front and the last side is the back; any other side is the inside. The
			// first test wins, so a single-sided card's only side is its front.
			String name = side == 0 ? Messages.getString("CardsFrame.FRONT") : side == fPages.length - 1 ? Messages
					.getString("CardsFrame.BACK") : Messages.getString("CardsFrame.INSIDE");
			for (int i = 0; i < v.size(); i++)
				((PreflightItem) v.elementAt(i)).SetLocation(name);
			result.addAll(v);
		}
		return result;
	}

	// Life cycle and storage

	@Override
	public Object doClone(DrawingPane theCanvas) throws Exception
	{
		CardsTemplate itsClone = (CardsTemplate) super.doClone(theCanvas);
		// Each side is duplicated so edits to the clone stay out of this card.
		itsClone.fPages = new TemplateObjectVector[fPages.length];
		for (int i = 0; i < fPages.length; i++)
			itsClone.fPages[i] = fPages[i].duplicate();
		// The format is cloned too, so changing the clone's paper leaves this card's alone.
		itsClone.fPageFormat = fPageFormat == null ? null : (PageFormat) fPageFormat.clone();
		return itsClone;
	}

	@Override
	public void CleanUp()
	{
		super.CleanUp();
		// Sides are emptied but the array keeps its length.
		for (int i = 0; i < fPages.length; i++)
			fPages[i].removeAllElements();
	}

	public void postRead(Map fileMap, DrawingPane canvas)
	{
		for (int i = 0; i < fPages.length; i++)
			fPages[i].postReadImageMapping(fileMap);
		fCanvas = canvas;
	}

	/** Card type, size, bleed, then each side's objects; Read reads the same order. */
	public void Save(CalDataOutputStream stream) throws IOException
	{
		stream.writeInt(fCardType);
		stream.writeInt(fPageSize.width);
		stream.writeInt(fPageSize.height);
		stream.writeBoolean(fBleed);
		stream.writeInt(fPages.length);
		for (int i = 0; i < fPages.length; i++)
		{
			stream.writeInt(fPages[i].size());
			for (int j = 0; j < fPages[i].size(); j++)
				((TemplateObject) fPages[i].elementAt(j)).Save(stream, this);
		}
		// Writes an empty string when there is no template; Read turns it back into null.
		stream.writeUTF(fCurrentTemplate != null ? fCurrentTemplate.getAbsolutePath() : "");
	}

	public void Read(CalDataInputStream stream, int version) throws IOException
	{
		fCardType = stream.readInt();
		// Java evaluates arguments left to right, so width is read before height, in the order
		// Save wrote them.
		fPageSize = new Dimension(stream.readInt(), stream.readInt());
		fBleed = stream.readBoolean();
		int sides = stream.readInt();
		fPages = new TemplateObjectVector[sides];
		TemplateObjectReader reader = new TemplateObjectReader();
		for (int i = 0; i < sides; i++)
		{
			int count = stream.readInt();
			// Capacity is at least 10 even for empty sides.
			fPages[i] = new TemplateObjectVector(Math.max(count, 10), 5);
			for (int j = 0; j < count; j++)
				fPages[i].add(reader.Read(stream, version));
		}
		String template = stream.readUTF();
		fCurrentTemplate = template.length() > 0 ? new DebugFile(template) : null;
		// The format is not stored, so a custom one is lost and rebuilt from the size.
		fPageFormat = defaultPageFormat();
	}

	/** Reads what it can; a damaged file leaves the sides read so far. */
	public void RecoverFile(CalDataInputStream stream, int version) throws IOException
	{
		try
		{
			Read(stream, version);
		}
		catch (Exception e)
		{
			Debug.debug(e);
			// Read creates the new side array before filling it, so a failure partway leaves nulls
			// that become empty sides. Fields read before the failure keep their new values.
			if (fPages != null)
				for (int i = 0; i < fPages.length; i++)
					if (fPages[i] == null)
						fPages[i] = new TemplateObjectVector(10, 5);
		}
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "CardsTemplate";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof CardsTemplate;
		}

		public Map encode(Object o)
		{
			CardsTemplate template = (CardsTemplate) o;
			MyMap props = new MyMap();
			props.put("fCardType", template.fCardType);
			// The size and each side vector are stored as objects for the settings encoder to
			// handle.
			props.put("fPageSize", template.fPageSize);
			props.put("fBleed", template.fBleed);
			props.put("pageCount", template.fPages.length);
			for (int i = 0; i < template.fPages.length; i++)
				props.put("page" + i, template.fPages[i]);
			// Paths are stored only when set, and decode treats a missing key as null.
			if (template.fCurrentTemplate != null)
				props.put("fCurrentTemplate", template.fCurrentTemplate.getAbsolutePath());
			if (template.fImageFolder != null)
				props.put("fImageFolder", template.fImageFolder.getAbsolutePath());
			return props;
		}

		public Object decode(MyMap map)
		{
			CardsTemplate template = new CardsTemplate();
			template.fCardType = map.get("fCardType", 0);
			// A missing size falls back to 5 x 7 inches.
			template.fPageSize = (Dimension) map.get("fPageSize", new Dimension(5 * 72, 7 * 72));
			template.fBleed = map.get("fBleed", false);
			int count = map.get("pageCount", 0);
			// At least one side, even when the count is 0 or missing.
			template.fPages = new TemplateObjectVector[Math.max(count, 1)];
			for (int i = 0; i < template.fPages.length; i++)
			{
				TemplateObjectVector page = (TemplateObjectVector) map.get("page" + i);
				template.fPages[i] = page != null ? page : new TemplateObjectVector(10, 5);
			}
			String current = (String) map.get("fCurrentTemplate");
			template.fCurrentTemplate = current == null ? null : new DebugFile(current);
			String imageFolder = (String) map.get("fImageFolder");
			// A missing image folder falls back to the environment's images folder.
			template.fImageFolder = imageFolder == null ? Environment.getImagesFolder() : new DebugFile(imageFolder);
			// Built last, from the decoded size.
			template.fPageFormat = template.defaultPageFormat();
			return template;
		}
	};
}
