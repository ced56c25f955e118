package com.bridevik.framework.menus;

/**
 * TODO
 */
public class JFontComboBox extends javax.swing.JComboBox {
}
