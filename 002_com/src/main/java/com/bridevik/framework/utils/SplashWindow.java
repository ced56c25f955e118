package com.bridevik.framework.utils;

/**
 * TODO
 */
public class SplashWindow extends javax.swing.JWindow {
}
