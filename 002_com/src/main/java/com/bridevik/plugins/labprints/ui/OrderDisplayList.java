package com.bridevik.plugins.labprints.ui;

import com.dordefen.shared.util.Debug;
import com.bridevik.plugins.labprints.printorder.PrintOrderItem;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The prints of an order, shown a page at a time in a grid (grid width columns by grid height
 * rows). Prints are selected by clicking: a plain click selects one print, a ctrl click adds or
 * removes one, a shift click selects the run from the last clicked print. Borders dragged from
 * the border panel are dropped on a print (or on all selected prints when the print is one of
 * them). Selection listeners hear every change of the selection; change listeners hear every new
 * page.
 */
public class OrderDisplayList extends JPanel implements PrintControl.SelectionListener
{
	private final DefaultLabPrintsUI ui;
	private final List<PrintControl> prints = new ArrayList<PrintControl>();
	private Dimension grid = DisplayGrids.getDefaultGrid();
	/** Index of the first print on the page shown. */
	private int firstVisible = 0;
	/** The print a shift click extends the selection from. */
	private PrintControl anchor = null;

	public OrderDisplayList(DefaultLabPrintsUI ui)
	{
		this.ui = ui;
		setOpaque(false);
		setLayout(new GridLayout(grid.height, grid.width));
		new DropTarget(this, DnDConstants.ACTION_COPY, new BorderDropListener(), true);
	}

	public void addListSelectionListener(ListSelectionListener listener)
	{
		listenerList.add(ListSelectionListener.class, listener);
	}

	public void addChangeListener(ChangeListener listener)
	{
		listenerList.add(ChangeListener.class, listener);
	}

	/** Sets how many prints a page shows (width columns by height rows); shows the page again. */
	public void setGrid(Dimension grid)
	{
		if (grid == null)
			return;
		this.grid = grid;
		int step = getStep();
		// stay on the page that holds the first print shown
		firstVisible = (firstVisible / step) * step;
		display();
	}

	/** Prints on one page. */
	public int getStep()
	{
		return Math.max(1, grid.width * grid.height);
	}

	/** Adds a print of each item at the end; display() shows them. */
	public void addPrints(List<PrintOrderItem> items)
	{
		if (items == null)
			return;
		for (PrintOrderItem item : items) {
			PrintControl print = new PrintControl(item);
			print.setSelectionListener(this);
			print.addPropertyChangeListener(ui);
			prints.add(print);
		}
	}

	/** Takes the print out of the list and shows the page again. */
	public void removePrint(PrintControl print)
	{
		if (!prints.remove(print))
			return;
		print.aboutToDelete();
		print.removeSelectionListener();
		print.removePropertyChangeListener(ui);
		if (anchor == print)
			anchor = null;
		if (firstVisible >= prints.size())
			firstVisible = Math.max(0, ((prints.size() - 1) / getStep()) * getStep());
		display();
		fireSelectionChanged();
	}

	/** Lays out the page starting at the first visible print. */
	public void display()
	{
		removeAll();
		setLayout(new GridLayout(grid.height, grid.width));
		int end = Math.min(prints.size(), firstVisible + getStep());
		for (int i = firstVisible; i < end; i++)
			add(prints.get(i));
		// empty cells keep the grid's shape on the last page
		for (int i = end - firstVisible; i < getStep(); i++) {
			JPanel filler = new JPanel();
			filler.setOpaque(false);
			add(filler);
		}
		revalidate();
		repaint();
		fireStateChanged();
	}

	/** Shows the page that starts at the index (kept within the list). */
	public void showFrom(int index)
	{
		int last = Math.max(0, prints.size() - 1);
		firstVisible = Math.max(0, Math.min(index, last));
		display();
	}

	public int getFirstVisible()
	{
		return firstVisible;
	}

	/** The number of prints in the list. */
	public int getCount()
	{
		return prints.size();
	}

	public boolean isEmpty()
	{
		return prints.isEmpty();
	}

	/** All prints, in order. */
	public List<PrintControl> getPrints()
	{
		return new ArrayList<PrintControl>(prints);
	}

	/** The selected prints, in order. */
	public List<PrintControl> getSelected()
	{
		List<PrintControl> result = new ArrayList<PrintControl>();
		for (PrintControl print : prints)
			if (print.isSelected())
				result.add(print);
		return result;
	}

	/** Selects the prints on the page shown, and only those. */
	public void selectPage()
	{
		int end = Math.min(prints.size(), firstVisible + getStep());
		for (int i = 0; i < prints.size(); i++)
			prints.get(i).setSelected(i >= firstVisible && i < end);
		fireSelectionChanged();
	}

	public void selectionChanged(PrintControl.SelectionEvent event)
	{
		PrintControl print = (PrintControl) event.getSource();
		int type = ((Integer) event.getNewValue()).intValue();
		if (type == PrintControl.SelectionEvent.CTRL_SELECT) {
			print.setSelected(!print.isSelected());
			anchor = print;
		} else if (type == PrintControl.SelectionEvent.SHIFT_SELECT && anchor != null && prints.contains(anchor)) {
			int a = prints.indexOf(anchor);
			int b = prints.indexOf(print);
			int from = Math.min(a, b);
			int to = Math.max(a, b);
			for (int i = 0; i < prints.size(); i++)
				prints.get(i).setSelected(i >= from && i <= to);
		} else {
			// a plain click (or a wheel turn) on a print already alone in the selection changes
			// nothing
			if (print.isSelected() && getSelected().size() == 1)
				return;
			for (PrintControl p : prints)
				p.setSelected(p == print);
			anchor = print;
		}
		fireSelectionChanged();
	}

	private void fireSelectionChanged()
	{
		ListSelectionEvent e = new ListSelectionEvent(this, 0, Math.max(0, prints.size() - 1), false);
		for (ListSelectionListener l : listenerList.getListeners(ListSelectionListener.class))
			l.valueChanged(e);
	}

	private void fireStateChanged()
	{
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(e);
	}

	/** The print shown at the point, or null. */
	private PrintControl printAt(Point p)
	{
		Component c = getComponentAt(p);
		return c instanceof PrintControl ? (PrintControl) c : null;
	}

	/** The border carried by a drag from the border panel, or null. */
	private static LabPrintsBorderPanel.LabBorder getBorder(Transferable t)
	{
		DataFlavor[] flavors = t.getTransferDataFlavors();
		for (int i = 0; i < flavors.length; i++) {
			if (LabPrintsBorderPanel.LabBorder.class.equals(flavors[i].getRepresentationClass())) {
				try {
					return (LabPrintsBorderPanel.LabBorder) t.getTransferData(flavors[i]);
				} catch (Exception e) {
					Debug.debug(e);
				}
			}
		}
		return null;
	}

	/**
	 * Shows which print a dragged border would go on, and puts it there on a drop.
	 */
	private class BorderDropListener extends DropTargetAdapter
	{
		public void dragOver(DropTargetDragEvent dtde)
		{
			Point p = dtde.getLocation();
			for (PrintControl print : prints)
				if (print.getParent() == OrderDisplayList.this)
					print.dragOverFeedback(p);
		}

		public void dragExit(DropTargetEvent dte)
		{
			stopFeedback();
		}

		public void drop(DropTargetDropEvent dtde)
		{
			stopFeedback();
			PrintControl target = printAt(dtde.getLocation());
			if (target == null) {
				dtde.rejectDrop();
				return;
			}
			dtde.acceptDrop(DnDConstants.ACTION_COPY);
			LabPrintsBorderPanel.LabBorder border = getBorder(dtde.getTransferable());
			if (border == null) {
				dtde.dropComplete(false);
				return;
			}
			List<PrintControl> targets = new ArrayList<PrintControl>();
			if (target.isSelected())
				targets.addAll(getSelected());
			else
				targets.add(target);
			for (PrintControl print : targets) {
				if (!border.isBorder() || border.borderValidFor(print.getPrint().getPrintProductObject())) {
					print.applyBordeer(border.isBorder() ? border : null);
					print.repaint();
				}
			}
			ui.markForSave(true);
			dtde.dropComplete(true);
		}

		private void stopFeedback()
		{
			for (PrintControl print : prints)
				print.stopMarqee();
		}
	}
}
