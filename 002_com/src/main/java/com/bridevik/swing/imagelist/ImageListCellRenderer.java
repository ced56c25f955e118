/*
 * Renders each list cell as a thumbnail built fresh on every call. The value is turned into a
 * FileProvider, either used as it is or by wrapping a plain File in a RotatedFile, and shown in a
 * new ImagePanel wrapped by prepareImage. A value of any other type gets an "Untitled" label.
 * setFeedbackCells and setOffset hold the state that pads the two feedback cells with empty
 * borders.
 */
package com.bridevik.swing.imagelist;

import com.dordefen.shared.swing.SwingTools;
import com.dordefen.shared.swing.safe.JFactory;
import com.bridevik.Messages;
import com.bridevik.framework.utils.FileProvider;
import com.bridevik.framework.utils.RotatedFile;
import com.bridevik.swing.multifilechooser.JSlidePanel;

import java.awt.Component;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class ImageListCellRenderer implements ListCellRenderer{
	/**
	 * The left and right insets of each feedback cell always add up to this value.
	 */
	public static final int maxOffset=16;  // total horizontal inset added on feedback cells
	/**
	 * Null turns the padding off; when set, the array must hold at least two cell indices.
	 */
	private int[] feedbackCells = null;
	/**
	 * Any value from 0 to maxOffset keeps both insets of a feedback cell non-negative.
	 */
	private int offset;
	
	private JComponent prepareImage(JList list, JComponent c, int index, boolean isSelection){
		JSlidePanel sp = new JSlidePanel(c,isSelection);
		return SwingTools.wrapWithInset(sp,3);
	}
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		FileProvider hvalue = (value instanceof FileProvider)?
				(FileProvider)value : (value instanceof File)? new RotatedFile((File)value):
					null;
		if(hvalue != null){
			ImagePanel iv = new ImagePanel(list);
			String name = null;
			if(list instanceof JImageList){
				// Overlay names are matched by list index; if the array is shorter than the list,
				// name stays null and ImagePanel shows the file name.
				String[] names = ((JImageList)list).getCellNameOverlay();
				if(names != null && names.length > index){
					name = names[index];
				}
			}
			ImageFilter imageFilter = (value instanceof ImageFilter)?
					(ImageFilter)value : null;
			iv.updateComponent(hvalue.getFile(),
					index,
					isSelected,
					list instanceof JImageList && index == ((JImageList)list).getCurrentMouseOverCell(),
					name,
					imageFilter);
			JComponent c = prepareImage(list,iv,index,isSelected);
			// With offset 4, cell feedbackCells[0] gets insets left 12 and right 4, and cell
			// feedbackCells[1] gets left 4 and right 12, which splits the 16-pixel gap between the
			// two cells.
			if(feedbackCells != null && (index == feedbackCells[0] || index == feedbackCells[1])){
				if(index == feedbackCells[0]){
					c = SwingTools.wrapWithBorder(c, new EmptyBorder(0, maxOffset-offset, 0, offset));
				}else if(index == feedbackCells[1]){
					c = SwingTools.wrapWithBorder(c, new EmptyBorder(0, offset, 0, maxOffset-offset));
				}
			}
			return c;
		}
		return JFactory.newJLabel(Messages.getString("Untitled"));

		
	}
	public void setFeedbackCells(int[] feedbackCells) {
		this.feedbackCells = feedbackCells;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}

}
