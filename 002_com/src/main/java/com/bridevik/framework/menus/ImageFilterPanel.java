package com.bridevik.framework.menus;

/**
 * TODO
 */
public class ImageFilterPanel extends javax.swing.JPanel {
}
