/*
 * Runs a vertical tab strip whose tabs are added and found by integer browser ids. addTab maps an
 * id to a localized title, a tooltip and two icon files from the resource directory. disableTab,
 * enableTab and setSelectedTab find the tab again by looking up that same localized title, so the
 * message keys in both switches must match. When PrivateLabelManager reports templates or textures
 * unsupported, that tab is never added and never found. Any id without a case yields no tab and no
 * index, and the three actions then do nothing.
 */
package com.bridevik.ui;

import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.laf.TransparencyLevel;
import com.bridevik.swing.VerticalTabs;
import com.bridevik.utils.BridevikUtils;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ContentTabs extends VerticalTabs {
	/**
	 * With no argument the strip is built with no transparency.
	 */
	public ContentTabs() {
		this(TransparencyLevel.NO_TRANSPARENCY);
	}
	
	public ContentTabs(TransparencyLevel transparencyLevel) {
		super(transparencyLevel);
	}
	
	/**
	 * These ids are only matched in the switches below and are not tab indexes.
	 */
	public static final int LAYOUTS_BROWSER 	= 0;
	public static final int BACKGROUNDS_BROWSER = 1;
	public static final int BORDERS_BROWSER 	= 2;
	public static final int TEMPLATES_BROWSER 	= 3;
	public static final int TEXTURES_BROWSER 	= 4;
	public static final int CLIPARTS_BROWSER 	= 5;
	public static final int THEMES_BROWSER 		= 6;
	public static final int CAL_TEMPLATES_BROWSER 	= 7;
	public static final int CARDS_TFRAMES_BROWSER 	= 8;
	public static final int PICTURE_SHAPES_BROWSER 	= 9;
	
	/**
	 * A tab is added only when a title and both icons were resolved. So an unknown id, or the
	 * templates or textures id when its feature is unsupported, is skipped without error. The card
	 * frames and picture shapes ids reuse the borders icon files, and the calendar templates id
	 * reuses the templates icons.
	 */
	public void addTab(int id, JComponent component) {

		String title = null;
		String iconFile = null;
		String disabledIconFile = null;
		String toolTip = null;
		
		switch (id) {
			case LAYOUTS_BROWSER:
				title = Messages.getString("TAB_LAYOUTS");  //$NON-NLS-1$
				iconFile = "layoutsBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "layoutsBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("TAB_LAYOUTS_TOOLTIP"); //$NON-NLS-1$ 
				break;
				
			case BACKGROUNDS_BROWSER:
				title = Messages.getString("TAB_BACKGROUNDS"); //$NON-NLS-1$
				iconFile = "backgroundsBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "backgroundsBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("TAB_BACKGROUNDS_TOOLTIP"); //$NON-NLS-1$ 
				break;
				
			case BORDERS_BROWSER:
				title = Messages.getString("TAB_BORDERS"); //$NON-NLS-1$
				iconFile = "bordersBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "bordersBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("TAB_BORDERS_TOOLTIP"); //$NON-NLS-1$ 
				break;
			
			case TEMPLATES_BROWSER:
				// findTab guards its lookup with the same support check, so when it fails the tab
				// is neither added nor found.
				if(PrivateLabelManager.supportBookTemplates()){
					title = Messages.getString("TAB_TEMPLATES"); //$NON-NLS-1$
					iconFile = "templatesBrowser.png"; //$NON-NLS-1$
					disabledIconFile = "templatesBrowser_dis.png"; //$NON-NLS-1$
					toolTip = Messages.getString("TAB_TEMPLATES_TOOLTIP"); //$NON-NLS-1$ 
				}
				break;

			case TEXTURES_BROWSER:
				// The same pairing holds for textures: findTab checks supportTextures before
				// looking the title up.
				if(PrivateLabelManager.supportTextures()) {
					title = Messages.getString("TAB_TEXTURES"); //$NON-NLS-1$
					iconFile = "texturesBrowser.png"; //$NON-NLS-1$
					disabledIconFile = "texturesBrowser_dis.png"; //$NON-NLS-1$
					toolTip = Messages.getString("TAB_TEXTURES_TOOLTIP"); //$NON-NLS-1$ 
				}
				break;
				
			case CLIPARTS_BROWSER:
				title = Messages.getString("TAB_CLIPART"); //$NON-NLS-1$
				iconFile = "clipartBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "clipartBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("TAB_CLIPART_TOOLTIP"); //$NON-NLS-1$ 
				break;

			case THEMES_BROWSER:
				title = Messages.getString("THEMES"); //$NON-NLS-1$
				iconFile = "themeBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "themeBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("COMMAND_NAME_APPLY_BOOK_THEME"); //$NON-NLS-1$ 
				break;

			case CAL_TEMPLATES_BROWSER:
				title = Messages.getString("TAB_CAL_TEMPLATES"); //$NON-NLS-1$
				iconFile = "templatesBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "templatesBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("TAB_CAL_TEMPLATES_TOOLTIP"); //$NON-NLS-1$ 
				break;

			case CARDS_TFRAMES_BROWSER:
				title = Messages.getString("TAB_CARD_FRAMES"); //$NON-NLS-1$
				iconFile = "bordersBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "bordersBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("TAB_CARD_FRAMES_TOOLTIP"); //$NON-NLS-1$ 
				break;

			case PICTURE_SHAPES_BROWSER:
				title = Messages.getString("TAB_PICTURE_SHAPES"); //$NON-NLS-1$
				iconFile = "bordersBrowser.png"; //$NON-NLS-1$
				disabledIconFile = "bordersBrowser_dis.png"; //$NON-NLS-1$
				toolTip = Messages.getString("TAB_PICTURE_SHAPES_TOOLTIP"); //$NON-NLS-1$ 
				break;

			default:
				break;
		}

		// The icon paths are made absolute against the resource directory, so they do not depend
		// on the working directory.
		ImageIcon icon = null;
		if ( iconFile != null )
			icon = new ImageIcon(new File(BridevikUtils.getResourceDir(), iconFile).getAbsolutePath());
		
		ImageIcon disabledIcon = null;
		if (disabledIconFile != null)
			disabledIcon = new ImageIcon(new File(BridevikUtils.getResourceDir(), disabledIconFile).getAbsolutePath());

		if (title != null && icon != null && disabledIcon != null) {
			addTab(title, icon, disabledIcon, component, toolTip);
		}
	}
	
	public void disableTab(int id) {
		// If findTab returns -1, the tab is left unchanged.
		int index = findTab(id);
		if ( index >= 0 )
			setEnabledAt(index, false);
	}
	
	public void enableTab(int id) {
		int index = findTab(id);
		if ( index >= 0 )
			setEnabledAt(findTab(id), true);
	}
	
	public void setSelectedTab(int id) {
		// Again -1 means no tab is selected and the current selection stays.
		int index = findTab(id);
		if ( index >= 0 )
			setSelectedIndex(index);
	}

	/**
	 * Returns -1 when the id has no case here or its support check fails. Otherwise it returns the
	 * index found for the localized title; CLIPARTS_BROWSER, for instance, looks up the
	 * TAB_CLIPART text that addTab used as that tab's title.
	 */
	private int findTab(int id) {
		int idx = -1;
		
		switch (id) {
			case LAYOUTS_BROWSER:
				idx = indexOfTab(Messages.getString("TAB_LAYOUTS")); //$NON-NLS-1$
				break;
				
			case BACKGROUNDS_BROWSER:
				idx = indexOfTab(Messages.getString("TAB_BACKGROUNDS")); //$NON-NLS-1$
				break;
				
			case BORDERS_BROWSER:
				idx = indexOfTab(Messages.getString("TAB_BORDERS")); //$NON-NLS-1$
				break;
			
			case TEMPLATES_BROWSER:
				if(PrivateLabelManager.supportBookTemplates()){
				idx = indexOfTab(Messages.getString("TAB_TEMPLATES")); //$NON-NLS-1$
				}
				break;

			case TEXTURES_BROWSER:
				if(PrivateLabelManager.supportTextures()) {
					idx = indexOfTab(Messages.getString("TAB_TEXTURES")); //$NON-NLS-1$
				}
				break;
				
			case CLIPARTS_BROWSER:
				idx = indexOfTab(Messages.getString("TAB_CLIPART")); //$NON-NLS-1$
				break;

			case THEMES_BROWSER:
				idx = indexOfTab(Messages.getString("THEMES")); //$NON-NLS-1$
				break;
				
			case PICTURE_SHAPES_BROWSER:
				idx = indexOfTab(Messages.getString("TAB_PICTURE_SHAPES")); //$NON-NLS-1$
				break;
				
			default:
				break;
		}
		
		return idx;
	}
}
