/*
 * Runs an eight-step Swing wizard that collects the settings for a printed card: where it will be
 * printed, its style, size, frame template, front picture with a crop area, and text. Each step is
 * an inner panel class. Its getPanel builds controls from the shared wizardInfo, its aboutToClose
 * writes the user's choices back into it, and its next picks the following step from those
 * choices. Some steps are skipped depending on print location and card type. FinalMessage ends the
 * chain, and closing the wizard saves wizardInfo.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.MyGeometry2;
import com.dordefen.shared.util.MyMap;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.cards.CardsTemplate;
import com.bridevik.calendar.main.CardsCanvas;
import com.bridevik.calendar.util.Environment;
import com.bridevik.calendar.util.MouseHandler;
import com.bridevik.framework.dialogs.BaseWizard;
import com.bridevik.framework.dialogs.WizardPanel;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.swing.ImageView;
import com.bridevik.swing.MyFilterJTextField;
import com.bridevik.swing.SmartImageView;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.utils.imaging.ImageUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * Wizard shell over BaseWizard: the constructor hands the first panel to start, and every later
 * panel is produced by the previous panel's next method.
 */
public class CardsWizard extends BaseWizard {

	/**
	 * Closing-status codes; FinalMessage returns whichever code it is constructed with from
	 * getClosingStatus.
	 */
	public static final int kSendToPrint  = 10;
	public static final int kFinisheWizard = 11;
	
	/**
	 * Sentinel from getSingleSupportedPid meaning "no single product"; it is negative, so it
	 * cannot collide with the positive card type codes used here.
	 */
	public static final int kMultipleProducts = -1;
	/**
	 * Self reference that the inner panels use to reach the wizard's parent component, both for
	 * dialog ownership and for the default image view.
	 */
	CardsWizard theCrdsWizard = this;
	/**
	 * Shared state for every step: panels read their initial selections from it and store their
	 * results in it, so it outlives the individual panels.
	 */
	CardsWizardInfo wizardInfo;
	
	/**
	 * wizardInfo is assigned before start is called because the first panel and every later one
	 * read it.
	 */
	public CardsWizard(Component parent, CardsWizardInfo info, boolean exitOnClose){  		
		super(parent, "Cards Wizard", exitOnClose);
		// When no info is passed in, one is built from the parent and from the negation of
		// PrivateLabelManager.inStoreSystem().
		wizardInfo = (info == null)?CardsWizardInfo.factoryMethod(parent, !PrivateLabelManager.inStoreSystem()):info;
		start(new Welcome());
    }
	
	@Override
	protected int getNumberOfSteps() {
		// Matches the highest step index, 8, which FinalMessage sets.
		return 8;
	}
	
	@Override
	protected void close(int stat) {
		// Saved on every close, whatever the status, so choices made so far persist even when the
		// wizard is closed early.
		wizardInfo.save();
		super.close(stat);
	}
	
	public WizardInfo getWizardInfo(){
		return wizardInfo;
	}
	
	private void debugPanels(JComponent topView){
	}
	
	/**
	 * Default step behaviour: has a next step, next returns null, closing status 1, and the dialog
	 * stays open; subclasses override only what differs.
	 */
	abstract class CardsWizardPanel implements WizardPanel {
		/**
		 * Step number shown by the wizard; each subclass sets it in its constructor, from 1 for
		 * Welcome to 8 for FinalMessage.
		 */
		int index = 0;
		public abstract JComponent getPanel();
		public int getIndex(){return index;}	
		public boolean hasNext(){return true;}
		public WizardPanel next(){
			return null;
		}
		public void aboutToClose(){
			
		}
		
		public void wizrdResized(){
			
		}
		public int getClosingStatus() {return 1;}
		public boolean willDialogClose() {return false; }
		
		
	}
	
	/**
	 * First step: shows an introductory text and decides whether the print-location question is
	 * asked.
	 */
	final class Welcome extends CardsWizardPanel{
		public Welcome(){
			index = 1;
		}
		
		@Override
		public JComponent getPanel(){
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			JTextArea ta = JFactory.newStaticJTextArea("The Cards wizard will guide you in the design and printing process for your cards." +
					"\n\nYou can switch back to the standard method of creating cards anytime during this process");
			ta.setColumns(40);
			panel.add(ta);
			debugPanels(panel);
			return panel;
		}
		

		@Override
		public WizardPanel next() {
			WizardPanel result = null;
			if (PrivateLabelManager.canPrint() && !PrivateLabelManager.inStoreSystem()){
				result = new PrintIntention();
			}
			else{
				// Set here because PrintIntention, which would normally record this choice, is
				// skipped on this path.
				wizardInfo.setPrintAtBrideVik(true);
				CardStyle style = new CardStyle();
				result = style;
				
			}
			return result;
		}
	}
	
	/**
	 * Asks whether the cards will be printed with the partner or at home, because the available
	 * sizes differ between the two.
	 */
	final class PrintIntention extends CardsWizardPanel{
		ButtonGroup choices = new ButtonGroup();
		JRadioButton sendToBrideVik = JFactory.newJRadioButton("I plan to print my cards with you at  " + 
				PrivateLabelManager.getPartnerName());
		
		JRadioButton printAtHome = JFactory.newJRadioButton("I plan to print my cards on my home printer");

		
		public PrintIntention(){
			index = 2;
		}
		
		@Override
		public JComponent getPanel(){
			// The group makes the two buttons mutually exclusive. Their initial state mirrors
			// wizardInfo, so returning to this step shows the earlier answer.
			choices.add(sendToBrideVik);
			choices.add(printAtHome);
			sendToBrideVik.setSelected(wizardInfo.isPrintAtBrideVik());
			printAtHome.setSelected(!wizardInfo.isPrintAtBrideVik());
			
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0,0));
			
			JTextArea label = JFactory.newStaticJTextArea("Where you plan to print matters!\n\n" +
					"Card sizes vary, depending on whether you print with us at " + PrivateLabelManager.getPartnerName() + 
					", or on your home printer \u2013 even when the card styles have similar names.");
			label.setColumns(40);
			topBox.add(label);
			
			JPanel choicePanel = JFactory.newJPanel();
			
			
			choicePanel.setLayout(new GridLayout2(0, 1, 0, 0));

			
			choicePanel.add(sendToBrideVik);
			choicePanel.add(printAtHome);
			choicePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 0));
			
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}
		
		@Override
		public WizardPanel next() {
			return new CardStyle();
		}
		
		@Override
		public void aboutToClose(){
			// Only the partner button is read; home printing is implied when it is not selected.
			wizardInfo.setPrintAtBrideVik(sendToBrideVik.isSelected());
		}
	}
	
	/**
	 * Lets the user pick a card family. The four generic styles store style codes 1 to 4 (folded
	 * landscape, folded portrait, postcard landscape, postcard portrait). Business, playing and
	 * trader cards also store a card type of 67, 68 or 69.
	 */
	final class CardStyle extends CardsWizardPanel{
		public CardStyle(){
			index = 3;
		}
		
		
		
		/**
		 * Thumbnail images for the style tiles, resolved against the application root folder at
		 * panel construction.
		 */
		public final File kLandsacpePostcard = new File(Environment.getAppRootFolder(), "resource/card_postcard_landscape.png");
		
		public final File kPortaritPostcard = new File(Environment.getAppRootFolder(), "resource/card_postcard_portrait.png");
		
		public final File kLandsacpeCard = new File(Environment.getAppRootFolder(), "resource/card_fold_landscape.png");
		
		public final File kPortaritCard = new File(Environment.getAppRootFolder(), "resource/card_fold_portrait.png");
		
		public final File kBuisnessCard = new File(Environment.getAppRootFolder(), "resource/card_biz.png");
		
		public final File kPlayingCard = new File(Environment.getAppRootFolder(), "resource/cards_deck.png");
		
		public final File kTraderCard = new File(Environment.getAppRootFolder(), "resource/trader.jpg");
		
		
		/**
		 * Holds all seven style buttons, including those whose tiles are not added to the panel.
		 */
		ButtonGroup choices = new ButtonGroup();
		
		JRadioButton foldingCardLandSacpe = JFactory.newJRadioButton();
		JRadioButton foldingCardPortarit = JFactory.newJRadioButton();
		JRadioButton postCardLandscape = JFactory.newJRadioButton();		
		JRadioButton postCardPortrairt = JFactory.newJRadioButton();
		JRadioButton businessCard = JFactory.newJRadioButton();
		JRadioButton playingCard = JFactory.newJRadioButton();
		JRadioButton traderCard = JFactory.newJRadioButton();
		
		/**
		 * Builds one tile: the radio button on the left, then a 100x100 image above the
		 * description. If building the image view throws, the tile falls back to the description
		 * label alone.
		 */
		private JComponent getRadioBoxOanle(JRadioButton rButton, String description, File imageFile){
			JPanel p = JFactory.newJPanel();
			p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
			p.setOpaque(true);
			
			p.add(rButton);
			// The button is stripped of border, focus paint and opacity so it sits flush against
			// the image.
			rButton.setOpaque(false);
			rButton.setBorderPainted(false);
			rButton.setBorder(BorderFactory.createEmptyBorder());
			rButton.setFocusPainted(false);
			
			try{
				JPanel ip = JFactory.newJPanel();
				ip.setLayout(new BoxLayout(ip, BoxLayout.PAGE_AXIS));
				ImageView img = new ImageView(new Dimension(100, 100), imageFile);
				img.setOpaque(true);
				img.setAlignmentX(Component.LEFT_ALIGNMENT);
				ip.add(img);
				JLabel l = JFactory.newJLabel(description);
				l.setAlignmentX(Component.LEFT_ALIGNMENT);
				ip.add(l );
				p.add(ip);	
			}
			catch (Exception e) {
				p.add(JFactory.newJLabel(description));
			}
			return p;
		}
		
		/**
		 * Returns the card type for the only product this label can print at BrideVik, or
		 * kMultipleProducts when several or none of the six can be printed, or when printing at
		 * home. For example, if only pids[3] is printable, the result is mappedIds[3], which is
		 * 50.
		 */
		private int getSingleSupportedPid(){
			int result = kMultipleProducts;
			if (wizardInfo.isPrintAtBrideVik()){				
				// card types matching the product ids below, by index
				final int [] mappedIds ={
						52,
						54,
						51,
						50,
						53,
						55
					};
				
				final int [] pids = {
						BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id,
						BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id,
						BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id,
						BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id,
						BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id,
						BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id,						
				};
				// The first printable product stores its mapped type. A second printable product
				// resets the result to the sentinel and stops the loop; for example, if pids[0]
				// and pids[3] are both printable, i=0 gives 52 and i=3 gives kMultipleProducts.
				for (int i=0; i<pids.length; i++){
					if (PrivateLabelManager.canPrintProduct(pids[i])){
						if (result != kMultipleProducts){
							result = kMultipleProducts;
							break;
						}
						result = mappedIds[i];
					}
				}
			}
					
			return result;
		}
		
		/**
		 * Besides answering, this writes to wizardInfo when exactly one product is available: it
		 * stores that card type and picks style 2 for types 52 and 54, else style 3. For example,
		 * a single type 50 yields style 3.
		 */
		public boolean isSingleOptions(){
			
			boolean result = false;
			int supported = getSingleSupportedPid();
			if (supported != kMultipleProducts){
				wizardInfo.setCartType(supported);
				if (supported == 52 || supported == 54){
					wizardInfo.setCardStyle(2);
				}
				else{
					wizardInfo.setCardStyle(3);
				}
				result = true;
			}
			
			return result;
		}

		@Override
		public JComponent getPanel() {
			// Buttons are added to the group on every getPanel call, and they stay exclusive
			// across both the style and the type based selections.
			choices.add(foldingCardLandSacpe);
			choices.add(foldingCardPortarit);
			choices.add(postCardLandscape);
			choices.add(postCardPortrairt);
			choices.add(businessCard);	
			choices.add(playingCard);
			choices.add(traderCard);
			
			
			// The first four buttons follow the stored style and the last three follow the stored
			// type. A business card is stored as style 3 with type 67, so both postCardLandscape
			// and businessCard are set selected. The later call wins in the group, leaving
			// businessCard on, and the same holds for playing (style 4, type 68) and trader (style
			// 4, type 69).
			foldingCardLandSacpe.setSelected(wizardInfo.getCardStyle() == 1);
			foldingCardPortarit.setSelected(wizardInfo.getCardStyle() == 2);
			postCardLandscape.setSelected(wizardInfo.getCardStyle() == 3);
			postCardPortrairt.setSelected(wizardInfo.getCardStyle() == 4);
			businessCard.setSelected(wizardInfo.getCardType() == 67);
			playingCard.setSelected(wizardInfo.getCardType() == 68);
			traderCard.setSelected(wizardInfo.getCardType() == 69);
					
			
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new BoxLayout(topBox, BoxLayout.PAGE_AXIS));			
			
			JTextArea label = JFactory.newStaticJTextArea("Please choose a card style");			
			topBox.add(SwingTools.wrapAtNaturalSize(label));	
			
			JPanel choicePanel = JFactory.newJPanel();
			
			
			// Three tiles per row; the row count grows with the number of tiles added.
			choicePanel.setLayout(new GridLayout2(0, 3, 0, 0));

			boolean hasFolded = false;
			boolean hasPoastcard = false;
			
			// With a single product, its CardInfo decides the family: folded, or otherwise
			// postcard. Its type is also stored in wizardInfo.
			int supported = getSingleSupportedPid();
			
			if (supported != kMultipleProducts){
				CardInfo cardInfo = CardInfo.getCardInfo(supported);
				hasFolded = cardInfo.isFolded();
				hasPoastcard = !hasFolded;
				wizardInfo.setCartType(supported);
			}
			else{
				// With several or no products, a family is shown if any supported card has that
				// property, so both families can appear.
				List supportedCards = CardInfo.getSupportedCardList();
				for (Iterator it = supportedCards.iterator(); it.hasNext();){
					CardInfo info = (CardInfo)it.next();
					hasPoastcard  = hasPoastcard || info.isPostcard();
					hasFolded = hasFolded || info.isFolded();	
				}			
			}
			
			// Each family contributes a landscape and a portrait tile, and a tile is added only
			// when its family is available.
			if (hasFolded){
				choicePanel.add(getRadioBoxOanle(foldingCardLandSacpe, "Landscape Greeting Card", kLandsacpeCard));
				choicePanel.add(getRadioBoxOanle(foldingCardPortarit, "Portrait Greeting Card", kPortaritCard));				
			}
			
			if (hasPoastcard){
				choicePanel.add(getRadioBoxOanle(postCardLandscape, "Landscape Postcard", kLandsacpePostcard));
				choicePanel.add(getRadioBoxOanle(postCardPortrairt, "Portrait Postcard", kPortaritPostcard));

			}
			// These three tiles depend only on their own product being printable, not on the
			// family checks above.
			if(PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_BuisnessBox_of_36.product_id)){
				choicePanel.add(getRadioBoxOanle(businessCard, "Business Card", kBuisnessCard));
			}
			
			if(PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_PlayingCardsBox.product_id)){
				choicePanel.add(getRadioBoxOanle(playingCard, "Deck of Cards", kPlayingCard));
			}
			if(PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_TradingCardsBox.product_id)){
				choicePanel.add(getRadioBoxOanle(traderCard, "Trader Card", kTraderCard));
			}
			choicePanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
			
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			
			
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}
		
		@Override
		public WizardPanel next() {
			
			if (traderCard.isSelected()){
				return new SelectCardTemplate();
			}
			//skip the card size step for business or playing cards
			if (businessCard.isSelected() || playingCard.isSelected()){				
				return new FronPagePicture();
			}
			return new CardType();
		}
		
		@Override
		public void aboutToClose(){
			int oldStyle = wizardInfo.getCardStyle();
			
			if (foldingCardLandSacpe.isSelected()){
				wizardInfo.setCardStyle(1);
			}
			else if (foldingCardPortarit.isSelected()){
				wizardInfo.setCardStyle(2);				
			}
			else if (postCardLandscape.isSelected()){
				wizardInfo.setCardStyle(3);				
			}
			else if (postCardPortrairt.isSelected()){
				wizardInfo.setCardStyle(4);				
			}
			else if (businessCard.isSelected()){
				wizardInfo.setCardStyle(3);
				wizardInfo.setCartType(67);
			}
			else if (playingCard.isSelected()){
				wizardInfo.setCardStyle(4);
				wizardInfo.setCartType(68);
			}
			else  if (traderCard.isSelected()){
				wizardInfo.setCardStyle(4);
				wizardInfo.setCartType(69);
			}
			
			// A changed style invalidates the saved crop rectangle; nulling it makes the picture
			// step recompute a crop for the new shape. For example, switching from style 3 to 1
			// clears it, while reselecting style 3 keeps it.
			if (oldStyle != wizardInfo.getCardStyle()){
				wizardInfo.setImageCropRect(null);
			}
			
		}
	}
	
	
	
	/**
	 * Size step: offers the sizes valid for the chosen print location and family, and stores the
	 * chosen card type code.
	 */
	final class CardType extends CardsWizardPanel{
		ButtonGroup choices = new ButtonGroup();
		JRadioButton card550x425 = JFactory.newJRadioButton("5.50\" x 4.25\" Greeting Card (10.89 x 13.97 mm)");	
		JRadioButton postcard550x425 = JFactory.newJRadioButton("4.25\" x 5.50\" Postcard (10.89 x 13.97 mm)");	
		JRadioButton postcard400x600 = JFactory.newJRadioButton("4\" x 6\" Postcard (15.24 x 10.16 mm)");		
		JRadioButton card500x700 = JFactory.newJRadioButton("5\" x 7\" Greeting Card (120.70 x 17.78 mm)");	
		JRadioButton card550x850 = JFactory.newJRadioButton("5.50\" x 8.50\" Greeting Card (13.97 x 21.59 mm)");
		JRadioButton cardWallet = JFactory.newJRadioButton("Wallet (2.50\" x 3.50\") Size card (8.89 x 6.35 mm)");
		
		JRadioButton cardBusiness = JFactory.newJRadioButton("Business card (2.50\" x 3.50\")");	
		JRadioButton cardPlaying = JFactory.newJRadioButton("Deck of Playing cards");
		JRadioButton cardTrader = JFactory.newJRadioButton("Trader Cards");
		JRadioButton postcard400x550 = JFactory.newJRadioButton("4\" x 5.5\" Postcard (13.97 x 10.16 mm)");
		JRadioButton card500x550 = JFactory.newJRadioButton("4\" x 5.5\" Greeting Card (13.97 x 10.16 mm)");
		JRadioButton postcard400x800 = JFactory.newJRadioButton("4\" x 8\" Postcard (20.32 x 10.16 mm)");
		JRadioButton postcard500x700 = JFactory.newJRadioButton("5\" x 7\" Postcard (120.70 x 17.78 mm)");
			
		public CardType(){
			index = 4;
		}
		
		@Override
		public JComponent getPanel(){
			// All thirteen buttons share one group, even though each branch below shows only a
			// subset.
			choices.add(card550x425);
			choices.add(postcard550x425);
			choices.add(postcard400x600);
			choices.add(card500x700);	
			choices.add(card550x850);
			choices.add(cardWallet);
			
			choices.add(postcard400x550);
			choices.add(card500x550);
			choices.add(postcard400x800);
			choices.add(postcard500x700);
			choices.add(cardBusiness);
			choices.add(cardPlaying);
			choices.add(cardTrader);
			
			
					
			
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0,0));
			
			JTextArea label = JFactory.newStaticJTextArea("Select a size for your printed cards\n\n");
			label.setColumns(40);
			topBox.add(label);
			
			JPanel choicePanel = JFactory.newJPanel();
			
			
			choicePanel.setLayout(new GridLayout2(0, 1, 0, 0));
			// A stored type that is not one of this branch's choices is replaced by a default, so
			// that one button starts selected. The defaults are 52 for folded cards at BrideVik,
			// 50 for other BrideVik cards, 10 for folded cards at home and 11 for postcards at
			// home.
			int cardType = wizardInfo.getCardType();
			// Selection is applied before the availability checks, so a button can carry the
			// stored type even when its product is not printable and the button is not added.
			if (wizardInfo.isPrintAtBrideVik()){
				if (wizardInfo.isFoldingCard()){
					if (cardType != 52 && cardType != 54 ){
						cardType = 52;
					}
					card500x550.setSelected(cardType== 52);
					card500x700.setSelected(cardType == 54);
					
					if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id)){
						choicePanel.add(card500x550);
					}
					if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id)){
						choicePanel.add(card500x700);	
					}
				}
				else{
					
					if (cardType != 51
							&& cardType != 50
							&& cardType != 53
							&& cardType != 55
							&& cardType != 67
							&& cardType != 68
							&& cardType != 69
					){
						cardType = 50;
					}
					
					cardWallet.setSelected(cardType == 51);
					postcard400x550.setSelected(cardType == 50);
					postcard400x800.setSelected(cardType == 53);
					postcard500x700.setSelected(cardType == 55);
					cardBusiness.setSelected(cardType == 67);
					cardPlaying.setSelected(cardType == 68);
					cardTrader.setSelected(cardType == 69);
					if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_Wallet_Box_of_36.product_id)){
						choicePanel.add(cardWallet);
					}
					if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_4_x_6_Postcard_Box_of_24.product_id)){
						choicePanel.add(postcard400x550);
					}
					if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_Mini_ZED_Card_4_x_8_Box_of_24.product_id)){
						choicePanel.add(postcard400x800);	
					}
					if (PrivateLabelManager.canPrintProduct(BridevikConstants.kProduct_Card_5_x_7_Postcard_Box_of_24.product_id)){
						choicePanel.add(postcard500x700);
					}
				}
			}
			else{
				// At home all three folded sizes are always offered, with no product check.
				if (wizardInfo.isFoldingCard()){
					if (cardType != 8 && cardType != 54 && cardType != 10 ){
						cardType = 10;
					}
					card550x425.setSelected(cardType== 8);
					card500x700.setSelected(cardType == 54);
					card550x850.setSelected(cardType == 10);
					
					choicePanel.add(card550x425);
					choicePanel.add(card500x700);
					choicePanel.add(card550x850);
						
				}
				else{
					
					// Home postcards offer two sizes; type 50 is shared with the partner 4" x 5.5"
					// postcard.
					if (cardType != 11 && cardType != 50){
						cardType = 11;
					}
					postcard550x425.setSelected(cardType == 11);
					postcard400x600.setSelected(cardType == 50);
					
					choicePanel.add(postcard550x425);
					choicePanel.add(postcard400x600);
					
				}				
				
			}
			
			
			choicePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 0));
			
			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(choicePanel)));
			
			debugPanels(topBox);
			return SwingTools.wrapAtNaturalSize(topBox);
		}
		
		@Override
		public WizardPanel next() {
			return new SelectCardTemplate();
		}
		
		@Override
		public void aboutToClose(){
			
			// Each button maps to one type code, and some codes are shared: card500x700 gives 54
			// in both print locations, and both postcard400x600 and postcard400x550 give 50.
			int oldType = wizardInfo.getCardType();

			
			if (card550x425.isSelected()){
				wizardInfo.setCartType(8);
			}
			else if (postcard550x425.isSelected()){
				wizardInfo.setCartType(11);
			}
			else if (postcard400x600.isSelected()){
				wizardInfo.setCartType(50);
			}
			else if (card500x700.isSelected()){
				wizardInfo.setCartType(54);
			}
			else if (card550x850.isSelected()){
				wizardInfo.setCartType(10);
			}
			else if (cardWallet.isSelected()){
				wizardInfo.setCartType(51);
			}
			else if (postcard400x550.isSelected()){
				wizardInfo.setCartType(50);
			}			
			else if (card500x550.isSelected()){
				wizardInfo.setCartType(52);
			}
			else if (postcard400x800.isSelected()){
				wizardInfo.setCartType(53);
			}
			else if (cardBusiness.isSelected()){
				wizardInfo.setCartType(67);
			}
			else if (cardPlaying.isSelected()){
				wizardInfo.setCartType(68);
			}
			else if (cardTrader.isSelected()){
				wizardInfo.setCartType(69);
			}
			else if (true){
				wizardInfo.setCartType(55);
			}
			
			// A changed size invalidates the saved crop, as in the style step.
			if (oldType != wizardInfo.getCardType()){
				wizardInfo.setImageCropRect(null);
			}
			
		}
	}
	
	/**
	 * Shows the current frame template as a thumbnail and lets the user pick another through the
	 * template chooser.
	 */
	final class SelectCardTemplate extends CardsWizardPanel{
		/**
		 * Container created in getPanel and refilled by setUpPanel; setUpPanel must not run before
		 * getPanel has assigned it.
		 */
		JPanel topPanel;
		
		public SelectCardTemplate(){
			wizardInfo.getCardType();
			
			index = 5;
		}
		
		/**
		 * Returns null when the chooser can give no thumbnail for the current template file, and
		 * the caller then shows a "No Frame Card" label.
		 */
		private ImageView getCardTemplateThumb(){
			ImageView iv = null;
			File cardTemplateFile = wizardInfo.getCardTemplateFile();
			File thumbFile = CardTemplateChooserDialog.fileToThumb(cardTemplateFile);
			if (thumbFile != null){
				iv = new ImageView(new Dimension(288, 288), thumbFile);
			}
			
			return iv;
		}
		
		/**
		 * Rebuilds the panel contents from the current template. It is called on first display and
		 * again after a new template is chosen, so removeAll comes first to avoid stacking a
		 * second copy.
		 */
		private void setUpPanel(){
			topPanel.removeAll();
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 5,5));
			
			JLabel label = JFactory.newJLabel("Select a predefined template to use for the design of this card.\n\n");
			topBox.add(label);
			
			
			JLabel label1 = JFactory.newJLabel("Current Template");
			topBox.add(label1);

			JPanel infoBox = JFactory.newJPanel();
			
			
			infoBox.setLayout(new GridLayout2(1, 2, 5, 5));
			
			// The info box gets an inner inset of 6, an etched border, then an outer inset of 5,
			// framing the thumbnail.
			JComponent jc = SwingTools.wrapAtNaturalSize(infoBox);
			jc  = SwingTools.wrapWithInset(jc, 6);
			jc.setBorder(BorderFactory.createEtchedBorder());			
			
			jc  = SwingTools.wrapWithInset(jc, 5);
			
			
			topBox.add(jc);
						
			
			ImageView iv = getCardTemplateThumb();
			
			if (iv != null){
				infoBox.add(iv);
			}
			else{
				infoBox.add(JFactory.newJLabel("No Frame Card"));
			}          
			
			JButton templateButton = JFactory.newJButton("Click to add a frame", new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					ChangeTemplate();					
				}
				
			});

			topBox.add(SwingTools.wrapInFlowLayout(SwingTools.wrapAtNaturalSize(templateButton), FlowLayout.CENTER));
			topPanel.add(topBox);
			// Required after rebuilding a visible container, so the new children are laid out and
			// painted without waiting for another event.
			topPanel.invalidate();
			topPanel.validate();
			topPanel.revalidate();
			topPanel.repaint();
		}

		
		@Override
		public JComponent getPanel(){
			 topPanel = JFactory.newJPanel();
			 
			 					
			topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			
			setUpPanel();
			
			
			topPanel.invalidate();
			topPanel.validate();
			topPanel.revalidate();
			topPanel.repaint();
			
			return topPanel;
		}
		
		/**
		 * Opens the template chooser for the current card type, orientation and template, owned by
		 * the parent frame when the parent is a JFrame and unowned otherwise.
		 */
		private void ChangeTemplate(){
		
			JFrame frame = (theCrdsWizard.getParent() instanceof JFrame)?((JFrame)theCrdsWizard.getParent()):null;				        
			
			CardInfo cardInfo = CardsTemplate.getCardInfo(wizardInfo.getCardType()); 
			
			Map tmplateMap = CardsCanvas.GetCardTemplateChooser(frame, cardInfo, wizardInfo.isLandscape(), wizardInfo.getCardTemplateFile());
			// The whole returned map is stored even when it lacks Side1/item1. Only the file name
			// at Side1 → item1 → fileName replaces the template file, resets the crop and
			// refreshes the panel.
			if (tmplateMap != null){
				wizardInfo.setCardTemplateMap(tmplateMap);
				
				Map side = (Map)tmplateMap.get("Side1");
				if (side != null){
					MyMap item = (MyMap)side.get("item1");
					if (item != null){
						String fileName = (String)item.get("fileName");						
						wizardInfo.setCardTemplateFile(new File(fileName));
						wizardInfo.setImageCropRect(null);						
						setUpPanel();
					}					
				}
				
			}	
		}



		@Override
		public WizardPanel next() {
			return new FronPagePicture();
		}
		
		@Override
		public void aboutToClose(){			
		}
	}
	
	/**
	 * Lets the user choose the front image and position a resizable crop rectangle over it. The
	 * rectangle is stored in image view coordinates.
	 */
	final class FronPagePicture extends CardsWizardPanel{
		SmartImageView iv = null;
		MouseHandler	mouseHandler = null;
		
		public FronPagePicture(){
			index = 6;
		}
		
	
		/**
		 * Overlay panel that marks the crop area; it is created in getPanel and read back in
		 * aboutToClose.
		 */
		JPanel cropRect = null;

		
		@Override
		public JComponent getPanel(){
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0,0));			
			
			JTextArea ta = JFactory.newStaticJTextArea("Now it\u2019s time to choose an image for your card.\n" +
					"Click the Browse button to choose an image from anywhere on your computer, or simply drag-and-drop an image from your desktop.\n" +
					"Move the cropping tool around your image (you can resize the cropping tool as well) to select the image area you would like have printed on your card. " +
					"Use the arrows below to reorient your image."
			);
			ta.setColumns(40);
			topBox.add(SwingTools.wrapInFlowLayout(ta, FlowLayout.CENTER));
			
			// Reuses the image view kept in wizardInfo, so an image chosen on an earlier visit
			// survives. Otherwise a 210x210 view of the default image is created.
			iv = wizardInfo.getCardImageFile();
			if (iv == null){
				iv =  new SmartImageView(0, new Dimension(210, 210),
						Environment.getDefaultImage(), "", theCrdsWizard.getParent());
			}
			
			
			// Transparent overlay with the mouse handler's border; it is the draggable crop frame.
			cropRect = JFactory.newJPanel();
			cropRect.setOpaque(false);
			cropRect.setBorder(MouseHandler.getBorder());
			
			// A missing crop means this is the first visit or the shape changed. The target size
			// is the card size, or, when a template is set, the size of the template's
			// transparency bounds measured at 240x240. That size goes with the image bounds to
			// scaleDownToFit, and the result is centered on the image bounds.
			if (wizardInfo.getImageCropRect() == null){
				Rectangle viewableImageBounds =  iv.getImageView().getViewableImageBounds();
			
				MyGeometry2 geom = new MyGeometry2();
			
				Dimension targetSize = wizardInfo.getCardSize();
				if (wizardInfo.getCardTemplateFile() != null){
					targetSize = ImageUtils.GetTranparancyBounds(wizardInfo.getCardTemplateFile(), new Dimension(240, 240)).getSize();
				}
			
				Rectangle cropBounds = geom.scaleDownToFit(targetSize, viewableImageBounds);
				
				cropBounds = geom.centerOn(cropBounds, viewableImageBounds);
				cropRect.setBounds(cropBounds);
			}
			else{
				cropRect.setBounds(wizardInfo.getImageCropRect());
			}
			
			// The handler is created with the overlay's starting size and attached to it. The
			// overlay becomes a child and the highlight area of the image view, and aboutToClose
			// undoes all three.
			mouseHandler = MouseHandler.factoryMethod(cropRect.getSize());
			mouseHandler.add(cropRect);
			iv.getImageView().add(cropRect);
			
			iv.getImageView().setHighlightArea(cropRect);
			topBox.add(iv);		
		
			debugPanels(topBox);
			
			return SwingTools.wrapAtNaturalSize(topBox);
		}
		
		@Override
		public WizardPanel next() {
			// Playing cards (type 68) have no text step and finish here.
			if (wizardInfo.getCardType() == 68){
				return new FinalMessage(kFinisheWizard);
			}
			return new CardText();
		}
		
		@Override
		public void aboutToClose(){			
			// Detaches the overlay from the handler and view before saving its bounds, so the
			// stored view has no leftover child when it is reused on the next visit.
			if (cropRect != null){
				mouseHandler.remove(cropRect);
				iv.getImageView().remove(cropRect);
				iv.getImageView().setHighlightArea(null);
				wizardInfo.setImageCropRect(cropRect.getBounds());
			}
			wizardInfo.setCardImageFile(iv);
		}
	}
	
	
	
	/**
	 * Collects card text. Trader cards get short single-line fields; other cards get one or three
	 * multi-line areas for the inside or back.
	 */
	final class CardText extends CardsWizardPanel{
		JTextComponent[] frontPageText = null;
		JTextComponent[] backPageText = null;
		/**
		 * Field initializers run before the constructor body, so this flag is already set when the
		 * constructor sizes the arrays below.
		 */
		boolean isTraderCard = (wizardInfo.getCardType() == 69);
		
		public CardText(){
			index = 7;
			// Trader cards get 2 front and 6 back fields. Other cards get no front fields and 1
			// back area when the card is shorter than 288, else 3; for example, a height of 300
			// gives three areas.
			if (isTraderCard){
				frontPageText = new JTextComponent[2];
				backPageText = new JTextComponent[6];
			}
			else{
				java.awt.Dimension cardSize = wizardInfo.getCardSize();
				if (cardSize.height < 288){
					backPageText = new JTextComponent[1];
				}
				else{
					backPageText = new JTextComponent[3];
				}
				
			}
		}
		
		@Override
		public JComponent getPanel(){
			JPanel topBox = JFactory.newJPanel();
			topBox.setLayout(new GridLayout2(0, 1, 0,0));
			
			JTextArea label = JFactory.newStaticJTextArea("Add a message that will appear inside your card. \n" +
					"Remember, you can always go back later and edit your text.");

			label.setColumns(40);
			topBox.add(SwingTools.wrapInFlowLayout(label, FlowLayout.CENTER));
			
			// Only trader cards have front fields; the first is labelled as the bottom and the
			// second as the side.
			if (frontPageText != null && frontPageText.length > 0){
				topBox.add(SwingTools.wrapInFlowLayout(JFactory.newJLabel("Card Front Text"), FlowLayout.CENTER));
				for (int i=0; i<frontPageText.length; i++){
					if (isTraderCard){
						frontPageText[i] = JFactory.newJTextField(wizardInfo.getCardText(i, true), 20);
						topBox.add(JFactory.newJLabel((i == 0)? "Card Bottom:":"Card Side:", SwingConstants.LEFT));
					}
					else{
						JTextArea arae = JFactory.newJTextArea(wizardInfo.getCardText(i, true));
						arae.setColumns(30);
						arae.setRows(9);
						frontPageText[i] = arae;
					}
					topBox.add(SwingTools.wrapInFlowLayout(frontPageText[i], FlowLayout.CENTER));
				}
			}
			
			if (backPageText != null && backPageText.length > 0){
				// The heading is "Stats" for trader cards, "Card Inside" for folded cards and
				// "Card Back" otherwise.
				String txt = isTraderCard?"Stats":((wizardInfo.isFoldingCard())?"Card Inside" : "Card Back");
				topBox.add(SwingTools.wrapInFlowLayout(JFactory.newJLabel(txt), FlowLayout.CENTER));			
				
				for (int i=0; i<backPageText.length; i++){
					// The three-area layout puts a position label above and an example line below
					// each area.
					if (backPageText.length == 3){
						if (i == 0){
							topBox.add(JFactory.newJLabel("Top position:", SwingConstants.LEFT));
						}
						else if (i ==1){
							topBox.add(JFactory.newJLabel("Middle Position:", SwingConstants.LEFT));
						}
						else{
							
							topBox.add(JFactory.newJLabel("Bottom Position:", SwingConstants.LEFT));
						}
							
						
					}
					if(isTraderCard)
					{
						backPageText[i] = JFactory.newJTextField(wizardInfo.getCardText(i, false), 20);
					}else{						
						// Three areas get 2, 4 and 2 rows. Otherwise rows are 12 divided by the
						// area count with a minimum of 1, so a single area gets 12 rows.
						int rows = 1;
						if (backPageText.length == 3){
							rows = (i != 1)?2:4;
						}
						else{
							rows = Math.max(1, 12/backPageText.length);
						}					
						
						
						// Landscape cards get 36 columns and portrait cards 26.
						int colums = wizardInfo.isLandscape()?36:26;
						
						JTextArea arae = MyFilterJTextField.getLimitedLineTextArea(rows, colums);
						arae.setText(wizardInfo.getCardText(i, false));
						arae.setOpaque(true);
						arae.setBorder(BorderFactory.createLoweredBevelBorder());
						
						backPageText[i] = arae;
					}
					topBox.add(SwingTools.wrapInFlowLayout(backPageText[i], FlowLayout.CENTER));
					
					if (backPageText.length == 3){
						if (i == 0){
							topBox.add(JFactory.newJLabel("Example: \"Happy Birthday Bill!\"", SwingConstants.RIGHT));
						}
						else if (i ==1){
							topBox.add(JFactory.newJLabel("Example: \"Have a great birthday...\"", SwingConstants.RIGHT));
						}
						else{
							
							topBox.add(JFactory.newJLabel("Example: \"Your Friend, Bob\"", SwingConstants.RIGHT));
						}
							
						
					}
					
				}
				
			}
			
			debugPanels(topBox);
			
			return SwingTools.wrapAtNaturalSize(topBox);
		}
		
		
		@Override
		public WizardPanel next() {
			return new FinalMessage(kFinisheWizard);
		}
		
		@Override
		public void aboutToClose(){
			// Reads the components that getPanel created, so getPanel must have run first. An
			// empty or absent side is passed to setCardText as null.
			String[] frontText = (frontPageText == null || frontPageText.length <=0)?null:(new String[frontPageText.length]);
			String[] backText = (backPageText == null || backPageText.length <=0)?null:(new String[backPageText.length]);
			for (int i=0; (frontText != null) && (i< frontText.length); i++){
				frontText[i] =  frontPageText[i].getText();
			}
			
			for (int i=0; (backText != null) && (i< backText.length); i++){
				backText[i] =  backPageText[i].getText();
			}
			
			wizardInfo.setCardText(frontText, backText);
		
		}
	}
	
	/**
	 * Last step: it has no next step, reports the status given to its constructor, and tells the
	 * wizard the dialog will close.
	 */
	final class FinalMessage extends CardsWizardPanel{
		int status;
		
		
		public FinalMessage(int val){
			index = 8;
			status = val;
		}
		@Override
		public JComponent getPanel(){
			JPanel panel = JFactory.newJPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			String msg = "The software will now create your card and open it in a new window.\n\n" +
					"You can use the arrow or the page icons on the left to browse through your \n" +
					"card and verify its content.\n\n" +
					"When ready, just click the \"Order\" button on the top of the window to place your order.\n\n";
			
			
			JTextArea ta = JFactory.newStaticJTextArea(msg);
			ta.setColumns(40);
			panel.add(ta);
			return panel;
		}
		
		@Override
		public boolean hasNext(){return false;}
		
		@Override
		public WizardPanel next() {
			return null;
		}
		
		@Override
		public int getClosingStatus() {
			return status;
		}
		
		public boolean willDialogClose() {
			return true; 
		}
	}
	
}
