/*
 * Lists the entries of one folder as a wrapping grid of thumbnail cells and keeps a separate set
 * of checked image files. A kDirectorySelected property event refills the model with the entries
 * SelctionImage accepts and sorts them. A mouse click either re-fires kDirectorySelected for a
 * double-clicked folder or fires kNewFileSelected, toggling the check when the click lands in a
 * cell's checkbox. Checking or unchecking a folder acts on every supported image file beneath it,
 * recursively; thumbnails come from an AsynchImageLoader and ImageMetadataCache, created here when
 * none is passed, and the selection methods synchronize on the list.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJList;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.swing.asynchImageLoader.ImageUpdater;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class JDirectoryList extends SafeJList implements PropertyChangeListener, ImageUpdater
{
    public static final String kNewFileSelected = "newFileSelected";

    public static final int kSortByName = 2;

    public static final int kSortByDate = 1;

    /**
     * The checked files; holds only plain supported image files, each at most once.
     */
    Vector selectedFileList = new Vector(30, 30);

    File dir = null;

    DefaultListModel fListModel;

    int sortingOrder = kSortByName;

    private final File kLoadingImage = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "loading.jpg");

    MyFileFilter[] filter = { ImageTypes.GetDefaultImageFileFilter() };

    private final AsynchImageLoader cache;

    private final ImageMetadataCache metadataCache;

    /** Hears the listing of a newly selected directory; null for none. */
    private com.bridevik.swing.ProgressReporter progressReporter = null;

    /** The order set by setSortingOrder(Comparator); null to sort by sortingOrder. */
    private Comparator sortingComparator = null;

    public JDirectoryList()
    {
        this(null, null);
    }

    public JDirectoryList(AsynchImageLoader c, ImageMetadataCache mdc)
    {
        // Cache entries scale with the cell area, never below 100: a 100 by 100
        // SelctionImage.screenSize gives 50,000,000 / 50,000 = 1000, while 1000 by 1000 gives 10,
        // so 100 is used.
        final int cacheSize = Math.max(100, 50000000 / (SelctionImage.screenSize.width * SelctionImage.screenSize.height * (1 + 4)));
        cache = (c == null) ? new AsynchImageLoader(cacheSize) : c;
        metadataCache = (mdc == null) ? new ImageMetadataCache(this.getClass().getName(), cacheSize) : mdc;

        fListModel = new DefaultListModel();
        setModel(fListModel);
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // Cells flow left to right and wrap; a visible row count of -1 lets the number of rows
        // follow the available width.
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setVisibleRowCount(-1);

        setCellRenderer(new ListCellRenderer()
        {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                if (value != null && value instanceof File)
                {
                    boolean fileSelected = isFileSelected((File) value);

                    // so that we have the check marks
                    SelctionImage imageView = new SelctionImage(list, cache, metadataCache);
                    imageView.updateComponent((File) value, index, fileSelected);
                    JComponent c = SwingTools.wrapWithInset(imageView, 2);
                    c.setBackground(isSelected ? list.getSelectionBackground() : Color.white);
                    c.setOpaque(true);
                    return c;
                } else
                    return JFactory.newJLabel(Messages.getString("Untitled"));
            }
        });

        addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                thisMouseClicked(e);
            }
        });
    }

    public static JDirectoryList factoryMethod()
    {
        return factoryMethod(null, null);
    }

    public static JDirectoryList factoryMethod(AsynchImageLoader c, ImageMetadataCache mdc)
    {
        return new JDirectoryList(c, mdc);
    }

    File oldSelected = null;

    public void thisMouseClicked(MouseEvent e)
    {
        int index = locationToIndex(e.getPoint());
        // locationToIndex returns -1 when the list is empty
        Object obj = index >= 0 ? getModel().getElementAt(index) : null;

        if (obj != null && obj instanceof File)
        {
            File selected = (File) obj;

            if (selected != null)
            {
                // A double click on a folder opens it; any other click, including a double click
                // on a file, falls through to the checkbox test.
                if (e.getClickCount() == 2 && selected.isDirectory())
                {
                    firePropertyChange(JFileTree.kDirectorySelected, oldSelected, selected);
                    oldSelected = selected;
                } else
                {
                    Debug.brief_pause();
                    Rectangle r = getCellBounds(index, index);
                    Point mouse = e.getPoint();
                    // Shifts the click into the cell's own coordinates so the checkbox hit test
                    // does not depend on the cell's place in the grid.
                    mouse.translate(-r.x, -r.y);

                    if (SelctionImage.clickInChecbox(mouse))
                    {
                        if (isFileSelected(selected))
                        {
                            fileDeSelected(selected);
                        } else
                        {
                            fileSelected(selected);
                        }
                    }

                    // Fired on every click on an item that does not open a folder, whether or not
                    // the checkbox was hit.
                    firePropertyChange(kNewFileSelected, oldSelected, selected);

                    oldSelected = selected;
                    repaint(getCellBounds(index, index));
                }
            }
        }
    }

    /**
     * Checks every entry, folders recursively, and fires one kNewFileSelected with the last entry
     * as new value; an empty list fires nothing.
     */
    public void selectAll()
    {
        File f = null;
        for (int i = 0; i < fListModel.size(); i++)
        {
            f = (File) fListModel.get(i);

            fileSelected(f);
        }

        if (f != null)
            firePropertyChange(kNewFileSelected, oldSelected, f);

        repaint();
    }

    public void deselectAll()
    {
        File f = null;
        for (int i = 0; i < fListModel.size(); i++)
        {
            f = (File) fListModel.get(i);

            fileDeSelected(f);
        }

        if (f != null)
            firePropertyChange(kNewFileSelected, oldSelected, f);

        repaint();
    }

    /**
     * For a plain file, tells whether it is checked; for a folder, whether any file beneath it is,
     * stopping at the first hit. A folder whose listFiles gives null counts as unchecked.
     */
    private synchronized boolean isFileSelected(File file)
    {
        boolean result = false;
        if (file.isFile())
        {
            return selectedFileList.contains(file);
        }
        File[] list = file.listFiles();
        for (int i = 0; list != null && i < list.length && !result; i++)
        {
            result = isFileSelected(list[i]);
        }
        return result;
    }

    private synchronized void fileSelected(File file)
    {
        if (file.isFile())
        {
            // The membership test keeps duplicates out, and unsupported types are never added.
            if (!isFileSelected(file) && ImageTypes.SuportedImageFile(file))
                selectedFileList.add(file);
        } else
        {
            File[] list = file.listFiles();
            for (int i = 0; list != null && i < list.length; i++)
                fileSelected(list[i]);
        }
    }

    private synchronized void fileDeSelected(File file)
    {
        if (file.isFile())
        {
            // Removes the one stored copy; a file not in the set is ignored.
            selectedFileList.remove(file);
        } else
        {
            File[] list = file.listFiles();
            for (int i = 0; list != null && i < list.length; i++)
                fileDeSelected(list[i]);
        }
    }

    private void getImageFileList(Vector list, File file)
    {
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++)
                getImageFileList(list, files[i]);
        }

        else if (ImageTypes.SuportedImageFile(file))
            list.add(file);
    }

    public void propertyChange(final PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equalsIgnoreCase(JFileTree.kDirectorySelected))
        {
            // Pending thumbnail loads for the old folder are cancelled before the model is
            // cleared.
            stopAllUploads();

            File dir = (File) evt.getNewValue();

            if (progressReporter != null)
                progressReporter.setMessage(dir.getName());

            fListModel.removeAllElements();

            // A null from listFiles leaves the list empty; only entries passing validToShow are
            // shown.
            File[] files = dir.listFiles();
            Debug.debug("start: ");

            for (int i = 0; files != null && i < files.length; i++)
            {
                if (SelctionImage.validToShow(files[i]))
                {
                    fListModel.addElement(files[i]);
                }
            }
            sortList();

            invalidate();
            repaint();
            if (progressReporter != null)
                progressReporter.finish();
        }
    }

    public void setProgressReporter(com.bridevik.swing.ProgressReporter reporter)
    {
        progressReporter = reporter;
    }

    /** Gives every cell the current picture size plus the inset the renderer wraps it in. */
    public void setFixedListCellSize()
    {
        // E.g. a 160 by 120 SelctionImage.screenSize gives fixed cells of 164 by 124.
        setFixedCellWidth(SelctionImage.screenSize.width + 4);
        setFixedCellHeight(SelctionImage.screenSize.height + 4);
        revalidate();
        repaint();
    }

    /** Replaces the selection by the supported image files of the list, beneath the folders in it. */
    public void setSelectedFiles(java.util.List files)
    {
        synchronized (this)
        {
            // The lock is held while clearing and refilling, so the other synchronized selection
            // methods never see a half-built set; the repaint runs after it is released.
            selectedFileList.removeAllElements();
            if (files != null)
            {
                for (int i = 0; i < files.size(); i++)
                    fileSelected((File) files.get(i));
            }
        }
        repaint();
    }

    /** Sorts the list by the given order of files. */
    public void setSortingOrder(Comparator order)
    {
        sortingComparator = order;
        sortList();
        repaint();
    }

    public void aboutToClose()
    {
        stopAllUploads();
    }

    private void stopAllUploads()
    {
        cache.stopPendingUploads();
    }

    /**
     * The value must be an Integer cell index; an index outside the list gives no bounds, and
     * nothing is repainted.
     */
    public void itemUpdater(Object info)
    {
        int i = ((Integer) info).intValue();
        Rectangle rect = getCellBounds(i, i);
        if (rect != null)
            repaint(rect);
    }

    public void setSortingOrder(int sortorder)
    {
        sortingOrder = sortorder;
        // Clears any comparator set earlier so this numeric order takes effect.
        sortingComparator = null;
        sortList();
        repaint();
    }

    public int getSortingOrder()
    {
        return sortingOrder;
    }

    private Comparator nameComparator = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            // Case-sensitive name order: "Zebra.jpg" sorts before "apple.jpg" because upper-case
            // letters compare lower.
            return ((File) o1).getName().compareTo(((File) o2).getName());
        }
    };

    private Comparator dateComparator = new Comparator()
    {
        public int compare(Object o1, Object o2)
        {
            // Two files compare by the metadata cache's best date; files sort before folders, and
            // two folders count as equal, keeping their earlier order because the sort is stable.
            if (((File) o1).isFile() && ((File) o2).isFile())
            {
                Date d1 = metadataCache.getBestDate((File) o1);
                Date d2 = metadataCache.getBestDate((File) o2);
                return d1.compareTo(d2);
            }
            if (((File) o1).isFile() == ((File) o2).isFile())
                return 0;
            return ((File) o1).isFile() ? -1 : 1;
        }
    };

    private void sortList()
    {
        int numItems = fListModel.getSize();
        File[] files = new File[numItems];
        for (int i = 0; i < numItems; i++)
        {
            files[i] = (File) (fListModel.getElementAt(i));
        }

        // A comparator set by setSortingOrder(Comparator) wins; otherwise kSortByDate picks the
        // date order and any other value the name order.
        Comparator currentComparator = (sortingComparator != null) ? sortingComparator
                : (sortingOrder == kSortByDate) ? dateComparator : nameComparator;

        Arrays.sort(files, currentComparator);

        for (int i = 0; i < numItems; i++)
        {
            // Writes the sorted files back in place, so the model keeps its size and each slot
            // fires a change event.
            fListModel.setElementAt(files[i], i);
        }
    }

    /**
     * Returns the live vector itself, so later checks and unchecks show through it.
     */
    public Vector getSelectedFiles()
    {
        return selectedFileList;
    }
}
