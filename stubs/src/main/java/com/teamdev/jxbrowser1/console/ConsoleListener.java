/*
 * Stand-in for the console listener of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.console), which no package registry serves.
 */
package com.teamdev.jxbrowser1.console;

/**
 * Hears messages written to the engine's script console.
 */
public interface ConsoleListener {

	void actionPerformed(MessageEvent event);
}
