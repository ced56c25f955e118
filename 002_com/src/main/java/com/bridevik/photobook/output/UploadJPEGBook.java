/*
 * Renders a book to encrypted JPEG files for upload, either one image per page or two pages per
 * spread image, depending on a flag read from the view. getPage(int) produces the content images
 * and getCoverPage the cover, and both multiply page units by getScale() before drawing. Two
 * reusable buffers, a spread image and a single-page image, avoid a new allocation for each page.
 * On OutOfMemoryError they free memory and retry once. cleanMemory releases both buffers when
 * donePrinting reports the end, on post_process and on post_cancel.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.EncryptedFileOutputStream;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.output.DLPrintable;
import com.bridevik.output.printControlers.PDFPrinting;
import com.bridevik.output.printControlers.UploadJPEGPrinting;
import com.bridevik.photobook.domain.Book;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Book JPEG Exporter
 */
public class UploadJPEGBook extends UploadJPEGPrinting {

    /**
     * Set from the view in the constructor. It decides both how getPage lays out images and when
     * donePrinting stops.
     */
    boolean asSpreads = true;

    /**
     * @param parent
     * @param pFrame
     * @param view
     * @param outputFolder
     * @param has_license
     * @param md
     * @param x
     * @param pid
     * @param jtID
     */
    public UploadJPEGBook(Component parent, JFrame pFrame, 
                       PrintableBook view, File outputFolder, 
                       boolean has_license, Map md, 
                       String x, Number pid, Number jtID, String prefix, int appID, int appVersion) {
            super(parent, pFrame, view, outputFolder, 
                        has_license, md, x, pid, jtID, prefix, appID, appVersion);
            
            this.asSpreads = view.aGxPagesAsSpreads();

    }

    /*
     * (non-Javadoc)
     * @see com.bridevik.output.PrintControler#hasCoverOptions()
     */    
    public boolean hasCoverOptions() {
        return true;
    }
    
    protected String[] getPreviewFileText() {
	    String previewFileText[];
	    previewFileText = new String[1];
	    previewFileText[0] = Messages.getString("ACTION_VIEW_PAGES");
	    
	    return previewFileText;
    }

    /**
     * Fills the whole w by h area with white, so no content from an earlier page shows through a
     * reused buffer.
     */
    private void setupPage(Graphics2D big, int w, int h) {
        RenderingHints hints=  big.getRenderingHints();
        hints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        big.setRenderingHints(hints);
        big.setBackground(Color.white);
        big.setColor(Color.white);
        big.fillRect(0, 0, w, h);
    }

    protected BufferedImage getCoverPage() {
        PageFormat coverPage = ((PrintableBook)view).getCoverPageFormat();
	    // The cover size in pixels is the cover page format times getScale(). A second
	    // OutOfMemoryError on the retry is not caught.
	    int w = ( int) (coverPage.getWidth() * getScale());
	    int h = ( int) (coverPage.getHeight() * getScale());

	    BufferedImage result = null;
	    try {
	    		result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	    } catch (OutOfMemoryError oom) {
	    		Debug.debug("UploadJPEGBook.getCoverPage: OutOfMemoryError ");
	    		Debug.debug("requeste size: " + new Dimension(w, h));
	    		Debug.debug(oom);
	    		MemoryManager.cleanSomeMemory();
	    		MemoryManager.cleanSomeMemory();
	    		Debug.TempMemoryStatus2("prepareSpreadImage - OOM - (will try again)");
    			result = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    		}
	    
	    
	    Graphics2D big = result.createGraphics();
	    setupPage(big, w, h);
	    
	    big.scale(getScale(), getScale());
	    // The translate comes after scale, so the offset is in page units: the gap between the
	    // label's bleed value and PDFPrinting.kBleed.
	    big.translate(PrivateLabelManager.getBleedValue() - PDFPrinting.kBleed, PrivateLabelManager.getBleedValue() - PDFPrinting.kBleed);
	    ((PrintableBook)view).printCoverPage(big, coverPage);
		big.dispose();
		big= null;
	    return  result;
    }

	public void showPreviewDialog(JFrame frame, File outputFolder, DLPrintable view) {
		PageFormat page = ((PrintableBook)view).createPageFormat(false);
		Dimension pageSize  = new Dimension((int)(page.getWidth() * getScale()), (int)(page.getHeight() * getScale()));

		Book book = ((PrintableBook)view).getBook();
		int spineWidth = book.getType().getSpine().getSpineWidth(book.getRegularPages().size());
		
		// The cover is two page widths plus the spine, which depends on the regular page count.
		// For example, 500-point pages, a 20-point spine and scale 0.5 give (1000+20)*0.5 = 510
		// pixels.
		int coverWidth  = (int)((2.0*page.getWidth() + spineWidth)  * getScale());
		int coverHeight = (int)(page.getHeight() * getScale());
		
		Dimension coverSize = new Dimension(coverWidth, coverHeight);
			
		PreviewDialog dialog = new PreviewDialog(parentFrame, outputFolder, view, asSpreads, pageSize, coverSize);
		dialog.setVisible(true);
	}
	
	BufferedImage cachedImage = null;
	private BufferedImage prepareSpreadImage() {
		Debug.TempMemoryStatus2("prepareSpreadImage");
		if (cachedImage == null) {
			PageFormat page   = view.getActualPageFormat();
			try {
				// The scaled page width is truncated before doubling, so half the image width is
				// exactly one page's width and the right page lands at getWidth()/2 without a
				// seam. The buffer is allocated once and kept until cleanMemory.
				cachedImage = new BufferedImage(((int)(page.getWidth() * getScale())) * 2, (int)(page.getHeight() * getScale()), BufferedImage.TYPE_INT_RGB);
			} catch (OutOfMemoryError oom) {
				Debug.debug("UploadJPEGBook.prepareSpreadImage: OutOfMemoryError ");
				Debug.debug("requeste size: " + new Dimension(((int)(page.getWidth() * getScale())) * 2, (int)(page.getHeight() * getScale())));
				Debug.debug(oom);
				MemoryManager.cleanSomeMemory();
				MemoryManager.cleanSomeMemory();
				Debug.TempMemoryStatus2("prepareSpreadImage - OOM - (will try again)");
				cachedImage = new BufferedImage(((int)(page.getWidth() * getScale())) * 2, (int)(page.getHeight() * getScale()), BufferedImage.TYPE_INT_RGB);
			}
		}
		return cachedImage;
	}

	BufferedImage cachedPageImage = null;
	private BufferedImage preparePageImage(int w, int h) {
		Debug.TempMemoryStatus2("preparePageImage");
		// The buffer is reallocated only when the requested size changes. Otherwise the same image
		// is returned again, and callers must use it before the next getPage call overwrites it.
		if (cachedPageImage == null || cachedPageImage.getWidth() != w || cachedPageImage.getHeight() != h) {
			if (cachedPageImage != null) {
				cachedPageImage.flush();
				cachedPageImage = null;
			}
			try {
				cachedPageImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			} catch (OutOfMemoryError oom) {
				Debug.debug("UploadJPEGBook.preparePageImage: OutOfMemoryError ");
				Debug.debug("requeste size: " + w, h);
				Debug.debug(oom);
				MemoryManager.cleanSomeMemory();
				MemoryManager.cleanSomeMemory();
				Debug.TempMemoryStatus2("prepareSpreadImage - OOM - (will try again)");
				cachedPageImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			}
		}
		return cachedPageImage;
	}

	private BufferedImage getPage(int index, PageFormat page, double scale, boolean bleed) {
        BufferedImage result = null;
	    int w = ( int) (page.getWidth() * scale);
	    int h = ( int) (page.getHeight() * scale);

	    result = preparePageImage(w, h);


	    Graphics2D big = result.createGraphics();
	    setupPage(big, w, h);
	    
	    big.scale(scale, scale);
	    
	    // Shifts the drawing up and left by the bleed in page units, so the bleed area falls
	    // outside the image.
	    big.translate(-PrivateLabelManager.getBleedValue(), -PrivateLabelManager.getBleedValue());
	    view.print(big, page, index);
	    big.dispose();
	    big = null;
	    return result;
	}

	private boolean getBleed() {
		return false;
	}

	
    protected BufferedImage getPage(int index) {
        PageFormat page   = ((PrintableBook)view).createPageFormat(true);
        BufferedImage result = null;
        if (!asSpreads) {
            // Content index is 1-based while the view's pages are 0-based, so index 1 draws view
            // page 0.
            result = getPage(index - 1, page, getScale(), getBleed()); 
        } else {
        		result = prepareSpreadImage();
    	    Graphics2D big = result.createGraphics();
    	    setupPage(big, result.getWidth(), result.getHeight());
    	    
    	    // The first spread puts view page 0 on the right half. The left half keeps the
    	    // empty-page colour.
    	    if (index == 1) {
    	        big.setColor(PrivateLabelManager.getSpreadEmptpageColor());
            big.fillRect(0, 0, result.getWidth(), result.getHeight());
    	        BufferedImage pageImage = getPage(index - 1, page, getScale(), getBleed()); 
    	        big.drawImage(pageImage, result.getWidth()/2, 0, null);
    	        pageImage.flush();
    	        pageImage = null;
    	    } else {
    	        // Spread k puts view page 2(k-1)-1 on the left and page 2(k-1) on the right. With
    	        // 4 pages, spread 3 draws page 3 on the left over the empty colour and leaves the
    	        // right half empty, because 5 > 4.
    	        if ((index - 1) * 2 <= view.getActualPageCount()) {
    	            if ((index - 1) * 2 + 1 > view.getActualPageCount()) {
    	                big.setColor(PrivateLabelManager.getSpreadEmptpageColor());
    	                big.fillRect(0, 0, result.getWidth(), result.getHeight());
    	            }
    	            BufferedImage pageImage = getPage((index - 1) * 2 - 1, page, getScale(), getBleed()); 
    	            big.drawImage(pageImage, 0, 0, null);
    	            pageImage.flush();
    	            pageImage = null;
    	        }
    	    	    
    	        if ((index - 1) * 2 + 1 <= view.getActualPageCount()) {
    	            BufferedImage pageImage = getPage((index - 1) * 2, page, getScale(), getBleed()); 
    	            big.drawImage(pageImage, result.getWidth()/2, 0, null);
    	            pageImage.flush();
    	            pageImage = null;
    	        }
    	        big.dispose();
    	    }
        }
        
	    
	    return  result;
    }
    
    protected void saveImage(BufferedImage image, File outFolder, int index) throws Exception {
        // Appends "x" to the file name from getFileName and writes the image encrypted as a
        // quality-85 JPEG.
        EncryptedFileOutputStream stream =  new EncryptedFileOutputStream(new File(outFolder, getFileName(index) + "x"));
        Imaging.writeImageToJPEG(image, stream, 85);
        stream.close();
   }
   
   /*
    * (non-Javadoc)
    * @see com.bridevik.output.printControlers.JPEGPrintController#donePrinting(int)
    */
   protected boolean donePrinting(int index) {
       // With 4 pages, spreads end at index 4 because (4-1)*2 = 6 > 4, while single pages end at
       // index 5. Reaching the end also frees the cached buffers.
       boolean done = asSpreads ? (index - 1) * 2 > view.getActualPageCount() : index > view.getActualPageCount();
       	if (done) {
       		cleanMemory();
       	}
       	return done;
   }

   
   protected void post_process(){
		cleanMemory();
	   	super.post_process();
   }

   protected void post_cancel() {
		cleanMemory();
	   	super.post_cancel();
   }


   /**
    * Flushes and drops both buffers, so the next getPage or spread call allocates fresh ones.
    */
   private void cleanMemory() {
	   	if (cachedImage != null) {
		   	cachedImage.flush();
		   	cachedImage = null;
	   	}
	   	if (cachedPageImage != null) {
	   		cachedPageImage.flush();
		   	cachedPageImage = null;
	   	}
    }
}
