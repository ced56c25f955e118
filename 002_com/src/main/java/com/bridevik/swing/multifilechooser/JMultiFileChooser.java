package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.storage.MyFileFilter;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.dialogs.MyBaseDialog;
import com.bridevik.framework.main.GradientBackground;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.utils.ImageTypes;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.MyJFileChooser;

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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Procides modal dialog for seelction multiple files from exiting folders.<br>
 * Based on <code>com.bridevik.swing.multifilechooser.JMultiFilePane</code>
 */
public class JMultiFileChooser extends MyBaseDialog {

	/** Layed out GUI components. */
	final JMultiFilePane pane;
	
	/**
	 * Image-count limits apply only when both minImages and maxImages are 0 or more; -1 means no
	 * limit.
	 */
	int minImages = -1;
	int maxImages = -1;
	
	/** Only accepts images. */
	MyFileFilter[] filter = {
			ImageTypes.GetDefaultImageFileFilter()
	};
	
	/** Constructs with default buttons. */
	private JMultiFileChooser(Frame parent, File dir, int imageTarget, int min, int max) {
		// Limits must be set before makeButtons, whose OK handler reads them in doOk.
		super(parent);
		minImages = min;
		maxImages = max;
		pane = makeFilePane(dir, imageTarget);
		// With a null second label, only one OK button is created.
		layoutComponents(pane, makeButtons(Messages.getString("OK"), null, Messages.getString("Cancel")));
	}

	/** Constructs with two OK buttons. */
	private JMultiFileChooser(Frame parent, File dir, String firstOK, String secondOK, int min, int max) {
		super(parent);
		minImages = min;
		maxImages = max;
		// A target of -1 shows only the selected count, with no "out of" total.
		pane = makeFilePane(dir, -1);
		layoutComponents(pane, makeButtons(firstOK, secondOK, Messages.getString("Cancel")));
	}

	private void layoutComponents(JMultiFilePane pane, JPanel buttons)	{
		JPanel gb = new GradientBackground(GradientBackground.kImage, "desktopFilechooser.jpg");
		TransparentBackground bgP = new TransparentBackground();
		gb.add(bgP);
		getContentPane().add(gb);
		JPanel mainPanel = JFactory.newJPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout(5,5));
		bgP.add(mainPanel);
		mainPanel.add(buttons, BorderLayout.SOUTH);
		mainPanel.add(pane, BorderLayout.CENTER);
		// add listener to keep updated
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				// The pane sizes its split area from its own current size, so validate runs after
				// it to lay out again.
				pane.parentResized(pane.getSize());
				JMultiFileChooser.this.validate();
			}
		}
				             );
		// pack lays out the components; the size set below then replaces the packed size.
		pack();
		validate();
		// fill the usable screen area less a margin and center
		GraphicsEnvironment fGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle gcr = fGraphicsEnvironment.getMaximumWindowBounds();
		// Leaves a 144 pixel margin on each axis, 72 per side to match the centering below.
		// Example: bounds of 1920 x 1040 give a 1776 x 896 dialog.
		setSize(gcr.width - 144, gcr.height - 144);
		setPreferredSize(new Dimension(gcr.width - 144, gcr.height - 144));
		SwingTools.centerOnScreen(this, 72);
	}
	private JMultiFilePane makeFilePane(File dir, int imageTarget) {
		JMultiFilePane result = new JMultiFilePane(
													dir == null ? MyJFileChooser.getDefautDirectory() : dir, 
													false,	// no picture pane on right
													JSplitPane.VERTICAL_SPLIT, 
													imageTarget);
		result.setOpaque(false);
		return result;
	}

	private JPanel makeButtons(String firstOK, String secondOK, String cancel) {
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
		JPanel         buttons   = JFactory.newJPanel();
		buttons.setOpaque(true);
		buttons.setBackground(us.getColorWithTransparency(us.getLightestBgColor(), 
												TransparencyLevel.MEDIUM_TRANSPARENCY));

		JButton cancelButton = JFactory.newJButton(cancel, new ActionListener() {
			public void actionPerformed(ActionEvent e) {doCancel();}} );

		JButton okButton = JFactory.newJButton(firstOK, new ActionListener() {
			public void actionPerformed(ActionEvent e) { doOk();}} );

		JButton ok2Button = null;
		// A second OK button is created only for a non-null, non-empty label.
		if (secondOK != null && secondOK.length() != 0)
			ok2Button = JFactory.newJButton(secondOK, new ActionListener() {
				public void actionPerformed(ActionEvent e) { doOk2();}} );

		// The Mac puts Cancel before the OK buttons; every other platform puts Cancel last.
		if (Porting.getPorting().getPlatform() == Porting.kPlatformMac)
		{
			buttons.add(cancelButton);
			buttons.add(okButton);
			if (ok2Button != null)  buttons.add(ok2Button);
		}
		else
		{
			buttons.add(okButton);
			if (ok2Button != null)  buttons.add(ok2Button);
			buttons.add(cancelButton);
		}
		return buttons;
	}

	protected void closeActionPerformed(int status) {
		// The directory list is released before the base dialog closes.
		pane.aboutToClose();
		super.closeActionPerformed(status);
	}


	/**
	 * Construct multi file chooser dialog.
	 * Call getStatus for user input.
	 * 
	 * @param parent - parent frame for dialog
	 * @param title - Dialog boxes main title 
	 * @param dir - initial folder for file selection 
	 * @return configured modal dialog
	 */
	public static JMultiFileChooser factoryMethod(Frame parent, String title, File dir)	{
		// Passing -1 for the target, min and max gives no target count and no limits.
		return factoryMethod(parent, title, dir, -1, -1, -1);
	}

	
	/**
	 * Construct multi file chooser dialog.
	 * Call getStatus for user input.
	 * 
	 * @param parent - parent frame for dialog
	 * @param title - Dialog boxes main title 
	 * @param dir - initial folder for file selection 
	 * @param min - min number of images.<br>
	 * If min < 0 || max < 0 then no limits are set.
	 * @param max - max number of images.<br>  
	 * @param selectedFiles 
	 * @return configured modal dialog
	 */
	public static JMultiFileChooser factoryMethod(Frame parent, String title, File dir, int imageTarget,
		                                          int min, int max, File[] selectedFiles)	{
		JMultiFileChooser chooser = new JMultiFileChooser(parent, dir, imageTarget, min, max);
		chooser.setSelectedFileList(selectedFiles);
		// Files are preselected before setDialogInfo is called.
		chooser.setDialogInfo(title, true, true);
		return chooser;
	}

	/**
	 * Construct multi file chooser dialog.
	 * Call getStatus for user input.
	 * 
	 * @param parent - parent frame for dialog
	 * @param title - Dialog boxes main title
	 * @param firstOK - ok button titled
	 * @param secondOK - second ok button tittles - user code has to handle each button separately 
	 * @param dir - initial folder for file selection 
	 * @param min - min number of images.<br>
	 * If min < 0 || max < 0 then no limits are set.
	 * @param max - max number of images.<br>  
	 * @param selectedFiles 
	 * @return configured modal dialog
	 */
	public static JMultiFileChooser factoryMethod(Frame parent, String title, String firstOK, 
			String secondOK, File dir, int min, int max, File[] selectedFiles)	{
		JMultiFileChooser chooser = new JMultiFileChooser(parent, dir, firstOK, secondOK, min, max);
		chooser.setSelectedFileList(selectedFiles);
		chooser.setDialogInfo(title, true, true);
		return chooser;
	}

	/**
	 * Construct multi file chooser dialog.
	 * Call getStatus for user input.
	 * 
	 * @param parent - parent frame for dialog
	 * @param title - Dialog boxes main title 
	 * @param dir - initial folder for file selection 
	 * @param min - min number of images.<br>
	 * If min < 0 || max < 0 then no limits are set.
	 * @param max - max number of images.<br>  
	 * @return configured modal dialog
	 */
	public static JMultiFileChooser factoryMethod(Frame parent, String title, File dir, int imageTarget, int min, int max)	{
		return factoryMethod(parent, title, dir, imageTarget, min, max, null);
	}

	static public File[] selectFiles(Frame parent, String msg, File dir)	{
		return selectFiles(parent, msg, dir, -1, -1, -1);
	}

	static public File[] selectFiles(Frame parent, String msg, File dir, int imageTarget, int min, int max)	{
		return selectFiles(parent, msg, dir, imageTarget, min, max, null);
	}

	/**
	 * Constructs multi file chooser dialog and
	 * returns multiple files selcted by user or null
	 */
	static public File[] selectFiles(Frame parent, String msg, File dir, int imageTarget, int min, int max, File[] selectedFiles)	{
		JMultiFileChooser chooser = factoryMethod(parent,
												msg == null ? Messages.getString("SelectFile") : msg, 
												dir, imageTarget, min, max, selectedFiles);
		// Blocks until the modal dialog closes.
		chooser.setVisible(true);
		// Files are returned only for status kOK. Any other status yields null, and so does kOK
		// with nothing selected.
		return chooser.getStatus() == kOK ? chooser.getFileList() : null;
	}

	/**
	 * As selectFiles(Frame, String, File, int, int, int, File[]) but supports multiple OK buttons 
	 * 
	 * @see selectFiles(Frame, String, File, int, int, int, File[])
	 */
	static public FilesAndStatus selectFiles(Frame parent, String title, File dir, String firstOK, 
			String secondOK, int min, int max, File[] selectedFiles)	{
	// A null title falls back to the default "SelectFile" text.
	JMultiFileChooser chooser = factoryMethod(parent,
		                                      title == null ? Messages.getString("SelectFile") : title, 
		                                      firstOK, secondOK, dir, min, max, selectedFiles);
		
		chooser.setVisible(true);
		// Both OK statuses, kOK and kOK2, return the selection. It is still null when no file is
		// selected.
		File[] files = chooser.getStatus() == kOK ||
						chooser.getStatus() == kOK2 ? chooser.getFileList() : null;
		// FilesAndStatus is an inner class, so it needs an enclosing chooser instance.
		return chooser.new FilesAndStatus(files, chooser.getStatus());
	}

	/** Gets user choice in single call */
	public class FilesAndStatus {
		
		/** <code>null</code> unless an OK button was pressed with files selected. */
		public File[] files = null;
		/** Dialog status, i.e. which button closed the dialog. */
		public int status = -1;
		
		/**
		 * @param files
		 * @param status
		 */
		public FilesAndStatus(File[] files, int status)
		{
			this.files = files;
			this.status = status;
		}
	}

	/**
	 * Overridden to ensure that the min and max image count restrictions are enforced.
	 */
	public boolean doOk() {
		if (minImages >= 0 && maxImages >= 0)
		{
			// Example: with min 3 and max 5, selecting 2 or 6 files asks the user before closing.
			if (pane.getSelectedFiles().size() < minImages || pane.getSelectedFiles().size() > maxImages)
			{
				Object[] params = {		new Integer(pane.getSelectedFiles().size()), 
 										new Integer(minImages),
										new Integer(maxImages)};
				int lineWidth = 80;
				String msg =  Messages.getString("JMultiFileChooser.YouSelected", params) +
								newline + newline + 
								(minImages == maxImages ? Messages.getWrappedString("JMultiFileChooser.ProjectAllowsNumber", params, lineWidth) :
															Messages.getWrappedString("JMultiFileChooser.ProjectAllowsMinMax", params, lineWidth)) +
								" " + Messages.getWrappedString("JMultiFileChooser.SelectMore1", lineWidth) + newline + newline +
								Messages.getWrappedString("JMultiFileChooser.SelectMore2", lineWidth) + newline + newline +  
								Messages.getWrappedString("JMultiFileChooser.SelectMore3") + newline + newline;
				int answer = SwingTools.showConfirmDialog(this, msg, Messages.getString("JMultiFileChooser.ImageCount"), JOptionPane.YES_NO_OPTION);
				// Only No (keep the pictures selected) goes on to the normal OK handling despite the
				// count. Any other answer keeps the dialog open.
				if (answer == JOptionPane.NO_OPTION)
					return super.doOk();
				else
					return false;
			}
		}
		return super.doOk();
	}

	/** Pre-selects the given files. */
	public void setSelectedFileList(File[] files) {
		// A null or empty array leaves the current selection unchanged.
		if (files != null && files.length > 0)
		{
			// Null entries are skipped. The extra 100 slots are only spare capacity.
			ArrayList<File> list = new ArrayList<File>(files.length + 100);
			for (int i = 0; i < files.length; i++)
				if (files[i] != null)
					list.add(files[i]);
			pane.setSelectedFiles(list);
		}
	}

	/** @return selected files or <code>null</code>  */
	public File [] getFileList() {
		List files = pane.getSelectedFiles();
		File[] result = null;
		// Returns null, not an empty array, when nothing is selected.
		if (files.size() > 0)
		{
			result = new File[files.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = (File)files.get(i);
		}
		return result;
	}
}
