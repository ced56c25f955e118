/*
 * Renders upload images into one target folder: each UploadedFile is scaled so its longer side
 * matches its requested size, rotated to match its stored rotation, optionally enhanced and
 * watermarked, and then written as JPEG. The public thumbnailImage returns the scaled picture so
 * the caller can pass it back for the next, smaller size of the same source and skip decoding the
 * file again. The result is recorded on the UploadedFile itself through its thumbnailed flag and
 * galleryFile.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyGeometry;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.HTTPUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.ImageEnhancement;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;

public class TumbnaileImages
{
    public final static int kJpegQuality = 85;
    File location;
    /**
     * The constructor creates the target directory along with any missing parent directories.
     */
    MyFileSystem mfs = new MyFileSystem();
    
    static HTTPUtils httpUtils = new HTTPUtils();
    
    public TumbnaileImages(File locationDir) 
    {
        createLocationDirectory(locationDir);
        location = locationDir;
    }

    private void createLocationDirectory(File location)
    {
        // Recursion walks up to the nearest existing ancestor, then mkdir runs on the way back
        // down, creating each missing level from the top.
        if(location.exists()) 
            return;
        createLocationDirectory(location.getParentFile());
        location.mkdir();
    }

    private BufferedImage addWatermark(BufferedImage image, UploadedFile uploadFile)
    {
        String text =  uploadFile.getWatermark();
        File waterMarkImage =  uploadFile.getWatermarkImage();
        // Runs only for non-blank text or an image file that exists. Otherwise the same image
        // object is returned and nothing is copied.
        if((text != null && text.trim().length() > 0) || (waterMarkImage != null && waterMarkImage.exists()))
        {
            BufferedImage newImage = new BufferedImage(image.getWidth(), image.getHeight(), 
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g2D = newImage.createGraphics();
            g2D.drawImage(image, new AffineTransform(), null);
            Composite svComposite = g2D.getComposite();
            // watermarkAlpha works as transparency in percent. For example, 30 gives an opacity of
            // (100-30)/100 = 0.7, and 100 makes the watermark invisible.
            float alpha = (100 - uploadFile.getWatermarkAlpha())/100.0f;
            g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            if(text != null && text.trim().length() > 0) 
            {
                // Font size grows with image width and shrinks with text length; for example, an
                // 800 px wide image with a 10-character text gives 7 + 800/10 = 87 points.
                Font font = new Font("Ariel", Font.PLAIN, 7 + image.getWidth()/text.length());
                FontRenderContext frc = g2D.getFontRenderContext();
                TextLayout layout = new TextLayout(text, font, frc);    
                
                Rectangle r = layout.getBounds().getBounds();
                AffineTransform tx = new AffineTransform();
                // The text is centred horizontally and placed vertically at four fifths of the
                // free height, using integer division. For an image 600 high with text 50 high:
                // 4*((600-50)/5) = 4*110 = 440.
                tx.translate((image.getWidth()-r.width)/2 , 
                              4*((image.getHeight() - r.height)/5));
                g2D.setStroke(new BasicStroke(0.2f));
                g2D.setColor(java.awt.Color.BLACK);
                Shape outline = layout.getOutline(tx); // get outline path
                Rectangle pathRect = outline.getBounds();
                // Only the outline of the glyphs is stroked, 0.2 wide in black; the letters are
                // not filled.
                g2D.draw(layout.getOutline(tx)); 
            }
            if(waterMarkImage != null && waterMarkImage.exists()) 
            {
                // The watermark image fits within half the width and half the height of the
                // picture, keeping its aspect ratio, and is drawn centred.
                Dimension size = new Dimension(image.getWidth()/2, image.getHeight()/2);
                BufferedImage tn = MemoryManager.getImageLoader().loadImage(waterMarkImage , size);
                Dimension tnSize = MyGeometry.scaleToFit(new Dimension(tn.getWidth(), tn.getHeight()), 
                        size, true);
                g2D.drawImage(tn, (image.getWidth()-tnSize.width)/2,
                        (image.getHeight()-tnSize.height)/2,
                        (image.getWidth()-tnSize.width)/2 + tnSize.width,
                        (image.getHeight()-tnSize.height)/2 + tnSize.height,
                        0, 0, tn.getWidth(), tn.getHeight(), null);             
            }
            // The saved composite is restored before dispose, so the alpha setting applies only to
            // the watermark strokes.
            g2D.setComposite(svComposite);
            g2D.dispose();
            return newImage;
        }
        else
        {
            return image;
        }
    }
    
    private BufferedImage enhancheImage(BufferedImage image, boolean enhance)
    {
        BufferedImage newImage = image;
        if (enhance)
        {
            newImage = ImageEnhancement.enhanceImage(image, PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock());
        }
        return newImage;
    }
    
    private BufferedImage loadImage(File file, Dimension reqSize) throws Exception
    {
        return Imaging.getBufferedImage(file, reqSize);
    }
    
    /**
     * reqWidth bounds the longer side after rotation. For a 4000x3000 source with request 800 the
     * result is 800x600, and for a 90-degree rotated source it is 600x800. A square source gives
     * 800x800.
     */
    public static Dimension getNeededImageSize(int reqWidth,RotatedFile theFile ) throws Exception
    {
        int height = reqWidth;
        int width = reqWidth;
        
        Dimension d;
        try
        {
            d = Imaging.getImageSize(theFile);
        }
        catch(Exception e)
        {
            // If the size cannot be read, a 640x480 landscape shape is assumed, so the result
            // still has a usable aspect ratio.
            d = new Dimension(640, 480);
        }
        
        int rotation = theFile.getRotation();
        // Quarter turns swap width and height, so the bound is applied to the orientation that
        // will be saved.
        if (rotation == 90 || rotation == 270)
        {
            d = new Dimension(d.height, d.width);
        }
        
        if (d.width > d.height)
        {
            height = (int)((float)width*d.height/(float)d.width);                
        }
        else
        {
            width = (int)((float)height*d.width/(float)d.height);
        }
        return new Dimension(width, height);
    }

    private Dimension getReqSize(UploadedFile file) throws Exception 
    {
        return getNeededImageSize(file.getImageSize(), file.getFile());
    }
    
    
    /**
     * The file is decoded near reqSize and rotated afterwards, so the final scale is needed to
     * reach the exact target after rotation.
     */
    private BufferedImage loadImage(UploadedFile file,
                                    Dimension reqSize) throws Exception
    {
        int rotation = file.getFile().getRotation();
        BufferedImage image =  loadImage(file.getFile(), reqSize); 
        if (rotation != 0)
        {
            image = BaseImageTransforms.RotateImage(image,rotation );
        }
        return Imaging.scaleImage(image, reqSize);
    }
        
    
    /**
     * The file is saved with rotation 0 because its pixels were already rotated during loading. An
     * existing file at the same name is deleted first, then the JPEG is written at quality 85.
     */
    private void thumbnailImage(BufferedImage image, UploadedFile uploadFile, String name) throws Exception
    {
        BufferedImage newImage = enhancheImage( image,  uploadFile.isAutoEnhanceImages());
        newImage = addWatermark( newImage,  uploadFile );
        RotatedFile savedFile = new RotatedFile(new File(location, name).getPath(), 0);
        if(savedFile.exists())
        {
            mfs.delete(savedFile);
        }
        Imaging.writeImageToJPEG(newImage, savedFile, kJpegQuality);
        uploadFile.setThumbnailed(true);
        uploadFile.setGalleryFile(savedFile);
    }

    /**
     * previmage is checked only for size, so it must come from the same source file. Because it is
     * only ever scaled down, it has to be at least reqSize in both dimensions; otherwise the file
     * is decoded again.
     */
    public BufferedImage thumbnailImage(UploadedFile uploadedFile,BufferedImage previmage, String name) throws Exception
    {
        BufferedImage image = previmage;
        try
        {
            uploadedFile.setThumbnailed(false );
            Dimension reqSize = getReqSize(uploadedFile);
            
            if (previmage == null || previmage.getWidth() < reqSize.width || previmage.getHeight() < reqSize.height)
            {
                image = loadImage(uploadedFile, reqSize);
            }
            else
            {
                image = Imaging.scaleImage(image,reqSize);
            }
            thumbnailImage(image, uploadedFile, name);
            uploadedFile.setThumbnailed(true);
        }
        catch(Exception e)
        {
            uploadedFile.setThumbnailed(false);
        }
        return image;
        
    }
}
