/*
 * A folder tree whose selection changes are published as kDirectorySelected property events
 * carrying the selected ShellFolder, and are also stored through MyJFileChooser as its default
 * directory.
 */
package com.bridevik.swing.multifilechooser;

import com.bridevik.swing.JFolderChooser.JFolderList;
import com.bridevik.swing.MyJFileChooser;

import java.awt.Dimension;
import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

import sun.awt.shell.ShellFolder;

public class JFileTree extends JFolderList
{
    public static final String kDirectorySelected = "DirectorySelected";

    public JFileTree(File base, File dir)
    {
        super();

        // A null dir skips the initial selection.
        if (dir != null)
        {
            this.setSelectedFile(dir);
        }

        firstTimeShowing();

        this.setMinimumSize(new Dimension(144, 96));
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        TreePath tp = jTree1.getSelectionPath();

        // A cleared selection gives a null path and fires nothing.
        boolean ok = tp != null && (tp.getLastPathComponent() != null);
        if (ok)
        {
            ShellFolder f = (ShellFolder) tp.getLastPathComponent();

            // The old value is null, so the event fires on every selection, even when the same
            // folder is chosen again.
            firePropertyChange(kDirectorySelected, null, f);
            MyJFileChooser.setDefautDirectory(f);
        }
    }

    public void openInDir(File dir)
    { }

    public static JFileTree factoryMethod(File base, File dir)
    {
        return new JFileTree(base, dir);
    }

    public void directorySelected(File dir)
    { }
}
