/*
 * Wraps an edtFTPj FTPClient behind the FTPAdapter operations. These cover connecting, logging in,
 * changing and making directories, listing, deleting, downloading, and uploading with optional
 * resume of large inputs. Every operation uses the single ftp field, which is null until connect
 * succeeds and again after disconnect, so the public methods check it before use. connect, login,
 * setTransferType and changeDirectory store their arguments in fields. reconnect replays them in
 * that order to rebuild the same session. Uploads go through uploadSingleAttempt, which chooses
 * between appending and a fresh put and forwards byte counts to a ProgressListener.
 */
package com.dordefen.shared.ftp;

import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.ProgressListener;
import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPProgressMonitor;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Vector;

// PURPOSE:
//   to isolate the gallery library from third party interface
//   (enterprisedt or sunsoft or whatever)
//
public final class FTPAdapterEnterprise2 extends FTPAdapter
{

  public String getName() { return "Enterprise2"; }

  private static final boolean kUseProtocolLogging = false;

  public static final int kFtpBufferSize = 100000;

  protected static final int kFTPServerTimeoutWait = 5000;

  /**
   * Pause in milliseconds that reconnect takes between disconnecting and connecting again.
   */
  protected int getFTPServerTimeoutWait() { return kFTPServerTimeoutWait; }

  /**
   * Control timeout in milliseconds, passed to the client in connect and setDefaults.
   */
  private int ftpServerTimeout = 15000;

  private String host = null;
  private int port = 21;
  private String username = null;
  private String password = null;
  /**
   * -1 means setTransferType was never called; reconnect then keeps the binary type that
   * setDefaults sets.
   */
  private int transfer_type = -1;
  private FTPClient ftp = null;
  /**
   * Paths given to successful changeDirectory calls, with ".." popping the last one. Replaying
   * them in order from the login directory reaches the current directory.
   */
  private List chdir_history = new Vector();

  protected void increaseServerTimeout(int adjustment)
  {
    // The adjustment is in seconds: an adjustment of 10 turns 15000 ms into 25000 ms. The new
    // value only reaches the client at the next connect or setDefaults.
    ftpServerTimeout += (adjustment * 1000);
  }

  /**
   * reconnect must:
   *
   * <ul>
   * <li>preserve current transfer type
   * <li>replay current path.
   * </ul>
   */
  protected final void reconnect() throws Exception
  {
    //
    // a failed disconnect is logged and ignored
    //
    try {
      // disconnect clears ftp even when QUIT fails, and connect below needs that because it throws
      // while ftp is still set.
      disconnect();
      // Joining the current thread cannot end early by the thread dying, so this waits out the
      // full getFTPServerTimeoutWait() milliseconds (5000 here) before reconnecting.
      Thread.currentThread().join(getFTPServerTimeoutWait());
    }
    catch (Exception e) {
      Debug.debug("fail disconnect in  reconnect. " + e.getMessage());
    }


    if (FTPAdapter.verbose_debug_mode)
      Debug.debugTimeStamp("reconnect");

    // host, port, username and password are the values stored by the last connect and login calls.
    connect(host, port);
    login(username, password);
    // Reapplied after login because login's setDefaults resets the type to binary.
    if (transfer_type != -1)
      setTransferType(transfer_type);

    if (0 < chdir_history.size())
      Debug.debug("recovering path");

    for (int i=0; i < chdir_history.size(); i++)
    {
      String s = (String)chdir_history.get(i);
      System.out.println("doChangeDirectory(" + i + "): " + s);
      // doChangeDirectory is used instead of changeDirectory so the replayed paths are not added
      // to chdir_history a second time.
      doChangeDirectory(s);
    }
  }

  //-------------------------------------------------------------------
  // checks
  ///////////////////////////////////////////////////////////////////////////

  public final boolean isInitialized() { return ftp != null; }

  ///////////////////////////////////////////////////////////////////////////
  // connect
  ///////////////////////////////////////////////////////////////////////////

  private void setDefaults() throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.setDefaults: not connected");

    ftp.setTimeout(ftpServerTimeout);

    // Binary is the default after every login; setTransferType can switch to ASCII afterwards.
    ftp.setType(FTPTransferType.BINARY);

    System.out.println("\ttimeout: '" + ftp.getTimeout() + "'");
    System.out.println("FTP Connecting to: " + host);

    //
    // The FTP protocol defines two data connection modes: active and
    // passive. In active mode, the FTP client opens a port and listens
    // for a connection from the FTP server, which then transfers the
    // data. In passive mode, the client opens the data connection
    // to the server.
    //
    ftp.setConnectMode(FTPConnectMode.PASV);
  }

  ///////////////////////////////////////////////////////////////////////////
  // connect
  ///////////////////////////////////////////////////////////////////////////

  //
  // state:
  //   unconnected:
  //
  public final void connect(String host, int port) throws Exception
  {
    // Stored before the already-connected check so reconnect can reuse them.
    this.host = host;
    this.port = port;

    if (ftp != null)
      throw new Exception("FTPAdapterEnterprisedt.connect: Already connected");

    Debug.debug("ftp connecting", host);

    ftp = new FTPClient();

    ftp.setRemoteHost(host);
    ftp.setControlPort(port);

    ftp.setTimeout(ftpServerTimeout);

    //
    // state:
    //   connected
    //
    try {
      ftp.connect();
    }
    catch (Exception e) {
      // Resetting to null leaves the adapter unconnected, so connect can be tried again after a
      // failure.
      ftp = null;
      throw e;
    }
  }

  private PrintWriter fListener = null;

  public void setListener(PrintWriter listener)
  {
    fListener = listener;
  }

  public final void login(String username, String password)
      throws Exception
  {
    // Saved before the connection check so reconnect can log in again with the same credentials.
    this.username = username;
    this.password = password;

    //
    // error checking:
    //
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.login: not connected");

    ftp.login(username, password);

    doNOOP();

    setDefaults();

    doNOOP();
  }





  //---------------------------------------------------------------
  // 1. use default transfer mode
  ///////////////////////////////////////////////////////////////////////////

  public final void setTransferType(int type) throws Exception
  {
    // Recorded before the connection and value checks, so reconnect reapplies whatever type was
    // last requested.
    this.transfer_type = type;

    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.setTransferType: not connected");

    switch(type)
    {
    // Only 0 (binary) and 1 (ASCII) are accepted; any other value throws.
    case 0: // binary
      ftp.setType(FTPTransferType.BINARY);
      break;
    case 1: // ascii
      ftp.setType(FTPTransferType.ASCII);
      break;
    default:
      throw new Exception("FTPAdapterEnterprisedt.setTransferType: unknown transfer type");
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // directories:
  ///////////////////////////////////////////////////////////////////////////

  public final void changeDirectory(String path) throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.changeDirectory: not connected");

    if (chdir_debug)
      Debug.debug("changeDirectory", path);

    // The history is updated only after chdir succeeds, so a rejected path is never replayed.
    doChangeDirectory(path);

    // "." is not recorded. ".." removes the last entry, so [a, b] becomes [a]. With an empty
    // history, ".." is recorded like any other path.
    if (!path.equals("."))
    {
      if (path.equals("..") && chdir_history.size() > 0)
        chdir_history.remove(chdir_history.size()-1);
      else
        chdir_history.add(path);
    }

    if (chdir_debug)
    {
      Debug.debug("changeDirectory new chdir_history", chdir_history);
      Debug.dumpStack(8);
    }
  }

  /**
   * Changes directory without touching chdir_history; reconnect uses it to replay the history.
   */
  private void doChangeDirectory(String path) throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.changeDirectory: not connected");
    ftp.chdir(path);
  }

  public final boolean makeDirectory(String path) throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.makeDirectory: not connected");

    ftp.mkdir(path);
    return true;
  }

  /**
   * Turns any failure into false instead of an exception, so callers can ask for a directory that
   * may already exist.
   */
  public final boolean makeDirectorySilent(String path) throws Exception
  {
    try {
      return makeDirectory(path);
    }
    catch (Exception e) {
      return false;
    }
  }

  public final boolean removeDirectory(String path) throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.removeDirectory: not connected");

    ftp.rmdir(path);
    return true;
  }

  public final boolean renameFile(String old_path, String new_path)
      throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.renameFile: not connected");

    ftp.rename(old_path, new_path);
    return true;
  }

  public final boolean deleteFile(String path) throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.deleteFile: not connected");

    ftp.delete(path);
    return true;
  }

  /**
   * Same pattern as makeDirectorySilent. uploadSingleAttempt uses it to clear the destination,
   * where a missing file is not an error.
   */
  public final boolean deleteFileSilent(String path) throws Exception
  {
    try {
      return deleteFile(path);
    }
    catch (Exception e) {
      return false;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // disconnect:
  ///////////////////////////////////////////////////////////////////////////

  public final void disconnect() throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.disconnect: not connected");

    //
    // the finally guarantees that ftp == null anyway
    //
    try {
      ftp.quit();
    }
    finally {
      // Cleared even if quit throws, so isInitialized reports false and connect can run again.
      ftp = null;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // download:
  ///////////////////////////////////////////////////////////////////////////

  public boolean getSimple(File dst_file, String src_path)
      throws Exception
  {
    if (ftp == null)
      throw new Exception("not connected");

    OutputStream os = null;
    try {
      // The local file is created or truncated before the download starts; the finally block
      // closes the stream if getAttempt throws.
      os = new BufferedOutputStream(new FileOutputStream(dst_file));
      return getAttempt(os, src_path);
    }
    finally {
      if (os != null)
        os.close();
    }
  }

  private final boolean getAttempt(OutputStream os, String src_path)
      throws Exception
  {
    // Writes the remote file's bytes into os.
    ftp.get(os, src_path);
    os.close();
    return true;
  }



  ///////////////////////////////////////////////////////////////////////////
  // upload
  ///////////////////////////////////////////////////////////////////////////

  final public boolean uploadSimple(byte[] buf, String target, boolean resume)
      throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.upload 1: not connected");

    ByteArrayInputStream input = new ByteArrayInputStream(buf);

    // No progress listener and a base of -1. Resume is only considered when buf holds at least
    // 1,000,000 bytes.
    boolean result =
      uploadSingleAttempt(input, target, buf.length, resume, null, -1);

    input.close();

    return result;
  }


  //
  // main entry point
  //
  protected final boolean uploadInputStream(InputStream src,
    String dst_path,
    long input_length,
    boolean resume_if_possible,
    ProgressListener progress,
    long current)
        throws Exception
  {
    return uploadSingleAttempt(src,
                               dst_path,
                               input_length,
                               resume_if_possible,
                               progress,
                               current);
  }

  ///////////////////////////////////////////////////////////////////////////
  // list
  ///////////////////////////////////////////////////////////////////////////

  public Vector list() throws Exception
  {
    if (ftp == null)
      throw new Exception("not connected");

    try {
      FTPFile[] entries = ftp.dirDetails(".");
      // An empty listing yields null, not an empty Vector, so callers must check for null.
      if (entries == null || entries.length == 0)
        return null;

      Vector result = new Vector();
      for (int i=0; i < entries.length; i++)
      {
        FTPFile f = entries[i];
        String name = f.getName();
        if (name.equals(".") || name.equals(".."))
          continue;
        // Links are reported as folders.
        if (f.isDir() || f.isLink())
          result.add(new RemoteFolder(f.getName()));
        else
          result.add(new RemoteFile(f.getName(), f.size(), f.lastModified()));
      }

      return result;
    }
    catch (FTPException e)
    {
      throw e;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // checks for "dst_file" and returns length or -1 for problem
  // implementation does:
  // 1. dirDetails to get remote file size
  // returns -1 when:
  // 1. no entries are listed for the file
  // 1. caught FTPException with reply code 550 or 450 or message ending in "No such file or directory."
  // throws exception when:
  // 1. caught FTPException with another reply
  // 1. other problems
  ///////////////////////////////////////////////////////////////////////////

  public final long getRemoteFileLength(String dst_file) throws Exception
  {
    if (ftp == null)
      throw new Exception("FTPAdapterEnterprisedt.upload 1: not connected");

    try {
      FTPFile[] entries = ftp.dirDetails(dst_file);
      if (entries == null || entries.length == 0)
        return -1;
      System.out.println("trying to resume: '" + dst_file + "'");
      // The size of the first listed entry is taken. A zero-length remote file returns 0, which
      // uploadSingleAttempt treats like a missing one.
      long remote_length = entries[0].size();
      System.out.println("'" + entries[0].getName() +
                         "' has size " + entries[0].size());
      return remote_length;
    }
    catch (FTPException e) {
      //
      // caught FTPException... "No such file or directory."
      //
      System.out.println("xxx. e.getMessage(): '" + e.getMessage() + "'");
      // A missing file is recognised by the reply code 550 or 450 (file unavailable, as some
      // servers answer a listing of it) or by this message ending.
      if (e.getReplyCode() == 550 || e.getReplyCode() == 450 || e.getMessage().endsWith("No such file or directory."))
        return -1;
      Debug.debug(e);
      throw e;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // uploads "is" to "file", resuming a partial remote copy of large
  // inputs when one exists
  ///////////////////////////////////////////////////////////////////////////

  private final boolean uploadSingleAttempt(InputStream is,
    String file,
    long input_length,
    boolean append_request,
    ProgressListener progress,
    long current)
       throws Exception
  {
    boolean actually_append = append_request;
    if (actually_append)
    {
      long append_threshold = 1000000L;
      // Resume needs both the request and an input of at least 1,000,000 bytes. A 500,000-byte
      // input is always uploaded whole.
      if (input_length < append_threshold)
        actually_append = false;
    }

    //
    // resume, starting at remote_length
    //
    boolean append = false;
    BufferedInputStream bis = new BufferedInputStream(is);
    int file_progress = 0;

    if (actually_append)
    {
      System.out.println("resume_if_possible true");
      // -1 when the remote file is missing.
      long remote_size = getRemoteFileLength(file);
      System.out.println("resume_if_possible input_length: " + input_length);

      // Resumes only when the remote copy is non-empty and not longer than the input. Example:
      // input 2,000,000 and remote 400,000 means skip the first 400,000 local bytes, raise the
      // progress base by 400,000 and append the other 1,600,000.
      if (remote_size > 0L && remote_size <= input_length)
      {
        System.out.println("resume_if_possible 3");
        System.out.println("resume_if_possible remote_size: " + remote_size);
        long skipped = 0;
        while (skipped < remote_size)
        {
          // skip may return zero before the end. Reading one byte tells end of stream (which
          // throws) apart from a stall, and that byte counts as skipped.
          long n = bis.skip(remote_size - skipped);
          if (n <= 0)
          {
            if (bis.read() < 0)
              throw new Exception("FTPAdapterEnterprisedt.upload: input shorter than remote file");
            n = 1;
          }
          skipped += n;
        }
        System.out.println("resume_if_possible skipped: " + skipped);
        System.out.println("resume_if_possible input_length: " + input_length);
        // current becomes the progress base, so the listener's totals include bytes already on the
        // server.
        current += remote_size;
        file_progress += remote_size;

        int bytes_remaining = (int)(input_length - file_progress);
        System.out.println("bytes_remaining: " + bytes_remaining);
        append = true;
      }
    }


    //
    // when not resuming, remove any existing destination file first
    //
    if (!append)
    {
      // Not appending, so any existing file is removed first; a failed delete is ignored.
      deleteFileSilent(file);
      doNOOP();
    }

    // The anonymous monitor can only capture final locals, so the flag lives in an array element
    // it can change.
    final boolean[] any_bytes_written = new boolean[] { false };


    final ProgressListener fProgressListener = progress;
    final long fProgressBase = current;


    //
    // report progress and cancel the transfer when the listener asks for it
    //
    ftp.setProgressMonitor(new FTPProgressMonitor()
    {
      boolean cancelled = false;
      public void bytesTransferred(long count)
      {
        if (count > 0)
          any_bytes_written[0] |= true;

        if (fProgressListener != null) {
          // Each count from the client is reported offset by the progress base.
          boolean cancel = fProgressListener.updateProgress(fProgressBase + count);
          // The listener may keep returning true, but cancelTransfer is called at most once.
          if (cancel && !cancelled) {
            ftp.cancelTransfer();
            cancelled = true;
          }
        }
      }
    });

    try {
      // With append true the server continues the remote file from its end.
      ftp.put(bis, file, append);
    }
    catch (Exception e) {

      System.out.println("Exception detected during/after transfer.  any_bytes_written: " + any_bytes_written[0]);
      throw e;
    }
    finally {
      // Removed in finally so later commands on the same client do not report to this upload's
      // listener.
      ftp.setProgressMonitor(null);
    }

    //
    // cleanup
    //
    is.close();

    return true;
  }


  protected void doNOOP() throws Exception
  {
    ftp.noOperation();
  }

  ///////////////////////////////////////////////////////////////////////////
  // getPath
  ///////////////////////////////////////////////////////////////////////////

  public String getPath() throws Exception
  {
    //
    // the directory is the quoted part of the PWD reply
    //
    String reply = ftp.quote("PWD", new String[] { "257" });
    // Sends PWD and accepts only reply code 257.
    if (reply == null)
      throw new Exception("PWD: null reply");

    // The directory is the text between the first two double quotes. For the reply 257 "/pub/x" is
    // current directory, the result is /pub/x.
    int index = reply.indexOf("\"");
    if (index < 0)
      throw new Exception("PWD: strange reply'" + reply + "'");
    String dir = reply.substring(index+1);

    index = dir.indexOf("\"");
    if (index < 0)
      throw new Exception("PWD: strange reply'" + reply + "'");
    dir = dir.substring(0, index);

    return dir;
  }


  public Vector dir() throws Exception
  {
    // Unlike list, this keeps "." and ".." and returns an empty Vector for an empty listing.
    // ListItem's flag is true for plain files and false for folders and links.
    FTPFile[] ff = ftp.dirDetails(".");
    Vector result = new Vector();
    for (int i=0; i<ff.length; i++)
    {
      FTPFile ftp_file = ff[i];
      result.add(new ListItem(ftp_file.getName(),
                              !(ftp_file.isDir() || ftp_file.isLink())));
    }
    return result;
  }

  public void createEmptyFile(String s) throws Exception
  {
    // Putting a zero-length array creates the remote file s, or empties it if it exists.
    ftp.put(new byte[] {}, s);
  }


}  // end class
