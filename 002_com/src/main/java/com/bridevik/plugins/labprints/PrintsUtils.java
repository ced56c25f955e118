package com.bridevik.plugins.labprints;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;

/**
 * The lab's data for prints and proofs. Everything is read from LabInfo.xml in the lab folder
 * (the "labprints" folder of the application data): the "LabInfo" map with the lab's own
 * settings, the "Prints" and "Proofs" maps with their products, and the "Borders" map with the
 * border images that lie beside it. The order-summary template is in the same folder.
 */
public class PrintsUtils
{
	private static final String kLabFolderName = "labprints";
	private static final String kLabInfoFileName = "LabInfo.xml";
	private static final String kDefaultOrderSummary = "OrderSummary.html";

	/** Read once, on first use. */
	private static MySettings labInfo = null;

	private PrintsUtils()
	{
	}

	/**
	 * The folder that holds the lab's data, its border images and its order-summary template.
	 */
	public static File getLabFolder()
	{
		return new File(BridevikUtils.getAppDataFolder(), kLabFolderName);
	}

	/**
	 * The lab's data as read from LabInfo.xml. A missing or unreadable file gives empty settings,
	 * so the lab then offers neither prints nor proofs.
	 */
	public static synchronized MySettings getLabInfo()
	{
		if (labInfo == null) {
			MySettings settings = MySettings.factoryMethod();
			File file = new File(getLabFolder(), kLabInfoFileName);
			try {
				if (file.exists())
					settings.load(file);
				else
					Debug.debug("lab info file not found: " + file.getPath());
			} catch (Exception e) {
				Debug.debug("failed to load lab info file: " + file.getPath());
				Debug.debug(e);
				settings = MySettings.factoryMethod();
			}
			labInfo = settings;
		}
		return labInfo;
	}

	/**
	 * True when the lab lists at least one prints product ("B1").
	 */
	public static boolean printsSupported()
	{
		return hasFirstProduct("Prints", "PrintProducts", "B1");
	}

	/**
	 * True when the lab lists at least one proofs product ("P1").
	 */
	public static boolean proofsSupported()
	{
		return hasFirstProduct("Proofs", "proofProducts", "P1");
	}

	private static boolean hasFirstProduct(String section, String productsKey, String firstKey)
	{
		Map map = getLabInfo().getMap(section);
		if (map == null)
			return false;
		Object products = map.get(productsKey);
		return products instanceof Map && ((Map) products).get(firstKey) instanceof Map;
	}

	/**
	 * The HTML template of the order summary; its name is "OrderSummary" in the LabInfo map.
	 */
	public static File getOrderSummaryFile()
	{
		String name = kDefaultOrderSummary;
		Map info = getLabInfo().getMap("LabInfo");
		if (info != null && info.get("OrderSummary") instanceof String)
			name = (String) info.get("OrderSummary");
		return new File(getLabFolder(), name);
	}

	/**
	 * The lab's borders by key, each a map of "name" (the image file in the lab folder),
	 * "borderID" and an optional "noBorder"; null when the lab offers no borders.
	 */
	public static Map getLabBordersMap()
	{
		Object borders = getLabInfo().get("Borders");
		return borders instanceof Map && !((Map) borders).isEmpty() ? (Map) borders : null;
	}

	/**
	 * The fewest prints a proofs order may be sent with ("ProofMinimum" in the Proofs map); 0 when
	 * the lab sets none.
	 */
	public static int getProofMinimum()
	{
		Map proofs = getLabInfo().getMap("Proofs");
		Object min = proofs == null ? null : proofs.get("ProofMinimum");
		return min instanceof Number ? ((Number) min).intValue() : 0;
	}

	/**
	 * A price in cents as the lab shows it: its currency sign ("Currency" in the LabInfo map, "$"
	 * when unset) before the amount, for example 1234 gives "$12.34".
	 */
	public static String formatPrintPrice(int priceInCents)
	{
		String currency = "$";
		Map info = getLabInfo().getMap("LabInfo");
		if (info != null && info.get("Currency") instanceof String)
			currency = (String) info.get("Currency");
		return currency + new DecimalFormat("0.00").format(priceInCents / 100.0);
	}
}
