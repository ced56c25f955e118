package com.bridevik.swing.imagebrowse;

import com.dordefen.shared.swing.safe.SafeJTabbedPane;
import com.bridevik.imaging.Imaging;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Loads a sets of clip art in to a tabbed panel.
 * Each Folder gets a tab and all of the Images contained within that folder are added to the 
 * tab.  If a folder is found in the nameMap with a non-empty value, that value is used as the
 * name of the tab.  Otherwise the folder name is used as the tab name.
 */
public class JClipArtPanel extends SafeJTabbedPane{
	/**
	 * Keyed by folder name only, not by path. Values are cast to String in getTabName.
	 */
	Map nameMap;

	public JClipArtPanel(File clipArtFolder, Map nameMap, int tabPlacement, int layoutOrienjtation) {
		this.nameMap = nameMap;
		this.setTabPlacement(tabPlacement);
		Font f  = UIManager.getFont("Menu.font");
		if(f != null){
			this.setFont(f);
		}
		buildPanel(clipArtFolder,layoutOrienjtation);
	}

	private void buildPanel(File clipArtFolder, int layoutOrienjtation) {
		// Every entry gets a tab, plain files included; tab order follows listFiles, which sets no
		// order.
		File[] dirs = clipArtFolder.listFiles();
		for(int i = 0 ; dirs != null && i< dirs.length ; i++){
			buildTab(dirs[i],layoutOrienjtation);
		}
		// Queued on the event thread so the repaint runs after all tabs are added.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JClipArtPanel.this.repaint();
			}
		});
	}
	public String getTabName(File folder){
		
		String result = (String)nameMap.get(folder.getName());
		// A missing key and an empty value both fall back to the folder's own name.
		if(result == null || result.length() <= 0){
			result = folder.getName();
		}
		return result;
	}
	protected void buildTab(File folder,int layoutOrienjtation){
		BrowsePanel panel = new ClipArtBrowsePanel();
		panel.setLayoutOrientation(layoutOrienjtation);
		// loadImages recurses, so images in nested subfolders all land flat in this one tab.
		panel.loadImages(folder);
		panel.setupDnD();
		addTab(getTabName(folder),panel);
	}
	private class ClipArtBrowsePanel extends BrowsePanel{
		public ClipArtBrowsePanel() {
			super(true);
		}
		protected void setRenderer(){
			ImageListCellRenderer renderer = new ImageListCellRenderer(
					new ListCellValueProvider(){
						public File getDisplayFile(Object value) {
							// Only ClipArt values give a file to draw; any other value yields
							// null.
							if(value != null && value instanceof ClipArt){
								return((ClipArt)value).getCaFile();
							}
							return null;
						}
						});
			renderer.setScreenSize(screenSize);
			dataList.setCellRenderer(renderer);
			Dimension cellSize = renderer.getScreenSize();
			// A fixed cell size is set only when the renderer reports a positive width; otherwise
			// the list measures each cell.
			if(cellSize.width > 0){
				dataList.setFixedCellHeight(cellSize.height);
				dataList.setFixedCellWidth(cellSize.width);
			}
		}
		public void loadImages(File file){
			if(file.isDirectory()){
				File[] files = file.listFiles();
				for(int i =0 ; files != null && i < files.length ; i++){
					loadImages(files[i]);
				}
			}else if(Imaging.isSupportedImageType(file)){
				getData().addElement(new ClipArt(file));
			}
		}
	}
}
