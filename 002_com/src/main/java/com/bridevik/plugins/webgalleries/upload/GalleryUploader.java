/*
 * Runs a gallery upload as a fixed sequence. upload starts a SwingWorker whose background thread
 * builds the upload list, then calls the subclass steps processFiles, prepareForUpload,
 * uploadGalery and postUpload in that order. It marks, saves and announces the uploaded files only
 * when canceled stays false and postUpload returns true. Fields carry state between the steps:
 * canceled stops the sequence, thumbBase is the local staging folder for thumbnails, control files
 * and the zip, and ftpFileUploader holds the FTP transfer whose files are marked afterwards. The
 * helpers here make thumbnails with progress and a failure prompt, build control files and a zip,
 * and upload by FTP before updating the gallery info on the server.
 */
package com.bridevik.plugins.webgalleries.upload;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.dordefen.shared.util.MyZip;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.output.printControlers.delivery.upload.UploadFileList;
import com.bridevik.porting.Porting;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

/**
 * thumbBase must be set before thumbnailList, createControlFiles or createZipArchive runs, since
 * each of them uses it.
 */
public abstract class GalleryUploader 
{
	WebUploadInfo	info;
	UploadedFileList    uploadList;
	Component	parent;
	/**
	 * Checked after prepareForUpload and again after uploadGalery; once it is true, no later step
	 * runs.
	 */
	boolean canceled = false;
	File		thumbBase;
	ArrayList<File>	  controlFileList;
	String dstFileName = null;
	
	UploadFileList  ftpFileUploader = null;
	
	protected GalleryUploader(WebUploadInfo info,Component parent)
	{
		this.info=info;
		this.parent=parent;
	}
	
	/**
	 * Always returns a GalleryUploaderLegacy; the caller then starts it with upload.
	 */
	public static GalleryUploader factoryMethod(WebUploadInfo info, Component parent)
	{
		return new GalleryUploaderLegacy(info, parent);
	}

	/**
	 * Returns at once, because all the work runs on the worker thread. Any exception from a step
	 * ends the sequence and shows the upload error message with the exception's localized text.
	 */
	public void upload()
	{
		SwingWorker worker = new SwingWorker() {
        @Override
		protected Object doInBackground() {
        	try
        	{
        		createUploadList();
        		processFiles();
        		prepareForUpload();
        		if (!canceled)
        		{
        			int res = uploadGalery();
        			// a result of 1 means the upload was abandoned
        			if (!canceled && 1 != res)
        			{
        				// Only a result of 1 stops here; the 2 returned when the FTP transfer
        				// fails still goes on to postUpload unless canceled is set.
        				if (postUpload())
        				{
        					markUplodedFiles();
        					uploadList.save();
        					showUplodedMessage();
        				}
        			}
        		}
        	}
        	catch (Exception e)
        	{
        		Debug.debug("Error uploading - " + e.getMessage());
        		Debug.debug(e);
        		SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_ERR") + "\n" + e.getLocalizedMessage());
        	}
            return Boolean.TRUE;
        }
 
        @Override
		public void done() {
        }
    };

		worker.execute();
	}

	/**
	 * Names the list after the gallery; it must run before any step that reads uploadList.
	 */
	protected void createUploadList()
	{
		uploadList=new UploadedFileList(info.getGallery().getName());
	}

	protected abstract void processFiles();
	protected abstract void prepareForUpload();
	protected abstract int uploadGalery() throws Exception;
	protected abstract boolean postUpload() throws Exception;
	
	protected void markUplodedFiles()
	{
		// With no FTP transfer, nothing is marked.
		if (ftpFileUploader != null)
			uploadList.markUploadedFiles(ftpFileUploader.getUploadedFiles());
	}

	/**
	 * Returns true when the user cancels. The cover is thumbnailed first with index 0, then each
	 * file set with a 1-based index, and files already uploaded are not re-thumbnailed.
	 * Afterwards, if the cover or any set that is not uploaded lacks a thumbnail, a dialog lists
	 * the failed files and lets the user cancel.
	 */
	public boolean thumbnailList() throws Exception
	{
		int imageCount = uploadList.getImageCount();
		SafeProgressMonitor progressMonitor = new SafeProgressMonitor(parent,
								  Messages.getString("GALLERY_UPLOADING_GENERATE_TN"),
								  "", 0, imageCount);
		try
		{
			TumbnaileImages thumnailer=new TumbnaileImages(new File(thumbBase,"images"));
			boolean isCanceled = progressMonitor.isCanceled();
			int progressIndex = 1;
			UploadedFile cover = uploadList.getCover();
			Map<String,UploadedFileSet>imageList = uploadList.getFileList();
			try
			{
				if (!cover.isUploaded())
					thumnailer.thumbnailImage(cover, null, cover.getGalleryFileName(0));
				int index = 0;
				for (String key : imageList.keySet())
				{
					++index;
					UploadedFileSet fileSet			 = imageList.get(key);
					UploadedFile[]  uploadedFiles	 = fileSet.getUploadedFiles();
					if (uploadedFiles != null && uploadedFiles.length > 0)
					{
						// Within one set, each thumbnailImage call receives the previous call's
						// image; the value resets to null for each new set.
						BufferedImage prevImage = null;
						for (int i=0; i<uploadedFiles.length; ++i)
						{
							if (uploadedFiles[i] != null)
							{
								if (!uploadedFiles[i].isUploaded())
									prevImage = thumnailer.thumbnailImage(uploadedFiles[i], prevImage, uploadedFiles[i].getGalleryFileName(index));
								// Every non-null file in the set is flagged as thumbnailed,
								// including files skipped because they were already uploaded.
								uploadedFiles[i].setThumbnailed(true);
							}
						}
					}
					String[] arams = {""+progressIndex, ""+imageCount};
					// UpdateProgress returns the cancel state; only the value from the last pass
					// is kept for the check after the loop.
					isCanceled = progressMonitor.UpdateProgress(MessageFormat.format(Messages.getString("GALLERY_UPLOADING_GENERATE_TN_PROGRES"), arams), progressIndex++);
				}
			}
			catch (Exception e) 
			{
				// An exception from any thumbnail ends the loop early but is not rethrown; the
				// unfinished sets are then caught by the failure check below.
				Debug.debug("Handled excpetion in UploadList.thumbnailList (thumbnailPair): " + e.getMessage());
				Debug.debug(e);
			}
			
			progressMonitor.close();
			if (isCanceled)
				isCanceled = true;
			
			if (!isCanceled )
			{
				boolean failureThumbnailing = !cover.isThumbnailed();
				for (String key : imageList.keySet())
				{
					UploadedFileSet fileSet			 = imageList.get(key);
					failureThumbnailing |= !fileSet.isThumbnailed() && !fileSet.isUploaded();
				}
				
				if (failureThumbnailing)
				{
					String errFiles = "";
					int i=0;
					for (String key : imageList.keySet())
					{
						UploadedFileSet fileSet			 = imageList.get(key);
						if (!fileSet.isThumbnailed())
						{
							errFiles += fileSet.getOriginal().getPath() + "\n";
							// Lists at most eleven paths, then adds "....".
							if (++i > 10)
							{
								errFiles +="....\n";
								break;
							}
						}
					}
					String meg = Messages.getString("GALLERIES_ERROR_TUMBNAILING1") + "\n\n" + errFiles + "\n\n" + Messages.getString("GALLERIES_ERROR_TUMBNAILING2") + "\n\n";
					// Choosing Cancel returns true, which aborts like a canceled progress dialog;
					// OK continues the upload.
					isCanceled = SwingTools.showConfirmDialog(parent, meg, "", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION;
				}
			}
			return isCanceled;
		}
		catch (Exception e1) 
		{
			// Closes the progress monitor before rethrowing so it does not stay on screen.
			progressMonitor.close();
			throw e1;
		}
	}
	
	protected void showCanceledMessage()
	{
		SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_CANCELED"));
	}

	protected void showUplodedMessage()
	{
		// Posted to the Swing event thread because upload calls this from the worker thread.
		// Choosing the second button opens the event's login page in the browser.
		SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run() {
				Object[] options = {Messages.getString("GALLERY_UPLOADING_OKAY"), Messages.getString("GALLERY_UPLOADING_OPEN")};
				String[] param = {info.getEventID()};
				if (1 == SwingTools.showOptionDialog(parent,
								MessageFormat.format(Messages.getString("GALLERY_UPLOADING_UPLOADED_NOTIFY"), param),
								Messages.getString("GALLERY_UPLOADING_UPLOADED"), 
								JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[1]))
				{
					String url = "http://www.proofhost.example/proofbook/login.asp?UserID=" + info.getEventID();
					Porting.getPorting().openURL(url);
				}
				}
			});
	}

	protected ArrayList<File> createControlFiles() throws Exception
	{
		// Writes the control files into thumbBase from info and uploadList, and returns them.
		WebControlFiles controlFiles = new WebControlFiles(thumbBase, info, uploadList);
		return  controlFiles.createControlFiles();
	}

	protected File createZipArchive() throws Exception
	{
		// Zips thumbBase into project.zip inside a sibling "zip" folder, deleting any earlier
		// archive first. Returns null when zipping fails.
		MyFileSystem fs = new MyFileSystem();
		File zipBase = new File(thumbBase.getParentFile(), "zip");
		zipBase.mkdir();
		MyZip zipper = new MyZip();
		File zipFile = new File(zipBase, "project.zip");
		if (zipFile.exists())
			fs.delete(zipFile);
		boolean succses = zipper.createZipFromFolder(zipFile, thumbBase);
		return (succses) ? zipFile : null;
	}

	protected boolean nameExist(List list, String name)
	{
		for (Object obj : list)
		{
			// Compares dstFileName, ignoring case, with each listed item's name; every list
			// element must be an FTPAdapter.ListItem or the cast fails.
			if (dstFileName.equalsIgnoreCase(((FTPAdapter.ListItem)obj).name))
					return true;
		}
		
		return false;
	}
	
	/**
	 * Resolves the event's host, then sends the files by FTP on port 21 into the event's folder
	 * under the fixed site path. After a successful transfer it calls updateGalleryInfo, marking
	 * the gallery not private and using the event ID as project ID. Returns 0 on success, 1 when
	 * the host cannot be resolved and 2 when the FTP upload fails or is canceled.
	 */
	protected int uploadGalery(ArrayList<File> files) throws Exception
	{
		GalleriesHTTPUtils		httpUtils=new GalleriesHTTPUtils();
		String host = httpUtils.resolveEventToHost(info.getEventID());
		if (host==null)
		{
			SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_CANT_RESOLVE"), Messages.getString("GALLERY_UPLOADING_ERR"), JOptionPane.ERROR_MESSAGE);
			return 1;
		}
		
		String path[] = {"ProofBookWebSite/ProofBook", info.getEventID()};
		
                ftpFileUploader=new UploadFileList(parent,host,
                          PrivateLabelManager.getFTPUser(),
                          PrivateLabelManager.getFTPPassowrd(),
					  21,
					  "ProofBookWebSite/ProofBook",
					  info.getEventID(),
					  files);

		boolean uploadResult=ftpFileUploader.upload();
		if (!uploadResult)
			SwingTools.showMessageDialog(parent, Messages.getString("GALLERY_UPLOADING_CANCELED"));
		else
		{
			// updateGalleryInfo can throw after its retries; the exception reaches upload's error
			// dialog. getCoverFile must not return null here.
			httpUtils.updateGalleryInfo(info.getEventID(), info.getGallery().getNumberOfImsges(), false,
					 info.getCoverText(), info.getEventID(), info.getGallery().getName(), info.getCoverFile().getName());
		}
		return (uploadResult) ? 0 : 2;
	}
}
