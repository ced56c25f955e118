package com.bridevik.photobook.ui;

import javax.swing.JMenuBar;

/**
 * TODO
 */
public class BookMenuBar extends JMenuBar {
}
