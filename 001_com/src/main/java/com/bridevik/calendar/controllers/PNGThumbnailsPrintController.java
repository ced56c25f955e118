/*
 * Renders each page of the printing view into a PNG file inside a new output folder and records
 * the file names in the caller's map. init() refuses to run if the folder already exists.
 * process() loops over pages until the view reports no such page. Both post hooks set the flag
 * that didFinish() reads.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.printControlers.PrintController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class PNGThumbnailsPrintController extends PrintController {
  private final   File output_folder;
  private Map map;
  boolean fFinish = false;
  public PNGThumbnailsPrintController(Component parent, BaseFrame frame,
      PrintingView view, File output_folder, Map map) {
    super(parent, frame.GetFrame(), view);
    this.output_folder = output_folder;
    this.map = map;
  }
  
  @Override
  protected boolean init() {
    // An existing folder makes init() return false, so files are never written into earlier
    // output.
    if(output_folder.exists()) return false;
    output_folder.mkdirs();
    return view.prePrinting(parentFrame, true);
  }
  
  @Override
  protected boolean process() {
    double newScale = 1;
    try {
      int index = 0;
      PageFormat p = view.getPageFormat(false, false);
      // newScale is 1, so each image is exactly the page format size.
      Dimension pageSize  = new Dimension((int)(p.getWidth()  * newScale),(int) (p.getHeight() * newScale));
      boolean done = false;
      
      for(int i = 0; !done; i++){
        BufferedImage bi = new BufferedImage(pageSize.width, pageSize.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D big = bi.createGraphics();
        big.scale(newScale, newScale);
        // index is post-incremented, so the first page is printed as index 0 but saved with suffix
        // 1: folder "cal" gives cal_1.png under the key page_0. The image drawn for the call that
        // returns NO_SUCH_PAGE is discarded.
        done = view.print(big, p, index ++) == Printable.NO_SUCH_PAGE;
        
        if(!done){        
          File theFile = new DebugFile(output_folder, output_folder.getName()+"_"+index+".png") ;
          byte[] png = Imaging .writeImageToPNGByteArray (bi) ;      
          FileOutputStream stream = new FileOutputStream (theFile ) ;
          try {
            stream.write (png ) ;
          } finally {
            stream.close () ;
          }
          map.put("page_"+i, theFile.getName());
        }
      }
    
      // An exception during rendering or writing returns false; files already written stay in the
      // folder and the map.
      return !view.printingCanceled();
    }catch(Exception e){
      Debug.debug(e);
      return false;
    }
  }

  @Override
  protected void post_process() {
    fFinish = true;
    
  }

  @Override
  protected void post_cancel() {
    fFinish = true;    
  }

  public boolean didFinish() {
    return fFinish;
  }

}
