/*
 * Renders each ProjectItem in a JList as a freshly built panel: a thumbnail in the centre with the
 * item's name, plus its date in maximized view, underneath. getListCellRendererComponent records
 * the list, builds a ProjectItemPanel and wraps it in 2-pixel insets. It adds a rounded
 * ProjectItemBorder when the cell is selected or, with mouse-over feedback on, is the list's
 * hovered cell. A thumbnail already in memory is shown in a label; otherwise an AsynchImageView
 * loads the thumbnail file and repaints the recorded list as it reports progress. viewType picks
 * the thumbnail area size and whether the date row appears.
 */
package com.bridevik.mpc.ui.common;

import com.dordefen.shared.image.LoaderNotifier;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.porting.Porting;
import com.bridevik.spi.ProjectItem;
import com.bridevik.swing.AsynchImageView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class DefaultProjectItemListCellRenderer implements ListCellRenderer {
	
	/**
	 * View types for setViewType; any value other than MAXIMIZED_VIEW behaves as minimized.
	 */
	public final static int MINIMIZED_VIEW = 0;
	public final static int MAXIMIZED_VIEW = 1;
	
	private int viewType = MAXIMIZED_VIEW;
	private boolean showMouseOverFeedback = false;
	/**
	 * List of the cell being rendered; set before each render so the image loader knows which list
	 * to repaint.
	 */
	private JList renderingList;

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
    	
    	// Non-ProjectItem values are rejected with a RuntimeException rather than rendered as
    	// text.
    	if (!(value instanceof ProjectItem)) {
    		throw new RuntimeException("ProjectItemList can render only instances of ProjectTOCItem.");
    	}
    	
    	ProjectItem item = (ProjectItem) value;
    	    	
    	// A new panel is built for every call, so no state carries over from one cell to the next.
    	ProjectItemPanel pip = new ProjectItemPanel();
    	// Must be assigned before render, which copies it into the loader callback.
    	renderingList = list;
    	pip.render(item);

    	JComponent result = 
    		SwingTools.wrapWithInset(pip, 2);

    	// The outer 2-pixel inset is added in both branches and the border has zero insets, so
    	// selected, hovered and plain cells all end up the same size.
    	if (isSelected || showMouseOverFeddback(list, index)) {
    	    result = SwingTools.wrapWithBorder(result, new ProjectItemBorder());
    	}
    	result = SwingTools.wrapWithInset(result, 2);
    	
        return result;
    }
    
    /**
     * True only when feedback is enabled, the list is a ProjectItemList and its tracked hover
     * index equals this cell's index; that index is -1 when nothing is hovered, so no cell matches
     * then.
     */
    private boolean showMouseOverFeddback(JList list, int index) {
    	return isShowMouseOverFeedback() && (list instanceof ProjectItemList) 
    			&& (((ProjectItemList)list).getCurentMouseOverCell() == index);
    }
    
    private boolean isMaximalView() {
    	return viewType == MAXIMIZED_VIEW;
    }
    
    /**
     * Size given to the asynchronous image area when no in-memory thumbnail exists: 144 by 144 in
     * maximized view, 72 by 72 in minimized.
     */
    public Dimension getDefaultSize() {
    	return isMaximalView() ? new Dimension(144, 144) : new Dimension(72, 72);
    }
        
    class ProjectItemPanel extends JPanel {
    	
    	/**
    	 * Name and date labels use the project panel's mouse-over color.
    	 */
    	private Color textColor = 
    			Porting.getPortingUI().getProjectPanelSettings().getMOColor();
    	    	
        ProjectItemPanel() {
            setLayout(new BorderLayout(4, 4));
            setOpaque(false);
        }
        
        void render(ProjectItem item) {

        	JPanel lp = null;
        	final JPanel imagePanel = new JPanel();
        	BufferedImage tnImage = item.getThumbnailImage();
        	// Captured into a final local so the anonymous notifier repaints the list this cell
        	// was rendered for, even after renderingList is reassigned by a later call.
        	final JList owner = renderingList;
        	AsynchImageView image = new AsynchImageView(new LoaderNotifier() {
				public void setBusy(boolean isBusy) {
				}
				// Repaints the list whenever the loader reports progress, so the image
				// appears once it arrives.
				public void updateImage(int status, String msg, File file) {
					if (owner != null) {
						owner.repaint();
					}
				}
        	});
       	
        	// An in-memory thumbnail is shown directly in a label inside a vertical box; the
        	// loader created above is then not added to the panel.
        	if(tnImage != null) {
            	ImageIcon ii = null;
            	JLabel il = null;
            	ii = new ImageIcon();
            	ii.setImage(tnImage);
            	if(ii != null) {
            	    lp = new JPanel();
        		lp.setLayout(new BoxLayout(lp, BoxLayout.PAGE_AXIS));
               	    lp.setOpaque(false);
               	    il = new JLabel(ii);
            	    il.setAlignmentX(Component.RIGHT_ALIGNMENT);
            	    il.setAlignmentY(Component.RIGHT_ALIGNMENT);
            	    lp.add(il);
               	}
               	
        	}else {
        		// Without an in-memory image, the thumbnail file is loaded asynchronously and
        		// aligned to the bottom right of a fixed-size area from getDefaultSize.
        		imagePanel.setLayout(new BorderLayout());
        		imagePanel.setPreferredSize(getDefaultSize());
            	imagePanel.setOpaque(false);
            	image.setFile(item.getThumbnail());
            	image.setHorizonthalJust(SwingConstants.RIGHT);
            	image.setVerticalJust(SwingConstants.BOTTOM);
            	image.setOpaque(true);
            	imagePanel.add(image, BorderLayout.CENTER);
            }
        	// Exactly one image holder goes in the centre: lp when it was built, otherwise
        	// imagePanel.
        	add(lp != null ? lp : imagePanel, BorderLayout.CENTER);
            
            JPanel lPanel = new JPanel();
            lPanel.setLayout(new BoxLayout(lPanel, BoxLayout.PAGE_AXIS));
            lPanel.setOpaque(false);
            JLabel text = JFactory.newJLabel(item.getName());
            text.setForeground(textColor);
            text.setAlignmentX(Component.RIGHT_ALIGNMENT);
            lPanel.add(text);
            
            // The date row appears only in maximized view, so minimized cells show the name alone.
            if (isMaximalView()) {
                JLabel datetext = JFactory.newJLabel(item.getDate());
                datetext.setForeground(textColor);
                datetext.setAlignmentX(Component.RIGHT_ALIGNMENT);
                lPanel.add(datetext);
            }
            
        	add(lPanel, BorderLayout.SOUTH);
        }
    }
    
    /**
     * Draws a rounded outline in the UI dark color without taking any space.
     */
    class ProjectItemBorder implements Border {
        public ProjectItemBorder() {
        }
        
        public Insets getBorderInsets(Component c) {
            return new Insets(0, 0, 0, 0);
        }
        
        public boolean isBorderOpaque() {
            return false;
        }
        
        public void paintBorder(Component c, Graphics g, int x, int y, int width,
                int height) {
            g.setColor(Porting.getPortingUI().getUISettings().getDarkColor());
            // Width and height are reduced by 1 so the right and bottom edges fall inside the
            // component; corners use an 8-pixel arc.
            g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
        }

    }

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public boolean isShowMouseOverFeedback() {
		return showMouseOverFeedback;
	}

	/**
	 * Defaults to false; when on, the cell under the mouse in a ProjectItemList gets the same
	 * border as a selected cell.
	 */
	public void setShowMouseOverFeedback(boolean showMouseOverFeedback) {
		this.showMouseOverFeedback = showMouseOverFeedback;
	}

}
