package com.bridevik.calendar.main;

import com.dordefen.shared.swing.safe.SafeJPanel;
import com.bridevik.framework.menus.ButtonBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 * Tool bar area that shows one control set at a time, chosen by an integer type. It falls back to
 * the default set for unknown types.
 */
public class JControlsPanel extends SafeJPanel
{
    /**
     * Maps a boxed Integer type to its control set.
     */
    Hashtable        fMap;
    
    JComponent fCurrent = null;
    JComponent fDefault = null;
    
    public JControlsPanel()
    {
        fMap = new Hashtable (10);
        this.setLayout(new FlowLayout (FlowLayout.LEFT, 1, 1));
    }    

    public void setDefault(JComponent controls)
    {
        fDefault = controls;
        fCurrent = fDefault;
        add(fCurrent);
    }
    
    public void addControls(int type, JComponent controls)
    {
        fMap.put(new Integer(type), controls);
        // this is the size of the control panel in the tool bar.
                
        controls.validate();
        
        Dimension d = controls.getPreferredSize();
        Dimension cd = this.getPreferredSize();
        // Grows to the largest set registered so far plus 3 px each way. For example, controls of
        // 120x30 against a current 100x34 give 123x34, so switching sets does not resize the bar.
        Dimension ncd = new Dimension (Math.max(d.width+3, cd.width), Math.max(d.height+3, cd.height));
        
        this.setMinimumSize(ncd);
        this.setPreferredSize(ncd);
        
        this.setBorder(new ButtonBorder (Color.LIGHT_GRAY));
    }
    
    public void setActiveControls(int type)
    {
        // Removed first, so the panel never holds more than one set.
        if (fCurrent != null)
        {
            this.remove(fCurrent);
        }
        
        Object c = fMap.get(new Integer (type));
        
        if (c != null)
        {
            fCurrent = (JComponent)c;
            add(fCurrent);
        } else if (fDefault != null)
        {
            fCurrent = fDefault;
            add(fCurrent);
        }
        
        this.revalidate();
        this.repaint();
    }
}
