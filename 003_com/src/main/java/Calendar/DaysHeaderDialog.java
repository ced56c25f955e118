/*
 * Edits the day-name header of a TemplateDay. A spinner sets the header height, a
 * TextAttributesPanel picks the font and text colour, and a colour popup picks the fill. A raised
 * label showing a sample day name previews these choices. Each change event from the three
 * controls rebuilds the preview through UpdatePreview, which uses one seventh of the template
 * width as the preview width. Only OK copies the chosen font, colours and height into the
 * TemplateDay, after one last preview update, and then hands off to the inherited OK handling.
 */
package Calendar;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.MyFlowLayout;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.template.TemplateDay;
import com.bridevik.framework.menus.JColorChooserPopUp;
import com.bridevik.framework.menus.TextAttributesPanel;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DaysHeaderDialog
    extends BaseDialog
{

    /**
     * The preview label, restyled by every UpdatePreview call.
     */
    JLabel jLabel2 = JFactory.newJLabel();
    /**
     * Holds the header height, bounded 6..256 by the model set in the constructor.
     */
    JSpinner HeaderSizeSpinner = JFactory.newJSpinner();
    protected final TextAttributesPanel fTextAttributesPanel;
    protected final JColorChooserPopUp fFillChooser;
    TemplateDay fPrefInfo;
    /**
     * Preview size for one day's header. Width is fixed at construction; the height follows the
     * spinner.
     */
    Dimension fHeaderHight;


    public DaysHeaderDialog( JFrame frame,
                             TemplateDay prefInfo )
    {
        super(frame);
        // The integer division gives one of seven day columns. For example, a location width of
        // 500 gives 71, with the remainder dropped.
        fHeaderHight = new Dimension( prefInfo.GetLocation().width/7,
                                      prefInfo.fHeaderHighet );
        JPanel root_panel = JFactory.newJPanel();
        Container container = getContentPane();
        container.setLayout( new BorderLayout( 5, 5 ) );
        root_panel.setLayout( new BorderLayout( 5, 5 ) );
        container.add("Center",root_panel);
        root_panel.setBorder( BorderFactory.createEmptyBorder(10,10,10,10) );
        JPanel panel = JFactory.newJPanel();
        panel.setOpaque( false );
        panel.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 5 ) );
        root_panel.add("South",panel);
        JButton OkButton = JFactory.newJButton( Messages.getString("CAL_OKAY") );
        JButton CancelButton = JFactory.newJButton(
                               Messages.getString("CAL_CANCEL") );
        // On the Mac platform Cancel is placed left of OK; on all others OK comes first.
        if( Porting.getPorting().getPlatform() == Porting.kPlatformMac )
        {
            panel.add(CancelButton);
            panel.add(OkButton);
        }
        else
        {
            panel.add(OkButton);
            panel.add(CancelButton);
        }
        OkButton.addActionListener
                (new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        OkButtonActionPerformed(e);
                    }
                } );

        CancelButton.addActionListener
                (new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        CancelButtonActionPerformed(e);
                    }
                } );

        JPanel main_panel = JFactory.newJPanel();
        main_panel.setOpaque( false );
        main_panel.setLayout( new GridLayout2( 0,1, 5, 5 ) );
        root_panel.add("Center",main_panel);

        JPanel sub_panel = JFactory.newJPanel();
        sub_panel.setLayout( new GridLayout2( 0,2, 5, 5 ) );
        main_panel.add(sub_panel);

        jLabel2.setBackground(Color.white);
        jLabel2.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel2.setLocation(new Point(20, 20));
        jLabel2.setOpaque(true);
        // Dimension is mutable, so passing a copy keeps the label from sharing fHeaderHight's
        // object.
        jLabel2.setPreferredSize( new Dimension(fHeaderHight) );
        jLabel2.setText( Messages.getString("DaysHeaderDialog.WEDNESDAY"));
        sub_panel.add(jLabel2);

        JPanel control_panel = JFactory.newJPanel();
        control_panel.setLayout( new GridLayout2( 0,1, 5, 5 ) );
        sub_panel.add(control_panel);

        JLabel jLabel22 = JFactory.newJLabel( Messages.getString(
              "DaysHeaderDialog.HEADER_HEIGHT"));
        JPanel panel1 = JFactory.newJPanel();
        panel1.setLayout( new GridLayout2( 0,2, 5, 5 ) );
        control_panel.add(panel1);
        panel1.add(jLabel22);
        panel1.add( SwingTools.wrapAtNaturalSize(HeaderSizeSpinner) );
        JPanel sub_panel1 = JFactory.newJPanel();
        sub_panel1.setLayout( new MyFlowLayout( FlowLayout.LEFT, 5, 0, 0 ) );
        fTextAttributesPanel = new TextAttributesPanel( 1, true,
                                                        frame,
                                                        false );
        sub_panel1.add( fTextAttributesPanel );
        fTextAttributesPanel.addPropertyChangeListener(
            new java.beans.PropertyChangeListener()
        {

            public void propertyChange(java.beans.PropertyChangeEvent e)
            {
                textPanelPropertyChanged(e);
            }

        }
        );
        // Loads the panel with the template's current header font and colour.
        fTextAttributesPanel.setup( prefInfo.fHeaderFont, 2, prefInfo.fHeaderColor );
        // Toolkit.getImage with a plain file name resolves it against the process's working
        // directory.
        fFillChooser =
                new JColorChooserPopUp( getToolkit().getImage( "resource/frame_fill.png" ),
                                        true, frame, true );
        fFillChooser.setSelectedColor(prefInfo.fHeaderBgColor);
        sub_panel1.add( fFillChooser );
        fFillChooser.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e)
            {
                fillColorPropertyChanged(e);
            }

        }
        );

        main_panel.add(sub_panel1);

        fPrefInfo = prefInfo;

        // SpinnerNumberModel throws IllegalArgumentException when the value lies outside min..max.
        // A stored fHeaderHighet below 6 or above 256 therefore makes this constructor fail here.
        Integer value = new Integer( fPrefInfo.fHeaderHighet );
        Integer min = new Integer(6);
        Integer max = new Integer(256);
        Integer step = new Integer(1);
        HeaderSizeSpinner.setModel( new
                                    SpinnerNumberModel(value, min, max, step ) );
        // Each spinner change, one step or a typed value, refreshes the preview.
        HeaderSizeSpinner.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e)
            {
                UpdatePreview();
            }

        }
        );

        // On this first call the spinner equals fHeaderHight.height, so no pack happens inside;
        // the call only applies the initial font and colours, and the pack below sizes the dialog.
        UpdatePreview();

        SetDialogInfo( Messages.getString(
                           "DaysHeaderDialog.HEADER_SETTINGS"), true );

        pack();
        SwingTools.centerOnScreen(this, 10);
    }

    public TemplateDay
    GetTemplateDay()
    {
        return( fPrefInfo );
    }

    /**
     * Convenience overload that reads the current font, text colour and fill from the two
     * choosers.
     */
    private void
    UpdatePreview()
    {
        UpdatePreview( fTextAttributesPanel.getTextFont(),
                       fTextAttributesPanel.getTextColor(),
                       fFillChooser.getSelectedColor() );
    }

    /**
     * Reads the height from the spinner model. When it differs from fHeaderHight.height, it builds
     * a new Dimension with the same width and packs the dialog; otherwise it skips the pack. It
     * then always resets the label's preferred size, font and colours and repaints it. For
     * example, stepping from 20 to 21 turns 71x20 into 71x21 and triggers one pack.
     */
    private void
    UpdatePreview( Font font, Color textColor, Color bgColor )
    {
        int headerHighet = ((SpinnerNumberModel)HeaderSizeSpinner.getModel()).getNumber().intValue();
        if( headerHighet != fHeaderHight.height )
        {
            fHeaderHight = new Dimension( fHeaderHight.width, headerHighet );
            pack();
        }
        jLabel2.setPreferredSize( new Dimension( fHeaderHight ) );
        jLabel2.setFont( font );
        jLabel2.setForeground( textColor );
        jLabel2.setBackground( bgColor );
        jLabel2.repaint();
    }

    /**
     * Fired by the text attributes panel on any property change. It refreshes the preview with the
     * panel's current font and colour.
     */
    public void
    textPanelPropertyChanged( java.beans.PropertyChangeEvent evt )
    {
        UpdatePreview( fTextAttributesPanel.getTextFont(),
                       fTextAttributesPanel.getTextColor(),
                       fFillChooser.getSelectedColor() );
    }


    /**
     * Fired by the fill popup on any property change. It refreshes the preview with the newly
     * selected fill.
     */
    public void fillColorPropertyChanged(PropertyChangeEvent e)
    {
        UpdatePreview( fTextAttributesPanel.getTextFont(),
                       fTextAttributesPanel.getTextColor(),
                       fFillChooser.getSelectedColor() );
    }

    /**
     * Refreshes the preview one last time, then copies font, text colour, fill and height into
     * fPrefInfo. Only this handler in the class writes to fPrefInfo, so values are stored only
     * through OK.
     */
    public void
    OkButtonActionPerformed(ActionEvent e)
    {
        UpdatePreview( fTextAttributesPanel.getTextFont(),
                       fTextAttributesPanel.getTextColor(),
                       fFillChooser.getSelectedColor() );

        fPrefInfo.fHeaderFont = fTextAttributesPanel.getTextFont();
        fPrefInfo.fHeaderColor = fTextAttributesPanel.getTextColor();
        fPrefInfo.fHeaderBgColor = fFillChooser.getSelectedColor();
        // Read from the spinner model again rather than from fHeaderHight, though UpdatePreview
        // has just synced both to the same value.
        fPrefInfo.fHeaderHighet = ((SpinnerNumberModel)HeaderSizeSpinner.getModel()).getNumber().intValue();
        super.OkButtonActionPerformed(null);
    }
}
