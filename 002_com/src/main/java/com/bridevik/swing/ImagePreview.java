package com.bridevik.swing;

import com.bridevik.imaging.Imaging;
import com.dordefen.shared.util.Debug;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * The picture preview beside a file chooser: listens to the chooser and shows a thumbnail of
 * the selected file when it is a picture. Give it to the chooser as its accessory and as a
 * property change listener.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;

	private static final Dimension kPreviewSize = new Dimension(160, 160);

	private BufferedImage thumbnail = null;

	public ImagePreview() {
		setPreferredSize(kPreviewSize);
		setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
	}

	private void loadImage(File file) {
		thumbnail = null;
		if (file == null || file.isDirectory() || !file.exists())
			return;
		try {
			if (Imaging.isSupportedImageType(file))
				thumbnail = Imaging.getBufferedImage(file, kPreviewSize);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
			loadImage((File) e.getNewValue());
			repaint();
		} else if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
			thumbnail = null;
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (thumbnail == null)
			return;
		java.awt.Insets in = getInsets();
		Rectangle area = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
		Rectangle r = ImageView.fit(new Dimension(thumbnail.getWidth(), thumbnail.getHeight()), area);
		g.drawImage(thumbnail, r.x, r.y, r.width, r.height, null);
	}
}
