/*
 * A Swing component that shows one image file scaled and placed inside a bounding box, which the
 * user pans by dragging and zooms with the mouse wheel. setFile records the file and its
 * rotation-adjusted pixel size, and placeImage fits that size into the bounding box to give
 * imageLocation. paintComponent then asks getImage for a copy loaded at the current on-screen
 * size, applies the colour ops, rotates it and draws it into imageLocation. Dragging, zooming and
 * the location setters all change the shared imageLocation and imageBoundingBox rectangles and
 * fire zoom and resolution property changes. A file and a placement must exist before dragging,
 * zooming or painting an image, because those paths read imageLocation without checking it.
 */
package com.bridevik.swing;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.uipanel.SupportsImageEffects;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.progress.LoadingprogressIndicator;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.ImageColorOpsVector;
import com.bridevik.utils.imaging.ImageOps.PerfectlyClearImageColorOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JComponent;

/**
 * Zoomable and pannable image view with default appearance and image correction.
 */

public class ZoomableImageView extends JComponent implements SupportsImageEffects {
    /**
     * Fill colour that paintImage uses when there is no image and no colour is passed in.
     */
    protected static final Color defaultColor = new Color(199, 215, 230);

    /**
     * The string values of these two keys are what listeners must match: broadcastDPI fires the
     * first and notifyChange fires the second.
     */
    public static final String kResolutionChnage = "resolution";
    public static final String kZoomChnage = "zoompanchamge";
    /**
     * Null means nothing to draw; its rotation drives both the size swap in setFile and the
     * rotation applied when painting.
     */
    protected RotatedFile file;
    /**
     * Pixel size of the file after rotation, so width and height are swapped for 90 and 270
     * degrees; the zoom step and DPI are derived from it.
     */
    protected Dimension imageSize;
    /**
     * Screen rectangle the image is stretched into; its width compared with imageSize.width is the
     * zoom level.
     */
    protected Rectangle imageLocation; // x, y relative to boundingBox, width & height are dominent.
    /**
     * Area the image must keep covering; drag and grow refuse or correct moves that would expose
     * any part of it.
     */
    protected Rectangle imageBoundingBox;
    ImageColorOpsVector imageOps = new ImageColorOpsVector();
    /**
     * Last colour-corrected image, kept only when useLocalCache is set and the ops change
     * something; a new file, a resize, new ops or a loader update all drop it.
     */
    BufferedImage cachedImage = null;
    boolean useLocalCache = false;
    /**
     * Painted over the image by paintLoadingProgress; the loader notifier in getImage switches its
     * busy state.
     */
    LoadingprogressIndicator loadingprogressIndicator = new LoadingprogressIndicator();
    boolean mouseIsOver = false;
    /**
     * Loaded once per class; on any failure it stays null and paintMoveCursor draws nothing.
     */
    private static Image paneImage; //move cursor image
    
    static {
        try {
            paneImage = Imaging.getBufferedImage( new File( BridevikUtils.getResourceDir(), "move_32.png"));
        } catch (Exception e) {}

    }
    
    public ZoomableImageView() {
        this( false);
    }
    /**
     * allowImageToCache becomes useLocalCache, which decides whether getImage keeps its corrected
     * result between paints.
     */
    public ZoomableImageView( boolean allowImageToCache) {
        useLocalCache = allowImageToCache;
        setLayout(null);
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (file != null) {
                    doMouseDrag(e);
                }
            }
        });
        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Each wheel notch changes the image width by 20 pixels, 10 on each side; positive
                // rotation enlarges and negative rotation shrinks.
                grow(10 * e.getWheelRotation());
            }
        });
        
        addMouseListener( new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Clearing the last point makes the first drag event of a new press only record a
                // start, so the image does not jump by the distance since the previous drag.
                prevMouse = null;
            }
            public void mouseEntered(MouseEvent e) {
                mouseIsOver = true;
                repaint();
            }
            public void mouseExited(MouseEvent e) {
                mouseIsOver = false;
                repaint();
            }
        });
        
    }
    /**
     * Last drag position; null between presses.
     */
    Point prevMouse = null;

    /**
     * Move the Image is there is an extra <code>imageBoundingBox</code>
     * @param e Mouse event
     */

    private void doMouseDrag(MouseEvent e) {
        if (prevMouse == null) {
            prevMouse = e.getPoint();
        }
        else {
            Point p = e.getPoint();
            // Movement since the previous drag event, in component pixels.
            Point offest = new Point( p.x - prevMouse.x, p.y - prevMouse.y);
            prevMouse = p;
            // if the image left end > bounding box left end or right end < bounding box right end
            if ((imageLocation.x + offest.x > imageBoundingBox.x || imageLocation.x + imageLocation.width + offest.x < imageBoundingBox.x + imageBoundingBox.width)) {
                offest.x = 0;
            }
            // if the image top end > bounding box top end or bottom end < bounding box bottom end
            if ((imageLocation.y + offest.y > imageBoundingBox.y || imageLocation.y + imageLocation.height + offest.y < imageBoundingBox.y + imageBoundingBox.height)) {
                offest.y = 0;
            }
            imageLocation.setLocation( imageLocation.x + offest.x, imageLocation.y + offest.y);
            notifyChange();
            repaint();
        }
        // Fires on every drag event, including the first one, which only records the start point.
        markForSave();
    }

    /**
     * Get the rectangle, in which the image needs to reside
     * Override to add extra area.
     * @return Minimal rctangle that on-chageable
     */
    protected Rectangle getMinimaalBoundingBox() {
        // The default box is the component's own size at the origin; a subclass can return a
        // larger area.
        return new Rectangle( getSize());
    }
    
    /**
     * Reset the bounding box so, the image will cover everything.
     */
    public void resetImageboundingBox() {
        // Only the box changes; imageLocation keeps its place until the next grow, drag or
        // placement.
        imageBoundingBox = getMinimaalBoundingBox();
        notifyChange();
    }

    /**
     * Zoom the image
     * @param step how much to zoom
     */
    
    public void grow(int step) {
        if( imageSize != null) {
            // Shrinking stops as soon as either side already matches the box, so the image is
            // never zoomed out past a fit.
            if( step < 0 && (imageLocation.width == imageBoundingBox.width || imageLocation.height == imageBoundingBox.height))  {
                return;
            }
            int x = step;
            // The height step keeps the aspect ratio and is truncated: for a 4000x3000 image and
            // step 10, y is 7, so Rectangle.grow adds 20 to the width and 14 to the height.
            int y = (int) (step * (float) imageSize.height / imageSize.width);
            imageLocation.grow(x, y);
            // If the image is smaller, than it's bounding box, then make it fit
            if( imageLocation.width < imageBoundingBox.width || imageLocation.height < imageBoundingBox.height) {
                Rectangle newImageLocation = MyGeometry.fitInsideRect(imageSize, imageBoundingBox, false);
                imageLocation.setSize( newImageLocation.getSize());
            }
            // Make sure we are well inside the bounding box
            if( imageLocation.x > imageBoundingBox.x) {
                imageLocation.x = 0;
            } else if( imageLocation.x + imageLocation.width < imageBoundingBox.x + imageBoundingBox.width) {
                imageLocation.x = imageBoundingBox.x + imageBoundingBox.width - imageLocation.width;
            }
            if( imageLocation.y > imageBoundingBox.y) {
                imageLocation.y = 0;
            } else if( imageLocation.y + imageLocation.height < imageBoundingBox.y + imageBoundingBox.height) {
                imageLocation.y = imageBoundingBox.y + imageBoundingBox.height - imageLocation.height;
            }
            // The displayed width changed, so the DPI listeners are updated along with the zoom
            // listeners.
            broadcastDPI();
            notifyChange();
            repaint();            
        }
    }
    /**
     * When ever we do a destructive action when have a image and not rotated 
     * we save save a estore-able state.
     */
    
    private void  visualEffect() {
        // An effect is registered only when a file exists and its rotation is a multiple of 360;
        // it captures the current screen image before the coming change.
        if( file != null && file.getRotation() % 360 == 0) {
            ImagEffect.registerImageEffect( this, getImage());
        }
    } 
    ImagEffect imagEffect = null;
    /**
     * Set the shader for hierarhy effect
     * @param theEffect
     */
    public void setEffect( ImagEffect theEffect) {
        // paintImage reads this for a base image drawn underneath and for the transparency of the
        // current image.
        imagEffect = theEffect;    
    }

    public BufferedImage getScreenImage() {
        return getImage();
    }

    public void repaintFromTop() {
        repaint();        
    }

    
    
    /**
     * Set an image Filter
     * @param filterType
     */
    public void filterImage( int filterType) {
        // Registered before the ops change so the captured image shows the state before the
        // filter.
        visualEffect();
        // A new ops vector is built from the filter type and the current ops; setImageOps then
        // drops the cached image.
        ImageColorOpsVector ops = ImageColorOpsVector.SetImageFilter( filterType,imageOps);
        setImageOps( ops);
        repaint();
        notifyChange();
    }
    public int getFilterType() {
        return ImageColorOpsVector.getFilterType( imageOps);
    }
    
    /**
     * TurbEnhacnce the image
     * @param enhance
     */
    
    public void enhanceImage( boolean enhance, PerfectlyClearParamBlock params) {
        visualEffect();
        // The flag only selects the on or off constant; the params go into the ops vector together
        // with it.
        int type = enhance  ?  PerfectlyClearImageColorOp.kEnhanceOn : PerfectlyClearImageColorOp.kEnhanceOff;
        ImageColorOpsVector ops = ImageColorOpsVector.setImageEnhancment( type, imageOps, params);
        setImageOps( ops);
        notifyChange();
        repaint();        
    }
    
    public PerfectlyClearParamBlock getEnhancmentParams() {
        PerfectlyClearParamBlock  result = null;
        
        // Null when there are no ops or when looking up the op fails, so the method then returns
        // null.
        PerfectlyClearImageColorOp ih  = getPerfectlyClearImageColorOp();
        if( ih  != null) {
            result = ih.getParams();
        }
        return result;
    }
    
    public boolean hasImageEnhancment() {
        boolean result = false;
        
        // Without an enhancement op this reports false rather than failing.
        PerfectlyClearImageColorOp ih  = getPerfectlyClearImageColorOp();
        if( ih  != null) {
            result = ih.getState();
        }
        
        return result;
    }
    
    /**
     * Any exception from the lookup or the cast, such as a different op type stored under this
     * key, is turned into a null result.
     */
    private PerfectlyClearImageColorOp getPerfectlyClearImageColorOp() {
        PerfectlyClearImageColorOp result = null;
        try {
            if( imageOps != null)
                result = (PerfectlyClearImageColorOp) imageOps.getImageOp( PerfectlyClearImageColorOp.XMLType);
        } catch (Exception e) {
            result = null;
        }
        return result;
        
    }
    
    /**
     * Inform that we have been resized and need t reset the image
     * boundaries;
     */
    
    public void resized() {
        // The cached image was sized for the old display, so it is dropped along with the old box.
        resetImageboundingBox();
        cachedImage = null;
    }
    /**
     * NULL the file and the image
     */
    public void clearFile() {
        // The effect is registered while the old file is still set; imageLocation and
        // imageBoundingBox are left as they are.
        visualEffect();
        file = null;
        imageSize = null;
        cachedImage = null;
    }
    /**
     * Set the file for th epictuer copy the rotation from the file into the RotatedFile
     * 
     * @param f Raw file 
     */
    
    public void setFile( File f) {
        visualEffect();
        // A RotatedFile argument goes through the RotatedFile constructor; any other file gets its
        // rotation from the image metadata cache.
        file = (f instanceof RotatedFile) ? new RotatedFile( f) : new RotatedFile( f,MemoryManager.getImageMetadataCache().getRotation(f));
        cachedImage = null;
        // find he image size
        try {
            imageSize = Imaging.getImageSize( file);
            // A quarter turn swaps the sides, so a 4000x3000 file rotated 90 degrees is treated as
            // 3000x4000.
            if( file.getRotation() == 90 || file.getRotation() == 270) {
                imageSize = new Dimension( imageSize.height, imageSize.width);
            }
        } catch (Exception e) {
            Debug.debug(e);
            // On any failure a 640x480 size is used, so placement, zoom and DPI still have a size
            // to work with.
            imageSize = new Dimension( 640, 480); //FIXME: fix if the image si coorrupted
        }
    }
    /**
     * Place the image so that it is centred and fits the pane
     */
    public void placeImage() {
        // The box is reset first because the fit is computed against it; without a file only a
        // repaint happens.
        resetImageboundingBox();
        if (imageSize != null) {
            imageLocation = MyGeometry.fitInsideRect(imageSize, imageBoundingBox, false);
            broadcastDPI();
            notifyChange();
        }
        repaint();
    }
    /**
     * Create a smalle thumbnail af the current view
     * @return
     */
    public BufferedImage getThumbnail() {
        Dimension size = getSize();
        int height = 144;
        // Height is fixed at 144 and width follows the component's aspect: an 800x600 view gives
        // 192x144 with a scale of 0.24.
        int width = (size.width * height) / size.height;
        BufferedImage tn = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) tn.getGraphics();
        g.scale((double) width / size.width, (double) height / size.height);
        // The background is not filled, so areas without image stay transparent in the ARGB
        // thumbnail.
        paintComponent(g, false);
        
        g.dispose();
        return tn;
    }
    
    /**
     * Depending on the printer size, get he qualyy require and shrunk the picture
     * 
     * @param size - printable area on page
     * @return Buffered image to be used by printer
     */
    
    protected BufferedImage getPrintingImage( Dimension size) {
        // Loads at the requested print size, independent of the view, and applies the ops whenever
        // they exist, even when they change nothing.
        BufferedImage image = MemoryManager.getImageLoader().loadImage( file, size);
        if( imageOps != null) {
            image = imageOps.CorrectImage(image);
        }
        return image;
    }

    protected  JComponent getImageView() {
        return this;
    }
    /**
     * Get the correct image for the current place size and position
     * @return Buffered image cropped and scaled with colo corrections 
     */
    protected BufferedImage getImage() {
        BufferedImage image = null;
        if( file != null) {
            if( cachedImage != null) {
                image = cachedImage;
                
                // The cache is dropped when the display is zoomed in past it: for a 4000-pixel
                // file shown at 1200 with an 800-pixel cached copy, a sharper copy is loaded.
                if( imageSize.width > imageLocation.width && image.getWidth() < imageLocation.width) {
                    cachedImage = null;
                    image = null;
                }
            }
            if (image == null) {
                 // The loader is asked for the current display size; when it reports an update the
                 // cache is dropped and a repaint fetches the newer image.
                 image = MemoryManager.getImageLoader().loadImage( file, imageLocation.getSize(),
                        new LoaderNotifier() {
                            @Override
                            public void setBusy(boolean isBusy) {
                                loadingprogressIndicator.setBusy( isBusy, ZoomableImageView.this.getImageView());
                            }
                            
                            @Override
                            public void updateImage( int status, String message, File f) {
                                loadingprogressIndicator.setBusy( false, ZoomableImageView.this.getImageView());
                                ZoomableImageView.this.cachedImage = null;
                                ZoomableImageView.this.repaint();
                            }
                });
                // Ops are applied and cached only when they change something, so without active
                // ops nothing is cached here and each paint goes back to the loader.
                if (imageOps != null && !imageOps.doesNothing()) {
                    image = imageOps.CorrectImage(image);
                    if( useLocalCache)
                        cachedImage = image;
                }
            }            
        }
        return image;
    }
    
    /**
     * Draw the image and load scaled version lazily
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Normal painting fills the background; getThumbnail uses the two-argument form without
        // it.
        paintComponent( g, true);
    }

    protected void fillBackground( Graphics g) {
        g.setColor( getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor( getForeground()); //TODO: get rid of this
    }
    
    protected void paintComponent(Graphics g, boolean fillBackground) {
        if( fillBackground) fillBackground( g);
        // The image is rotated by the file's rotation after colour correction; with no file,
        // paintImage draws the plain placeholder fill.
        paintImage( g,  file != null ? BaseImageTransforms.RotateImage(getImage(), file.getRotation()) : null);
        paintOver( g);
    }
    
    protected void paintOver( Graphics g) {
        // Both overlays are drawn after the image, so they always sit on top.
        paintLoadingProgress( g);
        paintMoveCursor( g);
        
    }
    
    private void paintMoveCursor ( Graphics g) {
        if( mouseIsOver && paneImage != null) {
            // A 1x1 rectangle at the centre grown by half the icon size gives the top-left corner
            // for a centred icon.
            Rectangle r = new Rectangle( getSize().width/2,getSize().height/2,1,1);
            r.grow( paneImage.getWidth( null)/2,  paneImage.getHeight( null)/2);
            g.drawImage(paneImage, r.x, r.y, null);
        }
    }
    
    
    private void paintLoadingProgress( Graphics g) {
        loadingprogressIndicator.paintProgressr( (Graphics2D) g, 0,0,getSize().width,getSize().height);
    }
    
    protected void paintImage(Graphics g, BufferedImage image) {
        paintImage(g, image, null);
    }
    
    protected void paintImage(Graphics g, BufferedImage image, Color color ) {
        if (image != null) {
            // The original composite is saved so it can be restored after the transparency below
            // is applied.
            Composite fSaveComposite = ((Graphics2D) g).getComposite();
            // draw the effect's base image first, then the image with the effect's transparency
            if( imagEffect != null) {
                // The effect's base image is drawn fully opaque into the same rectangle, and the
                // current image is then blended over it at the effect's transparency.
                BufferedImage baseImage = imagEffect.getBaseImage();
                if( baseImage != null) {
                    ((Graphics2D) g).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 1F));
                    ((Graphics2D) g).drawImage( baseImage,
                            imageLocation.x, imageLocation.y, imageLocation.x + imageLocation.width,
                            imageLocation.y+ imageLocation.height, 0,0, baseImage.getWidth(), baseImage.getHeight(), null);
                }
            }
            
            ((Graphics2D) g).setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, imagEffect == null ? 1F : imagEffect.getTransparency()));
            ((Graphics2D) g).drawImage(
                    image,
                    imageLocation.x, imageLocation.y, imageLocation.x + imageLocation.width,
                    imageLocation.y+ imageLocation.height, 0,0, image.getWidth(), image.getHeight(), null);
            
            ((Graphics2D) g).setComposite( fSaveComposite);
        } else {
            // Without an image the whole component is filled, using the given colour or
            // defaultColor.
            Rectangle r = new Rectangle( getSize());
            g.setColor( color == null ? defaultColor : color);
            ((Graphics2D) g).fill(r);
        }
    }

    public RotatedFile getFile() {
        return file;
    }
    /**
     * Get a Rectangle2D showing were the view is relative to the image
     * @return view bounds normalized to the image size
     */
    public Rectangle2D.Float getNormalizedCrop() {
        // The view rectangle is moved into image coordinates and divided by the displayed size: a
        // 400x300 view with imageLocation (-100,-50,800,600) gives (0.125, 0.083, 0.5, 0.5).
        Rectangle bounds = new Rectangle( getSize()); // Reference location
        bounds.translate( -imageLocation.x, -imageLocation.y);
        return new Rectangle2D.Float(
                ((float) bounds.x)/imageLocation.width,
                ((float) bounds.y)/imageLocation.height,
                ((float) bounds.width)/imageLocation.width,
                ((float) bounds.height)/imageLocation.height
        );
    }

    /**
     * Get an image loation  from the normalized Croped Image
     * @param imageLocation - the cropped image
     * @return - the proper image
     */

    public Rectangle getImageLocationFromNormalizedCrop( Rectangle2D.Float imageLocation) {
        // The inverse of getNormalizedCrop: the crop is scaled to image pixels, the image origin
        // is moved to minus the crop origin, and everything is scaled so the crop width fills the
        // view. For a 4000x3000 image, crop (0.125, 0.0833, 0.5, 0.5) and a 400-wide view, the
        // crop is (500,250,2000,1500), the scale is 0.2 and the result is (-100,-50,800,600).
        Rectangle2D.Double nLocarion = new Rectangle2D.Double( 0,0, imageSize.width, imageSize.height);
        
        Rectangle2D.Double nCrop = new Rectangle2D.Double(
                imageLocation.x * nLocarion.width,
                imageLocation.y * nLocarion.height,
                imageLocation.width * nLocarion.width,
                imageLocation.height * nLocarion.height
                );
        
        nLocarion.x = -nCrop.x;
        nLocarion.y = -nCrop.y;
        // we have our cropping image

        double scale = (double) getSize().width / nCrop.width;

        return new Rectangle(
                (int) Math.round(nLocarion.x * scale),
                (int) Math.round(nLocarion.y * scale),
                (int) Math.round(nLocarion.width * scale),
                (int) Math.round(nLocarion.height * scale)
        );
    }
    public void setImageLocationFromNormalizedCrop( Rectangle2D.Float imageLocation) {
        // The parameter name hides the field; the computed rectangle passes through
        // safeImageLocation before it is stored.
        Rectangle newLocation = getImageLocationFromNormalizedCrop( imageLocation);
        setImageLocation( newLocation);

        resetImageboundingBox();
    }

    
    
    
    public Rectangle getImageLocation() {
        // Returns the live rectangle, so changes made by the caller move the image without any
        // notification.
        return imageLocation;
    }
   
    private Rectangle safeImageLocation( Rectangle imageLocation) {
        Rectangle result = imageLocation;
        
        Rectangle minimaalBoundingBox = getMinimaalBoundingBox();
        // A location that fails to cover the minimal box is enlarged with its aspect ratio kept
        // and then centred: a 200x100 location in a 400x300 box becomes 600x300 with x -100 and y
        // 0.
        if (!imageLocation.contains( minimaalBoundingBox)) { // make pretty if thaoutside range of view
            Rectangle tempLocation = new Rectangle(imageLocation);
            if (tempLocation.height < minimaalBoundingBox.height) {
                tempLocation.height = minimaalBoundingBox.height;
                tempLocation.width = (int) ((float) tempLocation.height * (float) imageLocation.width / imageLocation.height);
            }
            if (tempLocation.width < minimaalBoundingBox.width) {
                tempLocation.width = minimaalBoundingBox.width;
                tempLocation.height = (int) ((float) tempLocation.width * (float) imageLocation.height / imageLocation.width);
            }
            tempLocation.x = (minimaalBoundingBox.width - tempLocation.width) / 2;
            tempLocation.y = (minimaalBoundingBox.height - tempLocation.height) / 2;
            result = tempLocation;
        }
        return result;
    }
    

    public void setImageLocation(Rectangle imageLocation) {
        // A location that already covers the box is stored as the caller's own object, not a copy.
        this.imageLocation = safeImageLocation( imageLocation);

        broadcastDPI();
    }

    public ImageColorOpsVector getImageOps() {
        return imageOps;
    }

    public void setImageOps(ImageColorOpsVector imageOps) {
        // Replacing the ops invalidates the corrected cached image.
        this.imageOps = imageOps;
        cachedImage = null;
        repaint();
    }
    
    public int getDPI() {
        int dpi = -1;
        
        // DPI is the number of source pixels per 72 display points: a 4000-pixel-wide file shown
        // 1000 pixels wide gives 288, and any missing piece or zero width gives -1.
        if( imageSize != null && imageLocation != null && imageSize.width > 0 && file != null && imageLocation.width > 0) {
            dpi = (int) (imageSize.width * 72f / imageLocation.width);
        }
        return dpi;
    }

    protected void broadcastDPI() {
        // With -1 as the old value the event fires for every real DPI, but not when getDPI returns
        // -1, because equal old and new values are not fired.
        firePropertyChange(kResolutionChnage, -1, getDPI());
    }

    protected void notifyChange() {
        // The fixed 0 to 1 values always differ, so every call fires.
        firePropertyChange(kZoomChnage, 0,1);
    }
    
    protected LoadingprogressIndicator getLoadingprogressIndicator() {
        return loadingprogressIndicator;
    }


    protected void markForSave() {
        // false to true always differs, so every call fires; listeners must match the literal
        // name.
        firePropertyChange("markforsave", false,true);
    }


    
}
