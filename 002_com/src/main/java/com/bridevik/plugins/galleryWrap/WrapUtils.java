package com.bridevik.plugins.galleryWrap;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.utils.BridevikUtils;

import java.io.File;
import java.util.Map;

/**
 * The gallery wraps the partner offers, read once from the settings file Data/pl/wraps.xml. Its
 * entries:
 * <ul>
 * <li>"e0", "e1", ... : the wrap sizes, each a map with "name", "width" and "height" (Float,
 * inches) and "StretcherSize", a map of the stretcher bars "e0", "e1", ... each with "name",
 * "stretchSize" (Float, inches) and "productID" (Integer, the product ordered);</li>
 * <li>"WrapOptions": the ways the picture goes round the sides, "e0", "e1", ... (Wrap, Inverse,
 * White, Black);</li>
 * <li>"baseBleed" and "wrapBleedExtra" (Float, inches): bleed added round the print and round the
 * sides;</li>
 * <li>optionally "dpiCutoff", "dpiWarn", "dpiOptimal", "dpiMax" (Integer): the resolution limits
 * of the order checks.</li>
 * </ul>
 */
public class WrapUtils {

	public static final String kWrapsFileName = "wraps.xml";

	private static Map sWraps = null;

	public static File getWrapsFile() {
		return new File(new File(BridevikUtils.getDataFolder(), "pl"), kWrapsFileName);
	}

	/** The wraps on offer; an empty map when the partner offers none. */
	public static synchronized Map getSupportedWraps() {
		if (sWraps == null) {
			MySettings wraps = MySettings.factoryMethod();
			File file = getWrapsFile();
			if (file.isFile()) {
				try {
					wraps.load(file);
				} catch (Exception e) {
					Debug.debug("error loading " + file.getPath());
					Debug.debug(e);
					wraps = MySettings.factoryMethod();
				}
			}
			sWraps = wraps;
		}
		return sWraps;
	}

	/** Whether at least one wrap is on offer. */
	public static boolean wrapsSupported() {
		return getSupportedWraps().get("e0") != null;
	}
}
