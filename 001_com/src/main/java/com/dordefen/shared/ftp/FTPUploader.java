/*
 * Uploads a Vector of UploadItems through an FTPAdapter, first adding a manifest item that lists
 * them, and reports progress per file or per byte. upload runs upload_attempt inside a retry loop.
 * Each attempt takes items from the front of the shared list, moves the remote working directory
 * to the item's path with updatePath, uploads the item, and removes it only when it finishes. A
 * retry after an exception therefore continues with the item that failed. last_path carries the
 * current remote directory across items and attempts; at the end it is used to return to the
 * starting directory before the upload-complete notice goes out.
 */
package com.dordefen.shared.ftp;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyDateFormat;
import com.dordefen.shared.util.ResultConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

// ---------------------------------------------------------------------------
// uploads a list of UploadItems, preceded by a manifest file, retrying
// after failed attempts.
// ---------------------------------------------------------------------------
public class FTPUploader implements ResultConstants
{

  private final FTPAdapter adapter;
  private final Vector items;
  private final SafeProgressMonitor monitor;

  /**
   * Bytes of finished items, used as the progress base for the next item.
   */
  private long sucessful = 0;
  /**
   * Number of finished items, which is the progress value in per-file mode.
   */
  private long count = 0;

  private final boolean count_files_not_bytes;

  ////////////////////////////////////////////////////////////////////////////
  // constructor
  ////////////////////////////////////////////////////////////////////////////

  public FTPUploader(FTPAdapter adapter,
    Vector items,
    SafeProgressMonitor monitor,
    boolean count_files_not_bytes)
  {
    this.adapter = adapter;
    this.items = items;
    this.monitor = monitor;
    this.count_files_not_bytes = count_files_not_bytes;
  }

  ////////////////////////////////////////////////////////////////////////////
  // upload
  ////////////////////////////////////////////////////////////////////////////

  public int upload()
  {
    //
    // retry loop
    //
    int attempts = 0;
    // attempts is checked before each try and raised after each exception. At most six attempts
    // run, with a 60-second pause before every retry.
    final int kMAX_ATTEMPTS = 5;

    long starttime = System.currentTimeMillis();

    //
    // put the summary file at the top of the list so that it is
    // uploaded first
    //
    // The caller's Vector is changed: the manifest is inserted at the front and items are removed
    // as they finish. The maximum set below includes the manifest.
    items.add(0, getSummaryFile());

    // Per-file mode counts the manifest too: 3 caller items give a maximum of 4.
    if (count_files_not_bytes)
    {
      if (monitor != null)
        monitor.setMaximum(items.size());
    }
    else
    {
      long total = 0;
      for (int i=0; i < items.size(); i++)
      {
        total += ((UploadItem)items.get(i)).getLength();
      }
      if (monitor != null)
        monitor.setMaximum((int) Math.min(Integer.MAX_VALUE, total));
    }


    while (items.size() > 0)
    {
      if (attempts > kMAX_ATTEMPTS) {
        return kResultTooManyRetries;
      }
      if (attempts > 0)
      {
        try {
          Debug.debug("FTPUploader reset pause");
          final int kSLEEP_INTERVAL = 60 * 1000;
          Thread.sleep(kSLEEP_INTERVAL);
        }
        catch (InterruptedException ex) {
          System.out.println(ex.getMessage());
          ex.printStackTrace();
          Thread.currentThread().interrupt();
          return kResultFailure;
        }
      }
      try
      {
        // false means an item was cancelled, which ends the whole upload with failure and no
        // retry.
        if (upload_attempt() == true)
          continue;
        else
          return kResultFailure;
      }
      catch (Exception e) {
        System.out.println("FTPUploader: " + e.getMessage());
        e.printStackTrace();
        // The failed item is still at the front of items, so the next attempt starts with it.
        attempts++;
      }
    }

    try
    {
      //
      // return to the starting directory
      //
      updatePath(last_path, "");

      // Runs only once every item, including the manifest, has been uploaded.
      adapter.SendUploadComplete("gallery",
        starttime,
        getSummaryInfo());
    }
    catch (Exception e) {
      System.out.println("FTPUploader: " + e.getMessage());
      e.printStackTrace();
      return kResultFailure;
    }

    //
    // when we're here, we know that upload was succesful
    //
    return kResultSuccess;
  }


  /**
   * Remote directory of the last item uploaded; null before the first item, and kept across
   * retries.
   */
  private String last_path = null;

  //
  // uploads and removes items from the front of the list until none
  // remain; returns false when an upload is cancelled
  //
  private boolean upload_attempt() throws Exception
  {
    while (items.size() > 0)
    {
      //
      // try to garbage collect and finalize leftover temp files.
      //
      try {
        final int kSLEEP_INTERVAL = 25;
        Thread.sleep(kSLEEP_INTERVAL);
        System.gc();
        Thread.sleep(kSLEEP_INTERVAL);
        System.runFinalization();
        Thread.sleep(kSLEEP_INTERVAL);
      }
      catch (InterruptedException ex) {
        System.out.println("gc: " + ex.getMessage());
        ex.printStackTrace();
        Thread.currentThread().interrupt();
        return false;
      }

      UploadItem item = (UploadItem)items.get(0);
      if (!upload_item(item))
        return false;

      // Added only after success, so the next item's progress base covers exactly the finished
      // items.
      sucessful += item.getLength();
      count++;

      if (count_files_not_bytes)
      {
        if (monitor != null)
          monitor.UpdateProgress(count);
      }


      // Removed only after its upload, so a retry resumes with this item.
      items.removeElementAt(0);
    }

    //
    // successful upload complete
    //
    return true;
  }

  //
  // this procedure:
  //   initializes the item
  //   moves to the item's destination path
  //   uploads the item's bytes or file
  //   disposes of the item
  //
  private boolean upload_item(UploadItem item) throws Exception
  {
    item.initialize();

    SafeProgressMonitor pm = monitor;

    System.out.println("\t" + count + ": " + item.getDescription());
    String dst_leaf = item.getDestinationName();
    String dst_path = item.getDestinationPath();

    System.out.println("\t" + count + ": " + item.getDescription() + " '" + dst_leaf + "'");

    // The directory changes only when this item's path differs from the previous item's.
    if (!dst_path.equals(last_path))
      updatePath(last_path, dst_path);

    last_path = dst_path;


    boolean cancelled = false;

    // Byte items go through the adapter's byte-array path, others through its file path. A false
    // return from either counts as a cancel. The monitor is passed only in byte mode.
    if (item.preferBytesToFile())
    {
      cancelled =
        !adapter.uploadByteArrayUsingTempFile(item.getBytes(),
          dst_leaf,
          (count_files_not_bytes)
            ? null
            : pm,
          sucessful);
    }
    else {
      cancelled =
        !adapter.uploadFileUsingTempFile(item.getFile(),
          dst_leaf,
          (count_files_not_bytes)
            ? null
            : pm,
          sucessful);
    }

    if (cancelled)
      return false;

    // Reached only for uploaded items; a cancelled item is not disposed.
    item.dispose();

    return true;
  }


  //
  // exploded:
  //
  private Vector explodePath(String path)
  {
    // "a/b" gives [a, b], and "/a//b/" gives ["/", a, b] because empty segments are dropped. null
    // and "" give an empty Vector.
    Vector result = new Vector();

    //
    // support for null...
    //
    if (path == null)
      return result;

    //
    // match '/' at the beginning
    //
    if (path.length() > 0 && path.charAt(0) == '/') {
      // A leading slash becomes its own first element, so absolute and relative paths never share
      // a first element.
      result.add("/");
      path = path.substring(1);
    }


    while (path.length() > 0)
    {
      int index = path.indexOf('/');
      if (index < 0) {
        result.add(path);
        path = "";
        continue;
      }
      String dir = path.substring(0, index);
      if (dir.length() > 0)
        result.add(dir);
      path = path.substring(index+1);
    }

    return result;
  }

  ///////////////////////////////////////////////////////////////////////////
  // updatePath
  ///////////////////////////////////////////////////////////////////////////

  private void updatePath(String last_path, String path) throws Exception
  {

    //
    // support for both null
    //
    if (last_path == null && path == null)
      return;

    //
    // support for both non-null but equal
    //
    if (last_path != null && path != null && last_path.equals(path))
      return;

    //
    // trap mixing relative and absolute here
    //
    boolean before_absolute =
      !(null == last_path) && last_path.length() > 0 && last_path.charAt(0) == '/';
    boolean after_absolute =
      !(null == path) && path.length() > 0 && path.charAt(0) == '/';

    // null and "" (the starting directory, e.g. the manifest's path) go with either kind.
    if (before_absolute != after_absolute &&
        !(null == last_path || last_path.length() == 0) && !(null == path || path.length() == 0))
      throw new Exception("All paths must be absolute or relative; no mixing and matching.  (last: '" +
        last_path + "', current: '" + path + "')");

    // Example from "a/b/c" to "a/d": the common "a" is dropped, leaving before [b, c] and after
    // [d]. That means two ".." moves, then make and enter d. From "a/b" to "" it is just two "..".
    Vector before = explodePath(last_path);
    Vector after = explodePath(path);

    while (before.size() > 0 &&
           after.size() > 0 &&
           before.get(0).equals(after.get(0)))
    {
      before.removeElementAt(0);
      after.removeElementAt(0);
    }

    //
    // shredding part:
    // cd's back up
    //
    for (int i = before.size()-1; i >= 0; i--)
    {
      String dir = (String)before.get(i);
      System.out.println("updatePath up: '" + dir + "'");
      // Each ".." also pops the adapter's chdir_history, keeping it in step with these moves.
      adapter.changeDirectory("..");
    }

    for (int i = 0; i < after.size(); i++)
    {
      String dir = (String)after.get(i);
      System.out.println("updatePath down: '" + dir + "'");
      // Creating first makes missing directories; a failure, such as one that already exists, is
      // ignored before the chdir.
      adapter.makeDirectorySilent(dir);
      adapter.changeDirectory(dir);
    }
  }

  ///////////////////////////////////////////////////////////////////////////

  public interface Listener {
    String getSummaryFileInfo();
  }

  private Listener listener = null;

  /**
   * Returns "" when no listener is set or it returns null.
   */
  private String getSummaryInfo()
  {
    if (listener != null)
    {
      String s = listener.getSummaryFileInfo();
      if (s != null)
        return s;
    }
    return "";
  }

  private UploadItem getSummaryFile()
  {
    // Built before the manifest is inserted, so the list numbers only the caller's items, starting
    // at 0.
    StringBuffer sb = new StringBuffer();
    final String linebreak = "\r\n";

    sb.append(linebreak);
    sb.append("Now: " + (new MyDateFormat()).getDateTime() + linebreak);
    sb.append(linebreak);
    sb.append("uploading:" + linebreak);
    for (int i=0; i < items.size(); i++)
    {
      UploadItem item = (UploadItem)items.get(i);
      sb.append("\t" + i + ": " + item.getDescription() + linebreak);
    }
    sb.append(linebreak);
    sb.append(getSummaryInfo());
    sb.append(linebreak);

    // Encoded with the platform's default charset.
    byte[] bytes = sb.toString().getBytes();

    final String kSummaryExt = ".txt";
    // kk is the hour of day from 1 to 24. The name has the form
    // manifest.<yyyy.MM.dd.kk.mm.ss>.txt.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd.kk.mm.ss");
    String datetime = formatter.format(new Date()).toLowerCase();
    String filename = "manifest." + datetime + kSummaryExt;

    // The empty destination path is the starting directory. For the first item, updatePath with
    // last_path null and "" finds both paths empty and changes nothing.
    return new UploadItemByteArray("manifest",
      filename,
      "",
      bytes);
  }

  public void setListener(Listener listener)
  {
    this.listener = listener;
  }

} // end class
