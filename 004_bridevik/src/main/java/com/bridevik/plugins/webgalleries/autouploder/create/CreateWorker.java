/*
 * Polls the users table in a background SwingWorker loop for rows whose create_status is 2 or 200
 * and runs one AutoUploader per row on a shared three-thread pool. It waits for the whole batch
 * before polling again. When nothing is found it sleeps for the configured interval, and while the
 * frame is paused it waits in 15-second steps. killAllThreadsNow stops the pool and nulls the
 * field, which ends the loop.
 */
package com.bridevik.plugins.webgalleries.autouploder.create;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdesktop.swingworker.SwingWorker;

public class CreateWorker extends SwingWorker<Object, Object> {
   private static AutoCreateGalleriesHTTPUtils http = new AutoCreateGalleriesHTTPUtils();
	/**
	 * Values written to users.create_status: 99 marks a failed upload, and 2 marks a row ready to
	 * be picked up.
	 */
	public static int kErrorLoading = 99;
	public static int kReasdyForUploadingLoading = 2;
	MySettings prefs;
	/**
	 * volatile so that the loop thread sees the null written by killAllThreadsNow.
	 */
	volatile ExecutorService executorService = Executors.newFixedThreadPool(3);
	public CreateWorker(){
		AutoUploderFrame.report("CreateWorker started");
		prefs = AutoGaleryCreation.getprefrences();

	}
	public void killAllThreadsNow() {
		executorService.shutdownNow();
		executorService = null;
	}
	
	 private List<Map<String, String>> checkForUplod() throws Exception {
		List<Map<String, String>> uploadList = new ArrayList<Map<String, String>>();
		Statement  stmt = AutoGaleryCreation.getConnection().createStatement();
		String sql = "SELECT * FROM users where create_status = " +  kReasdyForUploadingLoading +
		" OR  create_status = 200";
		
		ResultSet rs = stmt.executeQuery(sql);
		while(rs.next()){
			HashMap<String, String> map = new HashMap<String, String>(); 
			map.put("UserID", rs.getString("UserID"));
			map.put("ID", "" + rs.getInt("ID"));
			map.put("Description", "" + rs.getString("Description"));
			AutoUploderFrame.report("Found event: " + map.get("UserID") + "  (" + map.get("ID") + ")" );
			uploadList.add(map);
		}
		rs.close();
		stmt.close();
		return uploadList;

	}
	 @Override
	 protected Object doInBackground() throws Exception {
		 try {
		 AutoUploderFrame.report("id doInBackground looping");
		 while (executorService != null){
			 while (AutoUploderFrame.isPaused()) {
				 Debug.brief_pause(15000L);
			 }
			 List<Map<String, String>> galleriesToUpload = checkForUplod();
			 if (galleriesToUpload != null && galleriesToUpload.size() > 0) {
				 AutoUploderFrame.report("Galleries to upload found");
				 List<Callable<Object>> todo = new ArrayList<Callable<Object>>(galleriesToUpload.size());
				 for (Map<String, String> item : galleriesToUpload) {
	    				todo.add(Executors.callable(new AutoUploader(prefs, AutoGaleryCreation.getConnection(), item)));
	    			}
				 // Read once into a local so a concurrent killAllThreadsNow cannot null it between
				 // the check and the call. invokeAll blocks until every uploader finishes, so a
				 // row whose status is not yet updated is not queued twice.
				 ExecutorService pool = executorService;
				 if (pool != null) pool.invokeAll(todo);
				 
			 }else {
					// interval is in seconds with a default of 60, which gives 60000 ms.
					Debug.brief_pause(1000 * prefs.getInteger("interval", 60));
			 }
			 
		 }

		 } catch (Throwable t) {
				 // Any Throwable ends the loop; the finally block still shuts the pool down.
				 report ("Err is CreateWorker.doInBackground()");
				 report(t.getMessage());
				 Debug.debug(t);
				 return null;
		 } finally {
			 ExecutorService pool = executorService;
			 if (pool != null) pool.shutdown();
		 }
		 return null;
	 }
	 protected void report(String s) {
		 AutoUploderFrame.report(s);
	 }
	 @Override
	 protected void done() {
	 }
}
