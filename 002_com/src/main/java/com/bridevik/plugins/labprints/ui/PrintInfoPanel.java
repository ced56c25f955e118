/*
 * Shows a one-line summary of the current print selection in a left-aligned flow row. Each call to
 * the public setPrintInfo clears the panel and rebuilds it: one print gets three labels, filled
 * from a PrintInfoStruct built from that print and split by vertical separators; several prints
 * get a multi-selection label; an empty list gets an empty-order label. The three labels and their
 * message formats are created once in the constructor and reused on every rebuild.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.Messages;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class PrintInfoPanel extends JPanel
{
    private JLabel fileName = null;

    private JLabel date = null;

    private JLabel resolution = null;
    
    private String fileNameFormat = null;
    
    private String fileDateFormat = null;
    
    private String resolutionFormat = null;

    public PrintInfoPanel()
    {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        fileNameFormat = Messages.getString("LABRINTS_PRINT_INFO_1");
        fileDateFormat = Messages.getString("LABRINTS_PRINT_INFO_2");
        resolutionFormat = Messages.getString("LABRINTS_PRINT_INFO_3");

        fileName = new JLabel();
        date = new JLabel();
        resolution = new JLabel();
    }
    
    
    public void setPrintInfo(List<PrintControl> prints)
    {
        // Needed because each call adds components again; without it, labels and separators from
        // earlier selections would pile up.
        removeAll();
        if (!prints.isEmpty())
        {
            if (prints.size() > 1)
            {
                add(getMultiSelectionLabel());
            }
            else
            {
                PrintControl print = prints.get(0);
                // Re-adds the same three label instances, so only their text changes between
                // single selections.
                layoutComponents();
                setPrintInfo(new PrintInfoStruct(print));
            }
        }
        else
        {
            add(getEmptyOrderLabel());
        }
        revalidate();
        repaint();
    }

    
    
    private void setPrintInfo(PrintInfoStruct info)
    {
        // Each format string from Messages is filled with the struct's value as argument 0.
        fileName.setText(MessageFormat.format(fileNameFormat, info.getFileName()));
        date.setText(MessageFormat.format(fileDateFormat, info.getDate()));
        resolution.setText(MessageFormat.format(resolutionFormat, info.getResolution()));
    }
    
    
    private void layoutComponents()
    {
        // The separator height follows the panel's current height, which is 0 if the panel has not
        // been laid out yet.
        Dimension sepDim = new Dimension(4, getSize().height);
        JToolBar.Separator sep = new JToolBar.Separator(sepDim);
        sep.setOrientation(JToolBar.VERTICAL);
        
        add(fileName);
        add(sep);
        add(date);
        
        sep = new JToolBar.Separator(sepDim);
        sep.setOrientation(JToolBar.VERTICAL);
        add(sep);
        add(resolution);
    }
    
    
    private JLabel getMultiSelectionLabel()
    {
        return new JLabel(Messages.getString("LABRINTS_PRINT_INFO_4"));
    }
    
    private JLabel getEmptyOrderLabel()
    {
        return new JLabel(Messages.getString("LABRINTS_PRINT_INFO_5"));
    }
}
