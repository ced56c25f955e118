/*
 * Holds one image as a Blob, along with its scale, its predefined-background flag and its
 * internal-image flag, on top of the location, frame, justification and rotation state inherited
 * from TemplateObject. An instance is built from defaults, a file, an in-memory Image, or an IMAGE
 * section of a tab template file. It is persisted in four ways: Export writes the tab format,
 * kTranslator maps the fields to and from a settings map, Save and Read use a versioned binary
 * stream, and clone copies it. clone, Save and GetImage call LoadImageData before touching the
 * blob's bytes. Preflight compares the image's pixel size with its drawn size to flag low DPI.
 */
package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyGeometry2;
import com.dordefen.shared.util.MyMap;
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
import com.bridevik.framework.utils.PrivateLabelManager;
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

public class TemplateImage extends TemplateObject implements Cloneable
{
   /**
    * Stays null after the no-argument constructor; the tab-file constructor never leaves it null.
    * Many accessors below dereference it directly, so they require an image to be set first.
    */
   private Blob fImageData = null;
   /**
    * Kept as 1 or 0: the tab format stores it as a boolean, and Export writes true only when the
    * value is exactly 1. It is passed unchanged to SyncImage.
    */
   private int fScale = 1;
   private boolean fPredefinedTemplateBackground = false;
   /**
    * Set true by the tab-file constructor, and by SetImagePath when Environment.fileBelongs2App
    * accepts the path; autoEnhance does nothing while it is true.
    */
   private boolean fInternalImage = false;

   public TemplateImage()
   {
      fClassTypeID = 2;

      Rectangle
         vLocation = new Rectangle( 100, 100, 320, 240 ); // The default size in points

      // The same defaults as the tab-file constructor's Init call, except that the frame width is
      // 0 here instead of 1.
      Init(vLocation, 2,
         2, false, Color.white, 0, false, Color.white, 0);
   }

   public TemplateImage(File path)
   {
      fClassTypeID = 2;

      fImageData = new Blob(path);

      Rectangle
         vLocation = new Rectangle( 100, 100, 320, 240 ); // The default size in points

      Init(vLocation, 2,
         2, false, Color.white, 0, false, Color.white, 0);
   }

   public TemplateImage( Image image )
   {
      fClassTypeID = 2;

      fImageData = new Blob( image );

      Rectangle
         vLocation = new Rectangle( 100, 100, 320, 240 ); // The default size in points

      Init(vLocation, 2,
         2, false, Color.white, 0, false, Color.white, 0);
   }

   /**
    * Reads case-insensitive keyword/value pairs (the same keys Export writes) until ENDIMAGE. Each
    * value is read with the getter matching its keyword. Values not present in the section keep
    * the defaults below; note that LOCATION defaults to a 100 by 100 rectangle at the origin.
    */
   public TemplateImage( TabFile templateFile, File basePath ) throws IOException
   {
      int
         vJustFlag = 2,
         hJustFlag = 2;
      Rectangle
         imageLocation = new Rectangle( 100, 100 );
      boolean
         doFrame = false;
      Color
         frameColor = Color.white;
      int
         frameWidth = 1;
      int rotation = 0;

      fClassTypeID = 2;

      String
         keyWord;

      while((keyWord = templateFile.GetString()).equalsIgnoreCase("ENDIMAGE") == false)
      {
         if( keyWord.equalsIgnoreCase( "PATH" ) )
            fImageData = new Blob( new DebugFile( basePath, templateFile.GetString() ) );
         else if( keyWord.equalsIgnoreCase( "LOCATION" ) )
            imageLocation = templateFile.GetRect();
         else if( keyWord.equalsIgnoreCase( "SCALE" ) )
            fScale = templateFile.GetBoolean() ? 1 : 0;
         else if( keyWord.equalsIgnoreCase( "VJUST" ) )
            vJustFlag = templateFile.GetInt();
         else if( keyWord.equalsIgnoreCase( "HJUST" ) )
            hJustFlag = templateFile.GetInt();
         else if( keyWord.equalsIgnoreCase( "IMAGEFRAME" ) )
            doFrame = templateFile.GetBoolean();
         else if( keyWord.equalsIgnoreCase( "FRAMECOLOR" ) )
            frameColor = templateFile.GetColor();
         else if( keyWord.equalsIgnoreCase( "FRAMEWIDTH" ) )
            frameWidth = templateFile.GetInt();
         else if( keyWord.equalsIgnoreCase( "ROTATION" ) )
            rotation = templateFile.GetInt();
      }

      // In case image was lost
      if( fImageData == null )
         fImageData = new Blob( new DebugFile( basePath, "0.jpg" ));

      Init( imageLocation, vJustFlag, hJustFlag, doFrame, frameColor, frameWidth, false, Color.white, rotation );
      // Set after Init, so images that come from template files are always marked internal.
      fInternalImage = true;
   }

   /**
    * The keys are written in the order the tab-file constructor accepts them. PATH is always the
    * literal 0.jpg, not the blob's own file, so reading the section back resolves to 0.jpg under
    * the given base path. The background and both flags are not written.
    */
   public void Export( TabFileExporter templateFile ) throws IOException
   {
      templateFile.WriteStringEOL( "IMAGE" );
      templateFile.WriteStringTab( "PATH" );
      templateFile.WriteStringEOL( "0.jpg" );
      templateFile.WriteStringTab( "LOCATION" );
      templateFile.WriteRect( fLocation );
      templateFile.WriteEOL();
      templateFile.WriteStringTab( "SCALE" );
      templateFile.WriteBoolean( fScale == 1 );
      templateFile.WriteEOL();
      templateFile.WriteStringTab( "VJUST" );
      templateFile.WriteInt( fvJust );
      templateFile.WriteEOL();
      templateFile.WriteStringTab( "HJUST" );
      templateFile.WriteInt( fhJust);
      templateFile.WriteEOL();
      templateFile.WriteStringTab( "IMAGEFRAME" );
      templateFile.WriteBoolean( fFrame );
      templateFile.WriteEOL();
      templateFile.WriteStringTab( "FRAMECOLOR" );
      templateFile.WriteColor( fFrameColor );
      templateFile.WriteEOL();
      templateFile.WriteStringTab( "FRAMEWIDTH" );
      templateFile.WriteInt( fFrameWidth );
      templateFile.WriteEOL();
      templateFile.WriteStringTab( "ROTATION" );
      templateFile.WriteInt( GetRotation() );
      templateFile.WriteEOL();

      templateFile.WriteStringEOL( "ENDIMAGE" );
   }

   /**
    * super.clone gives a shallow copy that shares fImageData. LoadImageData runs first so the blob
    * holds its data, then the copy receives DoClone's blob in place of the shared one. Any
    * exception is logged and null is returned, so callers must handle a null clone.
    */
   public Object clone()
   {
      try
      {
         TemplateImage
            obj = (TemplateImage)super.clone();
         LoadImageData();
         if( fImageData != null )
            obj.fImageData = fImageData.DoClone();
         return obj;
      }
      catch (Exception e)
      {
         Debug.debug(e);
         return null;
      }
   }

   /**
    * Serialises with the signature TemplateImage. encode stores the inherited fields, the two
    * flags, and, only when a blob exists, the image path, ops, scale and fading. decode starts
    * from the no-argument constructor and falls back to a default for each missing key.
    */
   public static MySettingsTranslator
      kTranslator
         = new MySettingsTranslator()
     {
        public String getSignature() {
           return "TemplateImage";
        }

        public boolean canEncode(Object obj) {
           return obj instanceof TemplateImage;
        }

        public Map encode(Object obj) {

            MyMap props = new MyMap();
            TemplateImage im = (TemplateImage) obj;

            props.put("fClassTypeID",        im.fClassTypeID);
            props.put("fFrameCorner",        im.fFrameCorner);
            props.put("fFrameWidth",         im.fFrameWidth);
            props.put("fLocation",           im.fLocation);
            props.put("fFrameColor",         im.fFrameColor);
            props.put("fBgColor",            im.fBgColor);
            props.put("fvJust",              im.fvJust);
            props.put("fhJust",              im.fhJust);
            props.put("fFrame",              im.fFrame);
            props.put("fBackground",         im.fBackground);
            props.put("fRotation",           im.fRotation);

            if( im.fImageData != null ) {
                File
                  file = im.fImageData.GetImageFile();
                props.put("imageFile", file.getAbsolutePath() );
                props.put("imageOps",  im.fImageData.getInageOps() );
                // Because fScale is only stored alongside an image, decode falls back to 1 when no
                // image was encoded.
                props.put("fScale",              new Integer(im.fScale) );
                props.put("imageFading",         new Integer(im.fImageData.GetFading()) );
            }

            props.put("fPredefinedTemplateBackground", im.fPredefinedTemplateBackground);
            props.put("fInternalImage",                im.fInternalImage);

            return props;
        }

        public Object decode(MyMap map) {
            TemplateImage im = new TemplateImage();

            im.fFrameCorner     = map.get("fFrameCorner",        0);
            im.fLocation        = (Rectangle) map.get("fLocation",           new Rectangle(72, 72, 144, 144));
            im.fFrameColor      = (Color)     map.get("fFrameColor",         Color.BLACK);
            im.fFrameWidth      = map.get("fFrameWidth",         1);
            im.fBgColor         = (Color)     map.get("fBgColor",            Color.WHITE);
            im.fvJust           = map.get("fvJust",              2);
            im.fhJust           = map.get("fhJust",              2);
            im.fFrame           = map.get("fFrame",              Boolean.valueOf(false));
            im.fBackground      = map.get("fBackground",         Boolean.valueOf(false));
            // fRotation is restored directly here, unlike the constructors, which pass rotation
            // through Init.
            im.fRotation        = map.get("fRotation",          0);
            im.fScale           = map.get("fScale",           1);

            String
               imageFile = map.get("imageFile", "");
            File
               file = (imageFile != null) ? new DebugFile(imageFile) : new DebugFile(Environment.fImageFolder, "0.jpg");
            im.fImageData = new Blob(new DebugFile( imageFile ));
            // imageOps is cast with no default. Fading is applied only when its key is present;
            // otherwise the new blob keeps its own fading.
            im.fImageData.setInageOps( (ImageColorOpsVector) map.get("imageOps") );
            if( map.get("imageFading") != null )
               im.fImageData.SetFading( map.get("imageFading", 0) );

            im.fPredefinedTemplateBackground = map.get("fPredefinedTemplateBackground", Boolean.valueOf(false));
            im.fInternalImage                = map.get("fInternalImage",                Boolean.valueOf(false));

            return im;
        }
     };

   /**
    * After the superclass fields, this writes the fading value followed by one of two layouts. The
    * embedded layout is the marker reserved, the type, the length, the raw bytes and the scale.
    * The reference layout is the marker lightfile, the type or a single space, the absolute path
    * or a single space, and the scale. Read expects exactly this order.
    */
   public void Save( CalDataOutputStream stream, TemplateCommands theTemplate ) throws IOException
   {
      super.Save( stream, theTemplate );

      // Loads the image first so that GetType, GetDataLength and GetData describe the image before
      // the layout is chosen.
      LoadImageData();

      String
         type       = fImageData.GetType();
      int
         length     = fImageData.GetDataLength();
      byte
         data[]     = fImageData.GetData();

      // Fading is always written here, but Read consumes it only for versions 10 to 12, so the
      // version passed to Read must match the writer.
      stream.writeInt(fImageData.GetFading());

      if (   type != null
          && length > 0
          && data != null)
      {
         stream.writeUTF("reserved");
         stream.writeUTF( type );
         stream.writeInt(length);
         stream.write(data, 0, length);
         stream.writeInt(fScale);
      }
      else
      {
         stream.writeUTF("lightfile"); // Save reference to the file only
         stream.writeUTF(type != null ? type : " ");
         stream.writeUTF(fImageData != null && (fImageData.GetFileName() != null) ? fImageData.GetFileName().getAbsolutePath() : " " );
         stream.writeInt(fScale);

         // The reference is already written before the user is asked, so cancelling leaves a
         // partly written stream.
         if (fImageData == null || !fImageData.GetFileName().exists())
         {
            String fileName = (fImageData != null) ?
               fImageData.GetFileName().getAbsolutePath() : "Unknown";
            String msg = "Cannot find the file "+fileName+".\n" +
                         "A reference to it will be saved.\n\n"+
                         "Do you want to continue saving?\n\n";
            Object[] options = {"Continue Saving", "Cancel"};
            int result = JOptionPane.showOptionDialog(null,
                                                      msg,
                                                      "Warning",
                                                      JOptionPane.DEFAULT_OPTION,
                                                      JOptionPane.WARNING_MESSAGE,
                                                      null,
                                                      options,
                                                      options[1]);

            // Index 0 is Continue Saving. Both Cancel and closing the dialog (which returns -1)
            // abort the save with an IOException.
            if( result != 0 )
               throw new IOException("File not found: " + fImageData.GetFileName());
         }
      }
   }

   public void Read( CalDataInputStream stream, int version) throws IOException
   {
      super.Read( stream, version );

      int
         fading = 0;

      switch( version )
      {
         case 10:
         case 11:
         case 12:
            fading = stream.readInt();
            break;
      }

      String
         dummy = stream.readUTF();

      // Only the marker lightfile selects the reference layout, compared case-insensitively; any
      // other marker, including reserved, is treated as embedded.
      if (dummy.equalsIgnoreCase("lightfile"))
      {
         // The stored type is read and discarded, since the Blob is built from the path alone.
         stream.readUTF();
         String fileName = stream.readUTF();
         fImageData = new Blob(new DebugFile(fileName));
         fImageData.SetFading( fading );

         fScale = stream.readInt();
      }
      else
      {
         String
            fileType = stream.readUTF();

         int
            dataLegth = stream.readInt();
         // When the length is 0 or negative, fImageData keeps its previous value and the fading
         // that was read is not applied, but the scale is still consumed so the stream stays
         // aligned.
         if( dataLegth > 0 )
         {
            byte
               data[] = readImageBytes( stream, dataLegth );

            fImageData = new Blob(data, dataLegth, fileType);
            fImageData.SetFading( fading );
         }
         fScale = stream.readInt();
      }
   }

   /**
    * Reads exactly length bytes even when the stream returns short reads, and throws EOFException
    * if the stream ends first. For example, a length of 20000 takes reads of at most 8192, 8192
    * and 3616 bytes. The initial capacity is capped at 8192, so a large length field does not
    * allocate its full size before data actually arrives.
    */
   private static byte[] readImageBytes( CalDataInputStream stream, int length ) throws IOException
   {
      byte
         buffer[] = new byte[8192];
      ByteArrayOutputStream
         out = new ByteArrayOutputStream( Math.min( length, buffer.length ) );
      int
         remaining = length;

      while( remaining > 0 )
      {
         int
            count = stream.read( buffer, 0, Math.min( buffer.length, remaining ) );
         if( count < 0 )
            throw new EOFException();
         out.write( buffer, 0, count );
         remaining -= count;
      }
      return( out.toByteArray() );
   }

   /**
    * Builds a visual so that the image data gets loaded
    */
   public void LoadImageData()
   {
      // The visual is built with no canvas or template and then discarded; only the side effect on
      // fImageData matters.
      SyncImage
         sim = (SyncImage)BuildVisual( null, null );
   }

   /**
    * Each call creates a new SyncImage from the current location, frame, justification, scale and
    * rotation. The visual is selectable only when fCanCustomize is set.
    */
   public Drawabale BuildVisual(DrawingPane theCanvas, TemplateCommands theTemplate)
   {
      SyncImage result =
         new SyncImage( fImageData, GetVisibaleLocation(), fFrame, fFrameColor,
                        fFrameWidth, fFrameCorner, fvJust, fhJust, fScale,
                        GetRotationInfo(), theCanvas, this );

      result.setSelectable( fCanCustomize );

      return( result );
   }

   /**
    * transpose location for 90 or 270 rotation, bind rotated location around center
    */
   public void bindLocationForRotation()
   {
      // Compares absolute values, so -90 and -270 also swap dimensions, while 0 and 180 leave the
      // location unchanged. For example, a location 200 wide and 100 high becomes 100 wide and 200
      // high, positioned by centerOn relative to the old rectangle.
      if( Math.abs( GetRotation() ) == 90 || Math.abs( GetRotation() ) == 270 )
      {
         // change location
         Rectangle
            loc = GetVisibaleLocation(),
            dest = new Rectangle( loc.height, loc.width );

         SetLocation(new MyGeometry2().centerOn(dest, loc));
      }
   }

   public void setPredefinedTemplateBackground()
   {
      setPredefinedTemplateBackground( true );
   }

   public void setInternalImage()
   {
      setInternalImage( true );
   }

   public void setInternalImage(boolean val)
   {
      fInternalImage = val;
   }

   public boolean isInternalImage()
   {
      return( fInternalImage );
   }

   public void setPredefinedTemplateBackground( boolean value )
   {
      fPredefinedTemplateBackground = value;
   }

   public boolean isPredefinedTemplateBackground()
   {
      return( fPredefinedTemplateBackground );
   }

   /**
    * This and the fading, enhancement, ops, size and path accessors below forward to fImageData
    * without a null check.
    */
   public void SetImageFading( int value )
   {
      fImageData.SetFading( value );
   }

   public int getFading()
   {
      return( GetImageFading() );
   }

   public int GetImageFading()
   {
      return( fImageData.GetFading() );
   }

   public void enhancIamage( boolean state )
   {
      // Uses the default PerfectlyClear parameters.
      enhancIamage( state, PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock() );
   }

   public void enhancIamage( boolean state, PerfectlyClearParamBlock params )
   {
      fImageData.enhancIamage( state, params );
   }

   public boolean isEnhanced()
   {
      return( fImageData.isEnhanced() );
   }

   public PerfectlyClearParamBlock getEnhancmentParams()
   {
      return( fImageData.getEnhancmentParams() );
   }

   public ImageColorOpsVector getInageOps()
   {
      return( fImageData.getInageOps() );
   }

   public void setInageOps( ImageColorOpsVector ops )
   {
      fImageData.setInageOps( ops );
   }

   public Dimension getImageSize()
   {
      return( fImageData.GetImageSize() );
   }


   public File GetImagePath()
   {
      return( fImageData.GetFileName() );
   }

   public void MapImagePath( Map fileMap )
   {
      fImageData.MapImagePath( fileMap );
   }

   /**
    * The order of steps matters: the internal flag must be updated before autoEnhance, which reads
    * it. The old blob is cleaned up before it is replaced.
    */
   public void SetImagePath( File imagePath )
   {
      if( fImageData != null )
         fImageData.CleanUp();
      fImageData = new Blob( imagePath );
      setInternalImage( Environment.fileBelongs2App( imagePath ) );
      autoEnhance();
   }

   /**
    * auto enhancement if enabled by user and not an internal image
    */
   public void autoEnhance()
   {
      // Enhancement runs only for images that are not internal and only when the user's
      // auto-correct preference is on.
      if( !isInternalImage() && Environment.getUserPrefrences().getAutoCorrect() )
         enhancIamage( true );
   }

   /**
    * Loads the image data and returns its bytes
    */
   public byte[] GetImage()
   {
      LoadImageData();
      return( fImageData.GetData() );
   }

   /**
    * The bytes are always tagged .jpg whatever their actual format. Unlike SetImagePath, this
    * leaves the internal flag unchanged and never auto-enhances.
    */
   public void SetImage( byte data[] )
   {
      if( fImageData != null )
         fImageData.CleanUp();
      fImageData = new Blob( data, data.length, ".jpg" );
   }

   public Object GetClipBoardRepresentation()
   {
      Object
         result = null;

      // Returns null when no image is set.
      if( fImageData != null )
         result = fImageData.LoadImage();

      return( result );
   }

   /**
    * Keeps x, y and width and recomputes the height from the image's aspect ratio, truncating
    * toward zero. For example, a width of 320 with a 4000 by 3000 image gives a height of 240.
    */
   public void validateSize()
   {
      if( fImageData != null )
      {
         Dimension
            imageSize = fImageData.GetImageSize();

         Rectangle
            loc = GetLocation();

         int
            newHeight = (int)((float)loc.width * imageSize.height / imageSize.width);
         Rectangle
            newLoc = new Rectangle( loc.x, loc.y, loc.width, newHeight );

         SetLocation( newLoc );
      }
   }

   /**
    * Returns null when the effective DPI is 120 or more. Below 72 it returns a level-2 item, below
    * 120 a level-1 item, and when any step throws it returns a level-1 item saying the resolution
    * could not be calculated. The frame width reduces the drawing area only when hasFrame is true.
    * For example, a DPI of 100 yields a level-1 Low resolution item.
    */
   public PreflightItem Preflight()
   {
      PreflightItem
         pf = null;
      try
      {
         int frameWidth = hasFrame() ? fFrameWidth : 0;
         File imageFile = fImageData.GetImageFile();
         Dimension imageSize = ImagingGlue.GetImageSize( imageFile );
         Dimension drawingSize = SyncImage.GetImageDrawingSize( frameWidth,
                                                                GetLocation(),
                                                                imageSize );
         int dpi = ImagingGlue.GetDPI( imageSize, drawingSize );
         if( dpi < 72 )
         {
            String messageBad = "See " + PrivateLabelManager.getFAQUrl() + " for more infromation about image quality.";
            pf = new PreflightItem( 2,
                                    new ImageView( new Dimension( 72, 72 ), fImageData.GetImageFile() ),
                                    "",
                                    "Very Low Image resolution: " + dpi + " DPI. " + messageBad );
         }
         else if( dpi < 120 )
         {
            String messagePoor = " See " + PrivateLabelManager.getFAQUrl() + " for more infromation about image quality.";
            pf = new PreflightItem( 1,
                                    new ImageView( new Dimension( 72, 72 ), fImageData.GetImageFile() ),
                                    "",
                                    "Low Image resolution: " + dpi + " DPI. " + messagePoor );
         }
      }
      catch( Exception e )
      {
         pf = new PreflightItem( 1,
                                 new ImageView( new Dimension( 72, 72 ), fImageData.GetImageFile() ),
                                 "",
                                 "Can not calculate image resolution" );
      }
      return( pf );
   }
}
