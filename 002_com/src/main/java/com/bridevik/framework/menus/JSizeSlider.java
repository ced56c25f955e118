package com.bridevik.framework.menus;

/**
 * TODO
 */
public class JSizeSlider extends javax.swing.JPanel {
}
