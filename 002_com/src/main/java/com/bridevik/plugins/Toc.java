package com.bridevik.plugins;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <b>Toc</b> Is the Table of Content class.
 * This class manages the tocItems in a product. It provides the
 * abilities to add, change or delete the items.
 *
 */
public class Toc
{
  /**
   * Toc type code. Used by the Toc.factoryMethod() method.
   */
  protected int tocType ;

  /**
   * The list of Toc Items. The List is of the uTocItem class.
   */
  protected List<uTocItem> tocItems = new ArrayList<uTocItem>();

  protected File tocFile;
  /**
   * Constructs the Toc
   * @param type the toc type
   */
  public Toc(int type)
  {
    this.tocType = type;
  }

  /**
   * Gets the tocs type
   * @return int with toc type code
   */
  public int getTOCType()
  {
    return tocType;
  }

  /**
   * Gets the number of toc items ( pages in the toc )
   * @return the toc count
   */
  public int getTOCCount()
  {
    return ( tocItems.size());
  }

  /**
   * Removes a toc entry in the toc. Entry to remove is
   * identified by uTocItem.
   * @param tocItem the uTocItem to remove
   */
  public boolean deleteTocItem(uTocItem tocItem)
  {
  	boolean succses = true;
    // Removing null or an absent item leaves the list unchanged but still saves. Returns false
    // only if the save throws.
    tocItems.remove(tocItem);
    try{
    	save() ;
	}
	catch(Exception e){
		succses = false;
		Debug.debug("failed writing toc file (in deleteTocItem): ");
		Debug.debug(e);
	}
	return(succses);
  }

  /**
   * Removes a toc item given the name of the toc item.
   * @param title uTocItem name to delete
   */
  public boolean deleteTocItem(String title)
  {
    return(deleteTocItem(getTocItem(title)));
  }

  /**
   * Gets the uTocItem that has the same unique name
   * in the toc as the title param.
   * @param title name of toc item to find
   * @return the uTocItem that has the same name or null if the name does not exist in the toc
   */
  public uTocItem getTocItem(String title)
  {
    Iterator<uTocItem> it = tocItems.iterator();
    while (it.hasNext())
    {
      uTocItem item = it.next();
      // Case-insensitive, and the first match wins. A null title matches nothing.
      if (item.getName().equalsIgnoreCase(title))
        return (item);
    }
    return (null);
  }

  /**
   * Gets the uTocItem at a specific location in the toc.
   * @param index the specific location ( or page number ) in the toc
   * @return the uTocItem or null if the index is greater tahn the toc count.
   */
  public uTocItem getTocItem(int index)
  {
    // Only indexes at or past the size give null. A negative index throws from List.get.
    if (index < tocItems.size())
      return tocItems.get(index);
    else
      return (null);
  }

  /**
   * Adds a new uTocItem to the toc.
   * @param name the toc item name
   * @param date the date added to the toc
   * @param tnFile the thumbnail for the uTocItem
   * @param description the toc item description
   * @return the newly created and added uTocItem
   */
  public uTocItem addTocItem(String name, String date, RotatedFile tnFile, String description)
  {
    // Duplicate names are not checked, so getTocItem(name) would return the earlier entry. A write
    // failure is only logged, and the item stays in memory.
    uTocItem result = new uTocItem(name, date, tnFile, description);
    tocItems.add(result);
    try{
    	save();
    }
    catch(Exception e){
        Debug.debug("failed writing toc file: ");
        Debug.debug(e);
    }
    return (result);
  }

  public void updateCoverImage(RotatedFile file, String tocItemName)
  {
  	uTocItem item = getTocItem(tocItemName);
  	if(item != null)
  		item.setTnFile(file);
  	// Saves even when no item has that name.
  	try {
		save();
	} catch (Exception e) {
		Debug.debug("cant save toc file: ");
		Debug.debug(e);
	}
  }
  /**
   * Saves the toc to its toc file
   * @throws Exception thrown if there are problems writing the xml file
   */
  public void save() throws Exception
  {
    MySettings toc = MySettings.factoryMethod();
    // The whole toc is written under the key "toc", which factoryMethod reads back.
    toc.put("toc", this);
    toc.save(getTocFile());
  }

  /**
   * Gets the list of toc items
   * @return a list of uTocItems
   */
  public List<uTocItem> getTocItems()
  {
    return tocItems;
  }

  public void setTocItems(List<uTocItem> array)
  {
    tocItems = array;
  }

  /**
   * Returns null if loading throws. The type is used only for a new toc, and a loaded toc keeps
   * its stored type.
   */
  public  static final Toc factoryMethod(int type,File file)
  {
    	MySettings toc = MySettings.factoryMethod();
    	Toc theToc = null;
    	try{
    		if(file.exists())
    		{
    			toc.load(file);
    			theToc = (Toc)toc.get("toc");
    			// The file must be set before cleanToc, because cleanToc resolves documents
    			// against the toc file's directory.
    			theToc.setTocFile(file);
    			theToc.cleanToc();
    		}
    		else
    		{
    			theToc = new Toc(type);
    			theToc.setTocFile(file);
        }
      } catch (Exception e) { Debug.debug(e); }
      return(theToc);
    }

   private void cleanToc()
   {
		// Drops entries whose <name>.xml is missing beside the toc file. This changes memory only;
		// the file is rewritten at the next save.
		List<uTocItem> cleanTocItems = new ArrayList<uTocItem>();
		Iterator<uTocItem> itemsIt = tocItems.iterator();
		while(itemsIt.hasNext()){
			uTocItem item = itemsIt.next();
			File documentFile = item.getFileName(tocFile.getParentFile());
			if(documentFile.exists())
				cleanTocItems.add(item);
		}
		this.setTocItems(cleanTocItems);
   }

   public File getTocFile()
   {
		return tocFile;
	}

	public void setTocFile(File tocFile)
	{
		this.tocFile = tocFile;
	}

	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "Toc";
		}
		public boolean canEncode(Object o)
		{
			return o instanceof Toc;
		}
		public Map encode(Object o)
		{
			final MyMap result = new MyMap();
			Toc gtoc = (Toc) o;
			result.put("toptype", gtoc.getTOCType());
			final List<uTocItem> items = gtoc.getTocItems();
			// Items are stored as e0, e1, e2 and so on. decode stops at the first missing index,
			// so the keys must stay contiguous.
			for (int i = 0; i<items.size(); ++i)
			{
				final uTocItem item = items.get(i);
				result.put("e" + i, item);
			}
			return result;
		}
		public Object decode(MyMap map)
		{
			// A missing "toptype" decodes as 0. The decoded toc has no file set; factoryMethod
			// sets it.
			int type = map.get("toptype", 0);
			Toc gi = new Toc(type);
			List<uTocItem> items = new ArrayList<uTocItem>();
			int index = 0;
			uTocItem item = (uTocItem) map.get("e" + index);
			while(item != null)
			{
				items.add(item);
				index++;
				item = (uTocItem) map.get("e" + index);
			}
			gi.setTocItems(items);
			return gi;
		}
	};
}
