package com.bridevik.calendar.template;

import com.bridevik.calendar.util.CalDataInputStream;

import java.io.IOException;

/**
 * Reads one template object from a saved project: the class ID TemplateObject.Save writes
 * first picks the class, and the object then reads its own fields.
 */
public class TemplateObjectReader
{
	public TemplateObject Read(CalDataInputStream stream, int version) throws IOException
	{
		int classID = stream.readInt();
		TemplateObject result;
		switch (classID)
		{
		case 1:
			result = new TemplateObject();
			break;
		case 2:
			result = new TemplateImage();
			break;
		case 3:
			result = new TemplateText();
			break;
		case 4:
			result = new TemplateDay();
			break;
		case 5:
			result = new TempMiniMonth();
			break;
		default:
			throw new IOException("Unknown template object type " + classID);
		}
		result.Read(stream, version);
		return result;
	}
}
