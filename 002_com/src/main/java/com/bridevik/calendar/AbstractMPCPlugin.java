/*
 * Serves as the base for a calendar and card plugin that lists, opens, creates, imports, exports,
 * closes and deletes the projects of one product family. The family passed to the constructor
 * selects which entries of the shared projects table of contents are listed, sets the plugin ID
 * and picks the project type handed to import and export. Each project is wrapped in a
 * CalendarProjectItem that pairs its table-of-contents entry with the window it is open in, if
 * any, and listens to that window's property changes. Several lookups reload the table of contents
 * first, so they see changes recorded since the last read.
 */
package com.bridevik.calendar;

import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.calendar.main.CalTocItem;
import com.bridevik.calendar.main.ProjectsToc;
import com.bridevik.calendar.main.WindowFrame;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationDescriptor;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.spi.ProjectItem;
import com.bridevik.spi.ProjectProviderSPI;
import com.bridevik.utils.BaseExportProject;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JMenuBar;

import org.apache.log4j.Logger;

public abstract class AbstractMPCPlugin extends HostedCalendarApplication implements ProjectProviderSPI
{
	/**
	 * Family codes passed to the constructor; they feed getPlaginID and the project type mapping
	 * below.
	 */
	public static final int kCalendar = 0x01;
	public static final int kCard = 0x02;
	public static final int kPlayingCard = 0x03;
	public static final int kTradingCard = 0x04;
	public static final int kPoster = 0x05;
	public static final int kBuinessCard = 0x06;

	protected static final int thumbSize = 200;

	private static Logger _logger = Logger.getLogger(AbstractMPCPlugin.class);

	protected int family;
	
	/**
	 * The projects table of contents, shared by this plugin and its project items.
	 */
	ProjectsToc ptoc;
	
	public AbstractMPCPlugin(int family)
	{
		super();
		this.family = family;
		ptoc = new ProjectsToc();
	}
	
	// Maps the product family to the project type used by import and export
	private int getProjectType()
	{
		int type = 1;
		
		// For example kPoster (5) maps to 14 and kBuinessCard (6) to 8; a family outside the six
		// constants keeps type 1.
		switch (family)
		{
		case kCalendar:
			type = 5;
			break;
		case kCard:
			type = 6;
			break;
		case kPlayingCard:
			type = 7;
			break;
		case kTradingCard:
			type = 9;
			break;
		case kPoster:
			type = 14;
			break;
		case kBuinessCard:
			type = 8;
			break;
			
		}
		
		return type;
	}
	
	/**
	 * The ID is the family number after a fixed prefix, so kCard gives Calendar_2.
	 */
	public static final String getPlaginID(int family)
	{
		return "Calendar_" + family;
	}

	public ApplicationDescriptor getDescriptor()
	{
		return new CalendarApplicationDescriptor()
		{
			public String getID()
			{
				return 		getPlaginID(family);
			}

			public String getName()
			{
				return "My Photo Calendars & Cards";
			}
		};
	}

	/**
	 * Override base class to provide the cards specific menu
	 */
	protected JMenuBar getMenuBar() 
	{
		// Assumes the application's last window is a WindowFrame and takes its menu bar 2, the
		// same one openProjectItem passes to getMainMenus.
		WindowFrame frame = ((WindowFrame)Application.getApplication().getLastWindow());
		return frame.getMenuBar(2);
	}

	private List<CalTocItem> getCalTocItems()
	{
		// Reloading first means each call lists the projects as currently recorded, filtered to
		// this plugin's family.
		ptoc.reload();
		return ptoc.getProducts(family);
	}

	public List<ProjectItem> getProjectsList()
	{
		ArrayList<ProjectItem> result = new ArrayList<ProjectItem>();

		List<CalTocItem> items = getCalTocItems();
		for (CalTocItem item : items)
		{
			result.add(new CalendarProjectItem(item));
		}

		return result;
	}

	protected abstract String getDefaultTNName();

	public ProjectItem newProjectItem(String type)
	{
		ProjectItem result = null;
		// A window is created first; only if it opens does the host allocate a window and an item
		// get made, named after the new window's title and attached to it so it hears that
		// window's changes. Otherwise null is returned.
		boolean opened = getApplication().newFrame(null, type);
		if (opened)
		{
			ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID());
			result = new CalendarProjectItem(newTocItem(((WindowFrame)getApplication().getLastWindow()).getWindowTitle()),
												((WindowFrame)getApplication().getLastWindow()));
		}

		return result;
	}

	/**
	 * The entry of a project that has no file yet: the date is today's, in the default locale's
	 * medium format, and the thumbnail the default one.
	 */
	private CalTocItem newTocItem(String name)
	{
		String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(new java.util.Date());
		File tn = new File(BridevikUtils.getResourceDir(), getDefaultTNName());
		return new CalTocItem(null, name, date, tn, 0);
	}

	public boolean openProjectItem(ProjectItem item)
	{
		// Opens a window on the entry's file; on success the item is tied to that window, and the
		// host allocates an application window carrying its menus and actions. On failure the
		// item's window is left as it was.
		boolean opened = getApplication().newFrameFromFile(((CalTocItem)((CalendarProjectItem)item).getDomainObject()).getFile());
		if (opened)
		{
			WindowFrame ui = (WindowFrame)getApplication().getLastWindow();
			((CalendarProjectItem)item).setUI(ui);
			ApplicationHost.getInstance().allocateApplicationWindow(getDescriptor().getID(), 
																	ui, 
																	getMainMenus(ui.getMenuBar(2)),
																	getMenuBarActions(ui));
		}
		return opened;
	}

	protected CalCardsExport getExporter(ProjectItem item)
	{
		// The exporter gets the family's project type from getProjectType, as the importer below
		// does.
		return new CalCardsExport(item, getProjectType(), ApplicationHost.getInstance().getApplication().getUI());
	}

	protected CalCardImport getImporter()
	{
		return new CalCardImport(getProjectType(), ApplicationHost.getInstance().getApplication().getUI());
	}

	public boolean exportProjectItem(ProjectItem item)
	{
		// A null item exports nothing and reports false.
		if(item!=null)
		{
			BaseExportProject exporter = getExporter(item);
			return exporter.doExport();
		}
		return false;
	}

	public ProjectItem importProjectItem()
	{
		CalendarProjectItem result = null;
		boolean oldTypeFile = false;

		if (!oldTypeFile)
		{
			CalCardImport importer = getImporter();

			if (importer != null)
			{
				// A null file from the importer means nothing was imported, and the method then
				// returns null.
				File projectFile = importer.doImport();

				if (projectFile != null)
				{
					// The imported file is recorded in the table of contents under the importer's
					// product ID before its entry is looked up, so the returned item wraps the new
					// entry.
					int pid = importer.getProductID(projectFile);

					ptoc.updateTOC(projectFile, pid);
					CalTocItem calTocItem = ptoc.getItem(projectFile);
					result = new CalendarProjectItem(calTocItem);
					// The item is marked open only when the importer asks for it and the window
					// actually opens.
					if (importer.isOpenWhenDone())
					{
						if (openProjectItem(result))
						{
							result.setIsOpen(true);
						}
					}


				}
			}
		}
		return result;
	}

	public boolean closeProjectItem(ProjectItem item)
	{
		WindowFrame ui = ((CalendarProjectItem)item).getUI();
		// An item with no window counts as closed; otherwise the window's application decides, and
		// a refused close keeps the item attached.
		boolean closed = (ui == null) ? true : ui.getApplication().CloseFrame(ui);

		// Detaching also stops this item listening to the closed window.
		if (closed)
		{
			((CalendarProjectItem)item).setUI(null);
		}

		return closed;
	}

	/**
	 * Removes the project file and then the folder given for its thumbnails.
	 */
	private void cleanProject(File projectFile, File tnFolder)
	{
		MyFileSystem fs = new MyFileSystem();
		fs.deleetFile(projectFile);
		fs.delete(tnFolder);
	}

	public boolean deleteProjectItem(ProjectItem item)
	{
		CalTocItem calTocItem = (CalTocItem)((CalendarProjectItem)item).getDomainObject();
		
		ptoc.reload();
		// The TOC entry is removed before the files go. The whole folder that holds the thumbnail
		// is deleted, and the result is always true. An entry with no file has nothing to remove.
		if (calTocItem.getFile() != null)
		{
			ptoc.removeFile(calTocItem.getFile());
			cleanProject(calTocItem.getFile(), calTocItem.getTn().getParentFile());
		}
		
		return true;
	}

	public void addProjectItemListener(ProjectItem item)
	{
	}

	public boolean allowsMultipleProjects()
	{
		return true;
	}

	/**
	 * Refreshing pulls the file, name and thumbnail from the item's window, if it has one, so the
	 * same item comes back updated.
	 */
	public ProjectItem retrieveProjectItem(ProjectItem item)
	{
		((CalendarProjectItem)item).refresh();
		return item;
	}
	
	public ProjectItem retrieveProjectItem(String projectName)
	{
		ptoc.reload();
		// The name is resolved inside the projects folder. A name not found there (a window
		// names its project without the extension) gets a new entry, which takes its file from
		// the window (setupItem, then setName).
		CalTocItem item = ptoc.getItem(new File(ProjectsToc.getProjectsFolder(), projectName));
		return new CalendarProjectItem(item != null ? item : newTocItem(projectName));
	}
	

	/**
	 * Pairs a table-of-contents entry with the window showing it, and through setUI listens to
	 * that window's property changes.
	 */
	class CalendarProjectItem extends AbstractProjectItem
	{
		CalTocItem item;
		WindowFrame ui;

		public CalendarProjectItem(CalTocItem item, WindowFrame ui)
		{
			this.item = item;
			setUI(ui);
		}
		
		public CalendarProjectItem(CalTocItem item)
		{
			this(item, null);
		}
		
		public void setupItem(AbstractProjectItem item)
		{
			// Copies only the window from the given item, whose changes this item now hears.
			setUI(((CalendarProjectItem)item).getUI());
		}
		
		public void refresh()
		{
			// An item with no window has nothing to read from, so its entry is left unchanged.
			if (ui == null)
			{
				return;
			}
			
			File f = ui.getAssociatedFile();
			ptoc.reload();
			
			// A window with no file yet leaves the entry's file, name and thumbnail as they were;
			// with a file, the name becomes the file name given by ImageUtils, and the thumbnail
			// becomes tn_0.jpg in the project's thumbnail folder when the table of contents has
			// one.
			if (f != null)
			{
				item.setFile(f);
				item.setName(ImageUtils.getFileName(f));
				File tn = ptoc.getProjectTN(f);
				if (tn != null)
				{
					item.setTnBase(new File(tn, "tn_0.jpg"));
				}
			}
		}
		public Object getDomainObject()
		{ 
			return item; 
		}
		/** A calendar or card is the file it is saved in; others of its name may lie elsewhere. */
		public boolean isSameProject(ProjectItem other)
		{
			return other instanceof CalendarProjectItem
					&& item.getFile() != null && ((CalendarProjectItem) other).item.getFile() != null
					&& item.getFile().getAbsoluteFile().equals(((CalendarProjectItem) other).item.getFile().getAbsoluteFile());
		}
		public String getName()
		{ 
			return item.getName(); 
		}
		public BufferedImage getThumbnailImage()
		{
			BufferedImage result = null;
			try
			{
				// Draws the thumbnail at 200 pixels with a shadow; any failure is logged and gives
				// null, so callers must handle a missing image.
				result = BaseImageTransforms.getShadowedImage(thumbSize, getThumbnail(), -1, -1, 7, -1.0f);
			}
			catch (Exception e)
			{
				_logger.error(e.getMessage());
				result = null;
			} 

			return result;
		}
		public void setThumbnail(File f)
		{
			// The path is wrapped in a RotatedFile before it is stored.
			item.setTnBase(new RotatedFile(f.getPath()));
		}
		public File getThumbnail() 
		{ 
			// When the entry's thumbnail file is absent on disk, the family's default thumbnail
			// from the resource folder is used.
			return item.getTn().exists() ? item.getTn() : new File(BridevikUtils.getResourceDir(), getDefaultTNName());
		}
		public String getDate() 
		{ 
			return item.getDate();
		}
		public String getDescription()
		{
			return "";
		}
		public void setDescription(String description)
		{
		}
		public void setName(String name)
		{ 
			// refresh runs after the name is set, so for an item whose window has a file the name
			// is replaced by that file's name.
			item.setName(name);
			refresh();
		}
		
		public WindowFrame getUI()
		{
			return ui;
		}

		public void propertyChange(PropertyChangeEvent evt)
		{
			super.propertyChange(evt);
		}

		public void setUI(WindowFrame ui)
		{
			if (this.ui != null)
			{
				// Removing from the previous frame before adding keeps a repeated setUI with the
				// same frame from registering this item twice.
				this.ui.removePropertyChangeListener(this);
			}
			this.ui = ui;
			if (ui != null)
			{
				ui.addPropertyChangeListener(this);
			}
		}
	}
}
