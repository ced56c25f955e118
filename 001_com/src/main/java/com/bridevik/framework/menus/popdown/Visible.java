package com.bridevik.framework.menus.popdown;

/**
 * TODO
 */
public interface Visible  {
}
