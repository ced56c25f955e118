package com.bridevik.framework.menus;

/**
 * TODO
 */
public class FontSizeComboBox extends javax.swing.JComboBox {
}
