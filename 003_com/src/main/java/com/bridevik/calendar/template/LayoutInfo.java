package com.bridevik.calendar.template;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.util.TabFile;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * A page layout offered in the layouts tab of the calendar window: its preview picture and the
 * layout file it applies. It is what a layout thumbnail carries when dragged onto a page.
 */
public class LayoutInfo
{
	private final File fThumbnail;

	private final File fLayout;

	public LayoutInfo(File thumbnail, File layout)
	{
		fThumbnail = thumbnail;
		fLayout = layout;
	}

	public File getThumbnail()
	{
		return fThumbnail;
	}

	/**
	 * The objects of the layout fitted to a page of pageSize points. The layout file is a tab
	 * file: SIZE with the width and height it was drawn for, then IMAGE, TEXT and RECT blocks as
	 * in a template page, up to END. Pictures named in it are looked up beside the file. A file
	 * that cannot be read gives the objects read so far.
	 */
	public TemplateObjectVector createLayout(Dimension pageSize)
	{
		TemplateObjectVector result = new TemplateObjectVector(10, 5);
		Dimension designSize = new Dimension(pageSize);
		TabFile file = null;
		try
		{
			file = new TabFile(fLayout);
			String keyWord;
			while (!(keyWord = file.GetString()).equalsIgnoreCase("END"))
			{
				if (keyWord.equalsIgnoreCase("SIZE"))
					designSize = file.GetDimension();
				else if (keyWord.equalsIgnoreCase("IMAGE"))
					result.add(new TemplateImage(file, fLayout.getParentFile()));
				else if (keyWord.equalsIgnoreCase("TEXT"))
					result.add(new TemplateText(file));
				else if (keyWord.equalsIgnoreCase("RECT"))
					result.add(new TemplateObject(file));
			}
		}
		catch (EOFException e)
		{
			// a layout without END ends with the file
		}
		catch (IOException e)
		{
			Debug.debug(e);
		}
		finally
		{
			try
			{
				if (file != null)
					file.close();
			}
			catch (IOException e)
			{
				Debug.debug(e);
			}
		}
		double sx = pageSize.width / (double) Math.max(1, designSize.width);
		double sy = pageSize.height / (double) Math.max(1, designSize.height);
		for (int i = 0; i < result.size(); i++)
		{
			TemplateObject obj = (TemplateObject) result.elementAt(i);
			Rectangle r = obj.GetLocation();
			obj.SetLocation(new Rectangle((int) Math.round(r.x * sx), (int) Math.round(r.y * sy), (int) Math.round(r.width * sx),
					(int) Math.round(r.height * sy)));
		}
		return result;
	}
}
