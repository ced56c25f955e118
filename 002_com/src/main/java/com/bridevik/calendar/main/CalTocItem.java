/*
 * Holds one table-of-contents entry for a saved project: its file, thumbnail file, name, a date
 * kept as a string, and a project type code. When the code passed in is 1, the type is derived
 * from the file name instead.
 */
package com.bridevik.calendar.main;

import java.io.File;

public class CalTocItem {
  File file;  // project file
  File tn;    // thumbnail
  String name;
  String date;
  int pid; // project type
  
  
  public CalTocItem(File file, String name, String date, File tn, int pid) {
    super();
    this.file = file;
    this.tn = tn;
    this.name = name;
    this.date = date;
    // The file is assigned before setPid because the pid 1 branch reads the file name.
    setPid(pid);
  }
  
  
  
  public File getFile() {
    return file;
  }
  public void setFile(File file) {
    this.file = file;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public int getPid() {
    return pid;
  }
  /**
   * Pid 1 needs a non-null file. The suffix check is case-sensitive: "a.cal" gives 54, while
   * "a.CAL" or "a.xyz" gives 16. Any other pid is stored unchanged.
   */
  public void setPid(int pid) {
    
    if (pid == 1){
       // derive the project type from the file extension
       this.pid = file.getName().endsWith(".cal")?54:16;
    }else{
    this.pid = pid;}
  }
  public File getTn() {
    return tn;
  }
  
  public void setTnBase(File tn) {
    this.tn = tn;
  }
  public String getDate() {
    return date;
  }
  public void setDate(String date) {
    this.date = date;
  }

}
