/*
 * Turns a produced print into an in-store order folder. post_process runs upload_job, which asks
 * for a quantity and the customer's name, records both in the settings XML and confirms through an
 * upload dialog. It then copies the JPEG, the XML and a PDF into a freshly named job folder under
 * the store's drop folder, shows a local invoice and offers to close the application.
 * process_result_file can first interleave a playing-card deck PDF with the generated page for one
 * product. The inherited frame, view, parent, parentFrame and output_file are shared by all these
 * steps.
 */
package com.bridevik.calendar.controllers;

import Calendar.UploadDialog;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.showLocalInvoice;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikConstants;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class JobLocalNetworkPDFPrintController extends PDFPrintController {
	/**
	 * Holds the name last entered by the customer; it stays empty until upload_job asks for it and
	 * is then shown on the invoice.
	 */
	String customerName = "";	
	int Qty = 0;
	
    public JobLocalNetworkPDFPrintController (
            Component parent, BaseFrame frame, PrintingView view, boolean is_server_app, File output_file) {
        super(parent, frame, view, is_server_app, output_file.getParentFile(), false, output_file, true, true);
        // Marks the view to print remotely.
        view.setPrintRemotely(true);
    }


    
	public boolean DoImposition() {
		return BaseFrame.kDoImposition;
	}

    protected File getDropFolder() {
        File jobDrop = InStoreManager.getJobDropFolder();
        Date date = new Date();

        // The id reads prefix-month-day-year-random. getMonth counts from 0 and getYear from 1900,
        // which is why 1 and 1900 are added.
        String job_id = frame.getJobPrefix() + "-" + 
        (date.getMonth()+1) + "-" + date.getDate() + "-" + (date.getYear()+1900) + "-" + Utils.Random(9999);

        // The same Date is reused, so only the random suffix changes between tries; the loop ends
        // once no folder with that id exists.
        while (new File(jobDrop, job_id).exists()) {
            job_id = frame.getJobPrefix() + "-" +
            (date.getMonth()+1) + "-" + date.getDate() + "-" + (date.getYear()+1900) + "-" + Utils.Random(9999);
        }
        File job = new File(jobDrop, job_id );
        job.mkdir();
        return job;
    }    
    
    /**
     * Loads the settings file, sets Name and Quantity and saves it back. Any exception is
     * swallowed, so the order goes on without these values.
     */
    private void addToXml(int quantity, String name) {
    	MySettings info = MySettings.factoryMethod();
    	try{
		    info.load(Environment.fXMLName);
		    info.put("Name", name);
		    info.put("Quantity", quantity);
	        info.save(Environment.fXMLName);
    	}catch(Exception e){
    		
    	}
    }
    
    protected void upload_job() {
        UploadDialog dialog = null;
        try {
        	// A result of 0 or less, including the -1 from a cancelled prompt, skips the whole
        	// order.
        	int Qty = selectQuantity();
        	if(Qty > 0){
		        customerName = enterName();
		        addToXml(Qty, customerName);		        
		        dialog = new UploadDialog(frame, Environment.fPDFName, 0, true);	
		        dialog.setVisible(true);
		        
		        File job = null;

		        // Only status 1 from the upload dialog creates the job folder; any other status
		        // just leads to the dialog being disposed.
		        if (dialog.GetStatus() == 1) {		
		            job = getDropFolder();
		            Vector filelist = new Vector();
		            filelist.add(Environment.fJpegName);
		          	filelist.add(Environment.fXMLName);
		          	// Licensed installs send the temporary PDF, others the regular PDF file.
		          	filelist.add(InStoreManager.hasLicense() ? Environment.fTempPDFFile :Environment.fPDFName);	          	
		          	
		          	//copy files
		            for (int i = 0; i < filelist.size(); i++) {
		                File src = (File)filelist.get(i);
		                // The filter renames only the temporary PDF, giving it output_file's name;
		                // the other files keep their names.
		                new MyFileSystem().copy_to_folder(src, job, new MyFileSystem.RenamingFilter() {
		                    public String filter(String s) {
		                    	return s.equals(Environment.fTempPDFFile.getName()) ? (output_file.getName()) : s;
		                    }
		                });
		            }
		            // An empty marker file carries the quantity in its name, for example Qty_3 for
		            // three copies.
		            new File(job, "Qty_" + Qty).createNewFile();
		            
		            Map metadata = frame.getMetaData();
		            int pages = ((Integer)metadata.get("PagesInJob")).intValue();
		            int productID = ((Integer)metadata.get("product_id")).intValue();
		            String decription = (String)metadata.get("ProductName");
		       
		            String[] titels = {"Date:", "Order Number:", "Name:", "Type:", "Pages:","Quantity:", "Unit Price:"};
		            // The unit price is looked up for a quantity of 1, to match the Unit Price
		            // title.
		            String[] values = {new SimpleDateFormat("MM/dd/yyyy hh:mm").format(new Date(System.currentTimeMillis())), 
		            		job.getName(), 
		            		customerName, 
		            		decription, 
		            		" "+pages, 
		            		" "+Qty, 
		            		InStoreManager.getPrice(productID, pages, 1)};
		            
		            showLocalInvoice.doShowInvoice(parentFrame, titels, values);

		            	String msg = "Your order was placed.\n" +
			                "\nPlease take your order form to the cashier to complete your order.\n" +
			                "\nIf you would like to modify and reorder your project select\n" +
			                "\"Back To Project\". If you are done, make sure to protect your\n" +
			                "privacy by choosing the \"Close Project\" option.";
			            String[] options = new String[] {"Close Project", "Back To Project"};
	    		        // showOptionDialog returns the chosen option's index. Close Project is
	    		        // index 0, which equals OK_OPTION, so only that choice exits; Back To
	    		        // Project or closing the dialog keeps the application open.
	    		        if (JOptionPane.showOptionDialog(parent, msg, "Close Project", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null) == JOptionPane.OK_OPTION) {
	    		            AppApplication.SystemExit(0);
	                	}
		     
		        }
        	}
        } catch (Exception e) {
            Debug.debug(e);
            // A null exception message is shown as unknown.
            String msg = "Error in uploading (" + (e.getMessage() == null ? "unknown" : e.getMessage()) + ")";
            JOptionPane.showMessageDialog(parent, msg);
        } finally {
            // Runs on every path, so the upload dialog is released even after an error.
            if (dialog != null)
                dialog.dispose();
            Utils.brief_pause();
        }
    }
    
   public void FinalMessage(Component parent, String id, String url) {
	  
   }
   
    private String enterName(){
    	String Msg = "Please type your name:";
        Object selectedValue =  JOptionPane.showInputDialog(
        		frame,
        		Msg,
                "");
        
        // Cancelling the prompt yields a single space rather than null.
        return selectedValue == null ? " " : (String)selectedValue;	
    }
    
    private int selectQuantity(){
    	Map metadata = frame.getMetaData();
        int pages = ((Integer)metadata.get("PagesInJob")).intValue();
        int productID = ((Integer)metadata.get("product_id")).intValue();
        String decription = (String)metadata.get("ProductName");
   
    	// The cost shown is the price of one item.
    	String Msg = decription + " ("+pages+" pages)\n\n" + 
	    "Cost (per item) : "+InStoreManager.getPrice(productID,pages, 1)+"\n\nPlease enter the number of copies you wish to order.";
        int GoodQty = 1;
        Object selectedValue =  JOptionPane.showInputDialog(
        		frame,
        		Msg,
                "" + GoodQty);
        
        // Cancelling returns null, which ends with -1.
        if(selectedValue != null){
	        while(true){
	        	try{
			        int i = Integer.parseInt((String)selectedValue, 10);
			        
			        // Comparing against the parsed number's own text rejects forms such as 007,
			        // which parses to 7 but differs from "7". 0 and negative numbers pass this
			        // check and are returned.
			        if(((String)selectedValue).equalsIgnoreCase("" + i)){
			        	//the number is good
			        	
			        	return i;
			        }else{
			        	JOptionPane.showMessageDialog(frame, selectedValue + " is not a valid number.\n\nPlease try again.");
			        	// Invalid input shows a message and asks again through a recursive call,
			        	// whose result is returned directly.
			        	return selectQuantity();
			        }
			        
	        	}catch(Exception e){
		        	JOptionPane.showMessageDialog(frame, selectedValue + " is not a valid number.\n\nPlease try again.");
		        	return selectQuantity();
	        	}
	        }
        }
        return -1;
    }
    
    /**
     * Fills the orderform.html template from the app data folder, writes it as Order_ plus JobID
     * plus .html into the drop folder and opens it. On any failure it shows the order number so
     * the customer can finish at the cashier.
     */
    private void LaunchConfirmation(File dropFolder, String JobID, int Qty){
    	try{
	    	Map metadata = frame.getMetaData();
	    	int pages = ((Integer)metadata.get("PagesInJob")).intValue();
            int productID = ((Integer)metadata.get("product_id")).intValue();
            String decription = (String)metadata.get("ProductName");
           
	    	File orderForm = new File(Environment.getAppDataFolder(), "orderform.html");
    	
	    	FileIO io = new FileIO();
	    	String invoiceText = io.getTextFile(orderForm);
	    	
            Date date = new Date();
            invoiceText = invoiceText.replaceAll("%%%ORDERNUMBER%%%", JobID);
            invoiceText = invoiceText.replaceAll("%%%ORDERDATE%%%", (date.getMonth()+1) + "/" + date.getDate() + "/" + (date.getYear()+1900));
            invoiceText = invoiceText.replaceAll("%%%ITEMNAME%%%", decription);
            invoiceText = invoiceText.replaceAll("%%%QTY%%%", "" + Qty);
            invoiceText = invoiceText.replaceAll("%%%PRICEPERUNIT%%%",InStoreManager.getPrice(productID,pages, 1));
            // The total uses the same price lookup as the unit price, with Qty in place of 1.
            invoiceText = invoiceText.replaceAll("%%%TOTAL%%%",InStoreManager.getPrice(productID,pages, Qty));
	    	
	    	File invoiceFile = new File(dropFolder, "Order_" + JobID + ".html");
	    	io.writeToFile(invoiceText, invoiceFile);
	    	
	    	Porting.getPorting().openURL(invoiceFile.toURL());
    	}catch(Exception e){
    		JOptionPane.showMessageDialog(frame, "An error prevented the online submission of this order\n\n" +
    				"Please go the cashier with your order number to complete this order.\n\n" +
    				"Your order number is: " + JobID);
    	}
    }
    
    /**
     * Runs only for the playing-cards box product when buildPlayingCardsFullDeck returns true.
     * Each deck page is followed by the first page of f, so a 3-page deck gives deck 1, image,
     * deck 2, image, deck 3, image.
     */
    public void process_result_file(File f){
    	
        if(frame.getProductID().intValue() == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id && PrivateLabelManager.buildPlayingCardsFullDeck()){
        	File out = null;
        	FileOutputStream fos = null;

        	try{ 
            	PdfReader reader = new PdfReader(f.getPath()); 
            	PdfReader deckReader = new PdfReader(PrivateLabelManager.getPlayingCardsFullDeck().getPath()); 

		        int n = deckReader.getNumberOfPages();  

            	// The output page size comes from the deck's first page, truncated to whole units.
            	Rectangle psize = deckReader.getPageSize(1); 
            	
            	
		        Document document = new Document(new Rectangle((int)psize.width(), (int)psize.height()));
		        // Writing to a temporary file in the same folder means f is replaced only after
		        // the merge completes.
		        out = File.createTempFile("merged", ".pdf", f.getParentFile());
		        fos = new FileOutputStream(out);
		        PdfWriter writer = PdfWriter.getInstance(document, fos); 
		        document.open(); 
		        PdfContentByte cb = writer.getDirectContent(); 

		        PdfImportedPage page; 
		        PdfImportedPage imagePage;

		        int i = 0;
		        // Only page 1 of the generated PDF is imported, once, and reused as a template
		        // after every deck page.
		        imagePage = writer.getImportedPage(reader, 1); 
		        while (i < n)  
		        { 

		            document.newPage(); 
		            // i is incremented before use because PDF page numbers start at 1.
		            i++; 
		            // first page of deck
		            page = writer.getImportedPage(deckReader, i); 
		            cb.addTemplate(page, 0, 0); 
		         
		            // second page is image    	            
		            document.newPage(); 
                	cb.addTemplate(imagePage, 0, 0);
		            
            } 
		
            document.close(); 
            // f is deleted and the merged file is renamed to its path.
            f.delete();
            out.renameTo(f);            
        	}catch(Exception e){
        		Debug.debug("error is creating playting card deck " + e.getMessage());
        		// On failure the stream is closed and the partial temp file deleted, leaving f as
        		// it was.
        		if (fos != null) try { fos.close(); } catch (Exception ex) {}
        		if (out != null) out.delete();
        		Debug.debug(e);
        	}          
        }

    }

    /**
     * Uploading the order is the only post-processing step.
     */
    protected void post_process() {
        upload_job();
    }

    protected void post_cancel() {
    }
}
