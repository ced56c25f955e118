package com.bridevik.framework.menus.popdown;

/**
 * TODO
 */
public class JGlassListnetPanle extends javax.swing.JPanel {
}
