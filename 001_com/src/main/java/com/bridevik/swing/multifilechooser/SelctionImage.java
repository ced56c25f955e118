/*
 * Draws one thumbnail cell for a JList: an AsynchImageView fills the centre, with a filename label
 * and a checkbox below. updateComponent loads a file and its tick state into the cell and records
 * its list index. When the asynchronous loader later calls updateImage, only the cell bounds at
 * that index are repainted. Every instance reports the same static screenSize for minimum,
 * preferred and maximum size, so setScreenSize rescales all cells at once.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.swing.AsynchImageView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class SelctionImage extends SafeJPanel implements LoaderNotifier {

	/**
	 * Base size for ratio 1.0. screenSize is always derived from this, not from the previous
	 * scaled size, so repeated zooms do not compound.
	 */
	public final static Dimension baseScreenSize = new Dimension(96, 96); 
	public static Dimension screenSize = new Dimension(baseScreenSize);
	private static Rectangle chekBoxLocation;

	private AsynchImageView iv = null;
	private JLabel label = null;
    private JCheckBox checkBox = null;
	
	JList fList;
	int listIndex;

	public SelctionImage(JList listModel, AsynchImageLoader c, ImageMetadataCache mdc) {
		super();
		fList = listModel;
		buildComponent(c, mdc);
	}

	private void buildComponent(AsynchImageLoader c, ImageMetadataCache mdc) {
		label = JFactory.newJLabel();
		// The first label serves only to read the font name for the 10-point plain caption; it is
		// replaced by a new label below.
		Font font = new Font(label.getFont().getName(), Font.PLAIN, 10);
		setLayout(new  BorderLayout());
		iv = new AsynchImageView(c, mdc, this);
		add(iv, BorderLayout.CENTER);
        JPanel labelPanel = JFactory.newJPanel();
        labelPanel.setLayout(new BorderLayout());
        checkBox = JFactory.newJCheckBox();
        labelPanel.add(checkBox, BorderLayout.EAST);
        label = JFactory.newJLabel("", SwingConstants.CENTER);
		label.setFont(font);
        labelPanel.add(label, BorderLayout.CENTER);
		add(labelPanel, BorderLayout.SOUTH);
		
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		
		this.setBackground(Color.white);
		this.setOpaque(true);
		// The children are transparent, so the panel's white background shows across the whole
		// cell.
		labelPanel.setOpaque(false); iv.setOpaque(false); label.setOpaque(false); checkBox.setOpaque(false);
		
	    this.setBackground(Color.white);
		this.setOpaque(true);
	}

	/**
	 * Searches a folder tree depth-first and stops at the first supported image file.
	 */
	private static boolean hasImages(File file) {
		boolean result = false;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length && !result; i++) {
				result = hasImages(files[i]);
			}
		} else {
			return ImageTypes.SuportedImageFile(file);
		}
		return result;
	}

	/**
	 * A file is listed only when it is a regular, non-hidden file of a supported image type.
	 */
	public static boolean validToShow(File file) {
		return !file.isDirectory() && !file.isHidden() && ImageTypes.SuportedImageFile(file);
	}
	
	/**
	 * Counts supported image files under a folder recursively; a plain file counts as 1 or 0.
	 */
	private static int countImageFiles(File file) {
		int counter = 0;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				counter += countImageFiles(files[i]);
			}
		} else {
			return (ImageTypes.SuportedImageFile(file) ? 1 : 0);
		}
		return counter;
	}
	
	/**
	 * A null file leaves the cell showing whatever it held before.
	 */
	public void updateComponent(File file, int index, boolean mark) {
		if (file != null) {
			this.checkBox.setSelected(mark);
			label.setText(file.getName());

			// The index is kept so the later loader callback repaints the right row of fList.
			listIndex = index;
			iv.setFile(file);
		}
	}

	public void updateImage(int status, String msg, File file) {
		// getCellBounds returns null when the index is outside the list, and then nothing is
		// repainted.
		Rectangle rect = fList.getCellBounds(listIndex, listIndex); 
		if (rect != null) {
			fList.repaint(rect);
		}
	}

	public static boolean clickInChecbox(Point point){
		return true;
	}

	public File getFile(){
		return iv.getFile();
	}

	public static void setScreenSize(double ratio) {
		// Casting truncates toward zero: ratio 1.5 gives 144x144, and ratio 0.33 gives 31x31.
		screenSize = new Dimension((int)(baseScreenSize.getWidth() * ratio), (int)(baseScreenSize.getHeight() * ratio));
	}

    public java.awt.Dimension getMinimumSize() {
        return screenSize;
    }
    public java.awt.Dimension getMaximumSize() {
        return screenSize;
    }
	public java.awt.Dimension getPreferredSize() {
		return screenSize;
	}
}
