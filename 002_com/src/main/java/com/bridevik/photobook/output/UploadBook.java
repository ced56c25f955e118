/*
 * Prepares a book for upload as PDF files. It builds the cover itself and passes every other file
 * name to the inherited PDF creation. For a file named cover.pdf it writes a tempinfo.xml beside
 * it with the two cover page rectangles. It then renders a one-page PDF through a Printable that
 * draws only the cover, and hands the file to ExportBook.processResultFile. The preview file list
 * and its labels are built in matching order, so each label applies to the file at the same
 * position.
 */
package com.bridevik.photobook.output;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.UploadPrinting;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.util.Map;

import javax.swing.JFrame;

public class UploadBook extends UploadPrinting {
    final PrintableBook printableBook;
    
    
    /**
     * @param parent
     * @param pFrame
     * @param view
     * @param output_folder
     * @param output_file
     * @param has_license
     * @param md
     */
    public UploadBook(Component parent, JFrame pFrame, 
            PrintableBook view, File output_folder, File[] output_file, 
            boolean has_license, Map md, 
            String x, Number pid, Number jtID, String prefix, int appID, int appVersion) {
        super(parent, pFrame, view, output_folder, output_file, 
                has_license, md, x, pid, jtID, prefix, appID, appVersion);

        printableBook = view;
    }
 
    /*
     * (non-Javadoc)
     * @see com.bridevik.output.PrintControler#hasCoverOptions()
     */
    public boolean hasCoverOptions() {
        return false;
    }
    
    
    /** Creates a PDF file for the cover (or delegates other pages) and saves it to pdfFileName
     * @param pdfFileName - full path to file name.
    * @throws Exception
    */
    public void CreatePDF(File pdfFileName) throws Exception {
        // The cover is chosen only on an exact, case-sensitive match of the file name. Any other
        // name goes to the superclass.
        if ("cover.pdf".equals(pdfFileName.getName())) {
	        PageFormat p = printableBook.getCoverPageFormat();
	
            File tempInfoFile = new File(pdfFileName.getParentFile(), "tempinfo.xml");
	        // Removes any stale tempinfo.xml first, so that when there are no cover rectangles no
	        // old data is left beside the PDF.
	        if (tempInfoFile.exists()) 
                new MyFileSystem().delete(tempInfoFile);
	        Rectangle[] coverpages = printableBook.getCoverPagePages();
	        if (coverpages != null) {
		        MySettings info = MySettings.factoryMethod();
		        MySettings coverPageInfo = MySettings.factoryMethod();
		        // The array must have at least two entries. They are stored under the PDF's file
		        // name, so the info file maps cover.pdf to its two rectangles.
		        coverPageInfo.put("cover1", coverpages[0]);
		        coverPageInfo.put("cover2", coverpages[1]);
		        info.put(pdfFileName.getName(), coverPageInfo);
		        info.save(tempInfoFile);
	        }
	        
	        Printable printable =
	            new Printable() {
		            public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		                // Only page 0 exists, so the PDF holds exactly the cover.
		                if (pageIndex == 0) {
		                    return printableBook.printCoverPage(graphics, pageFormat);
		                } else {
		                    return NO_SUCH_PAGE;
		                }
		            }
	            };	        
	        
       		int bleedVal = 0;
            PDFWriter.createPDF(p, bleedVal, pdfFileName, printable, encryptPDF());
	        process_result_file(pdfFileName);
        }
        else
            super.CreatePDF(pdfFileName);
    }
    
    protected int getCropMarksShiftToCenter() {
        // Returns the bleed value only when the book type shifts facing pages to center, and 0
        // otherwise.
        return printableBook.getBook().getType().getShiftFacingPagesToCenter()? PrivateLabelManager.getBleedValue() : 0;
    }
    
	protected String getBaseDataFilesName(String fileName) {
		return "PDF";
	}        

    protected File[] getPreviewFileList() {
	    File previewFileList[];
	    // A single output file gives only the temp file. Otherwise output_file[0] follows it and
	    // is paired with the cover label in getPreviewFileText. An empty array also takes the
	    // two-entry branch and throws on output_file[0].
	    if (output_file.length == 1) {
		    previewFileList = new File[1];
		    previewFileList[0] = getTempFile();
	    } else {
		    previewFileList = new File[2];
		    previewFileList[0] = getTempFile();
		    previewFileList[1] = output_file[0];
	    }
	    
	    return previewFileList;
    }

    protected String[] getPreviewFileText() {
	    String previewFileText[];
	    if (output_file.length == 1) {
		    previewFileText = new String[1];
		    previewFileText[0] = Messages.getString("ACTION_VIEW_PAGES");
	    } else {
		    previewFileText = new String[2];
		    previewFileText[0] = Messages.getString("ACTION_VIEW_PAGES");
		    previewFileText[1] = Messages.getString("ACTION_VIEW_COVER");
	    }
	    
	    return previewFileText;
    }
	
    
	
    /* (non-Javadoc)
     * @see com.bridevik.output.printControlers.PrintControler#process_result_file(java.io.File)
     */
    public void process_result_file(File f) {
        // Passes the product ID and the encryption flag, so the result is handled the same way as
        // other exported books.
        ExportBook.processResultFile(frame, f, printableBook.getBook().getProduct().getProductID(), encryptPDF());
    }  
    
}
