/*
 * Project entry screen that shows a scrolling ProjectItemList beside the standard buttons panel,
 * and hands banner file names and optional product text to its base class through overridden
 * getters. The one list is created with the screen and shared by the buttons panel and the scroll
 * pane, so the actions work on the list the user sees. loadProjectItemList fills the list from the
 * provider once and selects the first item.
 */
package com.bridevik.mpc.ui.common;

import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class StandardProjectEntryScreen extends AbstractProjectEntryScreen {

	protected ProjectProviderSPI projectProvider = null;
	
	/**
	 * Single list instance shared by every buttons panel and scroll pane this screen builds.
	 */
	protected ProjectItemList projectItemList = new ProjectItemList();
	
	protected String bannerFile = null;
	protected String bannerTextPLFile = null;
	protected String bannerTextProductFile = null;
	protected String nonEnglishProductText = null;
	
	public StandardProjectEntryScreen(ProjectProviderSPI projectProvider, 
			String bannerFile, String bannerTextPLFile, String bannerTextProductFile) {
		this(projectProvider, bannerFile, bannerTextPLFile, bannerTextProductFile, null);
	}

	public StandardProjectEntryScreen(ProjectProviderSPI projectProvider, 
			String bannerFile, String bannerTextPLFile, String bannerTextProductFile, String nonEnglishProductText) {
		super(projectProvider);
		this.projectProvider = projectProvider;
		this.bannerFile = bannerFile;
		this.bannerTextPLFile = bannerTextPLFile;
		this.bannerTextProductFile = bannerTextProductFile;
		// The extra product text is kept only when the language code is not "en" in any letter
		// case; English sessions get null.
		this.nonEnglishProductText = ApplicationEnvironment.getLanguageCode().equalsIgnoreCase("en") ?
				null : nonEnglishProductText;
		setLayout(new BorderLayout(0, 0));
	}
	
	public StandardProjectEntryScreen(ProjectProviderSPI projectProvider) {
		// Without banner arguments every banner getter returns null.
		this(projectProvider, null, null, null);
	}
	
	@Override
	protected String getNonEnglishProductText() {
		return this.nonEnglishProductText;
	}

	@Override
	protected String getBannerFile() {
		return bannerFile;
	}

	@Override
	protected String getBannerTextPLFile() {
		return bannerTextPLFile;
	}

	@Override
	protected String getBannerTextProductFile() {
		return bannerTextProductFile;
	}

	@Override
	protected JComponent getButtonsPanel() {
		// Each call builds a new panel with new actions bound to the same provider and list.
		return new StandardProjectButtonsPanel(projectProvider, projectItemList);
	}
	
	@Override
	protected JComponent getMainPanel() {
		return buildMainListPanel();
	}
	
    private JScrollPane scrollingList = null;
	
    private JComponent buildMainListPanel() {
        // Takes the previous scroll pane out of this screen, if one was added, before wrapping the
        // list in a new one.
        if (scrollingList != null)
            remove(scrollingList);
        
        scrollingList = new JScrollPane(projectItemList);
        // With no horizontal scroll bar, the wrapping list grows downward only and scrolls
        // vertically when it overflows.
        scrollingList.setHorizontalScrollBarPolicy(
        		JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollingList.setVerticalScrollBarPolicy(
        		JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        Border empty = new EmptyBorder(0,0,0,0);
        scrollingList.setBorder(empty);
        
        return scrollingList;
    }
    
	private boolean listLoaded = false;

	public void loadProjectItemList() {
		
		// Only the first call reads the provider; later calls leave the model as it is, so items
		// are never added twice.
		if (!listLoaded) {
			DefaultListModel model = projectItemList.getData();
			List<ProjectItem> items = projectProvider.getProjectsList();
			for (ProjectItem item : items) {
				model.addElement(item);
			}
			// The first item is selected only when the provider returned at least one item.
			if (!model.isEmpty()) {
				projectItemList.setSelectedIndex(0);
			}
		}
		listLoaded = true;
	}
	
	public ProjectItemList getProjectItemList() {
		return projectItemList;
	}
}
