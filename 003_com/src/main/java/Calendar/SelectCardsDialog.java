/*
 * Shows card products as radio buttons so the user can pick one, and offers an Open button for
 * saved work. The main constructor builds one column of products not printed at home. When
 * printing at home is allowed outside a store system, it adds a second column of home-printing
 * products, and every button shares one ButtonGroup. Each button's listener writes its product ID
 * into last_card_type, which starts as the requested card type and is returned by getCardType.
 * When only one product is listed and there is no home-printing column, that product becomes the
 * result and hasMoreThanOneOption reports false.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.util.Utils;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.utils.BridevikConstants;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class SelectCardsDialog extends BaseDialog
{  
  /**
   * True only when exactly one product was listed and no home-printing column was built; set once
   * in the constructor.
   */
  boolean onlyOneOption = false;
  /**
   * Product ID reported by getCardType: the cardType passed in, replaced by the only listed
   * product or by the last radio clicked.
   */
  private int last_card_type;
  
  /**
   * Preselects kProduct_Card_5_x_7_Folded_Box_of_24 in a store system and
   * kProduct_Card_4_x_6_Folded_Box_of_24 otherwise, and shows the Open button.
   */
  public SelectCardsDialog(JFrame frame, boolean appStarting)
  {
    this(frame, PrivateLabelManager.inStoreSystem() ? BridevikConstants.kProduct_Card_5_x_7_Folded_Box_of_24.product_id : BridevikConstants.kProduct_Card_4_x_6_Folded_Box_of_24.product_id, true, appStarting);
  }
  
  public SelectCardsDialog(JFrame frame)
  {
    this(frame, false);
  }
  
  public SelectCardsDialog(JFrame frame, int cardType, boolean showOpen, boolean appStarting)
  {
    super(frame);
    last_card_type = cardType;
    
    ButtonGroup group = new ButtonGroup();
    
    // This flag decides the grid's column count and whether the headings and the home-printing
    // column are built.
    boolean canPrintatHome = PrivateLabelManager.canPrint() && !PrivateLabelManager.inStoreSystem();
    
    setTitle(Messages.getString( "Calendar.CardsWizard"));

    Container container = getContentPane();
    container.setLayout( new BorderLayout( 5,5));
    
    JPanel panel = JFactory.newJPanel();
    panel.setOpaque( false);
    panel.setLayout( new FlowLayout( FlowLayout.CENTER, 5,5));
    container.add( "South", panel);    

    JButton OkButton = JFactory.newJButton(Messages.getString("CAL_CONTINUE"));
    JButton CancelButton = JFactory.newJButton(Messages.getString("CAL_CANCEL"));
    JButton OpenButton = JFactory.newJButton(Messages.getString("SelectCardsDialog.OPEN_SAVED"));
    panel.add( OpenButton);
        
    // Button order depends on the platform. The Mac puts Cancel before OK.
    if ( Porting.getPorting().getPlatform() == Porting.kPlatformMac)
    {
      panel.add( CancelButton);
      panel.add( OkButton);
    }
    else
    {
      panel.add( OkButton);
      panel.add( CancelButton);
    }
    
    OkButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        OkButtonActionPerformed(e);
      }
    });

    CancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        CancelButtonActionPerformed(e);
      }
    });
    
    OpenButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        OpenButtonActionPerformed(e);
      }
    });
    OpenButton.setEnabled(showOpen);
    OpenButton.setVisible(showOpen);
 
    JPanel top_panel = JFactory.newJPanel();
    top_panel.setOpaque( false);
    // Zero rows lets the grid grow by rows. The two headings are added before both card lists, so
    // with two columns each heading sits above its list.
    top_panel.setLayout( new GridLayout2( 0, canPrintatHome ? 2 : 1, 5,5));
    top_panel.setBorder( BorderFactory.createEmptyBorder( 5,5,5,5));
    container.add( "Center", top_panel);
    
    if( canPrintatHome)
    {
      JLabel jLabel1 = JFactory.newJLabel();
      String[] printAt = new String[]{ PrivateLabelManager.inStoreSystem() ? Messages.getString("SelectCardsDialog.STORE") : PrivateLabelManager.getPartnerName()};
      jLabel1.setText( Messages.getString( "SelectCardsDialog.PRINTING_WITH", printAt));
      jLabel1.setBorder( BorderFactory.createEmptyBorder( 5,5,5,5));
      top_panel.add( jLabel1);
    }
    
    if ( canPrintatHome)
    {
      JLabel jLabel2 = JFactory.newJLabel( Messages.getString( "SelectCardsDialog.HOME_PRINTING"));
      jLabel2.setBorder( BorderFactory.createEmptyBorder( 5,5,5,5));
      top_panel.add( jLabel2);
    }
    
    JPanel panel1 = JFactory.newJPanel();
    panel1.setOpaque( false);
    panel1.setLayout( new GridLayout2( 0, 1, 5, 5));    
    top_panel.add(SwingTools.wrapWithTripleBorder(panel1, 3));
    Vector v = CardInfo.getAll();
    int itemCounter = 0;
    int onlyItem = 0;
    for (int i=0; i<v.size(); i++)
    {
      CardInfo card = (CardInfo)v.get(i);
      // Lists products that are not printed at home and that PrivateLabelManager allows. The
      // playing and trading card boxes are listed only when appStarting is true.
      if ((appStarting || (card.getProductID() != BridevikConstants.kProduct_Card_PlayingCardsBox.product_id &&
          card.getProductID() != BridevikConstants.kProduct_Card_TradingCardsBox.product_id)) && !card.isHomePrinting() && PrivateLabelManager.shouldShowProduct(card.getProductID()) )
      {
        // onlyItem ends as the ID of the last listed product, which matters only when exactly one
        // was listed.
        itemCounter++;
        onlyItem = card.getProductID();
        panel1.add(newJRadioButton(card, group, cardType));
      }
    }
    // Example: with no home printing and one listed product, onlyOneOption is true and
    // last_card_type becomes that product, even if cardType named another.
    onlyOneOption = !canPrintatHome && (itemCounter == 1);
    
    if( onlyOneOption)
      last_card_type = onlyItem;
    
    if ( canPrintatHome)
    {
      JPanel panel2 = JFactory.newJPanel();
      panel2.setOpaque( false);
      panel2.setLayout( new GridLayout2( 0, 1, 5, 5));
      top_panel.add( SwingTools.wrapWithTripleBorder( panel2, 3));

      // A second pass over all products adds those printed at home. They join the same group, so
      // choosing one clears any choice in the first column.
      Vector v1 = CardInfo.getAll();
      for (int i=0; i<v1.size(); i++)
      {
        CardInfo card = (CardInfo)v1.get(i);
        if (card.isHomePrinting())
          panel2.add(newJRadioButton(card, group, cardType));
      }
    }

    SetDialogInfo(Messages.getString("SelectCardsDialog.TITLE"), true);
    
    pack();
    com.dordefen.shared.swing.SwingTools.centerOnScreen( this, 10);
  }

  /**
   * Builds one product's button, labelled with its name plus its size in centimetres when display
   * units are not 1. The button is selected if its ID equals card_type, and clicking it records
   * its ID in last_card_type.
   */
  private JRadioButton newJRadioButton(final CardInfo info, ButtonGroup group, final int card_type)
  {
    final CardInfo card = info; //effective final
    String name = card.getCardName();
    if(PrivateLabelManager.getDisplayUnits() != 1) //display cm for non-inch units
    {
      // The card size is treated as 1/72-inch units: a width of 288 gives 288 * 2.54 / 72 = 10.16,
      // shown with exactly two fraction digits.
      double width_cm = card.getCardSize().width * 2.54 / 72.0;
      double height_cm = card.getCardSize().height * 2.54 / 72.0;
      NumberFormat nf = NumberFormat.getNumberInstance();
      nf.setMinimumFractionDigits(2);
      nf.setMaximumFractionDigits(2);
      name += " (" + nf.format(width_cm)+ " x " + nf.format(height_cm) + " cm)";
    }
    final JRadioButton radio = JFactory.newJRadioButton(name);
    boolean selected = card.getProductID() == card_type;
    radio.setSelected(selected);
    if(selected)
    {
      //Setting focus to default radio button
      SwingUtilities.invokeLater( new Runnable()
      {
        public void run()
        {
          radio.requestFocus();
          radio.requestFocusInWindow(); //to set focus on default item
        }
      } );
    }
    group.add( radio );
    radio.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        last_card_type = card.getProductID();
      }
    });
    return radio;
  }
  
  /**
   * OK and Cancel pass null to the base handlers and leave the result in last_card_type for
   * getCardType.
   */
  public void OkButtonActionPerformed(ActionEvent e) 
  { 
    super.OkButtonActionPerformed(null); 
  }
  
  public void CancelButtonActionPerformed(ActionEvent e) 
  { 
    super.CancelButtonActionPerformed(null); 
  }

  /**
   * Sets the status to Alert.kDoOpen so Open can be told apart from OK and Cancel. It then hides
   * and disposes the dialog itself rather than going through the base handlers.
   */
  public void OpenButtonActionPerformed(ActionEvent e) 
  {     
    fStatus = Alert.kDoOpen;

    setVisible( false);
    dispose();
    Utils.brief_pause();  
  }

  public boolean hasMoreThanOneOption()
  {
    return !onlyOneOption;
  }
  
  /**
   * If no radio was clicked, this is still the cardType passed in, or the single listed product.
   */
  public int getCardType()
  {
    return last_card_type;
  }  
}
