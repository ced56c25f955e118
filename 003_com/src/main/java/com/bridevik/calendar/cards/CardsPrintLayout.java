/*
 * Describes how cards are placed on a printed sheet: a paper size in points, a bleed, and one
 * rectangle per card slot. A static block fills a fixed list of US Letter (612x792) and A4
 * (595x841) layouts. getLayouts keeps those whose slot size equals a card's on-page size in either
 * orientation, and when none match it computes one layout per paper size with getGenericLayout.
 * getAll hands out a copy of the fixed list so callers cannot change it.
 */
package com.bridevik.calendar.cards;

import com.dordefen.shared.util.Debug;
import com.bridevik.calendar.Messages;
import com.bridevik.utils.BridevikConstants;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

public class CardsPrintLayout implements BridevikConstants {
	private final int card_type;
	private final String fName;
	private final String fDescription;
	private final Dimension fSize; // size of paper

	/**
	 * Every layout built in this class, fixed or generic, uses a bleed of 0.
	 */
	private final int fBleed;
	private final Rectangle[] fLocations;

	public CardsPrintLayout(int card_type, String name, String description,
			Dimension size, int bleed, Rectangle[] locations) {
		this.card_type = card_type;
		fName = name;
		fDescription = description;
		fSize = size;
		fBleed = bleed;
		fLocations = locations;
	}

	public int getCardType() {
		return card_type;
	}

	public String getName() {
		return fName;
	}

	public String getDescription() {
		return fDescription;
	}

	public Dimension getSize() {
		return fSize;
	}

	public int getBleed() {
		return fBleed;
	}

	public Rectangle getLocation(int index) {
		// An index outside the array returns null instead of throwing.
		return index >= 0 && index < fLocations.length ? fLocations[index]
				: null;
	}

	/**
	 * 
	 * @return dimension of each single layout
	 */
	public Dimension getSingleSize() {
		// Needs at least one slot, since index 0 is read first. Every other slot must equal the
		// first in size or be its rotation, so 432x288 beside 288x432 passes and any other size
		// throws Error.
		Rectangle first = fLocations[0];
		for (int i = 1; i < fLocations.length; i++) {
			Rectangle r = fLocations[i];
			if (!(r.width == first.width && r.height == first.height)
					&& !(r.width == first.height && r.height == first.width))
				throw new Error("argh");
			//is allowed to switch the position of width and height in single check
		}
		return first.getSize();
	}

	public int getNumberOfLayouts() {
		return fLocations.length;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append(Messages.getString("CardsPrintLayout.NAME") + getName()
				+ newline);
		result.append(Messages.getString("CardsPrintLayout.DESC") + getDescription()
				+ newline);
		result.append(Messages.getString("CardsPrintLayout.ID") + getCardType() + newline);
		result.append(Messages.getString("CardsPrintLayout.SIZE") + getSize().width + "x"
				+ getSize().height + newline);
		// Each slot prints as x x y, width x height, and a null slot prints as null.
		for (int i = 0; i < fLocations.length; i++) {
			Rectangle r = fLocations[i];
			result.append("\t" + i + ": "
					+ (r == null ? null : r.x + "x" + r.y + ", " + r.width
							+ "x" + r.height) + newline);
		}
		result.append(newline);
		return result.toString();
	}

	public static Vector getAll() {
		// Shallow copy: the layout objects are shared, but changes to the returned Vector do not
		// reach the static list.
		return new Vector(layouts);
	}

	private static final Vector layouts = new Vector();

	static {
		// ugly code to initialize the static layouts vector
		try {
			// add entries to the layouts vector
			layouts
					.add(new CardsPrintLayout(
							1,
							"4 x 6 Postcard (2 per page) (US)",
							"2 4 x 6 postcards on  a single US page. (AVERY 5389)",
							new Dimension(612, 792),
							0,
							new Rectangle[] {
									new Rectangle(90, 54, 432, 288),
									new Rectangle(90, 450, 432, 288) }));

			// Each entry gives a card type, a paper size, a bleed of 0 and its slots in points.
			// For example, layout 2 splits the 612x792 sheet into four 306x396 quarters with no
			// gaps.
			layouts
					.add(new CardsPrintLayout(
							2,
							"4.25 x 5.5 Postcard (4 per page) (US)",
							"4 4.25 x 5.5 postcards on  a single US page. (AVERY 3263, 8383, 8387, 8577)",
							new Dimension(612, 792),
							0,
							new Rectangle[] {
									new Rectangle(0, 0, 306, 396),
									new Rectangle(306, 0, 306, 396),
									new Rectangle(0, 396, 306, 396),
									new Rectangle(306, 396, 306, 396) }));

			layouts
					.add(new CardsPrintLayout(
							3,
							"4.25 x 5.5 Note Card (2 per page) (US)",
							"4 4.25 x 5.5 note cards on  a single US page.",
							new Dimension(612, 792),
							0,
							new Rectangle[] {
									new Rectangle(0, 0, 612, 396),
									new Rectangle(0, 396, 612, 396) }));

			layouts
					.add(new CardsPrintLayout(
							4,
							"8.5 x 5.5 Greeting Card (1 half fold) (US)",
							"8.5 x 5.5 folded Cards on  a single US page. (AVERY 200, 3251, 3252, 3260, 3265, 3269, 3297, 3375, 3378, 3382, 8316)",
							new Dimension(612, 792),
							0,
							new Rectangle[] { new Rectangle(0, 0, 612, 792), }));

			layouts
					.add(new CardsPrintLayout(
							5,
							"5 x 7 Greeting Card (1 half fold) (US)",
							"5 x 7 folded Cards on  a single US page.",
							new Dimension(612, 792),
							0,
							new Rectangle[] { new Rectangle(126, 144, 360, 504), }));

			//A4 page
			layouts
					.add(new CardsPrintLayout(
							6,
							"4 x 6 Postcard (2 per page) (A4)",
							"2 4 x 6 postcards on  a single A4 page.",
							new Dimension(595, 841),
							0,
							new Rectangle[] {
									new Rectangle(81, 66, 432, 288),
									new Rectangle(81, 487, 432, 288) }));

			layouts
					.add(new CardsPrintLayout(
							7,
							"4.25 x 5.5 Postcard (4 per page) (A4)",
							"4 4.25 x 5.5 postcards on  a single A4 page.",
							new Dimension(595, 841),
							0,
							new Rectangle[] {
									new Rectangle(0, 0, 300, 396),
									new Rectangle(300, 0, 300, 396),
									new Rectangle(0, 420, 300, 396),
									new Rectangle(300, 420, 300, 396) }));

			layouts
					.add(new CardsPrintLayout(
							8,
							"4.25 x 5.5 Note Card (2 per page) (A4)",
							"4 4.25 x 5.5 note cards on  a single A4 page.",
							new Dimension(595, 841),
							0,
							new Rectangle[] {
									new Rectangle(0, 0, 595, 420),
									new Rectangle(0, 420, 595, 420) }));

			layouts
					.add(new CardsPrintLayout(
							9,
							"8.5 x 5.5 Greeting Card (1 half fold) (A4)",
							"8.5 x 5.5 folded Cards on  a single A4 page.",
							new Dimension(595, 841),
							0,
							new Rectangle[] { new Rectangle(0, 0, 595, 841), }));

			layouts
					.add(new CardsPrintLayout(
							10,
							"5 x 7 Greeting Card (1 half fold) (A4)",
							"5 x 7 folded Cards on  a single A4 page.",
							new Dimension(595, 841),
							0,
							new Rectangle[] { new Rectangle(117, 168, 360, 504), }));

		} catch (Throwable e) {
			// A failure stops the block but keeps the entries added before it, so getAll and
			// getLayouts see a partial list rather than the class failing to load.
			Debug.debug(e);
		}

	}

	public static Vector getLayouts(CardInfo cardinfo) {
		Vector result = new Vector();
		// Already doubled for a folded card, so it is matched against the full open size.
		Dimension card_d = cardinfo.getCardSizeOnPage();
		for (int i = 0; i < layouts.size(); i++) {
			CardsPrintLayout layout = (CardsPrintLayout) layouts.get(i);
			Dimension d = layout.getSingleSize();
			// Accepts a slot in either orientation, and every fixed layout that matches is kept,
			// not just the first.
			if (card_d.equals(d) || card_d.equals(new Dimension(d.height, d.width)))
				result.add(layout);
		}

		// Only when no fixed layout fits are two computed layouts offered, first US Letter and
		// then A4.
		if (result.size() < 1) {
			result.add(getGenericLayout(cardinfo, card_d, new Dimension(612,
					792), "US Letter"));
			result.add(getGenericLayout(cardinfo, card_d, new Dimension(595,
					841), "A4"));
		}
		return result;
	}

	private static CardsPrintLayout getGenericLayout(CardInfo card_info,
			Dimension card_d, Dimension paper_d, String paper_name) {
		// each layout is a set of rectangles of the paper where cards go

		// card_d is getCardSizeOnPage, already doubled for a folded card
		// Every generic layout uses -1 as its card type.
		int card_type = -1;
		String[] params = { paper_name };
		String name = Messages.getString("CardsPrintLayout.MESSAGE1", params);

		String description = Messages.getString("CardsPrintLayout.MESSAGE3") + "\n\n"
				+ Messages.getString("CardsPrintLayout.MESSAGE4") + "\n\n"
				+ Messages.getString("CardsPrintLayout.MESSAGE5");
		int bleed = 0;
		// The 36 point margin is taken from every edge, so Letter leaves a printable area of
		// 540x720.
		int margin = 36; // 36pts = 0.5in // assume printer cannot print within
		// 1/2in of paper edge
		int printable_width = paper_d.width - 2 * margin;
		int printable_height = paper_d.height - 2 * margin;
		// which one gives more cards - printing horizontally or vertically
		int h = Math.max(1, printable_width / card_d.width); // horizontal
		int v = Math.max(1, printable_height / card_d.height);
		int card_count = h * v;

		int h1 = Math.max(1, printable_width / card_d.height);
		int v1 = Math.max(1, printable_height / card_d.width);
		int card_count1 = h1 * v1;
		// Tries the card rotated and keeps the rotation on a tie. For a 300x200 card on Letter:
		// upright gives 1x3 = 3 cards and rotated gives 2x2 = 4, so card_d becomes 200x300 with h
		// = 2 and v = 2.
		if (card_count1 >= card_count) {
			card_count = card_count1;
			h = h1;
			v = v1;
			card_d = new Dimension(card_d.height, card_d.width);
		}

		// The leftover space goes into the gaps between cards, so the outer cards touch the
		// margins. In the 200x300 example: h_spacing = (540 - 400) / 1 = 140 and v_spacing = (720
		// - 600) / 1 = 120.
		int h_spacing = h <= 1 ? 0 : (printable_width - h * card_d.width)
				/ (h - 1);
		int v_spacing = v <= 1 ? 0 : (printable_height - v * card_d.height)
				/ (v - 1);

		int row_width = h * card_d.width + (h - 1) * h_spacing;
		int column_height = v * card_d.height + (v - 1) * v_spacing;
		// Centring takes up only the remainder left by integer division, or the overflow of a card
		// that is too large. A 700 wide card on 540 gives left = 36 + (540 - 700) / 2 = -44.
		int left = margin + (printable_width - row_width) / 2;
		int top = margin + (printable_height - column_height) / 2;

		Rectangle[] locations = new Rectangle[card_count];
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < v; j++) {
				int x = left + i * h_spacing + i * card_d.width;
				int y = top + j * v_spacing + j * card_d.height;
				Rectangle r = new Rectangle(x, y, card_d.width, card_d.height);
				// Slots are stored row by row, with i as the column and j as the row. In the
				// example, index 1 is (376,36) and index 2 is (36,456).
				locations[i + j * h] = r;
			}
		}
		String[] params1 = { "" + card_count };
		// The description ends with the computed number of cards per sheet.
		description += "  "
				+ Messages.getString("CardsPrintLayout.MESSAGE6", params1);
		return new CardsPrintLayout(card_type, name, description, paper_d,
				bleed, locations);
	}

}
