/*
 * Runs in the background, polling a message queue for batches of up to ten messages and turning
 * each "TNL" message into a GenerateImageThumbnail task on a three-thread pool. invokeAll waits
 * for a batch to finish before the next poll, so batches never overlap. When the queue is empty it
 * sleeps 15 seconds, and deletes the shared temp folder once after any batch that did work.
 * killAllThreadsNow stops the pool and ends the polling loop.
 */
package com.bridevik.plugins.webgalleries.autouploder.misc;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.amazonS3.services.AmazonSQS.AmazonQueue;
import com.bridevik.amazonS3.services.AmazonSQS.SQSMessage;
import com.bridevik.plugins.webgalleries.autouploder.AutoGaleryCreation;
import com.bridevik.plugins.webgalleries.autouploder.AutoUploderFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.SwingWorker;

public class GenerateImageThumbnailWorker extends SwingWorker<Object, Object> {

	public static AmazonQueue imageThumbnailRequetsQueue=new AmazonQueue("https://sqs.us-west-2.amazonaws.com/000000000000/High_res_image_uploded");
	public static HashMap<String, String> galleryNameMap=new HashMap<String, String>();

    MySettings prefs;
	/**
	 * At most three thumbnails run at once. Setting it to null makes the loop exit at its next
	 * check.
	 */
	volatile ExecutorService executorService=Executors.newFixedThreadPool(3);
	
    public GenerateImageThumbnailWorker(){
        AutoUploderFrame.report("Thumbnails Generator Worker started");
    	prefs = AutoGaleryCreation.getprefrences();
    }

    @Override
    protected Object doInBackground() throws Exception {
    	AutoUploderFrame.report("in CreateImageThumbnails doInBackground looping");
        boolean cleanTemp=false;
        boolean keepRunning=true;
        // The loop ends only when executorService becomes null.
        while (keepRunning && executorService!=null) {
	            try {
	            	// While paused, rechecks every 15 seconds without polling the queue.
	            	while (AutoUploderFrame.isPaused()) {
	            		Debug.brief_pause(15000L);
	            	}
	            	boolean imageProcessed=process();
	            	if (!imageProcessed) {
            			// cleanTemp is true only after a processed batch, and
            			// GenerateImageThumbnail.cleanTemp returns true, so the folder is deleted
            			// once per idle stretch.
            			if(cleanTemp){
            				cleanTemp=! GenerateImageThumbnail.cleanTemp();
	            		}
	            		Debug.brief_pause(15000L);
	            	} else {
	            		cleanTemp=true;
	            	}
	            } catch (Throwable t) {
	                AutoUploderFrame.report("Err is GenerateImageThumbnail.doInBackground()");
	                AutoUploderFrame.report(t.getMessage());
	                Debug.debug(t);
	            }
	        	
        }
        return null;
    }

    
    
    
    public static ArrayList<SQSMessage> getMessage(){
        return imageThumbnailRequetsQueue.getMessage(10);
    }
    
    
    public boolean process(){
    	boolean result=false;
    	// A local copy keeps this call working if killAllThreadsNow clears the field meanwhile.
    	ExecutorService pool=executorService;
    	if (pool==null) return result;
    	ArrayList<SQSMessage> sqsMessages=getMessage();    	
    	
        if (sqsMessages!=null && sqsMessages.size()>0) {
        	//create list of todo's
            List<Callable<Object>> todo = new ArrayList<Callable<Object>>(sqsMessages.size());    
            for(int i=0; i<sqsMessages.size(); i++){
            	SQSMessage sqsMessage=sqsMessages.get(i);
            	
            	// Messages of other types are neither consumed nor run.
            	if (sqsMessage.getType().equalsIgnoreCase("TNL")){
					try {
						// Consumed before its thumbnail runs; GenerateImageThumbnail keeps its own
						// errors, so invokeAll sees no failure from the tasks.
						sqsMessage.consume();
						String bucket=sqsMessage.get("bucket");
						String key=sqsMessage.get("key");
		            	// The send time becomes requestTime, letting run skip requests older than
		            	// the gallery's last upload.
		            	todo.add(Executors.callable(new GenerateImageThumbnail(bucket, key, sqsMessage.getTimeSent())));
					} catch (Exception e) {
						Debug.debug(e);
					}
            	}
            }
		 	try {
				// Blocks until every task in the batch has finished.
				pool.invokeAll(todo);
		    } catch (Exception x) {
		    	Debug.debug(x);
		    }
        	// True whenever messages arrived, even if none were "TNL".
        	result=true;
        }
        return result;
    }
    
    
	public void killAllThreadsNow() {
    	// shutdownNow interrupts running tasks; clearing the field stops the loop at its next
    	// check, and a second call throws NullPointerException.
    	executorService.shutdownNow();
    	executorService=null;
    }
    

}
