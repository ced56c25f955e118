package com.bridevik.plugins.labprints.ui;

import com.bridevik.utils.BridevikUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Page navigation over an order display list: first, previous, "page / pages", next and last.
 * Each move goes a step of prints (one page) at a time.
 */
public class PrintsNavigationController
{
	private OrderDisplayList list = null;
	private int step = 1;

	private final JButton first;
	private final JButton previous;
	private final JButton next;
	private final JButton last;
	private final JLabel pageLabel = new JLabel();

	public PrintsNavigationController()
	{
		first = makeButton("goStart.png", "|<", new ActionListener() {
			public void actionPerformed(ActionEvent e) { moveTo(0); }
		});
		previous = makeButton("goPrevious.png", "<", new ActionListener() {
			public void actionPerformed(ActionEvent e) { moveTo(list.getFirstVisible() - step); }
		});
		next = makeButton("goNext.png", ">", new ActionListener() {
			public void actionPerformed(ActionEvent e) { moveTo(list.getFirstVisible() + step); }
		});
		last = makeButton("goEnd.png", ">|", new ActionListener() {
			public void actionPerformed(ActionEvent e) { moveTo(((list.getCount() - 1) / step) * step); }
		});
		update();
	}

	/** A small button with the icon from the resource folder, or the text when there is none. */
	private static JButton makeButton(String icon, String text, ActionListener action)
	{
		File f = new File(BridevikUtils.getResourceDir(), icon);
		JButton b = f.exists() ? new JButton(new ImageIcon(f.getPath())) : new JButton(text);
		b.setMargin(new java.awt.Insets(1, 3, 1, 3));
		b.setPreferredSize(new Dimension(Math.max(24, b.getPreferredSize().width), 20));
		b.setFocusable(false);
		b.addActionListener(action);
		return b;
	}

	/** The list moved over; the label follows its pages. */
	public void setList(OrderDisplayList list)
	{
		this.list = list;
		list.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) { update(); }
		});
		update();
	}

	/** Prints per move (per page). */
	public void setStep(int step)
	{
		this.step = Math.max(1, step);
		update();
	}

	/** The buttons and the page label, in the order they are shown. */
	public List<JComponent> getControls()
	{
		List<JComponent> result = new ArrayList<JComponent>();
		result.add(first);
		result.add(previous);
		result.add(pageLabel);
		result.add(next);
		result.add(last);
		return result;
	}

	private void moveTo(int index)
	{
		if (list != null && index >= 0 && index < Math.max(1, list.getCount()))
			list.showFrom((index / step) * step);
	}

	/** Page numbers and which moves are possible. */
	private void update()
	{
		int count = list == null ? 0 : list.getCount();
		int pages = Math.max(1, (count + step - 1) / step);
		int page = list == null ? 1 : Math.min(pages, list.getFirstVisible() / step + 1);
		pageLabel.setText(page + " / " + pages);
		first.setEnabled(page > 1);
		previous.setEnabled(page > 1);
		next.setEnabled(page < pages);
		last.setEnabled(page < pages);
	}
}
