/*
 * Shows card frame thumbnails in tabs: one front tab for each category folder under the Thumbnails
 * folder, and one tab for the optional back folder. load rebuilds the front and back tab lists
 * from disk, keeping only thumbnails of the requested orientation. switchFrames then replaces the
 * visible tabs with one of those lists. The two calls run in that order, since load alone leaves
 * the old tabs showing. Each list entry is a FrameInfo, which a private browse panel renders by
 * its thumbnail.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.swing.safe.SafeJTabbedPane;
import com.bridevik.Messages;
import com.bridevik.imaging.Imaging;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.UIManager;

public class JCardFramePanel extends SafeJTabbedPane
{
	File frameFolder;
	File frameBackFolder;
	
	File images;
	File thumbs;
	int layoutOrienjtation;
	
	/**
	 * 0 shows the front tabs; any other value shows the back tabs.
	 */
	int curentSide = 0;
	
	ArrayList frontTabs = new ArrayList();
	ArrayList backTabs = new ArrayList();
	

	
	public JCardFramePanel(File frameFolder, int tabPlacement, int layoutOrienjtation,boolean isLandscape)
	{
		this(frameFolder, null, tabPlacement, layoutOrienjtation, isLandscape);
	}

	public JCardFramePanel(File frameFolder, File backFolder, int tabPlacement, int layoutOrienjtation,boolean isLandscape)
	{
		setTabPlacement(tabPlacement);
		
		this.frameFolder = frameFolder;
		this.frameBackFolder = backFolder;
		this.images = new File(this.frameFolder, "CardsImages");
		this.thumbs = new File(this.frameFolder, "Thumbnails");
		this.layoutOrienjtation = layoutOrienjtation;
		
		Font f = UIManager.getFont("Menu.font");
		if (f!=null)
			setFont(f);
		
		load(isLandscape);
		switchFrames(curentSide);
	}
	
	public File getBaseFolder()
	{
		return frameFolder;
	}

	public void reload(boolean isLandscape)
	{
		// The old selected index is reapplied after rebuilding, limited to the last tab of the
		// rebuilt side.
		int index = getSelectedIndex();
		load(isLandscape);
		switchFrames(curentSide);
		setSelectedIndex(Math.min(index, getTabCount() - 1));
		repaint();
	}
	
	public void load(boolean isLandscape)
	{
		// listFiles returns null when the Thumbnails folder is missing or unreadable, and the loop
		// below then throws, so that folder must exist.
		File[] dirs = thumbs.listFiles();

		frontTabs.clear();
		backTabs.clear();
		
		for( int i = 0; i < dirs.length; i++)
		{
			buildFrontTab(dirs[i], layoutOrienjtation, isLandscape);
		}
		
		buildBackTab(frameBackFolder, layoutOrienjtation, isLandscape);
	}
	
	public void switchFrames(int side)
	{
		curentSide = side;
		removeAll();
		
		// When the chosen side has no tabs the pane is left empty.
		if (side == 0 && frontTabs.size() > 0)
		{
			for( int i = 0; i < frontTabs.size(); i++)
			{
				((Tab)frontTabs.get(i)).addTab(this);
			}
		}
		else if (side != 0 && backTabs.size() > 0)
		{
			for( int i = 0; i < backTabs.size(); i++)
			{
				((Tab)backTabs.get(i)).addTab(this);
			}
		}
	}

	/**
	 * Keeps only thumbnails whose orientation matches isLandscape, and a square image counts as
	 * portrait. A null frame is passed so FrameInfo resolves it from the TOC. A folder with no
	 * match gets no tab. A file that cannot be sized is skipped silently, and a failure while
	 * listing adds nothing.
	 */
	protected void buildFrontTab(File folder, int layoutOrienjtation, boolean isLandscape)
	{
		boolean empttyList = true;
		BrowsePanel panel = new FrameBrowsePanel(true);
		panel.setLayoutOrientation(layoutOrienjtation);
		
		try
		{
			File[] files = folder.listFiles();
			
			for( int i = 0; i < files.length; i++)
			{
				File image =null;
				File thumb = files[i];
				try
				{
					Dimension size = Imaging.getImageSize(thumb);
					// For example 120 by 80 is landscape and 80 by 120 is portrait.
					int cardType = size.width > size.height?FrameInfo.kLandScape:FrameInfo.kPOrtrait;
					if ((cardType == FrameInfo.kLandScape) == isLandscape)
					{
						FrameInfo frameInfo = new FrameInfo(cardType, thumb, image, FrameInfo.kFront);
						panel.getData().addElement(frameInfo);
						empttyList = false;
					}
				}
				catch( Exception e)
				{
				}
			}
		}			
		catch( Exception e)
		{
		}
		panel.setupDnD();
		panel.invalidate();
		panel.revalidate();		
		panel.validate();
		
		// Tab titles come from messages keyed by the folder name without spaces, falling back to
		// the name itself, so a folder named Trader Cards Back looks up
		// ChooserDialog.TraderCardsBack.
		String categoryName = Messages.getStringWithDefault("ChooserDialog."+folder.getName().replaceAll(" ", ""),folder.getName());
		if (!empttyList)
		{		
			frontTabs.add(new Tab(categoryName, panel));
		}
	}

	/**
	 * Unlike the front, the back tab is added even when no file matches. Each file serves as both
	 * thumbnail and frame, so FrameInfo skips the table lookup for the frame, though its
	 * constructor still takes a base name from the file's great-grandparent folder and may reload
	 * the shared table.
	 */
	protected void buildBackTab(File folder, int layoutOrienjtation, boolean isLandscape)
	{
		if (folder != null)
		{
			BrowsePanel panel = new FrameBrowsePanel(true);
			panel.setLayoutOrientation(layoutOrienjtation);
			
			try
			{
				File[] files = folder.listFiles();
				
				for( int i = 0; i < files.length; i++)
				{
					File image =files[i];
					File thumb = files[i];
					try
					{
						Dimension size = Imaging.getImageSize(thumb);
						int cardType = size.width > size.height?FrameInfo.kLandScape:FrameInfo.kPOrtrait;
						if ((cardType == FrameInfo.kLandScape) == isLandscape)
						{
							FrameInfo frameInfo = new FrameInfo(cardType, thumb, image, FrameInfo.kBack);
							panel.getData().addElement(frameInfo);
						}
					}
					catch( Exception e)
					{
					}
				}
			}			
			catch( Exception e)
			{
			}
			panel.setupDnD();
			
			String categoryName = Messages.getStringWithDefault("ChooserDialog."+folder.getName().replaceAll(" ", ""), folder.getName());
			backTabs.add(new Tab(categoryName, panel));
		}
	}
	


	/**
	 * Browse panel whose cells show the thumbnail of each FrameInfo; other values get no display
	 * file.
	 */
	private class FrameBrowsePanel extends BrowsePanel
	{
		public FrameBrowsePanel()
		{
			super();
		}
		
		public FrameBrowsePanel(boolean bTransparent)
		{
			super(bTransparent);
		}

		@Override
		protected void setRenderer()
		{
			ImageListCellRenderer renderer = new ImageListCellRenderer(
					new ListCellValueProvider()
					{
						@Override
						public File getDisplayFile(Object value)
						{
							if (value != null && value instanceof FrameInfo)
								return ((FrameInfo)value).getThumbnail();
							else
								return null;
						}
					});
						
			renderer.setScreenSize(screenSize);
			dataList.setCellRenderer(renderer);
		}
	}

	/**
	 * Keeps name and panel together so switchFrames can re-add the same panels after removeAll
	 * without rebuilding them.
	 */
	private class Tab
	{
		String name;
		BrowsePanel panel;
		
		public Tab(String name, BrowsePanel panel2)
		{
			this.name = name;
			this.panel = panel2;
		}
		
		public void addTab(JCardFramePanel tabbedPane)
		{
			tabbedPane.addTab(name, panel);
		}
		
	}	
}
