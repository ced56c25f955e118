/*
 * Stand-in for the console service of the commercial JxBrowser 1 engine
 * (com.teamdev.jxbrowser1.console), which no package registry serves. No engine writes to it.
 */
package com.teamdev.jxbrowser1.console;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine's script console, with its listeners.
 */
public final class ConsoleService {

	private static final ConsoleService instance = new ConsoleService();

	private final List<ConsoleListener> listeners = new CopyOnWriteArrayList<ConsoleListener>();

	private ConsoleService() {
	}

	public static ConsoleService getConsoleService() {
		return instance;
	}

	public void registerConsoleListener(ConsoleListener listener) {
		listeners.add(listener);
	}

	public void unregisterConsoleListener(ConsoleListener listener) {
		listeners.remove(listener);
	}
}
