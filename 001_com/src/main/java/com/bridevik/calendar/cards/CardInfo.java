/*
 * Describes one card format: its size, page type code, product name and id, and whether it is a
 * postcard, folded, single-sided or printable at home. The static part reads every format once
 * from CardTypes.xml in the application data folder and keeps the list in a shared cache.
 * getSupportedCardList filters that cache by product visibility, getCardInfo searches it by type
 * id and getAll hands it out. Instance fields never change after construction, and the size
 * getters derive orientation and the footprint on the sheet from the stored size.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.storage.MySettings;
import com.dordefen.shared.util.Debug;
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

public class CardInfo implements BridevikConstants, CalendarAndCardConstants
{
  public boolean isSingleSide()
  {
    return singleSide;
  }

  public boolean isLandscape()
  {
    // A square card is not landscape, because the width must be strictly greater than the height.
    Dimension d = getCardSize();
    return d.width > d.height;
  }

  public int getProductID()
  {
    return product_id;
  }

  public int getCardTypeID()
  {
    return card_type_id;
  }

  /* The following are getters */
  public Dimension getCardSize(boolean landscape)
  {
    // Returns the stored size when it already has the requested orientation, and otherwise swaps
    // width and height. For example, a stored 400x300 card asked for portrait gives 300x400, and a
    // square size comes back unchanged either way.
    return landscape == isLandscape() ? getCardSize() : new Dimension(fCardSize.height, fCardSize.width);
  }

  public Dimension getCardSize()
  {
    return new Dimension(fCardSize);
  }

  public Dimension getCardSizeOnPage()
  {
    // A folded card takes twice its width on the sheet, so a 300x400 folded card needs 600x400. An
    // unfolded card returns the stored size object itself rather than a copy.
    if (folded)
      return new Dimension(fCardSize.width * 2, fCardSize.height);
    else
      return fCardSize;
  }

  public String getCardName()
  {
    return fCardName;
  }

  public String getPageTypeCode()
  {
    return fPageTypeCode;
  }

  public String getProductName()
  {
    return fProductName;
  }

  public boolean isHomePrinting()
  {
    return home_printing;
  }

  public boolean isPostcard()
  {
    return fIsPostcard;
  }


  public CardInfo(int card_type_id, Dimension cardSize, String cardName, String pageTypeCode, String productName, boolean isPostcard, boolean sSide, int product_id, boolean folded, boolean home_printing)
  {
    this.fCardSize = cardSize;
    this.fCardName = cardName;
    this.fPageTypeCode = pageTypeCode;
    this.fProductName = productName;
    this.fIsPostcard = isPostcard;

    this.product_id = product_id;
    this.card_type_id = card_type_id;
    this.folded = folded;
    this.home_printing = home_printing;
    this.singleSide = sSide;
  }

  public boolean isFolded()
  {
    return folded;
  }

  public static List getSupportedCardList()
  {
    // Keeps the order of the file and drops entries whose product the private-label check hides.
    // The result is a new list, so removing items from it leaves the cache alone.
    Vector v = getCardsInfo();
    Vector result = new Vector();
    Iterator it = v.iterator();
    while (it.hasNext())
    {
      CardInfo info = (CardInfo)it.next();
      if (PrivateLabelManager.shouldShowProduct(info.getProductID()))
      {
        result.add(info);
      }
    }

    return result;
  }

  /**
   * Loads once. If loading fails at any point, an empty list is returned, nothing is cached and the
   * next call tries again.
   */
  private static Vector getCardsInfo()
  {
    if (cards == null)
    {
      try
      {
        File file = new File(Environment.getAppDataFolder(), "CardTypes.xml");

        MySettings props = MySettings.factoryMethod();
        props.load(file);
        int i = 0;
        Vector loaded = new Vector(20,10);
        Enumeration e = props.elements();
        while (e.hasMoreElements())
        {
          // Entries reach the cache only after every one of them parses. A missing key or a value
          // of the wrong type in any entry makes the cast or unboxing fail, which aborts the whole
          // load.
          Map map = (Map)e.nextElement();
          int width = ((Integer)map.get("cardWidth")).intValue();
          int height = ((Integer)map.get("cardHeight")).intValue();
          String pageTypeCode = (String)map.get("pageTypeCode");
          String productName = (String)map.get("productName");
          boolean isPostcard = ((Boolean)map.get("isPostcard")).booleanValue();

          boolean singleSide = ((Boolean)map.get("singleSide")).booleanValue();
          int productID = ((Integer)map.get("productID")).intValue();
          boolean homePrinting = ((Boolean)map.get("homePrinting")).booleanValue();

          // The numeric type id is parsed from the page type code, and the product name also
          // serves as the card name. Every entry that is not a postcard is treated as folded.
          CardInfo cinfo = new CardInfo(new Integer(pageTypeCode).intValue(), new Dimension(width, height), productName, pageTypeCode, productName, isPostcard, singleSide, productID, !isPostcard, homePrinting);
          loaded.add(cinfo);
        }
        cards = loaded;
      }
      catch (Exception e)
      {
        Debug.debug("can not find/load CardTypes.xml");
      }
    }

    // After a failed load, callers get a fresh empty list, so lookups find nothing instead of
    // hitting null.
    return cards != null ? cards : new Vector();
  }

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

  /**
   * Stays null until a load succeeds, and is shared by every static lookup.
   */
  private static Vector cards = null;

  public static CardInfo getCardInfo(int card_type_id)
  {
    Vector info = getCardsInfo();
    // A linear search that returns the first match. When nothing matches, including after a failed
    // load, it throws an Error instead of returning null.
    for (int i = 0; i < info.size(); i++)
    {
      CardInfo card = (CardInfo)info.get(i);
      if (card.card_type_id == card_type_id)
        return card;
    }

    throw new Error("card_type_id: " + card_type_id);
  }


  public static Vector getAll()
  {
    // Returns the cached list itself rather than a copy, or a new empty list if loading failed.
    return getCardsInfo();
  }
}
