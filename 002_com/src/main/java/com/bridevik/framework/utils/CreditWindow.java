package com.bridevik.framework.utils;

/**
 * TODO
 */
public class CreditWindow extends javax.swing.JWindow {
}
