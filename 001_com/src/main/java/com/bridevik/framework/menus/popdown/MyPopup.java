package com.bridevik.framework.menus.popdown;

/**
 * TODO
 */
public class MyPopup  {
}
