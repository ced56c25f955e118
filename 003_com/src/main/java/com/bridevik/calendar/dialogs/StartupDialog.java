/*
 * Builds and runs a modal start-up chooser whose answer is one of the private action codes. Each
 * button carries its code as its action command; ButtonListener parses it back into result and
 * disposes the dialog, while closing the window sets UNDEFINED instead. showStartupDialog wraps
 * construction, the modal show and getResult in one call. The calendar and card buttons appear
 * only when CalTemplate and CardInfo report support, and the pricing button only when a pricing
 * URL is configured; fast track, open and quit are always added.
 */
package com.bridevik.calendar.dialogs;

import com.dordefen.shared.swing.MyJDialog;
import com.bridevik.calendar.Messages;
import com.bridevik.calendar.cards.CardInfo;
import com.bridevik.calendar.misc.UIItems;
import com.bridevik.calendar.template.CalTemplate;
import com.bridevik.framework.utils.PrivateLabelManager;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class StartupDialog
{
    /**
     * Result when the window is closed with the close box rather than a button.
     */
    private final static int UNDEFINED = -1;
    
    private final static int NEW_CALENDAR = 1;
    private final static int NEW_CARD     = 2;
    private final static int OPEN_FILE    = 0;
    private final static int WIZARD       = 3;
    private final static int CANCEL       = 4;

    /**
     * Starts as OPEN_FILE and is overwritten by a button press or the close box.
     */
    private int result = OPEN_FILE;
    
    private JFrame  parent;
    private MyJDialog dialog;
    
    public StartupDialog(JFrame frame)
    {
        parent = frame;
        configDialog();
    }
    
    public final static int showStartupDialog (JFrame frame)
    {
        StartupDialog dialog = new StartupDialog(frame);
        // For a modal dialog show blocks until the dialog is hidden, so getResult reads the final
        // choice.
        dialog.show();
        return dialog.getResult();
    }
    
    public void show ()
    {
        dialog.show();
    }
    
    public int getResult ()
    {
        return result;
    }
        
    private void configDialog()
    {
        // Go get a dialog from the factory method.
        dialog = MyJDialog.factoryMethod (parent);
        dialog.setModal(true);
        dialog.setResizable(false);

        // This decoration style only has an effect when the look and feel supplies the window
        // decorations.
        dialog.getRootPane().setWindowDecorationStyle (JRootPane.QUESTION_DIALOG);  
        dialog.setTitle(Messages.getString("Application.OPEN_TITLE")); //$NON-NLS-1$

        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());        
        // The string "Center" is the same constraint as BorderLayout.CENTER.
        contentPane.add("Center", makeContents());        

        // A window listener, just catches the close box and leaves the result undefined.
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent winEvt) 
            {
                // The close box does not go through ButtonListener, so this is the only path that
                // yields UNDEFINED.
                result = UNDEFINED;
            }
        });
        
        // Packs before centering so centerOnParent works with the final size.
        dialog.pack();
        dialog.centerOnParent();
    }
    
    /**
     * Makes a flat button with its label under the icon, bold text two points larger than the
     * default, and an icon that changes on hover. The icons are image files in
     * UIItems.getResourceDir. The action code is stored as a decimal string so ButtonListener can
     * parse it back.
     */
    private JButton getButton (String text, String desc, String icon, String rollOverIcon, int action)
    {        
        JButton button = new JButton();
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setText(text);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setForeground(new Color(22, 80, 122));
        
        button.setFont(button.getFont().deriveFont(Font.BOLD, button.getFont().getSize2D() + 2));     
        
        button.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), icon).getAbsolutePath()));
        button.setRolloverIcon(new ImageIcon(new File(UIItems.getResourceDir(), rollOverIcon).getAbsolutePath()));
        button.setRolloverEnabled(true);
        button.setActionCommand(String.valueOf(action));
        button.addActionListener(new ButtonListener());
        // The very large maximum size lets BoxLayout stretch the buttons across the row.
        button.setMaximumSize(new Dimension(32767, 32767));
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        return button;
    }
    
    private JPanel makeContents ()
    {
        // The root paints its own two-tone background, which is why center is made non-opaque
        // while bottom is an opaque white bar.
        JPanel root = new StartupDialogBackground();
        root.setLayout(new BorderLayout());
        
        JPanel center = new JPanel();
        center.setOpaque(false);
        center.setLayout(new BoxLayout(center, BoxLayout.X_AXIS));
        
        JPanel bottom = new JPanel();
        bottom.setOpaque(true);
        bottom.setBackground(Color.WHITE);
        bottom.setLayout(new BorderLayout());
        bottom.setBorder(new EmptyBorder(8, 0, 8, 20));
        
        root.add(center, BorderLayout.CENTER);
        root.add(bottom, BorderLayout.SOUTH);
        
        JButton button = null;
        
        // The buttons are added left to right: calendar, card, fast track, open.
        if (CalTemplate.supportsCalendars())
        {
            button = getButton (Messages.getString("Application.NEW_CAL"), 
                                        Messages.getString("Application.NEW_TEXT"), "new_calendar.png", "new_calendar_rollover.png", NEW_CALENDAR);
            center.add(button);
        }
        if (CardInfo.supportsCards())
        {
            // cards button        
            button = getButton (Messages.getString("Application.NEW_CARD"), 
                            Messages.getString("Application.NEW_CARD_TEXT"), "new_card.png", "new_card_rollover.png", NEW_CARD);
            center.add(button);
        }
        // wizard button        
        button = getButton (Messages.getString("Application.FastTrack"), 
                            Messages.getString("Application.FastTrack_TEXT"), "fast_track.png", "fast_track_rollover.png", WIZARD);
        center.add(button);
        // open button        
        button = getButton (Messages.getString("Application.OPEN_SAVED"), 
                            Messages.getString("Application.OPEN_TEXT"), "open_saved.png", "open_saved_rollover.png", OPEN_FILE);
        center.add(button);
        
        // Quit Button
        button = new JButton();
        button.setText(Messages.getString("Application.QUIT")); //$NON-NLS-1$
        button.setActionCommand(String.valueOf(CANCEL));
        button.addActionListener(new ButtonListener());
        button.setAlignmentX(Component.CENTER_ALIGNMENT);
        // Quit uses the same listener with CANCEL, so it closes the dialog with code 4 rather than
        // UNDEFINED.
        bottom.add(button, BorderLayout.EAST);
        
        // no pricing button without a pricing URL
        String pricingURL = PrivateLabelManager.getPricingInformationURL();
        // Without a URL the west side of the bottom bar stays empty.
        if (pricingURL != null) { 
        
            // pricing information button        
            button = new JButton(new AbstractAction() {
                
                /* (non-Javadoc)
                 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
                 */
                public void actionPerformed(ActionEvent e) {
                    // Opens the page without closing the dialog or changing result.
                    Porting.getPorting().openURL(pricingURL);
                }});
            button.setText(Messages.getString("PRICE_INFO")); //$NON-NLS-1$
            button.setIcon(new ImageIcon(new File(UIItems.getResourceDir(), "help.png").getAbsolutePath()));
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            
            bottom.add(button, BorderLayout.WEST);
        }
        
        return root;
    }
    
    class ButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Every action command routed here comes from String.valueOf of an int code, so
            // parsing gives that code back.
            result = Integer.parseInt(e.getActionCommand());
            dialog.setVisible(false);
            // Hiding the dialog ends the modal show, which lets showStartupDialog read result.
            dialog.dispose();
        }
    }
    
    @SuppressWarnings("serial")
	class StartupDialogBackground extends JPanel
    {
        private final Color topColor    = new Color(234, 234, 234);
        private final Color bottomColor = new Color(246, 246, 246);
       
        public StartupDialogBackground ()
        {
        }
        
        /* (non-Javadoc)
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        public void paintComponent (Graphics g)
        {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D)g;
            Color oldColor = g2.getColor();
            
            g2.setColor(topColor);
            // The top band is a third of the height plus 18 px; for a 300 px panel that is 118 px,
            // and the lighter colour begins at y = 118.
            g2.fill (new Rectangle2D.Double (0, 0, getWidth(), getHeight()/3+18));
            g2.setColor(bottomColor);            
            g2.fill (new Rectangle2D.Double (0, getHeight()/3+18, getWidth(), (getHeight()/3)*2));
            
            g2.setColor(oldColor);            
        }
        
    }
}
