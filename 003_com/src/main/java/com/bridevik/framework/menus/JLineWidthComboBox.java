package com.bridevik.framework.menus;

/**
 * TODO
 */
public class JLineWidthComboBox extends javax.swing.JComboBox {
}
