/*
 * Holds the state of one image to upload: the rotated source file, target size, watermark
 * settings, enhancement flag, whether it has been rendered and uploaded, and the file it was
 * rendered to. TRANSLATOR turns an entry into a map and back, so this state can be stored and
 * restored between runs. markForProccesing and shoulThumbnail use the stored state to decide
 * whether earlier work can be reused, and getGalleryFileName gives the name the image has in the
 * gallery. TumbnaileImages sets thumbnailed and galleryFile after it renders the image.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.Map;

public class UploadedFile
{
    /**
     * Shared by every instance and used only to make generated file names web-safe.
     */
    static GalleriesHTTPUtils httpUtils = new GalleriesHTTPUtils();
    public final static int kCoverImage = 1;
    public final static int kZoomImage = 2;
    public final static int kTNImage = 3;

    /**
     * Stays 0, which matches none of the three type constants, until setImageType is called;
     * getGalleryFileName then treats the entry as neither cover nor zoom.
     */
    private int             imageType =0;  
    private RotatedFile     file;
    private boolean         thumbnailed = false;
    private boolean         uploaded = false;
    private int             imageSize;
    private String          watermark;
    private File            watermarkImage;
    private int             watermarkAlpha = 0;
    private boolean         autoEnhanceImages; 
    
    private RotatedFile        galleryFile = null;


    /**
     * Used only by TRANSLATOR.decode, which fills every field through setters.
     */
    private UploadedFile()
    {
        
    }
    public UploadedFile(RotatedFile file,int imageSize,String watermark,
                        File watermarkImage,int watermarkAlpha,boolean autoEnhanceImages)
    {
        this.file           = file;
        this.imageSize      = imageSize;
        this.watermark      = watermark;
        this.watermarkImage = watermarkImage;
        this.watermarkAlpha = watermarkAlpha;
        this.autoEnhanceImages = autoEnhanceImages;
        uploaded            = false;
        thumbnailed         = false;
    }

    public RotatedFile getFile()
    {
        return file;
    }

    public void setFile(RotatedFile file)
    {
        this.file = file;
    }
    
    /**
     * Two files match only if they are equal and also carry the same rotation, so a re-rotated
     * photo counts as a different source.
     */
    public boolean theSame(RotatedFile file)
    {
        return getFile().equals(file) && getFile().getRotation() == file.getRotation(); 
    }
    
    public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
    {
        public String getSignature()
        {
            return "UploadedFile";
        }

        public boolean canEncode(Object object)
        {
            return object instanceof UploadedFile;
        }

        public Map encode(Object object)
        {
            MyMap map = new MyMap();
            UploadedFile uFile = (UploadedFile) object;
            map.put("imageType", uFile.getImageType());
            map.put("file", uFile.getFile().getAbsolutePath());
            map.put("rotation", uFile.getFile().getRotation());
            
            map.put("thumbnailed", uFile.isThumbnailed());
            map.put("uploaded", uFile.isUploaded());
            map.put("imageSize", uFile.getImageSize());
            map.put("watermark", uFile.getWatermark());
            map.put("watermarkImage", uFile.getWatermarkImage());
            map.put("watermarkAlpha", uFile.getWatermarkAlpha());
            map.put("autoEnhanceImages", uFile.isAutoEnhanceImages());
            if(uFile.getGalleryFile() != null)
            {
                map.put("galleryFile", uFile.getGalleryFile().getAbsolutePath());
                map.put("galleryFileRotation", uFile.getGalleryFile().getRotation());
            }
            return map;
        }

        public Object decode(MyMap map)
        {
            UploadedFile uFile = new UploadedFile();
            String path = (String) map.get("file");
            if(path != null)
            {
                // Missing values fall back to defaults: rotation 0, imageType 0, flags false,
                // imageSize 140 and alpha 0. If no path is stored, the source file stays null.
                uFile.setFile(new RotatedFile(path, (map.get("rotation", Integer.valueOf(0))).intValue()));
            }
            uFile.setImageType(map.get("imageType", Integer.valueOf(0)).intValue());
            uFile.setThumbnailed(map.get("thumbnailed", Boolean.valueOf(false)).booleanValue());
            uFile.setUploaded(map.get("uploaded", Boolean.valueOf(false)).booleanValue());
            uFile.setImageSize(map.get("imageSize", Integer.valueOf(140)));
            uFile.setWatermark((String) map.get("watermark"));
            // watermarkImage is stored in the map as a File object, not a path, so it is read back
            // with a cast.
            uFile.setWatermarkImage((File) map.get("watermarkImage"));
            uFile.setWatermarkAlpha(map.getInteger("watermarkAlpha", Integer.valueOf(0)));
            uFile.setAutoEnhanceImages( (map.get("autoEnhanceImages", Boolean.valueOf(false))).booleanValue());
            String galeryFilePath =  (String) map.get("galleryFile"); 
            Object galeryFileRotationObj = map.get("galleryFileRotation");
            int galeryFileRotation = galeryFileRotationObj == null? 0 :(Integer)galeryFileRotationObj;
            if(galeryFilePath != null)
            {
                uFile.setGalleryFile(new RotatedFile(galeryFilePath,galeryFileRotation )); 
            }
            return uFile;
        }

    };
    public boolean isAutoEnhanceImages()
    {
        return autoEnhanceImages;
    }
    public void setAutoEnhanceImages(boolean autoEnhanceImages)
    {
        this.autoEnhanceImages = autoEnhanceImages;
    }
    
    /**
     * Text and image must both match, and null matches only null. Alpha is compared only when the
     * given watermark or watermarkImage is non-null. For example, two entries with no watermark
     * and alphas 20 and 50 still count as the same.
     */
    public boolean isSameWatermark(String watermark,
                                   File watermarkImage,
                                   int watermarkAlpha )
    {
        return (watermark == null ? getWatermark() == null : watermark.equals(getWatermark())) &&
               (watermarkImage == null ? getWatermarkImage() == null : watermarkImage.equals(getWatermarkImage())) &&
                ((watermark == null && watermarkImage == null)
                 || watermarkAlpha== getWatermarkAlpha()
                );
    }
    
    public int getImageSize()
    {
        return imageSize;
    }

    public void setImageSize(int imageSize)
    {
        this.imageSize = imageSize;
    }

    public boolean isUploaded()
    {
        return uploaded;
    }

    public void setUploaded(boolean uploaded)
    {
        this.uploaded = uploaded;
    }

    public String getWatermark()
    {
        return watermark;
    }

    public void setWatermark(String watermark)
    {
        this.watermark = watermark;
    }
    public boolean isThumbnailed()
    {
        return thumbnailed;
    }
    public void setThumbnailed(boolean thumbnailed)
    {
        this.thumbnailed = thumbnailed;
    }
    /**
     * A rendered file's own name takes precedence. Without one, a cover is named cover.jpg and any
     * other entry is named index_ plus 320_ for zoom images plus the web-safe base name; for
     * example, index 3, zoom, photo.png gives 3_320_ followed by the web-safe form of photo.jpg.
     */
    public String getGalleryFileName(int index) 
    {
        String result;
        if(galleryFile != null)
        {
            result =  galleryFile.getName();
        }
        else if(imageType == kCoverImage)
        {
            result = "cover.jpg";
        }
        else
        {
            String baseName = getSafeUlodedFileName(file.getName());
            result = ""+index + "_" + ((imageType == kZoomImage ?"320_":"")) + baseName; 
        }
        return result;
    }
    /**
     * Only a dot after the first character is treated as an extension. So photo.tar.gz becomes
     * photo.tar.jpg, while .hidden becomes .hidden.jpg.
     */
    protected String getSafeUlodedFileName(String name)
    {
        String baseName = new String(name );
        int i = name.lastIndexOf('.');
        if(i > 0)
            baseName = baseName.substring(0, i);
        baseName = baseName + ".jpg";
        return httpUtils.makeFilenameWebSafe(baseName);
    }
    
    public RotatedFile getGalleryFile()
    {
        return galleryFile;
    }
    public void setGalleryFile(RotatedFile galleryFile)
    {
        this.galleryFile = galleryFile;
    }
    
    
    /**
     * Reads as !thumbnailed || (file != null && output missing). A rendered entry is redone when
     * its output file has gone, as long as a source file is known.
     */
    public boolean shoulThumbnail()
    {
        return !thumbnailed || file != null && (galleryFile == null || !galleryFile.exists());
    }
    
    @Override
    public boolean equals(Object object)
    {
        // The argument is cast without a type check. Also, the watermark comparison runs on the
        // other object using this entry's values, so alpha is ignored when this entry has no
        // watermark.
        UploadedFile uploadedFile = (UploadedFile)object;
        return theSame(uploadedFile.getFile()) &&
        uploadedFile.getImageSize() == imageSize &&
        uploadedFile.isAutoEnhanceImages() == isAutoEnhanceImages()&&
        uploadedFile.isSameWatermark(getWatermark(), getWatermarkImage(),getWatermarkAlpha());
    }
    
    
    public void markForProccesing(RotatedFile file,
                                  int size,
                                  String watreMark,
                                  File watreMarkImage, 
                                  int watermarkAlpha, 
                                  boolean autoImageEnhancment)
    {
        // Earlier work is kept only when the entry was both rendered and uploaded and every
        // setting still matches; an entry that was rendered but never uploaded is always reset.
        boolean theSame =   thumbnailed && uploaded && theSame(file) &&
                            getImageSize() == size && 
                            isAutoEnhanceImages() == autoImageEnhancment &&
                            isSameWatermark(watreMark,watreMarkImage, watermarkAlpha);
        
        if(!theSame)
        {
            setImageSize(size);
            setAutoEnhanceImages(autoImageEnhancment);
            setWatermark(watreMark);
            setWatermarkImage(watreMarkImage);
            setWatermarkAlpha(watermarkAlpha);
            // Both flags are reset along with the settings, so the next pass renders and uploads
            // the entry again. imageType and galleryFile are left unchanged.
            setFile(file);
            thumbnailed = false;
            uploaded = false;
        }
    }
    public File getWatermarkImage()
    {
        return watermarkImage;
    }
    public void setWatermarkImage(File watermarkImage)
    {
        this.watermarkImage = watermarkImage;
    }
    public int getWatermarkAlpha()
    {
        return watermarkAlpha;
    }
    public void setWatermarkAlpha(int watermarkAlpha)
    {
        this.watermarkAlpha = watermarkAlpha;
    }
    public int getImageType()
    {
        return imageType;
    }
    public void setImageType(int imageType)
    {
        this.imageType = imageType;
    }
    
}
