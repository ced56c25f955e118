/*
 * Shows an image held in a Blob inside a frame rectangle on a DrawingPane, and prints or exports
 * it. On screen, paintComponent loads an image sized to the canvas scale without blocking, places
 * it by the horizontal and vertical justification, fades any part under a mask rectangle, and
 * draws it with the inherited frame and selection. When printing, or when the canvas forces
 * images, paintComponentTiled takes over. It either lets the PDF graphics embed the source file
 * directly, or loads the picture at printer resolution (or in horizontal bands) and retries with
 * more bands after an OutOfMemoryError. User actions from the popup menu, double-click and dialogs
 * are wrapped in Command objects and applied through doIt. Shared state is fLocation, which is
 * replaced by the fitted image rectangle on the first paint after construction or Resize (tracked
 * by fSetSizeSet), and fDPI, which Resized recomputes.
 */
package com.bridevik.calendar.ui;

import Calendar.CropDialog;
import Calendar.FadeDilaog;
import Calendar.SettingDialog;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingValidator;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.CropCommand;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.commands.FadeCommand;
import com.bridevik.calendar.commands.FrameSettingsCommand;
import com.bridevik.calendar.commands.LoadImageCommand;
import com.bridevik.calendar.commands.ResizeCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.dialogs.ClipArtChooserDialog;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MouseHandler;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.output.DLPdfGraphics2D;
import com.bridevik.output.PDFImageInfo;
import com.bridevik.output.PDFInfo;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public final class SyncImage extends Drawabale implements PDFInfo
{
    /**
     * Read once when the class loads; ResizeItemActionPerformed pads its fill target by this many
     * units on every side, and the half-page placements add or subtract it again.
     */
    public static final int kPrintBleed = PrivateLabelManager.getBleedValue();
    int fScale;
    /**
     * True means the next paint replaces fLocation with the aspect-correct, justified image
     * rectangle and then clears the flag; Resize sets it again, and so does construction.
     */
    boolean fSetSizeSet = true;
    /**
     * Last resolution computed by Resized; it starts at 0, and the mouse-move tooltip only appears
     * once it is positive.
     */
    int fDPI = 0;
    /**
     * CalculateDPI only uses this when it is non-null; while it is null, the previous fDPI is
     * returned unchanged.
     */
    Dimension fOriginalImageSize = null;
    /**
     * Single source of the picture: pixel size, file name, type, rotation, enhancement and fade
     * state, and every synchronous, asynchronous, partial or printing load.
     */
    Blob fImageBlob = null;
    boolean fDataPurged = true;

    /**
     * Unframed variant: it hands Drawabale a false frame flag, white colors and zero frame width
     * and corner, so only placement, justification and rotation come from the caller.
     */
    public SyncImage(Blob imageBlob, Rectangle imageLocation,
            int vJust, int hJust, int scale, double rotation, DrawingPane theCanvas, TemplateObject theTemplateObject)
    {
        super(imageLocation, vJust, hJust, theCanvas, false,
                Color.white, 0, 0, false, Color.white, rotation, theTemplateObject);
        fImageBlob = imageBlob;
        fScale = scale;
    }
    
    
    /**
     * Framed variant: the frame flag, color, width and corner are forwarded to Drawabale, which
     * stores them in the fFrame, fFrameColor, fFrameWidth and fFrameCorner fields read later when
     * painting.
     */
    public SyncImage(Blob imageBlob, 
    		Rectangle imageLocation,
            boolean doFrame, Color frameColor, int frameWidth, int fFrameCorner, 
            int vJust, int hJust, int scale, 
            double rotation, 
            DrawingPane theCanvas,
            TemplateObject theTemplateObject)
    {
        super(
        		imageLocation, 
        		vJust, 
        		hJust, 
        		theCanvas, 
        		doFrame,
                frameColor, frameWidth, fFrameCorner, 
                false, Color.white, 
                rotation, 
                theTemplateObject);
        fImageBlob = imageBlob;
        fScale = scale;
    }

    /**
     * Full-size load that blocks until the data is decoded; getImage uses it when the PDF output
     * needs the original pixels.
     */
    public BufferedImage LoadOriginalImageSynch()
    {
        return fImageBlob.LoadImage();
    }

    public void CleanUp()
    {
        new SwingValidator().validate(this);
        super.CleanUp();
    }

    /**
     * Only marks the size as stale; the new fitted image rectangle is computed on the next paint,
     * not here.
     */
    @Override
    public void Resize(Rectangle newRect)
    {
        fSetSizeSet = true;
        super.Resize(newRect);
    }
    
    /**
     * Shrinks the location to the size the image takes when fitted into r, pinned to one corner of
     * the current location: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right. Any other
     * anchor leaves the result at the origin (0,0). Example: current (100,50,400,300), fitted size
     * 400x200, anchor 4 gives x=100+400-400=100 and y=50+300-200=150.
     */
    @Override
    public Rectangle ContainResize(Rectangle r, int ancor) {
    	Dimension imageSize = GetImageDrawingSize(0, r);
    	Rectangle current = GetLocation();
    	Rectangle newLoc = new Rectangle(imageSize);
    	switch (ancor) {
    	case 1:
    		newLoc.translate(current.x, current.y); // move it to the frame top left
        	break;
    	case 2:
    	{
    		newLoc.translate(current.x, current.y); // move it to the frame top left
    		newLoc.translate(current.width, 0); // move it to the frame Right
    		newLoc.translate(-imageSize.width, 0); // move it to the frame top right
    	}
    	break;
    	case 3:
    	{
    		newLoc.translate(current.x, current.y);
    		newLoc.translate(0,current.height);
    		newLoc.translate(0,-imageSize.height);
    	}
    	break;
    	case 4:
    	{
    		newLoc.translate(current.x, current.y);
    		newLoc.translate(current.width,current.height);
    		newLoc.translate(-imageSize.width,-imageSize.height);
    	}
    	break;
    }
        fLocation.setBounds(newLoc);
        return newLoc;
    }

    /**
     * Redraw is requested only when the resolution falls, for example from 300 to 150 dpi after
     * enlarging; a rise keeps the current rendering.
     */
    @Override
    public void Resized()
    {
        int oldDPI = fDPI;
        Dimension drawingSize = GetImageDrawingSize(0);
        fDPI = CalculateDPI(drawingSize);
        if (oldDPI > fDPI)
        {
            Invalidate();
        }
    }

    /**
     * Replacing the picture by double-click is allowed only when the template object is
     * customizable; otherwise nothing happens.
     */
    @Override
    public void DoDoubleClick()
    {

        if (fTheTemplateObject.IsCustomizable())
        {
            LoadImageActionPerformed(null);
        }
    }

    @Override
    public boolean DoMouseMoved(MouseEvent e) throws Exception
    {
        boolean result = super.DoMouseMoved(e);
        // The tooltip is set only once a positive DPI is known; otherwise the canvas keeps
        // whatever tooltip it had.
        if (GetDPI() > 0 && fTheTemplateObject.IsCustomizable())
        {
            fTheCanvas.setToolTipText("Double-click to replace. Image Resolution: "
                    + Utils.Num2String(GetDPI()) + " dpi");
        }
        return result;
    }

    /**
     * Returns null for a template object that is not customizable, so callers must check before
     * showing the menu. Each listener catches Throwable and only logs it, so a failing action
     * never propagates into the Swing event thread.
     */
    public JPopupMenu BuildPopUp()
    {
        JPopupMenu thePop = null;
        if (fTheTemplateObject.IsCustomizable())
        {
            thePop = JFactory.newJPopupMenu();

            // LOAD Image
            JMenuItem loadItem = JFactory.newJMenuItem("Load Picture...");
            thePop.add(loadItem);

            loadItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        LoadImageActionPerformed(e);
                    }
                    catch (Throwable t)
                    {
                        Debug.debug(t);
                    }
                }
            });
            thePop.add(JFactory.newJSeparator());

            // ROTATE Image
            JMenuItem RotateRightItem = JFactory.newJMenuItem("Rotate Right");
            thePop.add(RotateRightItem);
            RotateRightItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        RotateRightActionPerformed(e);
                    }
                    catch (Throwable t)
                    {
                        Debug.debug(t);
                    }
                }
            });

            // ROTATE Image
            JMenuItem RotateLeftItem = JFactory.newJMenuItem("Rotate Left");
            thePop.add(RotateLeftItem);
            RotateLeftItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        RotaetLeftActionPerformed(e);
                    }
                    catch (Throwable t)
                    {
                        Debug.debug(t);
                    }
                }
            });

            // Resize Item
            JMenuItem ResizeItem = JFactory.newJMenuItem("Resize to Fill Page");
            thePop.add(ResizeItem);
            ResizeItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        ResizeItemActionPerformed(e);
                    }
                    catch (Throwable t)
                    {
                        Debug.debug(t);
                    }
                }
            });
            thePop.add(JFactory.newJSeparator());

            // Enhance Item
            String name = fImageBlob.isEnhanced() ? "Do Not Enhance Image"
                    : "Enhance Image";

            // The enhance label is chosen from the blob's current enhanced state, and its action
            // requests the opposite state.
            JMenuItem enhanceImage = JFactory.newJMenuItem(name);
            enhanceImage.setIcon(new ImageIcon(getToolkit().getImage(
                    "resource/pfc.png")));
            thePop.add(enhanceImage);
            enhanceImage.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        EnhanceImageActionPerformed(null);
                    }
                    catch (Throwable t)
                    {
                        Debug.debug(t);
                    }
                }
            });
        }
        return thePop;
    }

    /**
     * Owner is a dialog here and a frame in the overload below; otherwise both behave the same.
     * The selected file is returned only for status 1, otherwise null, and the dialog is disposed
     * either way before the short pause.
     */
    public static File GetClipArtChooser(JDialog frame)
    {
        File result = null;
        ClipArtChooserDialog dialog = new ClipArtChooserDialog(frame,
                Environment.fClipArtFolder1);
        dialog.setVisible(true);
        if (dialog.GetStatus() == 1)
        {
            result = dialog.getSelectedFile();
        }
        dialog.dispose();

        Utils.brief_pause();
        return result;
    }
    
    public static File GetClipArtChooser(JFrame frame)
    {
        File result = null;
        ClipArtChooserDialog dialog = new ClipArtChooserDialog(frame,
                Environment.fClipArtFolder1);
        dialog.setVisible(true);
        if (dialog.GetStatus() == 1)
        {
            result = dialog.getSelectedFile();
        }
        dialog.dispose();

        Utils.brief_pause();
        return result;
    }


    /**
     * Opens the file dialog filtered to the default image types with a preview pane; LoadImage
     * ignores a null result.
     */
    public static File GetImageChooser(Component frame)
    {

        MyFileFilter filter = ImageTypes.GetDefaultImageFileFilter();

        File file = MyFormats.openFile2(frame, filter, new ImagePreview());
        return file;
    }

    /**
     * Nothing happens for a null file. After the load command runs, the window is cast to
     * WindowFrame to refresh its image panel, so a BaseWindow of another type would throw
     * ClassCastException.
     */
    public void LoadImage(File theFile)
    {
        if (theFile != null)
        {
            BaseWindow window = GetWindow();
            LoadImageCommand command = new LoadImageCommand(window, fTheCanvas,
                    fTheTemplateObject, theFile);
            command.doIt();
            ((WindowFrame) window).updateImagePanel();
        }
    }

    /**
     * Shared by double-click and the Load Picture menu item; the event argument is not used.
     */
    public void LoadImageActionPerformed(ActionEvent e)
    {
        File theFile = GetImageChooser(GetFrame());
        LoadImage(theFile);
    }

    /**
     * Only a dialog status of 1 applies changes. The requested frame width is clamped between 0
     * and half of the smaller side minus one; example: location 100x60 and a requested width of 40
     * give min(49, 29) = 29. The command receives both the current and the new frame, location and
     * rotation values.
     */
    public void FrameSettingsActionPerformed(ActionEvent e)
    {
        SettingDialog dialog = new SettingDialog(fTheCanvas.GetFrame(), this,
                fFrame, fFrameWidth, fFrameCorner, fFrameColor, getBounds(),
                fRotation);
        dialog.setVisible(true);
        if (dialog.GetStatus() == 1)
        {
            FrameSettingsCommand command = new FrameSettingsCommand(GetWindow(),
                    fTheCanvas, fTheTemplateObject, fFrame, fFrameWidth,
                    fFrameCorner, fFrameColor, dialog.HasFrame(), Math.max(0,
                            Math.min(
                                    dialog.GetFrameWidth(),
                                    Math.min((fLocation.width - 2) / 2,
                                            (fLocation.height - 2) / 2))),
                    dialog.GetCornerDegree(), dialog.GetFrameColor(),
                    fLocation, dialog.GetNewLocation(), fRotation,
                    dialog.GetRotation());

            command.doIt();
        }

        dialog.dispose();
        Utils.brief_pause();
    }

    /**
     * Scales the image so it covers a target area and centers it there. The target is the first
     * predefined template background listed after this object on the current page (its
     * non-transparent bounds), or else the whole canvas. On sheets with several pages, the target
     * shrinks to the half the image sits in. The result is passed to the ResizeCommand.
     */
    public void ResizeItemActionPerformed(ActionEvent e)
    {
    	TemplateObjectVector tov = GetTemplate().GetPageTemplates(getDrawingPane().GetCurrentPage().GetPageIndex());
        ResizeCommand command = new ResizeCommand(GetWindow(), fTheCanvas,
                this, fTheTemplateObject, tov, 0);
        
        Rectangle target = null;
        int resizeBleed = kPrintBleed;
        
        // If this object's template is not in the page list, indexOf gives -1, and any predefined
        // background qualifies.
        int myIndex = tov.indexOf(this.GetTemplateObject());
        // find a predefined template background that comes after this object
        for (int i = 0; i < tov.size(); i++) {
        	TemplateObject to = (TemplateObject) tov.get(i);
        	if (to instanceof TemplateImage) {
        		// Only backgrounds later in the list count; the loop stops at the first match.
        		if (((TemplateImage)to).isPredefinedTemplateBackground() && myIndex < i ) {
        			target = ImageUtils.GetTranparancyBounds(((TemplateImage)to).GetImagePath(),GetCurrentPage().GetCanvas().GetRaelSize());
        			// The background's opaque bounds are replaced by this image's current size
        			// scaled to fill them, centered on them and padded by the bleed.
        			Dimension imageSize = MyGeometry.scaleToFill(this.GetLocation().getSize(), target.getSize());
        			Rectangle imageLoc = MyGeometry.centerOn(imageSize, target);
        			imageLoc.grow(kPrintBleed, kPrintBleed);
        			target.setBounds(imageLoc);
        			break;
        		}
        	}
        }
        // No qualifying background: the target is the full canvas size at the origin.
        if (target == null) {
           target = new Rectangle(GetCurrentPage().GetCanvas().GetRaelSize());       
        }
        boolean topHalf = false;
        boolean bottomHalf = false;
        
        
        if (GetTemplate().GetPagesPerSheet() != 1) {
        	Rectangle loc = this.GetDrawingLocation(null);
        	// The top half is one unit taller than the bottom, so the two overlap on the middle
        	// row; an image touching that row intersects both and is treated as neither half.
        	Rectangle top = new Rectangle(target.x, target.y, target.width, target.height / 2 + 1);
        	Rectangle bottom = new Rectangle(target.x, target.y + target.height / 2, target.width, target.height / 2 );
        	// The assignments inside the conditions record which half was chosen for the vertical
        	// placement below.
        	if (topHalf = (loc.intersects(top) && !loc.intersects(bottom))) {
        		target = top;
        	}
        	else if (bottomHalf = (!loc.intersects(top) && loc.intersects(bottom) ) ) {
        		target = bottom;
        	}
        }

        // Height of the chosen target (the half, when one was chosen), not an absolute page
        // coordinate.
        int pageHighet = target.height;
        
        int degree  = GetRotationDegree();
        // For 90 or 270 degree rotation the target's sides are swapped so the rotated image covers
        // it. Both sides get two bleeds; example: a 600x800 target with bleed 9 becomes 618x818.
        Dimension targetSize = degree == 90 || degree == 270 ?
        		new Dimension(target.height + resizeBleed + resizeBleed, target.width + resizeBleed + resizeBleed) :
        			new Dimension(target.width + resizeBleed + resizeBleed, target.height + resizeBleed + resizeBleed);
        
        Dimension imageSize = GetImageDrawingSize(0);
        
        // The larger ratio makes the image cover the target rather than fit inside it; example:
        // drawn size 300x200 against 618x818 gives max(2.06, 4.09) = 4.09, so about 1227x818.
        float factor = Math.max((float)targetSize.width / imageSize.width, (float)targetSize.height / imageSize.height);
        
 
        
        Rectangle newSize = new Rectangle((int)(factor * imageSize.width),   (int)(factor * imageSize.height));
        newSize = MyGeometry.centerOn(newSize.getSize(), target);
        // In the top half the vertical position is pageHighet minus the new height minus 2 plus
        // the bleed; example: half height 400, new height 420, bleed 9 gives y = -13.
        if (topHalf) {
        	if (degree == 90 || degree == 270) {
        		newSize.y = pageHighet- newSize.height - 2 + kPrintBleed;
        	}
        	else {
        		newSize.y = pageHighet - newSize.height - 2 + kPrintBleed;           
        	}
        }
        else if (bottomHalf) {
        	// In the bottom half, rotated images use the target width as y; unrotated ones use the
        	// half height minus the bleed.
        	if (degree == 90 || degree == 270) {
        		newSize.y = target.width;
        	}
        	else {
        		newSize.y = pageHighet - kPrintBleed;
        	}
        }
        command.ResizeTo(newSize);
        
        command.doIt();
    }

    /**
     * The dialog edits the template image's fade value; only status 1 creates and runs a
     * FadeCommand.
     */
    public void FadeItemActionPerformed(ActionEvent e)
    {
        FadeDilaog dialog = new FadeDilaog(fTheCanvas.GetFrame(),
                (TemplateImage) fTheTemplateObject);
        dialog.setVisible(true);
        if (dialog.GetStatus() == 1)
        {
            int newFadeValue = dialog.GetFadeValue();
            FadeCommand command = new FadeCommand(this.GetWindow(), fTheCanvas,
                    (TemplateImage) fTheTemplateObject, newFadeValue);
            command.doIt();
        }
        dialog.dispose();
        Utils.brief_pause();
    }

    /**
     * Toggles enhancement: the command always requests the opposite of the blob's current state.
     */
    public void EnhanceImageActionPerformed(ActionEvent e)
    {
        EnhanceImageCommand command = new EnhanceImageCommand(GetWindow(),
                fTheCanvas, (TemplateImage) fTheTemplateObject,
                !fImageBlob.isEnhanced());
        command.doIt();
    }

    /**
     * Returns an unexecuted command built with this drawable, so the caller decides when doIt
     * runs.
     */
    public Command FadeSliderPressed()
    {
        return new FadeCommand(GetWindow(), fTheCanvas,
                (TemplateImage) fTheTemplateObject, this);
    }

    /**
     * Stores the fade level on the blob first, then applies the blob's filter with the same level
     * to a screen-scaled load.
     */
    public BufferedImage FadeImage(int n)
    {
        fImageBlob.SetFading(n);
        BufferedImage bi = LoadImage(true);

        bi = fImageBlob.GetFilteredImage(bi, n);
        return bi;
    }

    /**
     * Maps a crop given in on-screen view pixels to original image pixels with separate x and y
     * ratios, truncating toward zero. Example: image 3000x2000 shown at 300x200 gives ratio 10, so
     * crop (30,20,150,100) becomes (300,200,1500,1000).
     */
    public void CroImageActionPerformed(Rectangle imageRect, Rectangle cropRect)
    {
        Dimension imageSize = fImageBlob.GetImageSize();

        float xRatio = (float) imageSize.width / imageRect.width;
        float yRatio = (float) imageSize.height / imageRect.height;
        Rectangle actualCrop = new Rectangle((int) (cropRect.x * xRatio),
                (int) (cropRect.y * yRatio), (int) (cropRect.width * xRatio),
                (int) (cropRect.height * yRatio));
        CropCommand command = new CropCommand(GetWindow(), fTheCanvas,
                (TemplateImage) fTheTemplateObject, actualCrop);
        command.doIt();
    }

    /**
     * Dialog variant: the dialog's rectangle goes to the CropCommand as is, with no ratio
     * conversion.
     */
    public void CropItemActionPerformed(ActionEvent e)
    {
        CropDialog dialog = new CropDialog(fTheCanvas.GetFrame(),
                (TemplateImage) fTheTemplateObject);
        dialog.setVisible(true);
        if (dialog.GetStatus() == 1)
        {
            Rectangle cropRect = dialog.GetCropRect();

            CropCommand command = new CropCommand(GetWindow(), fTheCanvas,
                    (TemplateImage) fTheTemplateObject, cropRect);
            command.doIt();
        }

        dialog.dispose();
        Utils.brief_pause();
    }

    /**
     * Puts an interactive crop overlay in a popup over the image and returns that popup. The crop
     * button stays disabled while the popup is open. Any hiding of the popup applies the crop:
     * double-click, or a click elsewhere that closes it. The button is enabled again at that
     * point.
     */
    public JPopupMenu CropImageToolSelected(JButton cropButton)
    {
        cropButton.setEnabled(false);
        int offset = 6;
        // a rectangle reperesnting the image location in the canvas
        Rectangle loc = fTheCanvas.ScaleRect(GetLocation());

        // a rectangle representing the image location, slightly larger (to add
        // room for the selection handles that hangs a bit outside the image)

        Rectangle popupSize = new Rectangle(loc);
        // The overlay is 6 pixels larger on each side so the selection handles drawn just outside
        // the image stay inside the popup; it is then clipped to the pane's bounds.
        popupSize.grow(offset, offset);
        // make sure the size is not larger than the current canvas
        popupSize = (Rectangle) popupSize.createIntersection(getDrawingPane()
                .getBounds());

        // the image view, with the part of the image that will remain after
        // cropping highlighted
        ImageView imageView = new ImageView(loc.getSize());
        // The preview uses the same screen-scaled image as normal painting.
        imageView.SetImage(LoadImage(true));
        imageView.setPreferredSize(loc.getSize());
        imageView.setMaximumSize(loc.getSize());
        imageView.setMinimumSize(loc.getSize());

        // a transparent panel with the MouseHandler border on top of the image
        // view; the user resizes it to select the crop area
        JPanel cropRect = JFactory.newJPanel();
        // Transparent, so the image view stays visible under the crop panel's border handles.
        cropRect.setOpaque(false);
        cropRect.setBorder(MouseHandler.getBorder());
        cropRect.setBounds(0, 0, loc.width, loc.height);
        // Registering with the MouseHandler lets the user move and resize the panel; the image
        // view highlights whatever area the panel covers.
        MouseHandler.factoryMethod().add(cropRect);
        imageView.setHighlightArea(cropRect);
        cropRect
                .setToolTipText("Double-Click on the image, or click anywhere in the window to complete cropping. Use Undo to undo the cropping if needed.");

        // holds the crop panel and the image view with absolute positioning
        JPanel anotherImagePanel = JFactory.newJPanel();
        // A null layout keeps the crop panel and image view at their absolute positions, both
        // starting at (0,0) with the image's on-screen size.
        anotherImagePanel.setLayout(null);
        anotherImagePanel.setPreferredSize(loc.getSize());
        anotherImagePanel.setMaximumSize(loc.getSize());
        anotherImagePanel.setMinimumSize(loc.getSize());
        anotherImagePanel.add(cropRect);
        anotherImagePanel.add(imageView);

        JPanel imagePanel = JFactory.newJPanel();
        imagePanel.setLayout(new GridLayout(1, 1));
        imagePanel.setPreferredSize(popupSize.getSize());
        imagePanel.setMaximumSize(popupSize.getSize());
        imagePanel.setMinimumSize(popupSize.getSize());
        imagePanel.add(anotherImagePanel);

        // The popup also uses a null layout and the overlay's enlarged size, so its content is not
        // re-laid out.
        JPopupMenu popup = JFactory.newJPopupMenu();

        popup.setLayout(null);
        popup.setPreferredSize(popupSize.getSize());
        popup.setMaximumSize(popupSize.getSize());
        popup.setMinimumSize(popupSize.getSize());
        popup.add(anotherImagePanel);

        final JButton localCropButton = cropButton;
        final JPopupMenu localPopup = popup;

        // A double-click only hides the popup; the crop itself happens in
        // popupMenuWillBecomeInvisible.
        popup.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                    localPopup.setVisible(false);
                }
            }
        });

        popup.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuCanceled(PopupMenuEvent e)
            {
            }

            // Runs on every hide, so the crop is applied however the popup closes.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                // Clipping to the image view keeps a handle dragged past the image from producing
                // a crop larger than the picture.
                Rectangle2D cRect = imageView.getBounds().createIntersection(
                        cropRect.getBounds());
                CroImageActionPerformed(imageView.getBounds(), cRect.getBounds());
                localCropButton.setEnabled(true);
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }
        });
        // Shown at the top-left of the enlarged area in canvas coordinates.
        fTheCanvas.DispalyPopUpMenu(popup, popupSize.x, popupSize.y);
        return popup;
    }

    /**
     * Rotation goes through PerformRotateCommand in 90 degree steps: +90 here and -90 for the left
     * rotation below.
     */
    public void RotateRightActionPerformed(ActionEvent e)
    {
        PerformRotateCommand(90);
    }

    public void RotaetLeftActionPerformed(ActionEvent e)
    {
        PerformRotateCommand(-90);
    }

    /**
     * Returns the previous fDPI unchanged while no original size is known, so resizing never
     * resets a known value to 0.
     */
    public int CalculateDPI(Dimension drawingSize)
    {
        if (fOriginalImageSize != null)
        {
            return ImagingGlue.GetDPI(fOriginalImageSize, drawingSize);
        }
        else
        {
            return fDPI;
        }
    }

    public int GetDPI()
    {
        return fDPI;
    }

    public void paintSelection(Graphics g)
    {
        // Paints four selection handles, indices 1 to 4.
        for (int i = 1; i <= 4; i++)
        {
            PaintSelectionRect(g, GetSelectionRect(i));
        }
    }

    public Dimension GetImageSize()
    {
        return fImageBlob.GetImageSize();
    }

    /**
     * Uses the current location; the overloads below let callers fit into another rectangle or
     * another image size.
     */
    public Dimension GetImageDrawingSize(int frameWidth)
    {
        return GetImageDrawingSize(frameWidth, fLocation);
    }

    public Dimension GetImageDrawingSize(int frameWidth, Rectangle location) {
    	return GetImageDrawingSize(frameWidth, location, fImageBlob.GetImageSize());
    }

    /**
     * Fits imageSize into location with its aspect kept, scaling by the smaller ratio, then
     * subtracts the frame. On the side that limits the fit, the frame is scaled too; the other
     * side loses the full frame. Example: location 400x400, image 800x400, frame 10 gives ratio
     * 0.5 and size 395x190.
     */
    public static Dimension GetImageDrawingSize(int frameWidth, Rectangle location, Dimension imageSize)
    {
        float ScaleRatio = 1;
        Dimension newSize;
        try
        {

            // Float division means a zero image side yields infinity instead of throwing; the
            // catch covers other failures such as a null argument.
            if ((float) location.width / imageSize.width < (float) location.height
                    / imageSize.height)
            {
                ScaleRatio = 1.0f * location.width / imageSize.width;
                newSize = new Dimension((int) (imageSize.width * ScaleRatio - frameWidth
                        * ScaleRatio), (int) (imageSize.height * ScaleRatio - frameWidth));
            }
            else
            {
                ScaleRatio = 1.0f * location.height / imageSize.height;
                newSize = new Dimension((int) (imageSize.width * ScaleRatio - frameWidth),
                        (int) (imageSize.height * ScaleRatio - frameWidth * ScaleRatio));
            }
        }
        catch (Exception e)
        {
            // On failure the whole location size is used, so painting can continue.
            Debug.debug(e);
            newSize = location.getSize();
        }
        return newSize;
    }

    /**
     * Places the fitted drawing size inside fLocation. Horizontal code 1 is left, 2 centered, 3
     * right; vertical code 4 is top, 2 centered, 5 bottom. Any other code keeps the location's own
     * x or y. Example: location (10,10,400,400), drawn size 400x200, vertical 2 gives y=110.
     */
    public Rectangle GetDrawingLocation(Image theImage)
    {
        Dimension drawingSize = GetImageDrawingSize(0);
        int x = fLocation.x, y = fLocation.y;
        switch (fhJust)
        {
            case 1:
                x = (fLocation.x);
                break;
            case 2:
                x = fLocation.x + (fLocation.width - drawingSize.width) / 2;
                break;
            case 3:
                x = (fLocation.x + (fLocation.width - drawingSize.width));
                break;
        }
        switch (fvJust)
        {
            case 2:
                y = ((fLocation.y + (fLocation.height - drawingSize.height) / 2));
                break;
            case 4:
                y = (fLocation.y);
                break;
            case 5:
                y = (fLocation.y + (fLocation.height - drawingSize.height));
                break;
        }

        return new Rectangle(x, y, drawingSize.width, drawingSize.height);
    }

    /**
     * Band loader used by the tiled print path when more than one tile is needed.
     */
    public BufferedImage LoadPartialImage(Rectangle imageRect)
    {
        return fImageBlob.LoadPartialImage(imageRect);
    }

    /**
     * With doScale the request is the fitted size converted to canvas scale; without it, null is
     * passed as the size. The result may be null while the image is still loading, which
     * paintComponent treats as not yet ready.
     */
    public BufferedImage LoadImage(boolean doScale)
    {
        Dimension drawingSize = null;
        if (doScale)
        {
            drawingSize = GetImageDrawingSize(0);
            drawingSize = fTheCanvas.ScaleDimension(drawingSize);
        }
        return fImageBlob.LoadImageAsynch(drawingSize,
                new LoaderNotifier()
                {
                    // The loader's callback queues a canvas repaint on the Swing event thread
                    // through invokeLater, so the image shows once it arrives whichever thread
                    // reports it.
                    public void updateImage(int status, String msg, File file)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                fTheCanvas.repaint();
                            }
                        });
                    }

                });
    }

    private boolean imageNeedMasking(Rectangle location, Rectangle maskRect) {

    	// No masking when the mask is empty or does not overlap the drawn rectangle.
    	if (maskRect.isEmpty() || !maskRect.intersects(location)) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Converts the mask from drawing coordinates into the image's own pixel coordinates, since the
     * image may be larger or smaller than the area it is drawn into. It undoes the drawable's
     * rotation and fades that area by the given level. The input is returned untouched when no
     * masking is needed.
     */
    private BufferedImage maskImage(BufferedImage image, Rectangle location, Rectangle maskRect, int maslLevel) {

    	BufferedImage result = image;
    	if (imageNeedMasking(location, maskRect)) {

    		Rectangle intersection = maskRect.intersection(location);
    		intersection.translate(-location.x, -location.y);
    		// the zoom (is image larger that the viewing rect

    		float xRatio = (float)image.getWidth() / location.width;
    		// Example: a 400x200 image drawn into a 200x100 rectangle gives ratios of 2, so a mask
    		// edge 150 units into the rectangle becomes pixel 300.
    		float yRatio = (float)image.getHeight() / location.height;

    		Rectangle fadeRect = new Rectangle((int)(intersection.x * xRatio),(int)( intersection.y * yRatio), (int)(intersection.width *  xRatio), (int)(intersection.height * yRatio));

    		Area fadeArae = new Area(fadeRect);

    		Rectangle mloc = new Rectangle(maskRect);
    		mloc.translate(-location.x, -location.y);
    		mloc = new Rectangle((int)(mloc.x * xRatio),(int)(mloc.y * yRatio), (int)(mloc.width * xRatio), (int)(mloc.height * yRatio));

    		fadeArae.add(new Area(mloc));

    		// undo the drawable's rotation around the image center
    		AffineTransform rotatiobTransform = AffineTransform.getRotateInstance(-GetRotation(), image.getWidth() / 2, image.getHeight() / 2);
    		// Rotates the fade area by minus the drawable's rotation about the image center, so
    		// the faded region lines up with what is seen after the drawing is rotated.
    		fadeArae.transform(rotatiobTransform);

    		// mask it
    		result = FadeDilaog.getFadedImage(image, fadeArae, maslLevel);
    	}
    	return result;
    }

    /**
     * this method paints the contents, a selction a surounding frame. It calls
     * the iherited method of the drawabale object.
     */
    public void paintComponent(Graphics g, boolean isPrinting,
            Rectangle maskRect, int maskLevel)
    {
        // stateSet tells the error handlers whether SetUpDrawabale already ran, so setup is not
        // repeated before the fallback drawing.
        BufferedImage drawImage = null;
        boolean stateSet = false;
        
        // Special PNG export: the image area is cleared to full transparency, and its location is
        // stored in the export map under "picttinfo" instead of drawing the picture.
        if (ExporrtUtils.isSpecialPNGExport()) {
        	// The composite is saved and restored, so the CLEAR mode does not affect later drawing
        	// on the same graphics.
        	Composite c = ((Graphics2D)g).getComposite();
        	((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0));
        	((Graphics2D)g).fill(this.fLocation);
        	((Graphics2D)g).setComposite(c);
        	MySettings picttinfo = MySettings.factoryMethod();
        	picttinfo.put("location", ExporrtUtils.getRect(fLocation));
        	// store the location for the export, no null check on the map!
        	ExporrtUtils.getExportMap().put("picttinfo", picttinfo);
        	return;
        }
        try
        {
            if (fTheCanvas != null)
            {

                // Printing or forced image mode goes to the tiled path with one tile, which loads
                // at printer resolution or embeds the file.
                if (isPrinting || fTheCanvas.DoForceImages())
                {

                    paintComponentTiled(g, 1, isPrinting, maskRect, maskLevel);
                    return;
                }

                // load the image
                drawImage = LoadImage(true);
                // A null image means the asynchronous load has not finished; the else branch draws
                // a placeholder and schedules another paint.
                if (drawImage != null)
                {

                    SetUpDrawabale(g);

                    stateSet = true;
                    Rectangle newFlocation = null;
                    // calculate the forame widht.
                    int frame = 0;
                    if (fFrame)
                    {
                        frame = fFrameWidth;
                    }
                    // need set up to the require size, and position.
                    newFlocation = fSetSizeSet ? GetDrawingLocation(drawImage) : GetLocation();

                    int x1 = newFlocation.x;
                    int y1 = newFlocation.y;
                    int x2 = x1 + newFlocation.width;
                    int y2 = y1 + newFlocation.height;

                    // adjust for frame width
                    x1 += frame;
                    // Insets the target by the frame width on every side so the frame is not drawn
                    // over the picture.
                    y1 += frame;
                    x2 -= frame;
                    y2 -= frame;

                    int imageWidth = drawImage.getWidth(fTheCanvas);
                    int imageHeight = drawImage.getHeight(fTheCanvas);

                    // Transparent sources are copied into a device-compatible image with BITMASK
                    // transparency, where each pixel is either fully opaque or fully transparent.
                    if (fImageBlob.ImageSupportsTransparancy())
                    {
                        BufferedImage bimage = ((Graphics2D) g).getDeviceConfiguration()
                                .createCompatibleImage(imageWidth, imageHeight, Transparency.BITMASK);

                        Graphics2D gx = bimage.createGraphics();

                        gx.drawImage(drawImage, 0, 0, imageWidth, imageHeight, null);
                        gx.dispose();

                        drawImage = bimage;
                    }
                    
                    // mask it
                	drawImage = maskImage(drawImage, new Rectangle(x1, y1, x2 - x1, y2 - y1), maskRect, maskLevel);

                    // Draws the whole loaded image scaled into the inset rectangle; masking is
                    // applied just before this.
                    g.drawImage(drawImage, x1, y1, x2, y2, 0, 0, imageWidth,
                            imageHeight, null);
                    
                    // if not yet, set it.
                    if (fSetSizeSet)
                    {
                        // Stores the fitted rectangle once and clears the flag, so later paints
                        // use GetLocation directly.
                        fLocation.setBounds(newFlocation);
                        fSetSizeSet = false;
                    }
                    // paint the extra (i.e, selection, frame) from the super
                    // class
                    super.paintComponent(g, isPrinting);

                    // Each SetUpDrawabale is paired with ResetDrawabale after the inherited frame
                    // and selection are painted.
                    ResetDrawabale(g);

                }
                else
                {

                    if (fSetSizeSet)
                    {
                        // Even without pixels the fitted location is stored, so the placeholder
                        // and frame use the final bounds.
                        Rectangle newFlocation = GetDrawingLocation(drawImage);
                        fLocation.setBounds(newFlocation);
                        fSetSizeSet = false;
                    }
                    SetUpDrawabale(g);
                    super.paintComponent(g, false);
                    paintX(g, "Loading...");
                    // Calls Invalidate with 250 so this object is painted again while loading
                    // continues.
                    Invalidate(250);
                    ResetDrawabale(g);
                }
            }
        }
        catch (OutOfMemoryError e)
        {
            // On running out of memory, the frame and selection are still drawn, with a
            // placeholder message instead of the picture.
            Debug.debug(e);
            if (!stateSet)
            {
                SetUpDrawabale(g);
            }
            super.paintComponent(g, false);
            paintX(g, "Out of memory error");
            ResetDrawabale(g);
        }
        catch (Exception e)
        {
            // Any other failure gets the same fallback with a different message.
            Debug.debug(e);
            if (!stateSet)
            {
                SetUpDrawabale(g);
            }
            super.paintComponent(g, false);
            paintX(g, "Error while loading");
            ResetDrawabale(g);
        }
    }

    public File getPDFImageName()
    {
        return fImageBlob.GetFileName();
    }

    public BufferedImage getImage()
    {
        return LoadOriginalImageSynch();
    }

    /**
     * The blob type is compared with its leading dot and without regard to case; only .jpg, .jpeg,
     * .png and .gif are embedded directly by the PDF output.
     */
    public boolean PDFSupportsImage()
    {
        String type = fImageBlob.GetType();
        return type.equalsIgnoreCase(".jpg") || type.equalsIgnoreCase(".jpeg")
                || type.equalsIgnoreCase(".png") || type.equalsIgnoreCase(".gif");
    }

    /**
     * Encodes with the first JPEG writer found for the image's type at explicit quality 0.8.
     * Returns the bytes, or null after logging any exception, including the case where no writer
     * exists and next() throws.
     */
    public byte[] BufferedImage2Jpeg(BufferedImage bi)
    {
        try
        {
            // 16384 is only the starting capacity; the stream grows as needed.
            ByteArrayOutputStream output = new ByteArrayOutputStream(16384);

            ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage(bi);

            Iterator writers = ImageIO.getImageWriters(imageType, "jpeg");

            ImageWriter imageWriter = (ImageWriter) writers.next();

            ImageOutputStream ios = ImageIO.createImageOutputStream(output);

            imageWriter.setOutput(ios);

            JPEGImageWriteParam wparam = new JPEGImageWriteParam(Locale.getDefault());

            // explicit compression at 80% quality
            wparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            wparam.setCompressionQuality(0.8f);

            wparam.setDestinationType(imageType);

            imageWriter.getDefaultImageMetadata(imageType, wparam);

            imageWriter.write(null, new IIOImage(bi, null, null), wparam);

            // The stream is flushed and closed before toByteArray, so all encoded bytes are in the
            // buffer.
            ios.flush();
            imageWriter.dispose();
            ios.close();
            return output.toByteArray();
        }
        catch (Exception e)
        {
            Debug.debug(e);
        }
        return null;
    }

    public PDFImageInfo getPDFReadyImage(Dimension d)
    {
        return fImageBlob.GetPDFReadyImage(d);
    }

    /**
     * Draws the image for print or export, split into tiles horizontal bands. tiles starts at 1
     * and is doubled after each OutOfMemoryError, until more than 16 tiles have failed.
     */
    public void paintComponentTiled(Graphics g, int tiles, boolean isPrinting,
            Rectangle maskRect, int maskLevel)
    {

        try
        {
            SetUpDrawabale(g);

            // calculate the forame widht.
            int frame = 0;
            if (fFrame)
            {
                frame = fFrameWidth;
            }
            // need set up to the require size, and position.
            Rectangle newFlocation = fSetSizeSet ? GetDrawingLocation(null) : GetLocation();

            // Shifting left by one doubles the frame, insetting by one frame width on each side.
            Rectangle screenRect = new Rectangle(newFlocation.x + frame,
                    newFlocation.y + frame, newFlocation.width - (frame << 1),
                    newFlocation.height - (frame << 1));

            Rectangle imageRect = new Rectangle(fImageBlob.GetImageSize());

            Rectangle fullImageRect = new Rectangle(imageRect);

            // Example: with 4 tiles, an image 2000 pixels high gives 500-pixel bands, and an
            // 800-unit screen height gives 200-unit steps.
            imageRect.height /= tiles;
            screenRect.height /= tiles;

            int screenStep = screenRect.height;
            int imageStep = imageRect.height;

            int i = 0;
            BufferedImage tile = null;

            // Check clipRegion to see if this object should be painted at all.
            Rectangle cClip = g.getClipRect();
            // Nothing is drawn when the object's rectangle lies outside the clip; a null clip
            // means paint.
            boolean shouldPrint = (newFlocation == null || cClip == null) ? true
                    : newFlocation.intersects(cClip);

            // Bands continue until the source rectangle runs off the image. PDF graphics with a
            // directly embeddable source and no masking get one whole-image embed. Other cases
            // load pixels and draw them band by band.
            while (shouldPrint && imageRect.height > 0)
            {

                // if the source format can be embedded in the PDF directly and
                // no masking is needed, let the PDF graphics embed the image data
                if (PDFSupportsImage() && !imageNeedMasking(screenRect, maskRect) && g instanceof DLPdfGraphics2D)
                {
                    // adjust the bounds for the frame width
                    if (frame > 0)
                    {
                        int max = Math.max(newFlocation.width,
                                newFlocation.height);
                        int min = Math.min(newFlocation.width,
                                newFlocation.height);
                        // Frame inset for direct drawing, scaled by the shorter-to-longer side
                        // ratio and reduced by one; example: 400x200 with frame 10 gives
                        // 10*200/400 = 5, then 4.
                        int realFrame = (int) ((double) frame * min / max);

                        // subtract off 1 frame width and ensure it's at least 0:
                        realFrame = Math.max(realFrame - 1, 0);

                        screenRect = new Rectangle(newFlocation.x + realFrame,
                                newFlocation.y + realFrame, newFlocation.width
                                        - (realFrame << 1), newFlocation.height
                                        - (realFrame << 1));
                    }

                    // default: no rotation
                    Dimension imageSize = fImageBlob.GetImageSize();
                    AffineTransform saveAT = ((Graphics2D) g).getTransform();
                    // The rotation comes from the blob, not from the drawable.
                    int rotation = fImageBlob.getRotation();

                    if (rotation != 0)
                    {
                        Rectangle target = new Rectangle(screenRect);
                        // For quarter turns the image size and target are swapped and the target
                        // is re-centered on the original rectangle, so after rotating about that
                        // center it covers the same area.
                        if (rotation == 90 || rotation == 270)
                        {
                            // swap image width and height and screenRect width
                            // and height
                            imageSize = new Dimension(imageSize.height,
                                    imageSize.width);
                            target.setSize(screenRect.height, screenRect.width);
                            // move the target's center to the center of the
                            // original drawing position
                            target = GeometricTransforms.centerRectOnRect(target,
                                    screenRect);

                        }

                        Point ceterPoint = new Point(target.x + (target.width >> 1), target.y
                                + (target.height >> 1));

                        ((Graphics2D) g).rotate(Utils.Degree2Radian(rotation), ceterPoint.x,
                                ceterPoint.y);

                        // let the target rect represent the desintation size of
                        // the image.
                        screenRect = target;
                    }
                    ((DLPdfGraphics2D) g).DrawImage(this, screenRect, imageSize);
                    // end the loop; the whole image has been drawn
                    imageRect.height = -1;
                    ((Graphics2D) g).setTransform(saveAT);

                }
                else
                {
                    // With one tile the image is loaded once at the user's printer resolution,
                    // sized to the frame-inset drawing rectangle; with more tiles, only the
                    // current band is loaded.
                    if (tiles == 1)
                    {
                        // load the whole image at the printer resolution
                        UserPrefs pres = Environment.getUserPrefrences();
                        int reqResolution = pres.getPrinterResolution();

                        int max = Math.max(newFlocation.width, newFlocation.height);
                        int min = Math.min(newFlocation.width, newFlocation.height);
                        int realFrame = (int) ((double) frame * min / max);

                        // subtract off 1 frame width and ensure it's at least 0:
                        realFrame = Math.max(realFrame - 1, 0);

                        Dimension reqSize = new Dimension(newFlocation.width - (realFrame << 1),
                                newFlocation.height - (realFrame << 1));

                        AffineTransform trasform = ((Graphics2D) g).getTransform();

                        // when not printing, scale the requested size by the
                        // current transform
                        if (trasform != null && !isPrinting)
                        {
                            // When not printing, the requested size is passed through the current
                            // graphics transform, so the loaded pixels follow the on-screen scale.
                            Point2D p = new Point(reqSize.width, reqSize.height);

                            p = trasform.transform(p, null);

                            reqSize = new Dimension((int) p.getX(), (int) p.getY());
                        }
                        tile = fImageBlob.LoadPrintingImageImage(reqResolution, reqSize);

                        // The source rectangle becomes the loaded image's own size. After the step
                        // below it moves a full image height down, so its intersection with the
                        // image is empty and the loop ends after one pass.
                        imageRect = new Rectangle(new Dimension(tile.getWidth(), tile.getHeight()));
                    }
                    else
                    {
                        tile = LoadPartialImage(imageRect);
                    }

                    MediaTracker mt = new MediaTracker(fTheCanvas);

                    mt.addImage(tile, 1);

                    // Waits up to 5*60*1000 milliseconds, five minutes, for the tile to finish
                    // loading.
                    mt.waitForAll(5 * 60 * 1000);

                    // mask it
                	tile = maskImage(tile, 
                			new Rectangle(screenRect.x, screenRect.y, screenRect.width, screenRect.height), 
                			maskRect, maskLevel);
                    
                    if (g instanceof DLPdfGraphics2D)
                    {

                        final BufferedImage lImage = tile;
                        try
                        {
                            // For PDF output the tile is re-encoded as JPEG at quality 85. It is
                            // wrapped in a PDFInfo that returns this prepared data whatever size
                            // is asked for, with no file name.
                            byte[] data = ImagingGlue.writeImageToJPEGByteArray(lImage, 85);
                            final PDFImageInfo info = new PDFImageInfo(data,
                                    DLPdfGraphics2D.getTargetProfile(), fImageBlob.GetImageSize());

                            ((DLPdfGraphics2D) g).DrawImage(new PDFInfo()
                            {

                                public PDFImageInfo getPDFReadyImage(Dimension d)
                                {
                                    return info;
                                }

                                public File getPDFImageName()
                                {
                                    return null;
                                }

                                public BufferedImage getImage()
                                {
                                    return lImage;
                                }

                            }, screenRect, fImageBlob.GetImageSize());
                        }
                        catch (Exception e)
                        {
                            // fall back to the normal drawImage
                            g.drawImage(tile, screenRect.x, screenRect.y, screenRect.x
                                    + screenRect.width, screenRect.y + screenRect.height, 0, 0,
                                    imageRect.width, imageRect.height, null);
                        }
                    }
                    else
                    {
                        g.drawImage(tile, screenRect.x, screenRect.y, screenRect.x
                                + screenRect.width, screenRect.y + screenRect.height, 0, 0,
                                imageRect.width, imageRect.height, null);
                    }
                    // Each tile is released and garbage collection requested before the next band,
                    // so only one band's pixels are held at once.
                    mt.removeImage(tile);
                    mt = null;
                    tile.flush();

                    tile = null;

                    System.gc();

                    // Moves both rectangles down by one band and clips them to the image and the
                    // object bounds, so the last band can be shorter.
                    imageRect.setLocation(imageRect.x, imageRect.y + imageStep);
                    imageRect = (Rectangle) imageRect.createIntersection(fullImageRect);
                    screenRect.setLocation(screenRect.x, screenRect.y + screenStep);
                    screenRect = (Rectangle) screenRect.createIntersection(newFlocation);
                }

            }
            // if not yet, set it.
            if (fSetSizeSet)
            {
                // Same one-time commit of the fitted location as in paintComponent.
                fLocation.setBounds(newFlocation);
                fSetSizeSet = false;
            }
            // paint the extra (i.e, selection, frame) from the super
            // class
            super.paintComponent(g, isPrinting);

            ResetDrawabale(g);

        }
        catch (OutOfMemoryError e)
        {

            Debug.debug(e);
            // After an out-of-memory failure, retries with 2, 4, 8, 16 and 32 tiles. A failure
            // with 32 tiles gives up and draws a placeholder. A retry starts over from the first
            // band.
            if (tiles > 16)
            {

                Debug.debug("Out of memory error while loading image (in tiled) "
                        + e.getMessage());
                super.paintComponent(g, false);
                paintX(g, "Out of memory error while loading image");
                ResetDrawabale(g);
            }
            else
            {
                // Reset before retrying, because the recursive call runs SetUpDrawabale again at
                // its start.
                ResetDrawabale(g);
                // retry with twice as many tiles
                paintComponentTiled(g, 2 * tiles, isPrinting, maskRect, maskLevel);

            }
        }
        catch (Exception e)
        {
            // Non-memory failures are not retried; only the frame and an error placeholder are
            // drawn.
            Debug.debug(e);
            super.paintComponent(g, false);
            paintX(g, "Error while loading image");
            ResetDrawabale(g);
        }
    }
}
