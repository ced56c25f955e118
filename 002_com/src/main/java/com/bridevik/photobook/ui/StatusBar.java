package com.bridevik.photobook.ui;

import javax.swing.JLabel;

/**
 * TODO
 */
public class StatusBar extends JLabel {
}
