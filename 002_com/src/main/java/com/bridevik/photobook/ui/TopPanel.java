package com.bridevik.photobook.ui;

import com.bridevik.framework.main.TransparentBackground;
import com.bridevik.photobook.dao.PictureBorderDAO;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JTabbedPane;

/**
 * The upper part of the photo book window: the toolbar, and the browsers of the book's pages,
 * the page layouts, the book templates and the picture borders.
 */
public class TopPanel extends TransparentBackground
{
	private static final long serialVersionUID = 1L;

	private MainWindow window;
	private BrowseBookPanel browseBookPanel;
	private BrowseLayoutPanel browseLayoutPanel;
	private BrowseTemplatesPanel browseTemplatesPanel;
	private BrowseBordersPanel browseBordersPanel;
	private JTabbedPane tabs = new JTabbedPane();

	public TopPanel(MainWindow window)
	{
		this.window = window;
		setLayout(new BorderLayout());
		browseBookPanel = new BrowseBookPanel(window);
		browseLayoutPanel = new BrowseLayoutPanel(window);
		browseTemplatesPanel = new BrowseTemplatesPanel();
		tabs.addTab("Pages", browseBookPanel);
		tabs.addTab("Layouts", browseLayoutPanel);
		tabs.addTab("Templates", browseTemplatesPanel);
		browseBordersPanel = new BrowseBordersPanel();
		PictureBorderDAO borders = new PictureBorderDAO();
		borders.retrieveBorders();
		browseBordersPanel.loadBorders(borders.getCategories());
		tabs.addTab("Borders", browseBordersPanel);
		tabs.setPreferredSize(new Dimension(600, 140));
		if (window.getToolBar() != null)
			add(window.getToolBar(), BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
	}

	public BrowseBookPanel getBrowseBookPanel()
	{
		return browseBookPanel;
	}

	public BrowseLayoutPanel getBrowseLayoutPanel()
	{
		return browseLayoutPanel;
	}

	public BrowseTemplatesPanel getBrowseTemplatesPanel()
	{
		return browseTemplatesPanel;
	}

	public BrowseBordersPanel getBrowseBordersPanel()
	{
		return browseBordersPanel;
	}

	/** Shows the page browser again, as when no book was open. */
	public void resetBrowser()
	{
		tabs.setSelectedIndex(0);
	}
}
