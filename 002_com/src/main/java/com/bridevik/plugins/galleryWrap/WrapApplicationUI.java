/*
 * Builds the gallery wrap editing screen: a GalleryWrapPanel in the center, fed by an image list
 * panel along the bottom, with a menu bar added at the top when setMenuBar is called. Property
 * changes from the panel are forwarded to this UI and to any listener that gets installed. Menus
 * are built on the Swing thread, and only Save and Save As are live; the Edit items are disabled
 * placeholders. Saving asks the panel first and runs the base save only when the panel succeeds.
 * The single toolbar action sends the wrap to order.
 */
package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.plugins.BaseProductApplicationUI;
import com.bridevik.porting.Porting;
import com.bridevik.swing.JImageListPanel;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.UIItems;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXPanel;

public class WrapApplicationUI extends BaseProductApplicationUI {

	GalleryWrapPanel mainUIPanel;
	JImageListPanel	imageListPanel;
	/**
	 * buildImageListPanel assigns imageListPanel, so it must run before setImageListPanel links
	 * that list to the main panel.
	 */
	public WrapApplicationUI() {
		setLayout(new BorderLayout(0,0));
		mainUIPanel = new GalleryWrapPanel();
		add(mainUIPanel, BorderLayout.CENTER);
		add(buildImageListPanel(), BorderLayout.SOUTH);
		mainUIPanel.setImageListPanel(imageListPanel);
		setOpaque(false);
		mainUIPanel.addPropertyChangeListener(this);
	}
	public void setMacMenuBar(JXPanel menuBar){};
	public void installChangeListener(PropertyChangeListener listner) {
		mainUIPanel.addPropertyChangeListener(listner);
	}
	public void uninstallChangeListener(PropertyChangeListener listener) {
		mainUIPanel.removePropertyChangeListener(listener);
	}
	/**
	 * The bar is built inside a SwingRunnable given to SwingTools.safeInvokeAndWait and read back
	 * through getResult, so run() must call setResult before the wait returns.
	 */
	private JMenuBar buildMenuBar() {
		SwingRunnable runnable = new SwingRunnable() {
			// Creates a disabled item with a listener that does nothing; a keyShortcut of -1 means
			// no accelerator is set up.
			private JMenuItem buildDummyMenuItem(String message, int keyShortcut) {
				JMenuItem item = JFactory.newJMenuItem(Messages.getString(message), new ActionListener() {
					public void actionPerformed(ActionEvent e) {} 
				});
				if(keyShortcut!=-1) {
					Porting.getPorting().initJMenuItem(item, keyShortcut);
				}
				item.setEnabled(false);
				return item;
			}
			@Override
			public void run() {
				JMenuBar bar = JFactory.newJMenuBar();
				JMenu file = new JMenu(Messages.getString("MENU_FILE"));
				bar.add(file);
				// Save keeps the current target, while Save As calls save(true) so the panel can
				// choose a new one.
				JMenuItem saveMenu = JFactory.newJMenuItem(Messages.getString("SAVE"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						save(false);
					} 
				});
				saveMenu.setIcon(new ImageIcon(new File(BridevikUtils.getResourceDir(), "save.png").getAbsolutePath()));
				Porting.getPorting().initJMenuItem(saveMenu, KeyEvent.VK_S);
				file.add(saveMenu);
				JMenuItem saveAsMenu = JFactory.newJMenuItem(Messages.getString("SAVEAS"), new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						save(true);
					} 
				});
				file.add(saveAsMenu);
				JMenu edit = new JMenu(Messages.getString("MENU_EDIT"));
				bar.add(edit);
				edit.add(buildDummyMenuItem("MENU_EDIT_UNDO", KeyEvent.VK_Z));
				edit.add(buildDummyMenuItem("MENU_EDIT_REDO", KeyEvent.VK_Y));
				edit.add(JFactory.newJSeparator());
				edit.add(buildDummyMenuItem("MENU_EDIT_CUT", KeyEvent.VK_X));
				edit.add(buildDummyMenuItem("MENU_EDIT_COPY", KeyEvent.VK_C));
				edit.add(buildDummyMenuItem("MENU_EDIT_PASTE", KeyEvent.VK_V));
				edit.add(buildDummyMenuItem("MENU_EDIT_DELETE", -1));
				setResult( bar );
			}
		};
		SwingTools.safeInvokeAndWait(runnable);
		return (JMenuBar)(runnable.getResult());
	}
	/**
	 * Builds a new bar on every call and returns its top-level menus in order. Only JMenus are
	 * added to the bar in buildMenuBar, so the cast holds.
	 */
	public List<MenuElement> getMenuBar() {
		List<MenuElement> result = new Vector<MenuElement>();
		JMenuBar menuBar = buildMenuBar();
		MenuElement[] menus = menuBar.getSubElements();
		for(int i=0; i<menus.length;i++)
		{
			result.add((JMenu)menus[i]);
		}
		return result;
	}
	/**
	 * Puts the given bar in the NORTH slot with a medium gray line border.
	 */
	public void setMenuBar(JMenuBar menuBar) {
		
		menuBar.setBorder(BorderFactory.createLineBorder(Porting.getPortingUI().getUISettings().getMediumGrayColor()));
		add(menuBar, BorderLayout.NORTH);
	}

	/**
	 * Returns exactly one action, the send-to button. Its label and description come from
	 * PrivateLabelManager, and running it calls mainUIPanel.order().
	 */
	public List<Action> getMenuBarActions() {
		ArrayList<Action> buttons = new ArrayList<Action>();
		Action action = new AbstractAction() {
			{
				setEnabled(true);
				ImageIcon icon = new ImageIcon(getToolkit().getImage(
						new File(BridevikUtils.getResourceDir(), "bullet_go.png").getPath()));
				putValue(Action.SMALL_ICON, icon);
				putValue(Action.NAME, PrivateLabelManager.getSendToText());
				putValue(Action.LONG_DESCRIPTION, PrivateLabelManager.getSendToText());
			}
			public void actionPerformed(ActionEvent e) {
				mainUIPanel.order();
			}

		};

		buttons.add(action);
		return buttons;
	}
	public boolean save() {
		return save(false);
	}
	/**
	 * saveAs is passed through to the panel. The base save runs only on success, and the panel's
	 * result is returned either way.
	 */
	public boolean save(boolean saveAs) {
		boolean result = mainUIPanel.save(saveAs);
		if(result) {
			super.save();
		}
		return result;
	}
	/**
	 * Only sets the panel's name; no file is read here.
	 */
	public void loadFile(String name) {
		mainUIPanel.setName(name);
	}
	/**
	 * Null or empty arrays are ignored. Otherwise the files are copied into a list in the same
	 * order and appended to the image list.
	 */
	public void setImagePanel(File[] files) {
		if(files!=null && files.length >0) {
			ArrayList list = new ArrayList(files.length);
			for(int i=0; i< files.length ; i++) {
				list.add(files[i]);
			}
			imageListPanel.addList(list);
		} 
	}
	
	/**
	 * Sends the file straight to the drawing panel, reached through the main panel's wrapPanel
	 * field.
	 */
	public void setImage(File file) {
		mainUIPanel.wrapPanel.getWrapDrawingPanel().setFile(file);
	}
	/**
	 * Creates the list panel with an empty starting list, 128x128 zoom previews, auto rotation and
	 * a vertical toolbar. The panel is also stored in imageListPanel for use by the constructor.
	 */
	private JComponent buildImageListPanel() {
		imageListPanel = new JImageListPanel(
			    new ArrayList(),
			    "resource/usedImage.png",
			    true,
			    false,
			    JList.VERTICAL_WRAP,
			    true,
			    null, true);
		imageListPanel.setZoomViewSize(new Dimension(128,128));
		imageListPanel.setAutoRotate(true);
		imageListPanel.setParentFrame( this );
		imageListPanel.configureButtons(UIItems.getResourceDir());
		imageListPanel.setToolbarOrientation(SwingConstants.VERTICAL);
		return imageListPanel;
	}
}
