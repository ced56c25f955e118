/*
 * Builds the job PDF through the parent PDF controller and then places an in-store order in a
 * local job drop folder. After printing, post_process runs upload_job. It asks for a quantity and
 * a customer name, writes both into the application XML settings, and shows the upload dialog.
 * Only when that is confirmed does it create a uniquely named job folder and copy the JPEG, XML
 * and PDF files into it, using proof copies when there is no license. It adds a quantity marker
 * file and shows an invoice and a closing dialog that can exit the application.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.io.FileIO;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.main.AppApplication;
import com.bridevik.framework.utils.InStoreManager;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.PDFWriter;
import com.bridevik.output.printControlers.UploadDialog;
import com.bridevik.output.printControlers.delivery.DeliverDummy;
import com.bridevik.output.printControlers.showLocalInvoice;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class JobLocalNetworkPDFPrintController extends PDFPrintController {

	public JobLocalNetworkPDFPrintController(final Component parent, final BaseFrame frame, final PrintingView view, final boolean is_server_app, final File output_file) {
		// The output file's parent folder is passed as the folder argument, next to the file
		// itself.
		super(parent, frame, view, is_server_app,
				output_file.getParentFile(), false, output_file, true, true);
		// Remote printing is set on the view here, before any printing step runs.
		view.setPrintRemotely(true);
	}
	public boolean DoImposition() {
		return BaseFrame.kDoImposition;
	}
	/**
	 * Folder names have the form prefix-month-day-year-random. The deprecated Date getters give a
	 * 0-based month and years since 1900, hence the +1 and +1900.
	 */
	protected File getDropFolder() {
		final
		File jobDrop =InStoreManager.getJobDropFolder();
		final
		Date date = new Date();
		String job_id = frame.getJobPrefix()+ "-" + (date.getMonth() + 1)+ "-" + date.getDate()+ "-" + (1900 + date.getYear())+ "-" + Utils.Random(9999);
		// pick a new random suffix until the folder name is unused
		while (new File(jobDrop, job_id).exists()) {
			 job_id = frame.getJobPrefix()+ "-" + (date.getMonth() + 1)+ "-" + date.getDate()+ "-" + (1900 + date.getYear())+ "-" + Utils.Random(9999);
		}
		final
		File  job = new File(jobDrop, job_id );
		job.mkdir();
		return job;
	}
	/**
	 * Loads the application XML settings, sets Name and Quantity and saves them back; any
	 * exception is swallowed, so the order continues even if this step fails.
	 */
	private void addToXml(final int quantity, final String name) {
		final
		MySettings info =MySettings.factoryMethod();
		try {
			info.load(Environment.getXMLName());
			info.put("Name", name);
			info.put("Quantity", quantity);
			info.save(Environment.getXMLName());

		} catch (final Exception e) {
		}
	}

	/**
	 * Asks for the order details, records them, and on confirmation fills a fresh job folder, then
	 * shows the invoice and the closing options.
	 */
	protected void upload_job() {
		UploadDialog dialog = null;
		try {
			
			final
			int Qty= selectQuantity();
			// selectQuantity returns -1 on cancel; that, and any zero or negative number typed in,
			// ends the order before anything is written.
			if (Qty<=0){
				return;//Bail!
			}
			// A canceled name prompt gives a single space, not null.
			customerName=enterName();
			addToXml(Qty,customerName);
			dialog = UploadDialog.factoryMethod(frame.GetFrame(), Environment
					.getPDFName(), 0L);
			dialog.setVisible(true);
			// Only status 1 goes ahead; any other status skips the rest, and the dialog is still
			// disposed in finally.
			if (dialog.getStatus() == 1) {
				// the job folder is made only for a confirmed order, so a cancel leaves none behind
				final
				File job = getDropFolder();


				final
				Vector filelist = new Vector();
				filelist.add(Environment.getJpegName());
				filelist.add(Environment.getXMLName());
				filelist.add(Environment.getPDFName());
				// Each file is copied under its original name, even when a proof variant is the
				// source.
				for (int i = 0; i < filelist.size(); i++) {
					File src = (File) filelist.get(i);
					final String targetName=src.getName();
					
					// Without a license, a proof_ file beside the original is used as the source
					// when one exists; otherwise the original is copied.
					if(!InStoreManager.hasLicense()){
						final File temp = new File(src.getParentFile(),"proof_" + src.getName());
						if(temp.exists()){
							src=temp;
						}	
					}
					InputStream stream = new DeliverDummy()
							.getInputStream(src);					
					try {
					final
					File dst = new File(job, targetName);
					OutputStream out = new FileOutputStream(dst);
					try {
					// Transfer bytes from in to out
					final
					byte[] buf = new byte[32768];
					int len;
					while ((len = stream.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					} finally {
					out.close();
					}
					} finally {
					stream.close();
					}
				}
				final
				File qtyFile = new File(job,"Qty_"+Qty);
				qtyFile.createNewFile();
				final Map metadata = frame.getMetaData();
				
				// PagesInJob and product_id must be present as Integer values; a missing or
				// differently typed entry throws, and the outer catch reports it as an upload
				// error.
				final int pages = ((Integer) metadata.get("PagesInJob")).intValue();
				final int productID = ((Integer) metadata.get("product_id")).intValue();
				final String decription=(String)metadata.get("ProductName");
			
				final String []titels={
						Messages.getString("JobLocalNetworkPDFPrintController.DATE"), //$NON-NLS-1$
						Messages.getString("JobLocalNetworkPDFPrintController.ORDER_NUMBER"), //$NON-NLS-1$
						Messages.getString("JobLocalNetworkPDFPrintController.NAME"), //$NON-NLS-1$
						Messages.getString("JobLocalNetworkPDFPrintController.TYPE"), //$NON-NLS-1$
						Messages.getString("JobLocalNetworkPDFPrintController.PAGES"), //$NON-NLS-1$
						Messages.getString("JobLocalNetworkPDFPrintController.QUANTITY"), //$NON-NLS-1$
						Messages.getString("JobLocalNetworkPDFPrintController.UNIT_PRICE")}; //$NON-NLS-1$
				// Entries match the titles by index; the price is asked for with a count of 1,
				// which matches the unit price column.
				final String [] values={
						new SimpleDateFormat("MM/dd/yyyy hh:mm").format(new Date(System.currentTimeMillis())), //$NON-NLS-1$
						job.getName(),
						customerName,
						decription,
						" "+pages," "+Qty, //$NON-NLS-1$ //$NON-NLS-2$
						InStoreManager.getPrice(productID,pages,1)};
				
				
				showLocalInvoice.doShowInvoice(parentFrame,titels,values);

				String Msg=Messages.getString("JobLocalNetworkPDFPrintController.ORDER_PLACED")+"\n\n" +  //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("JobLocalNetworkPDFPrintController.PLACED_MESSAGE1")+"\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getWrappedString("JobLocalNetworkPDFPrintController.PLACED_MESSAGE2"); //$NON-NLS-1$
				final String[] options = {Messages.getString("JobLocalNetworkPDFPrintController.CLOSE"), Messages.getString("JobLocalNetworkPDFPrintController.BACK")}; //$NON-NLS-1$ //$NON-NLS-2$
				final int returnval=SwingTools.showOptionDialog(parent,  Msg, Messages.getString("JobLocalNetworkPDFPrintController.CLOSE"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null); //$NON-NLS-1$
				// Option 0 (Close) exits the application; Back or closing the dialog returns to
				// the caller.
				if (returnval==0)AppApplication.SystemExit(0);
			}
		}
		catch (final Exception e) {
			Debug.debug(e);
			// A null exception message is replaced by a localized "unknown" text.
			String msg = Messages.getString("JobLocalNetworkPDFPrintController.ERROR_UPLOADING")+"\n\n" +(e.getMessage() == null ? Messages.getString("JobLocalNetworkPDFPrintController.UNKNOWN") : e.getMessage())+Messages.getString("JobLocalNetworkPDFPrintController.ERROR_UPLODING66"); //$NON-NLS-2$ //$NON-NLS-3$
			SwingTools.showMessageDialog(parent, msg);
		}
		finally {
			// Runs on success, on early return and on failure, so the dialog is always released
			// before the short pause.
			if (dialog != null)
				dialog.dispose();
			Utils.brief_pause();
		}
	}
	public void FinalMessage(final Component parent, final String id,final String url){
		
	}
	private String enterName(){		
		final				
		String Msg=Messages.getString("JobLocalNetworkPDFPrintController.TYPE_NAME"); //$NON-NLS-1$

		final			
		Object selectedValue= SwingTools.showInputDialog(frame,Msg,""); //$NON-NLS-1$

		// Canceling the prompt gives a single space, so callers never receive null.
		if(selectedValue==null) return " "; //$NON-NLS-1$
		else return (String) selectedValue;
	}
	
	/**
	 * Shows the product description, page count and unit price, and asks for a number of copies
	 * with 1 as the default. Cancel returns -1. Text is accepted only if it equals the printed
	 * form of the parsed number: "3" passes, "03" does not. Rejected or unparsable input shows an
	 * error and asks again by calling this method again, with no limit on retries. A negative
	 * value that passes the check is returned as is.
	 */
	private int selectQuantity(){
		final Map metadata = frame.getMetaData();
		
		final int pages = ((Integer) metadata.get("PagesInJob")).intValue(); //$NON-NLS-1$
		final int productID = ((Integer) metadata.get("product_id")).intValue(); //$NON-NLS-1$
		final String decription=(String)metadata.get("ProductName"); //$NON-NLS-1$
		
		String[] params;

		params=new String[]{""+pages}; //$NON-NLS-1$
		final
		String []params1={InStoreManager.getPrice(productID,pages,1)};
		
		
		
		
		final				
		String Msg=decription + Messages.getString("JobLocalNetworkPDFPrintController.DESC_1",params)+"\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
		Messages.getString("JobLocalNetworkPDFPrintController.DESC_2",params1)+"\n\n" + //$NON-NLS-1$ //$NON-NLS-2$
		Messages.getString("JobLocalNetworkPDFPrintController.DESC_3"); //$NON-NLS-1$

		int copies =1;
		
		final			
		Object selectedValue= SwingTools.showInputDialog(frame,Msg,""+copies); //$NON-NLS-1$
		if(selectedValue==null) return -1;
		
		String val=(String) selectedValue;
		try{
		copies=Integer.parseInt(val, 10);
		if(val.equalsIgnoreCase(""+copies)) return copies; //$NON-NLS-1$
		else{
			SwingTools.showMessageDialog(frame,Messages.getWrappedString("JobLocalNetworkPDFPrintController.ERR_MESSAGE",new Object[]{selectedValue})); //$NON-NLS-1$
			return selectQuantity();
		}
		}catch (final Exception e){
			//the most likay exception is NumberFormatException
			SwingTools.showMessageDialog(frame,Messages.getWrappedString("JobLocalNetworkPDFPrintController.ERR_MESSAGE",selectedValue)); //$NON-NLS-1$
			return selectQuantity();
		}
	}
	private void LaunchConfirmation(final File dropFolder,final String JobID,final int Qty){
		try{
		final Map metadata = frame.getMetaData();
		
		final int pages = ((Integer) metadata.get("PagesInJob")).intValue(); //$NON-NLS-1$
		final int productID = ((Integer) metadata.get("product_id")).intValue(); //$NON-NLS-1$
		final String decription=(String)metadata.get("ProductName"); //$NON-NLS-1$
		
		final
		File orderForm=new File(Environment.getAppDataFolder(),"orderform.html"); //$NON-NLS-1$
		final
		FileIO io=new FileIO();
		String invoiceText=io.getTextFile(orderForm);
		final Date date=new Date();
		invoiceText=invoiceText.replaceAll("%%%ORDERNUMBER%%%",JobID); //$NON-NLS-1$
		invoiceText=invoiceText.replaceAll("%%%ORDERDATE%%%",(date.getMonth()+1)+"/"+date.getDate()+"/"+(1900+date.getYear())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		invoiceText=invoiceText.replaceAll("%%%ITEMNAME%%%",decription); //$NON-NLS-1$
		invoiceText=invoiceText.replaceAll("%%%QTY%%%",""+Qty); //$NON-NLS-1$ //$NON-NLS-2$
		invoiceText=invoiceText.replaceAll("%%%PRICEPERUNIT%%%",InStoreManager.getPrice(productID,pages,1)); //$NON-NLS-1$
		invoiceText=invoiceText.replaceAll("%%%TOTAL%%%",InStoreManager.getPrice(productID,pages,Qty)); //$NON-NLS-1$
		
		final
		File invoiceFile= new File(dropFolder,"Order_"+JobID+".html"); //$NON-NLS-1$ //$NON-NLS-2$
		io.writeToFile(invoiceText,invoiceFile);
		Porting.getPorting().openURL(invoiceFile.toURL());
		} catch (final Exception e){
			SwingTools.showMessageDialog(frame,Messages.getString("JobLocalNetworkPDFPrintController.ERROR_SUBMITTING")+"\n\n"+Messages.getString("JobLocalNetworkPDFPrintController.ERROR_SUBMITTING1")+Messages.getString("JobLocalNetworkPDFPrintController.ERROR_SUBMITTING2",new String[]{JobID})); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	/**
	 * Always true here; process_result_file passes it on when it builds the playing-card deck.
	 */
	protected boolean encryptPDF() {
		return true;
	}
	/**
	 * Acts only for the playing-card box product, and only when the full-deck setting is on;
	 * failures are logged and not rethrown, so the finished PDF is left as it is.
	 */
	public void process_result_file(File f) {
		if(frame.getProductID().intValue() == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id &&
		   PrivateLabelManager.buildPlayingCardsFullDeck()) {
			try {
				PDFWriter.generatePlayingCardsDeck(f,PrivateLabelManager.getPlayingCardsFullDeck(),encryptPDF());
			}
			catch(Exception e) {
				Debug.debug(Messages.getString("JobLocalNetworkPDFPrintController.PLAYING_CARDS_ERROR") + e.getMessage()); //$NON-NLS-1$
				Debug.debug(e);
			}
		}		
	}	
	protected void post_process() {
		// The order flow starts only after printing has finished successfully.
		upload_job();
	}
	protected void post_cancel() {
}
	
	/**
	 * Set by upload_job from the name prompt and then used in the invoice values.
	 */
	String customerName="";//$NON-NLS-1$
	int Qty=0;
	
}
