package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.imaging.Imaging;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.utils.imaging.BaseImageTransforms;
import com.bridevik.utils.imaging.ImageOps.FilterOp;
import com.bridevik.utils.imaging.ImageOps.perfectlyclear.PerfectlyClearParamBlock;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One picture in a prints order: the picture file (with its rotation), the product it is printed
 * as (kept as the product's map), how many copies, the crop (fractions of the rotated picture),
 * the colour filter, the image enhancement and the border. The print size is the product's size
 * in hundredths of an inch, turned to the orientation of the print.
 */
public class PrintOrderItem
{
	/** Edge of the square the thumbnail fits in. */
	private static final int kThumbnailSize = 144;

	private RotatedFile file;
	private MyMap printProduct = new MyMap();
	private int quantity = 1;
	private Rectangle2D.Float crop = null;
	private int filterType = FilterOp.kNoFilter;
	private boolean hasImageEnhancment = false;
	private PerfectlyClearParamBlock perfectlyClearParamBlock = null;
	private String borderName = null;
	private Dimension printSize = null;
	private ChangeListener changeListener = null;

	private PrintOrderItem()
	{
	}

	/**
	 * A print of one copy, uncropped. The print is turned to landscape when the picture is wider
	 * than high.
	 */
	public PrintOrderItem(RotatedFile file, Map product)
	{
		this.file = file;
		if (product != null)
			printProduct.putAll(product);
		printSize = productSize(getPrintProductObject());
		try {
			Dimension imageSize = Imaging.getImageSize(file);
			if (file.getRotation() == 90 || file.getRotation() == 270)
				imageSize = new Dimension(imageSize.height, imageSize.width);
			if ((imageSize.width > imageSize.height) != (printSize.width > printSize.height))
				printSize = new Dimension(printSize.height, printSize.width);
		} catch (Exception e) {
			Debug.debug(e);
		}
	}

	/** The product's size in hundredths of an inch, portrait; 4x6 when the product has none. */
	private static Dimension productSize(PrintProduct product)
	{
		int w = Math.round(product.getWidth() * 100);
		int h = Math.round(product.getHeight() * 100);
		if (w <= 0 || h <= 0) {
			w = 400;
			h = 600;
		}
		return new Dimension(Math.min(w, h), Math.max(w, h));
	}

	/** A new item for the same picture with the same settings, and a copy of its file. */
	public PrintOrderItem copy()
	{
		PrintOrderItem result = new PrintOrderItem();
		result.file = new RotatedFile(file);
		result.printProduct.putAll(printProduct);
		result.quantity = quantity;
		result.crop = crop == null ? null : new Rectangle2D.Float(crop.x, crop.y, crop.width, crop.height);
		result.filterType = filterType;
		result.hasImageEnhancment = hasImageEnhancment;
		result.perfectlyClearParamBlock = perfectlyClearParamBlock == null ? null
				: (PerfectlyClearParamBlock) perfectlyClearParamBlock.clone();
		result.borderName = borderName;
		result.printSize = new Dimension(printSize);
		return result;
	}

	public RotatedFile getFile()
	{
		return file;
	}

	/** The product's map. */
	public Map getPrintProduct()
	{
		return printProduct;
	}

	public PrintProduct getPrintProductObject()
	{
		return new PrintProduct(printProduct);
	}

	/**
	 * Prints the picture as the product. The print keeps its orientation, and the listener is told.
	 */
	public void setPrintProduct(PrintProduct product)
	{
		printProduct = new MyMap();
		printProduct.putAll(product.toMap());
		boolean landscape = printSize != null && printSize.width > printSize.height;
		Dimension size = productSize(product);
		printSize = landscape ? new Dimension(size.height, size.width) : size;
		if (changeListener != null)
			changeListener.stateChanged(new ChangeEvent(this));
	}

	/** The product's kind, paper and name, for example "Prints Glossy 4x6". */
	public String getFullName()
	{
		PrintProduct p = getPrintProductObject();
		StringBuffer buf = new StringBuffer();
		if (p.getCategory1().length() > 0)
			buf.append(p.getCategory1()).append(' ');
		if (p.getCategory2().length() > 0)
			buf.append(p.getCategory2()).append(' ');
		return buf.append(p.getName()).toString().trim();
	}

	/** The price of one copy, in cents. */
	public int getPriceCents()
	{
		return getPrintProductObject().getPrice();
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	/** The crop as fractions of the rotated picture; null until the print was laid out. */
	public Rectangle2D.Float getCrop()
	{
		return crop;
	}

	public void setCrop(Rectangle2D.Float crop)
	{
		this.crop = crop;
	}

	/** The colour filter (FilterOp.kNoFilter, kBlackAndWhite or kSepia). */
	public int getFilterType()
	{
		return filterType;
	}

	public void setFilterType(int filterType)
	{
		this.filterType = filterType;
	}

	public boolean isHasImageEnhancment()
	{
		return hasImageEnhancment;
	}

	public void setHasImageEnhancment(boolean hasImageEnhancment)
	{
		this.hasImageEnhancment = hasImageEnhancment;
	}

	/** The enhancement settings; the user's default ones when none were set. */
	public PerfectlyClearParamBlock getPerfectlyClearParamBlock()
	{
		return perfectlyClearParamBlock != null ? perfectlyClearParamBlock
				: PerfectlyClearParamBlock.getDefaultPerfectlyClearParamBlock();
	}

	public void setPerfectlyClearParamBlock(PerfectlyClearParamBlock perfectlyClearParamBlock)
	{
		this.perfectlyClearParamBlock = perfectlyClearParamBlock;
	}

	/** The file name of the border image in the lab folder; null for none. */
	public String getBorderName()
	{
		return borderName;
	}

	public void setBorderName(String borderName)
	{
		this.borderName = borderName;
	}

	/** The print's size in hundredths of an inch, in the print's orientation. */
	public Dimension getPrintSize()
	{
		return printSize;
	}

	public void setPrintSize(Dimension printSize)
	{
		this.printSize = printSize;
	}

	/** The one listener told when the product changes; null for none. */
	public void setChangeListener(ChangeListener changeListener)
	{
		this.changeListener = changeListener;
	}

	/**
	 * A small picture of the print: the picture turned, cropped to the print and filtered, fitted
	 * in 144 by 144 pixels. Without a crop the middle of the picture is cut to the print's shape.
	 * Null when the picture cannot be read.
	 */
	public BufferedImage getThumbnail()
	{
		try {
			BufferedImage image = Imaging.getBufferedImageFast(file,
					new Dimension(kThumbnailSize * 4, kThumbnailSize * 4));
			image = BaseImageTransforms.RotateImage(image, file.getRotation());
			Rectangle r;
			if (crop != null) {
				r = new Rectangle((int) (image.getWidth() * Math.max(0, crop.x)),
						(int) (image.getHeight() * Math.max(0, crop.y)),
						(int) (image.getWidth() * Math.min(1, crop.width)),
						(int) (image.getHeight() * Math.min(1, crop.height)));
			} else {
				float printRatio = (float) printSize.width / printSize.height;
				int w = image.getWidth();
				int h = image.getHeight();
				if ((float) w / h > printRatio)
					w = Math.round(h * printRatio);
				else
					h = Math.round(w / printRatio);
				r = new Rectangle((image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
			}
			r = r.intersection(new Rectangle(image.getWidth(), image.getHeight()));
			if (r.width > 0 && r.height > 0)
				image = BaseImageTransforms.CropImage(image, r);
			if (filterType != FilterOp.kNoFilter)
				image = BaseImageTransforms.DoColorFilter(image, filterType);
			return Imaging.scaleImage(image, new Dimension(kThumbnailSize, kThumbnailSize));
		} catch (Exception e) {
			Debug.debug(e);
			return null;
		}
	}

	/**
	 * Stores an item in a saved order. The file is kept as its path and rotation, the crop as its
	 * four fractions and the enhancement settings as their own map.
	 */
	public static final MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "PrintOrderItem";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof PrintOrderItem;
		}

		public Map encode(Object o)
		{
			PrintOrderItem item = (PrintOrderItem) o;
			MyMap result = new MyMap();
			result.put("file", item.file.getPath());
			result.put("rotation", Integer.valueOf(item.file.getRotation()));
			MyMap product = new MyMap();
			product.putAll(item.printProduct);
			result.put("product", product);
			result.put("quantity", Integer.valueOf(item.quantity));
			if (item.crop != null) {
				result.put("cropX", Float.valueOf(item.crop.x));
				result.put("cropY", Float.valueOf(item.crop.y));
				result.put("cropWidth", Float.valueOf(item.crop.width));
				result.put("cropHeight", Float.valueOf(item.crop.height));
			}
			result.put("filter", Integer.valueOf(item.filterType));
			result.put("enhance", Boolean.valueOf(item.hasImageEnhancment));
			if (item.perfectlyClearParamBlock != null)
				result.put("enhanceParams", PerfectlyClearParamBlock.TRANSLATOR.encode(item.perfectlyClearParamBlock));
			result.put("border", item.borderName);
			result.put("printSize", item.printSize);
			return result;
		}

		public Object decode(MyMap map)
		{
			PrintOrderItem item = new PrintOrderItem();
			item.file = new RotatedFile(map.getString("file", ""), map.getInt("rotation", 0));
			Map product = map.getMap("product");
			if (product != null)
				item.printProduct.putAll(product);
			item.quantity = map.getInt("quantity", 1);
			if (map.get("cropX") instanceof Number) {
				item.crop = new Rectangle2D.Float(
						((Number) map.get("cropX")).floatValue(),
						((Number) map.get("cropY")).floatValue(),
						((Number) map.get("cropWidth")).floatValue(),
						((Number) map.get("cropHeight")).floatValue());
			}
			item.filterType = map.getInt("filter", FilterOp.kNoFilter);
			item.hasImageEnhancment = map.get("enhance", false);
			Map params = map.getMap("enhanceParams");
			if (params != null) {
				MyMap m = new MyMap();
				m.putAll(params);
				item.perfectlyClearParamBlock = (PerfectlyClearParamBlock) PerfectlyClearParamBlock.TRANSLATOR.decode(m);
			}
			item.borderName = map.getString("border", null);
			Object size = map.get("printSize");
			item.printSize = size instanceof Dimension ? (Dimension) size : productSize(item.getPrintProductObject());
			return item;
		}
	};
}
