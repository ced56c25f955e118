package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.platform.ApplicationEnvironment;
import com.bridevik.plugins.labprints.ui.DefaultLabPrintsUI;
import com.bridevik.utils.BridevikUtils;
import com.bridevik.utils.imaging.ImageUtils;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * A prints or proofs order (type 11 prints, 12 proofs): its items, how many sets of them are
 * ordered, the pictures the user picked for it and which UI edits it. An order is saved as one
 * settings file in the user's labprints folder; its name is the file's name.
 */
public class PrintsOrder
{
	private int type;
	private String name = null;
	private int uiType = DefaultLabPrintsUI.DEFAULT_UI;
	private int numberOfSets = 1;
	private Vector<PrintOrderItem> orderItems = new Vector<PrintOrderItem>();
	private Vector<File> userFileList = null;

	public PrintsOrder(int type)
	{
		this.type = type;
	}

	/**
	 * Reads a saved order; its name is the file's name without ".xml". The item translator must
	 * be registered.
	 */
	public static PrintsOrder factoryMethod(File file) throws Exception
	{
		MySettings settings = MySettings.factoryMethod();
		settings.load(file);
		PrintsOrder order = new PrintsOrder(settings.get("type", 11));
		order.name = ImageUtils.getFileName(file);
		order.uiType = settings.get("uiType", DefaultLabPrintsUI.DEFAULT_UI);
		order.numberOfSets = Math.max(1, settings.get("numberOfSets", 1));
		List items = settings.getList("items");
		if (items != null) {
			for (Iterator it = items.iterator(); it.hasNext();) {
				Object o = it.next();
				if (o instanceof PrintOrderItem)
					order.orderItems.add((PrintOrderItem) o);
			}
		}
		List files = settings.getList("userFiles");
		if (files != null) {
			order.userFileList = new Vector<File>();
			for (Iterator it = files.iterator(); it.hasNext();)
				order.userFileList.add(new File(it.next().toString()));
		}
		return order;
	}

	/** Writes the order to the file. */
	public void save(File file) throws Exception
	{
		MySettings settings = MySettings.factoryMethod();
		settings.put("type", Integer.valueOf(type));
		settings.put("uiType", Integer.valueOf(uiType));
		settings.put("numberOfSets", Integer.valueOf(numberOfSets));
		settings.put("items", new Vector<PrintOrderItem>(orderItems));
		if (userFileList != null) {
			Vector<String> paths = new Vector<String>();
			for (File f : userFileList)
				paths.add(f.getPath());
			settings.put("userFiles", paths);
		}
		settings.save(file);
	}

	/**
	 * Writes the order's thumbnail as a PNG: the first item's print, else the default cover, else
	 * a blank picture.
	 */
	public void createTN(File target) throws Exception
	{
		BufferedImage tn = orderItems.isEmpty() ? null : orderItems.get(0).getThumbnail();
		if (tn == null) {
			File cover = new File(BridevikUtils.getResourceDir(), "prints_def_cover.png");
			try {
				if (cover.exists())
					tn = Imaging.getBufferedImage(cover);
			} catch (Exception e) {
				Debug.debug(e);
			}
		}
		if (tn == null) {
			tn = new BufferedImage(144, 96, BufferedImage.TYPE_INT_RGB);
			Graphics g = tn.getGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, tn.getWidth(), tn.getHeight());
			g.dispose();
		}
		ImageIO.write(tn, "png", target);
	}

	/**
	 * Adds a print of each supported picture that the order does not hold yet, with the product,
	 * one copy each; with auto correction on, each is enhanced with the settings given (the
	 * user's default ones for null). Returns the new items.
	 */
	public List<PrintOrderItem> addFiles(List<File> files, Map product, PerfectlyClearParamBlock enhancement)
	{
		List<PrintOrderItem> result = new ArrayList<PrintOrderItem>();
		boolean autoCorrect = ApplicationEnvironment.getUserPreferences().getAutoCorrect();
		for (File file : files) {
			if (!Imaging.isSupportedImageType(file) || holds(file))
				continue;
			RotatedFile rf = file instanceof RotatedFile ? (RotatedFile) file : new RotatedFile(file);
			PrintOrderItem item = new PrintOrderItem(rf, product);
			if (autoCorrect) {
				item.setHasImageEnhancment(true);
				item.setPerfectlyClearParamBlock(enhancement);
			}
			addOrderItem(item);
			result.add(item);
		}
		return result;
	}

	/** Whether an item of the order prints the picture (File.equals: the same abstract path). */
	public boolean holds(File file)
	{
		for (PrintOrderItem item : orderItems)
			if (item.getFile().equals(file))
				return true;
		return false;
	}

	public void addOrderItem(PrintOrderItem item)
	{
		orderItems.add(item);
	}

	/** Takes the item out of the order. */
	public void removeFile(PrintOrderItem item)
	{
		orderItems.remove(item);
	}

	public Vector<PrintOrderItem> getOrderItems()
	{
		return orderItems;
	}

	/** The number of items. */
	public int getSize()
	{
		return orderItems.size();
	}

	/** The number of items. */
	public int getItemCount()
	{
		return orderItems.size();
	}

	/** Every copy of every item, times the number of sets. */
	public int getNumberOfprintsInorder()
	{
		int count = 0;
		for (PrintOrderItem item : orderItems)
			count += item.getQuantity();
		return count * numberOfSets;
	}

	/** The price of the whole order, in cents. */
	public int getPriceInCents()
	{
		int price = 0;
		for (PrintOrderItem item : orderItems)
			price += item.getPriceCents() * item.getQuantity();
		return price * numberOfSets;
	}

	public int getNumberOfSets()
	{
		return numberOfSets;
	}

	public void setNumberOfSets(int numberOfSets)
	{
		this.numberOfSets = numberOfSets;
	}

	/** 11 for prints, 12 for proofs. */
	public int getType()
	{
		return type;
	}

	/** The UI the order was last edited in (0 default, 1 browser). */
	public int getUIType()
	{
		return uiType;
	}

	public void setUIType(int uiType)
	{
		this.uiType = uiType;
	}

	/** The order's name; null until it was saved or read. */
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * The pictures the user picked for the order; when none were kept, the pictures of its items.
	 */
	public List<File> getUserFileList()
	{
		if (userFileList != null)
			return userFileList;
		List<File> result = new ArrayList<File>();
		for (PrintOrderItem item : orderItems)
			if (!result.contains(item.getFile()))
				result.add(item.getFile());
		return result;
	}

	public void setUserFileList(Vector<File> userFileList)
	{
		this.userFileList = userFileList;
	}
}
