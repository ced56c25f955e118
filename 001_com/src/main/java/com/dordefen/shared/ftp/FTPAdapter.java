package com.dordefen.shared.ftp;

import com.dordefen.shared.swing.SafeProgressMonitor;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.ProgressListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An FTP session: connect, log in, move between folders and send files, with progress shown on a
 * SafeProgressMonitor that can cancel the transfer. factoryMethod picks the implementation.
 */
public abstract class FTPAdapter
{
  /** Implementation over the edtFTPj client. */
  public static final int kEnterprise2 = 2;

  /** Extra logging of reconnects. */
  public static boolean verbose_debug_mode = false;

  /** Logs every change of folder with the caller's stack. */
  protected boolean chdir_debug = false;

  /** Suffix of the name a file is sent under before it is renamed to its real name. */
  private static final String kTempSuffix = ".part";

  /** Name of the file SendUploadComplete writes. */
  private static final String kCompleteFileName = "upload_complete.txt";

  /** One entry of a folder listing: its name, and whether it is a plain file. */
  public static class ListItem
  {
    public final String name;
    public final boolean isFile;

    public ListItem(String name, boolean isFile)
    {
      this.name = name;
      this.isFile = isFile;
    }

    public String toString()
    {
      return name;
    }
  }

  /** The default implementation. */
  public static FTPAdapter factoryMethod()
  {
    return factoryMethod(kEnterprise2);
  }

  /** The implementation of the given kind; kEnterprise2 is the only one. */
  public static FTPAdapter factoryMethod(int kind)
  {
    switch (kind)
    {
    case kEnterprise2:
      return new FTPAdapterEnterprise2();
    default:
      throw new IllegalArgumentException("unknown FTP adapter: " + kind);
    }
  }

  public void setChdirDebug(boolean chdir_debug)
  {
    this.chdir_debug = chdir_debug;
  }

  public abstract void connect(String host, int port) throws Exception;
  public abstract void login(String username, String password) throws Exception;
  /** 0 binary, 1 ASCII. */
  public abstract void setTransferType(int type) throws Exception;
  public abstract void changeDirectory(String path) throws Exception;
  public abstract boolean makeDirectory(String path) throws Exception;
  /** Creates the folder; false instead of an exception when it cannot. */
  public abstract boolean makeDirectorySilent(String path) throws Exception;
  public abstract boolean renameFile(String old_path, String new_path) throws Exception;
  public abstract boolean deleteFile(String path) throws Exception;
  /** Deletes the file; false instead of an exception when it cannot. */
  public abstract boolean deleteFileSilent(String path) throws Exception;
  public abstract void disconnect() throws Exception;
  /** Size of the remote file, or -1 when it does not exist. */
  public abstract long getRemoteFileLength(String path) throws Exception;
  public abstract boolean uploadSimple(byte[] buf, String target, boolean resume) throws Exception;

  /**
   * Sends the stream to dst_path in the current folder. progress (may be null) is told the bytes
   * sent so far plus current, and can cancel the transfer.
   */
  protected abstract boolean uploadInputStream(InputStream src,
    String dst_path,
    long input_length,
    boolean resume_if_possible,
    ProgressListener progress,
    long current) throws Exception;

  /** Sends the bytes as the named file, replacing it. */
  public boolean uploadSimple(byte[] buf, String target) throws Exception
  {
    return uploadSimple(buf, target, false);
  }

  /** Reports progress to the monitor and remembers whether the user cancelled. */
  private static class MonitorListener implements ProgressListener
  {
    private final SafeProgressMonitor monitor;
    boolean cancelled = false;

    MonitorListener(SafeProgressMonitor monitor)
    {
      this.monitor = monitor;
    }

    public boolean updateProgress(long current)
    {
      if (monitor == null)
        return false;
      monitor.UpdateProgress(current);
      if (monitor.isCanceled())
        cancelled = true;
      return cancelled;
    }
  }

  /**
   * Sends the stream as the named file. Returns false when the user cancelled on the monitor
   * (which may be null); progress shown is current plus the bytes sent.
   */
  public boolean uploasStream(InputStream in, long size, String name, SafeProgressMonitor monitor, long current)
      throws Exception
  {
    MonitorListener listener = new MonitorListener(monitor);
    try {
      uploadInputStream(in, name, size, false, listener, current);
    }
    finally {
      in.close();
    }
    return !listener.cancelled;
  }

  /** Sends the local file under the remote name; false when the user cancelled. */
  public boolean uploadFile(File file, String name, SafeProgressMonitor monitor, long current)
      throws Exception
  {
    InputStream in = new BufferedInputStream(new FileInputStream(file));
    return uploasStream(in, file.length(), name, monitor, current);
  }

  /**
   * Sends the local file under a temporary name and renames it once complete, so the server
   * never sees a partial file under the real name. False when the user cancelled; the partial
   * file is then removed.
   */
  public boolean uploadFileUsingTempFile(File file, String name, SafeProgressMonitor monitor, long current)
      throws Exception
  {
    InputStream in = new BufferedInputStream(new FileInputStream(file));
    return uploadUsingTempFile(in, file.length(), name, monitor, current);
  }

  /** As uploadFileUsingTempFile, for content held in memory. */
  public boolean uploadByteArrayUsingTempFile(byte[] bytes, String name, SafeProgressMonitor monitor, long current)
      throws Exception
  {
    return uploadUsingTempFile(new ByteArrayInputStream(bytes), bytes.length, name, monitor, current);
  }

  private boolean uploadUsingTempFile(InputStream in, long size, String name, SafeProgressMonitor monitor, long current)
      throws Exception
  {
    String temp = name + kTempSuffix;
    if (!uploasStream(in, size, temp, monitor, current))
    {
      deleteFileSilent(temp);
      return false;
    }
    deleteFileSilent(name);
    renameFile(temp, name);
    return true;
  }

  /**
   * Marks the upload in the current folder as complete by writing a text file that names the
   * upload, when it started and ended, how long it took, and the given details.
   */
  public void SendUploadComplete(String message, long starttime, String info) throws Exception
  {
    long now = System.currentTimeMillis();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String linebreak = "\r\n";
    StringBuffer sb = new StringBuffer();
    sb.append("upload: " + message + linebreak);
    sb.append("started: " + format.format(new Date(starttime)) + linebreak);
    sb.append("finished: " + format.format(new Date(now)) + linebreak);
    sb.append("seconds: " + ((now - starttime) / 1000L) + linebreak);
    if (info != null && info.length() > 0)
      sb.append(info + linebreak);
    Debug.debug("SendUploadComplete", message);
    if (!uploadByteArrayUsingTempFile(sb.toString().getBytes("UTF-8"), kCompleteFileName, null, 0))
      throw new Exception("upload complete marker not sent");
  }
}
