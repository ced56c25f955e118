/*
 * Displays an image file as a drawing item: it asks the shared asynchronous loader for a bitmap at
 * a size derived from the current graphics transform, applies the item's colour operations, and
 * keeps the corrected copy in the loader's cache under fDisplayCacheKey. An ImageDrawer, rebuilt
 * whenever the path changes, does the actual drawing, while rotateForFilebasedRotation turns the
 * Graphics first for quarter-turn user rotations. Mutators that change what is shown (colour ops,
 * transparency, fade, path) each drop the cached corrected image before repainting, so the next
 * paint rebuilds it. The item also limits internal moves, builds drop shadows and prints through
 * the original file with screen-image fallbacks.
 */
package com.bridevik.framework.uipanel;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.GenericCache;
import com.dordefen.shared.image.cache.ImageCacheElement;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.swing.ImageView;
import com.bridevik.swing.dlborders.DLBorder;
import com.bridevik.swing.dlborders.LinesBorder;
import com.bridevik.swing.dlborders.ShapeBorder;
import com.bridevik.swing.progress.LoadingprogressIndicator;
import com.bridevik.utils.imaging.ImageOps.FadeOp;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

public class BaseImage extends BaseDrawingItem implements LoaderNotifier, ShadowItem, SupportsImageEffects, SupportsColorOps
{

	/**
	 * Built only by setImageDrawer and only when a data container exists, so after the no-argument
	 * constructor it stays null until resetImageDrawer or setImagePath runs; pdfDrawImage, getDPI,
	 * getNormalImageSize and the transform-based getScreenImage dereference it.
	 */
	ImageDrawer imageDrawer;

	/**
	 * Key of the colour-corrected bitmap in the loader's shared image cache; null means no
	 * corrected copy is held, and invalidateCache both removes the entry and resets this to null.
	 */
	private GenericCache.HashKey fDisplayCacheKey = null;
	/**
	 * When true, setSize replaces the requested size with one that keeps the ratio of the real
	 * image size.
	 */
	boolean fForceAspectRatio = true;
	/**
	 * Only the width and height are read: paintComponent compares the transformed clip extent
	 * against 120x120 to set its thumbnail flag.
	 */
	Rectangle pageThumbSize = new Rectangle(120, 120);

	/**
	 * Passed to ImageDrawer.factoryMethod to choose the drawer.
	 */
	protected boolean canTile(){return false;} 
	
	public boolean isClipart(){return false;}
	
	public void resetImageDrawer(){
		setImageDrawer();
	}
	
	public BaseImage()
	{
		super();
		setImageDrawer();
	}

	/**
	 * Picks a drawer from the current image path and tiling flag; it must run again after the path
	 * changes so the drawer matches the file, and it does nothing while getData() is null.
	 */
	private void setImageDrawer(){
		if (getData() != null)
			imageDrawer = ImageDrawer.factoryMethod(getImagePath(),canTile());

	}

	/***
	 * True unless it's cool not to remember the aspect ratio.
	 */
	public void setForceAspectRatioState(boolean value)
	{
		fForceAspectRatio = value;
	}
	
	/**
	 * The container is stored by init before setImageDrawer runs, so getData() is available when
	 * the drawer is chosen; the default location is 144x144 at (72,72).
	 */
	public BaseImage(ImageDataContainer imageDataContainer, DataHandler dataHandler)
	{
		super(dataHandler);
		init(imageDataContainer, new Rectangle(72, 72, 144, 144), dataHandler);
		setImageDrawer();
	}

	/**
	 * Any exception during setup is only logged, so the item can end up with some of these steps
	 * done and the rest skipped.
	 */
	public void init(ImageDataContainer templateImage, Rectangle location, DataHandler dataHandler)
	{
		try
		{
			setDataHandler(dataHandler);
			fDataContainer = templateImage;
			// Removes any corrected bitmap cached for a previous container, so it cannot be shown
			// for the new one.
			invalidateCache();

			setBounds(location);
			
		}
		catch (Exception e)
		{
			Debug.debug("Error Loading Image @ UIImage.UIImage");
		}
	}
	
	/**
	 * A plain cast, so a handler that is not an ImageDataHandler raises ClassCastException here.
	 */
	protected ImageDataHandler typedGetMyDataHandler(){
		return (ImageDataHandler)super.getMyDataHandler();
	}

	/**
	 * Rotates g in place through rotateForFilebasedRotation and does not restore it, so callers
	 * such as printComponent save and restore the transform. The drawer receives the file path, so
	 * it can draw from the file rather than from a screen bitmap.
	 */
	public void pdfDrawImage(Graphics g) throws Exception
	{
		Rectangle imageLocation = rotateForFilebasedRotation(g);

		
		imageDrawer.pdfDrawImage(g,  getImagePath(),
				new Rectangle(imageLocation.getBounds()), getData()
				.getTransparency(), getRotation(), getColorOps());
	}

	public boolean handleDoubleClick(MouseEvent me)
	{
		return typedGetMyDataHandler() != null ?

(typedGetMyDataHandler()).doDoubleClick(me) : super
				.handleDoubleClick(me);
	}

	/**
	 * Single clicks take the same route as double clicks, so both reach the data handler's
	 * doDoubleClick.
	 */
	public boolean handleSingleClick(MouseEvent me)
	{
		return handleDoubleClick(me);
	}	

	public void formatPicture(File file)
	{
	};

	protected JPopupMenu getPopupMenu()
	{
		return (typedGetMyDataHandler() != null) ? 
				(typedGetMyDataHandler()).getPopupMenu() : null;
	}

	protected ImageDataContainer getData()
	{
		return (ImageDataContainer) fDataContainer;
	}

	public int getFilterType()
	{
		// Returns kNoFilter when there is no filter op or the lookup fails.
		int result = FilterOp.kNoFilter;
		try
		{
			ImageColorOpsVector ops = getColorOps();
			if (ops != null)
			{
				FilterOp filter = (FilterOp) ops.getImageOp(FilterOp.XMLType);
				if (filter != null)
				{
					result = filter.GetColorType();
				}
			}
		}
		catch (Exception e)
		{
		}

		return result;
	}

	/**
	 * Returns null when there are no colour ops, when no enhancement op is present, or when the
	 * lookup or cast throws.
	 */
	private PerfectlyClearImageColorOp getPerfectlyClearImageColorOp()
	{
		PerfectlyClearImageColorOp result = null;
		try
		{
			ImageColorOpsVector ops = getColorOps();
			if (ops != null)
			{
				result = (PerfectlyClearImageColorOp) ops
						.getImageOp(PerfectlyClearImageColorOp.XMLType);
			}
		}
		catch (Exception e)
		{
			result = null;
		}

		return result;
	}

	public boolean isUserImage(){
		return true;
	}
	
	public boolean isImageLocked(){
		return false;
	}
	
    public boolean isLocked() {
        return false;
    }

	@Override
    protected boolean canSelect() {
        return !isLocked();
    }

	/**
	 * Adds or turns on the enhancement op through setColorOps, which also drops the cached
	 * corrected bitmap and repaints.
	 */
	public void enhanceImage()
	{
		if(isUserImage())
			setColorOps(ImageColorOpsVector.setImageEnhancment(PerfectlyClearImageColorOp.kEnhanceOn,
			getColorOps()));
		
	}

	/**
	 * Changes the existing enhancement op in place; when there is none the call does nothing.
	 */
	public void setEnhancmentParams(PerfectlyClearParamBlock params)
	{
		PerfectlyClearImageColorOp ih = getPerfectlyClearImageColorOp();
		if (ih != null)
		{
			ih.setParams(params);
		}
	}

	public PerfectlyClearParamBlock getEnhancmentParams()
	{
		PerfectlyClearParamBlock result = null;
		PerfectlyClearImageColorOp ih = getPerfectlyClearImageColorOp();

		if (ih != null)
		{
			result = ih.getParams();
		}
		return result;
	}

	/**
	 * True only when an enhancement op exists and its state is on.
	 */
	public boolean hasImageEnhancment()
	{
		boolean result = false;

		PerfectlyClearImageColorOp ih = getPerfectlyClearImageColorOp();

		if (ih != null)
		{
			result = ih.getState();
		}
		return result;
	}

	/**
	 * Yields 0 when there is no fade op or when the lookup throws.
	 */
	public int getFadeLevel()
	{
		int result = 0;
		try
		{
			ImageColorOpsVector ops = getColorOps();
			if (ops != null)
			{
				FadeOp fade = (FadeOp) ops.getImageOp(FadeOp.XMLType);
				if (fade != null)
				{
					result = fade.GetFade();
				}
			}
		}
		catch (Exception e)
		{
		}

		return result;
	}

	/**
	 * Showing always creates a fresh DropShadow, replacing any existing one along with whatever
	 * shadow it had built.
	 */
	protected void showDropShadow(boolean show)
	{
		if (show)
			this.dropShadow = new DropShadow();
		else
			this.dropShadow = null;
	}

	

	public ImageColorOpsVector getColorOps()
	{
		return getData().getColorOps();
	}

	


	
    /**
     * Adding 360 before the modulo keeps the result in 0..359 for turns down to -360: current 90
     * with rotation -180 gives (360+90-180)%360 = 270.
     */
    public void rotateImage(int rotation)
	{
		setUserFileRotation((360 + getUserFileRotation() + rotation) % 360);
		repaint();
	}	
	
	
	/**
	 * The order matters: store the ops, drop the cached corrected bitmap so getScreenImage
	 * rebuilds it, then repaint and notify listeners.
	 */
	public void setColorOps(ImageColorOpsVector colorOps)
	{
		getData().setColorOps(colorOps);
		invalidateCache();
		repaintFromTop();
		notifyChange();
	}

	public void setTrasparency(float trans)
	{
		getData().setTransparency(trans);
		invalidateCache();
		repaintFromTop();
		notifyChange();
	}

	/**
	 * Builds a new ops vector with a FadeOp added to the current ops, then follows the same store,
	 * invalidate, repaint and notify order as setColorOps.
	 */
	public void setFading(int fadeValue)
	{
		ImageColorOpsVector newOps = ImageColorOpsVector.AddColorOp(
				new FadeOp(fadeValue), false, getData().getColorOps());
		getData().setColorOps(newOps);
		invalidateCache();
		repaintFromTop();
		notifyChange();
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * This class always reports 0; the value is what every drawImage and pdfDrawImage call here
	 * receives as its rotation.
	 */
	public int getRotation()
	{
		return (0);
	}

	/* Rotation used while no data object is set. */
	private int fFilebasedRotation = 0;
	/**
	 * Reads from the data container when one exists, otherwise from the local field.
	 */
	public int getUserFileRotation()
	{
			if(getData()==null)
				return fFilebasedRotation;
			else
				return getData().getUserFileFotation();
	}
	
	public void setUserFileRotation(int userFileRotation)
	{
		// In case it runs before the constructor has made the data object.
			if(getData()==null)
				fFilebasedRotation = userFileRotation;
			else
				getData().setUserFileRotation(userFileRotation);
	}
	
	/**
	 * True for the quarter turns, where the image's width and height swap.
	 */
	public boolean hasFileBasedRotation()
	{
		return (getUserFileRotation()==90 || getUserFileRotation()==270);
	}	
	
	/**
	 * Needs a data container. The drawer is rebuilt for the new file, the shadow and corrected
	 * bitmap of the old file are dropped, and the rotation is then taken from the metadata cache
	 * and normalised: a stored -90 becomes (360-90)%360 = 270.
	 */
	public void setImagePath(File file)
	{ 
		getData().setImagePath(file);
		setImageDrawer();
		invalidateDropShadow();
		invalidateCache();
		setUserFileRotation((360 + MemoryManager.getImageMetadataCache().getRotation(file)) % 360);
		repaintFromTop();
	}
	
	public void setImagePath(String imagePath)
	{
		setImagePath(new File(imagePath));
	}

	public File getImagePath()
	{ 
		return getData().getImagePath();
	}

	protected Dimension getPreferedScreenImageSize()
	{
		return getImageLocation().getSize();
	}
	
	/**
	 * A RotatedFile carries its own rotation; otherwise the metadata rotation is negated before
	 * normalising, so a metadata value of 90 gives (360-90)%360 = 270 here while setImagePath
	 * stores 90 for the same file.
	 */
	public static Dimension getImageSize(File file)
	{
		int filebasedRotation=0;
		if(file instanceof RotatedFile)
		{
				filebasedRotation = ((RotatedFile)file).getRotation();
		}
		else
				filebasedRotation = (360 - MemoryManager.getImageMetadataCache().getRotation(file)) % 360;
		
		return getImageSize(file, filebasedRotation);
		
	}
	/**
	 * Fits the given dimension into this item's size and uses the result as the image location.
	 * @param d
	 */
	public void resizeImage(Dimension d)
	{
		// Fits d into a rectangle of the item's size and passes the result to setImageLocation.
		setImageLocation(new Rectangle(GeometricTransforms.fit(d, new Rectangle(getSize()), true)));

	}
	
	/**
	 * Delegates to the drawer with the item's current size.
	 */
	public Rectangle getNormalImageSize(Rectangle imageSize, boolean isSpreadBackground){
		return imageDrawer.getNormalImageSize(imageSize, getSize(), isSpreadBackground);
		
	}
	
	public static Dimension getImageSize(File file, int filebasedRotation)
	{
		return ImageDrawer.getImageSize(file, filebasedRotation);
	}

	/**
	 * The image size, taking the user file rotation into account.
	 * 
	 * @return
	 */
	public Dimension getImageSize()
	{
		// Unlike the static overload, this uses the user rotation stored on the item rather than
		// re-reading the metadata cache.
		return getImageSize(getImagePath(), getUserFileRotation());
	}


	/**
	 * With the ratio forced, the requested size is replaced by GeometricTransforms.getRatioSize of
	 * the real image size and the request. The shadow is invalidated afterwards because it is
	 * built at the item's size.
	 */
	public void setSize(int width, int height)
	{
		 
		Dimension imageSize = new Dimension(width, height);
		if (fForceAspectRatio)
		{
			Dimension newSize = new Dimension(width, height);
			Dimension realImageSize = getImageSize();
			imageSize = GeometricTransforms.getRatioSize(realImageSize, newSize);
		}

		super.setSize(imageSize.width, imageSize.height);

		invalidateDropShadow();
		repaintFromTop();

	}

	public void setSize(Dimension d)
	{
		setSize(d.width, d.height);
	}

	/***
	 * The bounds within which the image may be moved.
	 * 
	 * @return
	 */
	public Rectangle getImageBoundingBox()
	{
		// By default, it's the whole damn thing.
		return (getBounds());
	}

	public boolean isBackgroundCover(){
		return false;
	}
	
	public boolean isBackgroundImage(){
		return false;
	}
	public Dimension getBacgroundSize(){
		return getSize();
	}


	/***
	 * Limits the requested move of the image within its bounding box.
	 * 
	 * @return
	 */

	public Point canMoveImage(Point p)
	{

		Rectangle original = getImageLocation();
		Rectangle boundingBox = getImageBoundingBox();

		// How far it can move before uncovering the bounding box
		int maxLeft = original.x + original.width - boundingBox.width;

		int maxRight = -original.x + boundingBox.x;

		int maxTop = original.y + original.height - boundingBox.height;
		int maxBottom = -original.y + boundingBox.y; // Positive,
																		// because
																		// we're
																		// going
																		// down

		if (p.x > 0)
			// Right
			p.x = Math.min(p.x, maxRight);
		else
			// Left
			p.x = -Math.min(-p.x, maxLeft);

		if (p.y > 0)
			// Down.
			p.y = Math.min(p.y, maxBottom);
		else
			// Up
			p.y = -Math.min(-p.y, maxTop);

		// Never let the left edge move past the bounding box's left edge.
		if ((original.x + p.x) > boundingBox.x)
			p.x = boundingBox.x - original.x;
		return (new Point(p));
	}

	/**
	 * Always at the origin with the item's size, and a new rectangle each call, so callers may
	 * change it freely.
	 */
	public Rectangle getImageLocation()
	{
		return new Rectangle(getSize());
	}

	/**
	 * Moving the image changes what the shadow is built from, so the shadow is invalidated before
	 * repainting.
	 */
	public void setImageLocation(Rectangle newLocation)
	{
		invalidateDropShadow();
		repaintFromTop();
	
		
	}

	public void moveImage(int x, int y)
	{
		// Offsets a copy of the current location and hands it to setImageLocation.
		Rectangle loc = getImageLocation();
		loc.setLocation(loc.x + x, loc.y + y);
		setImageLocation(loc);
	
	}

	/**
	 * Clamps the needed size to the file's pixel size, so a bitmap already at full resolution is
	 * not reloaded: needed 800x400 with a 640x480 file becomes 640x480, and a cached 640x400 then
	 * still needs reloading because 480 > 400. Any failure, such as an unreadable file, yields
	 * true.
	 */
	private boolean needNewImage(Dimension neededSize, Dimension hasSize)
	{
		boolean result = true;
		try
		{
			Dimension d = Imaging.getImageSize(getImagePath());

			if (d.width < neededSize.width || d.height < neededSize.height)
				neededSize = d;
			result = (neededSize.width > hasSize.width || neededSize.height > hasSize.height);
		}
		catch (Exception e)
		{
		}

		return result;
	}

	public void imageColrOpsChanges(){
		invalidateCache();
	}


	/**
	 * The cache entry is removed from the loader's shared cache as well as forgotten here, so the
	 * memory can be reclaimed.
	 */
	public void invalidateCache()
	{

		if(fDisplayCacheKey!=null)
			MemoryManager.getImageLoader().getImageCache().removeFromCacheByKey(
					fDisplayCacheKey);
		fDisplayCacheKey = null;
	}

	/***
	 * Clears the cache, too - to maximize the reload afterwards, of course. 
	 * Loads in order of the list.
	 * 
	 */
	public static void forceReload(List images)
	{
	
		// Clearing the loader's priority list first lets the high-priority loads queued below run
		// in list order. Every element must be a BaseImage or the cast throws.
		MemoryManager.getImageLoader().resetPriorityList();
		
		for (final Iterator it = images.iterator(); it.hasNext();)
		{
			BaseImage elem = (BaseImage) it.next();
			
			
			elem.forceReload();
		}
		
		// Because of the break, at most one Runnable is queued, and an empty list queues none;
		// it.next() is evaluated only when the Runnable runs on the event thread.
		for (final Iterator it = images.iterator(); it.hasNext();)
		{
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					(	(BaseImage) it.next()).repaintFromTop();
		
				}
			});
			
			break;
		}
	}
	
	/***
	 * Report the state of any pending load operations back to the drawing panel.
	 * 
	 */
	protected void reportLoadProgress()
	{
		BaseDrawingPanel panel  = getDrawingPanel(); 
		if(panel!=null)
			panel.reportLoadProgress();
	}
	
	/**
	 * Drops the corrected bitmap and queues a high-priority load at the item's size; the returned
	 * bitmap is discarded, and the later paint picks up the loaded image.
	 */
	public void forceReload(){
		invalidateCache();
		getOriginalImage(getSize(),true);
	}
	
	private BufferedImage getOriginalImage(Dimension neededSize)
	{
		return getOriginalImage(neededSize,false);
	}
	/**
	 * Passes this item as the LoaderNotifier. The result can be null or, as the isGenericImage
	 * check in getScreenImage shows, a generic placeholder while the real image is still loading.
	 */
	private BufferedImage getOriginalImage(Dimension neededSize,boolean highPriority)
	{
		BufferedImage result;
		Dimension loadSize = neededSize;
		if(highPriority)
			result = MemoryManager.getImageLoader().highPriorityLoadImage(getData()
					.getImagePath(), loadSize, this);
		else
			result = MemoryManager.getImageLoader().loadImage(getData()
				.getImagePath(), loadSize, this);
		return result;
		
	}

	/**
	 * Painted over the image at the end of paintComponent; setBusy switches it on and off.
	 */
	LoadingprogressIndicator loadingprogressIndicator = new LoadingprogressIndicator();
	/***
	 * Sets this image as busy, showing the loading indicator and repainting
	 * periodically while busy.
	 * @param isBusy
	 */
	
	Timer repainrTimer; 
	/**
	 * The timer is created only once while busy, so repeated setBusy(true) calls do not stack
	 * timers. Every 5000 ms it asks for a repaint within 1000 ms on the event thread;
	 * setBusy(false) stops it and sets it back to null so a later busy period creates a new one.
	 */
	public void setBusy(boolean isBusy)
	{
		loadingprogressIndicator.setBusy(isBusy, this);
		
		if(isBusy)
		{
			if(repainrTimer == null)
			{
				repainrTimer=new Timer(5000, new ActionListener() {
			        public void actionPerformed(ActionEvent e) {
			        	SwingTools.safeInvokeLater(new Runnable(){							
								public void run(){
				        			repaint(1000);
				        	}
			        	});
			        }
				 });
				 repainrTimer .setRepeats(true);
				 repainrTimer .start();
				
			}
	
		}
		else
		{
			if(repainrTimer!=null)
			{
				repainrTimer.stop();
				repainrTimer=null;
			}
		}
	
	}
	

	/**
	 * The status, message and file are ignored; any load update invalidates the shadow (it may be
	 * built from the image), repaints and notifies listeners.
	 */
	public void updateImage(int status, String msg, File file)
	{
		invalidateDropShadow();
		repaintFromTop();
		notifyChange();
	}

	public BufferedImage getScreenImage()
	{
		return getScreenImage(getPreferedScreenImageSize(), false);	
	}
	
	/***
	 * Gets the screen image at the drawer's maximal needed size scaled by the
	 * given transform determinant.
	 * 
	 * @param determinant
	 * @param thumbOnly
	 * @return
	 */
	private BufferedImage getScreenImage(double determinant, boolean thumbOnly)
	{
		// The size is multiplied by the square root of the determinant, which is an area factor: a
		// maximal size of 400x300 under a uniform scale of 0.5 has determinant 0.25 and asks for 200x150.
		Dimension size = getPreferedScreenImageSize();
		Dimension maximalNeededSize =  imageDrawer.getMaximalNeededSize(size);
		// The absolute value keeps the scale positive under mirrored transforms, whose determinant
		// is negative.
		double sideScale = Math.sqrt(Math.abs(determinant));
		Dimension normalSize = new Dimension((int)(maximalNeededSize.getWidth()*sideScale), 
							(int)(maximalNeededSize.getHeight()*sideScale));
		return getScreenImage(normalSize, thumbOnly);
	}
	
	/***
	 * Loads the image and applies the colour operations, caching the corrected result.
	 * 
	 * @param neededSize
	 * @return
	 */
	private BufferedImage getScreenImage(Dimension neededSize, boolean thumbOnly)
	{
		BufferedImage result = null;
		ImageColorOpsVector ops = getColorOps();
		if (ops != null && ops.size() > 0)
		{ 
	
			// Reuse the cached corrected image if it is still big enough
			if (fDisplayCacheKey != null)
			{
				ImageCacheElement ce = (ImageCacheElement) 
					MemoryManager.getImageLoader().getImageCache()
						.getFromCacheByKey(fDisplayCacheKey);
				if (ce != null)
				{
					result = ce.getImage();
					if (result != null &&
							needNewImage(
								neededSize,
									new Dimension(result.getWidth(), result
										.getHeight())))
					{
						result = null;
						invalidateCache();
					}
				}
			}
			if (result == null)
			{
				BufferedImage tempImage = ( getOriginalImage(neededSize));
				
				if(tempImage!=null){//don't cache fake image!
					if(!AsynchImageLoader.isGenericImage(tempImage)){
				 
							// Before correction the bitmap is scaled to the item's preferred
							// screen size rather than to neededSize, but only when the ops change
							// something; a failed scale is ignored and the unscaled bitmap is
							// corrected.
							Dimension screenSize = getPreferedScreenImageSize();
						try {
							if(getData().getColorOps() != null && !getData().getColorOps().doesNothing()){
								tempImage = Imaging.scaleImage(tempImage, screenSize);
							}
						} catch (Exception e) {
							
						}
						// The ops are known to be non-null here because the branch requires a
						// non-empty vector.
						result = getData().getColorOps().CorrectImage(tempImage);
						fDisplayCacheKey = MemoryManager.getImageLoader().getImageCache()
							.getKey();
						MemoryManager.getImageLoader().getImageCache().addToCacheByKey(
								fDisplayCacheKey, new ImageCacheElement(result, getData()
										.getImagePath()));		
					}
				}
			}
		}
		else
			result = getOriginalImage(neededSize);
		return result;
	}

	/***
	 * @param g
	 * @return
	 */
	protected Rectangle rotateForFilebasedRotation(Graphics g)
	{
		Rectangle originalLocation = getImageLocation();
		
		Rectangle imageLocation = new Rectangle(originalLocation); 
		if (getUserFileRotation() == 270)
		{
			imageLocation.setLocation(0, 0);
			imageLocation.setSize(imageLocation.height, imageLocation.width);
			((Graphics2D) g).translate(0, imageLocation.width);
			((Graphics2D) g).rotate(-MyGeometry.Degree2Radian(90));
			// Move the rotated origin back to the image's original offset.
			((Graphics2D) g).translate(-originalLocation.y, originalLocation.x);
		}
		else if (getUserFileRotation() == 180)
		{
			imageLocation.setLocation(0, 0);
			((Graphics2D) g).translate(imageLocation.width, imageLocation.height);
			((Graphics2D) g).rotate(MyGeometry.Degree2Radian(180));
			((Graphics2D) g).translate(-originalLocation.x, -originalLocation.y);
		}
		else if (getUserFileRotation() == 90)
		{
			// Rotating by -270 degrees is a +90 degree turn; with a 200x100 item a point (x,y)
			// maps to (200-y,x) after the first translation.
			imageLocation.setLocation(0, 0);
			imageLocation.setSize(imageLocation.height, imageLocation.width);
			((Graphics2D) g).translate(imageLocation.height, 0);
			((Graphics2D) g).rotate(	-MyGeometry.Degree2Radian(270));
			((Graphics2D) g).translate(originalLocation.y, -originalLocation.x);
		}
		return imageLocation;
	}
	
	/**
	 * When the effect supplies a new image, paintComponent draws that instead of loading one, and
	 * afterwards hands the drawn bitmap back to the effect.
	 */
	ImagEffect effcet = null;
	public void setEffect(ImagEffect theEffect)
	{
		this.effcet = theEffect;
	}
	/**
	 * Ratio of the shorter side to 612: a 306x400 location gives 0.5.
	 */
	private float getScaleBacgroundRatio(Rectangle imageLocation)
	{
		return ((float) Math.min(imageLocation.getHeight(), imageLocation.getWidth()) / 612f);
	}


	/**
	 * The determinant of the current transform sizes the bitmap that is requested. For non-PDF
	 * graphics the clip's width and height are mapped as a point through the full transform,
	 * translation included, to set the thumbnail flag.
	 */
	public void paintComponent(Graphics g)
	{ 
		// The transform's determinant decides the size of the image that is loaded
		AffineTransform transform = ((Graphics2D) g).getTransform();
		double determinant = transform.getDeterminant();
		BufferedImage bi = null;
		boolean thumbOnly=false;
		if(!(g instanceof DLPdfGraphics2D))
		{
		Dimension d = g.getClip().getBounds().getSize();
		Point p = new Point(d.width, d.height);
		transform.transform(p, p);
		thumbOnly = p.x < pageThumbSize.width && p.y < pageThumbSize.height;
		}
		if(effcet!=null && effcet.getNewImage()!=null)
		{
			bi = effcet.getNewImage();
		}
		else
		  bi = getScreenImage(determinant, thumbOnly);
		if (bi != null)
		{
			// Saved because rotateForFilebasedRotation changes the transform; it is restored only
			// after the progress indicator has been drawn.
			AffineTransform saveAT = ((Graphics2D) g).getTransform();

			Rectangle imageLocation = rotateForFilebasedRotation(g);

			try
			{			
				// The drawer may change the clip, so the clip is saved and put back after drawing.
				Shape svClip = g.getClip();
				
				imageDrawer.setScaleBacgroundRatio(getScaleBacgroundRatio(imageLocation));	
				imageDrawer.drawImage(g, bi, imageLocation, getData().getTransparency(), getRotation(), null, effcet);
		
				g.setClip(svClip);	
			}
			catch (Exception e)
				{
						Debug.debug(e);
				}
			
			if(effcet!=null)
				  effcet.setBaseImage(bi);
			
			
			Dimension d = getSize();
			loadingprogressIndicator.paintProgressr((Graphics2D)g, 0, 0, d.width, d.height);
			((Graphics2D) g).setTransform(saveAT);
			
			
			reportLoadProgress();
		}
		else
		{
			// With no bitmap yet, a "Loading" text image fills the item; the rendering hint is
			// then set to the default value, not to whatever it was before.
			BufferedImage imag = AsynchImageLoader.createTextImage("Loading", getSize());
		
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY); 
			ImageView.DrawImage(g, false, imag, new Rectangle(getSize()), getData().getTransparency(),	getRotation(),null,null);
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT); 
	
		}
	}
	

	/**
	 * For a DLBorder the crop uses the item's origin with the size grown by the border insets;
	 * other borders yield the plain item rectangle.
	 */
	private Shape getItemShape(Graphics g){
		Border border = getBorder();
		Shape result;
		Rectangle bounds = new Rectangle(getSize());
		if(border instanceof DLBorder){
			Insets insets = border.getBorderInsets(getParent());
			result = ((DLBorder)border).getCrop(g, this, bounds.x, bounds.y
					, bounds.width+insets.left+insets.right, bounds.height+insets.top+insets.bottom);
		}else
			result = bounds;	
	return result;
	
	}
	
	/**
	 * Builds the shape the shadow is cast from, in one of three ways: a decorative DLBorder (not
	 * lines or shape borders) is painted into a bitmap grown by its insets; a gif, png or svg file
	 * draws the screen image so the shadow follows its alpha; anything else is the item shape
	 * filled black. A name without a dot makes the whole name the file type.
	 */
	private BufferedImage getImageForDropShadow()
	{
		Dimension size = getSize();
		Rectangle imageLocation = getImageLocation();
		BufferedImage result = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = result.createGraphics();
		//check if the image is transparent 
		String fileName = getImagePath().getName();
		String fileType = fileName.substring(fileName.lastIndexOf(".")+1);
		boolean tranparentImage = fileType.equalsIgnoreCase("gif") || fileType.equalsIgnoreCase("png") || 
									fileType.equalsIgnoreCase("svg");
		Border border = getBorder();
		if(border instanceof DLBorder  && !(border instanceof LinesBorder) && !(border instanceof ShapeBorder)){
			Insets insets = border.getBorderInsets(getParent());
			Rectangle r = new Rectangle(getSize());
			r.setBounds(r.x-insets.left, r.y-insets.top, r.width+insets.left+insets.right, r.height+insets.top+insets.bottom);
			result = new BufferedImage((int)r.getWidth(), (int)r.getHeight(), BufferedImage.TYPE_INT_ARGB);
			g2d = result.createGraphics();
			border.paintBorder(this, g2d, 0, 0, (int)r.getWidth(), (int)r.getHeight());
		}else if(tranparentImage){
			 BufferedImage bi = getScreenImage(imageLocation.getSize(), false);
			 if(bi != null)
			 g2d.drawImage(bi, imageLocation.x,imageLocation.y,
					 imageLocation.x+imageLocation.width, 
					 imageLocation.y+imageLocation.height, 
					 0,0,
					 bi.getWidth(), 
					 bi.getHeight(), null);
			
			
		}else
		{
			Shape shape  = getItemShape(g2d);
			g2d.setColor(Color.BLACK);
			g2d.fill(shape);
		}
		g2d.dispose();
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bridevik.framework.uipanel.BaseDrawingItem#paintDropShadow(java.awt.Graphics, boolean)
	 */
	protected void paintDropShadow(Graphics g, boolean isPrinting){
		if(dropShadow!=null){
			Shape clip = g.getClip();
			Shape currentClip = null;
			BaseDrawingPanel panel = getDrawingPanel();
			if(panel != null){
				currentClip  = panel.getCurrentPaintClip();
			}
			if(clip != null){			
				Rectangle clipRect = clip.getBounds();
				int clipOffst = dropShadow.getShadowSize()+2;
				clipRect.setSize(clipRect.width+clipOffst, clipRect.height+clipOffst);	
				if(currentClip != null){
					g.setClip(currentClip);
					g.clipRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				}else{
					g.setClip(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
				}		
			}
			if(!dropShadow.hasDropShadow()){
				dropShadow.setSubject(getImageForDropShadow());
			}
	
			 BufferedImage bi = dropShadow.getShadow();
			 // For printing the shadow is upscaled five times with bicubic interpolation; if that
			 // runs out of memory the screen-resolution shadow is used instead.
			 if(isPrinting){
				try{
				BufferedImage pbi = new BufferedImage(bi.getWidth()*5, bi.getHeight()*5, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = pbi.createGraphics();
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.drawImage(bi, 0, 0, pbi.getWidth(), pbi.getHeight(), 0, 0, bi.getWidth(), bi.getHeight(), null);
				g2d.dispose();
				bi = pbi;
				}catch(OutOfMemoryError ex){
					Debug.debug("failed to create high-res drop shadow, recovered");
					Debug.debug(ex);
				}
			 }
			 // The target rectangle is grown by the border insets, moved by the shadow distance
			 // and then grown by the shadow size on every side.
			 Rectangle location = new Rectangle(getSize());
			Border border = getBorder();
			if(border instanceof DLBorder){
				Insets insets = border.getBorderInsets(getParent());
				location.setBounds(location.x-insets.left, location.y-insets.top, location.width+insets.left+insets.right, location.height+insets.top+insets.bottom);
			}
			 location.translate(dropShadow.getShadowDistance().x, dropShadow.getShadowDistance().y);
			 location.grow(dropShadow.getShadowSize(), dropShadow.getShadowSize());	 
			 ImageView.DrawDropShadowImage(g, bi, location, true);
			 g.setClip(clip);
		}
	}
	
	public boolean isDefaultPlaceHolder(){
		return false;
	}

	/**
	 * A file that exists is printed from the file itself. Otherwise, or when that draw throws, a
	 * screen image five times the item size is drawn at full opacity, and if that also fails the
	 * normal paint runs. The finally block always restores the saved transform.
	 */
	public void printComponent(Graphics g)
	{
		Dimension imageSize = getSize();
		AffineTransform saveAT = ((Graphics2D) g).getTransform();
	
		try
		{
			// The original file is printed when it exists. A missing file goes to the fallbacks.
			if(getImagePath().exists())
				pdfDrawImage(g);
			else
				throw new Exception(getImagePath().getPath());
		}
		catch (Exception e)
		{// no access to the original, the printing will not be fantastic
			try{			
				Dimension printSize = new Dimension(imageSize.width*5, imageSize.height*5);				
									BufferedImage bi = getScreenImage(printSize, false);
		
				Rectangle imageLocation = rotateForFilebasedRotation(g);		
				imageDrawer.pdfDrawImage(g, bi, imageLocation,1.0f, getRotation(),getData()	.getColorOps(), null);
			}
			catch(Exception ex)
			{
				paintComponent(g);
			}
		}
		finally
		{
			((Graphics2D) g).setTransform(saveAT);
		}
	}
	
	/**
	 * If the image size cannot be read, the failure is logged and null is passed to the drawer.
	 */
	public int getDPI(){
		Dimension imageSize = null;
		try
		{
			imageSize = Imaging.getImageSize(getImagePath());
		}
		catch (Exception e)
		{
			Debug.debug(e);
		}		
		return imageDrawer.getDPI(imageSize,getImageLocation().getSize());
	}
	
	public String getToolTipText()
	{
		return "Image DPI: " + getDPI();
	}
	
	public boolean canMoveInteranly()
	{
		return !isDefaultPlaceHolder();
	}	

	/**
	 * True when the file is transparent according to ImageUtils, when a drop shadow is set, or
	 * when the border is a DLBorder.
	 */
	public boolean canBeTranparent() {
		boolean result = ImageUtils.tranparentImage(getImagePath()) || dropShadow != null;
		if(!result)
		{
			Border border = getBorder();
			result =  border != null && border instanceof DLBorder;
		}
			return result;
	}
}
