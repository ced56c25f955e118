/*
 * Lays out a folder tree on the left and, on the right, a thumbnail list of the chosen folder with
 * info labels, select buttons, a zoom slider and a sort box. The directory list listens to the
 * tree's property changes, and the list's DirectorySelected events go back to the tree's
 * directorySelected. Its newFileSelected events refresh the name/size and count labels. The zoom
 * slider changes the size shared by every SelctionImage and makes the list remeasure its cells.
 * Callers read the choice through getSelectedFiles, and aboutToClose forwards closing to the
 * directory list.
 */
package com.bridevik.swing.multifilechooser;

import com.dordefen.shared.image.AsynchImageLoader;
import com.dordefen.shared.image.cache.ImageMetadataCache;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.menus.JSizeSlider;
import com.bridevik.imaging.Imaging;
import com.bridevik.porting.Porting;
import com.bridevik.swing.MyJFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JMultiFilePane extends JPanel {

	/**
	 * Minimum size for both the picture and directory scroll panes, so the split panes cannot
	 * squeeze them below 144x72.
	 */
	private final static Dimension kMinSize = new Dimension(144, 72);

	JFileTree fileListPane;
	JScrollPane pictureScrollPane;
	JDirectoryList directoryListPane;
	JComponent rightPane;
	JComponent splitPane;
	JComboBox sort;
	JSizeSlider zoom;
	JLabel fileInfo;
	JLabel targetInfo;
	/**
	 * Number of images the caller aims for. Above zero, the count label uses the "out of" form;
	 * otherwise it shows just the count.
	 */
	int targetImages = -1;

	public JMultiFilePane(File dir) {
		// Defaults are no target (-1) and no image caches.
		this(dir, -1, null, null);
	}

	public JMultiFilePane(File dir, final int targetImages, final AsynchImageLoader cache, ImageMetadataCache metadataCache) {
		// Asks for a vertical split, but showPicturePane is false here, so that split type is
		// never applied.
		this(dir, false, JSplitPane.VERTICAL_SPLIT, targetImages, cache, metadataCache);
	}

	public JMultiFilePane(File dir, boolean showPicturePane, int picturePanleSplitType, final int target, final AsynchImageLoader cache, ImageMetadataCache metadataCache) {
		this.targetImages = target;

		JPanel picturePanel = JFactory.newJPanel();
		picturePanel.add(JFactory.newJLabel(Messages.getString("JMultiFilePane.picture")));
		pictureScrollPane = new JScrollPane(picturePanel);
		pictureScrollPane.setMinimumSize(kMinSize);

		directoryListPane = JDirectoryList.factoryMethod(cache, metadataCache); 
		directoryListPane.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// Event names are matched ignoring case.
				if (evt.getPropertyName().equalsIgnoreCase("newFileSelected")) {
					File f = (File)evt.getNewValue();
					String info = f.getName();
					// The pixel size is appended only for regular files, and any failure reading
					// it leaves just the name, e.g. "a.jpg (640 x 480)" versus "a.jpg".
					try {if (f.isFile()) {Dimension size = Imaging.getImageSize(f); info += " (" + size.width + " x " + size.height + ")";}}catch(Exception e){}
					fileInfo.setText(info);

					// The count is taken when the event arrives. With target 10 and 3 files
					// ticked, params are {3, 10} and the out-of form is used.
					int selected = directoryListPane.getSelectedFiles().size();
					Object[] params = {new Integer(selected), new Integer(JMultiFilePane.this.targetImages)};
					String selectedInfo;
					if (JMultiFilePane.this.targetImages > 0) selectedInfo = Messages.getString("JMultiFilePane.imagesSelectedOutOf", params); else selectedInfo = Messages.getString("JMultiFilePane.imagesSelected", params);
					targetInfo.setText(selectedInfo);
				}
			}});
		directoryListPane.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent evt) {
				// Forwards the directory carried by the list's event to the tree's
				// directorySelected.
				if (evt.getPropertyName().equalsIgnoreCase("DirectorySelected")) {
					fileListPane.directorySelected((File)evt.getNewValue());
				}
			}});
		JScrollPane dirView = new JScrollPane(directoryListPane); 
		dirView.setOpaque(false);
		dirView.setBackground(Color.white);
		dirView.setMinimumSize(kMinSize);

		JPanel dirWithToolsPanle = JFactory.newJPanel();
		dirWithToolsPanle.setLayout(new BorderLayout());

		JPanel topPanel = JFactory.newJPanel();
		topPanel.setLayout(new GridLayout(1, 2));

		JPanel infoPanel = JFactory.newJPanel();
		infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		infoPanel.setOpaque(false);

		JPanel messagePanel = JFactory.newJPanel(); 
		messagePanel.setLayout(new GridLayout(2, 0));
		messagePanel.setOpaque(false);
		fileInfo = JFactory.newJLabel("   "); fileInfo.setOpaque(false); messagePanel.add(fileInfo);
		targetInfo = JFactory.newJLabel("   "); targetInfo.setOpaque(false); messagePanel.add(targetInfo);
		infoPanel.add(messagePanel);

		topPanel.add(infoPanel);

		JPanel toolsPanel = JFactory.newJPanel();
		toolsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		JPanel seelctButtons = JFactory.newJPanel();
		seelctButtons.setLayout(new GridLayout(2, 0));
		toolsPanel.add(seelctButtons);

		// The menu font, when the look and feel defines one, is applied to both select buttons; a
		// null font keeps their default.
		Font f = UIManager.getFont("Menu.font");
		
		JButton selectButton = JFactory.newJButton(Messages.getString("JMultiFilePane.SelectAll"), new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				directoryListPane.selectAll();
			}});
		Porting.getPorting().setButtonBackground(selectButton, new Color(240, 240, 240));
		Porting.getPorting().setToolbarButtonsBorder(selectButton);
		if (f != null) selectButton.setFont(f);
		seelctButtons.add(selectButton);

		JButton deselectButton = JFactory.newJButton(Messages.getString("JMultiFilePane.DeselectAll"), new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				directoryListPane.deselectAll();
			}});
		Porting.getPorting().setButtonBackground(deselectButton, new Color(240, 240, 240));
		Porting.getPorting().setToolbarButtonsBorder(deselectButton);
		seelctButtons.add(deselectButton);
		if (f != null) deselectButton.setFont(f);
		
		zoom = new JSizeSlider();
		File resources = new File(Porting.getPorting().getAppRootFolder(), "resource"); 
		// Starts at ratio 1.0, which matches SelctionImage's 96x96 base size.
		zoom.setCurentSize(1.0);
		// The slider gets zoom-out/zoom-in icons only when both image files exist under the
		// application's resource folder; otherwise the bare slider is added.
		if ((new File(resources, "zoomOut.png")).exists() && (new File(resources, "zoomIn.png")).exists()) {
			toolsPanel.add(zoom.wrap(true, new File(resources, "zoomOut.png"), Messages.getString("JMultiFilePane.ZoomOut"), new File(resources, "zoomIn.png"), Messages.getString("JMultiFilePane.ZoomIn")));
		} else {
			toolsPanel.add(zoom);
		}
		zoom.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// The new ratio goes into SelctionImage's static size, which every cell reports as
				// its minimum, preferred and maximum size.
				double newSize = ((JSizeSlider)e.getSource()).getCurentSize();
				SelctionImage.setScreenSize(newSize);
				// Setting a fixed cell size and then clearing it to -1 fires two property changes.
				// The JList then drops its cached cell size and measures the renderer again at the
				// new size.
				directoryListPane.setFixedCellWidth(32);
				directoryListPane.setFixedCellHeight(32);
				directoryListPane.setFixedCellWidth(-1);
				directoryListPane.setFixedCellHeight(-1);
				JMultiFilePane.this.invalidate();
				JMultiFilePane.this.repaint();
			}});

		String[] list = {Messages.getString("ByName"), Messages.getString("ByDate")};
		sort = JFactory.newJComboBox(list);
		toolsPanel.add(sort);
		sort.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				int order = ((JComboBox)evt.getSource()).getSelectedIndex();
				// Combo index 1 (ByDate) maps to sort order 2, and index 0 (ByName) maps to order
				// 1.
				directoryListPane.setSortingOrder(order == 1 ? 2 : 1);
			}});

		topPanel.add(toolsPanel);

		dirWithToolsPanle.add(topPanel, BorderLayout.NORTH);
		dirWithToolsPanle.add(dirView, BorderLayout.CENTER);

		// Only with the picture pane enabled is the right side split against the picture scroll
		// pane, in the caller's orientation.
		if (showPicturePane) rightPane = new JSplitPane(picturePanleSplitType, dirWithToolsPanle, pictureScrollPane);
		else rightPane = dirWithToolsPanle;
		fileListPane = JFileTree.factoryMethod(null, dir);
		// The directory list receives every property change the tree fires.
		fileListPane.addPropertyChangeListener(directoryListPane);

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fileListPane, rightPane);

		this.add(splitPane);
		this.setSize(400, 300);
		this.setPreferredSize(new Dimension(400, 300));

		// Opening the tree comes after both listener links are set up, so any property change it
		// fires already reaches the list.
		openTree(dir);
	}

	private void openTree(File dir) {
		// A null dir falls back to MyJFileChooser's default directory.
		File openDir = dir == null ? MyJFileChooser.getDefautDirectory() : dir;
		fileListPane.openInDir(openDir);
	}

	public Vector getSelectedFiles() {
		return directoryListPane.getSelectedFiles();
	}

	public void parentResized(Dimension newSize){
		// Leaves an 8-pixel margin: an 800x600 pane gives the split pane 792x592. Preferred,
		// maximum and current size are all set to that value.
		Dimension nSize = new Dimension(newSize.width - 8, newSize.height - 8);
		splitPane.setPreferredSize(nSize);
		splitPane.setMaximumSize(nSize);
		splitPane.setSize(nSize);
	}

	public void aboutToClose() {
		this.directoryListPane.aboutToClose();
	}
}
