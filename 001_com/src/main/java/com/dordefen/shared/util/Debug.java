package com.dordefen.shared.util;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Logging for the whole program: messages, values and stack traces go to standard output, with a
 * few helpers for threads, pauses and memory reports.
 */
public class Debug {

	private Debug() {
	}

	/** Prints an empty line. */
	public static void debug() {
		System.out.println();
	}

	/** Prints the object; a Throwable is printed with its stack trace. */
	public static void debug(Object o) {
		if (o instanceof Throwable) {
			StackTrace((Throwable)o);
			return;
		}
		System.out.println(toText(o));
	}

	/**
	 * Prints the label (a class is shown by its name) and the value; a Throwable value is printed
	 * with its stack trace.
	 */
	public static void debug(Object label, Object value) {
		if (label instanceof Class)
			label = ((Class)label).getName();
		if (value instanceof Throwable) {
			System.out.println(label + ": " + value);
			((Throwable)value).printStackTrace(System.out);
			return;
		}
		System.out.println(label + ": " + toText(value));
	}

	/** Prints the message with the current time to the millisecond. */
	public static void debugTimeStamp(String label) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
		System.out.println(format.format(new Date()) + " " + label);
	}

	/** Prints the stack trace of the throwable. */
	public static void StackTrace(Throwable e) {
		if (e == null)
			return;
		e.printStackTrace(System.out);
	}

	/** Prints the calling thread's stack, below this call. */
	public static void dumpStack() {
		dumpStack(Integer.MAX_VALUE);
	}

	/** Prints up to depth frames of the calling thread's stack, below this call. */
	public static void dumpStack(int depth) {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		for (int i = 1; i < trace.length && i <= depth; i++)
			System.out.println("\tat " + trace[i]);
	}

	/** Prints a map, collection or array one entry per line, otherwise the value itself. */
	public static void dump(String label, Object value) {
		System.out.println(label + ":");
		if (value instanceof Map) {
			Map map = (Map)value;
			Iterator it = sortedKeys(map).iterator();
			while (it.hasNext()) {
				Object key = it.next();
				System.out.println("\t" + key + ": " + toText(map.get(key)));
			}
		} else if (value instanceof Collection) {
			int i = 0;
			for (Object o : (Collection)value)
				System.out.println("\t" + (i++) + ": " + toText(o));
		} else if (value != null && value.getClass().isArray()) {
			for (int i = 0; i < Array.getLength(value); i++)
				System.out.println("\t" + i + ": " + toText(Array.get(value, i)));
		} else {
			System.out.println("\t" + toText(value));
		}
	}

	/**
	 * Compares two values deeply (maps by their entries, lists and arrays element by element) and
	 * prints whether they are equal, with each difference found.
	 */
	public static void compare(String label, Object a, Object b) {
		StringBuffer differences = new StringBuffer();
		boolean equal = compare("", a, b, differences);
		if (equal)
			System.out.println(label + ": equal");
		else
			System.out.println(label + ": not equal" + differences);
	}

	private static boolean compare(String path, Object a, Object b, StringBuffer differences) {
		if (a == b)
			return true;
		if (a == null || b == null) {
			differences.append("\n\t" + path + ": " + toText(a) + " != " + toText(b));
			return false;
		}
		if (a instanceof Map && b instanceof Map) {
			Map ma = (Map)a;
			Map mb = (Map)b;
			boolean equal = true;
			Set keys = new java.util.HashSet(ma.keySet());
			keys.addAll(mb.keySet());
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				Object key = it.next();
				if (!compare(path + "/" + key, ma.get(key), mb.get(key), differences))
					equal = false;
			}
			return equal;
		}
		if (a instanceof List && b instanceof List) {
			List la = (List)a;
			List lb = (List)b;
			boolean equal = true;
			if (la.size() != lb.size()) {
				differences.append("\n\t" + path + ": size " + la.size() + " != " + lb.size());
				equal = false;
			}
			for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
				if (!compare(path + "[" + i + "]", la.get(i), lb.get(i), differences))
					equal = false;
			}
			return equal;
		}
		if (a.getClass().isArray() && b.getClass().isArray()) {
			int na = Array.getLength(a);
			int nb = Array.getLength(b);
			boolean equal = true;
			if (na != nb) {
				differences.append("\n\t" + path + ": length " + na + " != " + nb);
				equal = false;
			}
			for (int i = 0; i < Math.min(na, nb); i++) {
				if (!compare(path + "[" + i + "]", Array.get(a, i), Array.get(b, i), differences))
					equal = false;
			}
			return equal;
		}
		if (!a.equals(b)) {
			differences.append("\n\t" + path + ": " + toText(a) + " (" + a.getClass().getName() + ") != "
					+ toText(b) + " (" + b.getClass().getName() + ")");
			return false;
		}
		return true;
	}

	private static Collection sortedKeys(Map map) {
		try {
			return new TreeSet(map.keySet());
		} catch (RuntimeException e) {
			return map.keySet();
		}
	}

	/** The value as text; arrays show their elements. */
	private static String toText(Object o) {
		if (o == null)
			return "null";
		if (o.getClass().isArray()) {
			StringBuffer sb = new StringBuffer("[");
			for (int i = 0; i < Array.getLength(o); i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(toText(Array.get(o, i)));
			}
			return sb.append(']').toString();
		}
		return String.valueOf(o);
	}

	/** A thread, not yet started, that runs the runnable and prints anything it throws. */
	public static Thread newThread(final Runnable runnable) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run();
				} catch (Throwable e) {
					debug("uncaught in " + Thread.currentThread().getName(), e);
				}
			}
		});
		thread.setDaemon(false);
		return thread;
	}

	/** Sleeps a moment, to let other threads run. */
	public static void brief_pause() {
		brief_pause(10);
	}

	/** Sleeps for the given milliseconds; an interruption ends the pause early. */
	public static void brief_pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Prints the label with the memory in use, free and at most available, in kilobytes. */
	public static void TempMemoryStatus2(String label) {
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		System.out.println(label + " used: " + ((total - free) / 1024) + "K, free: " + (free / 1024)
				+ "K, max: " + (rt.maxMemory() / 1024) + "K");
	}

	/** Asks the virtual machine to reclaim unused memory. */
	public static void purge_memory() {
		System.gc();
		System.runFinalization();
		System.gc();
	}
}
