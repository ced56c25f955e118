package com.bridevik.framework.utils;

import com.bridevik.calendar.Application;
import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;

import java.awt.Color;
import java.io.File;
import java.util.Map;

/**
 * The private-label settings of this installation: partner name and channel, which products and
 * features are offered, print geometry, the addresses of the partner's web services. They are
 * read from pl.xml (a settings file) at the places Application.getPlPases() names; a file named
 * earlier overrides one named later, and an entry absent from both gives the default of the
 * standard edition. Every server address defaults to this machine.
 */
public class PrivateLabelManager {

	/** Base of every default server address. */
	public static final String kLocalServer = "http://localhost:8080";

	private static MySettings fSettings = null;

	/**
	 * Reads the private-label files; files that do not exist are skipped. Replaces what was read
	 * before.
	 */
	public static synchronized void load(File[] paths) {
		MySettings settings = MySettings.factoryMethod();
		if (paths != null) {
			for (int i = paths.length - 1; i >= 0; i--) {
				if (paths[i] != null && paths[i].isFile()) {
					try {
						MySettings one = MySettings.factoryMethod();
						one.load(paths[i]);
						settings.putAll(one);
					} catch (Exception e) {
						Debug.debug("Error reading private label file " + paths[i], e);
					}
				}
			}
		}
		fSettings = settings;
	}

	private static synchronized MySettings settings() {
		if (fSettings == null)
			load(Application.getPlPases());
		return fSettings;
	}

	static boolean getBoolean(String key, boolean def) {
		return settings().getBoolean(key, def);
	}

	static int getInt(String key, int def) {
		return settings().getInt(key, def);
	}

	static String getString(String key, String def) {
		return settings().getString(key, def);
	}

	private static Color getColor(String key, Color def) {
		return settings().getColor(key, def);
	}

	private static Map getMap(String key) {
		return settings().getMap(key, null);
	}

	// ----- partner

	public static String getPartnerName() {
		return getString("PartnerName", "Photo Lab");
	}

	/** The coupon (partner) ID written into print jobs. */
	public static String getPartnerID() {
		return getString("PartnerID", "0");
	}

	/** The job channel; 1 is the house channel. */
	public static Number getJobChannelID() {
		return Integer.valueOf(getJobChananID());
	}

	public static int getJobChananID() {
		return getInt("JobChannelID", 1);
	}

	public static String getAppName() {
		return getString("AppName", "Photo Studio");
	}

	public static String getSupportEmail() {
		return getString("SupportEmail", "support@localhost");
	}

	public static String getPoweredByText() {
		return getString("PoweredByText", "");
	}

	public static boolean showPoweredByText() {
		return getBoolean("ShowPoweredByText", false);
	}

	public static String getSendToText() {
		return getString("SendToText", "Send to " + getPartnerName());
	}

	public static String getSendToPrintText() {
		return getString("SendToPrintText", "Send to Print...");
	}

	// ----- what is offered

	public static boolean canBuy() {
		return getBoolean("CanBuy", true);
	}

	public static boolean canPrint() {
		return getBoolean("CanPrint", true);
	}

	public static boolean canExport() {
		return getBoolean("CanExport", true);
	}

	public static boolean canExportProof() {
		return getBoolean("CanExportProof", true);
	}

	public static boolean canShare() {
		return getBoolean("CanShare", true);
	}

	/** A product the partner prints; all are printed unless "NoPrintProduct_<id>" is set. */
	public static boolean canPrintProduct(int productID) {
		return !getBoolean("NoPrintProduct_" + productID, false);
	}

	/** A product offered in the choosers; all are shown unless "HideProduct_<id>" is set. */
	public static boolean shouldShowProduct(int productID) {
		return !getBoolean("HideProduct_" + productID, false);
	}

	/** True when the program runs on an in-store kiosk. */
	public static boolean inStoreSystem() {
		return getBoolean("InStoreSystem", false);
	}

	public static boolean hasOnlineOrdering() {
		return getBoolean("OnlineOrdering", true);
	}

	public static boolean hasOfflineOrdering() {
		return getBoolean("OfflineOrdering", true);
	}

	public static boolean hasMultiItemCart() {
		return getBoolean("MultiItemCart", false);
	}

	public static boolean getDGLMenuAvailable() {
		return getBoolean("DGLMenuAvailable", true);
	}

	public static boolean getUseWebUploadOnFail() {
		return getBoolean("UseWebUploadOnFail", false);
	}

	public static boolean getInfoOnlyUpload() {
		return getBoolean("InfoOnlyUpload", false);
	}

	public static boolean requireUserIdentification() {
		return getBoolean("RequireUserIdentification", false);
	}

	public static boolean supportOnlineContent() {
		return getBoolean("SupportOnlineContent", false);
	}

	public static boolean supportBookTemplates() {
		return getBoolean("SupportBookTemplates", true);
	}

	public static boolean supportTextures() {
		return getBoolean("SupportTextures", true);
	}

	public static boolean supportsWebGalleirs() {
		return getBoolean("SupportsWebGalleries", true);
	}

	public static boolean useExternalBrowser() {
		return getBoolean("UseExternalBrowser", false);
	}

	public static boolean useKodakXMLTags() {
		return getBoolean("UseKodakXMLTags", false);
	}

	/** Holiday sets offered in the wizards (values are set names); null offers all. */
	public static Map getSupportedHolidays() {
		return getMap("SupportedHolidays");
	}

	// ----- print geometry

	public static boolean doImposition() {
		return getBoolean("DoImposition", false);
	}

	/** Bleed, in points, added around every printed page. */
	public static int getBleedValue() {
		return getInt("BleedValue", 9);
	}

	/** Distance, in points, from the trim line inside which content is safe. */
	public static int getSafeZoneDistance(boolean isPrinting) {
		return getInt(isPrinting ? "PrintSafeZoneDistance" : "SafeZoneDistance", 9);
	}

	/** Width, in points, of the margin the partner's printers cannot print; 0 for none. */
	public static int getNonPribtableFrameValue() {
		return getInt("NonPrintableFrame", 0);
	}

	public static boolean forceFullBleedContent() {
		return getBoolean("ForceFullBleedContent", false);
	}

	public static boolean drawWarningFrame() {
		return getBoolean("DrawWarningFrame", false);
	}

	public static boolean getDrawCropMarksForCalendars() {
		return getBoolean("DrawCropMarksForCalendars", false);
	}

	public static boolean getDrawCropMarksForCards() {
		return getBoolean("DrawCropMarksForCards", false);
	}

	public static boolean buildPlayingCardsFullDeck() {
		return getBoolean("BuildPlayingCardsFullDeck", false);
	}

	/** The full-deck template for playing cards. */
	public static File getPlayingCardsFullDeck() {
		return new File(getString("PlayingCardsFullDeck", "Data/playingcards/fulldeck.pdf"));
	}

	/** 1 shows sizes in inches; anything else in centimetres. */
	public static int getDisplayUnits() {
		return getInt("DisplayUnits", 1);
	}

	/** The sort order the file chooser starts with. */
	public static int getDefaukrSortOrder() {
		return getInt("DefaultSortOrder", 0);
	}

	// ----- colours

	/** The two gradient colours of the suite's desktop, lighter first. */
	public static Color[] getAllInOneDesktopColor() {
		return new Color[] { getColor("DesktopColorLight", new Color(0x8fa8c8)),
				getColor("DesktopColorDark", new Color(0x3d5a80)) };
	}

	public static Color getSpreadEmptpageColor() {
		return getColor("SpreadEmptyPageColor", Color.white);
	}

	// ----- services (all on this machine unless pl.xml names another)

	public static String getBuyUrl() {
		return getString("BuyURL", kLocalServer + "/buy");
	}

	public static String getFAQUrl() {
		return getString("FAQURL", kLocalServer + "/faq");
	}

	public static String getUserGuideURL() {
		return getString("UserGuideURL", kLocalServer + "/guide");
	}

	public static String getNextVersionUrl() {
		return getString("NextVersionURL", kLocalServer + "/version");
	}

	public static String getPricingInformationURL() {
		return getString("PricingInformationURL", kLocalServer + "/pricing");
	}

	public static String getWebUploadURL() {
		return getString("WebUploadURL", kLocalServer + "/upload");
	}

	public static String getRemoteUpdateURLCalendars() {
		return getString("RemoteUpdateURLCalendars", kLocalServer + "/content/calendars/");
	}

	public static String getTransactionBaseURL() {
		return getString("TransactionBaseURL", kLocalServer + "/transaction");
	}

	public static String getMultiItemShoppingCartURL() {
		return getString("MultiItemShoppingCartURL", kLocalServer + "/cart");
	}

	/** The news and link buttons: entries "e0", "e1", ... each a map with name and url. */
	public static Map getWebSettings() {
		return getMap("WebSettings");
	}

	/** The shopping cart buttons, in the form of getWebSettings. */
	public static Map getWebCartSettings() {
		return getMap("WebCartSettings");
	}

	/** The FTP server print jobs are uploaded to. */
	public static String getFTPHost() {
		return getString("FTPHost", "localhost");
	}

	/** The folder on the FTP server that receives the jobs. */
	public static String getFTPJobDir() {
		return getString("FTPJobDir", "jobs");
	}

	/** True when the upload host of a job is asked of the job server instead of getFTPHost. */
	public static boolean getJobIDOnline() {
		return getBoolean("JobIDOnline", false);
	}

	public static String getFTPUser() {
		return getString("FTPUser", "anonymous");
	}

	public static String getFTPPassowrd() {
		return getString("FTPPassword", "");
	}

	public static String getSharingHost() {
		return getString("SharingHost", "localhost");
	}

	public static String getSharingUser() {
		return getString("SharingUser", "anonymous");
	}

	public static String getSharingPassowrd() {
		return getString("SharingPassword", "");
	}

	public static String getBookShareJobDir() {
		return getString("BookShareJobDir", "share");
	}

	/** The address at which a shared book can be seen. */
	public static String getShareURL(String host, String hash) {
		String base = getString("ShareURL", "http://" + host + "/share/");
		return base + hash;
	}
}
