/*
 * Shows a vertical, single-selection list of page thumbnails and maps list positions to page
 * values supplied by the caller. insertPages must run before any other accessor: it stores the
 * parallel labels and values arrays and builds the JList, whose renderer returns the stored
 * JLabels themselves. Icons and names are changed in place on those labels. Selection changes are
 * reported as a PageListPanelSelectionChanged property change that carries the old and new values,
 * not indices.
 */
package com.bridevik.calendar.main;

import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.imaging.ImageUtils2;
import com.bridevik.porting.Porting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPageListPanel extends JPanel 
{    
    public static final int kPageIconSize = 72;
	public static final Dimension kMinimumSize = new Dimension(64, 64);        
        
    /**
     * Parallel to fValues by list position: row i shows fLabelInfo[i] and stands for fValues[i],
     * so both arrays need the same length.
     */
    JLabel[]         fLabelInfo = null;
    int[] fValues     = null;
    JList            fPageList;
    /**
     * Last selected index, used to report the old value; -99 until insertPages sets it.
     */
    int              fOldSelection = -99;
    
    public JPageListPanel ()
    {
        this.setMinimumSize(kMinimumSize);
        
        this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        
		this.setLayout(new BorderLayout());
    }
    
    /**
     * A blank white page 72 px wide whose height keeps the ratio's aspect, multiplying before
     * dividing: a ratio of 100x130 gives 72*130/100 = 93 px. ratio.width must not be zero.
     */
    public static ImageIcon getEmptyPageImage (Dimension ratio)
    {
        int w = kPageIconSize;
        int h = kPageIconSize * ratio.height / ratio.width;
        
        BufferedImage bi = new BufferedImage (w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D big = bi.createGraphics();
        big.setBackground(Color.white);
        big.fillRect(0, 0, w, h);
        big.setColor(Color.black);
        // The outline is drawn at w-1 and h-1 so the right and bottom edges fall inside the image.
        big.drawRect(0, 0, w-1, h-1);                        
        return new ImageIcon(bi);        
    }
    
    public void insertPages (JLabel[] labels, int[] values)
    {
        fLabelInfo = labels;
        fValues = values;
        
        // Removes the previous scroll pane so repeated calls replace the list rather than adding a
        // second one.
        removeAll();
        fPageList = JFactory.newJList(labels);
        fPageList.setBackground(this.getBackground());
        
        fPageList.addListSelectionListener (new ListSelectionListener ()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    listSelectionChanged(e);
                }
            });
        fPageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        fPageList.setLayoutOrientation(JList.VERTICAL); // JList.HORIZONTAL | JList.VERTICAL_WRAP | VERTICAL
        fPageList.setFixedCellHeight(98);
        fPageList.setCellRenderer(new ListCellRenderer()
            {
                public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
                {                                                
                    // The list's values are the labels passed to insertPages, so the cast holds
                    // and each row paints with its own label object.
                    JLabel result = (JLabel)value;
        	        // the list holds the labels themselves, so each one renders itself
                    
                    Porting.getPorting().reconfigureFont((JLabel)value);
                    
                    result.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
                    result.setEnabled(list.isEnabled());
                    result.setFont(list.getFont());
                    // Opacity is needed for the selection background to show.
                    result.setOpaque(true);
                    Porting.getPorting().reconfigureFont((JLabel)value);
                    
                    return result;                        
                }
            });
        JScrollPane scrollingList = new JScrollPane(fPageList);
        add(scrollingList, BorderLayout.CENTER);           
        
        // A newly built list has no selection, so this stores -1.
        fOldSelection = fPageList.getSelectedIndex();
    }
    
    public int ellemntCount ()
    {
        return fLabelInfo.length;
    }
                
    /**
     * Linear search for the first position holding value; returns -1 if it is absent.
     */
    public int getIndex (int value)
    {        
        for (int i=0; i<fValues.length; i++)
        {
            if (fValues[i] == value)
                return i;
        }
        return -1;
    }
    
    public int getValue(int index) 
    {
        // Clamps the index, so -1 (no selection) returns the first value and a too-large index
        // returns the last; with an empty array index 0 is still read and throws.
        return fValues[Math.max(0, Math.min(index, fValues.length-1))];
    }

    public int getValue()
    {
        return getValue(fPageList.getSelectedIndex());
    }
    
    public void setValue(int index)
    {
        fOldSelection = fPageList.getSelectedIndex();
        
        fPageList.setSelectedIndex(index+1);
        fPageList.ensureIndexIsVisible(index);
    }

    public void setName(int index, String text)
    {        
        fLabelInfo[index].setText(text);
    }

    public void setImage (BufferedImage image, int index)
    {
        setImage(index, new ImageIcon(image));
    }
    
    public BufferedImage getImage (int index)
    {
        BufferedImage result = null;
        Icon icon = fLabelInfo[index].getIcon();
        
        if (icon instanceof ImageIcon)
        {
            Image image = ((ImageIcon)icon).getImage();
            // Returns null when the label's icon is not an ImageIcon, for example an Icon passed
            // to setImage(int, Icon).
            result = ImageUtils2.createBufferedImage(image);
        }
        
        return result;
    }
    
    public void setImage(final int index, Icon icon)
    {
        fLabelInfo[index].setIcon(icon);
        fPageList.validate();
        // The repaint is queued on the event thread to run after pending events.
        SwingUtilities.invokeLater (new Runnable() // repaint once the current event is done
            {
                public void run () { fPageList.repaint(); }
            });
    }
        
    public void listSelectionChanged(ListSelectionEvent e)
    {        
        // Maps the previous selected index to its value, or -999 when nothing was selected.
        int oldV =  fOldSelection < 0 ? -999 : fValues[fOldSelection];
        // Same mapping for the new selection: moving from row 0 to row 2 with values {10, 20, 30}
        // fires 10 as old and 30 as new.
        int newV =  fPageList.getSelectedIndex() < 0 ? -999 : fValues[fPageList.getSelectedIndex()];
        
        fOldSelection = fPageList.getSelectedIndex();
        
        // firePropertyChange sends nothing when old and new are equal, so reselecting the same
        // page fires no event.
        firePropertyChange("PageListPanelSelectionChanged", oldV, newV);
    }

}
