/*
 * An UploadItem whose content is an in-memory byte array. Because preferBytesToFile is true,
 * FTPUploader uploads it through the adapter's byte-array path; the manifest is built this way.
 * Length and description come from the array, and initialize and dispose do nothing.
 */
package com.dordefen.shared.ftp;

import java.io.File;

public class UploadItemByteArray implements UploadItem
{
  private final String description;
  private final String dst_name;
  private final String dst_path;
  private final byte[] bytes;

  public UploadItemByteArray(String description,
    String dst_name,
    String dst_path,
    byte[] bytes)
  {
    this.description = description;
    this.dst_name = dst_name;
    this.dst_path = dst_path;
    this.bytes = bytes;
  }

  public String getDescription()
  {
    // For example "manifest (120 bytes)" for a 120-byte manifest.
    return description + " (" + bytes.length + " bytes)";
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
    // Always null; the content is only available through getBytes.
    return null;
  }

  public byte[] getBytes()
  {
    return bytes;
  }

  public boolean preferBytesToFile()
  {
    return true;
  }

  public void initialize() {
  }

  public void dispose()
  {
  }

  public long getLength()
  {
    return bytes.length;
  }

  public void dump()
  {
    System.out.println(getDescription());
  }
}
