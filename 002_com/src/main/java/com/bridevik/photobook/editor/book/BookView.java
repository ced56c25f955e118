package com.bridevik.photobook.editor.book;

import javax.swing.JPanel;

/**
 * TODO
 */
public class BookView extends JPanel {
}
