package com.bridevik.framework.menus;

/**
 * TODO
 */
public class ButtonBorder  {
}
