package com.bridevik.framework.main;

/**
 * TODO
 */
public class AppFrame extends javax.swing.JFrame {
}
