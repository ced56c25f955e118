/*
 * Shows a gallery's categories as a single-selection list of stacked slide thumbnails and lets
 * files be dropped onto a category. Selection changes are reported as the kNodeSelection property
 * change. During a drag, the list selection follows the pointer while those notifications are held
 * back, and the earlier selection is saved so it can be restored afterwards. Dropped files are
 * added to the category under the pointer and, for a move, removed from the saved category, then
 * "markforsave" is fired. A drop made with the right or middle button lets the user choose copy or
 * move from a popup menu.
 */
package com.bridevik.plugins.webgalleries.ui;

import com.dordefen.shared.swing.GridLayout2;
import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.dordefen.shared.util.Debug;
import com.bridevik.Messages;
import com.bridevik.plugins.webgalleries.galleryInfo.Gallery;
import com.bridevik.plugins.webgalleries.galleryInfo.GalleryCategory;
import com.bridevik.porting.Porting;
import com.bridevik.swing.imagelist.ImagePanel;
import com.bridevik.swing.imagelist.TransferableDataBlock;
import com.bridevik.swing.multifilechooser.JSlidePanel;
import com.bridevik.swing.multifilechooser.JStackedSlidePanel;
import com.bridevik.ui.Defaults;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CategoryPanel extends JPanel {

	public final static String kNodeSelection = "nodeSelection";
	public final static String kCategoryDeleted = "categoryDeleted";
	JList categoryList = null;
	DefaultListModel listModel;
	Gallery gallery;
	/**
	 * While true, selection changes made by dragOver do not fire kNodeSelection.
	 */
	boolean selectionDispabled = false;
	/**
	 * Index selected when the drag entered; it is restored afterwards and is the source category
	 * for a move.
	 */
	int oldSelction = 0;

	/**
	 * Construct a panel listing the categories of a gallery
	 */
	public CategoryPanel(Gallery gallery) {
		setOpaque(false);
		this.gallery = gallery;
		// Create the list model
		listModel = new DefaultListModel();
		// Runs before categoryList exists, so refresh only fills the model and skips saving and
		// restoring the selection.
		refresh();
		// Create a JList to display the categories and allow selection
		categoryList = new JList(listModel);
		categoryList.setSelectedIndex(0);
		categoryList.setOpaque(false);
		ListSelectionModel listSelectionModel = categoryList.getSelectionModel();
		listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listSelectionModel.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				if (!selectionDispabled) {
					int selection = categoryList.getSelectedIndex();
					if (selection >= 0) {
						// The old value -1 never equals a valid index, so firePropertyChange does
						// not drop the event as unchanged.
						firePropertyChange(kNodeSelection, -1, selection);
					}
				}
			}
		});
		// The drop target is this panel, not the list, so dragOver converts points into list
		// coordinates.
		setDropTarget();
		add(categoryList);
		setRenderer();
	}

	private void setRenderer() {
		categoryList.setCellRenderer(new ListCellRenderer() {

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// A fresh component is built on every render call; the thumbnail is the category's
				// first file, or null when it has no files.
				ImagePanel imageView = new ImagePanel();
				GalleryCategory cat = (GalleryCategory) value;
				File file = null;
				if (cat != null) {
					List files = cat.getFiles();
					if (files != null && files.size() > 0) {
						file = (File) files.get(0);
					}
				}
				imageView.setDoNotResize(true);
				imageView.updateComponent(file, 0, false, false, cat.getName());
				JSlidePanel slide = new JSlidePanel(imageView, isSelected);
				slide.setOpaque(false);
				// Wraps the slide in a three-layer stack.
				JStackedSlidePanel stackSlide = JStackedSlidePanel.createSlideStack(slide, 3);
				return SwingTools.wrapAtNaturalSize(stackSlide);
			}
		});
	}

	public void refresh() {
		// Keeps the selection in range when the list shrinks: if index 4 was selected and 3
		// categories remain, min(4, 2) selects 2. An empty list gives min(sel, -1) = -1, which
		// clears the selection.
		int sel = 0;
		if (categoryList != null) {
			sel = categoryList.getSelectedIndex();
		}
		listModel.removeAllElements();
		for (int i = 0; i < gallery.getCategories().size(); i++) {
			listModel.addElement(gallery.getCategories().get(i));
		}
		if (categoryList != null) {
			categoryList.setSelectedIndex(Math.min(sel, listModel.size() - 1));
		}
		repaint();
	}

	public int getSelection() {
		return categoryList.getSelectedIndex();
	}

	public void setSelection(int sel) {
		categoryList.setSelectedIndex(sel);
	}

	/**
	 * The flag is cleared before restoring, so the restore fires kNodeSelection for the original
	 * category.
	 */
	private void enbaleSelection() {
		selectionDispabled = false;
		if (getSelection() != oldSelction) {
			setSelection(oldSelction);
		}
	}

	private void disbaleSelection() {
		selectionDispabled = true;
		oldSelction = getSelection();
	}

	protected void setDropTarget() {
		new DropTarget(this,
	               DnDConstants.ACTION_COPY, 
	               new DropTargetListener() {      
	           
	      
	      // Saves the selection only on the first enter, so an enter without an exit keeps the
	      // first saved index.
	      public void dragEnter(DropTargetDragEvent evt){
	    	  if (!selectionDispabled) {
	    		  disbaleSelection();
	    	  }
	      }
		  public void dragOver(DropTargetDragEvent evt) {
			
			 evt.acceptDrag(DnDConstants.ACTION_COPY);
			 Point pt =new Point(evt.getLocation());
			 // Makes the event point, given in panel coordinates, relative to the list.
			 pt.translate(-categoryList.getX(), -categoryList.getY());
			  // select the category under the drag location
			  for (int i=0; i<categoryList.getModel().getSize(); i++) {
					 Rectangle r=  categoryList.getCellBounds(i,i);
					if (r.contains(pt)) {
						  // Notifications are suppressed here because selectionDispabled was set
						  // in dragEnter.
						  setSelection(i);
						break;
					}
			  }
			
	      }

		public void dragExit(DropTargetEvent evt) {
			enbaleSelection();
		}

	      public void dropActionChanged(DropTargetDragEvent evt){
	      }
	    
	      public void drop(DropTargetDropEvent evt) {
	              
	    	dropAction(evt);
	        // Completion is reported as successful even when the popup is still pending or
	        // dropAction caught an exception.
	        evt.dropComplete(true);
	      }
	    }); 
	  }

	private void dropAction(DropTargetDropEvent evt) {
		
		try {
			evt.acceptDrop(DnDConstants.ACTION_COPY);
               Transferable trans=evt.getTransferable();
                  
                  // retrieve a file list
               
               Object object= trans.getTransferData(new DataFlavor(TransferableDataBlock.class, TransferableDataBlock.class.getName()));
				// The type of the object is application-dependent
				Object obj=object;
				InputEvent event=null;
				if (object instanceof TransferableDataBlock) {
					obj=((TransferableDataBlock) object).getFileList();
					event= ((TransferableDataBlock) object).getEvent();
				}
				List dropList;
				// A payload that is not a List is wrapped into a one-element list, so addDroped
				// always gets a list.
				if (obj instanceof List) {
					dropList=(List) obj;
				} else {
					dropList=new ArrayList();
					dropList.add(obj);
				}
				boolean dropDuplicate=false;
				if (event != null) {
					int mod=event.getModifiers();
					// Ctrl or Alt held during the drag means copy; otherwise the files are moved
					// out of the saved category.
					dropDuplicate=((mod & InputEvent.CTRL_MASK) != 0 || (mod & InputEvent.ALT_DOWN_MASK) !=0);
					// The right or middle button defers the copy or move choice to a popup menu.
					boolean rightClick=((mod &InputEvent.BUTTON3_MASK) != 0 || (mod & InputEvent.BUTTON2_MASK) !=0);
					if (rightClick) {
						javax.swing.JPopupMenu popup = new javax.swing.JPopupMenu();
						JPanel panel = JFactory.newJPanel();
						panel.setOpaque(true);
						panel.setLayout(new GridLayout2(0, 1));
						JLabel title = new JLabel(Messages.getString("HOW_TO_DROP"));
						title.setOpaque(true);
						title.setBorder(new EmptyBorder(0, 5, 2, 0));
						title.setBackground(Defaults.getDefaultElementBorderColor());
						title.setForeground(Porting.getPortingUI().getUISettings().getLightestGrayColor());
						title.setFont(title.getFont().deriveFont(Font.BOLD));
						panel.add(title);

						popup.add(panel);
						// The anonymous listeners need a final reference to the list.
						final List finalFileList=dropList;
						popup.add(JFactory.newJMenuItem(Messages.getString("GALLERIES_COPYHERE"), new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								addDroped(finalFileList, true);
								enbaleSelection();
							}
						}));
						popup.add(JFactory.newJMenuItem(Messages.getString("GALLERIES_MOVEHERE"), new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								addDroped(finalFileList, false);
								enbaleSelection();
							}
						}));
						popup.addSeparator();
						popup.add(JFactory.newJMenuItem(Messages.getString("CANCEL"), new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								enbaleSelection();
							}
						}));
						// Returning here leaves selection disabled until one of the menu items
						// calls enbaleSelection.
						popup.show(this, evt.getLocation().x - 8, evt.getLocation().y - 8);
						return;
					 }
				}
				addDroped(dropList, dropDuplicate);
				enbaleSelection();
          } 
          catch ( Throwable e ) 
          { 
        	  // Any failure, including an unsupported flavor, is logged, and the pre-drag
        	  // selection is restored.
        	  Debug.debug(getClass().getName() + " drop", e); //$NON-NLS-1$
        	  enbaleSelection();
         }	
	}
	
	private void addDroped(List dropList, boolean duplicate){
		 // The target is the current selection, which dragOver moved to the category under the
		 // pointer.
		 int row= getSelection();
		 gallery.addToCategroy(row, dropList);
		 if (!duplicate) {
		 	// oldSelction is the category selected before the drag, so a move within the same
		 	// category adds and then removes the same files.
		 	gallery.removeFromCategory(oldSelction, dropList);
		 }
		markForSave();
	}
	
	public void addRenameListener(MouseListener listener) {
		categoryList.addMouseListener(listener);
	}
	
	protected void markForSave() {
		// Listeners are told the gallery changed; false to true always differs, so the event is
		// always fired.
		firePropertyChange("markforsave", false, true);
	}

}
