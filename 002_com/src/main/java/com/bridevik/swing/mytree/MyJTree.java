package com.bridevik.swing.mytree;

import com.dordefen.shared.util.Debug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * Flat category list shown as a tree. Changes are reported as property change events under the k*
 * names, not applied by this class.
 */
public class MyJTree extends JTree {
	public static final String kNodeSelection = "nodeSelection";
	public static final String kNodeEdited = "nodeEdited";
	public static final String kItemsAdded = "addItemsToCategory";
	public static final String kCategoryOrderChanged = "categoryOrderChanged";
	public static final String kCategoryDeleted = "categoryDeleted";
	
	/**
	 * Always this instance, set in the constructor, so the inner listeners can reach the tree.
	 */
	JTree tree;
    DefaultTreeModel treeModel;
    MyTreeSelectionListener treeSelectionListener;

    CrellRenderedProvider cellProvider = null;

    public MyJTree(DefaultTreeModel model) {
        super(model);

        treeSelectionListener = new MyTreeSelectionListener(MyJTree.this);
        addTreeSelectionListener(treeSelectionListener);
        model.addTreeModelListener(new MyTreeModelListener(MyJTree.this));
        this.tree = this;
        this.treeModel = model;
        setDropTarget();
        setDragSource();
    }
    
    /**
     * Factory method for tree.
     * Construct a tree with no root and no branches.
     *    Categories are then added or deleted as list elemets.  This tree requests 
     *    no handles or lines  so a leaf appears as a list element.  Used for category
     *    displays.  Incudes support for jdnd to drop items into subls.
     * @param topName
     * @param nodes
     * @param cellProvider
     * @param listner
     * @return
     */
    public static MyJTree factoryMethod(String topName, List<String> nodes, CrellRenderedProvider cellProvider, PropertyChangeListener listner) {
    	// construct a default tree model with no nodes.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(topName);
        DefaultTreeModel treeModel = new DefaultTreeModel(top);
		
        new HashMap<String,DefaultMutableTreeNode>();
	    for (int i=0; i<nodes.size(); i++) {
	    	String name = nodes.get(i);
            DefaultMutableTreeNode category = new DefaultMutableTreeNode(nodes.get(i));
            
            // insert it into default tree model for my tee.
            treeModel.insertNodeInto(category, top, i); 
	    }


        // make the tree and configure it.
        MyJTree tree = new MyJTree(treeModel);
        tree.setCellProvider(cellProvider);
		// Only one row can be selected, so moveCategory, addDroped and deleteSelected read only
		// the first selected row.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setEditable(false);
		tree.setInvokesStopCellEditing(true);
		tree.setShowsRootHandles(false);
		tree.setRootVisible(false);
		tree.setOpaque(false);
		tree.putClientProperty("JTree.lineStyle", "None");

		// add required listeners.
		tree.addPropertyChangeListener(listner);
        // Each call adds another key listener, so call it once per tree.
        tree.enableDelete();
        
        // tree cell renderer delegates to the cellProvider.
        if (cellProvider != null) {
        	// The renderer casts to MyJTree and DefaultMutableTreeNode, so it only works on trees
        	// built here. It reads the provider on every paint, so the provider must stay non-null
        	// while this renderer is set.
        	tree.setCellRenderer(new TreeCellRenderer() {
				@Override
				public Component getTreeCellRendererComponent(JTree tree,
						Object value, boolean selected, boolean expanded,
						boolean leaf, int row, boolean hasFocus) {
					MyJTree source  = (MyJTree) tree;
					String name = ((DefaultMutableTreeNode)value).toString();
					return source.getCellProvider().getCellRendererComponent(name, selected);
				}
        		
        	});
        }
        return tree;
    }
    
    /* 
     * Add a key listener to delete a category in a flat tree.
     */
    public void enableDelete() {
        addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				// Fires on key release, so holding the key down triggers one delete.
				if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
					deleteSelected();
				}
			}
			
		});
    }
    
    protected void setDragSource() {
    	final DragSource dragSource = DragSource.getDefaultDragSource();;
    	DragSourceListener dsListener = new DragSourceListener() {
			public void dragDropEnd(DragSourceDropEvent dsde) {
			}

			public void dragEnter(DragSourceDragEvent dsde) {
				dsde.getDragSourceContext().setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void dragExit(DragSourceEvent dse) {
			}

			public void dragOver(DragSourceDragEvent dsde) {
				dsde.getDragSourceContext().setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			public void dropActionChanged(DragSourceDragEvent dsde) {
				dsde.getDragSourceContext().setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
    	};

    
    	DragGestureListener dge = new DragGestureListener() {
			public void dragGestureRecognized(DragGestureEvent dge) {
				int [] selected = tree.getSelectionRows();
				if (selected != null && selected.length > 0 && selected[0] >= 0) {
					// The row number travels as a decimal string, for example row 3 becomes "3",
					// which dropAction parses back with new Integer.
					final String value = new String(""+selected[0]);
					// transfer the category rownumber as a drag.
					dragSource.startDrag(dge, DragSource.DefaultCopyDrop, 
							new Transferable() {
			        @Override
			        public Object getTransferData(DataFlavor flavor) {
			        	return value;
			        }

							// Offers one flavor, stringFlavor. getTransferData ignores the
							// requested flavor and always returns the row string.
							public DataFlavor[] getTransferDataFlavors() {
								DataFlavor[] flavors = null;
								try {
									flavors = new DataFlavor[1];
									flavors[0] = DataFlavor.stringFlavor;
								} catch (Exception io) {
								};
								return flavors;
							}

							public boolean isDataFlavorSupported(DataFlavor flavor) {
								boolean result = false;
								DataFlavor[] flavours = null;
								flavours = getTransferDataFlavors();
								if (flavours != null && flavours.length > 0) {
									result = flavor.equals(flavours[0]);
								}
								return result;
							}

			    }, dsListener);
				}
			}
    	};
    	dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, dge);

    }

    /*
     * Set up drop target and allow drop on a tree item.
     */
    protected void setDropTarget() {
		// Accepts copy drops only. Rows are highlighted during the drag by selecting the row under
		// the pointer.
		DropTarget dt = new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetListener() {
			@Override
			public void dragEnter(DropTargetDragEvent evt) {
	            // Paired with enableSelection on dragExit and after drop. Both paths must
	            // re-enable it.
	            treeSelectionListener.disableSelection();
			}
			@Override
			public void dragOver(DropTargetDragEvent evt) {
				evt.acceptDrag(DnDConstants.ACTION_COPY);
				Point pt = new Point(evt.getLocation());
				// Row is -1 when the pointer is not over any row.
				int row = tree.getRowForLocation(pt.x, pt.y);
				tree.setSelectionRow(row);
			}
			@Override
			public void dragExit(DropTargetEvent evt) {
	            treeSelectionListener.enableSelection();
			}
			@Override
			public void dropActionChanged(DropTargetDragEvent evt) {
			}
			@Override
			public void drop(DropTargetDropEvent evt) {
	            dropAction(evt);			
	            treeSelectionListener.enableSelection();
			}			
		});				
    	
    }
    
    /*
     * Handle the drop action and get value tranfered.
     */
    private void dropAction(DropTargetDropEvent evt) {
        try {
            evt.acceptDrop(DnDConstants.ACTION_COPY);
            
        	Transferable trans = evt.getTransferable();
        	// The row-number transferable returns its string whatever flavor is asked for. Asking
        	// for the file-list flavor therefore serves both internal moves and external file
        	// drops.
        	Object obj = trans.getTransferData(DataFlavor.javaFileListFlavor);
        	
    		List dropList = null;
    		
        	// a string is a category row number to move; anything else is
    		// wrapped in a one element list unless it already is a list.
            if (obj instanceof String) {
            	// the transfered string is the rownumber of category selected.
            	// move it to the selected target.
            	int selectThis = moveCategory(new Integer((String)obj));
            	
            	// selection handling is briefly enabled so the moved
            	//   row becomes selected.
				treeSelectionListener.enableSelection();
				tree.setSelectionRow(selectThis);
				treeSelectionListener.disableSelection();
            } else {
				if (obj instanceof List) {
					dropList = (List) obj;
				} else {
					dropList = new ArrayList();
					dropList.add(obj);
				}
            	addDroped(dropList);
            }
            
            // Reached only when no exception was thrown. A failed parse or move is logged and the
            // drop is never marked complete.
            evt.dropComplete(true);
            
        } catch (Throwable e) {
        	Debug.debug(getClass().getName() + " drop", e);
        }
    }

    /**
     * Notify listeners of items dropped onto the selected node.
     * @param dropList
     */
    public void addDroped(List dropList) {
        // Precondition: a row is selected. With no selection this throws, which dropAction
        // catches.
        int row = tree.getSelectionRows()[0];
		firePropertyChange(kItemsAdded, new Integer(row), dropList);
    }

    /**
     * Move the category at row cat to the currently selected row position
     * and notify the listeners.
     * @param cat - indicates the row dropped on th emove source row
     */
    public int moveCategory(int cat) {
    	// the the move item and the current selected item.
    	int [] sel = tree.getSelectionRows();

    	// Dropping a row on itself returns it unchanged and fires no event.
    	if (sel != null && sel.length > 0 && sel[0] == cat) {
    		return cat; // no moving single element tree, this is not a multi select tree
    	}
    	
    	DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
    	
    	// get the moved item and remove it.
        DefaultMutableTreeNode moving = (DefaultMutableTreeNode) 
        	treeModel.getChild(treeModel.getRoot(), cat);
        treeModel.removeNodeFromParent(moving);

        // find new doping point 
        //  The add point will be one space further up the list
        //  if the move item is between the pre-removed select row nd the dropped spot.
        int enterIndex; // index among the root's children; the root is hidden, so row n is child n.
        // With no selection the item is appended after the remaining children.
        if (sel == null || sel.length == 0) {
        	enterIndex = treeModel.getChildCount(root);
        } else {
            // Worked cases. cat 5 dropped on row 3: 3 < 5, so index 3. cat 2 dropped on row 5:
            // removing row 2 shifted the rows up, so index 5-1 = 4.
            enterIndex = (sel[0] < cat) ? sel[0] : (sel[0] -1); 
        }
        // this will shift the move box to the position 
        //    of boxyou dropped on + 1 */
        treeModel.insertNodeInto(moving, root, enterIndex);

        // nototify the main so the can refort the cat order.
        firePropertyChange(kCategoryOrderChanged, cat, enterIndex);
        
        // return the new row of the moved item.
        return enterIndex;
    }

    /**
     * Remove a node from tree model
     * @param index
     */
    public void removeNode(int index) {
        // Takes a zero-based child index, not a row number.
        treeModel.removeNodeFromParent(
                        (DefaultMutableTreeNode) treeModel.getChild( treeModel.getRoot(), index));
    }

    /**
     * Add a node to tree model.
     * @param name
     */
    public void addNode(String name) {
        DefaultMutableTreeNode category = new DefaultMutableTreeNode( name );
        DefaultMutableTreeNode  root = (DefaultMutableTreeNode) treeModel.getRoot();
        int count = treeModel.getChildCount(root);
        treeModel.insertNodeInto(category, root, (count));
        tree.repaint();
    }

    /**
     * Delete selected node in tree
     */
    public void deleteSelected() {
        int [] selected = tree.getSelectionRows();
        if (selected != null && selected.length > 0) {
            if (selected[0] >= 0) { 
            	// Does not remove the node. A listener must call removeNode with the row, which is
            	// the child index since the root is hidden. Old value -1 never equals a row, so the
            	// event is never suppressed as unchanged.
            	firePropertyChange(kCategoryDeleted, -1, selected[0]); // remove the child
            }
        }
    }

    /**
     * Pass property changes to the main renderer for processing.
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    	// Widens JComponent's protected method to public, so other classes can fire events through
    	// this tree.
    	super.firePropertyChange(propertyName, oldValue, newValue);
    }

	/**
	 * @return the cellProvider
	 */
	public CrellRenderedProvider getCellProvider() {
		return cellProvider;
	}

	/**
	 * @param cellProvider the cellProvider to set
	 */
	public void setCellProvider(CrellRenderedProvider cellProvider) {
		this.cellProvider = cellProvider;
	}
   
}
