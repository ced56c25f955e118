package com.bridevik.framework.main;

/**
 * TODO
 */
public class TransparentBackground extends javax.swing.JPanel {
}
