package com.bridevik.framework.main;

/**
 * TODO
 */
public abstract class AppApplication  {
}
