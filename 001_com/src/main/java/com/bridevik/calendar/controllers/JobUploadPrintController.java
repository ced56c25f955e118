/*
 * After printing, sends the job's files over FTP and then opens a web cart page for the job.
 * post_process runs upload_job on a client app, or tells the application that printing completed
 * on a server app. upload_job may write a .pof file, shows an UploadDialog and, if its status is
 * 1, calls upload_attempt. upload_attempt uploads the files into a folder named by the job ID,
 * then calls LaunchTransaction to post metadata and open the browser. The job ID is cached in
 * prefered_job_id, so createPOF, every retry and HTTPBased share one ID until upload_job clears it
 * again.
 */
package com.bridevik.calendar.controllers;

import Calendar.UploadDialog;

import com.dordefen.shared.ftp.FTPAdapter;
import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.main.BaseFrame;
import com.bridevik.calendar.main.PrintingView;
import com.bridevik.calendar.util.CalendarHTTP;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.DebugFile;
import com.bridevik.framework.utils.POFSupport;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.StringPointer;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class JobUploadPrintController extends PDFPrintController
{
    /**
     * Cached job ID; while it is null, the next getJobID call creates a new one. upload_job clears
     * it so each upload run gets a fresh ID, while retries inside upload_attempt keep it.
     */
    String prefered_job_id = null;
    public JobUploadPrintController(Component parent, BaseFrame frame, PrintingView view, boolean is_server_app, File output_file)
    {
        super(parent, frame, view, is_server_app, output_file.getParentFile(), false, output_file, true, true);

        // The view is switched to remote printing for every job this controller handles.
        view.setPrintRemotely(true);

    }

    @Override
    public boolean DoImposition()
    { 
        return BaseFrame.kDoImposition;
    }


    /**
     * Writes the text from POFSupport.getPOF to <jobID>.pof in the folder of the application's XML
     * file; upload_attempt later looks for the same file name next to Environment.fXMLName. Any
     * write error is only logged, and the upload still goes ahead.
     */
    private void createPOF()
    {
        HashMap   hash = new HashMap();

        // Calling getJobID here fixes the cached ID before the upload, so the .pof name matches
        // the remote folder that upload_attempt creates.
        String jobID = getJobID();

        hash.put("JobID",            jobID);
        hash.put("ProductName",      frame.getProductName());
        hash.put("product_id",       frame.getProductID());
        hash.put("PagesInJob",       new Integer(0));

        String pof = POFSupport.getPOF(frame,hash);

        BufferedWriter out = null; 

        try
        {
            out = new BufferedWriter(new FileWriter(new File(frame.getApplication().GetXMLFileName().getParent(),jobID + ".pof")));
            out.write(pof);
            out.close();
        }
        catch (Exception x)
        {
            Debug.debug(x);
            // A throwing write skips the close at the end of the try block, so the writer is
            // closed here instead.
            try { if (out != null) out.close(); }
            catch (IOException oi) { Debug.debug(oi); }
        }           
    }

    protected void upload_job()
    {
        // Clearing the cache makes getJobID issue a new ID for this run, before createPOF and
        // upload_attempt use it.
        prefered_job_id = null;
        if (PrivateLabelManager.getInfoOnlyUpload())
        {
           createPOF();
        }
        try
        {
            // The dialog receives the combined length in bytes of the PDF and image files, for
            // example 2,000,000 + 50,000 = 2,050,000.
            long loadSize = Environment.fPDFName.length() + Environment.fJpegName.length();

            UploadDialog  d = new UploadDialog(frame, Environment.fPDFName, loadSize);
            d.setVisible(true);

            // Only status 1 starts an upload; for any other status the dialog is just disposed.
            if (d.GetStatus() == 1) 
            {
                upload_attempt(1);
            } 
            
            d.dispose();
            Utils.brief_pause();
        }
        catch (Exception x)
        {
            Debug.debug(x);
            // A null exception message is shown as "unknown", so the user always sees some reason.
            String msg = "Error in uploading (" + (x.getMessage() == null ? "unknown" : x.getMessage()) + ")";
            JOptionPane.showMessageDialog(parent, msg);
        }    

       
    }

    /**
     * Runs three diagnostic loops of N = 10 rounds against the configured FTP host on port 21 and
     * prints a success count for each. The first loop only connects, the second connects and logs
     * in, and the third also changes into the job folder and creates a new folder there. Each
     * round ends with a disconnect, so the single adapter can be reused.
     */
    public static void networkTests()
    {
        int N = 10;

        FTPAdapter adapter = FTPAdapter.factoryMethod();
        String host = PrivateLabelManager.getFTPHost();
 
        int succsess = 0, failed = 0;
        
        System.out.println("Connect Test"); 

        for(int i = 0; i < N; i++)
        {
	    try
	    {
                adapter.connect( host, 21);
                succsess++;
            }
	    catch(Exception x)
	    {
		System.out.println("Exception: " + x.getMessage()); 
                failed++;
            }
            finally
            {
                // The disconnect in finally runs after both successful and failed connects,
                // leaving the adapter closed for the next round.
                try {  adapter.disconnect(); } catch (Exception x) { System.out.println("Exception at disconect!!! : " + x.getMessage()); }
            }
        }   

        System.out.println("Connect Test: host = " + host + " (" + 21 + ")"); 
        System.out.println("Connect Test: succsess " + succsess + " out of " + N); 

        succsess = 0; failed = 0;
       
        System.out.println("Login Test"); 

        for(int i = 0; i < N; i++)
        {
	    try
	    {
                adapter.connect( host, 21);
                adapter.login(PrivateLabelManager.getFTPUser(), PrivateLabelManager.getFTPPassowrd());
                
                adapter.disconnect();

                succsess++;
            }
	    catch(Exception x)
	    {
		System.out.println("Exception: " + x.getMessage()); 
                failed++;
                try {  adapter.disconnect(); } catch (Exception x1) { System.out.println("Exception at disconect!!! : " + x1.getMessage()); }
            }
        }  
        // The report prints asterisks in place of the password.
        System.out.println("Login Test: host = " + host + " (" + 21 + ") " + PrivateLabelManager.getFTPUser() + " / " + "****"); 
        System.out.println("Login Test: succsess " + succsess + " out of " + N); 

        // rand is fixed for the whole run and each round appends its index, so rand 42 gives
        // folder names ending in 420 through 429.
        int rand = Utils.Random(1000);

        succsess = 0; failed = 0;
       
        System.out.println("Dir Test"); 

        for(int i = 0; i < N; i++)
        {
	    try
	    {
		String job_id = "bridevik_test_" + rand + i;    
                
                adapter.connect( host, 21);
                adapter.login(PrivateLabelManager.getFTPUser(), PrivateLabelManager.getFTPPassowrd());
                adapter.setTransferType(0);
                adapter.changeDirectory(PrivateLabelManager.getFTPJobDir());

                adapter.makeDirectory(job_id);
                adapter.changeDirectory(job_id);

                adapter.disconnect();

                succsess++;
            }
	    catch(Exception x)
	    {
		System.out.println("Exception: " + x.getMessage()); 
                failed++;
                try {  adapter.disconnect(); } catch (Exception x1) { System.out.println("Exception at disconect!!! : " + x1.getMessage()); }
            }
        } 

        System.out.println("Dir Test: host = " + host + " (" + 21 + ") " + PrivateLabelManager.getFTPUser() + " / " + "****" + " /  " + PrivateLabelManager.getFTPJobDir()); 
        System.out.println("Dir Test: succsess " + succsess + " out of " + N); 
    }



    /**
     * Creates the job ID lazily and caches it. When online IDs are enabled it asks the server
     * through CalendarHTTP; if the server returns null, the cache stays null and the next call
     * asks again. Otherwise it joins the frame's job prefix, a dash, the current milliseconds
     * minus a fixed offset, and Utils.Num2String of a random value below 9999 with width 4.
     */
    private String getJobID()
    {        
        if (prefered_job_id == null)
        {
            if (PrivateLabelManager.getJobIDOnline())
            {
                prefered_job_id = new CalendarHTTP().getJobID(frame.getJobTypeID(),frame.getProductID(),new StringPointer());
            }
            else
            {
                prefered_job_id = frame.getJobPrefix() + '-' + ((new Date()).getTime() - 1072224000000L) + Utils.Num2String(Utils.Random(9999),4);        
            }
        }

        return prefered_job_id;
    }


    /**
     * Makes one upload try. On failure it asks the user and may call itself with attempt + 1,
     * which reuses the cached job ID and adds a stack frame on each retry.
     */
    private void upload_attempt(int attempt)
    {
        String result = null;
        String job_id = getJobID();

        Vector filelist = new Vector(); // List of File
                
        // The files are uploaded in this order: the image file, then the .pof or the XML file,
        // then the temporary PDF.
        filelist.add(Environment.fJpegName);
        
        if (PrivateLabelManager.getInfoOnlyUpload())
            filelist.add(new File(Environment.fXMLName.getParentFile(),job_id + ".pof"));
        else
            filelist.add(Environment.fXMLName);

        filelist.add(Environment.fTempPDFFile);
        // The byte total becomes the progress monitor's maximum, and each file's length is added
        // to progress as the upload moves on.
        long total_size = 0;

        for(int i = 0; i < filelist.size(); i++)
        {
            total_size +=((File)(filelist.get(i))).length();
        }   

        FTPAdapter adapter = FTPAdapter.factoryMethod();

        SafeProgressMonitor  progressMonitor = new SafeProgressMonitor(parent, "In Progress", "", 0, (int)total_size); 
            
        // A delay of 0 asks the monitor to decide about showing itself right away instead of after
        // a delay.
        progressMonitor.setMillisToDecideToPopup(0);

        boolean upload_failed = false;

        try
	{
            Debug.debug("getProductID()", frame.getProductID());
            String host = "";    
            // With online IDs the host is looked up per job, and a null answer falls back to the
            // configured FTP host below.
            if ( PrivateLabelManager.getJobIDOnline())
                host = new CalendarHTTP().resolveJobToHost(job_id);
            else 
                host = PrivateLabelManager.getFTPHost();

            System.out.println("job_id: " + job_id);
            if (host == null)
            {           
                host = PrivateLabelManager.getFTPHost();                    
            }

            adapter.connect( host, 21);

            adapter.login(PrivateLabelManager.getFTPUser(), PrivateLabelManager.getFTPPassowrd());
            adapter.setTransferType(0);
            adapter.changeDirectory(PrivateLabelManager.getFTPJobDir());

            // a retry keeps the job ID, so its folder may already exist from the failed attempt
            adapter.makeDirectorySilent(job_id);
            adapter.changeDirectory(job_id);

            long stattime = System.currentTimeMillis();

            long	progress = 0;

            boolean canceled = false;

            // A false result from uploadFile counts as a cancel and stops the loop. progress
            // carries the bytes already sent, so after a 500-byte first file the second file
            // starts reporting at 500.
            for(int i = 0; i < filelist.size() && !canceled; i++)
            {
                File file = (File) filelist.get(i);

                Debug.debug("file[" + i + "]", file); 

                String remote_name = file.getName();

                // The temporary PDF is stored under output_file's name; every other file keeps its
                // local name.
                if (file.equals(Environment.fTempPDFFile))
                {                
                    remote_name = output_file.getName();
                }           
               
                canceled = !adapter.uploadFile(file, remote_name, progressMonitor, progress);

                progress += file.length();
            }

            // The completion call, usage report, success message and cart launch happen only when
            // no file upload was cancelled.
            if (!canceled)
            {            
                String  CompleteMsg = "msg";
                String  defdata = "defdata";

                adapter.SendUploadComplete(CompleteMsg,
                                    stattime,
                                    defdata);

                // A failure here is swallowed, so it cannot set upload_failed or trigger the retry
                // prompt.
                try
                {
                    File	fileTo = new DebugFile(Environment.fTempFolder,frame.getWindowTitle());	
                    adapter.uploadFile(fileTo, frame.getWindowTitle(), progressMonitor, progress);
                }
                catch (Exception e)
                {
                    // Ignore this;
                }

                result = job_id;

                CalendarHTTP  http = new CalendarHTTP();

                http.registerUsage(BridevikUtils.getUniqueUserID(),
                                   new Integer(1),
                                   new Integer(Environment.kVersion),
                                   PrivateLabelManager.getJobChannelID(), 
                                   PrivateLabelManager.getPartnerName(),
                                   "cartOpened",
                                   "" + frame.getProductID(), new StringPointer());
                
                
                
                // The monitor is closed before the message dialog appears; the finally block
                // closes it again.
                if (progressMonitor != null)
                    progressMonitor.close();
                    
                boolean infoOnly = PrivateLabelManager.getInfoOnlyUpload();
                
                String msg =  "Your order was created and uploaded successfully.\n\n"  
                            + "Ref: " + job_id + "\n\n";
                
                // In info-only mode the user sees only the reference and no cart is opened.
                if (!infoOnly)
                {
                    msg += "A web browser will now open to let you complete\n" +
                           "the order. This may take up to 30 seconds.\n\n" +
                           "Click Okay to open a web browser and complete the order.\n\n";
                }
                JOptionPane.showMessageDialog(parent, msg, " successful", JOptionPane.INFORMATION_MESSAGE);      
                if (!infoOnly)
                {
                    // LaunchTransaction returns an empty string when the metadata post fails, and
                    // FinalMessage receives that value as the url.
                    String url = LaunchTransaction(result,PrivateLabelManager.getShoppingCartURL());
                    FinalMessage(parent, result, url); 
                }
            }
        }
        catch (Exception x )
        {
		Debug.debug(x);
            upload_failed = true;
        }
        finally 
        {
            if (progressMonitor != null)
               progressMonitor.close();


            // Disconnect errors are only logged, so they do not change the outcome.
            try { if (adapter != null) adapter.disconnect(); } catch (Exception x1) { Debug.debug(x1); }
        }

        // Returns after a success, a cancel or an info-only upload.
        if (!upload_failed)
            return;

        // Whether the configuration enables a web-upload fallback decides between the two-button
        // and the three-button prompt.
        if (!PrivateLabelManager.getUseWebUploadOnFail())
        {
            String msg = "An error occurred while uploading the order files.\n\n" 
             + "Would you like to try again?\n\n" 
             + "For assistance, please contact " + PrivateLabelManager.getSupportEmail() + "\n\n" ;

            String options[] = { "Try Again" , "Cancel"};

            int option = JOptionPane.showOptionDialog(parent, msg, 
                                "Communication Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, 
                                options, options[0]);

            // Option 0 is "Try Again". Cancel, or closing the dialog (which returns -1), ends
            // without another attempt.
            if (option == 0)
            {
                upload_attempt(attempt + 1);
                return;
            }
        }
        else
        {
            String msg =  "An error occurred while uploading the order files.\n" + 
                      "Would you like to try again?\n\n" + 
                      "Select \"Try Again\" to try again. If  fails\n" + 
                      "again for a couple of times, you might need to try an\n" + 
                      "alternative method to transfer your files for printing.\n\n" + 
                      "Select \"Try Again\" to try again. Select \"Try Alternative Method\"\n" +
                      "for an alternative online method.\n\n"; 

            String options[] = { "Try Again" , "Try Alternative Method" , "Cancel"};

            int option = JOptionPane.showOptionDialog(parent, msg, 
                                    "Communication Error", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, 
                                    options, options[0]);
            if (option == 0)
            {
                upload_attempt(attempt + 1);
                return;
            }
            // Option 1 builds a package from the same file list, and if the frame returns a file,
            // opens the web upload page.
            if (option == 1)
            {
                msg = "First you will need to create a \"printing package\" and\n" + 
                "save it to your desktop or hard drive.\n\n" + 
                "You will be asked to select the location and the name of\n" + 
                "the package. Make sure to rememebr this location as you\n" + 
                "will use this package in a later stage.\n\n";  

                JOptionPane.showMessageDialog(parent, msg);

                File f = frame.CreateBrideVikPrintPackage(filelist);
                if (f != null)
                   HTTPBased(f);
            }
        }
    }

    /**
     * Opens the configured web upload page, or Environment.fAlternativeUploadURL when that is
     * null, through LaunchTransaction with the cached job ID.
     */
    public void HTTPBased(File file)
    {
        String param = "";

        if (file != null)
            param = "?file=" + file.getPath();

        String url = PrivateLabelManager.getWebUploadURL();

        if (url == null)
            url = Environment.fAlternativeUploadURL;

        LaunchTransaction(getJobID(),url);
    }




    /**
     * When the metadata cart is enabled, it first posts the frame's metadata with JobID and
     * product_id, and returns "" if that post fails. It then builds the cart URL and opens it in
     * the browser. After that it polls every 5 seconds, up to 15 times (about 75 seconds), until
     * the server reports that the cart opened.
     */
    private String  LaunchTransaction(String JobID, String url)
    {

        String shopping_cart_url = null; 

        if (PrivateLabelManager.UseMetaDataCart())
        {
            Map metadata = frame.getMetaData();
            metadata.put("JobID",JobID);
            metadata.put("product_id",frame.getProductID());

            Debug.dump("metadata",metadata);

            boolean yes_it_worked = new CalendarHTTP().sendJobMetadata(metadata);

            if (!yes_it_worked)
            {
                String msg = "Couldn't contact " + PrivateLabelManager.getPartnerName()  + " servers to complete order. \n" + 
                                    "Make sure you are connected to the Internet and try again.\n " + 
                                    "You can also email us at " + PrivateLabelManager.getSupportEmail() + ". \n" +
                                    "Make sure to refer Job ID =" + JobID;

                JOptionPane.showMessageDialog(parent, msg, "Network Error", JOptionPane.ERROR_MESSAGE);
                return "";
            }
        }

        shopping_cart_url = url;

        // A URL without '?' first gets "?ig1=ig", so every parameter added below can start with
        // '&'.
        if (shopping_cart_url.indexOf('?') < 0)
            shopping_cart_url += "?ig1=ig";

        shopping_cart_url = shopping_cart_url + "&job_id=" + JobID;
        // path repeats the job ID, which matches the remote folder name that upload_attempt
        // creates.
        shopping_cart_url = shopping_cart_url + "&path=" + JobID;
        shopping_cart_url = shopping_cart_url + "&fname=" + Environment.fPDFNameShort;
        shopping_cart_url = shopping_cart_url + "&no_xml=true";
        shopping_cart_url = shopping_cart_url + "&job_channel_id=" + PrivateLabelManager.getJobChannelID();
        shopping_cart_url = shopping_cart_url + "&pid=" + frame.getProductID();
        shopping_cart_url = shopping_cart_url + "&cor=" + (frame.isLandscape() ? "ls" : "pt");

        Porting.getPorting().openURL(shopping_cart_url); 

        for(int i = 0; i < 15; i++)
        {
            try { Thread.sleep(5000); } catch (Throwable x) { Debug.debug(x); }

            // For partner carts the loop returns after the first 5-second wait, without asking the
            // server.
            if (PrivateLabelManager.partnerShoppingCart())
                return shopping_cart_url;
            Boolean status =  new CalendarHTTP().hasShoppingCartOpened(JobID);
            if (status.booleanValue())
                 return shopping_cart_url;
        }

        // After 15 polls with no confirmation the user is warned, but the URL is still returned.
        JOptionPane.showMessageDialog(parent, "Couldn't open browser to pay for order.",  "Network Error", JOptionPane.ERROR_MESSAGE);
        return shopping_cart_url;
    }    


    @Override
    protected void post_process()
    {
        if (!is_server_app)
             upload_job();
        else
             frame.getApplication().printingCompleted();
 
    }

    @Override
    protected void post_cancel()
    {
        
    }

}
