package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.BridevikUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Index of projects keyed by absolute path. Each entry holds the file, its name and the name of
 * its own thumbnail folder under tn.
 */
public class ProjectsToc {

  File tocBase = BridevikUtils.getUserPrefsFolder("Calendar");
  File tnBase = new File(tocBase, "tn");
  File tocFile;
  MySettings toc;

  public ProjectsToc() {
    // create tn directory
    if (tnBase.exists() == false) {
      tnBase.mkdir();
    }

    tocFile = new File(tocBase, "toc.xml");
    toc = MySettings.factoryMethod();
    try {
      if (tocFile.exists()) {
        toc.load(tocFile);
      }
      // Stale entries are pruned and the result is saved on every construction. Load or save
      // errors are ignored.
      cleanTOC();
      toc.save(tocFile);
    } catch (Exception e) {
    }
  }

  public void updateTOC(File file) {
    // check if this file exist...
    Map item = (Map) toc.get(file.getAbsolutePath());
    // Only unknown projects get a new folder, so repeated calls reuse the first one.
    if (item == null) {
      try {
        MySettings newItem = MySettings.factoryMethod();
        int c = 0;
        File tnPlace;
        // Picks the first free suffix, e.g. tn_a.cal_0, then tn_a.cal_1. This way two projects
        // with the same file name in different folders never share thumbnails.
        do {
          tnPlace = new File(tnBase, "tn_" + file.getName() + "_" + c);
          c++;
        } while (tnPlace.exists());
        newItem.put("file", file);
        newItem.put("name", file.getName());
        newItem.put("tn", tnPlace.getName());
        tnPlace.mkdir();
        toc.put(file.getAbsolutePath(), newItem);
        toc.save(tocFile);
      } catch (Exception e) {
      }
    }
  }

  private File getTnFile(File base, int index) {
    // Index 3 gives tn_3.jpg inside the project's folder.
    return new File(base, "tn_" + index + ".jpg");
  }

  public void setThumbnail(File file, BufferedImage iamge, int index) {
    // Registers the project first, so getProjectTN is not null for a new file.
    updateTOC(file);
    File tn = getProjectTN(file);
    if (tn != null && iamge != null) {
      try {
        Imaging.writeImageToJPEG(iamge, getTnFile(tn, index));
      } catch (Exception e) {
      }
    }
  }

  /**
   * Returns null if the project is unknown, the image is missing or it cannot be read.
   */
  public BufferedImage getThumbnail(File file, int index) {
    BufferedImage result = null;
    File tn = getProjectTN(file);
    if (tn != null) {
      File tnFile = getTnFile(tn, index);
      if (tnFile.exists()) {
        try {
          result = Imaging.getBufferedImage(tnFile);
        } catch (Exception e) {
        }
      }
    }
    return result;
  }

  public File getProjectTN(File file) {
    File result = null;
    Map item = (Map) toc.get(file.getAbsolutePath());
    if (item != null) {
      result = new File(tnBase, (String) item.get("tn"));
    }
    return result;
  }

  public String getProjectName(File file) {
    String result = "";
    Map item = (Map) toc.get(file.getAbsolutePath());
    if (item != null) {
      // An unknown project gives an empty string, never null.
      result = (String) item.get("name");
    }
    return result;
  }

  private void cleanTOC() {
    Vector removeKeys = new Vector();
    Set keys = toc.keySet();
    Iterator it = keys.iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      Map item = (Map) toc.get(key);
      if (item != null) {
        if (!((File) item.get("file")).exists()) {
          removeKeys.add(key);
        }
      }
    }
    // Removal happens in a second pass, so the key set is not changed while it is being iterated.
    it = removeKeys.iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      Map item = (Map) toc.get(key);
      File tn = new File(tnBase, (String) item.get("tn"));
      if (tn.exists()) {
        new MyFileSystem().delete(tn);
      }
      toc.remove(key);
    }
  }
}
