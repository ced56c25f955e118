/*
 * Describes one card product (size, page type code, product name, and postcard, fold, single-side
 * and home-printing flags) and keeps a static list of them read from CardTypes.xml in the
 * application data folder. getCardsInfo fills the shared cards Vector the first time a load
 * succeeds, and getSupportedCardList, getCardInfoByProduct and getAll all read through it.
 * getSupportedCardList then keeps only the products PrivateLabelManager allows, and supportsCards
 * reports whether any remain.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.util.CalendarAndCardConstants;
import com.bridevik.calendar.util.Environment;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikConstants;

import java.awt.Dimension;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CardInfo implements BridevikConstants, CalendarAndCardConstants {
	private final Dimension fCardSize;

	private final String fCardName;
	private final String fPageTypeCode;

	private final String fProductName;
	private final boolean fIsPostcard;
	private final int product_id;
	private final int card_type_id;
	private final boolean folded;
	private final boolean home_printing;

	private final boolean singleSide;

	public CardInfo(int card_type_id, Dimension cardSize, String cardName,
			String pageTypeCode, String productName, boolean isPostcard,
			boolean sSide, int product_id, boolean folded, boolean home_printing) {
		fCardSize = cardSize;
		fCardName = cardName;
		fPageTypeCode = pageTypeCode;
		fProductName = productName;
		fIsPostcard = isPostcard;
		this.product_id = product_id;
		this.card_type_id = card_type_id;
		this.folded = folded;
		this.home_printing = home_printing;
		this.singleSide = sSide;
	}

	public boolean isSingleSide() {
		return singleSide;
	}

	/**
	 * @return true if card is landscape
	 * 
	 */
	public boolean isLandscape() {
		Dimension d = getCardSize();
		// The comparison is strict, so a square card such as 300x300 counts as portrait.
		return d.width > d.height;
	}

	public int getProductID() {
		return product_id;
	}

	public int getCardTypeID() {
		return card_type_id;
	}

	public Dimension getCardSize(boolean landscape) {
    // Swaps the sides only when the requested orientation differs; a 432x288 card asked for with
    // false gives 288x432.
    return landscape == isLandscape() ? getCardSize() :
      new Dimension(fCardSize.height, fCardSize.width);
  }

	public Dimension getCardSize() {
		// Returns a copy, so callers may change it without altering fCardSize.
		return new Dimension(fCardSize);
	}

	public Dimension getCardSizeOnPage() {
		// A folded card is printed open, so its width doubles: 360x504 becomes 720x504.
		// CardsPrintLayout.getLayouts matches print slots against this size.
		if (folded) {
			return new Dimension(fCardSize.width * 2, fCardSize.height);
		}
		return fCardSize;
	}

	public String getCardName() {
		return fCardName;
	}

	public String getPageTypeCode() {
		return fPageTypeCode;
	}

	public String getProductName() {
		return fProductName;
	}

    public boolean isHomePrinting() {
        return home_printing;
    }

	public boolean isPostcard() {
		return fIsPostcard;
	}

	public boolean isFolded() {
		return folded;
	}

	public static boolean supportsCards() {
		return getSupportedCardList().size() > 0;
	}

	public static List getSupportedCardList() {
		Vector v = getCardsInfo();
		Vector result = new Vector();

		for (Iterator it = v.iterator(); it.hasNext();) {
			CardInfo info = (CardInfo) it.next();
			// Builds a new Vector on every call, so removing entries from the result leaves the
			// shared cards list untouched.
			if (PrivateLabelManager.shouldShowProduct(info.getProductID())) {
				result.add(info);
			}
		}
		return (result);
	}

	/**
	 * Built on the first call that loads successfully and kept in cards. Later calls return the
	 * same Vector and do not read the file again.
	 */
	private static Vector getCardsInfo() {
		if (cards == null) {
			try {
				File file = new File(Environment.getAppDataFolder(),
						"CardTypes.xml");
				MySettings props = MySettings.factoryMethod();
				props.load(file);
				int i = 0;
				Vector loaded = new Vector(20, 10);
				for (Enumeration e = props.elements(); e.hasMoreElements();) {
					Map map = (Map) e.nextElement();
					int width = ((Integer) map.get("cardWidth")).intValue();
					int height = ((Integer) map.get("cardHeight")).intValue();
					String pageTypeCode = (String) map.get("pageTypeCode");
					String productName = (String) map.get("productName");
					boolean isPostcard = ((Boolean) map.get("isPostcard"))
							.booleanValue();
					boolean singleSide = ((Boolean) map.get("singleSide"))
							.booleanValue();
					int productID = ((Integer) map.get("productID")).intValue();
					boolean homePrinting = ((Boolean) map.get("homePrinting"))
							.booleanValue();

					// A negative ID gets an underscore in place of the minus sign: -5 gives
					// ProductName._5 and 12 gives ProductName.12.
					String key = "ProductName."
							+ (productID < 0 ? "_" : "") + Math.abs(productID);
					String newName = Messages.getString(key);
					// A result of the form !key! is treated as having no translation, so the name
					// from the file is kept.
					if (!newName.equalsIgnoreCase("!" + key + "!")) {
						productName = newName;
					}

					// The card type ID is parsed from pageTypeCode, and a non-numeric code throws
					// NumberFormatException into the catch below. The product name fills both the
					// name and product name fields, and every card that is not a postcard is
					// marked folded.
					loaded.add(new CardInfo(new Integer(pageTypeCode),
							new Dimension(width, height), productName,
							pageTypeCode, productName, isPostcard, singleSide,
							productID, !isPostcard, homePrinting));
				}
				// Assigned only after every entry has parsed, so a failure part-way through leaves
				// cards null and the next call reads the file again.
				cards = loaded;
			} catch (Exception e) {
				Debug.debug("can not find/load CardTypes.xml");
				// This empty Vector is not stored, so callers get a new one each time until a load
				// succeeds.
				return new Vector();
			}
		}
		return cards;
	}

	private static Vector cards = null;

	public static CardInfo getCardInfoByProduct(int product_id) {
		Vector info = getCardsInfo();
		for (int i = 0; i < info.size(); i++) {
			CardInfo card = (CardInfo) info.get(i);
			// Linear search that returns the first card with the given product ID.
			if (card.product_id == product_id)
				return card;
		}
		// no product_id match: fall back to the first card
		int i = 0;
		// When no ID matches, the first card is returned whenever the list is non-empty; the Error
		// is thrown only for an empty list, such as after a failed load.
		if (i < info.size()) {
			CardInfo card = (CardInfo) info.get(i);
			if (card.fPageTypeCode != null
					&& card.fPageTypeCode.trim().equalsIgnoreCase(
							("" + product_id).trim()))
				;
			return card;
		}
		throw new Error("product_id: " + product_id);
	}

	public static CardInfo getCardInfo(int card_type_id) {
		// The argument is compared with product IDs, not with card type IDs.
		return getCardInfoByProduct(card_type_id);
	}

	public static Vector getAll() {
		return getCardsInfo();
	}

}
