/*
 * One table-of-contents entry, holding a name, a thumbnail with its rotation, a date string, a
 * description and a free value. Its TRANSLATOR turns an entry into a map and back for MySettings.
 * BaseProductPlugIn.init registers it next to Toc's translator so that the whole entry list can be
 * saved and loaded.
 */
package com.bridevik.plugins;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;

import java.io.File;
import java.util.Map;

public class uTocItem
{
	protected String name;
	protected RotatedFile tnFile;
	protected Object value;
	protected String date;
	protected String description;
	
	/**
	 * Date and description start empty rather than null, while the name and thumbnail stay null
	 * until set.
	 */
	public uTocItem()
	{
		date = "";
		description = "";
	}

	public uTocItem(String name, String date, RotatedFile tnFile, String description)
	{
		this();
		this.name = name;
		this.date = date;
		this.tnFile = tnFile;
		this.description = description;
	}

	public RotatedFile getTnFile()
	{
		return tnFile;
	}
	public void setTnFile(RotatedFile coverFile)
	{
		this.tnFile = coverFile;
	}
	
	/**
	 * The document path is the name plus .xml under base; for example, "Trip" in /docs gives
	 * /docs/Trip.xml. Toc's cleanToc drops entries whose file is missing.
	 */
	public File getFileName(File base)
	{
		return( new File(base,this.getName()+".xml"));
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public Object getValue()
	{
		return value;
	}
	public void setValue(Object value)
	{
		this.value = value;
	}

	public String getDate()
	{
		return date;
	}
	/*
	 * used by the translator
	 */
	public void setDate(String date)
	{
		this.date = date;
	}

	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public static MySettingsTranslator TRANSLATOR = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "uTOCItem";
		}
		public boolean canEncode(Object o)
		{
			return o instanceof uTocItem;
		}
		public Map encode(Object o)
		{
			final MyMap result = new MyMap();
			uTocItem gi = (uTocItem) o;
			// Only the name, thumbnail, date and description are written, so value is not stored
			// and is null after a load.
			result.put("name", gi.getName());
			
			// An entry without a thumbnail stores neither key. The path and the
			// rotation are stored as separate keys.
			if(gi.getTnFile() != null){
				result.put("coverFile",gi.getTnFile().getPath());
				result.put("rotation", gi.getTnFile().getRotation());
			}
			result.put("date", gi.getDate());
			result.put("description", gi.getDescription());
			return result;
		}
		public Object decode(MyMap map)
		{
			uTocItem gi = new uTocItem();
			gi.setName( (String) map.get("name"));
			
			String path = (String) map.get("coverFile");
			if(path != null){
				// Rotation defaults to 0 when its key is absent.
				int rotation = map.get("rotation",0);
				gi.setTnFile(new RotatedFile( (String)map.get("coverFile"), rotation));
			}
			
			// A missing date or description keeps the empty default from the no-argument
			// constructor.
			String date = (String) map.get("date");
			if(date != null)
				gi.setDate(date);
			
			String description = (String) map.get("description");
			if(description != null)
				gi.setDescription(description);
			
			return gi;
		}
	};
}
