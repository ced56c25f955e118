package com.bridevik.framework.menus;

/**
 * TODO
 */
public class MySlider extends javax.swing.JSlider {
}
