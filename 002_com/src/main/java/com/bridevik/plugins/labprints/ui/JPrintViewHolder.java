/*
 * Wraps one print order item's image in a slide panel and overlays a delete button at the top
 * right and a quantity spinner at the bottom right. The overlay controls report to listeners only
 * through property change events: "deleteorderitem" when delete is clicked, and
 * "orderitemqtychanged" carrying the new number when the quantity changes. The panel uses a null
 * layout, so the child positions are recomputed by placeControls on construction and on every
 * setBounds call.
 */
package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.porting.Porting;
import com.bridevik.swing.multifilechooser.JSlidePanel;
import com.bridevik.utils.BridevikUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JPrintViewHolder extends JSlidePanel
{
    private static final long serialVersionUID = 1L;

    JButton deleteButton;
    JSpinner quantitySpinner;
    TransparentBackground spinnerHolder = new TransparentBackground();

    Dimension spinnerDimension = new Dimension(45,14);
    
    public JPrintViewHolder(JComponent image,int qty)
    {
        super(image,false);
        
        // With a null layout Swing positions nothing, which is why setBounds is overridden to call
        // placeControls.
        setLayout(null);
        
        ImageIcon rotate = new ImageIcon(new File(BridevikUtils.getResourceDir(),"rotateFrame.png").getAbsolutePath());
        ImageIcon del = new ImageIcon(new File(BridevikUtils.getResourceDir(),"cross.png").getAbsolutePath());
        
        // Old value 0 and new value 1 differ, so firePropertyChange always delivers the delete
        // event.
        deleteButton = JFactory.newJButton(del, del, "", new Dimension(12,12), new ActionListener() { public void actionPerformed(ActionEvent e) { firePropertyChange("deleteorderitem",0,1); } });

        add(deleteButton);

        // The quantity runs from 1 to 999 in steps of 1. A qty outside that range makes
        // SpinnerNumberModel throw IllegalArgumentException.
        quantitySpinner = new JSpinner(new SpinnerNumberModel(qty, 1, 999, 1))
        {
            @Override
            public void paint(Graphics g) 
            {
                Graphics2D g2d = (Graphics2D) g;
                Color s1 = Color.red;
                Color e = Color.green;
                GradientPaint gradient = new GradientPaint(10, 10, s1, 30, 30, e, true);
                g2d.setPaint(gradient);
                g2d.drawRect(100, 100, 200, 120);

                Color s2 = Color.yellow;
                Color e1 = Color.pink;
                GradientPaint gradient1 = new GradientPaint(10, 10, s2, 30, 30, e1, true);
                g2d.setPaint(gradient1);
                g2d.fillRect(99, 99, 199, 119);

                super.paint(g);
            }
        };
        Font spinnerFont = quantitySpinner.getFont();
        // Keeps the spinner's font name and style but sets the size to 10 points.
        quantitySpinner.setFont(new Font(spinnerFont.getFontName(),spinnerFont.getStyle(),10));
        
        // The spinner's minimum is 1, so the new value never equals the old value 0 and every
        // change is delivered.
        quantitySpinner.addChangeListener(new ChangeListener(){public void stateChanged(ChangeEvent e){firePropertyChange("orderitemqtychanged",new Integer(0),((SpinnerNumberModel)quantitySpinner.getModel()).getNumber());}});

        // The holder is pinned to 45x14 through all four size properties, so layout managers
        // cannot resize it.
        spinnerHolder.setSize(spinnerDimension);
        spinnerHolder.setPreferredSize(spinnerDimension);
        spinnerHolder.setMaximumSize(spinnerDimension);
        spinnerHolder.setMinimumSize(spinnerDimension);
        
        spinnerHolder.add(quantitySpinner);
        
        add(spinnerHolder);

        // At construction the panel's size may still be zero. The final positions come from the
        // setBounds call that follows.
        placeControls();
    }
    
    public void setBounds(int x,int y,int width, int height)
    {
        super.setBounds(x, y, width, height);
        
        // Both children are repositioned against the new size after every bounds change.
        placeControls();
    }

    private void placeControls()
    {
        //place the delete button at the top right and the quantity spinner at the bottom right.

        Dimension size = getSize();
        
        // For example, with a panel 100 wide and a 12-wide button, the button lands at x = 100 -
        // 12 - 5 = 83, y = 3.
        deleteButton.setLocation(size.width - deleteButton.getSize().width - 5, 3);
        
        // Size, bold font and colours are reapplied on every placement, so the spinner's size is
        // known before it is used below.
        quantitySpinner.setSize(spinnerDimension);
        quantitySpinner.setFont(new Font(quantitySpinner.getFont().getFontName(),Font.BOLD,quantitySpinner.getFont().getSize()));        
        quantitySpinner.setForeground(Porting.getPortingUI().getUISettings().getDarkColor());
        quantitySpinner.setOpaque(true);
        quantitySpinner.setBackground(Porting.getPortingUI().getUISettings().getMidColor());
        
        Dimension spinnerSize = quantitySpinner.getSize();
        // For example, with a 100x80 panel and a 45x14 spinner, the holder goes to x = 100 - 45 -
        // 18 = 37, y = 80 - 14 - 3 = 63.
        spinnerHolder.setLocation(size.width - spinnerSize.width - 18, size.height - spinnerSize.height - 3);
    }
}
