package com.bridevik.photobook.ui;

import javax.swing.JScrollPane;

/**
 * TODO
 */
public class DesktopScroller extends JScrollPane {
}
