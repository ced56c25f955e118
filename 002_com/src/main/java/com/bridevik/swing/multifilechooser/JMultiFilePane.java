package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.menus.JSizeSlider;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.imaging.Imaging;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.ProgressReportPanel;
import com.bridevik.swing.ProgressReporter;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Procides a visual component for selecting multiple files from disk.
 * <code>getSelectedFiles</code> and <code>setSelectedFiles(ArrayList list)</code>
 * can be called to programaticlly select images.
 *
 */
public class JMultiFilePane extends JPanel implements ProgressReporter
{
	private static final Dimension kMinSize = new Dimension(144, 72);

  /**
   * This is an index into the sort combo's three entries, so it must be 0 to 2. It is static and
   * is overwritten when the user picks an order, so later panes open with the last choice.
   */
  public static int kDefaultSorting = PrivateLabelManager.getDefaukrSortOrder();

  /** Drive, folder tree. */
	JFileTree           fileListPane; 
    JScrollPane         pictureScrollPane;
  /** List of files in folder and tools. */
	JDirectoryList      directoryListPane;
  /** Either File list in folder or splited panel of file list and picture preview. */
    JComponent          rightPane;
    /** Covers entire JMultiFilePane. */
    JComponent          splitPane;
    JComboBox           sort;
    JSizeSlider         zoom;
    JLabel fileInfo;
    JLabel targetInfo;
    JPanel progressPanel;
    /**
     * Above 0, the selection caption shows "n out of target". At 0 or below, it shows the count
     * alone.
     */
    int targetImages = -1;
    /**
	 * Constructs JMultiFilePane
	 *
	 * @param dir - initial open location
	 */
	public JMultiFilePane(File dir)	{
	  this(dir, -1);
	}

	/** As JMultiFilePane(File dir) but with a target number of images. */
	public JMultiFilePane(File dir, int targetImages)	{
		  this(dir, false, JSplitPane.VERTICAL_SPLIT, targetImages);
	}

	/**
	 * Constructs JMultiFilePane with optional right side picture pane
	 *
	 * @param dir - initial open location
	 * @param picturePanleSplitType - horizontal or vertical
	 */
	public JMultiFilePane(	File dir,
							boolean showPicturePane,
							int picturePanleSplitType, 
							int target)
	{
		// create picture preview pane
	    targetImages = target;
		JPanel picturePanel = JFactory.newJPanel();
		picturePanel.add(JFactory.newJLabel(Messages.getString("JMultiFilePane.picture")));
		pictureScrollPane = new JScrollPane(picturePanel);
		pictureScrollPane.setMinimumSize(kMinSize);

		// make file list components
		directoryListPane = JDirectoryList.factoryMethod();
		// progress of the directory list is reported in this pane
		directoryListPane.setProgressReporter(this);
		directoryListPane.setOpaque(false);

		// show file info and selection count when user changes selections
		directoryListPane.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Property names are compared without regard to case.
				if (evt.getPropertyName().equalsIgnoreCase(JDirectoryList.kNewFileSelected))
				{
						File f = (File)evt.getNewValue();
						String info = f.getName();
						// The image size is added only when it can be read. Any exception leaves
						// the file name alone.
						try {
							if (f.isFile()) {
								Dimension size = Imaging.getImageSize(f);
								info += " (" + size.width + " x " + size.height + ")";
							}
						} catch (Exception e) {
							// not an image
						}
						// fileInfo and targetInfo are created further down in this constructor.
						fileInfo.setText(info);
					int selected = directoryListPane.getSelectedFiles().size();
					String selectedInfo;
					Object[] params = {new Integer(selected), new Integer(targetImages)};
					if (targetImages > 0)
						selectedInfo = Messages.getString("JMultiFilePane.imagesSelectedOutOf", params);
					else
						selectedInfo = Messages.getString("JMultiFilePane.imagesSelected", params);
					targetInfo.setText(selectedInfo);
				}
			}
		});

		// make file tress track user changes
		directoryListPane.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (evt.getPropertyName().equalsIgnoreCase(JFileTree.kDirectorySelected)) {
					// fileListPane is assigned further down in this constructor. With the listener
					// added there, tree and list follow each other.
					fileListPane.directorySelected((File) evt.getNewValue());
				}
			}
		});

		// make directory preview
		JScrollPane dirView = new JScrollPane(directoryListPane);
		dirView.setOpaque(false);
		dirView.setMinimumSize(kMinSize);
		JPanel dirWithToolsPanle  = JFactory.newJPanel();
		dirWithToolsPanle.setLayout(new BorderLayout());
		dirWithToolsPanle.setOpaque(false);
		// setup UI styles
		PortingUI.UISettings us = Porting.getPortingUI().getUISettings();

		// create panle on top of right panel containig tools
		JPanel topPanel = JFactory.newJPanel();
		topPanel.setOpaque(true);
		topPanel.setBackground(us.getColorWithTransparency(	us.getLightestBgColor(), 
															TransparencyLevel.MEDIUM_TRANSPARENCY));
		topPanel.setLayout(new FlowLayout(FlowLayout.LEADING));

		// col of contols for select all and filter images
		JPanel toolsPanel = JFactory.newJPanel();
		toolsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		toolsPanel.setOpaque(false);
		
		// add select / de-select to top panel
		JPanel seelctButtons = JFactory.newJPanel();
		seelctButtons.setLayout(new GridLayout(0,2));
		seelctButtons.setOpaque(false);
		toolsPanel.add(seelctButtons);
		ImageIcon icon = new ImageIcon(getToolkit().getImage("resource/tick.png"));
		JButton selectButton = JFactory.newJButton(Messages.getString("JMultiFilePane.SelectAll"), icon, new ActionListener()
		{
				public void actionPerformed(ActionEvent e){directoryListPane.selectAll();}});
		Porting.getPorting().setButtonBackground(selectButton, us.getLightColor());
		Porting.getPorting().setToolbarButtonsBorder(selectButton);
		selectButton.setMargin(new Insets(3, 3, 3, 3));
		seelctButtons.add(selectButton);
		icon = new ImageIcon(getToolkit().getImage("resource/untick.png"));
		JButton deselectButton = JFactory.newJButton(Messages.getString("JMultiFilePane.DeselectAll"), icon, new ActionListener()
		{
				public void actionPerformed(ActionEvent e){directoryListPane.deselectAll();}});
		Porting.getPorting().setButtonBackground(deselectButton, us.getLightColor());
		Porting.getPorting().setToolbarButtonsBorder(deselectButton);
		seelctButtons.add(deselectButton);
		deselectButton.setMargin(new Insets(3, 3, 3, 3));

		// add sorting options to top panle
		icon = new ImageIcon(getToolkit().getImage("resource/sort.png"));
		JLabel sortLabel = JFactory.newJLabel(icon);
		toolsPanel.add(sortLabel);
		String[] list = {	Messages.getString("ByDateOld2New"), 
							Messages.getString("ByDateNew2Old"), 
							Messages.getString("ByName")};
		sort = JFactory.newJComboBox(list);
		// The combo and the list start from the same index, so the shown order matches the actual
		// order.
		sort.setSelectedIndex(kDefaultSorting);
		toolsPanel.add(sort);
		// getComparator takes the same 0 to 2 index as the combo entries.
		directoryListPane.setSortingOrder(getComparator(kDefaultSorting));

		// make control to work
		sort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int order = ((JComboBox)evt.getSource()).getSelectedIndex();
				JMultiFilePane.this.directoryListPane.setSortingOrder(getComparator(order));
        // save the default sort ...
        kDefaultSorting = order;
			}
		}
                             );
		// user controlable zoom
		zoom = new JSizeSlider();
		zoom.setFocusable(false);
		File resources = new File(Porting.getPorting().getAppRootFolder(), "resource");
		zoom.setCurentSize(1.0);
		// Icon buttons are added only if both zoom images exist. Otherwise the bare slider is
		// added.
		if (new  File(resources, "zoomOut.png").exists() && new  File(resources, "zoomIn.png").exists())
		{
			toolsPanel.add(zoom.wrap(true, 
									new File(resources, "zoomOut.png"), Messages.getString("JMultiFilePane.ZoomOut"), 
									new File(resources, "zoomIn.png"), Messages.getString("JMultiFilePane.ZoomIn")));
		}
		else 
			toolsPanel.add(zoom);
		zoom.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				double newSize = ((JSizeSlider)e.getSource()).getCurentSize();
				// The image size changes first, so the list can recompute its fixed cell size from
				// it.
				SelctionImage.setScreenSize(newSize);
				directoryListPane.setFixedListCellSize();
				// invalidate is needed so the new cell size changes the layout, not only the
				// painting.
				JMultiFilePane.this.invalidate();
				JMultiFilePane.this.repaint();
			}
		});
		// assemble top panle
		topPanel.add(toolsPanel);

		// captins and progress bar
		JPanel infoPanel = JFactory.newJPanel();
		infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		infoPanel.setOpaque(false);

		JPanel messagePanel = JFactory.newJPanel();
		messagePanel.setLayout(new GridLayout(2,0));
		messagePanel.setOpaque(false);
		fileInfo =  JFactory.newJLabel("   ");
		fileInfo.setOpaque(false);
		messagePanel.add(fileInfo);
		targetInfo = JFactory.newJLabel("   ");
		targetInfo.setOpaque(false);
		messagePanel.add(targetInfo);
		infoPanel.add(messagePanel);
		progressPanel = JFactory.newJPanel();
		progressPanel.setOpaque(false);
		progressPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		infoPanel.add(progressPanel);
		
		topPanel.add(infoPanel);
		
		// add list components laid out above
		dirWithToolsPanle.add(dirView, BorderLayout.CENTER);
		dirWithToolsPanle.setOpaque(false);
		if (showPicturePane)
			rightPane = new JSplitPane(picturePanleSplitType, dirWithToolsPanle, pictureScrollPane);
		else
			rightPane = dirWithToolsPanle;

		// put the file tree on the left
		fileListPane = JFileTree.factoryMethod(null, dir);
		fileListPane.setOpaque(false);
		// The directory list receives the tree's property changes.
		fileListPane.addPropertyChangeListener(directoryListPane);
		TransparentBackground tb = new TransparentBackground();
		tb.add(fileListPane);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tb, rightPane);
		splitPane.setOpaque(false);
		((JSplitPane)splitPane).setDividerSize(2);

		// layout visual components	and open initla dir
		this.setLayout(new BorderLayout());
		add(topPanel, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);
		// 400 x 300 is only a starting size. The dialog resizes it through parentResized.
		setSize(400, 300);			// default size
		setPreferredSize(new Dimension(400, 300));	// default size
		// Done last, because it needs fileListPane, which is created above.
		openTree(dir);
	}

	public void setMessage(String message) {
		// Each call adds a new panel. Messages pile up in progressPanel until finish() removes
		// them all.
		ProgressReportPanel progress = new ProgressReportPanel();
		// Each message uses a duration of 500 ms.
		progress.setMessageDuration(500l);
		progress.setOpaque(false);
		progress.setMessage(message);
		JLabel mLabel = progress.getMessageLabel();
		Font messageFont = new Font("SansSerif", Font.BOLD, 12);
		mLabel.setFont(messageFont);
		progressPanel.add(progress);
		progressPanel.revalidate();
		repaint();
	}
	
	public void setMessageDuration(long time) {
	}
	
	public void finish() {
		progressPanel.removeAll();
		progressPanel.revalidate();
		progressPanel.repaint();
	}
	
	/**
	 * @return the sort order selected.  Never null.
	 */
	private Comparator getComparator()
	{
		// The index matches the three combo entries in order.
		int sortingType = sort.getSelectedIndex();
		return getComparator(sortingType);
	}
	/**
	 * @return the sort order .  Never null.
	 */
	private Comparator getComparator(int sortingType)
	{
		return ImageUtils.getComparator(sortingType);
	}
	private void openTree(File dir)	{
		File openDir = dir == null ? MyJFileChooser.getDefautDirectory() : dir;
		fileListPane.openInDir(openDir);
	}

	/**
	 * @return selected files, never null
	 */
	public List getSelectedFiles()
	{
    	return directoryListPane.getSelectedFiles();
	}
	/**
	 * Sets which images are already selcted.
	 *
	 * @param list - File objects
	 */
	public void setSelectedFiles(ArrayList list)	{
    	directoryListPane.setSelectedFiles(list);
	}

	/** Size the tree component to user sized parent window. */
	public void parentResized(Dimension newSize) {
		// Leaves 8 pixels on each axis. Example: 800 x 600 becomes 792 x 592.
		Dimension nSize = new Dimension(newSize.width - 8, newSize.height - 8);
		splitPane.setPreferredSize(nSize);
		splitPane.setMaximumSize(nSize);
		splitPane.setSize(nSize);
	}
	/** Lets the directory list release its resources before closing. */
	public void aboutToClose() {
		// Called by the chooser before its dialog closes.
		directoryListPane.aboutToClose();
	}
	public void finish(boolean status) {
	}
}
