/*
 * Edits a gallery in one panel: a top bar with a sort combo and a zoom slider, a left column
 * listing categories with add, delete and move buttons, and a center area that shows the image
 * list of the selected category. The shown image list is kept in currentPropertyChangeListener,
 * and sort and zoom changes are forwarded to it as property change events. That list, the category
 * panel and the per-category callback report back through propertyChange or markForSave.
 * swithcCategory rebuilds the center area whenever the category changes or files are added. The
 * constructor must call buildPanels before swithcCategory(0), because swithcCategory uses
 * catgoryHolder and sort.
 */
package com.bridevik.plugins.webgalleries.ui;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.framework.main.GradientBackground;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.framework.menus.JSizeSlider;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.plugins.webgalleries.GalleriesPlugIn;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.plugins.webgalleries.upload.GalleryUploader;
import com.bridevik.plugins.webgalleries.upload.WebUploadWizard;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.ImagePreview;
import com.bridevik.swing.MyJFileChooser;
import com.bridevik.swing.imagelist.ImageListPanel;
import com.bridevik.swing.imagelist.JImageList;
import com.bridevik.swing.imagelist.ListDndFeedback;
import com.bridevik.swing.multifilechooser.JMultiFileChooser;
import com.bridevik.utils.BridevikUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.JXPanel;

/**
 * Registered as a listener on the category panel and on each image list it shows, so both report
 * back through propertyChange.
 */
public class GalleryPanel extends BaseProductApplicationUI implements PropertyChangeListener {

	/**
	 * Property name that makes propertyChange write the gallery; compared case-insensitively.
	 */
	public static final String kSaveGalery = "saveGallery";

	public static final String kRepaint = "repaint";

	// should it be public ?
	protected PortingUI.UISettings us = Porting.getPortingUI().getUISettings();

	/**
	 * The selected index is passed unchanged as the sort order value and is set from
	 * category.getSortOrder(), so the entry order must match the numeric sort orders.
	 */
	JComboBox sort;

	Gallery gallery;

	/**
	 * Image list of the shown category, or null while none is shown; the target of
	 * sortOrderChanged and thumbSizeChanged events.
	 */
	PropertyChangeListener currentPropertyChangeListener = null;

	/**
	 * Index of the shown category; stays -1 until a category is shown, which addCategory checks to
	 * show the first one it creates.
	 */
	int currentCategory = -1;

	/**
	 * Center container that swithcCategory empties and refills on every switch.
	 */
	JPanel catgoryHolder;

	/**
	 * Built in the constructor but not added here; getMenuBar hands out its menus and setMenuBar
	 * places a bar separately.
	 */
	JMenuBar menuBar;

	/**
	 * Category list whose selection index drives the delete, move and rename actions.
	 */
	CategoryPanel categoryPanel;

	public GalleryPanel(Gallery gallery) {
		super(GradientBackground.kImage, "desktopFilechooser.jpg");
		this.gallery = gallery;
		setLayout(new BorderLayout());
		add(buildPanels(), BorderLayout.CENTER);
		// Shows the first category if the gallery has any; with none, currentCategory stays -1 and
		// the center is left empty.
		swithcCategory(0);
		menuBar = buildMenuBar();
	}

	private JMenuBar buildMenuBar() {
		JMenuBar bar = JFactory.newJMenuBar();
		JMenu file = new JMenu(Messages.getString("MENU_FILE")); //$NON-NLS-1$
		bar.add(file);

		JMenuItem saveMenu = JFactory.newJMenuItem(Messages.getString("SAVE"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		saveMenu.setIcon(new ImageIcon(new File(BridevikUtils.getResourceDir(), "save.png").getAbsolutePath()));

		// Passes S to the porting layer for this item, the same way buildDummyMenuItem passes its
		// keys.
		Porting.getPorting().initJMenuItem(saveMenu, KeyEvent.VK_S);

		file.add(saveMenu);

		file.add(JFactory.newJMenuItem(Messages.getString("SAVEAS"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				save(true);
			}
		}));

		file.add(JFactory.newJMenuItem(Messages.getString("UPLOAD_GALLERY"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				uploadGallery();
			}
		}));

		JMenu edit = new JMenu(Messages.getString("MENU_EDIT")); //$NON-NLS-1$
		bar.add(edit);

		// These edit items are built disabled with empty actions, so their keys are still passed
		// to the porting layer but do nothing.
		edit.add(buildDummyMenuItem("MENU_EDIT_UNDO", KeyEvent.VK_Z)); //$NON-NLS-1$
		edit.add(buildDummyMenuItem("MENU_EDIT_REDO", KeyEvent.VK_Y)); //$NON-NLS-1$
		edit.add(JFactory.newJSeparator());
		edit.add(buildDummyMenuItem("MENU_EDIT_CUT", KeyEvent.VK_X)); //$NON-NLS-1$
		edit.add(buildDummyMenuItem("MENU_EDIT_COPY", KeyEvent.VK_C)); //$NON-NLS-1$
		edit.add(buildDummyMenuItem("MENU_EDIT_PASTE", KeyEvent.VK_V)); //$NON-NLS-1$

		JMenuItem deleteMenu = JFactory.newJMenuItem(Messages.getString("MENU_EDIT_DELETE"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				deleteImageActionPerformed();
			}
		});
		edit.add(deleteMenu);

		return bar;
	}

	/**
	 * A keyShortcut of -1 skips the porting call; the returned item is always disabled and its
	 * action does nothing.
	 */
	private JMenuItem buildDummyMenuItem(String message, int keyShortcut) {
		JMenuItem item = JFactory.newJMenuItem(Messages.getString(message), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		if (keyShortcut != -1) {
			Porting.getPorting().initJMenuItem(item, keyShortcut);
		}
		item.setEnabled(false);
		return item;
	}


	/**
	 * Each sub-element of the bar is cast to JMenu, so the list holds the File and Edit menus in
	 * bar order.
	 */
	public List<MenuElement> getMenuBar() {
		List<MenuElement> result = new Vector<MenuElement>();
		MenuElement[] menus = menuBar.getSubElements();
		for (int i = 0; i < menus.length; i++) {
			result.add((JMenu) menus[i]);
		}
		return result;
	}

	/**
	 * Plain save: save(false) returns true on every path, so super.save() runs after each plain
	 * save. The save-as path calls super.save() inside save(boolean) instead.
	 */
	public boolean save() {
		boolean result = save(false);
		if(result) {
			super.save();
		}
		return result;
	}

	/**
	 * For save-as, a cancelled or empty name, or a name whose gallery file already exists, returns
	 * false before the gallery is touched. Otherwise the new file is set and then written. Both
	 * paths fire "save" or "saveas" with the gallery name as the new value.
	 */
	public boolean save(boolean saveAS) {

		if (saveAS) {
			String inputValue =
			JOptionPane.showInputDialog(this, Messages.getString("SAVEAS.ProjectName")); //$NON-NLS-1$
			if (inputValue == null || inputValue.length() <= 0) {
				return false;
			}
			File theFile = GalleriesPlugIn.getGalleryFile(inputValue);
			if (theFile.exists()) {
				JOptionPane.showMessageDialog(this, Messages.getString("SAVEAS.ProjectExist")); //$NON-NLS-1$
				return false;
			}
			gallery.setGaleryFile(theFile);
		}

		gallery.save(saveAS);
		String changeproperty = saveAS ? "saveas" : "save";  // $NON-NLS-$
		firePropertyChange(changeproperty, "", gallery.getName()); //$NON-NLS-1$
		// The Save As menu calls save(true) directly and bypasses save(), so the base save step is
		// run here.
		if(saveAS) {
			super.save();
		}
		return true;
	}


	/**
	 * Places the given bar above the panels built in the constructor.
	 */
	public void setMenuBar(JMenuBar menuBar) {
		add(menuBar, BorderLayout.NORTH);

	}

	/**
	 * Returns a single upload action; any Throwable from the upload is passed to Debug.debug
	 * instead of reaching the caller.
	 */
	public List<Action> getMenuBarActions() {
		ArrayList<Action> buttons = new ArrayList<Action>();

		Action action;

		action = new AbstractAction() {
			{
				setEnabled(true);
				ImageIcon icon =
				new ImageIcon(getToolkit().getImage(new File(BridevikUtils.getResourceDir(), "shareOnline.png").getPath())); //$NON-NLS-1$

				this.putValue(AbstractAction.SMALL_ICON, icon);
				putValue(Action.NAME, Messages.getString("UPLOAD_GALLERY")); //$NON-NLS-1$
				putValue(Action.LONG_DESCRIPTION, Messages.getString("UPLOAD_GALLERY")); //$NON-NLS-1$
			}

			public void actionPerformed(ActionEvent e) {
				try {
					uploadGallery();
				} catch (Throwable t) {
					Debug.debug(t);
				}
			}
		};

		buttons.add(action);

		return buttons;
	}

	/**
	 * Top bar to the north, category column to the west, and an empty holder in the center that
	 * swithcCategory fills.
	 */
	private JPanel buildPanels() {
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout(2, 2));
		panel.add(buildButtonsPanel(), BorderLayout.NORTH);
		panel.add(buildCategoriesPanel(), BorderLayout.WEST);
		catgoryHolder = JFactory.newJPanel();
		catgoryHolder.setOpaque(false);
		catgoryHolder.setLayout(new BorderLayout(2, 2));
		panel.add(catgoryHolder, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The bar is wrapped in a TransparentBackground, and that wrapper is what gets returned and
	 * added.
	 */
	private JPanel buildButtonsPanel() {
		TransparentBackground tb = new TransparentBackground();
		JPanel panel = JFactory.newJPanel();
        panel.setOpaque(true);
		panel.setBackground(us.getColorWithTransparency(us.getLightestBgColor(),TransparencyLevel.MOST_TRANSPARENT));

        panel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));

		ImageIcon icon = new ImageIcon(getToolkit().getImage("resource/sort.png")); // TODO change //$NON-NLS-1$
		JLabel sortLabel = JFactory.newJLabel(icon);
		panel.add(sortLabel);

		String[] list = { Messages.getString("ORDER_BY_NAME"), Messages.getString("ORDER_BY_DATE"), Messages.getString("ORDER_BY_HAND") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		sort = JFactory.newJComboBox(list);
		panel.add(sort);
		// Selected before the listener is attached, so this fires nothing. During construction no
		// image list is installed yet, so setSortOrder forwards nothing; the list built later
		// takes its order from its category.
		sort.setSelectedIndex(0);
		setSortOrder(JImageList.kSortByName);

		// Forwards the chosen index to the shown list. While swithcCategory re-selects the combo,
		// the list reference is null, so nothing is forwarded.
		sort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int order = ((JComboBox) evt.getSource()).getSelectedIndex();
				setSortOrder(order);
			}
		});

		// The slider starts at size 1.0. It is wrapped with zoom buttons only when both icon files
		// exist in the resource directory, and is added plain otherwise.
		JSizeSlider zoom = new JSizeSlider();
		zoom.setFocusable(false);
		File resources = BridevikUtils.getResourceDir();
		zoom.setCurentSize(1.0);
		if (new File(resources, "zoomOut.png").exists() && //$NON-NLS-1$
		new File(resources, "zoomIn.png").exists()) { //$NON-NLS-1$
			panel.add(zoom.wrap(true, 
			new File(resources, "zoomOut.png"), //$NON-NLS-1$
			Messages.getString("JMultiFilePane.ZoomOut"),  //$NON-NLS-1$
			new File(resources, "zoomIn.png"), //$NON-NLS-1$
			Messages.getString("JMultiFilePane.ZoomIn"))); //$NON-NLS-1$
		} else {
			panel.add(zoom);
		}
		zoom.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				double newSize = ((JSizeSlider) e.getSource()).getCurentSize();
				if (currentPropertyChangeListener != null) {
					// The event source is the anonymous ChangeListener, not the panel; old value 0
					// and new value the slider size.
					currentPropertyChangeListener.propertyChange(new PropertyChangeEvent(this, "thumbSizeChanged", new Double(0), new Double(newSize))); //$NON-NLS-1$
				}
				invalidate();
				repaint();
			}
		});

		panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		tb.add(panel);
		return tb;
	}


	private JPanel buildCategoriesPanel() {

		TransparentBackground tb = new TransparentBackground();
		JPanel panel = JFactory.newJPanel();
		panel.setLayout(new BorderLayout(4, 4));
		panel.setOpaque(true);
		panel.setBackground(us.getColorWithTransparency(us.getLightestBgColor(),TransparencyLevel.MOST_TRANSPARENT));

		JPanel buttonpanel = JFactory.newJPanel();
		buttonpanel.setOpaque(false);
		buttonpanel.setLayout(new BorderLayout(4, 4));

		JToolBar addButtons = JFactory.newJToolBar();
		addButtons.setOpaque(false);
		addButtons.setFloatable(false);
		// One Insets instance shared by both add buttons.
		Insets margins = new Insets(1, 1, 1, 1);
		buttonpanel.add(addButtons, BorderLayout.NORTH);

		ImageIcon icon = new ImageIcon(new File(BridevikUtils.getResourceDir(), "image_add.png").getAbsolutePath()); //$NON-NLS-1$
		JButton addImages = JFactory.newJButton(icon, Messages.getString("GALLERY_ADD_FILES"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				addFilesActionPerformed();
			}
		});
		addImages.setMargin(margins);
		Porting.getPorting().setToolbarButtonsRollOver(addImages);
		addButtons.add(addImages);

		icon = new ImageIcon(new File(BridevikUtils.getResourceDir(), "folder_image.png").getAbsolutePath()); //$NON-NLS-1$
		JButton addFolder = JFactory.newJButton(icon, Messages.getString("GALLERY_ADD_FOLDER"), new ActionListener() { //$NON-NLS-1$
			public void actionPerformed(ActionEvent e) {
				addFolderActionPerformed();
			}
		});
		addFolder.setMargin(margins);
		Porting.getPorting().setToolbarButtonsRollOver(addFolder);
		addButtons.add(addFolder);

		JPanel categoryButtonsPanel = new JPanel();
		categoryButtonsPanel.setOpaque(false);
		categoryButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		JButton newButton = JFactory.newJButton(Messages.getString("GALLERY_ADD_CATEGORY"), new ActionListener() //$NON-NLS-1$
		{
			public void actionPerformed(ActionEvent e) {
				addCategory();
			}
		});
		// FlowLayout ignores the BorderLayout constraint, so the four buttons appear left to right
		// in the order they are added.
		categoryButtonsPanel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(newButton), BorderLayout.CENTER);

		ImageIcon deleteIcon = new ImageIcon(new File(BridevikUtils.getResourceDir(), "layout_delete.png").getPath()); //$NON-NLS-1$
		JButton deleteButton = JFactory.newJButton(deleteIcon, deleteIcon, Messages.getString("GALLERY_DELETE_CATEGORY"), new Dimension(16, 16), //$NON-NLS-1$
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sel = categoryPanel.getSelection();
				// A negative selection means no category is selected, and the click is ignored.
				if (sel >= 0) {
					deleteCategory(sel);
				}
			}
		});
		deleteButton.setFocusPainted(false);
		categoryButtonsPanel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(deleteButton), BorderLayout.CENTER);


		ImageIcon upIcon = new ImageIcon(new File(BridevikUtils.getResourceDir(), "moveUp.png").getPath());  //$NON-NLS-1$
		JButton upButton = JFactory.newJButton(upIcon, upIcon, Messages.getString("GALLERY_MOVEUP_CATEGORY"), new Dimension(16, 16),  //$NON-NLS-1$
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sel = categoryPanel.getSelection();
				// The value returned by moveCategoryUp is added to the selection so it follows the
				// moved category; for example, if it returns -1 for index 2, index 1 is selected
				// after the refresh.
				sel += gallery.moveCategoryUp(sel);
				categoryPanel.refresh();
				categoryPanel.setSelection(sel);
				categoryPanel.repaint();
			}
		});
		upButton.setFocusPainted(false);
		categoryButtonsPanel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(upButton), BorderLayout.CENTER);


		ImageIcon downIcon = new ImageIcon(new File(BridevikUtils.getResourceDir(), "goDown.png").getPath());  //$NON-NLS-1$
		JButton downButton = JFactory.newJButton(downIcon, downIcon, Messages.getString("GALLERY_MOVEDOWN_CATEGORY"), new Dimension(16, 16),  //$NON-NLS-1$
		new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int sel = categoryPanel.getSelection();
				// Same adjustment as moving up, using the offset returned by moveCategoryDown.
				sel += gallery.moveCategoryDown(sel);
				categoryPanel.refresh();
				categoryPanel.setSelection(sel);
				categoryPanel.repaint();
			}
		});
		downButton.setFocusPainted(false);

		categoryButtonsPanel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(downButton), BorderLayout.CENTER);
		buttonpanel.add(com.dordefen.shared.swing.SwingTools.wrapAtNaturalSize(categoryButtonsPanel), BorderLayout.CENTER);
		panel.add(buttonpanel, BorderLayout.NORTH);
		categoryPanel = new CategoryPanel(gallery);
		categoryPanel.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				// The category panel asks for a save through a "markforsave" event rather than
				// calling markForSave.
				if (evt.getPropertyName().equalsIgnoreCase("markforsave")) { //$NON-NLS-1$
					markForSave();
				}
			}
		});

		categoryPanel.setOpaque(false);
		JPanel p = JFactory.newJPanel();
		p.setOpaque(false);
		p.setLayout(new BorderLayout(3, 3));
		JScrollPane jsp = new JScrollPane(categoryPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
		ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setOpaque(false);
		// Also delivers nodeSelection and the other names that propertyChange handles.
		categoryPanel.addPropertyChangeListener(this);
		categoryPanel.addRenameListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Only a double click renames. getCategoryName limits the name to 24 characters
				// and returns null on cancel or empty input, which leaves the name unchanged.
				if (e.getClickCount() == 2) {
					int sel = categoryPanel.getSelection();
					String name = gallery.getCategories().get(sel).getName();
					name = getCategoryName(name);
					if (name != null && name.length() > 0) {
						gallery.setCategoryName(sel, name);
						categoryPanel.repaint();
						markForSave();
					}
				}
			}
		});

		p.add(jsp, BorderLayout.CENTER);

		panel.add(p, BorderLayout.CENTER);

		tb.add(panel);

		return tb;
	}

	/**
	 * Image list of the last category shown; deleteImageActionPerformed acts on it.
	 */
	JList theList = null;
	/**
	 * Always replaces the center scroll pane. The category content, currentCategory and the list
	 * references change only when index is below the category count; otherwise the center is left
	 * empty. A negative index would fail in get, and deleteCategory clamps with Math.max for that
	 * reason.
	 */
	private void swithcCategory(int index) {
		// Ends any drag feedback before the old list is removed from the holder.
		ListDndFeedback.endFeedback();
		JPanel panel = JFactory.newJPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout());

		JScrollPane scrollingList = new JScrollPane(panel);
		scrollingList.setOpaque(false);
		scrollingList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Width is fixed to the viewport, so thumbnails wrap vertically and scroll only that way.
		scrollingList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// The list listener is cleared before the combo box is re-selected below, so any action
		// the combo box fires while switching reaches no list. The new list already gets its sort
		// order from its constructor. Keep this before sort.setSelectedIndex below and the
		// assignment of currentPropertyChangeListener after it.
		currentPropertyChangeListener = null;

		catgoryHolder.removeAll();
		catgoryHolder.add(scrollingList, BorderLayout.CENTER);

		if (index < gallery.getCategories().size()) {
			currentCategory = index;
			GalleryCategory category = gallery.getCategories().get(index);
			ImageListPanel categoryPanel = makeCategoryPanel(category);
			categoryPanel.setOpaque(false);
			// Brings the combo in line with the category's stored order while no list listens to
			// it.
			sort.setSelectedIndex(category.getSortOrder());
			panel.add(categoryPanel, BorderLayout.CENTER);
			theList = categoryPanel.getList();
			currentPropertyChangeListener = categoryPanel.getList();
			categoryPanel.getList().addPropertyChangeListener(this);
		}
		// The holder's children were replaced, so layout and painting are redone.
		invalidate();
		revalidate();
		repaint();
	}

	protected void markForSave() {
		markForSave(true);
	}

	/**
	 * Returns null on cancel or empty input, otherwise at most 24 characters; a 30-character entry
	 * keeps its first 24.
	 */
	private String getCategoryName(String currentame) {
		String name = JOptionPane.showInputDialog(this, Messages.getString("GALLERY_RENAME_CATEGORY"), currentame); //$NON-NLS-1$
		if (name != null) {
			if (name.length() == 0) {
				name = null;
			} else {
				name = name.substring(0, Math.min(24, name.length()));
			}
		}
		return name;
	}

	private void addCategory() {
		String name = getCategoryName(""); //$NON-NLS-1$
		if (name != null) {
			gallery.addCategory(name);
			categoryPanel.refresh();
			// The first category ever added is shown at once, because currentCategory is still -1.
			if (currentCategory < 0) {
				swithcCategory(0);
			}
			markForSave();
		}
	}

	/**
	 * Keeps currentCategory on the same category or a neighbour. With [A,B,C] and C shown at 2,
	 * deleting 2 leaves size 2, so it drops to 1 and B is shown. Deleting 1 while C is shown moves
	 * it to 1, still C. Deleting the only category takes it to -1; switching to 0 then empties the
	 * center. Deleting a category after the shown one leaves the center alone.
	 */
	private void deleteCategory(int cat) {
		if (gallery.canDeleteCategory(cat)) {
			gallery.deleteCategory(cat);
			if (cat <= currentCategory) {
				if (cat < currentCategory || currentCategory >= gallery.getCategories().size()) {
					currentCategory--;
				}
				swithcCategory(Math.max(currentCategory, 0));
			}
			categoryPanel.refresh();
			categoryPanel.repaint();
			markForSave();
		} else {
			// Shown when canDeleteCategory refuses, and nothing is changed.
			String mesage = "Category has images.\n\n" + //$NON-NLS-1$
			"First delete all images form category and try again.\n\n"; //$NON-NLS-1$
			SwingTools.showMessageDialog(this, mesage);
		}
	}

	private void setSortOrder(int order) {
		if (currentPropertyChangeListener != null) {
			// Old value -1 with the new order; only the shown list receives it.
			currentPropertyChangeListener.propertyChange(new PropertyChangeEvent(this, "sortOrderChanged", new Integer(-1), new Integer(order))); //$NON-NLS-1$
		}
	}

	/**
	 * Writes in place without firing save events or calling the base save step.
	 */
	public void saveGallery() {
		gallery.save(false);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Any of these three names, compared case-insensitively, writes the gallery immediately.
		if (evt.getPropertyName().equalsIgnoreCase(kSaveGalery) ||
		evt.getPropertyName().equalsIgnoreCase("projectChange") || //$NON-NLS-1$
		evt.getPropertyName().equalsIgnoreCase("contextChange")) { //$NON-NLS-1$
			saveGallery();
		} else if (evt.getPropertyName().equalsIgnoreCase("nodeSelection")) { //$NON-NLS-1$
			// The new value carries the selected category index as an Integer.
			swithcCategory(((Integer) evt.getNewValue()).intValue());
			markForSave();
		} else if (evt.getPropertyName().equalsIgnoreCase("sortOrderChanged")) { //$NON-NLS-1$

			// The combo is changed only when it differs. Its action listener forwards the order
			// back to the list, so skipping equal values avoids sending the list an order it
			// already reported.
			if (sort.getSelectedIndex() != ((Integer) evt.getNewValue()).intValue()) {
				sort.setSelectedIndex(((Integer) evt.getNewValue()).intValue());
			}
			markForSave();
		}
	}

	/**
	 * Every list event goes to the category first. Only the four listed names also mark the
	 * gallery for saving.
	 */
	private ImageListPanel makeCategoryPanel(final GalleryCategory category) {
		return new ImageListPanel(category.getFiles(), category.getSortOrder(), new PropertyChangeListener() //GalleryCategory has its own listenet
		{
			public void propertyChange(PropertyChangeEvent evt) {
				category.propertyChange(evt);
				if(evt.getPropertyName().equalsIgnoreCase("sortOrderChanged")|| //$NON-NLS-1$
				evt.getPropertyName().equalsIgnoreCase("updateList")||	//$NON-NLS-1$
				evt.getPropertyName().equalsIgnoreCase("imageRotated")|| //$NON-NLS-1$
				evt.getPropertyName().equalsIgnoreCase("removeImages"))	//$NON-NLS-1$
				{
					markForSave();
				}
			}
		});
	}

	public void addFolderActionPerformed() {
		File f = MyJFileChooser.selectFolder(this, null, "Select Folder", "Load Folder", new ImagePreview(), JFileChooser.DIRECTORIES_ONLY, false); //$NON-NLS-1$ //$NON-NLS-2$
		if (f != null) {
			// If the chooser returns a file rather than a folder, its parent folder is used.
			if (!f.isDirectory()) {
				f = f.getParentFile();
			}
			gallery.addFolderIntoGalery(f);
			// Only the category column is refreshed; the center list is not rebuilt here.
			categoryPanel.refresh();
			markForSave();
		}
	}

	public void addFilesActionPerformed() {
		File[] files = JMultiFileChooser.selectFiles(getFrame(), "Add Images", MyJFileChooser.getDefautDirectory(), -1, -1, -1); //$NON-NLS-1$
		// A cancel or empty selection changes nothing. The files are added to the shown category,
		// and the center is rebuilt so they appear.
		if (files != null && files.length > 0) {
			ArrayList<File> list = new ArrayList<File>(50);
			for (int i = 0; i < files.length; i++) {
				list.add(files[i]);
			}
			gallery.addToCategroy(currentCategory, list);
			swithcCategory(currentCategory);
			markForSave();
		}
	}

	public void deleteImageActionPerformed() {
		// The held list is cast to JImageList; markForSave runs even when no list is shown.
		if (theList != null) {
			((JImageList) theList).deleteSelected();
		}
		markForSave();
	}

	/**
	 * Assumes the root of this panel is a JFrame, because the cast fails otherwise.
	 */
	private JFrame getFrame() {
		return (JFrame) SwingUtilities.getRoot(this);
	}

	public void uploadGallery() {
		WebUploadWizard wizard = new WebUploadWizard(getFrame(), "Upload Gallery", gallery); //$NON-NLS-1$
		wizard.show();

		// The status is read once show returns; only status 1 builds an uploader from the wizard's
		// info and starts it.
		int status = wizard.getStatus();
		if (status == 1) {
			GalleryUploader uploader = GalleryUploader.factoryMethod(wizard.getInfo(), this);
			uploader.upload();
		}

	}
	
	public String getGaleryName() {
		return gallery.getName();
	}

	public void setMacMenuBar(JXPanel menuBar) {
		// not implemented yet		
	}
	
	public void loadFile(String name) {
	}

	/**
	 * Listeners added here receive the "save" and "saveas" events fired by save(boolean).
	 */
	public void installChangeListener(PropertyChangeListener listner) {
		addPropertyChangeListener(listner);
	}

	public void uninstallChangeListener(PropertyChangeListener listener) {
		removePropertyChangeListener(listener);
	}
}
