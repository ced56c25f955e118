package com.bridevik.framework.menus;

/**
 * TODO
 */
public class ButtonPanel extends javax.swing.JPanel {
}
