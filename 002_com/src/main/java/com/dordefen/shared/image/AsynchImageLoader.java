package com.dordefen.shared.image;

import com.dordefen.shared.image.cache.LocalImageCache;
import com.dordefen.shared.util.Debug;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

/**
 * Loads images into a LocalImageCache on a background thread. A request for an image that is not
 * cached yet returns a placeholder at once and tells the caller's LoaderNotifier when the real
 * image is ready. High-priority requests are served before the others.
 */
public class AsynchImageLoader {

	private static final int kDefaultCacheSizeMB = 20;
	private static final String[] kVectorExtensions = { "svg", "svgz", "wmf", "emf", "eps" };

	/** Placeholders handed out while images load; weakly held. */
	private static final Set sGenericImages = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));

	private final LocalImageCache cache;
	private final LinkedList priorityQueue = new LinkedList();
	private final LinkedList queue = new LinkedList();
	private Thread worker = null;

	/** One pending load and everyone waiting for it. */
	private static class Request {
		final File file;
		final Dimension size;
		final List notifiers = new ArrayList();

		Request(File file, Dimension size) {
			this.file = file;
			this.size = size;
		}

		boolean same(File f, Dimension d) {
			return file.equals(f) && (size == null ? d == null : size.equals(d));
		}
	}

	public AsynchImageLoader(int capacity) {
		this(capacity, kDefaultCacheSizeMB);
	}

	private AsynchImageLoader(int capacity, int cacheSizeMB) {
		cache = new LocalImageCache("images", capacity, cacheSizeMB);
	}

	/** A loader whose cache holds at most capacity images and about cacheSizeMB megabytes. */
	public static AsynchImageLoader factoryMethod(int capacity, int cacheSizeMB) {
		return new AsynchImageLoader(capacity, cacheSizeMB);
	}

	public LocalImageCache getImageCache() {
		return cache;
	}

	/** Loads the image now, from the cache when it holds it; null when it cannot be read. */
	public BufferedImage loadImage(File file, Dimension size) {
		return cache.loadImage(file, size);
	}

	/**
	 * The cached image when there is one; otherwise queues the load, returns a placeholder and
	 * tells the notifier when the image is ready.
	 */
	public BufferedImage loadImage(File file, Dimension size, LoaderNotifier notifier) {
		return request(file, size, notifier, false);
	}

	/** As loadImage, served before every request that is not high priority. */
	public BufferedImage highPriorityLoadImage(File file, Dimension size, LoaderNotifier notifier) {
		return request(file, size, notifier, true);
	}

	private BufferedImage request(File file, Dimension size, LoaderNotifier notifier, boolean high) {
		if (file == null)
			return createGenericImage("", size);
		if (cache.hasImage(file, size)) {
			BufferedImage image = cache.loadImage(file, size);
			if (image != null)
				return image;
		}
		if (cache.imageBlackListed(file))
			return createGenericImage("?", size);
		synchronized (this) {
			Request r = find(priorityQueue, file, size);
			if (r == null) {
				r = find(queue, file, size);
				if (r != null && high) {
					queue.remove(r);
					priorityQueue.addLast(r);
				}
			}
			if (r == null) {
				r = new Request(file, size);
				if (high)
					priorityQueue.addLast(r);
				else
					queue.addLast(r);
			}
			if (notifier != null && !r.notifiers.contains(notifier))
				r.notifiers.add(notifier);
			startWorker();
			notifyAll();
		}
		return createGenericImage("Loading", size);
	}

	private static Request find(List list, File file, Dimension size) {
		for (int i = 0; i < list.size(); i++) {
			Request r = (Request)list.get(i);
			if (r.same(file, size))
				return r;
		}
		return null;
	}

	private void startWorker() {
		if (worker != null)
			return;
		worker = new Thread(new Runnable() {
			public void run() {
				work();
			}
		}, "AsynchImageLoader");
		worker.setDaemon(true);
		worker.setPriority(Thread.NORM_PRIORITY - 1);
		worker.start();
	}

	private void work() {
		while (true) {
			Request r;
			synchronized (this) {
				while (priorityQueue.isEmpty() && queue.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						worker = null;
						return;
					}
				}
				r = (Request)(priorityQueue.isEmpty() ? queue.removeFirst() : priorityQueue.removeFirst());
			}
			final List notifiers;
			synchronized (this) {
				notifiers = new ArrayList(r.notifiers);
			}
			for (int i = 0; i < notifiers.size(); i++)
				setBusy((LoaderNotifier)notifiers.get(i), true);
			int status = LoaderNotifier.kStatusLoaded;
			String msg = null;
			try {
				if (cache.loadImage(r.file, r.size) == null) {
					status = LoaderNotifier.kStatusFailed;
					msg = "cannot read " + r.file.getPath();
				}
			} catch (Throwable e) {
				Debug.debug(e);
				status = LoaderNotifier.kStatusFailed;
				msg = String.valueOf(e.getMessage());
			}
			List all;
			synchronized (this) {
				all = new ArrayList(r.notifiers);
			}
			for (int i = 0; i < all.size(); i++)
				notify((LoaderNotifier)all.get(i), status, msg, r.file);
		}
	}

	private static void setBusy(final LoaderNotifier notifier, final boolean busy) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				notifier.setBusy(busy);
			}
		});
	}

	private static void notify(final LoaderNotifier notifier, final int status, final String msg, final File file) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				notifier.setBusy(false);
				notifier.updateImage(status, msg, file);
			}
		});
	}

	/** Moves every waiting high-priority request back behind the others' order of arrival. */
	public synchronized void resetPriorityList() {
		queue.addAll(0, priorityQueue);
		priorityQueue.clear();
	}

	/** Drops every request not started yet; their notifiers are told nothing more. */
	public synchronized void stopPendingUploads() {
		priorityQueue.clear();
		queue.clear();
	}

	/** Frees part of the memory the cached images hold. */
	public void cleanSomeMemory() {
		cache.clearMemory();
	}

	/** Drops every cached image. */
	public void clearCache() {
		cache.clear();
	}

	/** True for files of a vector format, which can be drawn at any size. */
	public static boolean isVectorGraphicsImage(File file) {
		if (file == null)
			return false;
		String name = file.getName().toLowerCase(Locale.ENGLISH);
		for (int i = 0; i < kVectorExtensions.length; i++) {
			if (name.endsWith("." + kVectorExtensions[i]))
				return true;
		}
		return false;
	}

	/** True for a placeholder this loader returned in place of an image still loading. */
	public static boolean isGenericImage(BufferedImage image) {
		return image != null && sGenericImages.contains(image);
	}

	/** A light grey image of the size with the message centred on it. */
	public static BufferedImage createTextImage(String msg, Dimension size) {
		int w = (size == null) ? 1 : Math.max(1, size.width);
		int h = (size == null) ? 1 : Math.max(1, size.height);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setColor(new Color(0xEEEEEE));
			g.fillRect(0, 0, w, h);
			g.setColor(Color.GRAY);
			g.drawRect(0, 0, w - 1, h - 1);
			if (msg != null && msg.length() > 0) {
				g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g.setFont(new Font("SansSerif", Font.PLAIN, Math.max(9, Math.min(14, h / 6))));
				FontMetrics fm = g.getFontMetrics();
				g.drawString(msg, (w - fm.stringWidth(msg)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
			}
		} finally {
			g.dispose();
		}
		return image;
	}

	private static BufferedImage createGenericImage(String msg, Dimension size) {
		BufferedImage image = createTextImage(msg, size);
		sGenericImages.add(image);
		return image;
	}
}
