package com.dordefen.shared.ftp;

import java.io.File;

/**
 * One thing FTPUploader sends: its content (as a file or as bytes) and where it goes.
 */
public interface UploadItem
{
  /** Text for logs and the upload summary. */
  public String getDescription();

  /** File name on the server. */
  public String getDestinationName();

  /** Folder on the server, "" for the current one. */
  public String getDestinationPath();

  /** The content as a local file, when preferBytesToFile is false. */
  public File getFile();

  /** The content as bytes, when preferBytesToFile is true. */
  public byte[] getBytes();

  public boolean preferBytesToFile();

  /** Called before the item is sent. */
  public void initialize();

  /** Called after the item was sent. */
  public void dispose();

  /** Number of bytes to send. */
  public long getLength();

  public void dump();
}
