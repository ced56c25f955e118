package com.bridevik.framework.dialogs;

/**
 * TODO
 */
public class MyBaseDialog extends javax.swing.JDialog {
}
