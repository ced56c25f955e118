/*
 * Holds the name, size and modification time of a remote plain file, as list builds it from FTP
 * directory details. isFile is true and isFolder false.
 */
package com.dordefen.shared.ftp;

import java.util.Date;

public class RemoteFile extends RemoteObject
{
  public final long size;
  public final long modtime;

  public RemoteFile(String name, long size, long modtime)
  {
    super(name);
    this.size = size;
    this.modtime = modtime;
  }

  public RemoteFile(String name, long size, Date modtime)
  {
    // A null date is stored as a modtime of -1; otherwise it is milliseconds since the epoch.
    this(name, size, (modtime == null) ? -1 : modtime.getTime());
  }

  public final boolean isFile() { return true; }
  public final boolean isFolder() { return false; }
}
