/*
 * Shows the page layout library as thumbnails wrapped into a narrow, vertically scrolling list,
 * with toolbar buttons that act on the selected layout. loadLayouts remembers the book type's
 * orientation, sets the renderer and cell sizes, fills the list from a PageLayoutDAO and sizes the
 * list height from the item count. The reloadLayouts variants only refill and resize, keeping the
 * renderer from the last loadLayouts. Each button is backed by an action on the
 * LayoutBrowserController, which shares this panel's list, and most of them pass the selected
 * layout to that action in a PageLayoutEvent.
 */
package com.bridevik.photobook.ui;

import com.bridevik.Messages;
import com.bridevik.photobook.command.event.PageLayoutEvent;
import com.bridevik.photobook.dao.PageLayoutDAO;
import com.bridevik.photobook.domain.BookType;
import com.bridevik.photobook.domain.PageLayout;
import com.bridevik.photobook.editor.layout.LayoutBrowserController;
import com.bridevik.photobook.editor.layout.LayoutEditorPage;
import com.bridevik.photobook.ui.common.ThumbnailListCellRenderer;
import com.bridevik.platform.ApplicationSupport;
import com.bridevik.porting.Porting;
import com.bridevik.swing.imagebrowse.BrowsePanel;
import com.bridevik.ui.Defaults;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * A view consisting of the layout library, collapsed into a single column.   
 *
 */
public class BrowseLayoutPanel extends BrowsePanel {

  /**
   * Orientation used by reloadLayouts(); it stays HORIZONTAL until loadLayouts or
   * reloadLayouts(BookType) stores the book type's value.
   */
  private int orientation = SwingConstants.HORIZONTAL;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Represents the size of a layout thumbnail in landscape mode.
	 */
	private Dimension defaultDimension = new Dimension(72, 72);
	
	private LayoutBrowserController controller = null;
	private PageLayout lastSourceLayout = null;
	private MainWindow window = null;

   /**
   * Creates but does not show the view.
   * @param window the main window
   */
	public BrowseLayoutPanel(MainWindow window) {
		super(true);
		
		this.window = window;
		
		// Page layout views.
		getList().setPreferredSize(new Dimension(165, Short.MAX_VALUE));
		getScrollingList().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);		
		setLayoutOrientation(JList.HORIZONTAL_WRAP);		
 
    	// The controller must exist before configToolBar, which reads its actions; it is given the
    	// same list, so its actions work on what this panel shows.
    	controller = new LayoutBrowserController(window);
    	controller.setList(dataList);		
    	configToolBar();
    	setupDnD();
    	getList().setSelectionBackground(Defaults.getDefaultElementBorderColor());
	}

	/**
	 * Fill the browser with layouts selected by book type
	 * @param type the book type
	 */
	public void loadLayouts(BookType type) {
		// Orientation is stored before the list is refilled so that a later reloadLayouts()
		// fetches layouts for the same orientation.
		orientation = type.getOrientation();
	  // Only this entry point rebuilds the renderer and fixed cell sizes; the reload methods rely
	  // on the sizes set here.
	  setupView();
		listModel.clear();		            
		
		PageLayoutDAO pdao = new PageLayoutDAO();
		
		Vector layouts = pdao.retrieveLayouts(type);
		Iterator iter = layouts.iterator();
		  
		while (iter.hasNext()) {
			listModel.addElement(iter.next());			
		}
		
		// Selects the first layout so the toolbar buttons have a selected value straight after
		// loading.
		getList().setSelectedIndex(0);
		// Rows of two, each the calculated thumbnail height plus 12. For example, 9 layouts with a
		// height of 60 give 5 * 72 = 360.
		int height = ((listModel.getSize() + 1) / 2) * (window.getSizeCalculator().calcSizeByWidth(defaultDimension.width).height + 12);
		getList().setPreferredSize(new Dimension(165, height));		
	}
	/**
	 * Refills using the stored orientation rather than a book type; the renderer, cell sizes and
	 * selection are left untouched.
	 */
	public void reloadLayouts() {
		listModel.clear();		            
		
		PageLayoutDAO pdao = new PageLayoutDAO();
		
		Vector layouts = pdao.retrieveLayouts(orientation);
		Iterator iter = layouts.iterator();
		  
		while (iter.hasNext()) {
			listModel.addElement(iter.next());			
		}
		
		// Same two-per-row height rule as in loadLayouts, so the scroll range matches the new item
		// count.
		int height = ((listModel.getSize() + 1) / 2) * (window.getSizeCalculator().calcSizeByWidth(defaultDimension.width).height + 12);
		getList().setPreferredSize(new Dimension(165, height));		
	}
	/**
	 * Updates the stored orientation and refills from the book type, but leaves the cell sizes
	 * from the last loadLayouts and sets no selection.
	 */
	public void reloadLayouts(BookType type) {
		orientation = type.getOrientation();
		listModel.clear();		            
		
		PageLayoutDAO pdao = new PageLayoutDAO();
		
		Vector layouts = pdao.retrieveLayouts(type);
		Iterator iter = layouts.iterator();
		  
		while (iter.hasNext()) {
			listModel.addElement(iter.next());			
		}
		
		int height = ((listModel.getSize() + 1) / 2) * (window.getSizeCalculator().calcSizeByWidth(defaultDimension.width).height + 12);
		getList().setPreferredSize(new Dimension(165, height));		
	}
	
	/**
	 * sets up the view using a custom renderer and configured dimensions.
	 */
	private void setupView() {
	
		ThumbnailListCellRenderer renderer = new ThumbnailListCellRenderer();
		Dimension dimension = window.getSizeCalculator().calcSizeByWidth(defaultDimension.width);				
		// Each cell is the calculated thumbnail size plus 8 pixels of padding; if calcSizeByWidth
		// returned 72 by 54, cells would be 80 by 62.
		getList().setFixedCellHeight(dimension.height + 8);  
		getList().setFixedCellWidth(dimension.width + 8);    		
    
		renderer.setDimension(dimension);		
		setRenderer(renderer);
	}
	
	/**
	 * adds buttons to the toolbar
	 */
	private void  configToolBar() {
      JButton edit = makeButton(controller.edit, "edit_menu.png", "layout_edit_dis.png", Messages.getString("LAYOUT_EDIT"));
      // On a click this listener runs the button's own action again, this time with a
      // PageLayoutEvent carrying the selected layout and a new LayoutEditorPage for the window.
      // The action also gets the button's plain ActionEvent, because setAction registers it as a
      // listener.
      edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {        
            	PageLayout layout = (PageLayout) getList().getSelectedValue();
                PageLayoutEvent event = new PageLayoutEvent(new LayoutEditorPage(window), layout);           
                edit.getAction().actionPerformed(event); 
            }
          }
        );      
      getToolBar().add(edit);

      JButton editCopy = makeButton(controller.editCopy, "layout_edit_copy.png", "layout_edit_copy_dis.png", Messages.getString("LAYOUT_EDIT_COPY"));
      editCopy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { 
            	PageLayout layout = (PageLayout) getList().getSelectedValue();
                PageLayoutEvent event = new PageLayoutEvent(new LayoutEditorPage(window), layout);           
                editCopy.getAction().actionPerformed(event); 
            }
          }
        );      
      getToolBar().add(editCopy);

      JButton delete = makeButton(controller.delete, "layout_delete.png", "layout_delete_dis.png", Messages.getString("LAYOUT_DELETE"));
      delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {       
                // The index and layout are read before the entry is removed, so the event still
                // carries the layout that was selected.
                int idx = getList().getSelectedIndex();                
                PageLayout layout = (PageLayout) getList().getSelectedValue();
                // The list entry is dropped before the delete action runs.
                getData().remove(idx);
                PageLayoutEvent event = new PageLayoutEvent(new LayoutEditorPage(window), layout);           
                delete.getAction().actionPerformed(event);
            }
          }
        );
      getToolBar().add(delete);

      // Save gets no extra listener, so its action receives only the button's own ActionEvent.
      JButton save = makeButton(controller.save, "save.png", "save_dis.png", Messages.getString("LAYOUT_SAVE"));
      getToolBar().add(save);
      // Called once all four buttons are added, so the toolbar appears complete.
      showToolBar();
	}
 
	private JButton makeButton(Action action, String iconName, String disabledIconName, String tooltip) {
	  JButton button = new JButton();
	  // setAction copies the action's text and icon onto the button, so the icon, disabled icon
	  // and empty text are set after it to override those values.
	  button.setAction(action);
	  button.setIcon(new ImageIcon(new File(ApplicationSupport.getResourceFolder(), iconName).getAbsolutePath()));
       // A null disabled icon name leaves the disabled look to Swing's default.
       if (disabledIconName != null){
           File disFile = new File(ApplicationSupport.getResourceFolder(), disabledIconName);
           button.setDisabledIcon(new ImageIcon(disFile.getAbsolutePath()));
       }
	  button.setMargin(new Insets(1,2,1,2));
	  button.setText("");
	  button.setToolTipText(tooltip);
	  Porting.getPorting().setToolbarButtonsRollOver(button);

	  return button;
	}  
	
    /* (non-Javadoc)
     * @see com.bridevik.swing.imagebrowse.BrowsePanel#thisMouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void thisMouseClicked(MouseEvent e) {
        // Lets the base panel handle the click first, then writes the selected layout's name to
        // standard output when something is selected.
        super.thisMouseClicked(e);
        Object obj = getList().getSelectedValue();
        if(obj !=null){
            System.out.println( ((PageLayout)obj).getName());
        }
        
    }    

	/**
	 * @return the controller
	 */
    public LayoutBrowserController getController() {
      return controller;
    }

    /**
     * @param controller new browser controller
     */
    public void setController(LayoutBrowserController controller) {
      this.controller = controller;
    }

        public PageLayout getLastSourceLayout() {
          return lastSourceLayout;
        }

        /**
         * Only stored here for callers; nothing in this class reads it.
         */
        public void setLastSourceLayout(PageLayout lastSourceLayout) {
          this.lastSourceLayout = lastSourceLayout;
        }            
}
