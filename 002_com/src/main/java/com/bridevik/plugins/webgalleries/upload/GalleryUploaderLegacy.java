/*
 * Turns a gallery into upload work for the older upload path, where each photo gets a zoom image
 * and a thumbnail and the gallery gets one cover image. processFiles builds those entries in
 * uploadList, and prepareForUpload renders them into a fresh temporary folder, writes control
 * files and, outside compatible mode, packs the images into a zip. uploadGalery then sends the
 * control files with either the zip or the unpacked images folder. postUpload asks the server to
 * unzip the archive and polls until it reports completion. The zipFile field links these steps,
 * because each later step checks whether a zip was produced.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.utils.BridevikUtils;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryUploaderLegacy extends GalleryUploader
{
    /**
     * Set by prepareForUpload and stays null in compatible mode or when the archive could not be
     * built; uploadGalery, markUplodedFiles and postUpload choose their path from it.
     */
    File zipFile = null;

    public GalleryUploaderLegacy(WebUploadInfo info, Component parent)
    {
        super(info, parent);
    }
    
    @Override
    protected void processFiles()
    {
        Gallery g = info.getGallery();
        List list = g.getAllGalleryFiles();        
        UploadedFile coverImage = new  UploadedFile(g.getCoverImageFile(), 
                                                    info.getCoverImageSize(),
                                                    null, 
                                                    null,
                                                    0,
                                                    info.isAutoEnhanceImages()
                                                    );
        coverImage.setImageType(UploadedFile.kCoverImage);
        uploadList.setCover(coverImage);

        if (list != null) 
        {
            Iterator it = list.iterator();
            while (it.hasNext())
            {
                UploadedFile files[] = new UploadedFile[2];
                RotatedFile f = (RotatedFile)it.next();
                // watermark types 2 and 3 watermark the zoom images, type 3 also the thumbnails
                boolean zoomWatermark = info.getWatermarkType() == WebUploadInfo.kZoomOnlyWatermark ||  
                    info.getWatermarkType() == WebUploadInfo.kAllWatermark;
                // When the type does not watermark zoom images, both text and image stay null, so
                // TumbnaileImages.addWatermark returns the zoom picture unchanged.
                String textWatermark = zoomWatermark ? info.getWatermark() : null;
                File waterMarkImage = zoomWatermark ? info.getWatermarkImage() : null;
                UploadedFile zoom = new  UploadedFile(f, 
                                                      info.getZoomImageSize(),
                                                      textWatermark, 
                                                      waterMarkImage,
                                                      info.getWatermarkTranparency(),
                                                      info.isAutoEnhanceImages()
                                                      );
                zoom.setImageType(UploadedFile.kZoomImage);
                files[0] = zoom;
                // Only kAllWatermark reaches thumbnails; kZoomOnlyWatermark leaves them clean.
                boolean tnWatermark = info.getWatermarkType() == WebUploadInfo.kAllWatermark;
                textWatermark = tnWatermark ? info.getWatermark() : null;
                waterMarkImage = tnWatermark ? info.getWatermarkImage() : null;
                UploadedFile tn = new  UploadedFile(f, 
                        info.getSmallImageSize(),
                        textWatermark, 
                        waterMarkImage,
                        info.getWatermarkTranparency(),
                        info.isAutoEnhanceImages()
                        );
                tn.setImageType(UploadedFile.kTNImage);
                files[1] = tn;
                uploadList.add(new UploadedFileSet(f, files));

            }
        }
        uploadList.processFileList(info);
    }
    
    
    /**
     * Exceptions from any step are caught here and shown in a dialog, so callers get no signal
     * apart from the canceled flag and zipFile.
     */
    public void prepareForUpload()
    {        
        try
        {
            File tempFolder = BridevikUtils.getTempFolder();
            // The layout is <temp>/<gallery name>/web. The whole gallery-named folder is deleted
            // first, so images from an earlier run cannot end up in the new upload.
            thumbBase      = new File(new File(tempFolder, info.getGallery().getName()), "web");
            if (thumbBase.getParentFile().exists())
            {
                //delete existing directory
                new MyFileSystem().delete(thumbBase.getParentFile());
            }
            thumbBase.mkdirs();
            // thumbnailList returns true when the user cancels, and in that case no control files
            // or zip are made.
            canceled = thumbnailList();
            if (!canceled)
            {    
                controlFileList = createControlFiles();
                if (!info.getCompatibaleMode())
                {
                    zipFile = createZipArchive();
                    if (zipFile == null)
                    {
                        SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "\n"); //$NON-NLS-1$
                    }
                }
            }
            else
            {
                showCanceledMessage();
            }
        }
        catch (Exception e)
        {
            Debug.debug("Error uploading - " + e.getMessage());
            Debug.debug(e);
            SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "\n" + e.getLocalizedMessage()); //$NON-NLS-1$
        }
    }
    
    /**
     * Returns the value of the inherited uploadGalery(List) overload, which receives the control
     * files first and then exactly one payload entry.
     */
    protected int uploadGalery() throws Exception
    {
        ArrayList<File> files = new ArrayList<File>(); 
        files.addAll(controlFileList);
        if (zipFile != null &&  zipFile.exists())
        {
            files.add(zipFile);
        }
        else
        {
            // Used when no zip exists, whether because of compatible mode or a failed archive; the
            // whole images folder is handed over instead.
            files.add(new File(thumbBase, "images"));
        }
        return uploadGalery(files);
    }
    
    /**
     * Per-file uploaded flags are set only in compatible mode, where images go up one by one; a
     * zip upload leaves them unchanged.
     */
    protected void markUplodedFiles()
    {
        if (info.getCompatibaleMode())
            
        {
            super.markUplodedFiles();
        }
    }
    @Override
    protected boolean postUpload() throws Exception
    {
        // Compatible mode, or a missing zip, uploads unpacked files, so no server-side unzip is requested.
        if (info.getCompatibaleMode() || zipFile == null)
        {
            return true;
        }
        // The maximum of 10 is replaced by 600000 ms before polling starts, so progress is
        // measured in elapsed milliseconds.
        SafeProgressMonitor progressMonitor = new SafeProgressMonitor(parent, "Finalizing",
                "", 0, 10);
        progressMonitor.setMillisToDecideToPopup(0);
        GalleriesHTTPUtils httpUtils = new GalleriesHTTPUtils();
        try
        {
            String requestid = null;
            // Up to five unzip requests are made, waiting one second before each retry. A null
            // reply triggers a retry, while an exception from the HTTP call is rethrown at once
            // with no retry.
            for (int i = 0; i < 5 && requestid == null; i++)
            {
                try
                {
                    if (i > 0)
                    {
                        try
                        {
                            Debug.debug("requestGalleryUnzip - sleep");
                            Thread.sleep(1000);
                        }
                        catch (Throwable e)
                        {
                            Debug.debug(e);
                        }
                    }
                    String reply = httpUtils.requestGalleryUnzip(info.getEventID(), zipFile.getName());
                    if (null != reply)
                    {
                        requestid = reply.trim();
                    }
                }
                catch (Exception e)
                {
                    throw e;
                    
                }
            }
            // Without a request id the server was never asked to unzip, so the upload is reported
            // as failed.
            if (null == requestid)
            {
                return false;
            }
            
            long start = System.currentTimeMillis(); 
            long max_wait = 10*60000 ; 
            long elapsed = 0;
            int i = 0;
            SafeProgressMonitor finalProgressMonitor =  progressMonitor;
            try
            {
            	finalProgressMonitor.setMaximum(10*60000);
	            // Polling stops after 10 minutes (10*60000 = 600000 ms) or when the user cancels
	            // the monitor. In either case the method falls through to return false.
	            while (elapsed < (10*60000)&& !finalProgressMonitor.isCanceled())
	            {
	                elapsed = System.currentTimeMillis() - start;
	                finalProgressMonitor.UpdateProgress(elapsed);
	                // The first poll runs at once, and every later poll waits one second.
	                if (i > 0)
	                {
	                    try
	                    {
	                        Debug.debug("requestGalleryUnzip - sleep");
	                        Thread.sleep(1000);
	                    }
	                    catch (Throwable e)
	                    {
	                        Debug.debug(e);
	                    }
	                }
	                
	                String reply = httpUtils.requestGalleryUnzipped(info.getEventID(), requestid);
	                // Only the trimmed reply "YES" counts as done; any other text or null keeps
	                // the loop polling.
	                if (null != reply && reply.trim().equals("YES"))
	                {
	                    return true;
	                }
	                i++;
	            }
            }
            finally
            {
            	if (finalProgressMonitor != null)
            	{
            		finalProgressMonitor.close();
            	}
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if(progressMonitor != null)
            {
                progressMonitor.close();        
            }
        }
        return false;
        
    }
}
