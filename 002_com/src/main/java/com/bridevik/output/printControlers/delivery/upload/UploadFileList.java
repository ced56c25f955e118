/*
 * Uploads a list of local files and folders to an FTP drop directory, under a per-job subfolder,
 * behind a Swing progress monitor, then sends an upload-complete notice. The public upload()
 * connects, then asks an inner list of upload items (single files, and folders that hold nested
 * items) to upload themselves over the shared adapter. The items read and update the outer fields
 * currentProgress, canceled and counter, so they form one running tally. Failures are handled by
 * reconnecting and rerunning the whole list. Files already marked uploaded are skipped, so each
 * rerun resumes where the last one stopped.
 */
package com.bridevik.output.printControlers.delivery.upload;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.output.printControlers.delivery.Deliver;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

public class UploadFileList {
				long lastDataSize = 0L;
				boolean makingProgress = true;
        Component parent = null;
        String host = null;
        String user = null;
        String password = null;
        int port = 0;
        String dropDir = null;
        String theJplodDir = null;
        List filelist = null;
        FTPAdapter adapter = null;
        SafeProgressMonitor progressMonitor = null;
        UploadFilesList fileUploadList = null;
        /**
         * Running byte total passed to the adapter as the progress base for each file; it is set
         * to -1 when a transfer is canceled and reset to 0 by verify before re-counting.
         */
        long currentProgress = 0L;
        boolean canceled = false;
        /**
         * Captured when the object is built, not when upload() starts, so the elapsed time
         * reported at completion also counts any wait before upload() was called.
         */
        long startUpload = (new Date()).getTime();
        /**
         * Counts successful file transfers across all items; every 50th one triggers a memory log
         * and a pause.
         */
        int counter = 0;
        public UploadFileList(Component parent, String host, String user, String password, int port, String dropDir, String theJplodDir, List filelist) {
            this.parent = parent;
            this.host = host;
            this.user = user;
            this.password = password;
            this.port = port;
            this.dropDir = dropDir;
            this.theJplodDir = theJplodDir;
            this.filelist = filelist;
            fileUploadList = new UploadFilesList(filelist);
        }
        /**
         * Returns true unless the user canceled; a failure that outlasts the retries is thrown
         * instead.
         */
        public boolean upload() throws Exception {
            return this.upload(0);
        }
        
        /**
         * Returns only the files whose items are flagged uploaded, gathered by walking through
         * nested folders.
         */
        public ArrayList<File> getUploadedFiles(){
        	return  fileUploadList.getUploadedFiles();
        }
        
        Timer tester;
        private void startStressTesting() {
        }
        
        private void endStressTesting() {
        	if (tester != null){
        		tester.stop();
        	}
        	
        	tester = null;
        }
        
        /**
         * Each call opens a fresh connection first. On failure it disconnects and calls itself
         * again. If at least one more file was uploaded during this try, the attempt count resets
         * to 0; otherwise it goes up by 1. With no progress at all, tries 0 through 6 run, and the
         * seventh failure closes the monitor and is rethrown.
         */
        private boolean upload(final int attempt) throws Exception {
        	Debug.debug("start upload: " + theJplodDir);
        	connect();
    			// Snapshot of uploaded files, used after a failure to tell whether this try made
    			// progress.
    			int uploadedFilesCount = fileUploadList.getUplodedCount();
        	startStressTesting();
        	
            try {
            	fileUploadList.uploadFileList();
            } catch (Exception e) {
                disconnect();
                if (attempt >= 6 && uploadedFilesCount >= fileUploadList.getUplodedCount()) {
                    endStressTesting();
                    if (progressMonitor != null) progressMonitor.close();
                    throw e;
                }
                return upload(uploadedFilesCount < fileUploadList.getUplodedCount() ? 0 : attempt + 1);
            }
            
            // A canceled run shows a dialog and skips the completion notice. Otherwise the elapsed
            // time is whole seconds by integer division, so 42,500 ms becomes "42 sec.".
            if (canceled) {SwingTools.showMessageDialog(this.parent, Messages.getString("UploadPrinting.UploadCancelled")); } else {
              String CompleteMsg = "msg";
              String defdata = "" + (((new Date()).getTime() - this.startUpload) / 1000L) + " sec.";
              setUploadComplete(CompleteMsg, defdata, 0);
            }
            endStressTesting();
          
          if (progressMonitor != null)
            progressMonitor.close();
          adapter.disconnect();
          
          return !this.canceled;
        }
        /**
         * Up to eleven tries, two seconds apart, reconnecting before each retry. The last failure
         * closes the progress monitor and the connection and is thrown.
         */
        private void setUploadComplete(String msg, String defdata, int attempt) throws Exception {
            try {
                if (attempt > 0) recoverTransfer(0, null);

                Debug.debug("set uplodc omplete");
                adapter.SendUploadComplete(msg, this.startUpload, defdata);
            } catch (Exception e) {
                Debug.debug("Failed upload complete. Trying again (" + attempt + ")");
                if (attempt < 10) {
                    Debug.brief_pause(2000);
                    setUploadComplete(msg, defdata, attempt + 1);
                } else {
                    if (progressMonitor != null) progressMonitor.close();
                    disconnect();
                    throw e;
                }
            }
        }
        
        /**
         * Builds a new adapter on every call; the progress monitor is created only once, sized to
         * the total bytes of all items, so it survives reconnects.
         */
        private void connect() throws Exception {
            adapter = FTPAdapter.factoryMethod(FTPAdapter.kEnterprise2);
            if (progressMonitor == null) {
              progressMonitor = new SafeProgressMonitor(parent, Messages.getString("UploadPrinting.InProgress"), "", 0, (int) fileUploadList.getUplodSize());
            }
            adapter.connect(host, port);
            adapter.login(user, password);
            adapter.setTransferType(0);
            adapter.changeDirectory(dropDir);
            // Creating the job folder fails harmlessly when it already exists from an earlier try,
            // so the error is ignored and the following change into it decides success.
            try {
              adapter.makeDirectory(theJplodDir);
            } catch (Exception e) {
            }
            adapter.changeDirectory(theJplodDir);
            Debug.debug("Folder: " + theJplodDir);
        }
        
        /**
         * Errors on disconnect are swallowed so a retry path can always go on to reconnect.
         */
        private void disconnect() throws Exception {
            try {    
            		if (adapter != null){
            				adapter.disconnect();
            		}
            } catch (Exception e) {}
        }
        
        /**
         * A null dir does nothing. Otherwise it tries to create the folder, ignoring any failure,
         * then changes into it, retrying every 500 ms; after the sixth failed change (attempt 5)
         * the error is thrown.
         */
        private void changeDirectory(int attempt, String dir) throws Exception {
        	Debug.debug("changeDirectory: " + dir);
        	if (dir != null) {
            try { adapter.makeDirectory(dir); } catch (Exception e) {}
            try {
                adapter.changeDirectory(dir);
            } catch (Exception e) {
                if (attempt == 5) throw e;
                Debug.brief_pause(500);
                changeDirectory(attempt + 1, dir);
            }
        	}
        }
        
        /**
         * Drops the connection, reconnects into the job folder and then moves into dir when it is
         * non-null. Each failure waits one second, and the seventh (attempt 6) is thrown.
         */
        private void recoverTransfer(int attempt, String dir) throws Exception {
        	
            try {
            	disconnect();
            	connect();
            	changeDirectory(0, dir);
            } catch (Exception e) {
                if (attempt == 6) throw e;
                Debug.brief_pause(1000);
                recoverTransfer(attempt + 1, dir);
            }
        }
        
        /**
         * Paths that are neither a file nor a directory, such as a missing path, yield null, and
         * callers drop them.
         */
        private UploadItem uploadItemFactoryMethod(String dir, File file) {
            UploadItem item = null;
            if (file.isFile()) item = this.new UploadFile(dir, file); else if (file.isDirectory()) item = this.new UploadDirectory(dir, file);
            return item;
        }
        
        /**
         * Common contract for a file or a folder tree: size, uploaded count, upload, and a final
         * verify pass. dir is the remote path of the folder holding the item, relative to the job
         * folder, and is null at top level.
         */
        private abstract class UploadItem {
            private File file = null;
            protected String dir = null;

            public UploadItem(String dir, File file) {
                this.file = file;
                this.dir = dir;
            }

            public abstract int setIndex(int i);

            public File getFile() {
                return file;
            }

            public abstract boolean isDirectory();

            public abstract int getUplodedCount();

            public abstract long getFileSize();

            public abstract void upload(int attempt) throws Exception;

            public void upload() throws Exception {
                upload(0);
            }

            public abstract String reportNotUploded();

            public abstract void verifyUploded() ;

            public abstract void getUploadedFiles(ArrayList uplodedList);

        }
        ;
        
        /**
         * Top-level items built from the caller's list, each with a null dir so they land directly
         * in the job folder.
         */
        private class UploadFilesList extends ArrayList {
            public UploadFilesList() {
                super();
            }

            public UploadFilesList(List<File> filelist) {
                this();
                for (int i = 0; i < filelist.size(); i++) {
                	UploadItem item = uploadItemFactoryMethod(null, filelist.get(i));
                    if (item != null) this.add(item);
                }

                // smallest items first
                Collections.sort(this, new Comparator() {
                    public int compare(Object o1, Object o2) {
                    	  long size1 = ((UploadItem) o1).getFileSize();
                        long size2 = ((UploadItem) o2).getFileSize();
                        return size1 < size2 ? -1 : size1 > size2 ? 1 : 0;
                    }
                    public boolean equals(Object obj) {
                        return compare(this, obj) == 0;
                    }
                });
            }

            public ArrayList<File> getUploadedFiles() {
                ArrayList<File> result = new ArrayList<File>();
                for (Iterator<UploadItem> it = iterator(); it.hasNext(); ) {
                    UploadItem item = it.next();
                    item.getUploadedFiles(result);
                }
                return result;
            }

            public int getUplodedCount() {
                int result = 0;
                for (Iterator it = iterator(); it.hasNext(); ) {
                    result += ((UploadItem) it.next()).getUplodedCount();
                }
                return result;
            }

            public long getUplodSize() {
                long result = 0;
                for (Iterator it = iterator(); it.hasNext(); ) {
                    result += ((UploadItem) it.next()).getFileSize();
                }
                return result;
            }

            /**
             * A startProgress of -1 marks the first run, which uses the connection already opened.
             * Every rerun reconnects first, because it is passed the current byte total, which is
             * at least 0. The first rerun always starts at attempt 0, since -1 is below any
             * current total. After that, a rerun with no byte progress raises the attempt count,
             * and a failure at attempt 7 or more is thrown.
             */
            private void uploadFileList(long startProgress, int attempt) throws Exception {
                if (startProgress >= 0) recoverTransfer(0, null);
                try {
                    for (Iterator it = iterator(); it.hasNext() && !canceled; ) {
                      ((UploadItem) it.next()).upload();
                    }
                } catch (Exception e) {
                   if (attempt > 6 && startProgress >= currentProgress) throw e;
                   uploadFileList(currentProgress, startProgress < currentProgress ? 0 : attempt + 1);
                }
            }

            /**
             * Verification runs only after the upload loop returns without throwing.
             */
            public void uploadFileList() throws Exception {
                uploadFileList(-1, 0);
                verify();
            }
            /**
             * Second pass over every item: it restarts the progress bar from 0, retries any file
             * still unflagged once, and only logs what stayed missing.
             */
            private void verify() {
                Debug.debug("Uploaded: " + getUplodedCount() + " files");
                Debug.debug("Total Sise: " + getUplodSize() / 1000000 + " MB (bytes: " + getUplodSize() + ")");
                String notUploded = "";
                //change progress
                progressMonitor.setMessage(Messages.getString("LABPRINTS_FINISH_TITLE"));
                currentProgress = 0;
                progressMonitor.setProgress(currentProgress);
                for (Iterator it = iterator(); it.hasNext(); ) {
                    UploadItem item = (UploadItem) it.next();
                    notUploded += item.reportNotUploded();
                    item.verifyUploded();
                }
                if (notUploded.length() == 0){
                  	Debug.debug("All Uploded");
                } else {
                    Debug.debug("NOT Uploded:\n" + notUploded);
                }
            }

  
        }
        ;

        /**
         * Tracks one file. fileSize is read once when the item is built, while progress updates
         * read the file's length again each time.
         */
        private class UploadFile extends UploadItem {
            private boolean uploded = false;
            private long fileSize = 0;
            private boolean firstUpload = true;
            int index = 0;
            public UploadFile(String dir, File file) {
                super(dir, file);
                if (file.isFile()) {
                  this.fileSize = file.length();
                }
            }
            public boolean isDirectory() {
                return false;
            }
            public int setIndex(int i) {
                this.index = i;
                return i + 1;
            }
            public void getUploadedFiles(ArrayList uplodedList) {
            	if (uploded) uplodedList.add(getFile());
            }
            public int getUplodedCount() {
                return uploded ? 1 : 0;
            }
            public long getFileSize() {
                return fileSize;
            }
            public String reportNotUploded() {
                return uploded ? "" : getFile().getName() + "\n";
            }
            /**
             * Errors from the single retry are only logged, so verification never throws. The bar
             * advances by the file's length whether or not the retry worked.
             */
            public void verifyUploded() {
                try {
                    if (!uploded) {
                        Debug.debug("File not uploaded: " + getFile().getName());
                        try {
                            upload();
                        } catch (Exception e) {
                      	  Debug.debug(e);
                        }
                    }
                    progressMonitor.setMessage(Messages.getString("LABPRINTS_FINISH_TITLE"));
                    currentProgress += getFile().length();
                    progressMonitor.setProgress(currentProgress);
                } catch (Exception e) {
                    Debug.debug("Error verifiying file upload: " + getFile().getName() + "   -   " + e.getMessage());
                }
            }
            /**
             * Does nothing once the file is uploaded or the run is canceled, which is what lets
             * whole-list reruns resume.
             */
            public void upload(final int attempt) throws Exception {
							if (!uploded && !canceled) {
							        Debug.debug("uploadFile: " + getFile().getName());
							        
							        // On the first try only, any remote file of the same name is
							        // deleted, with errors ignored, so later tries can compare
							        // remote length against startSize.
							        if (firstUpload) {
							            try {
							                adapter.deleteFile(getFile().getName());
							            } catch (Exception e1) {}
							            firstUpload = false;
							        }
							        
								    	final Deliver.Stream in = Deliver.getStream(getFile());
								    	long startSize = adapter.getRemoteFileLength(getFile().getName());
								    	
								       try{
						               progressMonitor.setMessage((dir == null ? "" : dir + "/") + getFile().getName());
						               // The adapter returns false when the user cancels from the
						               // monitor, and that both sets canceled and stops the flag
						               // from being set.
						               canceled = ! adapter.uploasStream(in.getStream(), in.getSize(), in.getName(), progressMonitor, currentProgress);
						               Debug.brief_pause(100);
						               currentProgress = canceled ? -1 : currentProgress + getFile().length();
						               
						               uploded = !canceled;

						               // Every 50th successful transfer logs memory and pauses 2.5
						               // seconds.
						               if (++counter % 50 == 0) {
						                Debug.TempMemoryStatus2("Upload Mem:");
							              Debug.brief_pause(2500);
							            }
						       } catch (Exception e) {
						    	 	   Debug.debug("Error in uploading: attempt: " + attempt + "  -  " + e.getMessage());
							           // try to recover transfer.
						    	 	   Debug.debug("Will try to recover");
							           // Waits 10 seconds, reconnects into this file's folder, and
							           // retries from attempt 0 only if the remote copy grew.
							           // Otherwise the method returns without throwing and the
							           // file stays unflagged, to be caught by a later rerun or by
							           // verify.
							           Debug.brief_pause(10 * 1000);
						    	 	   recoverTransfer(0, dir);
						    	 	   Debug.debug("conection recovered");

						    	 	   if (adapter.getRemoteFileLength(getFile().getName()) > startSize){ // file has more bytes than before
						    	 		   upload(adapter.getRemoteFileLength(getFile().getName()) > startSize ? 0 : attempt+1);
						    	 	   }		
						       }
							}
					}
        }        
        /**
         * Holds the items found in one local folder. They upload inside a remote folder of the
         * same name, entered relative to the current directory and left with "..".
         */
        private class UploadDirectory extends UploadItem {
            private ArrayList<UploadItem> fileList = null;
            public UploadDirectory(String dir, File file) {
                super(dir, file);
                // Only the local parameter changes, after super has stored it. This item keeps its
                // parent's path, while children get the extended one: with dir null and folder
                // "photos", children get "photos", and a nested "raw" folder's children get
                // "photos/raw".
                dir = (dir == null ? "" : dir + "/") + file.getName();
                File[] files = file.listFiles();
                 
                fileList = new ArrayList<UploadItem>();
                for (int i = 0; i < files.length; i++) {
                    UploadItem uploadItem = uploadItemFactoryMethod(dir, files[i]);
                    if (uploadItem != null) fileList.add(uploadItem);
                }
            }
            public boolean isDirectory() {
                return true;
            }
            public int setIndex(int i) {
                int result = i;
                for (Iterator it = fileList.iterator(); it.hasNext(); ) {
                    result = ((UploadItem) it.next()).setIndex(++result);
                }
                return result;
            }
            public void getUploadedFiles(ArrayList uplodedList) {
                for (Iterator it = fileList.iterator(); it.hasNext(); ) {
                	((UploadItem) it.next()).getUploadedFiles(uplodedList);
                }
            }
            public int getUplodedCount() {
                int result = 0;
                for (Iterator it = fileList.iterator(); it.hasNext(); ) {
                    result += ((UploadItem) it.next()).getUplodedCount();
                }
                return result;
            }
            public long getFileSize() {
                long result = 0;
                for (Iterator it = fileList.iterator(); it.hasNext(); ) {
                    result += ((UploadItem) it.next()).getFileSize();
                }
                return result;
            }
            public String reportNotUploded() {
                String result = "";
                for (Iterator it = fileList.iterator(); it.hasNext(); ) {
                    result += ((UploadItem) it.next()).reportNotUploded();
                }
                return result;
            }
            /**
             * Any failure, including not being able to enter the folder, is logged and swallowed
             * so verification of sibling items goes on.
             */
            public void verifyUploded() {
                try {
                    changeDirectory(0, getFile().getName());
                    for (Iterator it = fileList.iterator(); it.hasNext() && !isDirectory() && !canceled;) {
                        ((UploadItem) it.next()).verifyUploded();
                    }
                    for (Iterator it = fileList.iterator(); it.hasNext() && isDirectory() && !canceled;) {
                        ((UploadItem) it.next()).verifyUploded();
                    }
                    changeDirectory(0, "..");
                } catch (Exception e) {
                	Debug.debug(e);
                }
            }
            
            /**
             * On failure it first tries to step back up with "..", so the connection's directory
             * matches the caller's, then rethrows to trigger the list-level retry.
             */
            public void upload(int attempt) throws Exception {
                try {
                    changeDirectory(0, getFile().getName());
                    Debug.debug("uplod folder: " + getFile().getName());
                    
                    for (Iterator it = fileList.iterator(); it.hasNext() && !isDirectory() && !canceled;) {
                        ((UploadItem) it.next()).upload();
                    }
                    // now directories
                    for (Iterator it = fileList.iterator(); it.hasNext() && isDirectory() && !canceled;) {  
                        ((UploadItem) it.next()).upload();
                    }
                    changeDirectory(0, "..");
                } catch (Exception e) {
                  Debug.debug(e);
                  changeDirectory(0, "..");
                  throw e;
                }
            }

        }
        ;
}
