package com.bridevik.ui;

/**
 * The controllers an editing window shares with its tool bars: cursor, page zoom, page
 * navigation and the content tabs. The window registers them; the tool bars find them here.
 */
public class CommonUIContext {
	private CursorController cursorController;
	private PageZoomController pageZoomController;
	private NavigationController navigationController;
	private ContentTabs contentTabs;

	public CommonUIContext() {
	}

	public void registerCursorController(CursorController controller) {
		cursorController = controller;
	}

	public CursorController getCursorController() {
		return cursorController;
	}

	public void registerPageZoomController(PageZoomController controller) {
		pageZoomController = controller;
	}

	public PageZoomController getPageZoomController() {
		return pageZoomController;
	}

	public void registerNavigationController(NavigationController controller) {
		navigationController = controller;
	}

	public NavigationController getNavigationController() {
		return navigationController;
	}

	public void registerContentTabs(ContentTabs tabs) {
		contentTabs = tabs;
	}
}
