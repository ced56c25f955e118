package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.util.Debug;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.JImageListPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The picture browser below a prints order: the pictures picked for the order, with the ones
 * already in the order marked as used. Before the used pictures are hidden or shown, the hide-used
 * listeners hear "about_to_perform", so they can mark the order's pictures as used first. With
 * the zoom view on, the picture selected last is shown larger beside the list.
 */
public class PrintsJImageListPanel extends JImageListPanel
{
	private final List<PropertyChangeListener> hideUsedListeners = new ArrayList<PropertyChangeListener>();
	private final JLabel zoomView;
	private Dimension zoomViewSize = new Dimension(128, 128);

	/**
	 * @param fileList the pictures to show first
	 * @param checkBoxMark the image marking used pictures
	 * @param enableBrowse whether the add and hide-used buttons are shown
	 * @param allowHideUsed whether the hide-used check box is shown
	 * @param wrapType the list's layout orientation
	 * @param defaultButtons whether the buttons get the default look
	 * @param message shown instead of an empty list; null for none
	 * @param showZoomView whether the selected picture is also shown larger
	 */
	public PrintsJImageListPanel(List fileList, String checkBoxMark, boolean enableBrowse, boolean allowHideUsed,
			int wrapType, boolean defaultButtons, JLabel message, boolean showZoomView)
	{
		super(fileList == null ? new ArrayList() : fileList, checkBoxMark, enableBrowse, allowHideUsed, wrapType,
				defaultButtons, message);
		if (showZoomView) {
			zoomView = new JLabel();
			zoomView.setHorizontalAlignment(SwingConstants.CENTER);
			zoomView.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			setZoomViewSize(zoomViewSize);
			add(zoomView, BorderLayout.EAST);
			fDataList.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting())
						showZoomView();
				}
			});
		} else {
			zoomView = null;
		}
	}

	/** The size of the larger view of the selected picture. */
	public void setZoomViewSize(Dimension size)
	{
		zoomViewSize = new Dimension(size);
		if (zoomView != null) {
			zoomView.setPreferredSize(new Dimension(size.width + 4, size.height + 4));
			showZoomView();
		}
	}

	/** Whether added pictures take the rotation their camera recorded. */
	public void setAutoRotate(boolean autoRotate)
	{
		this.autoRotate = autoRotate;
	}

	public void setToolbarOrientation(int orientation)
	{
		super.setToolbarOrientation(orientation);
	}

	/** Hears "about_to_perform" before the used pictures are hidden or shown. */
	public void addHideUsedListener(PropertyChangeListener listener)
	{
		hideUsedListeners.add(listener);
	}

	public void hideUsedFilesActionPerformed(ActionEvent e)
	{
		PropertyChangeEvent evt = new PropertyChangeEvent(this, "about_to_perform", Boolean.FALSE, Boolean.TRUE);
		for (PropertyChangeListener l : new ArrayList<PropertyChangeListener>(hideUsedListeners))
			l.propertyChange(evt);
		super.hideUsedFilesActionPerformed(e);
	}

	/** Shows the last selected picture, turned, in the zoom view. */
	private void showZoomView()
	{
		if (zoomView == null)
			return;
		Object value = fDataList.getSelectedValue();
		zoomView.setIcon(null);
		if (value instanceof File) {
			File file = (File) value;
			try {
				BufferedImage image = Imaging.getBufferedImageFast(file, zoomViewSize);
				if (file instanceof RotatedFile)
					image = Imaging.scaleImage(BaseImageTransforms.RotateImage(image, ((RotatedFile) file).getRotation()),
							zoomViewSize);
				zoomView.setIcon(new ImageIcon(image));
			} catch (Exception ex) {
				Debug.debug(ex);
			}
		}
	}
}
