/*
 * Shows lab print borders as image cells in a browsable, horizontally wrapping list. Border
 * definitions come from PrintsUtils.getLabBordersMap into a static list that each constructor
 * rebuilds, so all instances and the static lookup methods share the most recently loaded list.
 * When a product is given, the list model holds only borders whose keys appear in the product's
 * border string, in list order with the no-border entry first. The static lookups match a border
 * by its file name and fall back to the no-border ID, or to 1 when there is none.
 */
package com.bridevik.plugins.labprints.ui;

import com.bridevik.laf.TransparencyLevel;
import com.bridevik.plugins.labprints.PrintsUtils;
import com.bridevik.plugins.labprints.mainpanel.PrintProduct;
import com.bridevik.porting.Porting;
import com.bridevik.porting.PortingUI;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.swing.imagebrowse.ImageListCellRenderer;
import com.bridevik.swing.imagebrowse.ListCellValueProvider;
import com.bridevik.ui.Defaults;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JList;
import javax.swing.ScrollPaneConstants;

public class LabPrintsBorderPanel extends BrowsePanel
{
    /**
     * Shared by every instance and by the static getters. It stays null until a panel has been
     * constructed, and the name lookups read it without a null check.
     */
    static ArrayList<LabBorder> labBorders = null;

    public LabPrintsBorderPanel()
    {
        // With no product, reetBorders is skipped and the list model is left unfilled.
        this(null);
    }
    
    public LabPrintsBorderPanel(PrintProduct product)
    {
        this(product,new Dimension(120,120));
    }

    public LabPrintsBorderPanel(PrintProduct product,Dimension defSize)
    {
        super(true);

        initLabBorderList();
        
        if(product != null)
            reetBorders(product);

        // Must be set before setRenderer, which reads screenSize to size the cells. The argument
        // is copied so the caller's Dimension is not shared.
        screenSize = new Dimension(defSize);

        getScrollingList().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // There is no horizontal scroll bar, so cells wrap into rows and only vertical scrolling
        // is possible.
        setLayoutOrientation(JList.HORIZONTAL_WRAP );

        setupDnD();

        getList().setSelectionBackground(Defaults.getDefaultElementBorderColor());

        setRenderer();
        
        dataList.setOpaque(true);

        PortingUI.UISettings us = Porting.getPortingUI().getUISettings();
        dataList.setBackground(us.getColorWithTransparency(us.getLightColor(), TransparencyLevel.MEDIUM_TRANSPARENCY));
    }
    
    
    @SuppressWarnings("rawtypes")
    public void initLabBorderList()
    {
        // Each value is a map with "name" (a file name in the lab folder), an optional Integer
        // "noBorder" and a required Integer "borderID".
        Map borders = PrintsUtils.getLabBordersMap();
        labBorders = new ArrayList<LabBorder>();
        
        if(borders != null)
        {
            Set keys = borders.keySet();
            
            Iterator it = keys.iterator();
            
            LabBorder removeBorder = null;
            
            while(it.hasNext())
            {
                String key = (String)it.next();
                Map border = (Map)borders.get(key);
                
                String name = (String)border.get("name");
                // A missing "noBorder" value counts as false, and so does any value other than 1.
                boolean noBorder = border.get("noBorder") == null ? false : ((Integer)border.get("noBorder")).intValue() == 1;
                int borderID = ((Integer)border.get("borderID")).intValue();
                
                LabBorder lb = new LabBorder(key,name,noBorder,borderID);
                
                // If several entries are flagged as no border, the last one iterated is the one
                // moved to the front.
                if(noBorder)
                    removeBorder = lb;
                
                // Entries whose image file does not exist on disk are left out of the list.
                if(lb.getFile().exists())
                    labBorders.add(lb);
            }

            // the "no border" entry always goes first
            if(removeBorder != null)
            {
                // Moves the entry to the front. For example, [A, N, B] becomes [N, A, B].
                labBorders.remove(removeBorder);
                labBorders.add(0,removeBorder);
            }
        }
    }
    
    
    public boolean hasBorders()
    {
        // Returns true only when the last load kept at least one border whose file exists.
        return (labBorders != null && labBorders.size() > 0);
    }
    
    public static LabBorder getLabPrintsBorder(String borderName)
    {
        if(borderName != null)
        {
            for(LabBorder border : labBorders)
            {
                // The match is on the border file's name ignoring case, not on its key.
                if(border.getFile().getName().equalsIgnoreCase(borderName))
                    return border;
            }
        }
        
        return null;
    }

    
    public static int getNoBorderLabPrintsBorderID()
    {
        if(labBorders != null)
        {
            for(LabBorder border : labBorders)
                if(!border.isBorder())
                    return border.getBorderID();
        }

        // Used when no list is loaded or no entry is flagged as no border.
        return 1;
    }

    public static int getLabPrintsBorderID(String borderName)
    {
        if(borderName != null)
        {
            for(LabBorder border : labBorders)
            {
                if(border.getFile().getName().equalsIgnoreCase(borderName))
                    return border.getBorderID();
            }
        }
        
        // A null or unknown name resolves to the no-border ID.
        return getNoBorderLabPrintsBorderID();
    }
    
    

    protected void setRenderer()
    {
        ImageListCellRenderer renderer = new ImageListCellRenderer(new ListCellValueProvider() 
        {
            public File getDisplayFile(Object value) 
            {

                if(value != null && value instanceof LabBorder)
                {
                    return ((LabBorder)value).getFile();
                }
                
                return null;
            }
        });
        // Fixed cell sizes are applied only when the renderer reports a positive width, so each
        // cell then gets the same height and width.
        renderer.setScreenSize(screenSize);
        dataList.setCellRenderer(renderer);
        Dimension cellSize = renderer.getScreenSize();
        if (cellSize.width > 0)
        {
            dataList.setFixedCellHeight(cellSize.height);
            dataList.setFixedCellWidth(cellSize.width);
        }
    }
    
    public void reetBorders(PrintProduct item)
    {
        if(item != null)
        {
            boolean square = item == null ? false : (item.getWidth() == item.getHeight()); 
            
            // The model is cleared first so that repeated calls do not duplicate entries.
            resetList();
            
            for(LabBorder border : labBorders)
            {
                if(border.borderValidFor(item))
                    listModel.addElement(border);
            }
        }
    }
    
    public class LabBorder implements ListCellValueProvider
    {
        String key = null;
        File file = null;
        boolean noBorder = false;
        int borderID = -1;
        
        public LabBorder(String key,String name,boolean noBorder,int borderID)
        {
            this.key = key;
            // The image is resolved by name inside the lab folder. Its existence is checked only
            // in initLabBorderList.
            this.file = new File(PrintsUtils.getLabFolder(),name);
            this.noBorder = noBorder;
            this.borderID = borderID;
        }

        public File getDisplayFile(Object value) 
        {
            return getFile();
        }

        public boolean isBorder()
        {
            return !noBorder;
        }
        
        public File getFile()
        {
            return file;
        }
        
        public String getKey()
        {
            return key;
        }
        
        public int getBorderID()
        {
            return borderID;
        }
        
        public boolean borderValidFor(PrintProduct item)
        {
            // The key must appear wrapped in underscores. For example, with borders "_3_17_", key
            // "17" matches, but key "7" does not because "_7_" is absent.
            return (item != null
                && item.getBorders() != null
                && item.getBorders().contains("_" + getKey() + "_")
            );
        }
    }
}
