package com.bridevik.framework.menus;

/**
 * TODO
 */
public class JColorChooserPopUp extends javax.swing.JButton {
}
