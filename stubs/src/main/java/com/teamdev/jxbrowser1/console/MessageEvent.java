/*
 * Stand-in for the console message event of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.console), which no package registry serves.
 */
package com.teamdev.jxbrowser1.console;

import java.util.EventObject;

/**
 * A message written to the engine's script console; the source is the console service.
 */
public class MessageEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public MessageEvent(Object source) {
		super(source);
	}
}
