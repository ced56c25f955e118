/*
 * Shows a picture inside a framed, resizable element on a calendar page and turns user actions
 * into commands. Popup items, double-click, file drops, the crop popup, fade, zoom, enhance and
 * resize each build a Command and either run doIt or return it to the caller. Three pieces of
 * state are shared. fLocation is the frame on the page, fImageLocation is the image rectangle
 * relative to the frame's top-left corner, and fImageBlob is the source of every pixel, size and
 * type. On screen, paintComponent draws a screen-scaled copy that is loaded in the background.
 * Printing and forced drawing go through paintComponentTiled, which embeds the file into PDF
 * output directly or loads print-resolution strips, doubling the strip count after each
 * out-of-memory error.
 */
package com.bridevik.calendar.ui;

import Calendar.Alert;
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
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.commands.Command;
import com.bridevik.calendar.commands.CropCommand;
import com.bridevik.calendar.commands.DragCommand;
import com.bridevik.calendar.commands.EnhanceImageCommand;
import com.bridevik.calendar.commands.FadeCommand;
import com.bridevik.calendar.commands.FrameSettingsCommand;
import com.bridevik.calendar.commands.ImageResizeCommand;
import com.bridevik.calendar.commands.InternalDragCommand;
import com.bridevik.calendar.commands.InternalImageResizeCommand;
import com.bridevik.calendar.commands.LoadImageCommand;
import com.bridevik.calendar.commands.ResizeCommand;
import com.bridevik.calendar.controllers.ExporrtUtils;
import com.bridevik.calendar.dialogs.ClipArtChooserDialog;
import com.bridevik.calendar.main.BaseWindow;
import com.bridevik.calendar.main.DrawingPane;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.misc.Blob;
import com.bridevik.calendar.misc.ImagingGlue;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.calendar.template.TemplateImage;
import com.bridevik.calendar.template.TemplateObject;
import com.bridevik.calendar.template.TemplateObjectVector;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MouseHandler;
import com.bridevik.calendar.util.MyFormats;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.uipanel.SupportsImageEffects;
import com.bridevik.framework.uipanel.feedback.ImagEffect;
import com.bridevik.framework.utils.GeometricTransforms;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.framework.utils.UserPrefs;
import com.bridevik.imaging.Imaging;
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
import java.util.List;
import java.util.Locale;
import java.util.Vector;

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

public final class SyncImage extends Drawabale implements PDFInfo,SupportsImageEffects
  {
	
	  /**
	   * Extra margin, in page units, added on every side of the fill target in
	   * ResizeItemActionPerformed so the image runs past the trimmed edge.
	   */
	  public static final int kPrintBleed = PrivateLabelManager.getBleedValue();
	  
    int          fScale;
    /**
     * While true, the next paint derives the frame bounds from GetDrawingLocation, writes them
     * into fLocation and clears the flag, so the change is applied once.
     */
    boolean      fSetSizeSet=false;
    /**
     * Last resolution computed by CalculateDPI. A value of 0 means unknown, and DoMouseMoved then
     * shows no tooltip.
     */
    int          fDPI                    =0;
    /**
     * When null, CalculateDPI cannot compute a new resolution and keeps returning the previous
     * fDPI.
     */
    Dimension    fOriginalImageSize      =null;

    /**
     * Source image: loading, size, type, fading, enhancement, rotation and PDF data are all read
     * through this object.
     */
    Blob         fImageBlob              =null;
    boolean      fDataPurged = true;

    /**
     * Image rectangle in frame-relative coordinates. Painting and hit tests add the frame's page
     * origin (fLocation or the drawing location) to it. It may be larger than the frame when the
     * image is zoomed or panned.
     */
    Rectangle    fImageLocation          =null;

    /**
     * Move handle drawn at the frame centre while selected. A drag that starts on it pans the
     * picture inside the frame instead of moving the frame.
     */
    BufferedImage panIcon                =null;
    
    /**
     * Clip art gets only corner selection handles and no pan handle.
     */
    boolean      isClipArt               =false;
    
    /**
     * Convenience form: no image rectangle, so the constructor below derives it from the template
     * object. Also no frame, a white frame colour, and zero frame width and corner.
     */
    public SyncImage(Blob imageBlob,
                     Rectangle frameLocation,
                     int   vJust,
                     int   hJust,
                     int   scale,
                     double rotation,
                     DrawingPane theCanvas,
                     TemplateObject theTemplateObject
                    )
      {
        this(imageBlob,
             null,
             frameLocation,
             false,
             Color.white,
             0,
             0,
             vJust,
             hJust,
             scale,
             rotation,
             theCanvas,
             theTemplateObject
            );
      }

    public SyncImage(Blob imageBlob,
                     Rectangle imageLocation,
                     Rectangle frameLocation,
                     boolean   doFrame,
                     Color     frameColor,
                     int       frameWidth,
                     int       frameCorner,
                     int   vJust,
                     int   hJust,
                     int   scale,
                     double rotation,
                     DrawingPane theCanvas,
                     TemplateObject theTemplateObject
                    )
      {
        // The frame settings and the template object go to the superclass. The image fields are
        // set only after it returns.
        super(frameLocation,
              vJust,
              hJust,
              theCanvas,
              doFrame,
              frameColor,
              frameWidth,
              frameCorner,
              false,
              Color.white,
              rotation,
              theTemplateObject);

        fImageBlob = imageBlob;
        fScale       = scale;
        fImageLocation = imageLocation;
        // setImageLocation() reads the template object handed to the superclass, so it has to run
        // after the super call.
        if (fImageLocation == null)
          {
            setImageLocation ();
          }
          
        
        try {
        	// panIcon is an instance field, so every new element reads the icon file. If the read
        	// fails, panIcon stays null and getPanToolLocation returns null, so no pan handle is
        	// drawn or hit-tested.
        	if (panIcon==null){
        		panIcon =Imaging.getBufferedImage(new File("resource/move_32.gif"));
        	}
        }catch (Exception e){
        	
        }
      }

  /**
   * Blocking load of the full source image, with no scaling. getImage uses it for the PDF
   * interface.
   */
  public BufferedImage LoadOriginalImageSynch()
   {
     return fImageBlob.LoadImage();
   }
   


  public void CleanUp()
    {

    	
      (new SwingValidator()).validate(this);
      
      super.CleanUp();
    }

  /**
   * Keeps the frame's shape tied to the image while resizing. Corner anchors are handled here.
   * Every other anchor goes to the superclass. In both cases the image rectangle is then rescaled
   * to match the new frame.
   */
  public Rectangle ContainResize(Rectangle oldRect,
                                 Rectangle newRect,
                                 float aspectRatio,
                                 int ancor
	                              )
    {
      Rectangle newResult=null;
      
      if (
          ancor==TopLeft
          ||
          ancor==TopRight
          ||
          ancor==BottomLeft
          ||
          ancor==BottomRight
         )
        {
          // The old frame size is passed as the image size, so the result is the old frame's shape
          // fitted into newRect. For example, old 200x100 in newRect 300x300 gives ratios 1.5 and
          // 3, so the size becomes 300x150. The width is then recomputed from the height, so
          // aspectRatio 2 gives width 300.
          Dimension imageSize=GetImageDrawingSize(0,newRect,oldRect.getSize());
          Rectangle  current;

          imageSize.width = (int)(imageSize.height * aspectRatio);
          current = GetLocation();

          Rectangle  newLoc = new Rectangle(imageSize);
          // Each case starts at the current frame origin and shifts so the anchored corner stays
          // put. For example, BottomRight with current (100,100,200,150) and size 120x90 gives
          // x=100+200-120=180 and y=100+150-90=160.
          switch(ancor)
            {
              case TopLeft:
                     newLoc.translate(current.x
                                      ,
                                      current.y
                                     );
                     break;
              case TopRight:                                              
                     newLoc.translate(current.x
                                      ,
                                      current.y
                                     );
                     newLoc.translate(current.width,
                                      0
                                     );
                     newLoc.translate(-imageSize.width,
                                      0
                                     );
                      break;                                                
              case BottomLeft:                                              
                     newLoc.translate(current.x,
                                      current.y
                                     );
                     newLoc.translate(0,
                                      current.height
                                     );
                     newLoc.translate(0,
                                      -imageSize.height
                                     );
                  break;
              case BottomRight:   
                    newLoc.translate(current.x,
                                     current.y
                                    );
                    newLoc.translate(current.width,
                                     current.height
                                    );
                    newLoc.translate(-imageSize.width,
                                     -imageSize.height
                                    );
                    break;
              default:
                    // do nothing
            }          
            
            // The frame is updated in place here because the image rectangle below is computed
            // against fLocation.
            fLocation.setBounds(newLoc);
            newResult = newLoc;

        }
      else
        {
          newResult = super.ContainResize(oldRect,
                                          newRect,
                                          aspectRatio,
                                          ancor
                                         );
        }


      // Taking the smaller ratio scales the image uniformly. For example, old 200x100 and new
      // 300x120 give min(1.5, 1.2)=1.2, so a 240x120 image becomes 288x144.
      float scale =Math.min(
                            (float)newResult.width/oldRect.width,
                            (float)newResult.height/oldRect.height
                           );

      Rectangle  loc = new Rectangle(fImageLocation);

      loc.setSize(
                  (int)(loc.width*scale),
                  (int)(loc.height*scale)
                 );

      // The rectangle is moved to page coordinates and joined with the frame, so the image covers
      // at least the frame before it is fitted to the source image's proportions.
      loc.translate(
                    fLocation.x,
                    fLocation.y
                   );
      loc.add(fLocation);


      Dimension  d  =fImageBlob.GetImageSize();
      loc = GeometricTransforms.fit(
                                   d,
                                   loc,
                                   true
                                  );

      // Returned to frame-relative coordinates, which is the form fImageLocation is kept in.
      loc.translate(
                    -fLocation.x,
                    -fLocation.y
                   );

      fImageLocation = loc;
      return newResult;
    }

  /**
   * Called after a size change. It copies the image rectangle into the template, which the cast
   * assumes is a TemplateImage, and recomputes the resolution from the drawn image size rather
   * than the frame size.
   */
  public void Resized()
    {
      int  oldDPI   =fDPI;
      Dimension  drawingSize = fImageLocation.getSize();
      
      
      if (fTheTemplateObject != null) {
            ((TemplateImage)fTheTemplateObject).setImageLocation(fImageLocation);
      }

      // The resolution is taken from fImageLocation, so panning or zooming inside the frame
      // changes it too.
      fDPI = CalculateDPI(drawingSize);

      if (oldDPI > fDPI)
        {

         // The new size is larger. We need to invalidate out image
          Invalidate();
        }
    }



   /**
    * Accepts a drop only when the point hits this element and the payload is a File or a non-empty
    * List whose first element is a File. Later list elements are not checked.
    */
   @Override
   public Drawabale getDropTarget (Object draggedObject, Point location) {
      if  (isClickHandler (location)  && draggedObject != null) {
            if (draggedObject instanceof File || 
                draggedObject instanceof List && ((List)draggedObject).size() > 0 &&
                ((List)draggedObject).get(0) instanceof File){
                return this;
            }
      }
      
      return null;
   }

   /**
    * Non-customizable template objects ignore the double-click. Otherwise the same chooser as the
    * Load menu item opens.
    */
   public void DoDoubleClick() {
      if  (fTheTemplateObject.IsCustomizable()){
            LoadImageActionPerformed (null);
      }
   }
   

   /**
    * The base result is returned unchanged. The replace-image tooltip, which includes the current
    * resolution, is set only when the resolution is known and the object can be customised.
    */
   public boolean DoMouseMoved (MouseEvent e) throws Exception {
       boolean result = super.DoMouseMoved(e);
       if (GetDPI() > 0){
               if (fTheTemplateObject.IsCustomizable()){
                    fTheCanvas.setToolTipText(Messages.getString("SyncImage.REPLACE_IMAGE",Utils.Num2String(GetDPI())));
               }
       }
    
       return result;
   }
   


    //
    // This method sets up a pop up menu with Load, Rotate, Resize and Enhance options
    //
  public JPopupMenu BuildPopUp()
    {
      javax.swing.JPopupMenu thePop = null;
      if  (fTheTemplateObject.IsCustomizable())
       {
        thePop = JFactory.newJPopupMenu();

         //
        // Build the menu
        //
        // Load Image
        //
        JMenuItem loadItem    = JFactory.newJMenuItem(Messages.getString("MENU_COMMAND_LOAD_PICTURE"));
        thePop.add(loadItem);
        loadItem.addActionListener(
                                    new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent e)
                                          {
                                            try
                                              {
                                                LoadImageActionPerformed(e);
                                              }
                                            catch (Throwable t)
                                              {Debug.debug(t);
                                              }
                                          }
                                      }
                                   );

          
        // Rotate right
        thePop.add(JFactory.newJSeparator());
        JMenuItem RotateRightItem = JFactory.newJMenuItem(Messages.getString("SyncImage.ROTATE_RIGHT"));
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
                                                    {Debug.debug(t);
                                                    }
                                                }
                                            });

        // Rotate Left
        JMenuItem RotateLeftItem = JFactory.newJMenuItem(Messages.getString("SyncImage.ROTATE_LEFT"));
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
                                                    {Debug.debug(t);
                                                    }
                                                }
                      });

        JMenuItem ResizeItem = JFactory.newJMenuItem(Messages.getString("SyncImage.RESIZE_TO_FILL"));
        thePop.add(ResizeItem);
        ResizeItem.addActionListener(new ActionListener()
                      {
                                              public void actionPerformed(ActionEvent e)
                                                {
                                                  try
                                                    {
                                                      ResizeItemActionPerformed (e);
                                                    }
                                                  catch (Throwable t)
                                                    {Debug.debug(t);
                                                    }
                                                }
                      });                

          
          thePop.add(JFactory.newJSeparator());
           
          
          // The label is chosen when the menu is built, and the menu is rebuilt on every call, so
          // it matches the blob's current enhancement state. The action flips that state.
          String name = 
            fImageBlob.isEnhanced() ? 
                    Messages.getString("SyncImage.DO_NOT_ENHANCE"):
                    Messages.getString("MENU_COMMAND_ENHANCE_IMAGE");

          JMenuItem enhanceImage    = JFactory.newJMenuItem(name);
          enhanceImage.setIcon(new ImageIcon(getToolkit().getImage("resource/pfc.png")));
        
        thePop.add(enhanceImage);
        enhanceImage.addActionListener(
                                    new ActionListener()
                                      {
                                        public void actionPerformed(ActionEvent e)
                                          {
                                            try
                                              {
                                                EnhanceImageActionPerformed(null);
                                              }
                                            catch (Throwable t)
                                              {Debug.debug(t);
                                              }
                                          }
                                      }
                                   );
                   
       }
      return thePop;
    }


  /**
   * Returns the chosen file only when the dialog ends with OK, otherwise null. The dialog is
   * disposed either way. The overload below differs only in the owner type.
   */
  public static File GetClipArtChooser (JDialog frame)
   {
     File result = null;
     ClipArtChooserDialog  dialog = new ClipArtChooserDialog(frame,Environment.getClipArtFolder());
     
     dialog.setVisible(true);

     if  (dialog.GetStatus() == Alert.kDoOK)
      {
        result = dialog.getSelectedFile();
      }
     dialog.dispose();
     Utils.brief_pause();
     return(result);
   }
   
   public static File GetClipArtChooser (JFrame frame)
   {
     File result = null;
     ClipArtChooserDialog  dialog = new ClipArtChooserDialog(frame,Environment.getClipArtFolder());
     
     dialog.setVisible(true);

     if  (dialog.GetStatus() == Alert.kDoOK)
      {
        result = dialog.getSelectedFile();
      }
     dialog.dispose();
     Utils.brief_pause();
     return(result);
   }


  /**
   * Opens a file dialog limited to the default image types, with a preview panel. LoadImage
   * ignores a null result.
   */
  static public File GetImageChooser(Component frame)
      {

        MyFileFilter filter = ImageTypes.GetDefaultImageFileFilter();
        return MyFormats.openFile2(frame,filter,new ImagePreview());

      }



 /**
  * Does nothing for null. The window is cast to WindowFrame to refresh its image panel after the
  * command runs, so this path needs GetWindow() to return a WindowFrame.
  */
 public void LoadImage (File theFile)
  {
      if (theFile != null) {
            BaseWindow window = GetWindow();
            LoadImageCommand command = new LoadImageCommand(
                                                         window,
                                                         fTheCanvas,
                                                         fTheTemplateObject,
                                                         theFile);
            command.doIt();
            ((WindowFrame)window).updateImagePanel();
      }
    }


  public void LoadImageActionPerformed(ActionEvent e)
      {
          File theFile = GetImageChooser(GetFrame());
          LoadImage (theFile);
      }


  /**
   * The dialog is given the current frame, corner, colour, bounds and rotation. On OK, the command
   * receives both the old and the new values.
   */
  public void FrameSettingsActionPerformed(ActionEvent e)
    {
      SettingDialog  dialog = new SettingDialog(
                                               fTheCanvas.GetFrame(),
                                               this,
                                               fFrame,
                                               fFrameWidth,
                                               fFrameCorner,
                                               fFrameColor,
                                               getBounds(),
                                               fRotation

                                              );

      dialog.setVisible(true);

      if  (dialog.GetStatus() == Alert.kDoOK)
        {
          // The requested width is clamped to between 0 and just under half the smaller frame
          // side. For example, a 100x60 frame with a request of 40 gives min(40, 49, 29)=29.
          FrameSettingsCommand command = new FrameSettingsCommand(
                                                                  GetWindow(),
                                                                  fTheCanvas,
                                                                  fTheTemplateObject,
                                                                  fFrame,
                                                                  fFrameWidth,
                                                                  fFrameCorner,
                                                                  fFrameColor,
                                                                  dialog.HasFrame(),
                                                                  Math.max(0,
                                                                           Math.min(dialog.GetFrameWidth(),
                                                                           Math.min((fLocation.width-2)/2,(fLocation.height-2)/2)
                                                                          ))
                                                                  ,
                                                                  dialog.GetCornerDegree(),
                                                                  dialog.GetFrameColor(),
                                                                  fLocation,
                                                                  dialog.GetNewLocation(),
                                                                  fRotation,
                                                                  dialog.GetRotation()
                                                                 );

          command.doIt();
        }
      dialog.dispose();
			Utils.brief_pause();
    }

    
  /**
   * Always an ImageResizeCommand, which ResizeItemToFit relies on when it casts the result.
   */
  protected  ResizeCommand getResizeCommand(int opType, TemplateObjectVector tov){
       return new ImageResizeCommand(
                                    GetWindow(),
                                    fTheCanvas,
                                    this,
                                    fTheTemplateObject,
                                    tov,
                                    opType
	); 
  }
  
  
  /**
   * The mouse point is in screen pixels, so it is converted to page units before it is tested
   * against the pan handle. A hit pans the picture within the frame. Anything else moves all
   * selected elements.
   */
  protected Command getDraggCommand(Vector selectedDrawbales, Vector selectedTemplteObjects, Point prevMouse){
    Command result=null;
    
    // The pan icon's rectangle on the page.
    Rectangle  panIconRect = getPanToolLocation();
    
    if (panIconRect!=null && panIconRect.contains (fTheCanvas.ReverseScalePoint(prevMouse))){
         result =  new InternalDragCommand(
                                           GetWindow(),
                                           fTheCanvas,
                                           this,
                                           (TemplateImage)fTheTemplateObject,
                                           prevMouse
                                          );
    }
    else {
    result =  new DragCommand(
                                GetWindow(),
                                fTheCanvas,
                                selectedDrawbales,
                                selectedTemplteObjects,
                                prevMouse
                               );
    }
    return result;
  }
    
    

  /**
   * Keeps the image's current size but places it at the frame's page origin, dropping any pan
   * offset, and lets the command fit it.
   */
  public void ResizeItemToFit(){
    ImageResizeCommand command = (ImageResizeCommand)getResizeCommand(0, null);
    Rectangle  imageLocation = new Rectangle (fImageLocation);
    imageLocation.setLocation(fLocation.x, fLocation.y);
    command.ResizeToFit(imageLocation);
    command.doIt();
  }
  
  /**
   * Scales the image to cover a target area plus bleed. The target is the visible area of a
   * predefined background image listed after this object, or else the whole canvas. When several
   * pages share a sheet and the frame lies in only one half, the target is that half. The
   * rectangle is centred on the target, shifted vertically for a half, and sent to the back layer
   * when the template has a calendar.
   */
  public void ResizeItemActionPerformed (ActionEvent e) {
    TemplateObjectVector  tov = GetTemplate().GetPageTemplates(getDrawingPane().GetCurrentPage().GetPageIndex());
    ResizeCommand         command = getResizeCommand(0, tov);
    Rectangle target =  null;
    int       resizeBleed = kPrintBleed;
    
    // Only backgrounds after this object in the page's list qualify. If this object is not in the
    // list, indexOf gives -1 and every background qualifies.
    int myIndex = tov.indexOf(GetTemplateObject());
    for (int i = 0; i < tov.size(); i++) {
        TemplateObject to = (TemplateObject)tov.get(i);
        if (to instanceof TemplateImage &&
           ((TemplateImage)to).isPredefinedTemplateBackground()
           && (myIndex<i)
           ){
           // Uses the first qualifying background: its non-transparent bounds at canvas size,
           // filled by the frame's shape, centred and grown by the bleed.
           target = ImageUtils.GetTranparancyBounds(((TemplateImage)to).GetImagePath(), GetCurrentPage().GetCanvas().GetRaelSize());
           Dimension  imageSize = MyGeometry.scaleToFill(GetLocation().getSize(), target.getSize());
           Rectangle  imageLoc = MyGeometry.centerOn(imageSize, target);
           imageLoc.grow(kPrintBleed, kPrintBleed);
           target.setBounds(imageLoc);
           break;
        }
    }

    if (target == null) {
        target = new Rectangle (GetCurrentPage().GetCanvas().GetRaelSize());
   }
    
   boolean topHalf = false;
   boolean bottomHalf = false;
   if (GetTemplate().GetPagesPerSheet() != 1){
        Rectangle  loc = GetDrawingLocation(null);
        // The top half is one unit taller, so the halves touch. A frame that meets both halves, or
        // neither, leaves the target unchanged. The assignments inside the conditions record which
        // half was chosen for the y adjustment below.
        Rectangle top = new Rectangle (target.x,target.y,target.width,target.height/2 + 1 );
        Rectangle bottom = new Rectangle (target.x,target.y + target.height/2,target.width,target.height/2);

        if (topHalf =(loc.intersects(top) && !loc.intersects(bottom) )){
            target = top;
        } else if (bottomHalf = (!loc.intersects(top) && loc.intersects(bottom))) {
            target = bottom;
        }
    }
   
   // Read after the half is chosen, so for a half this is half the sheet height.
   int pageHighet = target.height;
   
   int degree = GetRotationDegree();
   // With a 90 or 270 degree rotation the image is drawn on its side, so target width and height
   // swap before the bleed is added on both sides.
   Dimension targetSize = degree != 90 && degree != 270?
      new Dimension (target.width + resizeBleed +resizeBleed  , target.height + resizeBleed +resizeBleed):
      new Dimension (target.height + resizeBleed + resizeBleed , target.width + resizeBleed + resizeBleed);
   
   Dimension imageSize = GetImageDrawingSize(0);
   
   // The larger ratio makes the image cover the target rather than fit inside it. For example, a
   // target size of 620x820 and an image of 300x200 give max(2.07, 4.1)=4.1, so the image becomes
   // 1230x820.
   float factor  =Math.max ((float)targetSize.width / imageSize.width,
                            (float)targetSize.height / imageSize.height);
   Rectangle newSize = new Rectangle ((int)(factor * (float)imageSize.width), (int)(factor * (float)imageSize.height));
    
   newSize = MyGeometry.centerOn(newSize.getSize(),target);
  
   // For a half, the vertical position is set from pageHighet and the bleed rather than from
   // target.y, which overrides the centring done above.
   if (topHalf) {
    
      if (degree != 90 && degree != 270){
          newSize.y = pageHighet - newSize.height - 2 + kPrintBleed;
       } else {
          newSize.y = pageHighet - newSize.height - 2 + kPrintBleed;
       }
    } else if (bottomHalf) {
      if (degree != 90 && degree != 270){
          newSize.y = pageHighet - kPrintBleed;
      } else {
          newSize.y = target.width;
      }
    }
  
   if (GetTemplate().GetCalendar() != null){
      command.setMoveToBaclLayer(true);
   }
   command.ResizeTo(newSize);
   command.doIt();
  }
  
  /**
   * On OK, the fade value from the dialog is applied through a FadeCommand. The dialog is disposed
   * whether or not it was confirmed.
   */
  public void FadeItemActionPerformed(ActionEvent e)
    {
      FadeDilaog dialog  = new FadeDilaog(
                                          fTheCanvas.GetFrame(),
                                          (TemplateImage)fTheTemplateObject
                                         );

      dialog.setVisible(true);

      if  (dialog.GetStatus() == Alert.kDoOK)
       {
         int newFadeValue = dialog.GetFadeValue();
         FadeCommand command = new FadeCommand(
                                               GetWindow(),
                                               fTheCanvas,
                                               (TemplateImage)fTheTemplateObject,
                                               newFadeValue
                                              );
         command.doIt();
       }
      dialog.dispose();
			Utils.brief_pause();
    }

    
  /**
   * Passes the opposite of the blob's current state, so each call toggles enhancement.
   */
  public void EnhanceImageActionPerformed(ActionEvent e)
    {
      EnhanceImageCommand command = 
                 new EnhanceImageCommand(
                                               GetWindow(),
                                               fTheCanvas,
                                               (TemplateImage)fTheTemplateObject,
                                               !fImageBlob.isEnhanced());
      command.doIt();
     
    }

  
     /**
      * The command is returned without running doIt, so the slider's owner decides when, and
      * whether, it runs.
      */
     public Command FadeSliderPressed()
     {
       
       return new FadeCommand(
                             GetWindow(),
                             fTheCanvas,
                             (TemplateImage)fTheTemplateObject,
                             this
                            );
     }

     /**
      * Likewise returned without running doIt. The zoom value is handed to the internal resize
      * command, which works on the image inside the frame.
      */
     public Command ZoomPressed(int zoom){
          return new InternalImageResizeCommand(    GetWindow(),
                                                    fTheCanvas,
                                                    this,
                                                    (TemplateImage)fTheTemplateObject,
                                                    zoom
                                             );
     }



     //
     // Applies the fading level and returns the filtered screen image
     //
  public BufferedImage  FadeImage(int n)
      {
        fImageBlob.SetFading(n);
        BufferedImage bi = LoadImage(true);
        bi = fImageBlob.GetFilteredImage(bi,n);
        return bi;
      }
        
    /*
    Converts the crop rectangle from the coordinates of the displayed image
    to the coordinates of the original image.
    */
  
  public void CroImageActionPerformed (Rectangle imageRect, Rectangle cropRect){
  
    // For example, a 3000x2000 original shown at 300x200 gives ratios of 10, so a crop of
    // (30,20,100,50) becomes (300,200,1000,500). imageRect needs a non-zero width and height.
    Dimension imageSize = fImageBlob.GetImageSize();
    
    float  xRatio = (float)imageSize.width / imageRect.width;
    float  yRatio = (float)imageSize.height / imageRect.height;
    
    Rectangle  actualCrop = new Rectangle(
                                           (int)(cropRect.x * xRatio),
                                           (int)(cropRect.y * yRatio),
                                           (int)(cropRect.width * xRatio),
                                           (int)(cropRect.height * yRatio));
    
    
    CropCommand command = new CropCommand(
                                         GetWindow(),
                                         fTheCanvas,
                                         (TemplateImage)fTheTemplateObject,
                                         actualCrop
                                         );

     command.doIt();
}


  /**
   * The dialog's rectangle is passed to the command as-is, with no scaling, unlike
   * CroImageActionPerformed.
   */
  public void CropItemActionPerformed (ActionEvent e){

      CropDialog dialog  = new CropDialog(
                                          fTheCanvas.GetFrame(),
                                          (TemplateImage)fTheTemplateObject
                                         );
                                         
      dialog.setVisible(true);

      if  (dialog.GetStatus() == Alert.kDoOK) {
            
            Rectangle cropRect = dialog.GetCropRect();
            
            CropCommand command = new CropCommand(
                                       GetWindow(),
                                       fTheCanvas,
                                       (TemplateImage)fTheTemplateObject,
                                       cropRect);
            command.doIt();
    }
    dialog.dispose();
	  Utils.brief_pause();
  }
  
 /**
  * Shows the picture at its on-screen size in a popup with a movable, transparent crop panel over
  * it. The popup is the frame grown by offset pixels on each side, clipped to the drawing pane.
  * The crop button stays disabled until the popup closes.
  */
 public JPopupMenu  CropImageToolSelected (final JButton cropButton){
     // Disable the button and show the popup
     cropButton.setEnabled(false);
    int  offset = 6;
    Rectangle loc = fTheCanvas.ScaleRect(GetLocation());

       // Build the rect for the popup panel.
       // Popup surounds the actual image
    Rectangle popupSize  = new Rectangle(loc);
    popupSize.grow(offset,offset);
    popupSize = (Rectangle)popupSize.createIntersection(getDrawingPane().getBounds());

    ImageView   imageView = new ImageView(loc.getSize());
    // The screen-scaled image is shown. Its own pixel size is what CroImageActionPerformed later
    // converts from.
    imageView.SetImage(LoadImage(true));

    imageView.setPreferredSize(loc.getSize());
    imageView.setMaximumSize(loc.getSize());
    imageView.setMinimumSize(loc.getSize());

    JPanel cropRect = JFactory.newJPanel();
    cropRect.setOpaque(false);
    cropRect.setBorder(MouseHandler.getBorder());
    // The crop panel starts covering the whole image, so closing without moving it crops to the
    // full picture.
    cropRect.setBounds(0,0,loc.width,loc.height);
    MouseHandler.factoryMethod().add(cropRect);
      
    imageView.setHighlightArea(cropRect);
    cropRect.setToolTipText(Messages.getString("SyncImage.CROP_TEXT"));
      
    JPanel anotherImagePanel = JFactory.newJPanel();
    anotherImagePanel.setLayout(null);
    anotherImagePanel.setPreferredSize(loc.getSize());
    anotherImagePanel.setMaximumSize(loc.getSize());
    anotherImagePanel.setMinimumSize(loc.getSize());

    anotherImagePanel.add(cropRect);
    anotherImagePanel.add(imageView);
      
    JPanel imagePanel = JFactory.newJPanel();
    imagePanel.setLayout(new GridLayout(1,1));
    imagePanel.setPreferredSize(popupSize.getSize());
    imagePanel.setMaximumSize(popupSize.getSize());
    imagePanel.setMinimumSize(popupSize.getSize());

    imagePanel.add(anotherImagePanel);

    final JPopupMenu  popup = JFactory.newJPopupMenu();

    popup.setLayout(null);
    popup.setPreferredSize(popupSize.getSize());
    popup.setMaximumSize(popupSize.getSize());
    popup.setMinimumSize(popupSize.getSize());

    popup.add(anotherImagePanel);
    // A double-click inside the popup closes it, which triggers the crop below.
    popup.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2){
            popup.setVisible(false);
        }
      }
    });

    popup.addPopupMenuListener(
                                new PopupMenuListener()
                                  {
                                    public void popupMenuCanceled(PopupMenuEvent e)
                                      {
                                      }
                                    // Runs on every close, including a cancel, because Swing sends
                                    // this event after popupMenuCanceled. The crop panel is
                                    // clipped to the image view, so the crop never extends past
                                    // the picture.
                                    public void popupMenuWillBecomeInvisible (PopupMenuEvent e)
                                      {
                                        Rectangle2D  cRect = imageView.getBounds().createIntersection(cropRect.getBounds());
                                        CroImageActionPerformed(imageView.getBounds(),cRect.getBounds());
                                        // enable crop button
                                        cropButton.setEnabled(true);

                                      }
                                    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
                                      {
                                      }
                                  }
                               );

    // Displayed at the grown rectangle's corner in drawing-pane coordinates.
    fTheCanvas.DispalyPopUpMenu(popup,popupSize.x,popupSize.y);
    return  popup;
  }

  /**
   * Rotation uses the superclass's PerformRotateCommand with +90 for right and -90 for left.
   */
  public void RotateRightActionPerformed(ActionEvent e){
    PerformRotateCommand(90);
  }
  
  public void RotaetLeftActionPerformed(ActionEvent e){
    PerformRotateCommand(-90);
  }
  
  
   /**
    * The result comes from the original pixel size and the given drawn size. Without an original
    * size, the stored fDPI is returned unchanged.
    */
   public int  CalculateDPI(Dimension  drawingSize)
    {
      if  (fOriginalImageSize!=null)
       {
         return(ImagingGlue.GetDPI(fOriginalImageSize,drawingSize));
       }
      
      return( fDPI );
    }

  public int GetDPI()
    {
      return(fDPI);
    }

  
  /**
   * Returns null when there is no icon, when the blob holds the default placeholder, or for clip
   * art. The icon's pixel size is converted to page units so it keeps the same size on screen at
   * any zoom. For example, a 16x16 result on frame (100,100,200,100) sits at (192,142).
   */
  private Rectangle getPanToolLocation(){
  	Rectangle  result = null;
  	if (panIcon != null && !fImageBlob.isDefaultImage() && !isClipArt()){
  		Dimension  size = new Dimension (panIcon.getWidth(),panIcon.getHeight());
	  	size = fTheCanvas.ReverseScaleDimension(size);
 
		result = new Rectangle (fLocation.x + fLocation.width/2 - size.width/2, fLocation.y + fLocation.height/2 - size.height/2, size.width,size.height);
	  	
  	}
  	return result;
  }

  /**
   * For clip art, only the four corner handles are returned and the others give null, so clip art
   * shows corner handles only.
   */
  public Rectangle GetSelectionRect(int selectionRect){
  	if (isClipArt()) {
  		return (isClipArt() && 
  				(selectionRect==TopLeft ||
  				 selectionRect==BottomLeft ||
  				 selectionRect==TopRight ||
  				 selectionRect==BottomRight
  				 )
  				)?super.GetSelectionRect(selectionRect):null; 
  	}
  	return super.GetSelectionRect(selectionRect);
  }
  
  /**
   * The pan icon is drawn after the selection so it sits on top, at the page-unit rectangle from
   * getPanToolLocation.
   */
  public void paintSelection (Graphics  g){
    super.paintSelection (g);
    Rectangle  panLocation = getPanToolLocation();
    if (panLocation != null){
    		g.drawImage(panIcon,panLocation.x, panLocation.y, panLocation.width,panLocation.height,null);
    }
  }
  
  public Dimension GetImageSize()
    {
       return(fImageBlob.GetImageSize());
     }


  //
  // This method returns the drawing size
  // of the original image captured within
  // specified drawing size (minus frame)
  //
  public Dimension GetImageDrawingSize(int frameWidth)
    {
      // Uses the current frame as the area.
      return( GetImageDrawingSize(frameWidth,fLocation) );
    }
  
  public Dimension GetImageDrawingSize(int frameWidth, Rectangle location)
    {
      
      return( GetImageDrawingSize(frameWidth,location,fImageBlob.GetImageSize()) );
    }

  /**
   * Fits imageSize inside the location by the more limiting ratio, then subtracts the frame width.
   * On the limiting axis, the frame width is scaled by the same ratio. For example, location
   * 200x300 and image 400x300 give ratios 0.5 and 1.0, so the result is 200x150 with frame 0. If
   * an exception is thrown, such as a null argument, the location's own size is returned.
   */
  public static Dimension GetImageDrawingSize(int frameWidth, Rectangle location, Dimension imageSize)
    {
      Dimension   newSize;
      float       ScaleRatio=1;

      try
      {
    	  if( (float)location.width / imageSize.width <
    			  (float)location.height / imageSize.height)
    	  {
    		  ScaleRatio = (float)location.width/imageSize.width;
    		  newSize    = new Dimension((int)(imageSize.width  * ScaleRatio- frameWidth * ScaleRatio),
    				  (int)(imageSize.height * ScaleRatio- frameWidth));
    	  }
    	  else
    	  {
    		  ScaleRatio = (float)location.height/imageSize.height;
    		  newSize    = new Dimension((int)(imageSize.width  * ScaleRatio- frameWidth),
    				  (int)(imageSize.height * ScaleRatio - frameWidth * ScaleRatio ));
    	  }
      }
      catch (Exception e)
      {
    	  Debug.debug(e);
    	  newSize = location.getSize();
      }

      return( newSize );
    }

  /**
   * A TemplateImage computes its stored rectangle first, and that rectangle is then shared, not
   * copied. A TemplateDay supplies its day image rectangle. Anything else, including no template
   * object, gets 72x72 at the frame origin.
   */
  public void setImageLocation()        {
      
   if (fTheTemplateObject != null){
      if  (fTheTemplateObject instanceof TemplateImage){
         ((TemplateImage)fTheTemplateObject).setImageLocation();	
         fImageLocation = ((TemplateImage)fTheTemplateObject).getImageLocation();
      } 
      else if  (fTheTemplateObject instanceof TemplateDay){		
          fImageLocation = ((TemplateDay)fTheTemplateObject).GetDayImageRect();	
       } else {
          fImageLocation = new Rectangle (72,72);
      }
     } else {
        fImageLocation = new Rectangle (72,72);
     }
  }

 public void setImageLocation(Rectangle loc)
  {
      fImageLocation = loc;
  }

  public Rectangle getImageLocation (){
      return fImageLocation;
  }

  /**
   * Places the fitted image size inside the frame by the horizontal and vertical justification. An
   * unmatched value leaves that coordinate at the frame origin. For example, frame (0,0,200,100),
   * size 150x100 and CENTER give x=25.
   */
  public Rectangle GetDrawingLocation(Image theImage)
    {
      Dimension   drawingSize = GetImageDrawingSize(0);
      int x=fLocation.x;
      int y=fLocation.y;


      switch(fhJust)
        {
          case LEFT:
                x = fLocation.x;
                break;
          case CENTER:
                x = fLocation.x + (fLocation.width -  drawingSize.width)/2;
                break;
          case RIGHT:
                x = fLocation.x + (fLocation.width - drawingSize.width);
                break;
        }
       switch(fvJust)
        {
          case CENTER:
               y = fLocation.y + (fLocation.height - drawingSize.height)/2;
               break;
          case TOP:
               y = fLocation.y;
               break;
          case BOTTOM:
               y = fLocation.y + (fLocation.height - drawingSize.height);
               break;
        }
      return ( new Rectangle(x,
                             y,
                             drawingSize.width,
                             drawingSize.height
                              ));
    }

 public BufferedImage LoadPartialImage(Rectangle imageRect)
   {
     return(fImageBlob.LoadPartialImage(imageRect));
   }

  /**
   * With doScale, the requested size is the image rectangle converted to screen pixels. Otherwise
   * no size is passed and the blob chooses. The notifier posts a canvas repaint onto the Swing
   * event thread for each update, so the element is redrawn once loading finishes. paintComponent
   * treats a null return as still loading.
   */
  public BufferedImage LoadImage (boolean doScale)
    {

      Dimension  drawingSize = null;

      if  (doScale)
        {
          drawingSize = fImageLocation.getSize();
          drawingSize  = fTheCanvas.ScaleDimension(drawingSize);
        }

      return(
              fImageBlob.LoadImageAsynch(drawingSize,
                                         new LoaderNotifier()
                                            { public void updateImage(int status,String msg,File tempFile)
                                                {
                                                  SwingUtilities.invokeLater(
                                                                  new Runnable()
                                                                    {
                                                                      public void run()
                                                                        {
                                                                         fTheCanvas.repaint();
                                                                        }
                                                                    }
                                                                 );
                                                }
                                            }
                                        )
            );
    }

  private boolean imageNeedMasking (Rectangle  location, Rectangle maskRect){
         return false;
  }
  
  /**
   * Converts the mask rectangle from page units into the image's pixel grid, rotates it against
   * the element's rotation, and fades that area with FadeDilaog. Masking is applied only when
   * imageNeedMasking approves it.
   */
  private BufferedImage maskImage (BufferedImage image, 
  																	Rectangle location, 
  																	Rectangle maskRect, 
  																	int maslLevel){
        BufferedImage result =image;
        if (imageNeedMasking(location,maskRect)){
      
        	Rectangle  intersection = maskRect.intersection(location);
        	intersection.translate(-location.x, -location.y);
      
        	float xRatio = (float)image.getWidth()/location.width; 
       		float yRatio = (float)image.getHeight()/location.height;
 
        	Rectangle  fadeRect = new Rectangle ((int)(intersection.x * xRatio), 
        																				(int)(intersection.y *yRatio),
        																				(int)(intersection.width *xRatio), 
        																				(int)(intersection.height *yRatio));
        
       		Area fadeArae = new Area(fadeRect);
        	Rectangle  mloc = new Rectangle (maskRect);
        	mloc.translate(-location.x, -location.y);
        	mloc = new Rectangle ((int)(mloc.x * xRatio), 
																		(int)(mloc.y *yRatio),
        																(int)(mloc.width *xRatio), 
        																(int)(mloc.height *yRatio));
        																				
         fadeArae.add(new Area (mloc));
         AffineTransform rotatiobTransform = 
         								AffineTransform.getRotateInstance(-GetRotation(), image.getWidth()/2, image.getHeight()/2);
         fadeArae.transform(rotatiobTransform);
         result = FadeDilaog.getFadedImage(image,fadeArae,maslLevel);
      }
      return result;
    }
  
  /**
   * Optional effect. When set, paintComponent first draws the effect's base image opaque, then
   * draws the picture again at the effect's transparency.
   */
  ImagEffect  theEffect =null;
  public void setEffect (ImagEffect theEffect){
   	 this.theEffect = theEffect;
  }
  
  /**
   * The screen-scaled image used by the effects interface; it has the same asynchronous behaviour
   * as LoadImage(true).
   */
  public BufferedImage getScreenImage (){
    	return LoadImage(true);
  }  
  
  public void repaintFromTop (){
  	  getDrawingPane().repaint();
  }
  
  /**
   * There are three paths. A special PNG export punches a transparent hole and records the frame
   * rectangle. A screen paint draws the scaled copy, or a loading marker while it is not yet
   * ready. Printing, or a canvas that forces images, uses the tiled path with one tile. Errors
   * draw an X with a message instead of the picture.
   */
  public void paintComponent(Graphics g,boolean isPrinting, Rectangle maskRect, int maskLevel)
      {
        BufferedImage drawImage =null;
        boolean stateSet=false;
        
        if (ExporrtUtils.isSpecialPNGExport()) {
        		// The composite is saved, the frame is cleared to transparent with CLEAR, and the
        		// old composite is restored. The location is stored in the export map under
        		// "picttinfo", and nothing else is drawn.
        		Composite c = ((Graphics2D)g).getComposite();
        		((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0f));
        		((Graphics2D)g).fill(fLocation);
        		((Graphics2D)g).setComposite(c);
      	 	 	MySettings  picttinfo = MySettings.factoryMethod();
      	 	 	picttinfo.put("location", ExporrtUtils.getRect(fLocation));

      	 	 	ExporrtUtils.getExportMap().put("picttinfo", picttinfo);
        	 	return;
        }
     
        
        try
          {
            if  (fTheCanvas!=null)
              {                                               
                if  (!isPrinting && !fTheCanvas.DoForceImages())
                  {
                    drawImage = LoadImage(true);
                    
                    if  (drawImage!=null)
                      {
                        SetUpDrawabale(g);
                        stateSet=true;
                        Rectangle  newFlocation = null;

                        int frame = fFrame?fFrameWidth:0;

                        // Uses the justified drawing location only when a pending size change is
                        // flagged. Otherwise it uses the current frame.
                        newFlocation = (fSetSizeSet)?GetDrawingLocation(drawImage):GetLocation();

                        int topLeftX     = newFlocation.x;
                        int topLeftY     = newFlocation.y;
                        int botRightX = newFlocation.x + newFlocation.width;
                        int botRightY = newFlocation.y + newFlocation.height;
                               //Image Size without cropping!!!!
                        int imageWidth=drawImage.getWidth(fTheCanvas);
                        int imageHeight=drawImage.getHeight(fTheCanvas);
                        
                        // For images that can be transparent, the picture is copied into a
                        // device-compatible BITMASK image, so each pixel ends up either fully
                        // opaque or fully transparent.
                        if (fImageBlob.ImageSupportsTransparancy()) {
                            BufferedImage  bimage = ((Graphics2D)g).getDeviceConfiguration().createCompatibleImage(imageWidth, imageHeight, Transparency.BITMASK);
                            
                            Graphics2D  gx = bimage.createGraphics();
                            gx.drawImage(drawImage, 0, 0, imageWidth, imageHeight,null);
                            gx.dispose();
                            drawImage = bimage;
                        }

                        drawImage = maskImage(drawImage, new Rectangle (topLeftX, topLeftY, botRightX-topLeftX, botRightY-topLeftY), maskRect, maskLevel);
                                
                        Composite  savedComposite = ((Graphics2D)g).getComposite();
                        if (theEffect != null){
                        		
                        		theEffect.setBaseImage(drawImage);
                           ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
                        	  // The whole source is stretched into the image rectangle offset by
                        	  // the frame origin, so panning and zoom come from fImageLocation
                        	  // alone.
                        	  g.drawImage(theEffect.getBaseImage(), topLeftX+fImageLocation.x,
                                        topLeftY+fImageLocation.y,
                                        topLeftX+fImageLocation.x+fImageLocation.width,
                                        topLeftY+fImageLocation.height + fImageLocation.y,
                                        0,0,                  //Src Part
                                        imageWidth,
                                        imageHeight,
                                        null 
                               			);
                               
                        	  ((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, theEffect.getTransparency()));
                        }
                        
                        g.drawImage(drawImage,
                                    topLeftX+fImageLocation.x,
                                    topLeftY+fImageLocation.y,
                                    topLeftX+fImageLocation.width+fImageLocation.x,
                                    topLeftY+fImageLocation.height + fImageLocation.y,
                                    0,0,//Src Part
                                    imageWidth,
                                    imageHeight,
        
                                    null
                                    );


                        ((Graphics2D)g).setComposite(savedComposite);

                        if  (fSetSizeSet)
                          {
                            fLocation.setBounds(newFlocation);
                            fSetSizeSet=false;
                          }
                        // The superclass paints after the image, so anything it draws lies on top
                        // of the picture.
                        super.paintComponent(g,isPrinting);

                        ResetDrawabale(g);
                      }
                    else
                      {

                        // No image yet: the pending size change is still applied, the frame is
                        // drawn with a loading marker, and Invalidate(250) is called for a redraw.
                        if  (fSetSizeSet)
                          {
                            Rectangle  newFlocation= GetDrawingLocation(drawImage);
                            fLocation.setBounds(newFlocation);
                            fSetSizeSet=false;
                          }
                        SetUpDrawabale(g);
                        super.paintComponent(g,false);
                        paintX(g,Messages.getString("SyncImage.LOADING"));
                        Invalidate(250);
                        ResetDrawabale(g);
                      }
                  }
                else
                  {
                      paintComponentTiled(g,1,isPrinting, maskRect, maskLevel);
                  }
              }
          } //try
      catch (OutOfMemoryError e)
        {
          Debug.debug(e);
          if  (!stateSet)
              SetUpDrawabale(g);
              super.paintComponent(g,false);
              paintX(g,Messages.getString("SyncImage.OOM"));
              ResetDrawabale(g);
          }
      catch (Exception e)
        {
          Debug.debug(e);
          if  (!stateSet)
            SetUpDrawabale(g);
            super.paintComponent(g,false);
            paintX(g,Messages.getString("SyncImage.ERROR_LOADING"));
            ResetDrawabale(g);
          }
      }

  //
  // BufferedImage PDF interface...
  //


 public File getPDFImageName(){
        // Source file of the blob, used by PDF output to embed the image directly.
        return  fImageBlob.GetFileName();
 }

  public BufferedImage getImage()
   {
      // A blocking full-resolution load, unlike the screen paths.
      return LoadOriginalImageSynch();
   }
  
  
  /**
   * PDFInfo values for the whole image: opaque, not a tile, and a tile resolution of 72.
   */
  public float getTranparency(){
  	return 1;    
  }

  public boolean isTile(){
  	return false;
  }

  public int getTileResolution(){
  	return 72;
  }
    
  // True when the image type can be embedded directly in the PDF output
  
  public boolean PDFSupportsImage(){
        // Compares the blob's type string, including its leading dot and ignoring case, so the
        // type must not be null.
        String type = fImageBlob.GetType();
        return (
            type.equalsIgnoreCase(".jpg") ||
            type.equalsIgnoreCase(".jpeg")||
            type.equalsIgnoreCase(".png") ||
            type.equalsIgnoreCase(".gif")
                );
  }
  
  
  /**
   * Encodes the image as JPEG at quality 0.8 with the first writer Image I/O offers for its type.
   * Any failure, including having no such writer, is logged and null is returned.
   */
  public byte[] BufferedImage2Jpeg(BufferedImage bi) {
        try {
        		ByteArrayOutputStream output = new ByteArrayOutputStream(16 * 1024);
        		ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage(bi);

                        
            Iterator writers = ImageIO.getImageWriters(imageType, "jpeg");
            ImageWriter imageWriter = (ImageWriter)writers.next();
            ImageOutputStream ios = ImageIO.createImageOutputStream(output);
            imageWriter.setOutput(ios);
            JPEGImageWriteParam wparam = new JPEGImageWriteParam(Locale.getDefault());
            wparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            wparam.setCompressionQuality(0.8f);
            wparam.setDestinationType(imageType);
        		imageWriter.getDefaultImageMetadata(imageType, wparam);
            imageWriter.write(null, new IIOImage(bi,null,null), wparam);
            ios.flush();
            imageWriter.dispose();
            ios.close();
            return output.toByteArray();
      } catch (Exception e) {
            Debug.debug(e);
      }

      return null;

  }

  public PDFImageInfo getPDFReadyImage(Dimension  d){
        return fImageBlob.GetPDFReadyImage(d);
  }


  /**
   * Draws the image in horizontal strips. tiles divides the height of both the page strip
   * (screenRect) and the image strip (imageRect), and the loop steps both down until the image
   * strip is empty. An embeddable file going to DLPdfGraphics2D is drawn once, whole, at its
   * original size. Otherwise a print-resolution image (one tile) or a partial image (several
   * tiles) is loaded for each strip. After an out-of-memory error the method calls itself with
   * twice the tiles, trying 1, 2, 4, 8, 16 and 32 before it gives up.
   */
  public void paintComponentTiled(Graphics  g,
                                  int       tiles,
                                  boolean   isPrinting,
                                  Rectangle maskRectangle,
                                  int maskLevel
                                  )
    {
      try
        {
            SetUpDrawabale(g);

            BufferedImage tile;
            int frame = fFrame?fFrameWidth:0;
            Rectangle newFlocation =(fSetSizeSet)?GetDrawingLocation(null):GetLocation();

            Rectangle  screenRect = new Rectangle (
            									   newFlocation.x	,
            									   newFlocation.y,
            									   newFlocation.width,
            									   newFlocation.height
            									   );
                                        
  		  	  // fullImageRect is the whole image in page coordinates, that is, the frame origin
  		  	  // plus the frame-relative image offset.
  		  	  Rectangle  fullImageRect = new Rectangle (fImageLocation);
  		  	  fullImageRect.translate(screenRect.x, screenRect.y);
  		  	  
            Rectangle imageRect = new Rectangle (fullImageRect);
              
            // For example, an image 1000 high with 4 tiles gives imageStep 250, and the frame
            // strip height is divided the same way.
            imageRect.height/=tiles;
            screenRect.height/=tiles;
            int   screenStep = screenRect.height;
            int   imageStep = imageRect.height;

            // Only draw when the image intersects the current clip
            Rectangle  cClip = g.getClipRect();
            // Draws only when the frame meets the current clip. If either rectangle is missing, it
            // draws anyway.
            boolean shouldPrint = newFlocation != null && cClip != null ? newFlocation.intersects(cClip) : true;

            while (shouldPrint && imageRect.height>0)
              {
                if  (PDFSupportsImage() && !imageNeedMasking (screenRect,  maskRectangle) && g instanceof DLPdfGraphics2D)
                  {
                	// skip the default placeholder image
                  if (!fImageBlob.isDefaultImage()) {
                  	// In this branch screenRect becomes the full image rectangle on the page, not
                  	// a strip, since the file is embedded in one piece.
                  	screenRect = new Rectangle (newFlocation.x + fImageLocation.x, newFlocation.y + fImageLocation.y, fImageLocation.width, fImageLocation.height);
                    
                		if (frame > 0){
                			int max = Math.max(newFlocation.width,newFlocation.height);
                			int min = Math.min(newFlocation.width,newFlocation.height);
                			int realFrame = (int)((double)frame * min/max);
                			realFrame = Math.max(realFrame-1,0);
                			screenRect = new Rectangle (newFlocation.x + fImageLocation.x, newFlocation.y + fImageLocation.y, fImageLocation.width, fImageLocation.height);
                	  }
                	  
                	  Dimension realSize = fImageBlob.GetImageSize();
                	  AffineTransform  saveAT = ((Graphics2D)g).getTransform();
                	  int rotation = fImageBlob.getRotation();
                	  // For 90 or 270 degrees, the size and target swap and the target is centred
                	  // on screenRect. Rotating about the target's centre then lays it over
                	  // screenRect. For example, screenRect (0,0,200,100) gives target
                	  // (50,-50,100,200), which turned about (100,50) covers the original area.
                	  if (rotation != 0){
            			    Rectangle  target = new Rectangle (screenRect);
            			    if (rotation == 90 || rotation==270){
            				      realSize = new Dimension (realSize.height,  realSize.width);
            				      target.setSize(screenRect.height,  screenRect.width);
            				      target = GeometricTransforms.centerRectOnRect(target, screenRect);
            			     }
            			     
            			     Point ceterPoint = new Point(target.x + (target.width>>1), target.y + (target.height >> 1));
              	   		   ((Graphics2D)g).rotate(Utils.Degree2Radian(rotation), ceterPoint.x, ceterPoint.y);
            			     screenRect = target;
                	   }
                		 ((DLPdfGraphics2D)g).DrawImage(this,screenRect,realSize);
                	   ((Graphics2D)g).setTransform(saveAT);
                  }
                  // A negative height ends the loop after this single pass. continue skips the
                  // strip step below.
                  imageRect.height=-1;
                  continue;
                } else {
                  // With one tile, the blob loads the whole image for the printer resolution in
                  // the user preferences. imageRect then takes the loaded image's own pixel size
                  // as its source region.
                  if (tiles ==1){
                      // Load the full image
                      UserPrefs  pres = Environment.getUserPreferences();
              				int reqResolution = pres.getPrinterResolution();

                      Rectangle  imageRectangle = new Rectangle (fImageLocation);                     
                      
                		  int max =Math.max(newFlocation.width,newFlocation.height);
                		  int min= Math.min(newFlocation.width,newFlocation.height);
                		  int realFrame = (int)((double)frame * min/max);
                	  	realFrame  = Math.max(realFrame-1,0);
                      Dimension reqSize =imageRectangle.getSize();
                      
                      // When not printing, the requested size is mapped through the current
                      // Graphics2D transform, so the loaded image matches the device scale.
                      AffineTransform  trasform = ((Graphics2D)g).getTransform(); 
                      if (trasform!=null && !isPrinting){
	                          Point2D p = new Point(reqSize.width, reqSize.height);
	                          p = trasform.transform(p, null);
	                          reqSize =  new Dimension ((int)p.getX(),(int)p.getY());
                      }
                      
                      tile = fImageBlob.LoadPrintingImageImage(
                                                              reqResolution, 
                                                              reqSize);

                      imageRect  = new Rectangle (new Dimension (tile.getWidth(),tile.getHeight() ));
                      imageRect.setLocation(fullImageRect.getLocation());
                  } else{
                      tile = LoadPartialImage(imageRect);
                  }

                  // Waits up to 300000 ms for the tile to be fully available before it is masked
                  // or drawn.
                  MediaTracker  mt = new MediaTracker(fTheCanvas);
                  mt.addImage(tile,1);
                  mt.waitForAll(300000);
                  
                  tile = maskImage (tile,
                  				               new Rectangle (screenRect.x+fImageLocation.x,screenRect.y+fImageLocation.y,fImageLocation.width,fImageLocation.height),
                  				               maskRectangle,
                  				               maskLevel);
                  
                  
                  if  (g instanceof DLPdfGraphics2D)
                    {
                      
                      BufferedImage  lImage = tile;
                      
                      try  
                          {
        		                  // A PDF tile is encoded as JPEG at quality 85 with the output's
        		                  // target profile. The wrapper below marks it as a tile and
        		                  // returns this prepared data for any requested size. If encoding
        		                  // or embedding throws, it falls back to an ordinary drawImage.
        		                  byte d[] = ImagingGlue.writeImageToJPEGByteArray(lImage,85);
                          PDFImageInfo info = new PDFImageInfo(d,DLPdfGraphics2D.getTargetProfile(),fImageBlob.GetImageSize());
                          
                           ((DLPdfGraphics2D)g).DrawImage(new PDFInfo()
                                {
    	                          public PDFImageInfo getPDFReadyImage(Dimension d)
    	                              {
    	                                return info;
    	                              }
    	                          public File getPDFImageName()
    	                              {
    	                                return(null);
    	                              }
    	                          public BufferedImage getImage()
    	                              {
    	                                return(lImage);
    	                              }
    	                          public float getTranparency()
    	                              {
    	                                return(1.0f);
    	                              }
    	                          public boolean isTile()
    	                              {
    	                                return(true);
    	                              }
    	                          public int getTileResolution()
    	                              {
    	                                return(72);
    	                              }
                                },screenRect, fImageBlob.GetImageSize());
    
                          }
                      catch (Exception ioe)
                          {
                            g.drawImage(tile,
                                        fullImageRect.x,
                                        imageRect.y,
                                        fullImageRect.x+fullImageRect.width,
                                        imageRect.y+(tiles==1?fullImageRect.height:imageRect.height),
                                        0,0,                  //Src Part
                                        imageRect.width,
                                        imageRect.height,
                                        null
                                       );
                          }
                    }
                  else
                    {
                      g.drawImage(tile,
                                  fullImageRect.x,
                                  imageRect.y,
                                  fullImageRect.x+fullImageRect.width,
                                  imageRect.y+(tiles==1?fullImageRect.height:imageRect.height),
                                  0,0,                  //Src Part
                                  imageRect.width,
                                  imageRect.height,
                                  null
                                 );
                    }
                  // Each strip's image is released before the next is loaded, so only one strip is
                  // held in memory at a time.
                  mt.removeImage(tile);
                  mt=null;
                  tile.flush();
                  tile=null;
                    }
        
                    {
                        // Both rectangles step down by one strip and are clipped to the full image
                        // and the frame. Once the image strip passes the bottom its height drops
                        // to zero or below and the loop stops. With one tile the first step moves
                        // past the full image, so the loop runs once.
                        imageRect.setLocation(imageRect.x,imageRect.y+imageStep);
                        imageRect = (Rectangle)imageRect.createIntersection(fullImageRect);
                    
                        screenRect.setLocation(screenRect.x, screenRect.y + screenStep);
                        screenRect = (Rectangle)screenRect.createIntersection(newFlocation);

                    }
            }
          if  (fSetSizeSet)
            {
              fLocation.setBounds(newFlocation);
              fSetSizeSet=false;
            }
          // As in paintComponent, the superclass draws after the picture so its output lies on
          // top.
          super.paintComponent(g,isPrinting);
          ResetDrawabale(g);
        }
      catch (OutOfMemoryError e)
        {
          Debug.debug(e);
          // At 32 tiles the method stops retrying and draws an out-of-memory marker. Below that,
          // it resets the graphics state and retries with twice as many tiles.
          if  (tiles>16)
            {
              Debug.debug("Out of memory error while loading image (in tiled): "+e.getMessage());
              super.paintComponent(g,false);
              paintX(g,Messages.getString("SyncImage.OOM_WHEN_LOADING"));
              ResetDrawabale(g);
            } 
            else
            {
              ResetDrawabale(g);  
              paintComponentTiled(g,2*tiles,isPrinting,maskRectangle, maskLevel);
            }
          }
      catch (Exception e)
            {
              Debug.debug(e);
              super.paintComponent(g,false);
              paintX(g, Messages.getString("SyncImage.ERROR_LOADING_IMAGE"));
              ResetDrawabale(g);
            }
      }

/**
 * Read by getPanToolLocation and GetSelectionRect.
 */
public boolean isClipArt() {
	return isClipArt;
}

public void setClipArt(boolean isClipArt) {
	this.isClipArt = isClipArt;
}


 //end class
}
