package com.dordefen.shared.util;

import java.util.Vector;

/**
 * Calls the registered listeners once when the program ends, from a virtual machine shutdown hook.
 */
public class Shutdown {

	/** Told when the program ends. */
	public interface Listener {
		public void shutdownEvent();
	}

	private static final Vector sListeners = new Vector();
	private static boolean sHookAdded = false;
	private static boolean sDone = false;

	private Shutdown() {
	}

	/** Registers a listener; it is called once, in registration order, when the program ends. */
	public static void add(Listener listener) {
		sListeners.add(listener);
		addShutdownHook();
	}

	/** Installs the shutdown hook that calls the listeners; later calls do nothing. */
	public static synchronized void addShutdownHook() {
		if (sHookAdded)
			return;
		sHookAdded = true;
		Runtime.getRuntime().addShutdownHook(new Thread("Shutdown") {
			public void run() {
				fire();
			}
		});
	}

	private static void fire() {
		Object[] listeners;
		synchronized (Shutdown.class) {
			if (sDone)
				return;
			sDone = true;
			listeners = sListeners.toArray();
		}
		for (int i = 0; i < listeners.length; i++) {
			try {
				((Listener)listeners[i]).shutdownEvent();
			} catch (Throwable e) {
				Debug.debug(e);
			}
		}
	}
}
