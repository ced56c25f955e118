/*
 * Builds the job PDF and then either uploads it as an online order or, in a server application,
 * tells the application that printing is done. On upload, an info-only setting first writes a .pof
 * description file. An upload dialog lists the PDF, and once it is confirmed a single delivery
 * attempt sends the JPEG, the XML or .pof, and the PDF with job metadata. The job ID is fetched
 * once and cached, so the .pof name, the file list and the metadata all carry the same ID.
 */
package com.bridevik.calendar.controllers;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.POFSupport;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.UploadDialog;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.DeliverOnline;
import com.bridevik.output.printControlers.delivery.JobDeliver;
import com.bridevik.output.printControlers.delivery.NameMapper;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class JobUploadPrintController extends PDFPrintController {

  /**
   * Cache for the job ID; filled on first use by getJobID and reused afterwards.
   */
  String prefered_job_id = null;

  /**
   * Constructor
   * 
   * @param parent
   * @param frame
   * @param view
   */
  public JobUploadPrintController(Component parent, BaseFrame frame, PrintingView view, boolean is_server_app, File output_file) {
    super(parent, frame, view, is_server_app, output_file.getParentFile(),false, output_file, true,true);
    view.setPrintRemotely(true);
  }

  public boolean DoImposition() {
    return BaseFrame.kDoImposition;
  }

	protected boolean encryptPDF() {
		// The PDF is encrypted only when not running as a server application.
		return !frame.getApplication().isServerApplication();
	}

  /**
   * Writes <jobid>.pof next to the application XML file with PagesInJob set to 0; errors are
   * logged, the writer is closed and the error is rethrown.
   */
  private void createPOF() {
    HashMap md = new HashMap();

    String job_id = getJobID();
    md.put("JobID",job_id);
    md.put("ProductName",frame.getProductName());
    md.put("product_id",frame.getProductID());
    md.put("PagesInJob", new Integer(0));

    String pof = POFSupport.getPOF(frame,md);
    BufferedWriter out = null;
    try {
      out = new BufferedWriter(new FileWriter(new File(frame.getApplication().getXMLFileName().getParent(), job_id + ".pof")));
      out.write(pof);
      out.close();
    }
    catch(Exception e) {
      Debug.debug(e);
      try {
        if(out != null)
          out.close();
      }
      catch(IOException e2) {
        Debug.debug(e2);
      }
      throw new RuntimeException(e.getMessage(), e);
    }
  }


  protected void upload_job() {
    UploadDialog dialog = null;
    try {
      if (PrivateLabelManager.getInfoOnlyUpload()) {
        // create a pof file...
        createPOF();
      }
			// The sum of the PDF and JPEG sizes in bytes (File.length), handed to the dialog even
			// though only the PDF is listed.
			long loadSize = Environment.getPDFName().length() + Environment.getJpegName().length();
      File[] files = {Environment.getPDFName()};
      String[] names = {Messages.getString("UploadDialog.VIEW")};//$NON-NLS-1$
      
      dialog = UploadDialog.factoryMethod(frame.GetFrame(), files, names, loadSize);
      dialog.setVisible(true);
      // Only status 1 starts the delivery, always as attempt number 1.
      if (dialog.getStatus() == 1) {
				upload_attempt(1);
      }
      // Dispose and pause run on the normal path; the catch block disposes on its own.
      dialog.dispose();
      Utils.brief_pause();
    }
    catch (Exception e) {
      Debug.debug(e);
      if (dialog != null) {
        dialog.dispose();
      }
      // A null exception message shows as "unknown" in the parentheses.
      String msg = "Error in uploading (" + (e.getMessage() == null ? "unknown" : e.getMessage()) + ")";//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      SwingTools.showMessageDialog(parent, msg);
    }
  }



  /**
   * Fetches the ID only while the cache is null, so later calls return the same value.
   */
  private String getJobID() {
    if(prefered_job_id == null) {
      prefered_job_id = DeliverOnline.getJobID(null,frame.getJobTypeID(), frame.getProductID(), frame.getJobPrefix());
    }
    return prefered_job_id;
  }


  private void upload_attempt(int attempt) throws Exception {
    Vector filelist = new Vector();
    String job_id = getJobID();
    filelist.add(Environment.getJpegName());
    // In info-only mode, the .pof named after the cached job ID is sent in place of the
    // application XML.
    if(PrivateLabelManager.getInfoOnlyUpload()) {
      filelist.add(new File(Environment.getXMLName().getParentFile(),job_id + ".pof"));
    }
    else {
      filelist.add(Environment.getXMLName());
    }
    filelist.add(output_file);
    Map metadata = frame.getMetaData();
    // These entries are written into the map returned by frame.getMetaData before it goes to the
    // deliverer.
    metadata.put("JobID",job_id);
    metadata.put("product_id", (frame.getProductID()));

		// The frame must be a WindowFrame; the cast supplies the window title to the deliverer.
		JobDeliver deliverer = Deliver.getDeliverer(parent,((WindowFrame)frame).getWindowTitle());
    deliverer.deliverOrder(frame.GetFrame(),parent,job_id, filelist, Environment.getXMLName(), new NameMapper() {
      // Files are sent under their own names, with no renaming.
      public String getMappedName(File f) {
        return f.getName();
      }
    },metadata,attempt,Environment.kVersion,frame.getProductID(),frame.getJobTypeID(),frame.getJobPrefix());
  }


  protected void post_process() {
    // A server application skips the upload and only reports that printing is complete.
    if (!is_server_app) {
      upload_job();
    }
    else {
      frame.getApplication().printingCompleted();
    }
  }

  protected void post_cancel() {

  }
}
