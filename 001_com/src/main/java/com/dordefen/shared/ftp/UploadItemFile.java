/*
 * An UploadItem backed by a local file. Because preferBytesToFile is false, FTPUploader uploads it
 * through the adapter's file path. It has no setup or cleanup, and getBytes always returns null.
 */
package com.dordefen.shared.ftp;

import java.io.File;

public class UploadItemFile implements UploadItem
{
  private final String description;
  private final String dst_name;
  private final String dst_path;
  private final File file;

  public UploadItemFile(String description,
    String dst_name,
    String dst_path,
    File file)
  {
    this.description = description;
    this.dst_name = dst_name;
    this.dst_path = dst_path;
    this.file = file;
  }

  public String getDescription()
  {
    // The size is read from the file system on each call.
    return description + " (" + file.getPath() + ", " + file.length() + " bytes)";
  }

  public String getDestinationName()
  {
    return dst_name;
  }

  public String getDestinationPath()
  {
    return dst_path;
  }

  public File getFile()
  {
    return file;
  }

  public byte[] getBytes()
  {
    return null;
  }

  public boolean preferBytesToFile()
  {
    return false;
  }

  public void initialize() {
  }

  public void dispose()
  {
  }

  public long getLength()
  {
    // Read fresh on each call, and 0 if the file does not exist. FTPUploader calls it when
    // totalling bytes and again after the upload, so a file that changes in between gives
    // different values.
    return file.length();
  }

  public void dump()
  {
    System.out.println(getDescription());
  }
}
