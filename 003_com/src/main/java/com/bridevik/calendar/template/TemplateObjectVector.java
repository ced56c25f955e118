package com.bridevik.calendar.template;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.main.DrawingPane;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * The ordered objects of one template page, bottom layer first. Objects are looked up by class
 * ID (1 box, 2 image, 3 text, 4 day grid, 5 mini month), and listeners hear when the page content
 * is replaced.
 */
public class TemplateObjectVector extends Vector
{
	private transient PropertyChangeSupport fListeners = null;

	public TemplateObjectVector(int initialCapacity, int capacityIncrement)
	{
		super(initialCapacity, capacityIncrement);
	}

	public int CountElements(int type)
	{
		int count = 0;
		for (int i = 0; i < size(); i++)
			if (((TemplateObject) elementAt(i)).GetClassID() == type)
				count++;
		return count;
	}

	/** The index-th object of the given class, or null when there are fewer. */
	public Object GetEllemnt(int type, int index)
	{
		int count = 0;
		for (int i = 0; i < size(); i++)
		{
			TemplateObject obj = (TemplateObject) elementAt(i);
			if (obj.GetClassID() == type)
			{
				if (count == index)
					return obj;
				count++;
			}
		}
		return null;
	}

	/** All objects of the given class, in layer order. */
	public Vector GetEllemnts(int type)
	{
		Vector result = new Vector();
		for (int i = 0; i < size(); i++)
			if (((TemplateObject) elementAt(i)).GetClassID() == type)
				result.add(elementAt(i));
		return result;
	}

	public boolean IsElementFirst(TemplateObject obj)
	{
		return size() > 0 && elementAt(0) == obj;
	}

	public boolean IsElementLast(TemplateObject obj)
	{
		return size() > 0 && elementAt(size() - 1) == obj;
	}

	/** Moves the object at layer from to layer to. */
	public void MoveElemnt(int from, int to)
	{
		Object obj = elementAt(from);
		removeElementAt(from);
		insertElementAt(obj, Math.min(to, size()));
	}

	/**
	 * A new page list holding the same objects, so an editing command can change the list and
	 * put the old one back on undo.
	 */
	public TemplateObjectVector duplicate()
	{
		TemplateObjectVector result = new TemplateObjectVector(Math.max(size(), 10), 5);
		result.addAll(this);
		return result;
	}

	/** A copy with its own objects, for a canvas being cloned. */
	public Object clone(DrawingPane theCanvas)
	{
		TemplateObjectVector result = new TemplateObjectVector(Math.max(size(), 10), 5);
		for (int i = 0; i < size(); i++)
			result.add(((TemplateObject) elementAt(i)).clone());
		return result;
	}

	/**
	 * Moves the user's content of another page into this one: the images fill this page's image
	 * frames in order, and the texts replace this page's texts in order. Month and year
	 * placeholders are kept.
	 */
	public void TransferContent(TemplateObjectVector source)
	{
		if (source == null)
			return;
		Vector sourceImages = source.GetEllemnts(2);
		Vector destImages = GetEllemnts(2);
		for (int i = 0; i < sourceImages.size() && i < destImages.size(); i++)
		{
			TemplateImage from = (TemplateImage) sourceImages.elementAt(i);
			if (from.isInternalImage())
				continue;
			TemplateImage to = (TemplateImage) destImages.elementAt(i);
			to.SetImagePath(from.GetImagePath());
			to.SetImageFading(from.GetImageFading());
		}
		Vector sourceTexts = source.GetEllemnts(3);
		Vector destTexts = GetEllemnts(3);
		int next = 0;
		for (int i = 0; i < destTexts.size(); i++)
		{
			TemplateText to = (TemplateText) destTexts.elementAt(i);
			if (isPlaceholder(to.GetText()))
				continue;
			while (next < sourceTexts.size() && isPlaceholder(((TemplateText) sourceTexts.elementAt(next)).GetText()))
				next++;
			if (next >= sourceTexts.size())
				break;
			to.SetText(((TemplateText) sourceTexts.elementAt(next++)).GetText());
		}
	}

	private static boolean isPlaceholder(String text)
	{
		return text.indexOf("%%%") >= 0 || text.indexOf("Powered") >= 0;
	}

	/** Adds the files of this page's images to fileList, once each. */
	public void getImageList(Vector fileList)
	{
		for (int i = 0; i < size(); i++)
		{
			if (elementAt(i) instanceof TemplateImage)
			{
				File f = ((TemplateImage) elementAt(i)).GetImagePath();
				if (f != null && !fileList.contains(f))
					fileList.add(f);
			}
		}
	}

	/** Points the images at the files they were unpacked to when the project was opened. */
	public void postReadImageMapping(Map fileMap)
	{
		for (int i = 0; i < size(); i++)
			if (elementAt(i) instanceof TemplateImage)
				((TemplateImage) elementAt(i)).MapImagePath(fileMap);
	}

	public void registerToListen(PropertyChangeListener listener)
	{
		if (fListeners == null)
			fListeners = new PropertyChangeSupport(this);
		fListeners.addPropertyChangeListener(listener);
	}

	/** Tells the listeners that this page's content changed. */
	public void notifyChange()
	{
		if (fListeners != null)
			fListeners.firePropertyChange("content", null, this);
	}

	public static MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "TemplateObjectVector";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof TemplateObjectVector;
		}

		public Map encode(Object o)
		{
			TemplateObjectVector v = (TemplateObjectVector) o;
			MyMap props = new MyMap();
			props.put("size", v.size());
			for (int i = 0; i < v.size(); i++)
				props.put("item" + i, v.elementAt(i));
			return props;
		}

		public Object decode(MyMap map)
		{
			int size = map.get("size", 0);
			TemplateObjectVector v = new TemplateObjectVector(Math.max(size, 10), 5);
			for (int i = 0; i < size; i++)
			{
				Object item = map.get("item" + i);
				if (item != null)
					v.add(item);
			}
			return v;
		}
	};
}
