/*
 * Keeps a table of contents of saved projects in toc.xml under the user's Calendar folder, as a
 * MySettings map keyed by each project file's absolute path. Each entry is a map holding the
 * project file, its display name, the path of its tn_0.jpg thumbnail, its product id (pid) and a
 * creation date string. Thumbnails are stored as tn/<project file name>/tn_<index>.jpg, and each
 * index is located through the folder of the registered tn_0.jpg. Construction loads the table,
 * drops entries whose file is missing or lies outside the projects folder, and saves the result.
 * updateTOC and removeFile save their changes at once, and setThumbnail writes its image file at
 * once.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyFileSystem;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.misc.UIItems;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ProjectsToc 
{
	/**
	 * Product families; getProducts treats kCalendarType separately and passes any other value to
	 * CardsTemplate.getCardsTypesSet.
	 */
	public static final int kCalendarType = 1;
	public static final int kCardType = 2;
	public static final int kPlayingCardType = 3;
	public static final int kTradingCardType = 4;
	public static final int kPosterType = 5;
	public static final int kBuinessCardType = 6;
	
	File tocBase = getTocBase();
	File tnBase = getTNBase();
	File tocFile;
	MySettings toc;
	
	public ProjectsToc()
	{
		if(!tnBase.exists())
			tnBase.mkdir();
		
		tocFile = new File(tocBase, "toc.xml");
		toc = MySettings.factoryMethod();
		
		try
		{
			if(tocFile.exists())
				toc.load(tocFile);
			
			cleanTOC();
			saveTOC();
		}
		catch(Exception e)
		{
			Debug.debug(e);
		}
	}
	
	public static File getTocBase()
	{
		return BridevikUtils.getUserAppFolder("Calendar");
	}
	
	public static File getTNBase()
	{
		return new File(getTocBase(), "tn");
	}
	
	public static File getProjectsFolder()
	{
		return new File(getTocBase(), "projects");
	}
	
	public void reload()
	{
		toc = MySettings.factoryMethod();
		try
		{
			if(tocFile.exists())
				toc.load(tocFile);
		}
		catch(Exception e)
		{
			Debug.debug(e);
		}
	}
	
	public CalTocItem getItem(File file)
	{
		CalTocItem result = null;
		
		Map item = (Map)getToc().get(file.getAbsolutePath());
		if(item != null)
		{
			// Unlike getItems, this returns the stored fields as they are: the extension is not
			// stripped and there is no fallback thumbnail or date.
			result = new CalTocItem((File)item.get("file"), (String)item.get("name"), (String)item.get("creationDate"),new File((String)item.get("tn")), (Integer)item.get("pid"));
		}
		
		return result;
	}
	
	private List<CalTocItem> getItems(Set products, String ext, int defPid)
	{
		ArrayList<CalTocItem> result = new ArrayList<CalTocItem>();

		Set keys = getToc().keySet();
		for(Iterator it = keys.iterator(); it.hasNext();)
		{
			Object key = (Object)it.next();
			Map item = (Map)getToc().get(key);
			
			// An entry without a pid gets defPid when its file ends with ext; -9999 marks an entry
			// that matches neither way, and such entries are skipped.
			Object opid = item.get("pid");
			int pid = -9999;
			if(opid != null)
				pid = ((Integer)opid).intValue();
			else
			{
				File f = (File)item.get("file");
				if(f.getName().endsWith(ext))
					pid = defPid;
			}
			
			if(pid > -9999)	
				if(products.contains(new Integer(pid)))
				{
					String name = (String)item.get("name");
					// Strips the last extension from the display name, so "Family.cal" shows as
					// "Family"; a name whose only dot is at position 0 is kept whole.
					if(name.lastIndexOf(".") > 0)
						name = name.substring(0,name.lastIndexOf("."));
					
					RotatedFile tn = new RotatedFile(new File((String)item.get("tn")).getPath());
					// A missing thumbnail falls back to a bundled cover image, chosen by whether
					// ext ends with "cal".
					if(!tn.exists())
					{
						String defImageName = ext.endsWith("cal")?"cal_def_cover.png":"card_def_cover.png";
						tn = new RotatedFile(new File(UIItems.getResourceDir(), defImageName).getAbsolutePath());
					}
					
					String creationDate = (String)item.get("creationDate");
					// An entry without a creation date shows the file's last-modified date; if the
					// file is gone, the date stays null.
					if(creationDate == null)
					{
						File f = (File)item.get("file");
						if(f.exists())
						{
							long modified = ((File)item.get("file")).lastModified();
							creationDate = DateFormat.getDateInstance().format(modified);
						}
					}
					
					CalTocItem tocItem = new CalTocItem((File)item.get("file"), name, creationDate, tn, pid);
					result.add(tocItem);
				}
		}
		return result;
	}
	
	public List<CalTocItem> getProducts(int family)
	{
		Set products;
		String ext;
		int defId;
		
		if(family == ProjectsToc.kCalendarType)
		{
			products = CalTemplate.getCalTypesSet();
			ext = ".cal";
			// Calendars use the .cal extension and default pid 54 for entries that lack one; every
			// other family uses .cld and 12.
			defId = 54;
		}
		else
		{
			products = CardsTemplate.getCardsTypesSet(family);
			ext = ".cld";
			defId = 12;
		}
		
		return getItems(products, ext, defId);
	}
	
	public void removeFile(File file)
	{
		// Acts only on registered files: it deletes the registered thumbnail path, then the
		// project file, then removes and saves the entry. A failure partway through is logged and
		// leaves the table unsaved.
		Map item = (Map)toc.get(file.getAbsolutePath());
		
		if(item != null)
		{
			try
			{
				String tnName = (String)item.get("tn");
				File tn = new File(tnName);
				if(tn.exists())
					new MyFileSystem().delete(tn);
				if(file.exists())
				   new MyFileSystem().delete(file);
				toc.remove(file.getAbsolutePath());
				saveTOC();
			}
			catch(Exception e)
			{
				Debug.debug(e);
			}
		}
	}
	
	private File getProjectTNBase(File file)
	{
		// Uses the whole file name, extension included. A name without a dot throws, which updateTOC
		// catches, so no entry is added.
		int dot = file.getName().lastIndexOf(".");
		String tnBaseName = file.getName().substring(0, dot) + file.getName().substring(dot);
		return new File (tnBase, tnBaseName);
	}
	
	public void updateTOC(File file, int pid)
	{
		// Adds an entry only for an unregistered file; an existing entry keeps its old pid and
		// name.
		Map item = (Map)toc.get(file.getAbsolutePath());
		
		if(item == null)
		{
			try
			{
				MySettings newItem = MySettings.factoryMethod();
				
				File tnPlace = getProjectTNBase(file);
				
				newItem.put("file", file);
				newItem.put("name", ImageUtils.getFileName(file));
				newItem.put("tn", new File(tnPlace, "tn_0.jpg").getAbsolutePath());
				newItem.put("pid", pid);
				newItem.put("creationDate", DateFormat.getDateInstance().format(new Date()));
				
				// File.mkdir creates only the last folder of the path, not missing parents.
				tnPlace.mkdir();
				toc.put(file.getAbsolutePath(), newItem);
				saveTOC();
			}
			catch(Exception e)
			{
				Debug.debug(e);
			}
		}
	}
	
	private void saveTOC()
	{
		try
		{
			toc.save(tocFile);
		}
		catch(Exception e)
		{
			Debug.debug(e);
		}
	}

	private File getTnFile(File base, int index)
	{
		return new File(base, "tn_" + index + ".jpg");
	}

	public void setThumbnail(File file, int pid, BufferedImage iamge, int index)
	{
		updateTOC(file, pid);
		// If updateTOC failed, the file stays unregistered, getProjectTN returns null and nothing
		// is written. Index 2 writes tn_2.jpg beside tn_0.jpg.
		File tn = getProjectTN(file);
		tn = tn == null ? null : tn.getParentFile();
		if(tn != null)
			tn.mkdirs();
		if(tn != null && iamge != null)
		{
			try
			{
				Imaging.writeImageToJPEG(iamge, getTnFile(tn, index));
			}
			catch(Exception e)
			{
				Debug.debug(e);
			}
		}
	}
	
	public BufferedImage getThumbnail(File file, int index)
	{
		// Returns null when the file is unregistered, when its thumbnail file is missing, or when
		// reading it fails.
		BufferedImage result = null;
		File tn = getProjectTN(file);

		if(tn != null)
		{
			// thumbnails live next to the registered tn_0.jpg
			File tnFile = getTnFile(tn.getParentFile(), index);
			if(tnFile.exists())
			{
				try
				{ 
					result = Imaging.getBufferedImage(tnFile);
				}
				catch(Exception e)
				{
				}
			}
		}
		
		return result;
	}
	
	public File getProjectTN(File file) 	
	{	
		File result = null;
		Map item = (Map)toc.get(file.getAbsolutePath());
		if(item != null)		
		{
			result = new File((String)item.get("tn"));
		}
		
		return result;
	}
	
	public boolean contains(File f)
	{
		return toc.containsKey(f.getAbsolutePath());
	}
	
	public String getProjectName(File file)
	{
		String result = "";
		Map item = (Map)toc.get(file.getAbsolutePath());
		if(item != null)		
		{
			result = (String)item.get("name");
		}
		
		return result;
	}

	private void cleanTOC()
	{
		//toc without file entry delete
		Vector removeKeys = new Vector(); 
		Set keys = toc.keySet();
		for(Iterator it = keys.iterator(); it.hasNext();)
		{
			String key = (String)it.next();
			
			Map item = (Map)toc.get(key);
			if(item == null)
				continue;
			
			File projectFile = (File)item.get("file");
			// File.equals compares paths, so a project stored in a subfolder of the projects
			// folder is dropped as well.
			if(projectFile == null 
					|| !projectFile.exists() 
					|| !projectFile.getParentFile().equals(getProjectsFolder()))
				removeKeys.add(key); 
		}

		//remove thumb nails and TOC entries for removed files
		for(Iterator it = removeKeys.iterator(); it.hasNext();)
		{
			String key = (String)it.next();
			Map item = (Map)toc.get(key);
			
			// Deletes only the registered tn_0.jpg path.
			File tn = new File((String)item.get("tn"));
			if (tn.exists())
				new MyFileSystem().delete(tn);
			 
			toc.remove(key);
		}
	}

	public MySettings getToc()
	{
		return toc;
	}

	public File getTnBase()
	{
		return tnBase;
	}
}
