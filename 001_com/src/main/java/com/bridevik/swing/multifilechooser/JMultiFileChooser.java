/*
 * Builds a dialog around a JMultiFilePane and returns the files the user ticked. The static
 * selectFiles helpers create the chooser through factoryMethod, show it and then read its status.
 * Only status 1 yields getFileList; any other status yields null. Before accepting, doOk compares
 * the pane's selection count with the optional min/max bounds and asks the user to confirm when
 * the count falls outside them. Closing goes through closeActionPerformed, so the pane can shut
 * down its directory list before the base dialog closes.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JMultiFileChooser extends MyBaseDialog {

	final JMultiFilePane pane;
	/**
	 * Both bounds start at -1, and doOk enforces the range only when both are zero or more.
	 */
	int minImages = -1;
	int maxImages = -1;
	MyFileFilter[] filter = new MyFileFilter[] { ImageTypes.GetDefaultImageFileFilter() };

	private JMultiFileChooser(final Frame root, File dir, final int imageTarget, final int min, final int max, final AsynchImageLoader cache, final ImageMetadataCache metadataCache){
		super(root);

		this.minImages = min;
		this.maxImages = max;

		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setLayout(new BorderLayout(5, 5));
		this.getContentPane().add(mainPanel);

		JPanel buttonsPart = JFactory.newJPanel();
		mainPanel.add(buttonsPart, BorderLayout.SOUTH);

		//Change order of OK, Cancel buttons depending on platform
		JButton CancelButton = JFactory.newJButton(Messages.getString("Cancel"), new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}});
		JButton OkButton = JFactory.newJButton(Messages.getString("OK"), new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				doOk();
			}});
		// Platform code 1 gets Cancel before OK; every other platform gets OK first.
		if (Porting.getPorting().getPlatform() == 1) {
			buttonsPart.add(CancelButton);
			buttonsPart.add(OkButton);
		} else {
			buttonsPart.add(OkButton);
			buttonsPart.add(CancelButton);
		}

		// The pane is built without its picture pane, so the split type 0 passed here has no
		// effect, and imageTarget only feeds its selection-count label.
		pane = new JMultiFilePane(dir, false, 0, imageTarget, cache, metadataCache);
		mainPanel.add(pane, BorderLayout.CENTER);

		// On each dialog resize the pane recomputes its split pane size from its own current size,
		// and then the dialog is revalidated.
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e){
				pane.parentResized(pane.getSize());
				JMultiFileChooser.this.validate();
			}
		});
		this.pack();
		this.validate();
		GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle gcr = fGraphicsEnvironment.getMaximumWindowBounds();
		// The dialog fills the maximum window bounds minus 72 pixels on every side, e.g. 1920x1040
		// bounds give 1776x896. This overrides the size chosen by pack just above.
		this.setSize(gcr.width - (2*72), gcr.height - (2*72));
		this.setPreferredSize(new Dimension(gcr.width - (2*72), gcr.height - (2*72)));
		SwingTools.centerOnScreen(this, 72);
	}

	@Override
	protected void closeActionPerformed(int status) {
		// Lets the directory list do its close work before the base class handles the close
		// status.
		pane.aboutToClose();
		super.closeActionPerformed(status);
	}

	public static JMultiFileChooser factoryMethod(final Frame root, final String title, File dir){
		// Passes -1 for target, min and max, which switches off the count check, and null for both
		// image caches.
		return factoryMethod(root, title, dir, -1, -1, -1, null, null);
	}

	public static JMultiFileChooser factoryMethod(final Frame root, final String title, File dir, final int imageTarget, final int min, final int max, final AsynchImageLoader cache, final ImageMetadataCache metadataCache){
		JMultiFileChooser chooser = new JMultiFileChooser(root, dir, imageTarget, min, max, cache, metadataCache);
		chooser.setDialogInfo(title, true, true);
		return chooser;
	}

	public static File[] selectFiles(final Frame root, final String msg, File dir) {
		return selectFiles(root, msg, dir, -1, -1, -1, null, null);
	}

	public static File[] selectFiles(final Frame root, final String msg, File dir, final int imageTarget, final int min, final int max, final AsynchImageLoader cache, final ImageMetadataCache metadataCache) {
		// A null message falls back to the localized SelectFile title.
		JMultiFileChooser chooser = factoryMethod(root, msg == null ? Messages.getString("SelectFile") : msg, dir, imageTarget, min, max, cache, metadataCache);
		chooser.setVisible(true);

		// Status 1 returns the selection, which is itself null when nothing was ticked, so callers
		// get null both after a cancel and after an empty selection.
		File[] result = chooser.getStarus() == 1 ? chooser.getFileList() : null;
		return result;
	}

	@Override
	public boolean doOk(){
		// Example: with min 2, max 5 and 7 files ticked, the range test fails and the confirm box
		// appears. When min equals max, the exact-number wording is chosen instead of the min/max
		// wording.
		if (minImages >= 0 && maxImages >= 0 && (pane.getSelectedFiles().size() < minImages || pane.getSelectedFiles().size() > maxImages)) {
			Object[] params = {new Integer(pane.getSelectedFiles().size()), new Integer(minImages), new Integer(maxImages)};
			final int lineWidth = 80;
			String msg = Messages.getString("JMultiFileChooser.YouSelected", params)
			+ newline
			+ newline
			+ (minImages == maxImages ? 
					Messages.getWrappedString("JMultiFileChooser.ProjectAllowsNumber", params, lineWidth) :
						Messages.getWrappedString("JMultiFileChooser.ProjectAllowsMinMax", params, lineWidth)) + Messages.getWrappedString("JMultiFileChooser.SelectMore1", lineWidth)
			+ newline
			+ newline
			+ Messages.getWrappedString("JMultiFileChooser.SelectMore2", lineWidth)
			+ newline
			+ newline
			+ Messages.getWrappedString("JMultiFileChooser.SelectMore3")
			+ newline + newline;

			// Answering No accepts the out-of-range selection through super.doOk. Yes or closing
			// the box returns false, so the dialog stays open for more selecting.
			if(JOptionPane.showConfirmDialog(this, msg, Messages.getString("JMultiFileChooser.ImageCount"), JOptionPane.YES_NO_OPTION ) == JOptionPane.NO_OPTION) return super.doOk();
			else return false;
		}
		else return super.doOk();
	}

	/**
	 * Copies the pane's raw Vector into a File array. An empty selection returns null rather than
	 * an empty array.
	 */
	public File[] getFileList() {
		Vector files = pane.getSelectedFiles();

		File[] result = null;

		if (files.size() > 0) {
			result = new File[files.size()];
			for (int i = 0; i < result.length; i++) result[i] = (File)files.get(i);
		}
		return result;
	}
}
