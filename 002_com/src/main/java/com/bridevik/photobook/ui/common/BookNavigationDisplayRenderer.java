/*
 * Turns the navigation index into the text of its display label. The two prototype strings give
 * the widest texts the display has to fit.
 */
package com.bridevik.photobook.ui.common;

import com.bridevik.photobook.ui.MainWindow;
import com.bridevik.ui.NavigationController;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows where the navigation stands in the book: "Front Cover", "Back Cover", or the page numbers
 * of the spread shown ("2 - 3").
 */
public class BookNavigationDisplayRenderer extends NavigationController.BasicDisplayRenderer
{
	private MainWindow window;

	public BookNavigationDisplayRenderer()
	{
		Vector<String> prototypes = new Vector<String>();
		prototypes.add("Front Cover");
		prototypes.add("998 - 999");
		setPrototypeValues(prototypes);
	}

	public void setWindow(MainWindow window)
	{
		this.window = window;
	}

	public void render(JList list, JLabel display, int index, int step)
	{
		int count = list == null ? 0 : list.getModel().getSize();
		String s;
		if (count == 0)
			s = "";
		else if (index == 0)
			s = "Front Cover";
		else if (index >= count - 1)
			s = "Back Cover";
		else if (step > 1 && index > 1 && index < count - 2)
		{
			// Spreads pair an even index with the next odd one. With step 2 and 20 entries, index
			// 4 and index 5 both show "4 - 5". Index 1 and index count-2 (18 here) fall outside
			// the spread range and show a single number.
			int left = index % 2 == 0 ? index : index - 1;
			s = left + " - " + (left + 1);
		}
		else
			s = Integer.toString(index);
		display.setText(s);
	}
}
