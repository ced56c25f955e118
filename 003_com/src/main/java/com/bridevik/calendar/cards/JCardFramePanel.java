/*
 * Tabbed chooser of card frames: each subfolder of the base folder's Thumbnails directory becomes
 * a front tab, and the optional back folder becomes a single back tab. load rebuilds both tab
 * lists from disk, keeping only images whose orientation matches isLandscape. switchFrames then
 * clears the pane and adds either the front or the back tabs, and both the constructor and reload
 * call load first and switchFrames second. Each entry is a FrameInfo whose thumbnail is drawn by
 * FrameBrowsePanel with the same image cache the FrameInfo was given.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.swing.safe.SafeJTabbedPane;
import com.bridevik.calendar.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.UIManager;

public class JCardFramePanel extends SafeJTabbedPane {

  File frameFolder;
  File frameBackFolder;
  File images;
  File thumbs;
  int layoutOrienjtation;
  /**
   * 0 selects the front tabs; any other value selects the back tabs.
   */
  int curentSide = 0;
  ArrayList frontTabs = new ArrayList();
  ArrayList backTabs = new ArrayList();

  public JCardFramePanel(File frameFolder, int tabPlacement, int layoutOrienjtation, boolean isLandscape) {
    this(frameFolder, null, tabPlacement, layoutOrienjtation, isLandscape);
  }

  public JCardFramePanel(File frameFolder, File backFolder, int tabPlacement, int layoutOrienjtation, boolean isLandscape) {
    setTabPlacement(tabPlacement);
    this.frameFolder = frameFolder;
    this.frameBackFolder = backFolder;
    images = new File(frameFolder, "CardsImages");
    thumbs = new File(frameFolder, "Thumbnails");
    this.layoutOrienjtation = layoutOrienjtation;
    Font f = UIManager.getFont("Menu.font");
    if (f != null) {
      setFont(f);
    }
    // load must run first, since switchFrames shows only what is already in the tab lists.
    load(isLandscape);
    switchFrames(curentSide);
  }

  public File getBaseFolder() {
    return frameFolder;
  }

  public void reload(boolean isLandscape) {
  	int index = this.getSelectedIndex();
    load(isLandscape);
    switchFrames(curentSide);
    // Restores the previous selection after the tabs are rebuilt, limited to the last tab.
    this.setSelectedIndex(Math.min(index, this.getTabCount() - 1));
    this.repaint();
  }

  public void load(boolean isLandscape) {
    // The Thumbnails folder must exist, because a null result from listFiles throws in the loop
    // and nothing here catches it. A plain file among the entries gets no tab, since listing it
    // fails inside buildFrontTab's outer catch.
    File[] dirs = thumbs.listFiles();
    frontTabs.clear();
    backTabs.clear();
    for (int i = 0; i < dirs.length; i++) {
      buildFrontTab(dirs[i], layoutOrienjtation, isLandscape);
    }
    buildBackTab(frameBackFolder, layoutOrienjtation, isLandscape);
  }

  public void switchFrames(int side) {
    this.curentSide = side;
    removeAll();
    // removeAll detaches the current tabs and the stored Tab panels are added again, so each
    // switch reuses the panels without rebuilding them.
    if (side == 0 && frontTabs.size() > 0) {
      for (int i = 0; i < frontTabs.size(); i++) {
        ((Tab) frontTabs.get(i)).addTab(this);
      }
    } else if (side != 0 && backTabs.size() > 0) {
      for (int i = 0; i < backTabs.size(); i++) {
        ((Tab) backTabs.get(i)).addTab(this);
      }
    }
  }

  protected void buildFrontTab(File folder, int layoutOrienjtation, boolean isLandscape) {
    boolean empttyList = true;

    BrowsePanel panel = new FrameBrowsePanel();

    panel.setLayoutOrientation(layoutOrienjtation);
    try {
      File files[] = folder.listFiles();
      for (int i = 0; i < files.length; i++) {
        // A null frame makes FrameInfo look up the full frame through its TOC.
        File image = null;
        File thumb = files[i];
        // A file that cannot be read is skipped; the rest of the folder is still listed.
        try {
          Dimension size = Imaging.getImageSize(thumb);
          // The comparison is strict, so a square image counts as portrait.
          int cardType = size.width > size.height ? FrameInfo.kLandScape : FrameInfo.kPOrtrait;
          if ((cardType == FrameInfo.kLandScape) == isLandscape) {
            FrameInfo frameInfo = new FrameInfo(cardType, thumb, image, FrameInfo.kFront);
            frameInfo.setCache(panel.getCache());
            panel.getData().addElement(frameInfo);
            empttyList = false;
          }
        } catch (Exception e) {
        }
      }

    } catch (Exception e) {
    }

    panel.setupDnD();
    panel.invalidate();
    panel.revalidate();
    panel.validate();

    // Spaces are removed for the message key, so Holiday Cards looks up
    // ChooserDialog.HolidayCards, and the folder name is used when there is no text for it.
    String categoryName = Messages.getStringWithDefault("ChooserDialog."
																			+ folder.getName().replaceAll(" ", ""),
																														folder.getName());
    // A category with no image of the matching orientation gets no tab.
    if (!empttyList) {
      frontTabs.add(new Tab(categoryName, panel));
    }
  }

  protected void buildBackTab(File folder, int layoutOrienjtation, boolean isLandscape) {
    if (folder != null) {
      BrowsePanel panel = new FrameBrowsePanel();

      panel.setLayoutOrientation(layoutOrienjtation);

      try {
        File files[] = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
          // The back image serves as both thumbnail and frame, so no TOC lookup happens.
          File image = files[i];
          File thumb = files[i];
          try {
            Dimension size = Imaging.getImageSize(thumb);
            int cardType = size.width > size.height ? FrameInfo.kLandScape : FrameInfo.kPOrtrait;
            if ((cardType == FrameInfo.kLandScape) == isLandscape) {
              FrameInfo frameInfo = new FrameInfo(cardType, thumb, image, FrameInfo.kBack);
              frameInfo.setCache(panel.getCache());
              panel.getData().addElement(frameInfo);
            }
          } catch (Exception e) {
          }
        }

      } catch (Exception e) {
      }

      panel.setupDnD();
      // There is no default text here, and the back tab is added even when no image matched.
      String categoryName = Messages.getString("ChooserDialog."
																						+ folder.getName().replaceAll(" ", ""));
      backTabs.add(new Tab(categoryName, panel));
    }
  }

  private class FrameBrowsePanel extends BrowsePanel {

    protected void setRenderer() {
      ImageListCellRenderer renderer = new ImageListCellRenderer(
          new ListCellValueProvider() {
            public File getDisplayFile(Object value) {
              // Draws the FrameInfo's thumbnail file; any other value gives null.
              if (value != null && value instanceof FrameInfo) {
                return ((FrameInfo) value).getThumbnail();
              }
              return null;
            }

          });
      // Uses the panel's cache, the same one handed to each FrameInfo in buildFrontTab and
      // buildBackTab, so list cells and previews share loaded images.
      renderer.setCache(this.cache);
          renderer.setScreenSize(screenSize);
      dataList.setCellRenderer(renderer);
    }

  }

  private class Tab {
    String name;
    BrowsePanel panel;

    public Tab(String name, BrowsePanel browsePanel) {
      this.name = name;
      this.panel = browsePanel;
    }

    public void addTab(JCardFramePanel tabbedPane) {
      tabbedPane.addTab(name, panel);
    }

  }
}
