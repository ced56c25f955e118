package com.bridevik.photobook.editor.layout;


/**
 * TODO
 */
public class LayoutBrowserController {
}
