/*
 * Project entry that joins a Toc record to the editor UI showing it, if there is one. Name, date,
 * description and thumbnail are read from and written to the uTocItem. setName and setThumbnail
 * rewrite the whole toc file through the shared Toc, and setUI moves the item's listener
 * registration from the old UI to the new one.
 */
package com.bridevik.plugins;

import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.platform.ApplicationHost;
import com.bridevik.spi.AbstractProjectItem;
import com.bridevik.utils.imaging.BaseImageTransforms;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class BaseProductProjectItem extends AbstractProjectItem
{

	File tnBase = null;
	Toc toc = null;
	/**
	 * Size passed to the shadowed-thumbnail renderer.
	 */
	int thumbSize = 200;
	uTocItem tocItem;
	BaseProductApplicationUI ui;

	public BaseProductProjectItem(uTocItem tocItem,File tnBase,Toc toc)
	{
		this(tocItem,null,tnBase,toc);
	}

	public BaseProductProjectItem(uTocItem tocItem, BaseProductApplicationUI ui,File tnBase,Toc toc)
	{
		super();
		this.tocItem = tocItem;
		this.setUI(ui);
		this.tnBase = tnBase;
		this.toc = toc;
	}

	public void setupItem(AbstractProjectItem item)
	{
		// The argument must be a BaseProductProjectItem. Only its UI is taken over, and this item
		// is re-registered as that UI's listener.
		this.setUI(((BaseProductProjectItem)item).getUI());
	}
	
	public BaseProductApplicationUI getUI()
	{
		return(ui);
	}
	/**
	 * Registers this item as the UI's change listener, in place of the UI it had. A null UI is
	 * stored without registering anything.
	 */
	public void setUI(BaseProductApplicationUI ui)
	{
		if (this.ui != null)
			this.ui.uninstallChangeListener(this);
		this.ui = ui;
		if (ui != null)
			ui.installChangeListener(this);
	}

	public String getName()
	{
		return(tocItem.getName());
	}
	
	public BufferedImage getThumbnailImage()
	{
		BufferedImage result = null;
		try {
			// A thumbnail base whose path ends in "wraps" gets no image (null). Any rendering
			// failure is logged and also yields null.
			if(!(this.tnBase.getAbsolutePath().endsWith("wraps")))
				result = BaseImageTransforms.getShadowedImage(thumbSize,
														  this.getThumbnail(),
														  -1,
														  -1,
														  7,
														  -1.0f);

		}catch (Exception e) {
			ApplicationHost.getInstance().getLogger().error(e.getMessage());
			result = null;
		}

		return(result);
	}

	public File getThumbnail()
	{
		return(this.tocItem.getTnFile());
	}
	
	public String getDate()
	{
		return(tocItem.getDate());
	}

	public String getDescription()
	{
		return(tocItem.getDescription());
	}

	public void setDescription(String description)
	{
		tocItem.setDescription(description);
	}
	
 	public void setName(String name)
	{
		// With no entry yet, a new one is added whose thumbnail is the name plus .png under
		// tnBase, whether or not that file exists. A rename swaps the thumbnail only when such a
		// file exists, and then uses rotation 0.
		if(tocItem == null){
			this.tocItem = toc.addTocItem(name,
					                   	  DateFormat.getDateInstance().format(new Date()),
					                   	  new RotatedFile(tnBase,name+".png"),
					                   	  "");
		}
		else{
			tocItem.setName(name);
			File tn = new File(tnBase,name+".png");
			if(tn.exists())
				tocItem.setTnFile(new RotatedFile(tn.getPath(), 0));
		}
		
		saveToc();
	}
 	
 	/**
 	 * Save failures are only passed to Debug, so callers cannot tell that the toc file was not
 	 * written.
 	 */
 	private void saveToc()
 	{
 		try{
 			toc.save();
 		}
 		catch (Exception e)
 		{
 			Debug.debug(e);
 		}
 	}

	public void setThumbnail(File tn)
	{
		tocItem.setTnFile( new RotatedFile(tn.getPath(), 0));
		saveToc();
	}
}
