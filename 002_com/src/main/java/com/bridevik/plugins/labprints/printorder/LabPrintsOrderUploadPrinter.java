/*
 * Runs a lab prints order from spooling to delivery on a background SwingWorker while a progress
 * monitor is shown. process prepares each order item through a LabPrintsOrderSpooler and finishes
 * the order folder. Outside the in-store system it then shows preview.html and waits until that
 * window is closed. Finally it hands every top-level entry of the folder, PDF.xml and the metadata
 * map to a deliverer. The constructor reads the two image-handling flags from the lab info
 * settings, and getMetaData builds the job metadata from the order and the private label settings.
 */
package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.browser.ShoppingCartPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.DeliverOnline;
import com.bridevik.output.printControlers.delivery.JobDeliver;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.utils.BridevikConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Spools a lab prints order, shows its preview and delivers it for upload
 */
public class LabPrintsOrderUploadPrinter {
	
	PrintsOrder printsOrder;
	boolean useOriginalImages;
	boolean processFinalImages;
	boolean waiting = false;
	ShoppingCartPanel shoppingCartPanel = null;

	public LabPrintsOrderUploadPrinter( PrintsOrder order ) {
		printsOrder	= order;
        MySettings labInfo = PrintsUtils.getLabInfo();
        // The LabInfo entry must be present as a map; a missing flag means false.
        Object obj = ((Map)labInfo.get("LabInfo")).get("UseoriginalImages");
        this.useOriginalImages = (obj == null) ? false : ((Boolean)obj).booleanValue();
        obj = ((Map)labInfo.get("LabInfo")).get("ProcessFinalImages");
        this.processFinalImages = (obj == null) ? false : ((Boolean)obj).booleanValue();
	}
	
	public Map getMetaData() {
		final Map metadata = new Hashtable();
		metadata.put("AppID", 10);
		metadata.put("AppVersion", new Integer(ApplicationEnvironment.getIntVersion()));
		metadata.put("PagesInJob", new Integer(printsOrder.getNumberOfprintsInorder()));
		metadata.put("CouponID", PrivateLabelManager.getPartnerID());
		metadata.put("product_id", new Integer(30));
		// The price is the cent total in currency units with two decimals; e.g. 1234 cents gives
		// 12.34.
		String price = new DecimalFormat("#######0.00").format(printsOrder.getPriceInCents() / 100F);
		metadata.put("Price", price);
		metadata.put("ProductName", "Lab Prints");
		metadata.put("software_id", new Integer(10));
		metadata.put("PageType", new Integer(BridevikConstants.kProduct_Lab_Prints.getProductID()));

		Number chanalID = PrivateLabelManager.getJobChannelID();
		// job_channel_id is added only when a channel ID exists, since Hashtable does not accept
		// null values.
		if (chanalID != null)
			metadata.put("job_channel_id", PrivateLabelManager.getJobChannelID());

		return metadata;
	}
	
	public void process() {
		// pop up progress bar
		
		final ProgressMonitor progressMonitor = new ProgressMonitor(ApplicationHost.getInstance().getFirstWindow(),Messages
		.getString("ORDER.PROCESSING"), 
		"", 0, 100);
		
		SwingTools.showProgressMonitorNow(progressMonitor);
		
		// run the order processing in a separate thread
		SwingWorker worker = new SwingWorker() {
			protected Object doInBackground() {
				Boolean result = Boolean.FALSE;
				try {
				MemoryManager.cleanSomeMemory();
				
				Vector<PrintOrderItem> items = printsOrder.getOrderItems();
				LabPrintsOrderSpooler spooler = 
					new LabPrintsOrderSpooler(useOriginalImages, processFinalImages, printsOrder);
				// Cancelling stops the loop between items; the item already being prepared still
				// finishes.
				for (int i = 0; i < items.size() && !progressMonitor.isCanceled(); i++) {
					spooler.prepareItem(i + 1, items.get(i));
					// Progress is computed from the index before it advances, so with four items
					// it reads 0, 25, 50 and 75; 100 is set only after the loop.
					setProgress((int) (((float) i / (float) items.size()) * 100F));
				}
				if(progressMonitor.isCanceled()) {
					// A cancelled order skips finishOrder, so the temporary folder keeps only the
					// items prepared so far.
					return Boolean.FALSE;
				}
				setProgress(100);
				File orderFolder = spooler.finishOrder();
				// closed on the event thread, where the progress of 100 closes it as well
				SwingTools.safeInvokeAndWait(new Runnable() { public void run() { progressMonitor.close(); } });

				if(!PrivateLabelManager.inStoreSystem() 
						&& new File(orderFolder,"preview.html").exists()) {
					String url = "file://" + new File(orderFolder,"preview.html").getPath();
					JFrame frame = ShoppingCartPanel.openURL(url); 
					// Polls once a second until the preview window is hidden, so delivery starts
					// only after the user closes it.
					while(frame.isVisible()) {
						Debug.brief_pause(1000);
					}
				}	
				// listFiles is not recursive: the thumbnails and images folders go in as directory
				// entries beside the XML, HTML and JPEG files.
				Vector fileList = new Vector();
				File[] files = orderFolder.listFiles();
				for(int i=0;i<files.length;i++) {
					fileList.add(files[i]);
				}
				   JobDeliver deliver = Deliver.getDeliverer(
			               ApplicationHost.getInstance().getFirstWindow(), "Lab Prints"); //$NON-NLS-1$
			        deliver.setProductFamily(6);
			        String preferedJobID = null;
			        // A job ID is requested only from an online deliverer; otherwise it stays null
			        // and is passed as null to both the summary update and the delivery.
			        if (deliver instanceof DeliverOnline) {
			        	preferedJobID = 	
			        		DeliverOnline.getJobID(null, BridevikConstants.kJOBTYPE_LAB_PRINTS.id, new Integer(30), "LabPrints"); //$NON-NLS-1$
			        }
			        spooler.updateSummary(preferedJobID);
		        	Map metaData = getMetaData();
			        deliver.deliverOrder(
			                ApplicationHost.getInstance().getFirstWindow(),                   
			                ApplicationHost.getInstance().getFirstWindow(),
			                preferedJobID, // jobID,
			                fileList,               
			                new File (orderFolder,"PDF.xml"),
			                null,
			                metaData,
			                10,
			                ApplicationEnvironment.getIntVersion(),
			                new Integer(30),
			                BridevikConstants.kJOBTYPE_LAB_PRINTS.id,
			                "LabPrints");
			        
			        result = Boolean.TRUE;
			}
				catch(Exception e) {
					// A failure in spooling or delivery is logged and shown to the user in a
					// dialog, and the worker returns false.
					Debug.debug(e);
					String msg = "Error in uploading ("+((e.getMessage() == null) ? "unknown" : e.getMessage())+")";
    	    		SwingTools.showMessageDialog(ApplicationHost.getInstance()
	                		.getFirstWindow(),
	                        msg);
					result = Boolean.FALSE;
					Debug.debug(e);
				}
				return result;
			}
			// done runs on the event thread after doInBackground, whatever the outcome, so the
			// monitor is also closed after a cancel or an error.
			public void done() {
				if ( progressMonitor != null ) {
					progressMonitor.close();
				}
			}
		  };
		  worker.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
				    // Forwards the worker's progress property to the monitor.
				    if ("progress".equals(evt.getPropertyName())) {
					int progress = (Integer) evt.getNewValue();
					progressMonitor.setProgress(progress);
				    }
				}
			    });
		  worker.execute();
	}
}
