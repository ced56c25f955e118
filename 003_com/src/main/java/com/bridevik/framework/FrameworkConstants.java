package com.bridevik.framework;

/**
 * TODO
 */
public class FrameworkConstants  {
}
