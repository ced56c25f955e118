/*
 * Holds one placed image in a calendar template: a Blob with the image data, plus the placement,
 * frame, justification, scale and rotation settings inherited from TemplateObject. An instance is
 * built from a file, an AWT image, a keyword-driven TabFile section, a settings map
 * (kTranslator.decode) or a binary stream (Read). It is written back as keywords (Export), as a
 * map (kTranslator.encode) or as a binary record (Save). BuildVisual turns the state into a
 * SyncImage drawable, computing the image rectangle from the image size the first time. Most
 * accessors pass straight through to fImageData without a null check, so the blob must exist
 * before they are called.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry2;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.misc.PreflightItem;
import com.bridevik.calendar.ui.Drawabale;
import com.bridevik.calendar.ui.SyncImage;
import com.bridevik.calendar.util.CalDataInputStream;
import com.bridevik.calendar.util.CalDataOutputStream;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.TabFile;
import com.bridevik.calendar.util.TabFileExporter;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Description: This class encapsulates a template image
 */
public class TemplateImage extends TemplateObject implements Cloneable
{
	/**
	 * Left null by the no-argument constructor. Every other construction path (file, image,
	 * TabFile, decode) assigns a blob, and SetImagePath and SetImage replace it after calling
	 * CleanUp on the old one.
	 */
	private Blob fImageData = null;

	/**
	 * Stays null until setImageLocation runs, and SetImagePath resets it to null. BuildVisual
	 * computes it when it is null, but getImageLocation and Preflight dereference it directly.
	 */
	public Rectangle fImageLocation = null; // relative to the object location

	public boolean isClipArt = false;

	/**
	 * Holds 1 or 0. The TabFile parser maps SCALE true/false to 1/0, and Export writes true only
	 * for exactly 1.
	 */
	private int fScale = 1;

	private boolean fPredefinedTemplateBackground = false;

	/**
	 * When true, autoEnhance skips the image. The TabFile constructor always sets it, and
	 * SetImagePath derives it from Environment.owns.
	 */
	private boolean fInternalImage = false;

	/**
	 * Target area, shared by all instances, into which Init fits an image that has no explicit
	 * location: 320x240 at (100,100).
	 */
	private static Rectangle defaultSize = new Rectangle(100, 100, 320, 240);

	public TemplateImage()
	{
		super();
		fClassTypeID = 2;
		Init(null, Drawabale.CENTER, Drawabale.CENTER, false, Color.white, 0, false, Color.white, 0);
	}

	/**
	 * Passes whatever fLocation super() left. When that is null and the blob has a file name, Init
	 * fits the image into defaultSize.
	 */
	public TemplateImage(File path)
	{
		super();
		fClassTypeID = 2;
		fImageData = new Blob(path);
		fInternalImage = Environment.isDefaultImage(path);
		Init(fLocation, Drawabale.CENTER, Drawabale.CENTER, false, Color.white, 0, false, Color.white, 0);
	}

	public TemplateImage(Image image)
	{
		super();
		fClassTypeID = 2;
		fImageData = new Blob(image);
		Init(null, Drawabale.CENTER, Drawabale.CENTER, false, Color.white, 0, false, Color.white, 0);
	}

	/**
	 * Reads keyword/value pairs up to ENDIMAGE, collecting the settings in locals, and applies
	 * them with a single Init call at the end.
	 */
	public TemplateImage(TabFile templateFile, File basePath) throws IOException
	{
		super();
		int vJust = Drawabale.CENTER, hJust = Drawabale.CENTER;
		// With no LOCATION keyword the object is 100 wide and 100 high at (0,0), since
		// Rectangle(int,int) takes width and height.
		Rectangle imageLocation = new Rectangle(100, 100);
		boolean doFrame = false;
		Color frameColor = Color.white;
		int frameWidth = 1;
		int rotation = 0;

		fClassTypeID = 2;

		String keyWord;
		while (!(keyWord = templateFile.GetString()).equalsIgnoreCase("ENDIMAGE"))
		{
			if (keyWord.equalsIgnoreCase("PATH"))
			{
				// The PATH value is resolved relative to basePath, the directory the template came
				// from.
				fImageData = new Blob(new DebugFile(basePath, templateFile.GetString()));
			}
			else if (keyWord.equalsIgnoreCase("LOCATION"))
			{
				imageLocation = templateFile.GetRect();
			}
			else if (keyWord.equalsIgnoreCase("SCALE"))
			{
				fScale = templateFile.GetBoolean() ? 1 : 0;
			}
			else if (keyWord.equalsIgnoreCase("VJUST"))
			{
				vJust = templateFile.GetInt();
			}
			else if (keyWord.equalsIgnoreCase("HJUST"))
			{
				hJust = templateFile.GetInt();
			}
			else if (keyWord.equalsIgnoreCase("IMAGEFRAME"))
			{
				doFrame = templateFile.GetBoolean();
			}
			else if (keyWord.equalsIgnoreCase("FRAMECOLOR"))
			{
				frameColor = templateFile.GetColor();
			}
			else if (keyWord.equalsIgnoreCase("FRAMEWIDTH"))
			{
				frameWidth = templateFile.GetInt();
			}
			else if (keyWord.equalsIgnoreCase("ROTATION"))
			{
				rotation = templateFile.GetInt();
			}
		}
		// A section without PATH still gets an image: the environment's default image.
		if (fImageData == null)
		{
			fImageData = new Blob(Environment.getDefaultImage());
		}
		Init(imageLocation, vJust, hJust, doFrame, frameColor, frameWidth, false, Color.white, rotation);
		// Set after Init, so every image loaded from a template file counts as internal and is
		// never auto-enhanced.
		fInternalImage = true;
	}

	/**
	 * Only fills in a location: every other argument goes to the inherited Init unchanged.
	 */
	@Override
	public void Init(Rectangle location, int vJust, int hJust, boolean frame, Color frameColor, int frameWidth,
			boolean bg, Color bgColor, int rotation)
	{
		Rectangle loc = location;

		// without an explicit location, fit the image into the default area
		if (location == null && fImageData != null && fImageData.GetFileName() != null)
		{
			Dimension d = fImageData.GetImageSize();
			loc = GeometricTransforms.fit(d, defaultSize, true);
		}
		super.Init(loc, vJust, hJust, frame, frameColor, frameWidth, bg, bgColor, rotation);
	}

	@Override
	public void Export(TabFileExporter templateFile) throws IOException
	{
		// Writes the same keywords the TabFile constructor reads, in the same value formats. PATH
		// is written as the fixed name "0.jpg", not the blob's own file, and the image bytes are
		// not written here.
		templateFile.WriteStringEOL("IMAGE");

		templateFile.WriteStringTab("PATH");
		templateFile.WriteStringEOL("0.jpg");

		templateFile.WriteStringTab("LOCATION");
		templateFile.WriteRect(fLocation);
		templateFile.WriteEOL();

		templateFile.WriteStringTab("SCALE");
		templateFile.WriteBoolean(fScale == 1);
		templateFile.WriteEOL();

		templateFile.WriteStringTab("VJUST");
		templateFile.WriteInt(fvJust);
		templateFile.WriteEOL();

		templateFile.WriteStringTab("HJUST");
		templateFile.WriteInt(fhJust);
		templateFile.WriteEOL();

		templateFile.WriteStringTab("IMAGEFRAME");
		templateFile.WriteBoolean(fFrame);
		templateFile.WriteEOL();

		templateFile.WriteStringTab("FRAMECOLOR");
		templateFile.WriteColor(fFrameColor);
		templateFile.WriteEOL();

		templateFile.WriteStringTab("FRAMEWIDTH");
		templateFile.WriteInt(fFrameWidth);
		templateFile.WriteEOL();

		templateFile.WriteStringTab("ROTATION");
		templateFile.WriteInt(GetRotation());
		templateFile.WriteEOL();

		templateFile.WriteStringEOL("ENDIMAGE");
	}

	@Override
	public Object clone()
	{
		try
		{
			// super.clone gives a shallow copy that still shares the original's blob until it is
			// replaced below.
			TemplateImage obj = (TemplateImage) super.clone();

			{
				// Loads the original's data first, so DoClone copies a blob whose bytes are in
				// memory.
				LoadImageData(); // force the image data inside cloning
				// operation

				if (fImageData != null)
				{
					obj.fImageData = fImageData.DoClone();
				}
			}
			return obj;
		}
		catch (Exception e)
		{ // should never get here after cloneable!!
			// Any failure is logged and the caller receives null instead of an exception.
			Debug.debug(e);
			return null;
		}
	}

	/**
	 * Converts a TemplateImage to and from a property map for MySettingsTranslator. encode and
	 * decode must agree on the key names.
	 */
	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "TemplateImage";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof TemplateImage;
		}

		public Map encode(Object o)
		{
			MyMap props = new MyMap();
			TemplateImage image = (TemplateImage) o;
			props.put("fClassTypeID", image.fClassTypeID);
			props.put("fFrameCorner", image.fFrameCorner);
			props.put("fFrameWidth", image.fFrameWidth);
			props.put("fLocation", image.fLocation);
			props.put("fFrameColor", image.fFrameColor);
			props.put("fBgColor", image.fBgColor);
			props.put("fvJust", image.fvJust);
			props.put("fhJust", image.fhJust);
			props.put("fFrame", image.fFrame);
			props.put("fBackground", image.fBackground);
			props.put("fRotation", image.fRotation);
			// A null image rectangle is simply left out. decode then reads null, and BuildVisual
			// recomputes the rectangle later.
			if (image.fImageLocation != null)
			{
				props.put("fImageLocation", image.fImageLocation);
			}

			if (image.fImageData != null)
			{
				// The path comes from GetImageFile. A RotatedFile contributes its user rotation;
				// any other file records 0.
				File imageFile = image.fImageData.GetImageFile();
				props.put("imageFile", imageFile.getAbsolutePath());
				int userRotation = 0;
				if ((imageFile instanceof RotatedFile))
					userRotation = ((RotatedFile) imageFile).getRotation();
				props.put("userRotation", userRotation);
				props.put("imageOps", image.fImageData.getInageOps());

				// fScale, fading and isDefaultImage are stored only with a blob, so a map from a
				// blob-less image lacks them and decode falls back to defaults.
				props.put("fScale", new Integer(image.fScale));
				props.put("imageFading", new Integer(image.fImageData.GetFading()));

				props.put("isDefaultImage", new Boolean(image.fImageData.isDefaultImage()));
			}

			props.put("fPredefinedTemplateBackground", image.fPredefinedTemplateBackground);
			props.put("fInternalImage", image.fInternalImage);
			props.put("isClipArt", image.isClipArt);
			return props;
		}

		public Object decode(MyMap map)
		{
			// Starts from the no-argument constructor, so fClassTypeID is set there even though
			// encode also stores it. Every key read below has a default except fImageLocation,
			// imageFile and imageOps.
			TemplateImage image = new TemplateImage();
			image.fFrameCorner = map.get("fFrameCorner", 0);
			image.fLocation = (Rectangle) map.get("fLocation", new Rectangle(72, 72, 144, 144));
			image.fFrameColor = (Color) map.get("fFrameColor", Color.BLACK);
			image.fFrameWidth = map.get("fFrameWidth", 1);
			image.fBgColor = (Color) map.get("fBgColor", Color.WHITE);
			image.fvJust = map.get("fvJust", Drawabale.CENTER);
			image.fhJust = map.get("fhJust", Drawabale.CENTER);
			image.fFrame = map.get("fFrame", Boolean.valueOf(false));
			image.fBackground = map.get("fBackground", Boolean.valueOf(false));
			image.fRotation = map.get("fRotation", 0.0);
			image.fImageLocation = (Rectangle) map.get("fImageLocation");
			image.fScale = map.get("fScale", 1);
			String imageFile = (String) map.get("imageFile");

			int userRotation = map.get("userRotation", 0);
			boolean isDefaultImage = map.get("isDefaultImage", Boolean.FALSE);

			// A missing path, or a map flagged as the default image, loads the current default
			// image rather than a stored path. The user rotation is kept either way, so decode
			// always produces a blob even if encode had none.
			File file = (imageFile == null || isDefaultImage) ? new RotatedFile(Environment.getDefaultImage(),
					userRotation) : new RotatedFile(imageFile, userRotation);
			image.fImageData = new Blob(file);
			image.fImageData.setInageOps((ImageColorOpsVector) map.get("imageOps"));
			// Fading is applied only when the map carries the key. encode writes it only when a blob exists.
			if (map.get("imageFading") != null)
				image.fImageData.SetFading(map.get("imageFading", 0));
			image.fPredefinedTemplateBackground = map.get("fPredefinedTemplateBackground", Boolean.valueOf(false));
			image.fInternalImage = map.get("fInternalImage", Boolean.valueOf(false));
			image.isClipArt = map.get("isClipArt", Boolean.valueOf(false));
			return image;
		}
	};

	/***************************************************************************
	 * Function: Save
	 * 
	 * Description: Write the image data out as a serial stream, we first make
	 * sure that the data is loaded
	 */
	@Override
	public void Save(CalDataOutputStream stream, TemplateCommands theTemplate) throws IOException
	{
		// Record layout after the inherited fields: fading int, a marker string, then either
		// "lightfile" (type, absolute path, scale) or "reserved" (type, byte length, bytes,
		// scale). Read consumes the fields in this exact order.
		super.Save(stream, theTemplate);

		LoadImageData();
		String type = fImageData.GetType();
		// An in-memory blob with no file name gives length 0 and no data, so it is saved as a
		// lightfile record.
		int length = fImageData.GetFileName() != null ? fImageData.GetDataLength() : 0;
		byte[] data = fImageData.GetFileName() != null ? fImageData.GetData() : null;

		stream.writeInt(fImageData.GetFading());

		if (type == null || length <= 0 || data == null)
		{ // no image data available:
			// write out the file reference as a last resort and
			// show a warning when the image file is not found
			stream.writeUTF("lightfile");
			// A single space stands in for a missing type or path, because writeUTF needs a
			// string.
			stream.writeUTF(type != null ? type : " ");
			stream.writeUTF(fImageData != null && fImageData.GetFileName() != null ? fImageData.GetFileName()
					.getAbsolutePath() : " ");
			stream.writeInt(fScale);

			if (fImageData == null || fImageData.GetFileName() == null || fImageData.GetFileName().exists() == false)
			{
				String fileName = fImageData != null && fImageData.GetFileName() != null ? fImageData.GetFileName().getAbsolutePath() : Messages
						.getString("TemplateImage.UNKNOWN");
				String msg = Messages.getString("TemplateImage.CANT_FIND_FILE_1", fileName) + ".\n" //$NON-NLS-1$
						+ Messages.getString("TemplateImage.CANT_FIND_FILE_2") + "\n\n" //$NON-NLS-1$ //$NON-NLS-2$
						+ Messages.getString("TemplateImage.CANT_FIND_FILE_3") + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$
				Object[] options =
				{ Messages.getString("TemplateImage.CONTINUE"), Messages.getString("CAL_CANCEL") }; //$NON-NLS-1$ //$NON-NLS-2$
				int result = SwingTools.showOptionDialog(null, msg, Messages.getString("TemplateImage.WARNING"), //$NON-NLS-1$
						JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]);
				// The record has already been written at this point. Choosing Continue (index 0)
				// keeps it, while Cancel or closing the dialog (-1) aborts the whole save with an
				// IOException.
				if (result != 0)
				{
					throw new IOException("File not found:" + fImageData.GetFileName());
				}
			}
		}
		else
		{
			stream.writeUTF("reserved");
			stream.writeUTF(type);
			stream.writeInt(length);
			stream.write(data, 0, length);
			stream.writeInt(fScale);
		}
	}

	/***************************************************************************
	 * Function: Read
	 * 
	 * Description: Initialize the image data from a stream
	 */
	@Override
	public void Read(CalDataInputStream stream, int version) throws IOException
	{
		int fading = 0;

		super.Read(stream, version);

		// The fading int is read only for versions 10, 11 and 12. For any other version fading
		// stays 0 and the next field is taken as the marker.
		switch (version)
		{
		case 10:
		case 11:
		case 12:
			fading = stream.readInt();
			break;
		}

		String dummy = stream.readUTF();
		// A "lightfile" entry holds only a path; the stored fading value is applied to it too.
		if (dummy.equalsIgnoreCase("lightfile"))
		{
			// The type string is read only to keep the stream aligned; its value is discarded.
			dummy = stream.readUTF(); // this is just a sanity check and for
			// easy debugability
			String fileName = stream.readUTF();
			fImageData = new Blob(new DebugFile(fileName));
			fImageData.SetFading(fading);
			fScale = stream.readInt();
		}
		else
		{
			String fileType = stream.readUTF();
			int dataLegth = stream.readInt();
			// When the length is zero or negative, no bytes are read and fImageData keeps its
			// previous value; only fScale is updated.
			if (dataLegth > 0)
			{
				byte[] data = readImageData(stream, dataLegth);
				fImageData = new Blob(data, dataLegth, fileType);
				fImageData.SetFading(fading);
			}
			fScale = stream.readInt();
		}
	}

	// read the image bytes in chunks so the buffer only grows with data actually present
	private static byte[] readImageData(CalDataInputStream stream, int length) throws IOException
	{
		// Buffers are capped at 65536 bytes, so a corrupt length does not allocate a huge array up
		// front. For example, with length 150000, full reads into the shared chunk leave 18928
		// bytes, and those are read into an exact-size array so the loop never reads past this
		// record.
		byte[] chunk = new byte[Math.min(length, 65536)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0)
		{
			byte[] buf = remaining < chunk.length ? new byte[remaining] : chunk;
			// read may return fewer bytes than requested, so remaining drives the loop rather than
			// the number of calls.
			int n = stream.read(buf);
			if (n < 0)
				throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	// load the image data into memory
	public void LoadImageData()
	{
		// Delegates to the inherited safeBuildVisual with no canvas or template. Save, clone and
		// GetImage call it before they use the blob's bytes.
		safeBuildVisual(null, null);
	}

	// build the drawabale
	@Override
	public Drawabale BuildVisual(DrawingPane theCanvas, TemplateCommands theTemplate)
	{
		// Fits the image on first use, so getImageLocation below never sees null here.
		if (fImageLocation == null)
			setImageLocation();
		SyncImage result = new SyncImage(fImageData, getImageLocation(), GetLocation(), fFrame, fFrameColor,
				fFrameWidth, fFrameCorner, fvJust, fhJust, fScale, GetRotationInfo(), theCanvas, this);
		// The drawable can be selected only when the object is customizable, and it carries the
		// clip-art flag to the drawing code.
		result.setSelectable(fCanCustomize);
		result.setClipArt(isClipArt());

		return result;
	}

	public void bindLocationForRotation()
	{
		// A quarter turn swaps the visible width and height, for example 200x100 becomes 100x200.
		// centerOn then places the swapped rectangle against the current visible location.
		if (Math.abs(GetRotation()) == 90 || Math.abs(GetRotation()) == 270)
		{
			Rectangle loc = GetVisibaleLocation();
			Rectangle dest = new Rectangle(loc.height, loc.width);
			SetLocation(new MyGeometry2().centerOn(dest, loc));
		}
	}

	public void setPredefinedTemplateBackground()
	{
		setPredefinedTemplateBackground(true);
	}

	public void setInternalImage()
	{
		setInternalImage(true);
	}

	public void setInternalImage(boolean val)
	{
		fInternalImage = val;
	}

	public boolean isInternalImage()
	{
		return fInternalImage;
	}

	public void setImageLocation()
	{
		// Fits the image's pixel size into the object bounds, then makes the result relative by
		// subtracting fLocation. For example, a fit at (60,40) inside an object at (50,40) is
		// stored as (10,0). Needs both fImageData and fLocation.
		Dimension d = fImageData.GetImageSize();
		Rectangle r = GeometricTransforms.fit(d, GetLocation(), true);
		r.translate(-fLocation.x, -fLocation.y);
		setImageLocation(r);
	}

	public void setImageLocation(Rectangle imageLocation)
	{
		fImageLocation = imageLocation;
	}

	public Rectangle getImageLocation()
	{
		// Returns a copy, so callers such as SyncImage cannot change the stored rectangle.
		// Requires fImageLocation to be set.
		return new Rectangle(fImageLocation);
	}

	public void setPredefinedTemplateBackground(boolean value)
	{
		fPredefinedTemplateBackground = value;
	}

	public boolean isPredefinedTemplateBackground()
	{
		return fPredefinedTemplateBackground;
	}

	public void SetImageFading(int value)
	{
		fImageData.SetFading(value);
	}

	@Override
	public int getFading()
	{
		return GetImageFading();
	}

	public int GetImageFading()
	{
		return fImageData.GetFading();
	}

	public void enhancIamage(boolean state)
	{
		// Uses the default PerfectlyClear parameters.
		enhancIamage(state, PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock());
	}

	public void enhancIamage(boolean state, PerfectlyClearParamBlock params)
	{
		fImageData.enhancIamage(state, params);
	}

	@Override
	public boolean isEnhanced()
	{
		return fImageData.isEnhanced();
	}

	public PerfectlyClearParamBlock getEnhancmentParams()
	{
		return fImageData.getEnhancmentParams();
	}

	public ImageColorOpsVector getInageOps()
	{
		return fImageData.getInageOps();
	}

	public void setInageOps(ImageColorOpsVector ops)
	{
		fImageData.setInageOps(ops);
	}

	public Dimension getImageSize()
	{
		return fImageData.GetImageSize();
	}

	public File GetImagePath()
	{
		return fImageData.GetFileName();
	}

	public void MapImagePath(Map fileMap)
	{
		// The default image is never remapped; only user-supplied paths go through the file map.
		if (!fImageData.isDefaultImage())
			fImageData.MapImagePath(fileMap);
	}

	public void SetImagePath(File imagePath)
	{
		// Releases the old blob first. The image rectangle is cleared so the next BuildVisual
		// refits the new image. The internal flag is set before autoEnhance, so images the
		// environment owns are not enhanced.
		if (fImageData != null)
			fImageData.CleanUp();
		fImageData = new Blob(imagePath);
		fImageLocation = null;
		setInternalImage(Environment.owns(imagePath));
		autoEnhance();
	}

	public void autoEnhance()
	{
		// Enhances only user images, and only when the user's auto-correct preference is on.
		if (!isInternalImage() && Environment.getUserPreferences().getAutoCorrect())
		{
			enhancIamage(true);
		}
	}

	public byte[] GetImage()
	{
		LoadImageData();
		return fImageData.GetData();
	}

	public void SetImage(byte[] data)
	{
		if (fImageData != null)
			fImageData.CleanUp();
		// Incoming bytes are always typed as ".jpg". Unlike SetImagePath, the image rectangle and
		// the internal flag are left as they are, and autoEnhance is not run.
		fImageData = new Blob(data, data.length, ".jpg");
	}

	@Override
	public Object GetClipBoardRepresentation()
	{
		Object result = null;
		// Returns null when no blob is set.
		if (fImageData != null)
			result = fImageData.LoadImage();
		return result;
	}

	public void validateSize()
	{
		if (fImageData != null)
		{
			Dimension imageSize = fImageData.GetImageSize();
			Rectangle loc = GetLocation();
			// Keeps the width and derives the height from the image aspect ratio, truncating. For
			// example, width 300 with a 640x480 image gives 300*480/640 = 225.
			int newHeight = (int) (loc.width * (float) imageSize.height / imageSize.width);
			SetLocation(new Rectangle(loc.x, loc.y, loc.width, newHeight));
		}
	}

	@Override
	public PreflightItem Preflight()
	{
		PreflightItem pf = null;
		try
		{
			File imageFile = fImageData.GetImageFile();
			Dimension imageSize = ImagingGlue.GetImageSize(imageFile);
			Dimension drawingSize = fImageLocation.getSize();
			// Effective resolution comes from the image's pixel size against the on-page image
			// rectangle. Below 72 dpi gives a level-2 item, 72 to 119 a level-1 item, and 120 or
			// more returns null (no item).
			int dpi = ImagingGlue.GetDPI(imageSize, drawingSize);
			if (dpi < 72)
			{
				ImageView imgeV;
				// For the default image the thumbnail is built from its printing image at 72 dpi,
				// not read from the file.
				if (fImageData.isDefaultImage())
				{
					imgeV = new ImageView(new Dimension(72, 72), fImageData.GetImageFile(),
							fImageData.LoadPrintingImageImage(72, new Dimension(72, 72)), 0);
				}
				else
				{
					imgeV = new ImageView(new Dimension(72, 72), fImageData.GetImageFile());
				}
				ImageView imgeAsIs = new ImageView(new Dimension(72, 72), fImageData.GetImageFile());
				pf = new PreflightItem(2, imgeV, "", Messages.getString("TemplateImage.QUALITY_MESSAGE_3",
						"" + dpi)
						+ "\n" + GetImagePath().getPath());
			}
			else if (dpi < 120)
			{
				ImageView imgeAsIs = new ImageView(new Dimension(72, 72), fImageData.GetImageFile());
				pf = new PreflightItem(1, imgeAsIs, "", Messages.getString(
						"TemplateImage.FAQ_MESSAGE_3", "" + dpi)
						+ "\n" + GetImagePath().getPath());
			}
		}
		catch (Exception e)
		{
			// Any failure, including an unset fImageLocation or an unreadable file, gives a
			// level-1 item with a generic resolution message instead of an exception.
			pf = new PreflightItem(1,
					new ImageView(new Dimension(72, 72), fImageData.GetImageFile()), "",
					Messages.getString("TemplateImage.RESOLUTION_MESSAGE_1"));
		}
		return pf;
	}

	public boolean isClipArt()
	{
		return isClipArt;
	}

	/**
	 * The flag is passed to SyncImage on each BuildVisual and is stored in the settings map under
	 * isClipArt.
	 */
	public void setClipArt(boolean isClipArt)
	{
		this.isClipArt = isClipArt;
	}

}
