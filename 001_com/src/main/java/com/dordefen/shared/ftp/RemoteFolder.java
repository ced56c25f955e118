/*
 * Marks a named remote entry as a folder; list uses it for both directories and links.
 */
package com.dordefen.shared.ftp;

public class RemoteFolder extends RemoteObject
{
  public RemoteFolder(String name)
  {
    super(name);
  }

  public final boolean isFile() { return false; }
  public final boolean isFolder() { return true; }
}
