package com.bridevik.framework.menus;

/**
 * TODO
 */
public class TextAttributesPanel extends javax.swing.JPanel {
}
