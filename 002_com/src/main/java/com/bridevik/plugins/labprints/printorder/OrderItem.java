package com.bridevik.plugins.labprints.printorder;

import com.dordefen.shared.storage.MySettingsTranslator;
import com.dordefen.shared.util.MyMap;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * One line of the order file the lab receives (LabOdr.xml): the picture file in the order's
 * images folder, the product to print it as, the number of prints (copies times sets), the price
 * and the border. When the picture was sent as the original file, the line also carries what the
 * lab still has to do to it: the rotation, the crop, the colour filter and the enhancement.
 */
public class OrderItem
{
	private String imageName;
	private String productID;
	private String productName;
	private int quantity;
	private int priceCents;
	private String borderName;
	private int borderID;
	private boolean original;
	private int rotation;
	private float[] crop;
	private int filterType;
	private boolean enhance;

	private OrderItem()
	{
	}

	/**
	 * @param item the order's item
	 * @param image the picture as written into the order's images folder
	 * @param useOriginal whether the picture is the untouched original file
	 * @param order the order, for its number of sets
	 */
	public OrderItem(PrintOrderItem item, File image, boolean useOriginal, PrintsOrder order)
	{
		PrintProduct product = item.getPrintProductObject();
		imageName = "images/" + image.getName();
		productID = product.getProductID();
		productName = item.getFullName();
		quantity = item.getQuantity() * order.getNumberOfSets();
		priceCents = item.getPriceCents();
		borderName = item.getBorderName();
		borderID = findBorderID(borderName);
		original = useOriginal;
		rotation = item.getFile().getRotation();
		if (item.getCrop() != null)
			crop = new float[] { item.getCrop().x, item.getCrop().y, item.getCrop().width, item.getCrop().height };
		filterType = item.getFilterType();
		enhance = item.isHasImageEnhancment();
	}

	/**
	 * The lab's ID of the border whose image has the name; the ID of the lab's "no border" entry
	 * for none or an unknown name, and 0 when the lab has no borders.
	 */
	private static int findBorderID(String name)
	{
		Map borders = PrintsUtils.getLabBordersMap();
		if (borders == null)
			return 0;
		int noBorderID = 0;
		for (Iterator it = borders.values().iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof Map))
				continue;
			Map border = (Map) o;
			Object id = border.get("borderID");
			int borderID = id instanceof Number ? ((Number) id).intValue() : 0;
			Object noBorder = border.get("noBorder");
			if (noBorder instanceof Number && ((Number) noBorder).intValue() == 1)
				noBorderID = borderID;
			else if (name != null && name.equalsIgnoreCase((String) border.get("name")))
				return borderID;
		}
		return noBorderID;
	}

	public static final MySettingsTranslator kTranslator = new MySettingsTranslator()
	{
		public String getSignature()
		{
			return "LabOrderItem";
		}

		public boolean canEncode(Object o)
		{
			return o instanceof OrderItem;
		}

		public Map encode(Object o)
		{
			OrderItem item = (OrderItem) o;
			MyMap result = new MyMap();
			result.put("image", item.imageName);
			result.put("productID", item.productID);
			result.put("productName", item.productName);
			result.put("quantity", Integer.valueOf(item.quantity));
			result.put("priceCents", Integer.valueOf(item.priceCents));
			result.put("border", item.borderName);
			result.put("borderID", Integer.valueOf(item.borderID));
			result.put("original", Boolean.valueOf(item.original));
			if (item.original) {
				result.put("rotation", Integer.valueOf(item.rotation));
				if (item.crop != null) {
					result.put("cropX", Float.valueOf(item.crop[0]));
					result.put("cropY", Float.valueOf(item.crop[1]));
					result.put("cropWidth", Float.valueOf(item.crop[2]));
					result.put("cropHeight", Float.valueOf(item.crop[3]));
				}
				result.put("filter", Integer.valueOf(item.filterType));
				result.put("enhance", Boolean.valueOf(item.enhance));
			}
			return result;
		}

		public Object decode(MyMap map)
		{
			OrderItem item = new OrderItem();
			item.imageName = map.getString("image");
			item.productID = map.getString("productID");
			item.productName = map.getString("productName");
			item.quantity = map.getInt("quantity", 1);
			item.priceCents = map.getInt("priceCents", 0);
			item.borderName = map.getString("border");
			item.borderID = map.getInt("borderID", 0);
			item.original = map.get("original", false);
			item.rotation = map.getInt("rotation", 0);
			if (map.get("cropX") instanceof Number) {
				item.crop = new float[] {
						((Number) map.get("cropX")).floatValue(), ((Number) map.get("cropY")).floatValue(),
						((Number) map.get("cropWidth")).floatValue(), ((Number) map.get("cropHeight")).floatValue() };
			}
			item.filterType = map.getInt("filter", 0);
			item.enhance = map.get("enhance", false);
			return item;
		}
	};
}
