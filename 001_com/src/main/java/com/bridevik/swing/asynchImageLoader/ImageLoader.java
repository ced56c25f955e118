/*
 * Preloads image files into a LocalImageCache on a single background thread. addFile queues a file
 * with a caller value and starts the worker if none runs; the worker takes items first-in
 * first-out, loads those not yet cached at twice SelctionImage.screenSize, and hands the value to
 * the ImageUpdater after each load. The queue methods and startLoading synchronize on the loader,
 * and doLoading is volatile, so stopLoading called from another thread ends the loop after the
 * current item.
 */
package com.bridevik.swing.asynchImageLoader;

import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.multifilechooser.SelctionImage;
import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.io.File;
import java.util.Vector;

public class ImageLoader
{
  
    private final File kLoadingImage = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "loading.jpg");
    /**
     * Non-null while a worker runs; read and written only under the loader's lock.
     */
    Thread loadingThread = null ;
    MyFileFilter[] filter = {ImageTypes.GetDefaultImageFileFilter()} ;
    
    private final LocalImageCache cache;
    private final ImageMetadataCache metadataCache;
    
    ImageUpdater itsUpdater = null ;
    
    public ImageLoader(LocalImageCache c, ImageMetadataCache mdc, ImageUpdater updater)
    {
      cache = c ;
      metadataCache = mdc;
      loadingList =  new Vector(100, 100);
      
      itsUpdater = updater ;
    }
  
   /**
    * Pairs the queued file with the caller's value, which is given back unchanged to itemUpdater.
    */
   private class updateInfo
   {
     File   file ;
     Object info ;
     public updateInfo(File file, Object info)
     {
       this.file = file ;
       this.info = info ;
     }
     
     public File getFile(){return file ;}
     public Object getInfo(){return info;}
   }
   
    public void addFile(File file, Object info) 
    {
      addLoadItem(new updateInfo(file, info)) ;
      startLoading();
    }
    
    private synchronized void addLoadItem(Object o)
    {
      loadingList.add(o) ;
    }
    
    /**
     * Removes and returns the oldest item, or null when the queue is empty.
     */
    private synchronized updateInfo getLoaditem()
    {
      updateInfo result = null ;
      if (loadingList.size() > 0)
      {
        result = (updateInfo)loadingList.get(0) ;
        loadingList.remove(0 )  ;
      }
      
      return result ;
    }
    
    private synchronized void cleanLoadList()
    {
      loadingList.removeAllElements();
    }
    
    private final Vector loadingList ;
    private volatile boolean doLoading ;
    
    public void stopLoading()
    {
      doLoading = false ;
    }
    
    /**
     * Halts the worker after its current item and drops everything still queued.
     */
    public void stopLoadingAndClean()
    {
      stopLoading() ;
      cleanLoadList() ;
    }
    
    private Dimension getLoadingSize()
    {
      // Twice SelctionImage.screenSize in each direction; e.g. 160 by 120 gives 320 by 240.
      return new Dimension(SelctionImage.screenSize.width * 2, SelctionImage.screenSize.height * 2) ;
    }
    
    private synchronized void startLoading()
    {
      // At most one worker exists: a call while loadingThread is set just leaves the item queued,
      // and the running worker, or the restart in its finally block, picks it up.
      if (loadingThread == null)
      {
        doLoading = true ;
        loadingThread = Debug.newThread( new  Runnable()
                  {
                    private boolean load()
                    {
                      // Returns true whenever an item was taken, even one that is skipped, so the
                      // loop goes on until the queue is empty or doLoading turns false.
                      boolean result = false ;
                      updateInfo item = getLoaditem() ;
                      if (item != null)
                      {
                        Dimension loadSize = getLoadingSize() ;
                        File file = item.getFile() ;
                        
                        // Skips non-files, files already cached at SelctionImage.screenSize, and
                        // types Imaging does not support; skipped items trigger no update.
                        if ( 
                             file.isFile()            &&
                          !cache.hasImage(file, SelctionImage.screenSize) &&
                          file.exists()            &&
                          Imaging.isSupportedImageType(file)
                          )
                        {
                          {
                              cache.loadImage(file, loadSize);
                              
                              if (itsUpdater != null)
                                itsUpdater.itemUpdater(item.getInfo());
                          }
                        }
                        result = true ;
                      }
                      
                      return result ;
                    }
                    
                    public void run()
                    {
                        try
                        {
                          while(doLoading && load());
              
                      } catch (Exception e)
                      {
                          Debug.debug(e.getMessage());
                          Debug.StackTrace(e);
                          return;
                      }
                      finally
                      {
                          // Runs on normal exit and on exception, so the next addFile can start a
                          // fresh thread. Items queued while this worker was finishing get a new one.
                          synchronized (ImageLoader.this)
                          {
                            loadingThread =  null ;
                            if (doLoading && loadingList.size() > 0)
                              startLoading();
                          }
                      }
                    }
                  }) ;
                      loadingThread.setPriority(Thread.NORM_PRIORITY);
                      loadingThread.start();
      }
    }
}
