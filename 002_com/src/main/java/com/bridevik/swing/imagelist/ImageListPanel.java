/*
 * Places one JImageList, made non-opaque, in the center of a BorderLayout. It is built either from
 * a List of files or from a DefaultListModel with a DnD flag.
 */
package com.bridevik.swing.imagelist;

import java.awt.BorderLayout;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;

public class ImageListPanel extends JPanel{
	
	JImageList list;

	public ImageListPanel(List files, int sortOrder, PropertyChangeListener changeListner) {
		list = new JImageList(files,sortOrder, changeListner);
		list.setOpaque(false);
		setLayout(new BorderLayout());
		add(list, BorderLayout.CENTER);
	}
	public ImageListPanel(DefaultListModel listModel, int sortOrder, PropertyChangeListener changeListner, boolean allowDnD){
		list = new JImageList(listModel,sortOrder,changeListner,allowDnD);
		list.setOpaque(false);
		setLayout(new BorderLayout());
		add(list, BorderLayout.CENTER);
	}
	public JImageList getList() {
		return list;
	}

	/**
	 * Only the field changes; the list added by the constructor stays in the layout.
	 */
	public void setList(JImageList list) {
		this.list = list;
	}

}
