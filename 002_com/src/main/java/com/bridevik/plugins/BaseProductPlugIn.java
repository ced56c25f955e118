/*
 * Base plug-in that lists, creates, opens, imports, exports, deletes and closes product projects
 * recorded in a table-of-contents file. init() registers the Toc and uTocItem translators and then
 * loads or creates the Toc; getProjectsList() also builds it if it is still missing. Each project
 * is wrapped in a BaseProductProjectItem tied to the shared Toc. Creating or opening a project
 * also builds its UI, stores it as lastProjectItem, and asks ApplicationHost for a window with
 * that UI's menus. getUI, getMainMenus, getMenuBarActions and the one-argument setMenuBar and
 * setMacMenuBar all act on lastProjectItem, so a project must be created or opened first.
 */
package com.bridevik.plugins;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.swing.SwingRunnable;
import com.dordefen.shared.swing.SwingTools;
import com.bridevik.Messages;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.platform.HostedApplication;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BaseImportProject;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.BorderLayout;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;

import org.jdesktop.swingx.JXPanel;

public abstract class BaseProductPlugIn
implements ProjectProviderSPI, HostedApplication
{

	int tocType;
	File tocFile; 
	/**
	 * Built lazily from tocType and tocFile by init() or getProjectsList(); the other project
	 * methods use it as they find it.
	 */
	Toc toc = null;
	File tnBase ;
	/**
	 * Thumbnail for entries created without their own image, and for imports that have no matching
	 * PNG.
	 */
	RotatedFile defaultTN;

	public BaseProductPlugIn(int tocType,File tocFile,File defaultTN,File tnBase)
	{
		this.tocType = tocType;
		this.tocFile = tocFile;
		this.defaultTN = new RotatedFile(defaultTN);
		this.tnBase = tnBase;
	}

	public List<ProjectItem> getProjectsList()
	{
		if(this.toc == null){
			this.toc = Toc.factoryMethod(tocType, tocFile);
		}
		List<uTocItem> items = this.toc.getTocItems();
		Iterator<uTocItem> itemsIt = items.iterator();
		List<ProjectItem> result = new ArrayList<ProjectItem>();
		while(itemsIt.hasNext()){
			uTocItem item = itemsIt.next();
			// Listed items carry no UI; openProjectItem attaches one later.
			BaseProductProjectItem cpi = getNewBaseProductProjectItem(item,null,tnBase ,toc);
			result.add(cpi);
		}
		return(result);
	}

	public ProjectItem retrieveProjectItem(ProjectItem item)
	{
		return(item);
	}
	public ProjectItem retrieveProjectItem(String name)
	{
		ProjectItem result = null;
		// The lookup ignores case because Toc.getTocItem uses equalsIgnoreCase. An unknown name
		// gets a new entry dated today in the default locale's date format, and addTocItem writes
		// it to the toc file at once.
		uTocItem item = this.toc.getTocItem(name);
		if(item == null)
			item = toc.addTocItem(name,
								  DateFormat.getDateInstance().format(new Date()),
								  defaultTN,
							  	  "");
		result = getNewBaseProductProjectItem(item,null,tnBase,toc);		
		return(result);
	}

	public abstract BaseProductApplicationUI getApplicationUI(ProjectItem item);

	protected BaseProductProjectItem getNewBaseProductProjectItem(uTocItem item,BaseProductApplicationUI ui,File tnBase,Toc toc)
	{
		return(new BaseProductProjectItem(item,ui,tnBase,toc)) ;
	}

	public ProjectItem newProjectItem()
	{
		// The entry is saved at once under the localized UNTITLED name, and the null item asks the
		// subclass for an empty UI.
		uTocItem item = toc.addTocItem(Messages.getString("UNTITLED"),
								   	   DateFormat.getDateInstance().format(new Date()),
								   	   defaultTN,
								   	   "");
		BaseProductApplicationUI panel = getApplicationUI(null);
		BaseProductProjectItem result = getNewBaseProductProjectItem(item,panel,tnBase,toc);
		this.lastProjectItem = result;
		// This is set before the window is allocated, so the window opens with a project already
		// flagged for saving.
		panel.markForSave(true);
		ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(),
																panel,panel.getMenuBar(),panel.getMenuBarActions());
		return(result);
	}

	public boolean openProjectItem(final ProjectItem item)
	{
    	// Building the UI, loading the file and allocating the window all run on the Swing event
    	// thread. safeInvokeAndWait blocks until they are done, and the method then returns true.
    	final SwingRunnable<Object> r = new SwingRunnable<Object>()
        {
        	public void run()
        	{
        		BaseProductApplicationUI panel = getApplicationUI(item);
				// The item must be a BaseProductProjectItem, and its name selects the file to
				// load. setUI then registers the item as the panel's change listener.
				panel.loadFile(((BaseProductProjectItem)item).getName());
				((BaseProductProjectItem)item).setUI(panel);
				lastProjectItem = (BaseProductProjectItem)item;
				ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(),
						panel,panel.getMenuBar(),panel.getMenuBarActions());
        	}
        };
    	SwingTools.safeInvokeAndWait(r);
		return(true);
	}

	public boolean deleteProjectItem(ProjectItem item)
	{
	    // Toc.deleteTocItem drops the entry and returns false only when rewriting the toc file
	    // fails, so project files are cleaned up only after a successful save.
	    boolean deleted = this.toc.deleteTocItem(item.getName());
	    if(deleted)
	    	cleanUpProject(item);
		return(deleted);
	}

	protected abstract BaseExportProject getExporter(ProjectItem item) ;
	protected abstract BaseImportProject getImporter() ;
	
	public boolean exportProjectItem(ProjectItem item)
	{
		// A null item exports nothing and reports false.
		if(item != null){
			BaseExportProject exporter = getExporter(item);
			return(exporter.doExport());
		}
		return(false);
	}

	public ProjectItem importProjectItem()
	{
		BaseProductProjectItem result = null;
		BaseImportProject importer = getImporter();
		if(importer != null){
			File projectFile = importer.doImport();
			if(projectFile != null){
				String name = ImageUtils.getFileName(projectFile);
				// The thumbnail is looked up as the name plus .png under the thumbnail base; for
				// example, project "Beach" gives tnBase/Beach.png. If that file is absent, the
				// default thumbnail is used.
				RotatedFile tn = new RotatedFile(new File(getTnBase(),name+".png"));
				if(!tn.exists())
					tn = getDefaultTN();
				// An overwritten project keeps its entry, with the imported thumbnail.
				uTocItem tocItem = getToc().getTocItem(name);
				if(tocItem != null)
					getToc().updateCoverImage(tn, name);
				else
					tocItem = getToc().addTocItem(name,
						                           DateFormat.getDateInstance().format(new Date()),
						                           tn,
						                           "");
				result = getNewBaseProductProjectItem(tocItem,null,getTnBase(),getToc());
				// The returned item is marked open only when the importer asks for it to be
				// opened.
				if(importer.isOpenWhenDone()){
					openProjectItem(result);
					result.setIsOpen(true);
				}
			}
		}
		return(result);
	}
	
	protected abstract void cleanUpProject(ProjectItem item) ;
	
	public boolean closeProjectItem(ProjectItem item)
	{
		boolean result = true;
		// An item that was never opened has no UI and closes with true. Otherwise the UI's close()
		// may prompt the user and can veto with false.
		if(((BaseProductProjectItem)item).getUI() != null)
			result = ((BaseProductProjectItem)item).getUI().close();
		return(result);
	}

	public String getProjectTypeName()
	{
		return(getDescriptor().getName());
	}

	public void addProjectItemListener(ProjectItem item)
	{

	}

	public boolean allowsMultipleProjects()
	{
		return(true);
	}

	public abstract boolean hasSupportedProjects() ;
	
	public abstract ApplicationDescriptor getDescriptor() ;
	
	public void hookup()
	{
	}
	
	public void init()
	{
		// The translators are registered before the Toc is loaded, because Toc.factoryMethod reads
		// the "toc" entry through MySettings.
		MySettings.addTranslator(uTocItem.TRANSLATOR);
	    MySettings.addTranslator(Toc.TRANSLATOR);
	    if(!this.tocFile.exists()){
			// mkdir creates only the single missing parent level.
			if(!this.tocFile.getParentFile().exists())
				this.tocFile.getParentFile().mkdir();
		}
		if(this.toc == null){
			this.toc = Toc.factoryMethod(tocType, this.tocFile);
		}        
	}

	public void start()
	{
	}

	/**
	 * Set by newProjectItem, openProjectItem and setLastProjectItem, and null until one of them
	 * runs.
	 */
	protected BaseProductProjectItem lastProjectItem = null;

	public JComponent getUI()
	{
		return(lastProjectItem.getUI());
	}

	public List<MenuElement> getMainMenus()
	{
		return(lastProjectItem.getUI().getMenuBar());
	}

    /**
     * Installs the bar on the given frame rather than on the last project's UI.
     */
    public void setMenuBar(JMenuBar menuBar,final JFrame window)
    {
    	window.setJMenuBar(menuBar);
    }

    public void setMenuBar(JMenuBar menuBar)
    {
    	lastProjectItem.getUI().setMenuBar(menuBar);
    }

    /**
     * Puts the panel in the BorderLayout.NORTH region of the last project's UI.
     */
    public void setMacMenuBar(JXPanel panel)
    {
    	lastProjectItem.getUI().add(panel,BorderLayout.NORTH);
    }
    
	public List<Action> getMenuBarActions()
    {
       	return(lastProjectItem.getUI().getMenuBarActions());
    }

	public Action getWindowCloseAction()
	{
		return(null);
	}

   	public Toc getToc()
	{
		return toc;
	}
   	
   	public BaseProductProjectItem getLastProjectItem()
   	{
   		return lastProjectItem;
   	}
   	public void setLastProjectItem(BaseProductProjectItem item)
   	{
   		lastProjectItem = item;
   	}
   	
   	public RotatedFile getDefaultTN()
   	{
   		return(defaultTN);
   	}
   	
   	public File getTnBase()
   	{
   		return(tnBase);
   	}
   	public File getTocFile()
   	{
   		return(tocFile);
   	}
}
