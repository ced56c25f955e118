/*
 * Describes where cards go on a printed sheet: the paper size, a bleed value and one rectangle per
 * card slot, all in points at 72 per inch, so 612x792 is an 8.5 x 11 inch sheet. A static table
 * holds ten numbered presets for Letter-sized and smaller sheets. getLayouts compares a CardInfo's
 * footprint on the sheet with each preset's slot size. When no preset fits, getLayouts computes a
 * centred grid on a Letter sheet and on the smaller sheet size instead. getSingleSize is what
 * links a layout to a card size, and it requires all slots in a layout to be the same size.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.util.Debug;
import com.bridevik.utils.BridevikConstants;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

public class CardsPrintLayout implements BridevikConstants
{
  /**
   * Stores the size and the locations array as given. getSingleSize needs at least one location,
   * and every location must be non-null.
   */
  public CardsPrintLayout(int card_type, String name, String description, Dimension size, int bleed, Rectangle[] locations)
  {
    this.card_type = card_type;
    this.fName = name;
    this.fDescription = description;
    this.fSize = size;
    this.fBleed = bleed;
    this.fLocations = locations;
  }



  public int getCardType()
  {
    return card_type;
  }

  public String getName()
  {
    return fName;
  }


  public String getDescription()
  {
    return fDescription;
  }


  public Dimension getSize()
  {
    return fSize;
  }

  public int getBleed()
  {
    return fBleed;
  }


  public Rectangle getLocation(int index)
  {
    // An index out of range gives null rather than an exception.
    if (index >= 0 && index < fLocations.length)
      return fLocations[index];
    else
      return null;
  }

  public Dimension getSingleSize()
  {
    // Needs at least one location. Every slot must match the first slot's size, either as it is or
    // turned a quarter turn, or an Error is thrown. For example, 306x396 with 396x306 passes, but
    // 306x396 with 300x396 does not.
    Rectangle first = fLocations[0];
    for (int i = 1; i < fLocations.length; i++)
    {
      Rectangle r = fLocations[i];
      if ((r.width != first.width || r.height != first.height) &&
          (r.width != first.height || r.height != first.width))
        throw new Error("argh");
    }

    return first.getSize();
  }


  public int getNumberOfLayouts()
  {
    return fLocations.length;
  }

  public String toString()
  {
    StringBuffer result = new StringBuffer();
    result.append("Name: " + getName() + newline);
    result.append("Description: " + getDescription() + newline);
    result.append("ID: " + getCardType() + newline);
    result.append("Size: " + getSize().width + "x" + getSize().height + newline);
    for (int i = 0; i < fLocations.length; i++)
    {
      Rectangle r = fLocations[i];
      // A null slot is printed as the text null instead of causing a failure.
      result.append("\t" + i + ": " + (r == null ? null : (r.x + "x" + r.y + ", " + r.width + "x" + r.height)) + newline);
    }
    result.append(newline);
    return result.toString();
  }

  private final int card_type;
  private final String fName;
  private final String fDescription;
  private final Dimension fSize;
  private final int fBleed;
  private final Rectangle fLocations[];


  /**
   * A shared preset table, filled once by the static block below in the order shown. For example,
   * a 432x288 slot is 6 x 4 inches.
   */
  private static final Vector layouts = new Vector();
  static
  {
    try
    {
      layouts.add(new CardsPrintLayout(1, // Card type
                                       "4 x 6 Postcard (2 per page) (US)",
                                       "2 4 x 6 postcards on  a single US page. (AVERY 5389)",
                                       new Dimension(612, 792),
                                       0,
                                       new Rectangle[] {
          new Rectangle(90,54,432,288),
          new Rectangle(90,450,432,288),
      }));


      layouts.add(new CardsPrintLayout(2, // Card type
                                       "4.25 x 5.5 Postcard (4 per page) (US)",
                                       "4 4.25 x 5.5 postcards on  a single US page. (AVERY 3263, 8383, 8387, 8577)",
                                       new Dimension(612, 792),
                                       0,
                                       new Rectangle[] {
          new Rectangle(0,0,306,396),
          new Rectangle(306,0,306,396),
          new Rectangle(0,396,306,396),
          new Rectangle(306,396,306,396),
      }));


      layouts.add(new CardsPrintLayout(3, // Card type
                                       "4.25 x 5.5 Note Card (2 per page) (US)",
                                       "4 4.25 x 5.5 note cards on  a single US page.",
                                       new Dimension(612, 792),
                                       0,
                                       new Rectangle[] {
          new Rectangle(0,0,612,396),
          new Rectangle(0,396,612,396),
      }));

      layouts.add(new CardsPrintLayout(4, // Card type
                                       "8.5 x 5.5 Greeting Card (1 half fold) (US)",
                                       "8.5 x 5.5 folded Cards on  a single US page. (AVERY 200, 3251, 3252, 3260, 3265, 3269, 3297, 3375, 3378, 3382, 8316)",
                                       new Dimension(612, 792),
                                       0,
                                       new Rectangle[] {
          new Rectangle(0, 0, 612,792),
      }));

      layouts.add(new CardsPrintLayout(5, // Card type
                                       "5 x 7 Greeting Card (1 half fold) (US)",
                                       "5 x 7 folded Cards on  a single US page.",
                                       new Dimension(612, 792),
                                       0,
                                       new Rectangle[] {
          new Rectangle(126, 144, 360, 504),
      }));

      layouts.add(new CardsPrintLayout(6, // Card type
                                       "4 x 6 Postcard (2 per page) (A4)",
                                       "2 4 x 6 postcards on  a single A4 page.",
                                       new Dimension(595, 841),
                                       0,
                                       new Rectangle[] {
          new Rectangle(81,66,432,288),
          new Rectangle(81,487,432,288),
      }));

      layouts.add(new CardsPrintLayout(7, // Card type
                                       "4.25 x 5.5 Postcard (4 per page) (A4)",
                                       "4 4.25 x 5.5 postcards on  a single A4 page.",
                                       new Dimension(595, 841),
                                       0,
                                       new Rectangle[] {
          new Rectangle(0,0,300,396),
          new Rectangle(300,0,300,396),
          new Rectangle(0,420,300,396),
          new Rectangle(300,420,300,396),
      }));

      layouts.add(new CardsPrintLayout(8, // Card type
                                       "4.25 x 5.5 Note Card (2 per page) (A4)",
                                       "4 4.25 x 5.5 note cards on  a single A4 page.",
                                       new Dimension(595, 841),
                                       0,
                                       new Rectangle[] {
          new Rectangle(0,0,595,420),
          new Rectangle(0,420,595,420),
      }));

      layouts.add(new CardsPrintLayout(9, // Card type
                                       "8.5 x 5.5 Greeting Card (1 half fold) (A4)",
                                       "8.5 x 5.5 folded Cards on  a single A4 page.",
                                       new Dimension(595, 841),
                                       0,
                                       new Rectangle[] {
          new Rectangle(0, 0, 595, 841),
      }));

      layouts.add(new CardsPrintLayout(10, // Card type
                                       "5 x 7 Greeting Card (1 half fold) (A4)",
                                       "5 x 7 folded Cards on  a single A4 page.",
                                       new Dimension(595, 841),
                                       0,
                                       new Rectangle[] {
          new Rectangle(117,168, 360, 504),
      }));
    }
    catch(Throwable e)
    {
      // If building any preset throws, the error is logged and the table keeps only the presets
      // added before it.
      Debug.debug(e);
    }
  }


  public static Vector getLayouts(CardInfo cardinfo)
  {
    Vector result = new Vector();

    // Uses the card's footprint on the sheet, whose width is doubled for folded cards. A preset
    // matches if its slot has the same size in either orientation, and matches keep the table's
    // order.
    Dimension card_d = cardinfo.getCardSizeOnPage();
    for (int i = 0; i < layouts.size(); i++)
    {
      CardsPrintLayout layout = (CardsPrintLayout)layouts.get(i);
      Dimension d = layout.getSingleSize();
      if ( card_d.equals(d) || card_d.equals(new Dimension(d.height, d.width)) )
        result.add(layout);
    }

    // Backup
    if (result.size() < 1)
    {
      result.add(getGenericLayout(cardinfo, card_d, new Dimension(612, 792), "US Letter"));
      result.add(getGenericLayout(cardinfo, card_d, new Dimension(595, 841), "A4"));
    }

    return result;
  }

  private static CardsPrintLayout getGenericLayout(CardInfo card_info, Dimension card_d, Dimension paper_d, String paper_name)
  {
    // A type of -1 marks a computed layout rather than one of the numbered presets.
    int card_type = -1;
    String name = "Single Card (" + paper_name + ")";
    String description = "This card size is not designed for home printing.  It does not correspond to any preformatted stationery.  You may want to switch card formats (under the Personalize Menu).";
    int bleed = 0;
    Dimension size = paper_d;

    // Leaves half an inch of margin on every side, which on Letter leaves a printable area of
    // 540x720.
    int margin = 36;

    // Figure out the horizontal/vertical and maximum # of cards for both
    // landscape and portrait mode
    int printable_width = paper_d.width - 2 * margin;
    int printable_height = paper_d.height - 2 * margin;

    // Counts how many cards fit in each row and column, with at least one each even when the card
    // is larger than the printable area. Both card sides must be non-zero, or the integer division
    // throws.
    int h = Math.max(1, printable_width / card_d.width);
    int v = Math.max(1, printable_height / card_d.height);
    int card_count = h * v;

    int h1 = Math.max(1, printable_width / card_d.height);
    int v1 = Math.max(1, printable_height / card_d.width);
    int card_count1 = h1 * v1;


    // The rotated grid wins ties. For example, on Letter a 300x200 card fits 1x3 = 3 upright and
    // 2x2 = 4 rotated, so the card becomes 200x300 in a 2x2 grid.
    if (card_count1 >= card_count)
    {
      card_count = card_count1;
      h = h1;
      v = v1;
      card_d = new Dimension(card_d.height, card_d.width);
    }

    // With more than one card per row, the leftover space goes into the gaps so the outer cards
    // sit on the margins. In the example that is (540 - 2*200) / 1 = 140 across and (720 - 2*300)
    // / 1 = 120 down.
    int h_spacing = h <= 1 ? 0 : (printable_width - h * card_d.width) / (h - 1);
    int v_spacing = v <= 1 ? 0 : (printable_height - v * card_d.height) / (v - 1);

    int row_width = h * card_d.width + (h - 1) * h_spacing;
    int column_height = v * card_d.height + (v - 1) * v_spacing;

    // Centres the block inside the printable area. This only shifts it by the remainder of the
    // integer division, or when a row or column holds a single card. An oversize card gives a
    // smaller offset than the margin: a 600-wide card on Letter starts at x = 36 + (540 - 600) / 2
    // = 6.
    int left = margin + (printable_width - row_width) / 2;
    int top = margin + (printable_height - column_height) / 2;

    Rectangle locations[] = new Rectangle[card_count];
    for (int i = 0; i < h; i++)
    {
      for (int j = 0; j < v; j++)
      {
        int x = left + i * h_spacing + i * card_d.width;
        int y = top + j * v_spacing + j * card_d.height;
        Rectangle r = new Rectangle(x, y, card_d.width, card_d.height);
        // Slots are numbered row by row, from left to right. The example puts index 0 at (36,36),
        // 1 at (376,36), 2 at (36,456) and 3 at (376,456).
        locations[i + j * h] = r;
      }
    }

    // Ends the description with the number of cards that fit, using card for one and cards
    // otherwise.
    description = description + "  This layout will fit " + card_count + " card" + (card_count > 1 ? "s" : "") + " per page.";

    CardsPrintLayout layout = new CardsPrintLayout(card_type, name, description, size, bleed, locations);

    return layout;
  }

  public static Vector getAll()
  {
    // Returns a copy of the table, so callers can reorder or remove entries without touching the
    // presets. The layout objects themselves are still shared.
    return new Vector(layouts);
  }
}
