/*
 * Runs a gallery-wrap order on a SwingWorker. It writes the order image, the thumbnail and the XML
 * data file to the temp folder, collects metadata, then hands everything to a job deliverer. A
 * ProgressMonitor shows the worker's progress events and is checked for cancellation between
 * stages, and done closes it whether the run succeeds, is cancelled or fails.
 */
package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.output.printControlers.delivery.Deliver;
import com.bridevik.output.printControlers.delivery.JobDeliver;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

public class WrapPrintController {

	WrapPanlle wrapPanel;
	public WrapPrintController(WrapPanlle wrapPanel){
		this.wrapPanel = wrapPanel;
	}
	public void process(){
		final ProgressMonitor progressMonitor = new ProgressMonitor(wrapPanel, Messages.getString("ORDER.PROCESSING"), "", 0, 100);
		SwingTools.showProgressMonitorNow(progressMonitor);
		final SwingWorker worker = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				Boolean result = Boolean.FALSE;
				try {
					Vector<File> files = new Vector<File>(5);
					// The order of the files matters: index 2, the XML data file, is also passed
					// on its own to deliverOrder.
					files.add(wrapPanel.createWrapOrderFile(new File(BridevikUtils.getTempFolder(), "wrap.jpg")));
					setProgress(50);
					// Cancellation is checked only between stages; a file that is being written
					// runs to completion.
					if (!progressMonitor.isCanceled()) {
						files.add(wrapPanel.createWrapTumbnailFile(new File(BridevikUtils.getTempFolder(), "wrap_tn.jpg")));
						files.add(wrapPanel.createDataFile(new File(BridevikUtils.getTempFolder(), "wrap.xml")));
						Map metaData = wrapPanel.getMetaData();
						setProgress(100);
						if (!progressMonitor.isCanceled()) {
							final JobDeliver deliver = Deliver.getDeliverer(wrapPanel, "Gallery Wrap");
							deliver.setProductFamily(16);
							// Closed before delivery starts its own UI, on the event thread where the
							// progress updates also close it.
							SwingUtilities.invokeAndWait(new Runnable() { public void run() { progressMonitor.close(); } });
							deliver.deliverOrder((JFrame)SwingUtilities.getRoot(wrapPanel), wrapPanel, null, files, files.get(2), null, metaData, 9,
									ApplicationEnvironment.getIntVersion(), new Integer(wrapPanel.getProductID()), BridevikConstants.kJOBTYPE_GalleryWrap.id, "Wrap");
							result = Boolean.TRUE;
						}
					}
				} catch (Exception e) {
					Debug.debug(e);
					// Any failure is logged and shown in a dialog, with "unknown" when the
					// exception has no message, and the result is false.
					final String msg = "Error in uploading (" + (e.getMessage() == null ? "unknown" : e.getMessage()) + ")";
					SwingTools.showMessageDialog(wrapPanel, msg);
					result = Boolean.FALSE;
					Debug.debug(e);
				}
				return result;
			}

			@Override
			public void done() {
				progressMonitor.close();
			}
		};
		worker.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if ("progress".equals(evt.getPropertyName())) {
					// Progress events arrive on the event thread, where the monitor is updated.
					progressMonitor.setProgress((Integer) evt.getNewValue());
				}
			}
		});
		// Gives the monitor a non-zero value before the worker reports its first stage at 50.
		progressMonitor.setProgress(1);
		worker.execute();		
	}
}
