package com.bridevik.content;

import com.dordefen.shared.storage.MySettings;
import com.bridevik.swing.ProgressReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Keeps an application's content (templates, images, frames) up to date. The content is listed in
 * a table of contents (TOC): a settings file whose maps mirror the folder tree, a map per folder
 * and an entry per file, keyed by name; the top entry "timestamp" tells the TOC's edition. The
 * remote TOC and the files lie on the content server whose base URL the private label names
 * (setBaseURL), at the same relative paths; files are stored below the user data root.
 * <p>
 * On the first start (the user's content version differs from the application's) the
 * mandatory TOC installed with the application is copied to the user data root and the
 * registered startup updaters run. When the server's TOC is newer than the one last installed, the files it lists
 * that are not yet here are downloaded. The progress goes to the reporter, if one is set.
 */
public abstract class ContentUpdater {
	public static final int NO_UPDATE = 0;
	public static final int FIRST_TIME_UPDATE_WITH_REMOTE_DATA = 1;
	public static final int FIRST_TIME_UPDATE_WITHOUT_REMOTE_DATA = 2;
	public static final int NEW_REMOTE_DATA_UPDATE = 3;

	private static final String kTimestampKey = "timestamp";
	private static final String kDataKey = "data";
	private static final int kTimeout = 20000;

	private String baseURL;
	private String userDataRoot;
	private String applicationDataRoot;
	private int updateType = NO_UPDATE;
	private ProgressReporter reporter;
	private final List<RemoteUpdater> startupUpdaters = new ArrayList<RemoteUpdater>();
	private MySettings remoteToc;

	/** The file name of the TOC on the server and, once installed, under the user data root. */
	public abstract String getRemoteTocName();

	/** The file name of the TOC of content every installation must have. */
	public abstract String getMandatoryTocName();

	/** The content version the application was built with. */
	public abstract String getApplicationContentVersion();

	/** The content version last installed for the user, or null. */
	public abstract String getUserContentVersion();

	public abstract void setUserContentVersion(String value);

	/** The timestamp of the remote TOC last installed, or null. */
	public abstract String getUpdateTimestamp();

	public abstract void setUpdateTimestamp(String value);

	/** The log4j logger of the updater, or null when it logs through logInfo and logError. */
	public abstract Logger getLogger();

	public abstract void logInfo(String s);

	public abstract void logError(String s);

	public abstract void logError(String s, Throwable e);

	/** Installs the content that came with the application; see updateOnInstall(String[], String). */
	public abstract void updateOnInstall();

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setUserDataRoot(String userDataRoot) {
		this.userDataRoot = userDataRoot;
	}

	/** The folder the user's copy of the content is kept in, ending with a separator. */
	public String getUserDataRoot() {
		return userDataRoot;
	}

	/** The folder of the content installed with the application. */
	public void setApplicationDataRoot(String applicationDataRoot) {
		this.applicationDataRoot = applicationDataRoot;
	}

	public String getApplicationDataRoot() {
		return applicationDataRoot;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public void setReporter(ProgressReporter reporter) {
		this.reporter = reporter;
	}

	/** Adds work to do when the content is installed on the first start. */
	public void registerStartupUpdater(RemoteUpdater updater) {
		startupUpdaters.add(updater);
	}

	/** Makes the user data root. */
	public void init() {
		if (userDataRoot != null)
			new File(userDataRoot).mkdirs();
	}

	/** The path of the installed copy of the remote TOC. */
	public String getLocalTOCFile() {
		return new File(userDataRoot, getRemoteTocName()).getPath();
	}

	/** Whether the user's content is not yet of the application's content version. */
	public boolean needsFirstTimeUpdate() {
		String user = getUserContentVersion();
		return user == null || !user.equals(getApplicationContentVersion());
	}

	/** Whether the server's TOC is newer than the one last installed. False when unreachable. */
	public boolean hasRemoteUpdates() {
		MySettings toc = fetchRemoteToc();
		if (toc == null)
			return false;
		String stamp = toc.getString(kTimestampKey, null);
		return stamp != null && !stamp.equals(getUpdateTimestamp());
	}

	/** Whether an update of some type is set to run. */
	public boolean hasUpdates() {
		return updateType != NO_UPDATE;
	}

	/**
	 * Runs the update of the set type, reporting to the reporter. Called on the event thread with
	 * a reporter, the work runs on a thread of its own, so the reporter can show the progress, and
	 * the reporter hears the end on the event thread; else the update ends before this returns.
	 */
	public void update() {
		if (SwingUtilities.isEventDispatchThread() && reporter != null) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					runUpdate(true);
				}
			}, "ContentUpdater");
			t.setDaemon(true);
			t.start();
		} else {
			runUpdate(false);
		}
	}

	private void runUpdate(boolean finishOnEventThread) {
		boolean ok = true;
		try {
			if (updateType == FIRST_TIME_UPDATE_WITH_REMOTE_DATA || updateType == FIRST_TIME_UPDATE_WITHOUT_REMOTE_DATA) {
				report("Installing content...");
				updateOnInstall();
			}
			if (updateType == FIRST_TIME_UPDATE_WITH_REMOTE_DATA || updateType == NEW_REMOTE_DATA_UPDATE) {
				report("Checking for new content...");
				ok = downloadNewContent();
			}
			updateType = NO_UPDATE;
		} catch (Exception e) {
			logError("Content update failed", e);
			ok = false;
		}
		final ProgressReporter r = reporter;
		final boolean status = ok;
		if (r != null && finishOnEventThread) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					r.finish(status);
				}
			});
		} else if (r != null) {
			r.finish(status);
		}
	}

	/** Runs update() on a background thread, without a reporter. */
	public void updateInBackground() {
		setReporter(null);
		Thread t = new Thread(new Runnable() {
			public void run() {
				update();
			}
		}, "ContentUpdater");
		t.setDaemon(true);
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

	/**
	 * Downloads one content file, by its path relative to the server's base URL, to the same
	 * path below the user data root, and reports the end. The file may also be named by its
	 * place below the user data root, as the content readers know it.
	 */
	public boolean update(String fileName) {
		boolean ok;
		report("Downloading " + fileName + "...");
		try {
			download(relativePath(fileName));
			ok = true;
		} catch (Exception e) {
			logError("Download of " + fileName + " failed", e);
			report("Download failed.");
			ok = false;
		}
		if (reporter != null)
			reporter.finish(ok);
		return ok;
	}

	/**
	 * Copies the mandatory TOC found in the data roots into the user data root, copies the content
	 * of each data root to the folder of the same name below the user data root (where the
	 * application reads it from then on, beside downloaded content), runs the startup updaters,
	 * and records the application's content version. A file already there is replaced only by a
	 * newer one.
	 */
	public void updateOnInstall(String[] dataRoots, String userRoot) {
		if (userRoot == null)
			return;
		File target = new File(userRoot);
		target.mkdirs();
		if (dataRoots != null) {
			for (int i = 0; i < dataRoots.length; i++) {
				File mandatory = new File(dataRoots[i], getMandatoryTocName());
				if (mandatory.exists()) {
					try {
						copyFile(mandatory, new File(target, getMandatoryTocName()));
					} catch (Exception e) {
						logError("Copy of " + mandatory + " failed", e);
					}
				}
				File root = new File(dataRoots[i]);
				if (root.isDirectory())
					copyTree(root, new File(target, root.getName()));
			}
		}
		for (Iterator<RemoteUpdater> it = startupUpdaters.iterator(); it.hasNext();) {
			RemoteUpdater ru = it.next();
			try {
				ru.update(this);
			} catch (Exception e) {
				logError("Startup updater " + ru.getDomain() + " failed", e);
			}
		}
		setUserContentVersion(getApplicationContentVersion());
		logInfo("Content installed for version " + getApplicationContentVersion());
	}

	/**
	 * Downloads the files the remote TOC lists that are not under the user data root and, once
	 * all have arrived, puts them in place and installs the TOC and its timestamp. False when the
	 * server could not be reached or a file failed; then nothing of the update is put in place, so
	 * the installed TOC still lists the content there, and the next update fetches it again.
	 */
	protected boolean downloadNewContent() throws Exception {
		MySettings toc = fetchRemoteToc();
		if (toc == null)
			return false;
		List<String> missing = new ArrayList<String>();
		collectMissing(toc, "", missing);
		List<File> arrived = new ArrayList<File>();
		boolean ok = true;
		for (int i = 0; ok && i < missing.size(); i++) {
			String path = missing.get(i);
			report("Downloading " + path + " (" + (i + 1) + " of " + missing.size() + ")");
			try {
				arrived.add(File.createTempFile("content", ".part"));
				fetch(path, arrived.get(i));
			} catch (Exception e) {
				logError("Download of " + path + " failed", e);
				ok = false;
			}
		}
		for (int i = 0; i < arrived.size(); i++) {
			if (ok) {
				File target = new File(userDataRoot, missing.get(i));
				target.getParentFile().mkdirs();
				copyFile(arrived.get(i), target);
			}
			arrived.get(i).delete();
		}
		if (ok) {
			toc.save(new File(getLocalTOCFile()));
			setUpdateTimestamp(toc.getString(kTimestampKey, null));
		}
		return ok;
	}

	/**
	 * Adds the paths of the TOC's files that are not below the user data root. A leading "data"
	 * folder of the TOC is the user data root itself, as the content readers walk it.
	 */
	private void collectMissing(Map folder, String prefix, List<String> missing) {
		for (Iterator it = folder.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String name = String.valueOf(e.getKey());
			if (prefix.length() == 0 && name.equals(kTimestampKey))
				continue;
			String path = prefix + name;
			if (e.getValue() instanceof Map) {
				collectMissing((Map) e.getValue(), prefix.length() == 0 && name.equals(kDataKey) ? "" : path + "/", missing);
			} else if (!new File(userDataRoot, path).exists()) {
				missing.add(path);
			}
		}
	}

	/** The server's TOC, read once per updater; null when unreachable. */
	private synchronized MySettings fetchRemoteToc() {
		if (remoteToc != null)
			return remoteToc;
		if (baseURL == null || baseURL.length() == 0)
			return null;
		try {
			File tmp = File.createTempFile("toc", ".xml");
			tmp.deleteOnExit();
			fetch(getRemoteTocName(), tmp);
			MySettings toc = MySettings.factoryMethod();
			toc.load(tmp);
			tmp.delete();
			remoteToc = toc;
		} catch (Exception e) {
			logError("Remote table of contents unavailable: " + e.getMessage());
		}
		return remoteToc;
	}

	/** The path below the user data root of a file there; any other name as it is, with / between folders. */
	private String relativePath(String fileName) {
		String path = new File(fileName).getAbsolutePath();
		String root = userDataRoot == null ? null : new File(userDataRoot).getAbsolutePath() + File.separator;
		if (root != null && path.startsWith(root))
			fileName = path.substring(root.length());
		return fileName.replace(File.separatorChar, '/');
	}

	private void download(String path) throws Exception {
		File target = new File(userDataRoot, path);
		target.getParentFile().mkdirs();
		File part = new File(target.getPath() + ".part");
		fetch(path, part);
		target.delete();
		if (!part.renameTo(target))
			throw new Exception("Couldn't move " + part + " to " + target);
	}

	/** Writes the server's file at the relative path into the local file. */
	private void fetch(String path, File to) throws Exception {
		String base = baseURL.endsWith("/") ? baseURL : baseURL + "/";
		HttpURLConnection conn = (HttpURLConnection) new URL(base + path.replace(" ", "%20")).openConnection();
		conn.setConnectTimeout(kTimeout);
		conn.setReadTimeout(kTimeout);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode() + " for " + path);
			copy(conn.getInputStream(), new FileOutputStream(to));
		} finally {
			conn.disconnect();
		}
	}

	private static void copyFile(File from, File to) throws Exception {
		copy(new FileInputStream(from), new FileOutputStream(to));
	}

	/** Copies the folder's files that are missing or older in to, below to. */
	private void copyTree(File from, File to) {
		File[] files = from.listFiles();
		if (files == null)
			return;
		to.mkdirs();
		for (int i = 0; i < files.length; i++) {
			File t = new File(to, files[i].getName());
			if (files[i].isDirectory()) {
				copyTree(files[i], t);
			} else if (!t.exists() || t.lastModified() < files[i].lastModified()) {
				try {
					copyFile(files[i], t);
					t.setLastModified(files[i].lastModified());
				} catch (Exception e) {
					logError("Copy of " + files[i] + " failed", e);
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			in.transferTo(out);
		} finally {
			in.close();
			out.close();
		}
	}

	private void report(String message) {
		logInfo(message);
		if (reporter != null)
			reporter.setMessage(message);
	}
}
