/*
 * Shows a preview dialog that puts one image file from a list next to its enhanced version, built
 * with the system default enhancement parameters. The previous and next buttons move a shared
 * index through the list, wrapping around at either end. After each move, showImage rebuilds the
 * center panel for the file at that index. The constructor builds the layout, fills the center
 * panel before packing, and then centers the dialog on screen.
 */
package com.bridevik.utils.imaging.ImageOps.perfectlyclear;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.MemoryManager;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.porting.Porting;
import com.bridevik.swing.ImageView;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShowImageEnhancmentDialog extends MyBaseDialog {

	/**
	 * Bounding size of 360x360 passed to the image loader and to both ImageViews, so the two
	 * previews come out the same size.
	 */
	Dimension defaultSize = new Dimension(360, 360);
	/**
	 * Position in fileList of the file being shown. Only prevImage and nextImage change it, and
	 * they keep it between 0 and size-1.
	 */
	int index = 0;

	JPanel centerPanel;

	List<RotatedFile> fileList;

	public ShowImageEnhancmentDialog(Dialog parent, List<File> fileList) {
		this(parent, fileList, null, null);
	}

	public ShowImageEnhancmentDialog(Dialog parent, List fileList, AsynchImageLoader imageLoader,
			ImageMetadataCache metadataCache) {
		super(parent);

		// The list is stored as given. showImage calls get(index) on it during construction, so it
		// must hold at least one entry.
		this.fileList = fileList;

		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout());
		panel.setOpaque(true);
		panel.setBackground(Porting.getPortingUI().getUISettings().getLightestBgColor());
		getContentPane().add(panel);

		// create the main panel
		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BorderLayout(10, 10));
		panel.add(mainPanel, BorderLayout.CENTER);

		JPanel topPanel = JFactory.newJPanel();
		topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		File prevFile = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "goPrevious.png");
		JButton prev = JFactory.newJButton(new ImageIcon(prevFile.getPath()),
				Messages.getString("ShowImageEnhancmentDialog.PREV_IMAGE"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						prevImage();
					}
				});
		topPanel.add(prev);
		mainPanel.add(topPanel, BorderLayout.NORTH);

		File nextFile = new File(new File(BridevikUtils.getAppRootFolder(), "resource"), "goNext.png");
		JButton next = JFactory.newJButton(new ImageIcon(nextFile.getPath()),
				Messages.getString("ShowImageEnhancmentDialog.NEXT_IMAGE"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						nextImage();
					}
				});
		topPanel.add(next);

		// The buttons part
		JPanel buttonsPart = JFactory.newJPanel();
		mainPanel.add(buttonsPart, BorderLayout.SOUTH);

		JButton OkButton = JFactory.newJButton(Messages.getString("OK"), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		});

		buttonsPart.add(OkButton);

		centerPanel = JFactory.newJPanel();
		centerPanel.setLayout(new BorderLayout(15, 15));
		mainPanel.add(centerPanel, BorderLayout.CENTER);

		// Fills the center panel for index 0 before pack, so the dialog is sized around the first
		// preview pair.
		showImage();

		setDialogInfo(Messages.getString("EnhanceImageCommand.EnhancePrefs"));
		pack();
		SwingTools.centerOnScreen(this, 10);
	}

	public boolean doOk() {
		return super.doOk();
	}

	/**
	 * Show the image given the current setup (index points to the file in the
	 * list that we need to show)
	 */
	private void showImage() {
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout());

		// first clean up anything there which may have been there earlier
		centerPanel.removeAll();
		// After the clear, this new panel is the center panel's only child, so each navigation
		// replaces the previous pair instead of adding to it.
		centerPanel.add(panel);

		// create a panel with labels first
		JPanel labelPanel = JFactory.newJPanel();
		labelPanel.setLayout(new GridLayout(0, 2));
		labelPanel.add(JFactory.newJLabel(Messages.getString("ShowImageEnhancmentDialog.ORIGINAL"), JLabel.CENTER));
		labelPanel.add(JFactory.newJLabel(Messages.getString("ShowImageEnhancmentDialog.ENHANCED"), JLabel.CENTER));
		panel.add(labelPanel, BorderLayout.NORTH);

		RotatedFile f = fileList.get(index);
		// The image loaded at defaultSize is used for the left view and also as the input to the
		// enhancement, so both sides start from the same pixels.
		BufferedImage image = MemoryManager.getImageLoader().loadImage(f, defaultSize);
		// Display the image : On left always the original
		ImageView imageView = new ImageView(defaultSize, f, image, f.getRotation());

		// create the enhanced image
		BufferedImage enhancedImage = ImageEnhancement.enhanceImage(image,
				PerfectlyClearParamBlock.getSystemDefaultPerfectlyClearParamBlock());
		// Display the enhanced image on the right
		ImageView enhancedImageView = new ImageView(defaultSize, f, enhancedImage, f.getRotation());

		// The original goes WEST and the enhanced copy goes EAST, each with a 16-pixel inset,
		// matching the two-column label row above them.
		panel.add(SwingTools.wrapWithInset(imageView, 16), BorderLayout.WEST);
		panel.add(SwingTools.wrapWithInset(enhancedImageView, 16), BorderLayout.EAST);

		// Children were removed and added after the dialog was shown, so the layout must be
		// recomputed and the dialog repainted before the new pair appears.
		invalidate();
		validate();
		repaint();
	}

	private void prevImage() {
		// Going back from the first entry wraps to the last: with 3 files, index 0 becomes 2.
		index = (index == 0) ? fileList.size() - 1 : index - 1;
		showImage();
	}

	private void nextImage() {
		// Going forward from the last entry wraps to the first: with 3 files, index 2 becomes 0.
		index = (index == fileList.size() - 1) ? 0 : index + 1;
		showImage();
	}

	/**
	 * Redraws the current file by rebuilding the pair through showImage.
	 */
	private void stateChanged() {
		showImage();
	}

}
