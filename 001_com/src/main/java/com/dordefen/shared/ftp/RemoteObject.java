package com.dordefen.shared.ftp;

/**
 * One entry of a remote folder listing: a file or a folder, by name.
 */
public abstract class RemoteObject
{
  public final String name;

  protected RemoteObject(String name)
  {
    this.name = name;
  }

  public abstract boolean isFile();
  public abstract boolean isFolder();

  public String toString()
  {
    return name;
  }
}
