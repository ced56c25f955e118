package com.bridevik.framework.utils;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.dordefen.shared.util.MyMap;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's preferences, kept in a settings file of the user's folder: language, purchase
 * reminder counter, reference ID, image auto-correction, printer resolution, content version, and
 * the defaults for new texts and frames. Read with factoryMethod, written with save.
 */
public class UserPrefs extends MyMap {

	private static final long serialVersionUID = 1L;

	static final String kUserLang = "userLang";
	static final String kPurchaseCounter = "purchaseCounter";
	static final String kUserRefrenceID = "userReferenceID";
	static final String kAutoCorrect = "autoCorrect";
	static final String kAutoCorrectPrefs = "autoCorrectPrefs";
	static final String kPrinterResolution = "printerResolution";
	static final String kContentVersion = "contentVersion";
	static final String kUpdateTimestamp = "updateTimestamp";
	static final String kCompatibaleMode = "compatibleMode";
	static final String kLastPrintsGrid = "lastPrintsGrid";
	static final String kDefaultFont = "defaultFont";
	static final String kDefaultJust = "defaultJust";
	static final String kDefaultTextColor = "defaultTextColor";
	static final String kDefaultFrameWidth = "defaultFrameWidth";
	static final String kDefaultFrameColor = "defaultFrameColor";
	static final String kDefaultFillColor = "defaultFillColor";

	private final File fFile;

	protected UserPrefs(File file) {
		fFile = file;
	}

	/** The preferences stored in the file; empty (all defaults) when it is missing or unreadable. */
	public static UserPrefs factoryMethod(File file) {
		UserPrefs prefs = new UserPrefs(file);
		if (file != null && file.isFile()) {
			try {
				MySettings settings = MySettings.factoryMethod();
				settings.load(file);
				prefs.putAll(settings);
			} catch (Exception e) {
				Debug.debug("Error reading user preferences " + file, e);
			}
		}
		return prefs;
	}

	/** Writes the preferences to their file. */
	public synchronized void save() {
		if (fFile == null)
			return;
		try {
			File folder = fFile.getParentFile();
			if (folder != null && !folder.exists())
				folder.mkdirs();
			MySettings settings = MySettings.factoryMethod();
			settings.putAll(this);
			settings.save(fFile);
		} catch (Exception e) {
			Debug.debug("Error saving user preferences " + fFile, e);
		}
	}

	public File getFile() {
		return fFile;
	}

	// ----- language

	/**
	 * The user's language code (for example "en"); null until one is chosen, which the start-up
	 * does from the supported languages and the system locale.
	 */
	public String getUserLang() {
		return getString(kUserLang, null);
	}

	public void setUserLang(String lang) {
		put(kUserLang, lang);
	}

	// ----- registration reminder and identity

	public int getPurchaseCounter() {
		return getInt(kPurchaseCounter, 0);
	}

	public void setPurchaseCounter(int counter) {
		put(kPurchaseCounter, Integer.valueOf(counter));
	}

	/** The ID the user gave to identify orders; null until given. */
	public String getUserRefrenceID() {
		return getString(kUserRefrenceID, null);
	}

	public void setUserRefrenceID(String id) {
		if (id == null)
			remove(kUserRefrenceID);
		else
			put(kUserRefrenceID, id);
	}

	// ----- pictures and printing

	/** True when new pictures are enhanced automatically. */
	public boolean getAutoCorrect() {
		return getBoolean(kAutoCorrect, false);
	}

	public void setAutoCorrect(boolean autoCorrect) {
		put(kAutoCorrect, Boolean.valueOf(autoCorrect));
	}

	/** The settings of the automatic enhancement; empty until set. */
	public Map getAutoCorrectPrefs() {
		return getMap(kAutoCorrectPrefs, new HashMap());
	}

	public void setAutoCorrectPrefs(Map prefs) {
		if (prefs == null)
			remove(kAutoCorrectPrefs);
		else
			put(kAutoCorrectPrefs, prefs);
	}

	/** Resolution, in dots per inch, used for printing at home. */
	public int getPrinterResolution() {
		return getInt(kPrinterResolution, 300);
	}

	public void setPrinterResolution(int resolution) {
		put(kPrinterResolution, Integer.valueOf(resolution));
	}

	public boolean isCompatibaleMode() {
		return getBoolean(kCompatibaleMode, false);
	}

	public void setCompatibaleMode(boolean mode) {
		put(kCompatibaleMode, Boolean.valueOf(mode));
	}

	/** The cell count of the prints grid chosen last; -1 when none was chosen. */
	public int getLastPrintsGrid() {
		return getInt(kLastPrintsGrid, -1);
	}

	public void setLastPrintsGrid(int grid) {
		put(kLastPrintsGrid, Integer.valueOf(grid));
	}

	// ----- content updates

	public String getContentVersion() {
		return getString(kContentVersion, null);
	}

	public void setContentVersion(String version) {
		if (version == null)
			remove(kContentVersion);
		else
			put(kContentVersion, version);
	}

	public String getUpdateTimestamp() {
		return getString(kUpdateTimestamp, null);
	}

	public void setUpdateTimestamp(String timestamp) {
		if (timestamp == null)
			remove(kUpdateTimestamp);
		else
			put(kUpdateTimestamp, timestamp);
	}

	// ----- defaults for new texts and frames

	public Font getDefaultFont() {
		Object font = get(kDefaultFont);
		return (font instanceof Font) ? (Font) font : new Font("SansSerif", Font.PLAIN, 12);
	}

	public void setDefaultFont(Font font) {
		if (font != null)
			put(kDefaultFont, font);
	}

	/** Justification of new texts: 1 left, 2 centre, 3 right. */
	public int getDefaultJust() {
		return getInt(kDefaultJust, 2);
	}

	public void setDefaultJust(int just) {
		put(kDefaultJust, Integer.valueOf(just));
	}

	public Color getDefaultTextColor() {
		return getColor(kDefaultTextColor, Color.black);
	}

	public void setDefaultTextColor(Color color) {
		if (color != null)
			put(kDefaultTextColor, color);
	}

	/** Width, in points, of new frames; 0 for none. */
	public int getDefaultFrameWisth() {
		return getInt(kDefaultFrameWidth, 0);
	}

	public void setDefaultFrameWisth(int width) {
		put(kDefaultFrameWidth, Integer.valueOf(width));
	}

	public Color getDefaulFrameColor() {
		return getColor(kDefaultFrameColor, Color.black);
	}

	public void setDefaultFrameColor(Color color) {
		if (color != null)
			put(kDefaultFrameColor, color);
	}

	/** Fill of new frames; null for none. */
	public Color getDefaulFillColor() {
		return getColor(kDefaultFillColor, null);
	}

	public void setDefaultFillColor(Color color) {
		if (color == null)
			remove(kDefaultFillColor);
		else
			put(kDefaultFillColor, color);
	}
}
