package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.BridevikUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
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

  /** Project families, as the project lists of a host application ask for them. */
  public static final int kCalendarType = 1;
  public static final int kCardType = 2;
  public static final int kPlayingCardType = 3;
  public static final int kTradingCardType = 4;
  public static final int kPosterType = 5;
  public static final int kBuinessCardType = 6;

  /** The folder that holds the projects a host application keeps. */
  public static File getProjectsFolder() {
    return new File(BridevikUtils.getUserPrefsFolder("Calendar"), "projects");
  }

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
    // Read first: other indexes of this file (the suite's product lists) may have added to it.
    reload();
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

  /** Reads the index again, as other windows may have changed it. */
  public void reload() {
    MySettings fresh = MySettings.factoryMethod();
    try {
      if (tocFile.exists()) {
        fresh.load(tocFile);
      }
      toc = fresh;
    } catch (Exception e) {
    }
  }

  /**
   * Like updateTOC(File), also keeping the product and the date the project was added. An
   * existing entry is left as it is.
   */
  public void updateTOC(File file, int pid) {
    reload();
    if (toc.get(file.getAbsolutePath()) == null) {
      updateTOC(file);
      Map item = (Map) toc.get(file.getAbsolutePath());
      if (item != null) {
        item.put("pid", new Integer(pid));
        item.put("creationDate", DateFormat.getDateInstance().format(new Date()));
        try {
          toc.save(tocFile);
        } catch (Exception e) {
        }
      }
    }
  }

  /** The entry of a project, with its first thumbnail; null for an unknown project. */
  public CalTocItem getItem(File file) {
    Map item = (Map) toc.get(file.getAbsolutePath());
    if (item == null) {
      return null;
    }
    Object pid = item.get("pid");
    // The name is shown without its extension: "Trip.cal" is listed as "Trip".
    String name = (String) item.get("name");
    if (name != null && name.lastIndexOf(".") > 0) {
      name = name.substring(0, name.lastIndexOf("."));
    }
    return new CalTocItem((File) item.get("file"), name, getCreationDate(item),
        getTnFile(getProjectTN(file), 0), pid == null ? 1 : ((Integer) pid).intValue());
  }

  /** The date an entry was added, else the date its file was last changed. */
  private String getCreationDate(Map item) {
    String result = (String) item.get("creationDate");
    File f = (File) item.get("file");
    if (result == null && f != null && f.exists()) {
      result = DateFormat.getDateInstance().format(new Date(f.lastModified()));
    }
    return result;
  }

  /**
   * The family of a project: calendars are the .cal files and calendar products, the cards
   * families follow the card product; a card without a known product is a greeting card.
   */
  private static int getFamily(File file, Object pid) {
    if (file != null && file.getName().endsWith(".cal")) {
      return kCalendarType;
    }
    int id = pid == null ? -1 : ((Integer) pid).intValue();
    if (id >= BridevikConstants.kProduct_8_5x11_Calendar.product_id
        && id <= BridevikConstants.kProduct_Desktop_CD_Calendar.product_id) {
      return kCalendarType;
    }
    if (id == BridevikConstants.kProduct_Card_PlayingCardsBox.product_id) {
      return kPlayingCardType;
    }
    if (id == BridevikConstants.kProduct_Card_TradingCardsBox.product_id) {
      return kTradingCardType;
    }
    if (id == BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id
        || id == BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id) {
      return kBuinessCardType;
    }
    return kCardType;
  }

  /** The projects of one family, named without their extension. */
  public List<CalTocItem> getProducts(int family) {
    List<CalTocItem> result = new ArrayList<CalTocItem>();
    Iterator it = toc.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      Map item = (Map) toc.get(key);
      if (item == null) {
        continue;
      }
      File f = (File) item.get("file");
      if (getFamily(f, item.get("pid")) != family) {
        continue;
      }
      result.add(getItem(f));
    }
    return result;
  }

  /** Forgets a project: its thumbnails, its file and its entry go. */
  public void removeFile(File file) {
    Map item = (Map) toc.get(file.getAbsolutePath());
    if (item != null) {
      try {
        File tn = new File(tnBase, (String) item.get("tn"));
        if (tn.exists()) {
          new MyFileSystem().delete(tn);
        }
        if (file.exists()) {
          new MyFileSystem().delete(file);
        }
        toc.remove(file.getAbsolutePath());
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
