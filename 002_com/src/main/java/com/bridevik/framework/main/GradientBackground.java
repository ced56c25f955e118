package com.bridevik.framework.main;

/**
 * TODO
 */
public class GradientBackground extends javax.swing.JPanel {
}
