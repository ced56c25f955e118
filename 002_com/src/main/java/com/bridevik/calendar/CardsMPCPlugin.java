package com.bridevik.calendar;

import com.bridevik.Messages;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.spi.ProjectItem;
import com.bridevik.utils.BridevikConstants;

/**
 * The suite's card products, one plug-in per family: greeting cards (kCard), playing cards,
 * trader cards, posters and business cards. Each lists, makes, opens, imports, exports and
 * deletes its projects, edited in the cards editor inside the suite's window.
 */
public class CardsMPCPlugin extends AbstractMPCPlugin {

	/** The card type a new playing card project starts as. */
	private static final int kPlayingCardType = 68;
	/** The card type a new trader card project starts as; it starts filled in. */
	private static final int kTraderCardType = 69;

	public CardsMPCPlugin(int family) {
		super(family);
	}

	/**
	 * Cards are offered when the installed content holds card templates; playing, trader and
	 * business cards also when the private label shows that product.
	 */
	public boolean hasSupportedProjects() {
		getApplication();
		boolean result = Application.cardsSupported;
		switch (family) {
		case kPlayingCard:
			result = result && PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_PlayingCardsBox.product_id);
			break;
		case kTradingCard:
			result = result && PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_TradingCardsBox.product_id);
			break;
		case kBuinessCard:
			result = result && PrivateLabelManager.shouldShowProduct(BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id);
			break;
		}
		return result;
	}

	/**
	 * Playing and trader cards start as their card type; the other families let the user pick
	 * the card. Null when cancelled.
	 */
	public ProjectItem newProjectItem() {
		String command = SuiteCalendarApplication.kNewCards;
		if (family == kPlayingCard) {
			command += ":" + kPlayingCardType;
		} else if (family == kTradingCard) {
			command += ":" + kTraderCardType;
		}
		return newProjectItem(command);
	}

	public String getProjectTypeName() {
		switch (family) {
		case kPlayingCard:
			return Messages.getString("BUTTON_PLAYINGCARDS");
		case kTradingCard:
			return Messages.getString("BUTTON_TRADERCARDS");
		case kPoster:
			return Messages.getString("BUTTON_POSTERS");
		case kBuinessCard:
			return Messages.getString("BUTTON_BUSINESSCARDS");
		default:
			return Messages.getString("BUTTON_GREETINGCARDS");
		}
	}

	protected String getDefaultTNName() {
		switch (family) {
		case kPlayingCard:
			return "defaultPlayingCardTN.png";
		case kTradingCard:
			return "defaultTraderCardTN.png";
		case kPoster:
			return "defaultPosterTN.png";
		case kBuinessCard:
			return "defaultBusinessCardTN.png";
		default:
			return "defaultCardTN.png";
		}
	}

	public void removeProjectItemListener(ProjectItem projectItem) {
	}

}
